package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

public class IsbnAction extends BaseActionData {
    /*string 是 条形码内容*/
    public String isbn;

    /*"actiondata": {
        "hardwaretype": "WILICOM_BANDUBAO",//硬件类型
        "userid": 0,//用户id
        "babyid": 0,//baby id
    }*/

}
