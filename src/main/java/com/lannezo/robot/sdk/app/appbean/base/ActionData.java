/*
 * Serializable base for request payloads that carry a token string.
 */
package com.lannezo.robot.sdk.app.appbean.base;

import java.io.Serializable;

public class ActionData implements Serializable {
    public String token;//访问令牌 [内部赋值]
}
