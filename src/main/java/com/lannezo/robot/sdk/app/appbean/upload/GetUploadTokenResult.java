/*
 * Result carrying an uploadtoken, an int expires and a url; toString prints all three, quoting the
 * two strings.
 */
package com.lannezo.robot.sdk.app.appbean.upload;

import com.lannezo.robot.sdk.app.appbean.base.Result;

public class GetUploadTokenResult extends Result {
    public String uploadtoken;//上传token
    public int expires;//过期时间 单位：秒
    public String url;//访问地址

    @Override
    public String toString() {
        return "GetUploadTokenResult{" +
                "uploadtoken='" + uploadtoken + '\'' +
                ", expires=" + expires +
                ", url='" + url + '\'' +
                '}';
    }
}
