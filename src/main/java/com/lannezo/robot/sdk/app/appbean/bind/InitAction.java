/*
 * ActionData request that adds a single appsecret string to the inherited token.
 */
package com.lannezo.robot.sdk.app.appbean.bind;

import com.lannezo.robot.sdk.app.appbean.base.ActionData;

public class InitAction extends ActionData {
    public String appsecret;//开发者秘钥
}
