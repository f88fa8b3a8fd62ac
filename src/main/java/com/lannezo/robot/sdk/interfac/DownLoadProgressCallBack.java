/*
 * Single-method listener receiving an int progress together with the book name.
 */
package com.lannezo.robot.sdk.interfac;

public interface DownLoadProgressCallBack {
    void downLoadProgress(int progress, String bookName);
}
