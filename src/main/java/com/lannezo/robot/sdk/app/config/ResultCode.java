/*
 * Result codes are strings, so responses are compared by string equality, with success as "0000".
 */
package com.lannezo.robot.sdk.app.config;

/**
 * 公用返回码
 */

public interface ResultCode {
    String SUCCESS = "0000";
    String FAIL = "1010";
    String TA_UNBOUND = "1011";
    String TOKEN_FAIL = "1401";
    String UN_AUTHORIZED = "1402";
    String MULTIDEVICELOGIN = "1403";
}
