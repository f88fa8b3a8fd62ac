/*
 * Callback pair: succes receives two strings, fail an int code and any object.
 */
package com.lannezo.robot.sdk.interfac;

public interface AutoCorrectCallBack {
    void succes(String msg, String info);

    void fail(int errCode, Object msg);
}
