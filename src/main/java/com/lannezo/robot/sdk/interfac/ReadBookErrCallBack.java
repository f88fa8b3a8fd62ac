/*
 * Error callback with two overloads, one with only the int code, one adding a message.
 */
package com.lannezo.robot.sdk.interfac;

public interface ReadBookErrCallBack {
    void readBookErr(int errCode);

    void readBookErr(int errCode, String msg);
}
