/*
 * Outcome callback: taskOk takes any result object, taskFail an int code and message object.
 */
package com.lannezo.robot.sdk.interfac;

public interface HttpCallBackListener {
    void taskOk(Object obj);

    void taskFail(int code, Object msg);
}
