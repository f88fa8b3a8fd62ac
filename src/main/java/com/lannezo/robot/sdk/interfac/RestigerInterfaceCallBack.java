/*
 * Callback where succes takes one string and fail an int code with any object.
 */
package com.lannezo.robot.sdk.interfac;

public interface RestigerInterfaceCallBack {
    void succes(String msg);

    void fail(int errCode, Object msg);
}
