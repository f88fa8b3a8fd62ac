/*
 * Callbacks for each stage of a DownloadTask's lifecycle. DownloadManager attaches one per
 * submitted task, and onError receives an int code such as the negative constants here.
 */
package com.lannezo.robot.sdk.phone.core.download;

public interface DownloadTaskListener {
    static int DOWNLOAD_ERROR_FILE_NOT_FOUND = -1;
    static int DOWNLOAD_ERROR_IO_ERROR = -2;
    static int DOWNLOAD_ERROR = -4;

    void onPrepare(DownloadTask downloadTask);

    void onStart(DownloadTask downloadTask);

    void onDownloading(DownloadTask downloadTask);

    void onCancel(DownloadTask downloadTask);

    void onPause(DownloadTask downloadTask);

    void onError(DownloadTask downloadTask, int errorCode);

    void onCompleted(DownloadTask downloadTask);
}
