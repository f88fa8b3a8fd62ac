/*
 * Per-module logger: each instance holds its own tag and its own switch, which starts off. Each
 * level method writes only when the shared static isDebug, the instance switch and a non-empty
 * message all allow it.
 */
package com.lannezo.robot.sdk.app.utils;

import android.text.TextUtils;

import com.lannezo.robot.utils.Log;

/**
 * 各模块调试类
 */
public class LogUtil {


    private static boolean isDebug = true;

    private String TAG = "RAW_TAG";


    //默认关闭，需调用setDebugMode开启
    private boolean debugThis;


    public LogUtil(String debugTag) {
        // A null or empty tag keeps the default RAW_TAG.
        if (null != debugTag && !"".equals(debugTag)) {
            setDebugTag(debugTag);
        }
    }


    private void setDebugTag(String debugTag) {
        this.TAG = debugTag;
    }


    /**
     * @param enable 输入true表示启用调试，false表示关闭调试
     */
    public void setDebugMode(boolean enable) {
        // Must be called with true before any output appears, since debugThis defaults to false.
        this.debugThis = enable;
    }


    // 错误信息
    public void e(String s) {
        if (!isDebug)
            return;
        if (debugThis && !TextUtils.isEmpty(s))
            Log.e(TAG, s);
    }

    // 警告信息
    public void w(String s) {
        if (!isDebug)
            return;
        if (debugThis && !TextUtils.isEmpty(s))
            Log.w(TAG, s);
    }


    // 调试信息
    public void d(String s) {
        if (!isDebug)
            return;
        if (debugThis && !TextUtils.isEmpty(s))
            Log.d(TAG, s);
    }


    // 详细信息
    public void i(String s) {
        if (!isDebug)
            return;
        if (debugThis && !TextUtils.isEmpty(s))
            Log.i(TAG, s);
    }


}
