package com.lannezo.robot.sdk.app.utils;

import com.elvishew.xlog.XLog;

/**
 * 日志工具类
 */
public class LogUtils {

    /**
     * 本地日志打印
     *
     * @param tag 日志打印的TAG
     * @param msg 日志打印的内容
     */
    public synchronized static void showLog(String tag, String msg) {
        // Tag and message are joined with no separator, e.g. "Net" and "ok" give "Netok".
        XLog.i(tag + msg);
    }
}
