/*
 * Runs DownloadTask objects on a fixed pool of five threads and keeps two maps keyed by task id:
 * the tasks it knows about, and the Future of each submission. addDownloadTask registers a task,
 * marks it PREPARE, gives it the shared OkHttpClient and a listener, and submits it; resume
 * resubmits a task left in PAUSE. Pause only changes the task's status, while cancel also calls
 * task.cancel() and drops both map entries. One instance is kept in a static field, created by the
 * first getInstance call.
 */
package com.lannezo.robot.sdk.phone.core.download;

import android.content.Context;
import android.text.TextUtils;

import com.lannezo.robot.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;

public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private Context context;

    private Map<String, DownloadTask> currentTaskList;

    private DownloadManager() {
        currentTaskList = new HashMap<>();
        init();
    }


    private DownloadManager(Context context) {
        currentTaskList = new HashMap<>();
        this.context = context;
        init();
    }

    public Map<String, DownloadTask> getCurrentTaskList() {
        return currentTaskList;
    }

    public void init() {
        // Java runs field initializers before the constructor body, so mPoolSize is already 5 here
        // even though it is declared further down, and the pool gets 5 threads.
        executorService = Executors.newFixedThreadPool(mPoolSize);
        futureMap = new HashMap<>();

        client = buildOkHttpClient();
    }

    // 使用系统默认的证书校验与主机名校验
    private static OkHttpClient buildOkHttpClient() {
        return new OkHttpClient.Builder().build();
    }

    private int mPoolSize = 5;//默认下载线程池的大小为5，即同时启动5个线程（活动的，而LinkedBlockinQueue里面等待的还有N多）

    private ExecutorService executorService;

    private OkHttpClient client;


    private static DownloadManager downloadManager;

    private Map<String, Future> futureMap;


    /**
     * The first call creates the instance with its context. Later calls return that same instance
     * and ignore their argument.
     */
    public static DownloadManager getInstance(Context context) {
        if (downloadManager == null)
            downloadManager = new DownloadManager(context);
        return downloadManager;
    }

    /**
     * 提交一个新的下载Task
     */
    public void addDownloadTask(DownloadTask downloadTask, DownloadTaskListener downloadTaskListener) {

        Log.d(TAG, "addDownloadTask: " + downloadTask.getId() + ",status " + downloadTask.getDownloadStatus() + currentTaskList);

        //如果任务已存在
        if (currentTaskList.get(downloadTask.getId()) != null && downloadTask.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_INIT) {
            Log.d(TAG, "task already exist");
            return;
        }



        currentTaskList.put(downloadTask.getId(), downloadTask);
        downloadTask.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_PREPARE);
        // The client and listener are attached before submit, so the pool thread never runs the
        // task without them.
        downloadTask.setHttpClient(client);
        downloadTask.addDownloadListener(downloadTaskListener);
        // When all five threads are busy, the task waits in the executor's queue until a thread is
        // free.
        Future future = executorService.submit(downloadTask);
        futureMap.put(downloadTask.getId(), future);

        Log.d(TAG, "addDownloadTask: " + downloadTask.getId() + ",status " + downloadTask.getDownloadStatus() + currentTaskList);

    }

    public DownloadTask resume(String id) {
        DownloadTask currentTaskById = getCurrentTaskById(id);

        // Only a task still held in currentTaskList and in PAUSE is resubmitted. Otherwise the
        // task, or null for an unknown id, is returned without being submitted.
        if (currentTaskById != null && currentTaskById.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_PAUSE) {
            Future future = executorService.submit(currentTaskById);
            futureMap.put(currentTaskById.getId(), future);
        }

        Log.d(TAG, "resume: " + id + "  " + (currentTaskById != null ? currentTaskById.getDownloadStatus() : "null"));
        return currentTaskById;
    }


    public void cancel(DownloadTask task) {
        cancel(task, null);
    }

    public void cancel(DownloadTask task, String error) {
        // 如果是网络波动导致的暂停下载，则把下载状态改为 暂停，而不是取消
        if (!TextUtils.isEmpty(error) && error.contains("Connection timed out")) {
            task.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_PAUSE);
            return;
        }

        task.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_CANCEL);
        Log.d(TAG, error + "   cancel: " + task.getId() + ",status " + task.getDownloadStatus() + currentTaskList);
        task.cancel();
        // After removal, pause(id), cancel(id) and resume(id) find nothing for this id and do
        // nothing.
        currentTaskList.remove(task.getId());
        futureMap.remove(task.getId());
        Log.d(TAG, "cancel: " + task.getId() + ",status " + task.getDownloadStatus() + currentTaskList);

    }

    public void cancel(String id) {
        Log.d(TAG, "cancel: " + id);
        DownloadTask taskById = getTaskById(id);
        if (taskById != null)
            cancel(taskById, null);

    }

    /**
     * Futures are only dropped from futureMap, not cancelled through the executor. Stopping the
     * work is left to each task's cancel().
     */
    public void clearAll() {
        if (currentTaskList == null || currentTaskList.isEmpty())
            return;

        for (DownloadTask downloadTask : currentTaskList.values()) {
            downloadTask.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_CANCEL);
            downloadTask.cancel();
        }
        currentTaskList.clear();
        if (futureMap != null)
            futureMap.clear();
    }

    /**
     * 任务暂停并不是clear该task，task依旧保留在列表中，状态为DOWNLOAD_STATUS_PAUSE
     */
    public void pause(DownloadTask task) {
        Log.d(TAG, "pause: " + task.getId());
        // Only the status changes. The task stays in currentTaskList and its Future stays in
        // futureMap, so resume can find and resubmit it.
        task.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_PAUSE);
    }

    public void pause(String id) {
        DownloadTask taskById = getTaskById(id);
        if (taskById != null)
            pause(taskById);
    }

    public DownloadTask getCurrentTaskById(String id) {
        return currentTaskList.get(id);
    }

    /**
     * Same lookup as getCurrentTaskById, returning null for an unknown or already cancelled id.
     */
    public DownloadTask getTaskById(String id) {
        return getCurrentTaskById(id);
    }
}
