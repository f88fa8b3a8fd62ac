/*
 * Streams one url to a file on whatever thread calls run, using the OkHttpClient given through
 * setHttpClient and a blocking execute. The setters for url, saveDirPath, fileName and client must
 * be called before run. downloadStatus goes from prepare to start and downloading, then ends at
 * completed, error, pause or cancel, and every listener is told at each step. Other threads stop a
 * transfer by setting PAUSE or CANCEL through setDownloadStatus or the shared static flag, which
 * the copy loop polls, and cancel aborts a blocked call.
 */
package com.lannezo.robot.sdk.phone.core.download;

import com.lannezo.robot.sdk.ReadBookCode;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads url into saveDirPath + fileName. The listeners hear every step on the download
 * thread. A body that ends before its Content-Length ends in onError with 10024; HTTP 404 with
 * DOWNLOAD_ERROR_FILE_NOT_FOUND, a bad url or any other HTTP failure with DOWNLOAD_ERROR, and a
 * failed transfer or write with DOWNLOAD_ERROR_IO_ERROR. A task paused or cancelled through the manager
 * stops at its next read and drops its partial file.
 */
public class DownloadTask implements Runnable {
    public static final String TAG = "DownloadTask";

    /**
     * Shared by every task; volatile so a change made on another thread reaches loops already
     * running.
     */
    private static volatile boolean isStop = false;

    private String id;
    private String url;
    private String saveDirPath;
    private String fileName;
    private volatile int downloadStatus = DownloadStatus.DOWNLOAD_STATUS_INIT;
    private volatile float percent;
    private String errMsg;
    private OkHttpClient client;
    private volatile Call call;
    /**
     * Copy-on-write so listeners can be added from other threads while run iterates over them.
     */
    private final List<DownloadTaskListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * While set, every running download stops at its next read as if cancelled.
     */
    public static void setStop(boolean stop) {
        isStop = stop;
    }

    @Override
    public void run() {
        // Only CANCEL is honoured before starting; any other preset status, PAUSE included, is
        // overwritten with PREPARE below.
        if (downloadStatus == DownloadStatus.DOWNLOAD_STATUS_CANCEL) {
            return;
        }
        downloadStatus = DownloadStatus.DOWNLOAD_STATUS_PREPARE;
        percent = 0;
        for (DownloadTaskListener l : listeners) l.onPrepare(this);
        // The path is plain concatenation, so saveDirPath needs a trailing separator for the file
        // to land inside that directory.
        File file = new File(saveDirPath + fileName);
        try {
            call = client.newCall(new Request.Builder().url(url).build());
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    fail(response.code() == 404 ? DownloadTaskListener.DOWNLOAD_ERROR_FILE_NOT_FOUND
                            : DownloadTaskListener.DOWNLOAD_ERROR, "HTTP " + response.code() + " " + url);
                    return;
                }
                ResponseBody body = response.body();
                // contentLength is -1 when the server sends no length; percent then stays 0 and
                // the size check below is skipped.
                long total = body.contentLength();
                downloadStatus = DownloadStatus.DOWNLOAD_STATUS_START;
                for (DownloadTaskListener l : listeners) l.onStart(this);
                // Created only after a successful response; if it cannot be created, opening the
                // FileOutputStream fails and reports an IO error.
                new File(saveDirPath).mkdirs();
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        // Checked after a read and before the write, so the chunk just read is
                        // dropped.
                        if (stopped()) {
                            break;
                        }
                        out.write(buf, 0, len);
                        done += len;
                        if (total > 0) {
                            percent = done * 100f / total;
                        }
                        // Listeners hear only whole-percent changes: with total 200000, 8192 bytes
                        // give 4.096, reported once as 4. With unknown length only the first chunk
                        // triggers onDownloading, since lastPercent starts at -1.
                        if ((int) percent != lastPercent) {
                            lastPercent = (int) percent;
                            downloadStatus = DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING;
                            for (DownloadTaskListener l : listeners) l.onDownloading(this);
                        }
                    }
                } catch (ProtocolException e) {
                    // the body ended before its Content-Length; the size check below reports it
                }
                // Checked before the size check so a stopped partial file is reported as pause or
                // cancel, not as a size error.
                if (stopped()) {
                    onStopped(file);
                    return;
                }
                if (total >= 0 && done != total) {
                    fail(ReadBookCode.DOWNLOAD_SIZE_ERROR, "size error " + done + "/" + total + " " + url);
                    return;
                }
            }
        } catch (IOException e) {
            // A failed request, read or write and a call aborted by cancel all land here; only the
            // status or the shared flag decides between stop and error.
            if (stopped()) {
                onStopped(file);
            } else {
                fail(DownloadTaskListener.DOWNLOAD_ERROR_IO_ERROR, e.toString());
            }
            return;
        } catch (IllegalArgumentException e) {
            // Request.Builder.url throws this for a url that is not a valid http or https address.
            fail(DownloadTaskListener.DOWNLOAD_ERROR, e.toString());
            return;
        }
        percent = 100;
        downloadStatus = DownloadStatus.DOWNLOAD_STATUS_COMPLETED;
        for (DownloadTaskListener l : listeners) l.onCompleted(this);
    }

    private boolean stopped() {
        return isStop || downloadStatus == DownloadStatus.DOWNLOAD_STATUS_CANCEL
                || downloadStatus == DownloadStatus.DOWNLOAD_STATUS_PAUSE;
    }

    private void onStopped(File file) {
        file.delete();
        // A pause keeps its status; a stop from the shared flag or from CANCEL ends as CANCEL.
        if (downloadStatus == DownloadStatus.DOWNLOAD_STATUS_PAUSE) {
            for (DownloadTaskListener l : listeners) l.onPause(this);
        } else {
            downloadStatus = DownloadStatus.DOWNLOAD_STATUS_CANCEL;
            for (DownloadTaskListener l : listeners) l.onCancel(this);
        }
    }

    private void fail(int code, String msg) {
        Log.e(TAG, "download error " + code + ":" + msg);
        errMsg = msg;
        downloadStatus = DownloadStatus.DOWNLOAD_STATUS_ERROR;
        for (DownloadTaskListener l : listeners) l.onError(this, code);
    }

    /**
     * Breaks off a transfer in progress.
     */
    public void cancel() {
        // Aborting the call does not change downloadStatus, so unless PAUSE or CANCEL was also
        // set, the resulting IOException is reported as an IO error.
        Call c = call;
        if (c != null && downloadStatus != DownloadStatus.DOWNLOAD_STATUS_COMPLETED) {
            c.cancel();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setHttpClient(OkHttpClient client) {
        this.client = client;
    }

    public void addDownloadListener(DownloadTaskListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * The live list is returned, so adding or removing through it changes who is notified.
     */
    public List<DownloadTaskListener> getDownloadListener() {
        return listeners;
    }

    /**
     * 0 to 100.
     */
    public float getPercent() {
        return percent;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
