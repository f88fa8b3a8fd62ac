/*
 * Gives the upload code one shared logger: a lazily made single instance wraps one LogUtil tagged
 * "Upload" with debug mode on.
 */
package com.lannezo.robot.sdk.app.utils.upload;

import com.lannezo.robot.sdk.app.utils.LogUtil;

public class UploadLog {
    public static String TAG ="Upload";
    public static UploadLog _inst;

    /**
     * Creation is not synchronized. TAG is read only when the LogUtil is first made, so changing
     * it later has no effect.
     */
    public static UploadLog use() {
        if (_inst == null) {
            _inst = new UploadLog();
        }
        return _inst;
    }

    private UploadLog() {
        getLog();
        setDebugMode(true);
    }

    private LogUtil mLog;
    private LogUtil getLog() {
        if (mLog == null) {
            mLog = new LogUtil(TAG);
        }
        return mLog;
    }

    private void setDebugMode(boolean isDebug) {
        getLog().setDebugMode(isDebug);
    }

    public void logE(String msg) {
        getLog().e(msg);
    }

    public void logW(String msg) {
        getLog().w(msg);
    }

    public void logD(String msg) {
        getLog().d(msg);
    }

    public void logI(String msg) {
        getLog().i(msg);
    }
}
