/*
 * ActionData request adding four string fields, userid, partner, type and hardwareid, to the
 * inherited token.
 */
package com.lannezo.robot.sdk.app.appbean.upload;

import com.lannezo.robot.sdk.app.appbean.base.ActionData;

public class GetUploadTokenAction extends ActionData {
    public String userid;//用户id
    public String partner;//存储服务商
    public String type;//上传类型
    public String hardwareid;//硬件id
}
