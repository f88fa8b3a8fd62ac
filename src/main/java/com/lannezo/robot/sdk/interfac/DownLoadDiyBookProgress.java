/*
 * Listener getting per-book progress with name, image url and id, plus an argument-less
 * downLoadDone.
 */
package com.lannezo.robot.sdk.interfac;

public interface DownLoadDiyBookProgress {
    void downLoadProgress(int progress, String bookName, String imageUrl, int bookId);

    void downLoadDone();
}
