package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

public class ConfigAction extends BaseActionData {
    /*string 是	固定值camera*/
    public String name;
    /*"actiondata": {
        "hardwaretype": "WILICOM_BANDUBAO",//硬件类型[内部赋值]
        "name": "camera",//固定值camera
        "userid": 0,//用户id[内部赋值]
        "babyid": 0//baby id[内部赋值]
    }*/

}
