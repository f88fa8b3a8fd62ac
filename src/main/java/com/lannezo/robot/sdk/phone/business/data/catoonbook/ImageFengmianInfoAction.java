/*
 * Request payload over BaseActionData with a name string and an encrypt boolean flag.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

public class ImageFengmianInfoAction extends BaseActionData {
    public String name;//书名，多个用逗号分隔
    public boolean encrypt;//是否加密
}
