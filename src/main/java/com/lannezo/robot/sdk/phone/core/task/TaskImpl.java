/*
 * Builds and runs one piece of asynchronous work, configured through chained setters and started
 * with fire(): a local computation, an HTTP GET or POST, or a file download. fire checks
 * connectivity and a per-instance attempt counter, then submit dispatches on taskType. Local work
 * runs doTask through an AsyncTask, HTTP work runs doTask and then an OkHttp request on the
 * bizCenter handler, and downloads go through one DownloadManager shared by all instances. Results
 * and failures are posted to the UI thread through UIOkRunnable and UIFailRunnable, which notify
 * whichever of the two listener kinds is set. A missing or rejected token triggers a token fetch
 * that fires the same instance again once it succeeds.
 */
package com.lannezo.robot.sdk.phone.core.task;

import android.os.Bundle;
import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookCode;
import com.lannezo.robot.sdk.app.appbean.base.BaseResponse;
import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.app.config.Action;
import com.lannezo.robot.sdk.app.debug.DocDownload;
import com.lannezo.robot.sdk.app.debug.DocNet;
import com.lannezo.robot.sdk.app.utils.LogUtils;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.download.DownloadManager;
import com.lannezo.robot.sdk.phone.core.download.DownloadStatus;
import com.lannezo.robot.sdk.phone.core.download.DownloadTask;
import com.lannezo.robot.sdk.phone.core.download.DownloadTaskListener;
import com.lannezo.robot.sdk.phone.core.http.OKHttpImpl;
import com.lannezo.robot.sdk.phone.core.utils.AsyncTask;
import com.lannezo.robot.sdk.phone.core.utils.JsonTricks;
import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.sdk.phone.core.utils.NetTricks;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 任务的实体类
 */

public class TaskImpl extends TaskModel {
    /**
     * Constant switch for logHttp; while it is true, every request and response line logged
     * through logHttp goes to LogUtils.
     */
    private static final boolean isDebugHttp = true;
    /**
     * Combined with the INIT exclusion in isUseToken to decide whether token checks and token
     * injection apply.
     */
    private static final boolean IS_USE_TOKEN = true;
    private static final String HTAG = "http";
    private static final String TTAG = "task";
    /**
     * Counts fire() calls on this instance. Calls 1 to 3 reach submit; the fourth is dropped and
     * resets the count to 0, so a fifth call would proceed again. Nothing in this class resets it
     * after a successful request.
     */
    private int fireCount = 0;
    /**
     * Download retry count per URL for this instance. toRequest reads and raises it, and a
     * download that completes with a non-empty file sets it back to 0.
     */
    Map<String, Integer> downLoadCount = new HashMap<String, Integer>();



    /**
     * Per-instance number drawn from taskIDCreater, used only to prefix log lines.
     */
    private int taskID;
    /**
     * Shared counter created by the first constructor call; the first instance gets 1.
     */
    private static AtomicInteger taskIDCreater;
    /**
     * The instance that getTokenTask fires again after a token is obtained. It is set to this, so
     * the retried request is this same task.
     */
    private TaskImpl lastTask;
    /**
     * Body media types chosen in httpTask according to isApplicationJson; both declare UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType PLAIN = MediaType.parse("text/plain; charset=utf-8");

    /**
     * Clears every download held by the shared manager. It does nothing if no download or stop
     * task has created the manager yet.
     */
    public static void clearAllTask() {
        if (downloadManager != null) {
            downloadManager.clearAll();
        }
    }

    public TaskImpl() {
        if (taskIDCreater == null) {
            taskIDCreater = new AtomicInteger(0);
        }
        taskID = taskIDCreater.incrementAndGet();
    }

    /**
     * 是否是新版本的token
     */

    public TaskImpl v2() {
        // Marks the task as using the newer token scheme. asyncHttpTask writes the current token
        // into the Request's actiondata, and a token-broken BaseResponse starts a token fetch
        // instead of reaching the success callback.
        isTokenVersion = true;
        return this;
    }

    /**
     * Sends the POST body as application/json instead of text/plain.
     */
    public TaskImpl applicationJson() {
        isApplicationJson = true;
        return this;
    }

    public TaskImpl taskId(String taskId) {
        // The id doubles as the request or download address, so it is normalized through
        // replaceUrl here.
        this.taskId = replaceUrl(taskId);
        return this;
    }

    // 把旧的七牛域名替换为新的域名
    public static String replaceUrl(String taskId) {
        // Null or empty input gives an empty string rather than null.
        if(TextUtils.isEmpty(taskId)){
            return "";
        }
        // Checks each legacy host prefix in turn, in both its plain and -ssl form, and rewrites
        // the first match to its https replacement host while keeping the path. String.replace
        // swaps every occurrence in the string, not only the prefix. Input that matches no branch
        // is returned unchanged.
        if (taskId.startsWith("http://bucket1.cdn-old.example")
                || taskId.startsWith("https://bucket1-ssl.cdn-old.example")) {
            return taskId.replace("http://bucket1.cdn-old.example", "https://cdn1.beta-media.example")
                    .replace("https://bucket1-ssl.cdn-old.example", "https://cdn1.beta-media.example");
        } else if (taskId.startsWith("http://bucket2.cdn-old.example")
                || taskId.startsWith("https://bucket2-ssl.cdn-old.example")) {
            return taskId.replace("http://bucket2.cdn-old.example", "https://cdn2.alpha-tech.example")
                    .replace("https://bucket2-ssl.cdn-old.example", "https://cdn2.alpha-tech.example");
        } else if (taskId.startsWith("http://bucket3.cdn-old.example")
                || taskId.startsWith("https://bucket3-ssl.cdn-old.example")) {
            return taskId.replace("http://bucket3.cdn-old.example", "https://cdn3.beta-media.example")
                    .replace("https://bucket3-ssl.cdn-old.example", "https://cdn3.beta-media.example");
        } else if (taskId.startsWith("http://bucket4.cdn-old.example")
                || taskId.startsWith("https://bucket4-ssl.cdn-old.example")) {
            return taskId.replace("http://bucket4.cdn-old.example", "https://cdn4.beta-media.example")
                    .replace("https://bucket4-ssl.cdn-old.example", "https://cdn4.beta-media.example");
        } else if (taskId.startsWith("http://bucket5.cdn-old.example")
                || taskId.startsWith("https://bucket5-ssl.cdn-old.example")) {
            return taskId.replace("http://bucket5.cdn-old.example", "https://cdn5.alpha-tech.example")
                    .replace("https://bucket5-ssl.cdn-old.example", "https://cdn5.alpha-tech.example");
        } else if (taskId.startsWith("http://bucket6.cdn-old.example")) {
            return taskId.replace("http://bucket6.cdn-old.example", "https://cdn6.alpha-tech.example");
        } else if (taskId.startsWith("http://cdn7.alpha-tech.example")) {
            return taskId.replace("http://cdn7.alpha-tech.example", "https://cdn7.alpha-tech.example");
        } else if (taskId.startsWith("http://cdn2.alpha-tech.example")) {
            return taskId.replace("http://cdn2.alpha-tech.example", "https://cdn2.alpha-tech.example");
        }
        return taskId;
    }

    public TaskImpl get() {
        taskType = Task.HTTP_GET;
        return this;
    }

    public TaskImpl post() {
        taskType = Task.HTTP_POST;
        return this;
    }

    public TaskImpl onlyTask() {
        taskType = Task.ONLY_TASK;
        return this;
    }

    public TaskImpl download() {
        taskType = Task.HTTP_DOWNLOAD;
        return this;
    }

    public TaskImpl downloadStop() {
        taskType = Task.HTTP_DOWNLOAD_STOP;
        return this;
    }

    public TaskImpl responseClass(Class<?> classOfT) {
        // classOfT and type are exclusive, so setting one clears the other. onResponse tries
        // classOfT first and leaves the result null when neither is set.
        this.classOfT = classOfT;
        this.type = null;
        return this;
    }

    public TaskImpl responseType(Type type) {
        this.type = type;
        this.classOfT = null;
        return this;
    }

    public void fire() {
        // -1 is passed unchanged through submit to OKHttpImpl.enqueue as the connect timeout
        // argument.
        fire(-1);
    }

    /**
     * 正式开始
     */
    public void fire(int connectOutTime) {

        fireCount++;
        // Without network the counter is reset and the failure reaches the listeners as ERP_NONET,
        // so a later fire starts counting from zero.
        if (!NetTricks.use().isNetWork(Task.engine().getContext())) {
            fireCount = 0; // 重置现场...方便再调用
            Log.e(TTAG, "task:" + this + "...net work is error ..stop talk......" + url + "   " + taskId);
            Task.engine().runUIThread(new UIFailRunnable(taskId, ReadBookCode.ERP_NONET, "请连接网络"));
            return;
        }
        if (fireCount > 3) {
            fireCount = 0;
            Log.e(TTAG, "task:" + this + "...fireCount is more than 3,so stop task......" + url + "   " + taskId);
            return;
        }

        submit(connectOutTime);
    }

    public TaskImpl setHeader(Bundle header) {
        this.headers = header;
        return this;
    }

    public TaskImpl setParams(Bundle params) {
        this.params = params;
        return this;
    }

    public TaskImpl addHeader(String key, String value) {
        // Creates the Bundle on first use, so addHeader can follow setHeader; a later setHeader
        // replaces everything added before.
        if (null == headers) headers = new Bundle();
        headers.putString(key, value);
        return this;
    }

    public TaskImpl addParams(String key, String value) {
        // Params are appended to the URL as a query string by buildUrlWithParams on every HTTP
        // fire.
        if (null == params) params = new Bundle();
        params.putString(key, value);
        return this;
    }

    public TaskImpl addData(String data) {
        // A non-empty postData is sent as the POST body as it is and takes priority over
        // serializing fromObj.
        this.postData = data;
        return this;
    }

    public TaskImpl setHttpListener(Task.OnHttp httpListener) {
        // OnHttp receives taskId and the result, while OnHttp2 also receives fromObj. Both may be
        // set, and then each result or failure goes to both.
        this.httpListener = httpListener;
        return this;
    }

    public TaskImpl setHttpListener(Task.OnHttp2 httpListener) {
        this.httpListener2 = httpListener;
        return this;
    }

    public TaskImpl setPreOkTask(Task.OnRreOK preOKListener) {
        // Called with the parsed result ahead of the listeners' taskOk. For HTTP tasks it runs
        // directly on the response thread; for downloads it is posted to the UI thread.
        this.preSucListener = preOKListener;
        return this;
    }

    public TaskImpl setPreTask(Task.OnTask preTask) {
        // Its taskDo result replaces fromObj before local work completes and before an HTTP body
        // is built; see doTask.
        this.preListener = preTask;
        return this;
    }

    public TaskImpl setProgress(Task.OnProgress progress) {
        // Receives the download percent as a value out of 100, on the UI thread.
        this.progressListener = progress;
        return this;
    }


    public TaskImpl setLoaderTask(Task.OnUILoad loaderTask) {
        // Receives doTask's result for ONLY_TASK tasks.
        this.uiListener = loaderTask;
        return this;
    }

    public TaskImpl setFilePath(String filePath) {
        // Directory for downloads; a slash and a random file name are appended to it.
        this.file = filePath;
        return this;
    }

    public TaskImpl from(Object obj) {
        // The request object. It is serialized as the POST body, cast to Request for v2 token
        // injection, passed through preListener, and handed back to OnHttp2 callbacks.
        this.fromObj = obj;
        return this;
    }

    /**
     * 提交任务
     */
    private void submit(int connectOutTime) {
        // A taskType not listed here leaves the task without any work or callback.
        switch (taskType) {
            case Task.ONLY_TASK://本地数据操作
                asyncLocalTask();
                break;
            case Task.HTTP_GET://获取网络请求
            case Task.HTTP_POST:
                asyncHttpTask(connectOutTime);
                break;
            case Task.HTTP_DOWNLOAD://下载任务
                asyncDownloadTask();
                break;
            case Task.HTTP_DOWNLOAD_STOP://下载任务暂停
                asyncDownloadStopTask(false);
                break;
            case Task.HTTP_DOWNLOAD_CANCEL://下载任务取消
                asyncDownloadStopTask(true);
                break;
        }
    }

    /**
     * One manager for all TaskImpl instances, fetched lazily with the engine context. Downloads
     * and stop requests share it and key their tasks by URL.
     */
    private static DownloadManager downloadManager;

    /**
     * 暂停/恢复或取消下载任务
     */
    private void asyncDownloadStopTask(boolean isCancel) {
        // Falls back to taskId as the address, matching the id under which asyncDownloadTask
        // registered the task.
        if(TextUtils.isEmpty(url)){
            url = taskId;
        }
        if (downloadManager == null) {
            downloadManager = DownloadManager.getInstance(Task.engine().getContext());
        }
        if (isCancel) {
            downloadManager.cancel(url);
        } else {
            // Acts as a toggle: a paused task is resumed, a task in any other status is paused,
            // and an id the manager doesn't know does nothing.
            DownloadTask currentTask = downloadManager.getCurrentTaskById(url);
            if (currentTask == null) {
                return;
            }
            if (currentTask.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_PAUSE) {
                downloadManager.resume(url);
            } else {
                downloadManager.pause(url);
            }
        }
    }

    /**
     * 设置下载任务
     */
    private void asyncDownloadTask() {
        if(TextUtils.isEmpty(url)){
            url = taskId;
        }
        if (downloadManager == null) {
            downloadManager = DownloadManager.getInstance(Task.engine().getContext());
        }
        // The task id is the URL, so stop, resume and cancel calls find it by the same string.
        final DownloadTask task = new DownloadTask();
        task.setId(url);
        try {
            // A fresh UUID name for each attempt means a retry from toRequest never writes into a
            // file left by an earlier attempt.
            final String fileName = UUID.randomUUID().toString();
            task.setSaveDirPath(file + "/");
            task.setUrl(url);
            task.setFileName(fileName);
            downloadManager.addDownloadTask(task,
                    new DownloadTaskListener() {

                        @Override
                        public void onPrepare(DownloadTask preparedTask) {
                            logDownloadDebug("download onPrepare: " + file + " " + task.getFileName());
                        }

                        @Override
                        public void onStart(DownloadTask startedTask) {
                            logDownloadDebug("download onStart: " + task.getFileName());
                        }

                        @Override
                        public void onDownloading(final DownloadTask downloadTask) {
                            logDownloadDebug("run: " + downloadTask.getPercent());
                            // The percent is truncated to an int and reported against a total of
                            // 100, on the UI thread.
                            if (progressListener != null) {
                                Task.engine().runUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressListener.progress(taskId, (int) downloadTask.getPercent(), 100);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onPause(DownloadTask task) {
                            logDownloadDebug("download onPause: ");
                        }

                        @Override
                        public void onCancel(DownloadTask task) {
                            logDownloadDebug("download cancel...");
                        }

                        @Override
                        public void onCompleted(final DownloadTask downloadTask) {
                            // The path is built by plain concatenation and relies on the trailing
                            // slash added to the save directory.
                            final File file = new File(downloadTask.getSaveDirPath() +  downloadTask.getFileName());
                            Log.e("DownLoadFilePath","downloadFile.length()=="+file.length()+"   downloadTask.getUrl()=="+downloadTask.getUrl());
                            // A missing or zero-length file counts as a failed download. An empty
                            // file is deleted, and toRequest retries up to three times per URL.
                            if (!file.exists()) {
                                toRequest( downloadTask);
                            } else if (file.length() == 0) {
                                file.delete();
                                toRequest( downloadTask);
                            } else {
                                // 下载成功，重置该地址的重试次数
                                if(downLoadCount == null) { 
                                		downLoadCount = new HashMap<String, Integer>();
                                	} 
                                
                                	// Resets this URL's retry count, so a later failure gets its
                                	// full three retries again.
                                	downLoadCount.put(downloadTask.getUrl(), 0);
                            	
                                // On the success path the downloaded File is the result given to
                                // preSucListener, OnHttp and OnHttp2, each through the UI thread.
                                if (preSucListener != null) {
                                    try {
                                        Task.engine().runUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                preSucListener.taskPreOk(taskId, file);
                                            }
                                        });
                                    } catch (Exception e) {
                                        Log.e(TTAG, "preOkTask run error...:taskId:" + taskId + ";error:" + e);
                                        e.printStackTrace();
                                    }
                                }
                                if (httpListener != null) {
                                    Task.engine().runUIThread(new UIOkRunnable(taskId, file));
                                }
                                if (httpListener2 != null) {
                                    Task.engine().runUIThread(new UIOkRunnable(taskId, file,fromObj));
                                }
                                logDownloadDebug("download onCompleted: " + file.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onError(DownloadTask downloadTask, int errorCode) {
                            Log.e(DownloadTask.TAG, "onError: " + downloadTask.getErrMsg()+";file:"+downloadTask.getFileName()+";dir:"+downloadTask.getSaveDirPath()+"  errorCode=="+errorCode);
                            // The partial file is removed before cancelling, so no leftover data
                            // stays under the random name.
                            File partFile = new File(downloadTask.getSaveDirPath() + downloadTask.getFileName());
                            if(partFile.exists()){
                            	partFile.delete();
                            }
                            downloadManager.cancel(task, downloadTask.getErrMsg());
                            if (httpListener != null) {
                                Log.e(DownloadTask.TAG, downloadTask.getErrMsg());
                                // Every code other than DOWNLOAD_SIZE_ERROR is reported as
                                // ERP_IOEXCTION; a size error keeps its own code. The same mapping
                                // is repeated for OnHttp2 below.
                                int outPutErrorCode = errorCode;
                                if (errorCode != ReadBookCode.DOWNLOAD_SIZE_ERROR) {
                                    outPutErrorCode = ReadBookCode.ERP_IOEXCTION;
                                }
                                Task.engine().runUIThread(new UIFailRunnable(taskId, outPutErrorCode, downloadTask.getErrMsg()));
                            }
                            if (httpListener2 != null) {
                                Log.e(DownloadTask.TAG, downloadTask.getErrMsg());
                                int outPutErrorCode = errorCode;
                                if (errorCode != ReadBookCode.DOWNLOAD_SIZE_ERROR) {
                                    outPutErrorCode = ReadBookCode.ERP_IOEXCTION;
                                }
                                Task.engine().runUIThread(new UIFailRunnable(taskId, outPutErrorCode, downloadTask.getErrMsg(),fromObj));
                            }

                        }
                    });
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
        // Resuming right after adding starts the download. If the manager returns a task that is
        // already completed, its first registered listener's onCompleted is called directly, so
        // the completion callbacks still run.
        DownloadTask downloadTask = downloadManager.resume(url);

        if (downloadTask != null) {
            Log.d(TTAG, "asyncDownloadTask: " + downloadTask.getDownloadStatus());
            if (downloadTask.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_COMPLETED || TextUtils.isEmpty(url)) {
                List<DownloadTaskListener> listeners = downloadTask.getDownloadListener();
                if (listeners != null && listeners.size() > 0) {
                    listeners.get(0).onCompleted(downloadTask);
                }
            }
        }
    }
    
    // 下载的文件无效时取消任务并重新下载
    void toRequest(DownloadTask downloadTask) {
    	// Cancels the bad task before counting, so the manager no longer holds it when
    	// asyncDownloadTask adds it again under the same URL.
    	downloadManager.cancel(downloadTask);
        if(downLoadCount == null) {
        	downLoadCount = new HashMap<String, Integer>();
        } 
        Integer count = downLoadCount.get(downloadTask.getUrl()); //同一个任务,最多重试3次
        Log.e("DownLoadFilePath","count=="+count+"   downloadTask.getUrl()=="+downloadTask.getUrl());
    	// The count goes from null to 1, from 1 to 2 and from 2 to 3, with a retry each time. At 3
    	// no retry is made and no callback is posted from here.
    	if(count == null) {
    		count = 0;
    	} 
    	
    	if(count < 3) {
    		count++;
    		
    		downLoadCount.put(downloadTask.getUrl(), count);
    		
    		asyncDownloadTask();
    	}
    }

    private Object doTask() {
        // Exceptions from taskDo are logged, and fromObj keeps its previous value.
        if (preListener != null) {
            try {
                fromObj = preListener.taskDo(taskId, fromObj);
            } catch (Exception e) {
                Log.e(TTAG, "task:" + taskId + ",taskdo error:" + e);
                e.printStackTrace();
            }
        }
        return fromObj;
    }

    /**
     * 设置本地数据操作任务
     */
    private void asyncLocalTask() {
        // Posting to the UI thread first means the AsyncTask is created and executed there,
        // whichever thread called fire.
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                runLocalTask();
            }
        });

    }

    private void runLocalTask() {
        // fromObj is passed to execute, but doInBackground ignores its params and reads the field
        // through doTask.
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                return doTask();
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // A missing uiListener only logs, and the computed result is dropped.
                if (uiListener != null) {
                    try {
                        uiListener.loadData(taskId, o);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TTAG, "taskid:" + taskId + ";uiListener 's loadData has error:" + e);
                    }
                } else {
                    Log.e(TTAG, "asyncLocalTask 's uiListener is null..... ");
                }
            }
        }.execute(fromObj);
    }

    private static final String TOKEN_KEYWORD = "access_token";

    private void asyncHttpTask(final int connectOutTime) {
        // With no token and tokens in use, a token fetch replaces the request, and a successful
        // fetch fires this task again. Counts 0 through 3 each allow a fetch and are incremented,
        // so after four fetches without success the next call finds 4 and is refused below.
        if (TextUtils.isEmpty(Task.engine().getToken()) && isUseToken() && broken_token_count <= 3) {
            broken_token_count++;
            doTokenBroken();
            return;
        }

        // This refusal applies even if a token has since become available, until a successful
        // fetch resets the counter.
        if (broken_token_count > 3) {
            Msg.t("token 失效了。。。。");
            Log.e(HTAG, "token is broken along , more then 3 times....");
            return;
        }
        if (isUseToken() && isTokenVersion) {
            // For v2 tasks fromObj must be a Request, or the cast throws on the calling thread.
            // Its actiondata gets the current token before doTask runs and before serialization.
            Request request = (Request) fromObj;
            if (request != null && request.actiondata != null) {
                request.actiondata.token = Task.engine().getToken();
            }
        }
        // Both the preListener step and building the request run on the bizCenter handler. An
        // exception while building the request is logged, and no callback is posted.
        Task.bizCenter().post(new Runnable() {
            @Override
            public void run() {
                doTask();
                try {
                    httpTask(connectOutTime);
                } catch (Exception e) {
                    logHttpError("http task :" + taskId + ",has error:" + e);
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean isUseToken() {
        // The INIT action's URL is exempt, so the request that obtains a token is never blocked or
        // sent into token recovery itself.
        return IS_USE_TOKEN && !TextUtils.equals(taskId, Action.INIT.getUrl());
    }

    private void httpTask(int connectOutTime) {
        // Built again from taskId on every fire, so a re-fire does not append the params twice.
        url = taskId;

        // Runs before the query string is added and also rewrites taskId, so later fires and the
        // callbacks use the rewritten address.
        checkHostErrorHandler();

        if (params != null) {
            buildUrlWithParams();
        }
        okhttp3.Request request = null;
        // Its initial text is what gets logged for GET requests and for requests with postData. It
        // is also the body sent if serializing fromObj throws.
        String postBodyJson = "nobody";
        okhttp3.Request.Builder builder = null;
        if (taskType == Task.HTTP_POST) {
            try {
                if (!TextUtils.isEmpty(postData)) {
                } else {
                    postBodyJson = JsonTricks.getSimpleString(fromObj);
                }
            } catch (Exception e) {
                logHttpError("the post body is not a json ! obj:" + fromObj + "---taskid:" + taskId);
                e.printStackTrace();
            }

            // The body comes from postData when that is non-empty, otherwise from the JSON of
            // fromObj. In both cases the media type is JSON or PLAIN according to
            // isApplicationJson.
            RequestBody body = TextUtils.isEmpty(postData) ? (isApplicationJson ?
                    RequestBody.create(JSON, postBodyJson) : RequestBody.create(PLAIN, postBodyJson))
                    : (isApplicationJson ? RequestBody.create(JSON, postData) : RequestBody.create(PLAIN, postData));

            builder = new okhttp3.Request.Builder().url(url).post(body);
        }else {
            builder = new okhttp3.Request.Builder().url(url);
        }
        if (headers != null) {
            // Each header value is read as a String. The Bundle holds at most one value per key,
            // so each key is sent once.
            for (String key : headers.keySet()) {
                String value = headers.getString(key);
                builder.addHeader(key, value);
                logHttp("addheader:" + key + ":" + value);
            }
        }
        request = builder.build();
        logHttp("url:" + url);
        logHttp("request header:" + request.headers());
        if(!url.startsWith("alpha-tech.example/search/")){
            logHttp("request body:" + postBodyJson);
        }
        // The anonymous Callback forwards both OkHttp methods to the single-argument overloads
        // below, which hold the handling. Listener calls from there are posted through
        // runUIThread.
        OKHttpImpl.enqueue(request, connectOutTime,new okhttp3.Callback() {

            @Override
            public void onFailure(final Call call,final IOException e) {
                onFailure(e);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                onResponse(response);
            }

            public void onFailure(IOException e) {
                logHttp("onFailure:" + e);
                if (e != null)
                    e.printStackTrace();
                // 域名解析或握手失败时切换域名后重试
                if(e!=null && hostError<1 && ("UnknownHostException".equals(e.getClass().getSimpleName())||
                        "SSLHandshakeException".equals(e.getClass().getSimpleName()))){
                    // The retry goes through fire, so it counts toward fireCount and passes -1 as
                    // the timeout argument rather than the original one.
                    onHostError();
                    fire();
                }else{
                    // SocketTimeoutException is not a SocketException subclass, so the two
                    // branches don't overlap. The final branch hands the exception itself to
                    // taskFail.
                    if (e instanceof SocketException) {
                        Msg.t("网络连接异常");
                        Log.e(DownloadTask.TAG, e.getMessage());
                        Task.engine().runUIThread(new UIFailRunnable(taskId, ReadBookCode.ERP_REQUEST_ERR, "网络连接异常"));
                    } else if (e instanceof SocketTimeoutException) {
                        Msg.t("网络连接超时");
                        Log.e(DownloadTask.TAG, e.getMessage());
                        Task.engine().runUIThread(new UIFailRunnable(taskId, ReadBookCode.ERP_TIMEOUT, "网络连接超时"));
                    }else {
                        Log.e(DownloadTask.TAG, e.getMessage());
                        Task.engine().runUIThread(new UIFailRunnable(taskId, ReadBookCode.ERP_REQUEST_ERR, e));
                    }
                }
            }

            public void onResponse(Response response) throws IOException {
                logHttp("onResponse code:" + response.code());
                logHttp("onResponse header:" + response.headers());
                String value = null;
                try {
                    // The body is read once into value. A read error leaves it null, parsing then
                    // yields no object, and the JSONERR path runs.
                    value = response.body().string();
                    logHttp("onResponse body:" + value);
                } catch (IOException e) {
                    logHttpError("body is null..." + e);
                    e.printStackTrace();
                }
                if (response.isSuccessful()) {
                    Object t = null;
                    try {
                        // classOfT wins over type. With neither set, t stays null and a listener
                        // receives JSONERR even for a 2xx response.
                        if (classOfT != null) {
                            Log.d(TTAG, "parse json as claz:" + taskId);
                            t = JsonTricks.getSimpleObject(value, classOfT);
                        } else if (type != null) {
                            Log.d(TTAG, "parse json as type:" + taskId);
                            t = JsonTricks.getSimpleObject(value, type);
                        } else {
                            Log.e(TTAG, "back obj is null...:taskId:" + taskId);
                        }

                        // When this branch is taken, the login-account error listener gets the
                        // response code and the return skips every other callback.
                        if (t != null && t instanceof BaseResponse
                                && !TextUtils.equals(taskId, Action.INIT.getUrl())) { //如果不是初始化请求
                            BaseResponse baseResponse = (BaseResponse) t;
                            // 授权失败或在其他设备登录时，交给登录错误监听处理
                            if (baseResponse.isAuthorizedFail() || baseResponse.isMultideviceLogin()
                                    && Task.engine().getLoginAccountErrorListenr() != null) {
                                Task.engine().getLoginAccountErrorListenr().onError(baseResponse.code, taskId);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // A parse exception is logged, and t stays null if parsing itself threw.
                        Log.e(TTAG, "back obj is not right type json obj...:taskId:" + taskId + " : type" + type + ";error:" + e);
                        e.printStackTrace();
                    }

                    // preSucListener runs here on the response thread, before any UI callback, and
                    // only for a non-null result.
                    if (preSucListener != null && t != null) {
                        try {
                            Log.e(TTAG, "t:" + t);
                            preSucListener.taskPreOk(taskId, t);
                        } catch (Exception e) {
                            Log.e(TTAG, "preOkTask run error...:taskId:" + taskId + ";error:" + e);
                            e.printStackTrace();
                        }
                    }
                    if (httpListener != null && t != null) {
                        // A token-broken response starts a token fetch and returns without telling
                        // either listener. The successful fetch fires this task again, and its new
                        // response is delivered instead.
                        if (isTokenVersion && t instanceof BaseResponse) { // 如果是运用了token机制的话，能够刷新的话，则要先刷新好token再走回调
                            try {
                                BaseResponse baseResponse = (BaseResponse) t;
                                if (baseResponse.isTokenBroken() && isUseToken()) {
                                    Log.e(TTAG, "response code is 1401,now will get token....");
                                    doTokenBroken();
                                    return;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                Log.e(TTAG, "处理类型转换错误");
                            }

                        }
                        Task.engine().runUIThread(new UIOkRunnable(taskId, t));
                    } else if (httpListener != null) {
                        Log.e(DownloadTask.TAG, "response==" + response+"   taskId=="+taskId);
                        // A 2xx response that yielded no object is reported as JSONERR, with the
                        // OkHttp Response as the payload.
                        Task.engine().runUIThread(new UIFailRunnable(taskId, ReadBookCode.JSONERR, response));
                    }
                    if (httpListener2 != null && t != null) {
                        if (isTokenVersion && t instanceof BaseResponse) { // 如果是运用了token机制的话，能够刷新的话，则要先刷新好token再走回调
                            try {
                                BaseResponse baseResponse = (BaseResponse) t;
                                if (baseResponse.isTokenBroken() && isUseToken()) {
                                    Log.e(TTAG, "response code is 1401,now will get token....");
                                    doTokenBroken();
                                    return;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                Log.e(TTAG, "处理类型转换错误");
                            }
                        }
                        Task.engine().runUIThread(new UIOkRunnable(taskId, t,fromObj));
                    } else if (httpListener2 != null) {
                        Log.e(DownloadTask.TAG, "response==" + response+"   taskId=="+taskId);
                        Task.engine().runUIThread(new UIFailRunnable(taskId, ReadBookCode.JSONERR, response,fromObj));
                    }
                } else {
                    // HTTP 401 starts a token fetch regardless of isUseToken or isTokenVersion.
                    // Any other non-2xx code becomes ERP_REQUEST_ERR with the Response.
                    if (response.code() == 401) {
                        Log.e(TTAG, "response code is 401,now will get token....");
                        doTokenBroken();
                    } else {
                        Log.e(DownloadTask.TAG, "response.code()=="+response.code()+"   taskId=="+taskId+"   response=="+response);
                        Task.engine().runUIThread(new UIFailRunnable(taskId, ReadBookCode.ERP_REQUEST_ERR, response));
                    }

                }
            }
        });

    }

    private void checkHostErrorHandler() {
        if(Task.engine().isHostError()){
            // Rewriting taskId as well keeps the host-error address for later fires, because
            // httpTask rebuilds url from taskId.
            this.url = this.taskId = Action.handleHostErrorUrl(this.url);
        }
    }


    private void buildUrlWithParams() {
        // Each key is appended in keySet order, starting with ? and then &, and values are not
        // URL-encoded. For example, a base path with params a=1 and b=2 becomes path?a=1&b=2, or
        // path?x=0&a=1&b=2 if the base already carries x=0.
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                if (url.contains("?")) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += key + "=" + params.getString(key);
            }
        }
    }

    /**
     * Token fetches started by this instance; set back to 0 only when a fetch succeeds.
     */
    private int broken_token_count = 0;

    /**
     * 获取到的是无效token .重新获取一个，然后执行之前的任务
     */
    private void getTokenTask() {
        // On success the callback fires lastTask, which is this task, again. A failed fetch only
        // logs, unless the response is an authorization or multi-device error, which goes to the
        // login-account error listener.
        lastTask = this;
        Task.OnHttp l = new Task.OnHttp<com.lannezo.robot.sdk.app.appbean.base.Response<?>>() {

            @Override
            public void taskOk(String taskId, com.lannezo.robot.sdk.app.appbean.base.Response<?> response) {
                if (response.isSuccess()) {
                    broken_token_count = 0;
                    if (lastTask != null) {
                        lastTask.fire();
                    } else {
                        Log.e(TTAG, "lastTask is null....");
                    }
                }else{
                    if(response.isAuthorizedFail() || (response.isMultideviceLogin() &&Task.engine().getLoginAccountErrorListenr()!=null )){
                        Log.e(HTAG, "get token return token broken !!!!!!!!!!!!!!!!!!");
                        Task.engine().getLoginAccountErrorListenr().onError(response.code,taskId);
                        return;
                    }
                    taskfail(false);
                }
            }
            public void taskfail(boolean reGet) {
                Log.e(TTAG, "token is broken...");
            }

            @Override
            public void taskFail(String taskId, int code, Object e) {
                taskfail(false);
            }
        };

        // The fetch runs through the account manager with this callback. The fire() on success
        // repeats this task's connectivity and fireCount checks.
        Task.getAccountManagerV2().init(l);
    }

    private void doTokenBroken() {
        getTokenTask();
    }

    private void logHttp(String msg) {
        if (isDebugHttp) {
            logShow(msg);
        }
    }

    private void logShow(String msg) {
        // Every line carries the task prefix plus taskID, so interleaved logs from concurrent
        // tasks can be told apart.
        LogUtils.showLog(HTAG,TTAG+ taskID+":"+msg);;
    }

    private void logHttpError(String msg) {
        Log.e(HTAG, TTAG+ taskID+":"+msg);
        // Errors are written both to logcat and to DocNet.logH.
        DocNet.logH(TTAG+ taskID+":"+msg);
    }

    private void logDownloadDebug(String msg) {
        Log.d(TTAG, TTAG+ taskID+":"+msg);
        // Download progress lines go both to logcat at debug level and to DocDownload.logDetail.
        DocDownload.logDetail(TTAG+ taskID+":"+msg);
    }

    private class UIFailRunnable implements Runnable {

        /**
         * t is the failure payload: a message String, the exception, or the OkHttp Response. r is
         * fromObj for OnHttp2.
         */
        private Object t;
        private Object r;
        private String taskId;
        private int code;

        public UIFailRunnable(String taskId, int code, Object t) {
            this.taskId = taskId;
            this.t = t;
            this.code = code;
        }
        public UIFailRunnable(String taskId, int code, Object t,Object r) {
            this.taskId = taskId;
            this.t = t;
            this.code = code;
            this.r =r;
        }

        @Override
        public void run() {
            // Both listeners are notified when set, whichever constructor built this object; with
            // the three-argument form OnHttp2 gets null for fromObj. Listener exceptions are
            // caught so they don't escape on the UI thread.
            try {
                if (httpListener != null) {
                    httpListener.taskFail(taskId, code, t);
                }
                if (httpListener2 != null) {
                    httpListener2.taskFail(taskId, r, code, t);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class UIOkRunnable implements Runnable {

        /**
         * t is the result, either the parsed response object or the downloaded File; r is fromObj
         * for OnHttp2.
         */
        private Object t;
        private Object r;
        private String taskId;

        public UIOkRunnable(String taskId, Object t) {
            this.taskId = taskId;
            this.t = t;
        }
        public UIOkRunnable(String taskId, Object t,Object r) {
            this.taskId = taskId;
            this.t = t;
            this.r=r;
        }
        @Override
        public void run() {
            // Same delivery as UIFailRunnable: each listener that is set gets taskOk, and any
            // exception it throws is caught here.
            try {
                if (httpListener != null) {
                    httpListener.taskOk(taskId, t);
                }
                if (httpListener2 != null) {
                    httpListener2.taskOk(taskId, r, t);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
