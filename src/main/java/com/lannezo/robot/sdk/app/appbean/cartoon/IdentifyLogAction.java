/*
 * ActionData request with one url string, settable directly or through setUrl, beside the token.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.ActionData;

public class IdentifyLogAction extends ActionData {
    public String url;//识别图片地址

    public void setUrl(String url) {
        this.url = url;
    }
}
