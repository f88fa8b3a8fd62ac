/*
 * Uploads device log files and recognition check images to remote storage, reports each upload to
 * the server, and tracks how many seconds are spent on each page of a cartoon book. checkUpload
 * allows a log batch at most once per 30 minutes; uploadLogs then starts one background chain per
 * log directory. In each chain, handlerLogTask and handleTaskWithFile take one file at a time, and
 * the upload callbacks resume the chain, so files in one directory upload one after another.
 * Reading statistics live in readingInfos keyed by book name, and beginCartoonReading must run
 * before collectCartoonReading or getReadDetail produce anything.
 */
package com.lannezo.robot.sdk.app.biz;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.appbean.system.LogUploadAction;
import com.lannezo.robot.sdk.app.debug.DocDownload;
import com.lannezo.robot.sdk.app.debug.DocIM;
import com.lannezo.robot.sdk.app.debug.DocImage;
import com.lannezo.robot.sdk.app.debug.DocMedia;
import com.lannezo.robot.sdk.app.debug.DocNet;
import com.lannezo.robot.sdk.app.debug.DocSys;
import com.lannezo.robot.sdk.app.utils.upload.QiNiu;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.DateUtil;
import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.sdk.phone.core.utils.NetTricks;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Process-wide singleton: the only instance is created eagerly and handed out by getInstance, so
 * the log, image and reading state below is shared by all callers.
 */
public class LogManager {
    private static final LogManager instance = new LogManager();

    public static LogManager getInstance() {
        return instance;
    }

    private long lastUpload;
    private static final long HOUR = 1000 * 60 * 60;
    private static final double CHECKTIME = .5;
    /**
     * Both %s slots are filled with CHECKTIME, so each one prints as "0.5".
     */
    private String logDesc = " than %s hours from the last detection interval...(距离上次检测时间间隔小于%s小时....) last time is ";

    private LogManager() {
        Msg.l("LogManager is init......");
    }

    /**
     * Compares the elapsed time since the engine's stored last upload with HOUR * CHECKTIME =
     * 3,600,000 * 0.5 = 1,800,000 ms; e.g. 1,200,000 ms elapsed is not greater, so only the "Less"
     * line is logged.
     */
    public void checkUpload() {
    	//上传间隔半个小时
        if ((System.currentTimeMillis() - Task.engine().getLastUploadLogTime()) > (HOUR * CHECKTIME)) {
            uploadLogs();
        } else {
        	Log.d(TAG, "Less" + String.format(logDesc, CHECKTIME, CHECKTIME)
                    + Task.engine().getLastUploadLogTime());
        }
    }

    private static final String TAG = LogManager.class.getSimpleName();

    /**
     * Seven independent background tasks are started, one for each of the six Doc tags plus
     * "DocHX". A failure or slow upload in one directory does not hold up the others.
     */
    private void uploadLogs() {
    	Log.d(TAG, "More" + String.format(logDesc, CHECKTIME, CHECKTIME) + Task.engine().getLastUploadLogTime());
        // The timestamp is stored before any upload starts, so a checkUpload call made while these
        // uploads are still running falls inside the 30-minute window and is skipped.
        Task.engine().setLastUploadLogTime(System.currentTimeMillis());
        Task.engine().runAsyncThread(new Runnable() {

            @Override
            public void run() {
                uploadLogToQiniu(DocDownload.TAG);
            }
        });

        Task.engine().runAsyncThread(new Runnable() {

            @Override
            public void run() {
                uploadLogToQiniu(DocIM.TAG);
            }
        });

        Task.engine().runAsyncThread(new Runnable() {

            @Override
            public void run() {
                uploadLogToQiniu(DocImage.TAG);
            }
        });

        Task.engine().runAsyncThread(new Runnable() {

            @Override
            public void run() {
                uploadLogToQiniu(DocMedia.TAG);
            }
        });

        Task.engine().runAsyncThread(new Runnable() {

            @Override
            public void run() {
                uploadLogToQiniu(DocNet.TAG);
            }
        });

        Task.engine().runAsyncThread(new Runnable() {

            @Override
            public void run() {
                uploadLogToQiniu(DocSys.TAG);
            }
        });

        Task.engine().runAsyncThread(new Runnable() {

            @Override
            public void run() {
                uploadLogToQiniu("DocHX");
            }
        });

    }

    /**
     * Resolved once, at class load, from the engine context; uploadLogToQiniu appends the type
     * name directly with no separator added.
     */
    private static final String ROOTFILENAME = ReadBookOption
            .getAppFilePath(Task.engine().getContext());

    /**
     * Sorts a directory's entries: names ending in "log" become upload candidates and every other
     * entry is deleted. This includes files renamed with ".success" after an earlier upload, which
     * is how uploaded logs are eventually removed.
     */
    private void uploadLogToQiniu(String typeName) {
        String fileName = ROOTFILENAME + typeName;
        File file = new File(fileName);

        if (!file.exists()) {
        	Log.d(TAG, fileName + "  file not exit ..");
            return;
        }

        File[] files = file.listFiles();

        Set<File> logFiles = new HashSet<>();// 日志集合

        if (files != null && files.length > 0) {
            Set<File> needDelFiles = new HashSet<>();
            for (File f : files) {
                if (f.getName().endsWith("log")) {
                    logFiles.add(f);
                } else {
                    needDelFiles.add(f);
                }
            }

            deleteSucessFile(needDelFiles, null);

            handlerLogTask(logFiles, null);
        }
    }

    /**
     * Works through the set one file per step, alternating with handleDelFile. Each pass removes
     * and deletes the file chosen by the previous pass, then picks the next one, so the recursion
     * depth grows with the number of non-log entries and the calls stop once the set is empty.
     */
    private void deleteSucessFile(Set<File> needDelFiles, File sucfile) {

        if (sucfile != null) {
            needDelFiles.remove(sucfile);
            Log.d(TAG, " upload success file will be delete..."
                            + sucfile.getName());
            sucfile.delete();
            Log.d(TAG, " upload success file delete...");
        }

        File file = null;
        if (needDelFiles != null && !needDelFiles.isEmpty()) {
            try {
                // The set was just checked to be non-empty, so next() has an element to return
                // here.
                file = needDelFiles.iterator().next();
            } catch (Exception e) {
            	Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
            handleDelFile(needDelFiles, file);
        }
    }

    private void handleDelFile(Set<File> needDelFiles, File file) {
        if (file != null) {
            deleteSucessFile(needDelFiles, file);
        }
    }

    /**
     * Does one step of a directory's upload chain. It drops the file just handled, then hands the
     * next file to handleTaskWithFile. It is re-entered either directly, for skipped files, or
     * from an upload callback, so only one upload per directory is in flight at a time.
     */
    private void handlerLogTask(Set<File> fileSet, File sucFile) {
        if (fileSet == null) {
        	Log.e(TAG, "fileSet is null.....");
            return;
        }

        if (sucFile != null) {
            // Removing the handled file first is what lets the chain advance; otherwise
            // iterator().next() could keep returning the same file.
            fileSet.remove(sucFile);

            Log.d(TAG, " upload success file will be delete..."
                            + sucFile.getName());
            // Only a name that already contains "success" is deleted here. Other handled files
            // stay on disk: failed uploads keep their "log" name and are retried on a later pass.
            if (sucFile.getName().contains("success")) {
                sucFile.delete();
            	Log.d(TAG, " upload success file delete...");
            } else {
            	Log.d(TAG, " upload fail .. file dont delete...");
            }
        }

        if (fileSet.isEmpty()) {
        	Log.d(TAG, "log update task is end ....");
            return;
        }

        File file = null;
        try {
            file = fileSet.iterator().next();
        } catch (Exception e) {
            e.printStackTrace();
        }
        handleTaskWithFile(file, fileSet);

    }

    /**
     * Decides what happens to one log file. Files whose name has no digit, or whose date falls in
     * the current hour, are passed back to handlerLogTask without uploading. Older dated files go
     * to uploadFiletoQiniu.
     */
    private void handleTaskWithFile(File uploadfile, Set<File> fileSet) {
        if (uploadfile == null)
            handlerLogTask(fileSet, null);

        // An empty log is deleted and the chain moves on.
        if (uploadfile.length() == 0) {
        	Log.d(TAG, "logfile'size is 0B,file will be deteled ....");
            uploadfile.delete();
            handlerLogTask(fileSet, uploadfile);
            return;
        }

        String fileName = uploadfile.getName();
        Pattern pt = Pattern.compile("[0-9]");
        Matcher mc = pt.matcher(fileName);
        if (mc.find()) {
            String[] nameParts = fileName.split("\\.");

            if (nameParts == null || nameParts.length <= 0)
                return;
            // Trims the text before the first dot down to its part starting at the first digit;
            // e.g. "abc7x.log" splits into ["abc7x", "log"], the first digit is "7", and
            // nameParts[0] becomes "7x" before it is parsed by DateUtil.getDateFromStringLogFile.
            nameParts[0] = nameParts[0].substring(nameParts[0].indexOf(mc.group()));
            long logDate = DateUtil.getDateFromStringLogFile(nameParts[0]);

            boolean isCurHour = DateUtil.isCurHour(new Date(logDate));
            Log.d(TAG, fileName + " is isCurHour ? : " + isCurHour);
            if (!isCurHour) {
                uploadFiletoQiniu(uploadfile, fileSet);
            } else {
                // A file from the current hour is left in place and picked up on a later pass.
                handlerLogTask(fileSet, uploadfile);
            }
        } else {
            handlerLogTask(fileSet, uploadfile);
        }
    }


    /**
     * 上传日志到七牛
     * @param uploadfile
     */
    private void uploadFiletoQiniu(final File uploadfile, final Set<File> fileSet) {
        // The remote name is the bound hardware id, a dash and the local file name, used raw under
        // type "log". Both callbacks advance the chain, so a failure does not stop the remaining
        // files.
        Task.qiniu()
                .prepare()
                .localSource(uploadfile.getPath())
                .setHardWareId("" + Task.engine().getBoundHardWareId())
                .remoteName(
                        Task.engine().getBoundHardWareId() + "-"
                                + uploadfile.getName()).useRawRemoteName()
                .setType("log").setCallback(new QiNiu.UploadCallback() {

                    @Override
                    public void uploadSuccess(String qiniuName, String host,
                                              JSONObject res) {
                        // Renaming to "<name>.success" takes the file out of the "log" candidates,
                        // so the next uploadLogToQiniu pass deletes it as a non-log entry.
                        boolean rename = uploadfile.renameTo(new File(uploadfile
                                .getAbsolutePath() + ".success"));
                        // Takes the last path segment of the parent directory; e.g. a parent
                        // ending in "/DocNet" yields "DocNet", which is reported as the log's
                        // category.
                        String path = uploadfile.getParent().substring(
                                uploadfile.getParent().lastIndexOf("/") + 1);
                        Log.d(TAG, "upload sucess key is ："
                                + qiniuName + ";  upload parent  :  " + path
                                + " ;file: " + uploadfile.getName()
                                + " rename success ? " + rename);
                        uploadToServer(
                                qiniuName,
                                host,
                                new LogUploadAction.UserLog(""
                                        + Task.engine().getBoundHardWareId(),
                                        path, uploadfile.getName()));

                        Task.engine().setLastUploadLogTime(System.currentTimeMillis());
                        handlerLogTask(fileSet, uploadfile);

                    }

                    @Override
                    public void uploadFailed(String error) {
                        // The last-upload time is refreshed even on failure, which pushes the next
                        // batch back by another 30 minutes.
                        Task.engine().setLastUploadLogTime(System.currentTimeMillis());
                        Log.d(TAG, "upload fial ... the reason is : " + error);
                        handlerLogTask(fileSet, uploadfile);
                    }
                }).upload();

    }

    /**
     * Reports the uploaded log's host and a UserLog (hardware id, directory name, file name) to
     * the server, with the current millis as a string. The outcome is only logged.
     */
    private void uploadToServer(final String name, final String host,
                                LogUploadAction.Log log) {
        SystemManager.getInstance().uploadServerLog(host, log,
                "" + System.currentTimeMillis(), new Task.OnHttp() {
            @Override
            public void taskOk(String url, Object result) {
            	Log.d(TAG, "log update ok...");
            }

            @Override
            public void taskFail(String url, int stateCode,
                                 Object detailMessage) {
            	Log.e(TAG, "log update fail...");
            }
        });

    }

    /**
     * 检查图片 上传判断类型
     *
     * @param localPath  本地路径
     * @param pagename   线上page
     * @param score      分数
     * @param bookname   图书名
     * @param sessionId
     * @param deviceId
     * @param checkTime
     * @param isSucc     是否成功
     */
    public void uploadCheckFailImage(final String localPath, String pagename,
                                     final String score, String bookname, final CheckMode mode,
                                     String sessionId, String deviceId, String checkTime, SaveImageListener listener,
                                     boolean isSucc) {

        // The check mode's enum name is used both as the scan type inside the record and later in
        // the remote file name.
        final LogUploadAction.ImageCheckLog log = new LogUploadAction.ImageCheckLog(bookname, score, pagename, mode.name(), sessionId, deviceId, checkTime);
        log.localFile = localPath;
        log.scnatype = mode.name();
        if (!NetTricks.use().isNetWork(Task.engine().getContext())) {
            Log.e(TAG, "uploadCheckFailImage : check network fail ....");
            return;
        }

        long now = System.currentTimeMillis();
        // Limits check-image uploads, successful or failed, to one per DELTA = 60,000 ms; e.g.
        // calls at 0, 30,000 and 60,000 ms: the second returns, the third passes because 60,000 is
        // not less than DELTA. lastUpload starts at 0, so the first call passes.
        if (now - lastUpload < DELTA) {
        Log.e(TAG, "uploadCheckFailImage : check task delay time:" + (now - lastUpload));
            return;
        }
        // The slot is taken before the image is saved, so a call that then fails the save check
        // still blocks others for a minute.
        lastUpload = now;

        boolean save = false;
        if (listener == null) {
        	Log.e(TAG, "save image listener is null....");
        } else {
            save = listener.saveImage(localPath);
        }

        // Continues if the file already exists or the listener reports a save; it returns only
        // when both are false.
        if (!new File(localPath).exists() && !save) {
        	Log.e(TAG, "uploadCheckFailImage : save img fail ...." + localPath);
            return;
        }
        Log.d(TAG, "save image suc.....path:" + localPath);

        if (isSucc) {
            willUpdateSuccCheckImage(log);
        } else {
            willUpdateFailCheckImage(log);
        }
    }

    /**
     * Uploads a failed-check image under type "log", with a remote name built from score, page,
     * version code, cover DB version and scan type, ending in "_f.jpg". On upload failure only a
     * log line is written and the local image remains.
     */
    private void willUpdateFailCheckImage(final LogUploadAction.ImageCheckLog log) {
        Task.engine().runAsyncThread(new Runnable() {
            @Override
            public void run() {
            	Log.d(TAG, "start upload：" + log.localFile + "；type:" + log.scnatype);

                Task.qiniu().prepare()
                        .localSource(log.localFile)
                        .setHardWareId("" + Task.engine().getBoundHardWareId())
                        .remoteName("score_" + log.score + "_" + log.pageName + "_vcode_" + Task.getVersionCode() + "_fmdb_" + CartoonManager.getInstance().getFengmianDBVersion() + "_" + log.scnatype + "_f.jpg")
                        .setType("log")
                        .setCallback(new QiNiu.UploadCallback() {

                            @Override
                            public void uploadSuccess(String key, String host, JSONObject res) {
                                Log.d(TAG, "uploadSuccess：" + key + ";res:" + res);
                                DocImage.limg("type:" + log.scnatype + ";url:" + host);

                                upldateLogToServer(key, host, log);
                            }

                            @Override
                            public void uploadFailed(String error) {
                                Log.d(TAG, "uploadFailed：" + error + ";file:" + log.localFile);
                            }
                        }).upload();

            }
        });
    }

    /**
     * Uploads a successful-check image under type "trainfm" with a raw remote name that begins
     * with a yyyyMMddHHmmss stamp. Underscores in the book name become "|" and "|" in the hardware
     * type becomes "-", so "_" keeps marking field boundaries in the name.
     */
    private void willUpdateSuccCheckImage(final LogUploadAction.ImageCheckLog log) {
        Task.engine().runAsyncThread(new Runnable() {
            @Override
            public void run() {
            	Log.d(TAG, "start upload：" + log.localFile + "；type:" + log.scnatype);

                Task.qiniu().prepare()
                        .localSource(log.localFile)
                        .setHardWareId("" + Task.engine().getBoundHardWareId())
                        .remoteName("t" + DateUtil.getDateStringMyDateFormat(System.currentTimeMillis(), "yyyyMMddHHmmss") + "_score_" + log.score + "_" + log.bookname.replace("_", "|") + "_vcode_" + Task.getVersionCode() + "_" + Task.engine().getBoundHardWareType().replace("|", "-") + "_fmdb_" + CartoonManager.getInstance().getFengmianDBVersion() + "_" + "Ori_f.jpg").useRawRemoteName()
                        .setType("trainfm")
                        .setCallback(new QiNiu.UploadCallback() {

                            @Override
                            public void uploadSuccess(String key, String host, JSONObject res) {
                                Log.d(TAG, "uploadSuccess：" + key + ";res:" + res);
                                DocImage.limg("type:" + log.scnatype + ";url:" + host);

                                upldateLogToServer(key, host, log);

                            }

                            @Override
                            public void uploadFailed(String error) {
                                Log.d(TAG, "uploadFailed：" + error + ";file:" + log.localFile);
                            }

                        }).upload();


            }
        });

    }


    /**
     * Reached only after a storage upload succeeds. The local image is deleted whether the server
     * accepts the record or not.
     */
    private void upldateLogToServer(String key, String host,
                                    final LogUploadAction.ImageCheckLog log) {

        SystemManager.getInstance().uploadCheckImageLog(host, log,
                "" + System.currentTimeMillis(), new Task.OnHttp() {
            @Override
            public void taskOk(String url, Object result) {
                File file = new File(log.localFile);
                file.delete();
                Log.d(TAG, "log update ok...");
            }

            @Override
            public void taskFail(String url, int stateCode, Object detailMessage) {
                File file = new File(log.localFile);
                file.delete();
                Log.d(TAG, "log update fail...");
            }
        });
    }


    /**
     * Scan mode of a check image; name() is written into the record and the remote name of
     * failed-check uploads.
     */
    public static enum CheckMode {
        local_check_page,// 本地内页
        local_check_fengmian,// 本地封面
        network_check_page
        // 网络内页
    }

    /**
     * Same suffix that both check-image remote names end with.
     */
    public static final String TYPE_ON_SERVER = "_f.jpg";
    private String curBookName;

    /**
     * Per-book reading session. readedPages maps an Integer page number to the Long seconds spent
     * on it. lastPage is -1 until a page is first recorded and again after the back cover.
     */
    private class ReadingInfo {
        public String name;
        public long beginTime;
        public long endTime;
        public int pageCount;//总页数
        public int lastPage;// 最后阅读页
        public long lastPageBeginTime;
        public Map readedPages;//已阅读页
    }

    private HashMap<String, ReadingInfo> readingInfos;

    /**
     * Starts or restarts a session for a book and makes it current. Any earlier session under the
     * same name is discarded, and pageCount is 0 when the entity has no page info. With lastPage
     * at -1, no time is credited until the first page arrives.
     */
    public void beginCartoonReading(String bookName, CartoonBookEntity entity) {
        if (readingInfos == null)
            readingInfos = new HashMap<>();
        int pageSum = entity.getPageInfo() != null ? entity.getPageInfo().size() : 0;
        curBookName = bookName;
        readingInfos.remove(bookName);//去除取消的冲突
        ReadingInfo readingInfo = new ReadingInfo();
        readingInfo.name = curBookName;
        readingInfo.beginTime = System.currentTimeMillis();
        readingInfo.pageCount = pageSum;
        readingInfo.readedPages = new HashMap<>();
        readingInfos.put(curBookName, readingInfo);

        readingInfo.lastPageBeginTime = System.currentTimeMillis();
        readingInfo.lastPage = -1;
    }

    /**
     * 得到阅读细节
     * @param bookName
     * @return
     */
    public String getReadDetail(String bookName) {
        if (readingInfos == null)
            return null;
        ReadingInfo readingInfo = readingInfos.get(bookName);
        if (readingInfo == null)
            return null;
        Map pageInfos = readingInfo.readedPages;

        if (pageInfos == null) {
            return null;
        }

        // Credits the time on the current page up to now and restarts its clock, so the next call
        // or page change does not count the same interval twice.
        endCartoonReading(pageInfos, readingInfo.lastPage,
                readingInfo.lastPageBeginTime);
        readingInfo.lastPageBeginTime = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        Iterator iterator = pageInfos.keySet().iterator();
        while (iterator.hasNext()) {
            int key = (int) iterator.next();
            if (sb.length() > 0)
                sb.append(",");
            sb.append(key + ":" + pageInfos.get(key));
        }
        return sb.toString();
    }

    /**
     * Adds whole elapsed seconds to the last page's total; e.g. a start 10,500 ms ago and a stored
     * 5 give 15. Pages numbered 0 or below are never credited.
     */
    private void endCartoonReading(Map pageInfos, int lastPage,
                                   long lastPageTime) {
        long nowTime = System.currentTimeMillis();
        if (lastPage > 0) {
            long seconds = (nowTime - lastPageTime) / 1000;
            long total = (long) pageInfos.get(lastPage) + seconds;
            pageInfos.put(lastPage, total);
        }
    }

    /**
     * 得到总页数
     * @param bookName
     * @return
     */
    public int getTotalPageCount(String bookName) {
        if (readingInfos == null)
            return -1;
        ReadingInfo readingInfo = readingInfos.get(bookName);
        if (readingInfo == null)
            return -1;
        return readingInfo.pageCount;
    }

    /**
     * 收集阅读信息
     * @param imageInfo
     */
    public void collectCartoonReading(ImageInfo imageInfo) {
        if (curBookName != null
                && !curBookName.equals(imageInfo.getCartoonName())) {
        	Log.e(TAG, "bookName is not right ... imageInfo:" + imageInfo);
            return;
        }
        if (readingInfos == null)
            return;
        // With no current book the lookup uses a null key, finds nothing and returns.
        ReadingInfo readingInfo = readingInfos.get(curBookName);
        if (readingInfo == null)
            return;
        Map pageInfos = readingInfo.readedPages;

        if (pageInfos == null) {
            return;
        }
        long nowTime = System.currentTimeMillis();
        if (imageInfo.getPageInfo().isNoContentPage()) {// 停止阅读
            // A no-content page restarts the clock without crediting anything, so the gap is
            // dropped from the current page's time.
            readingInfo.lastPageBeginTime = nowTime;
        } else {
            int page = imageInfo.getPageInfo().getPageNum();
            if (imageInfo.getPageInfo().isBackCoverPage()) {
                page = -1;
            }
            if (page >= 0 && !pageInfos.containsKey(page)) {
                pageInfos.put(page, 0l);

                if (readingInfo.lastPage > 0) {
                    long seconds = (nowTime - readingInfo.lastPageBeginTime) / 1000;
                    long total = (long) pageInfos.get(readingInfo.lastPage) + seconds;
                    pageInfos.put(readingInfo.lastPage, total);
                }
                readingInfo.lastPage = page;
                readingInfo.lastPageBeginTime = nowTime;
            } else {
                // The back cover credits the current page and sets lastPage to -1, which stops
                // further time from being credited until a new page appears.
                if (page == -1) {
                    endCartoonReading(pageInfos, readingInfo.lastPage,
                            readingInfo.lastPageBeginTime);
                    readingInfo.lastPage = page;
                }
                Log.d(TAG, "this page has logged ..." + "page:"
                        + page);
            }
        }

    }

    /**
     * Minimum gap, in milliseconds, between two check-image uploads: 60,000 ms.
     */
    public static final int DELTA = 1 * 60 * 1000;

    /**
     * Callback asked to write the check image to the given path; returning true lets the upload
     * proceed even when the file is not found.
     */
    public interface SaveImageListener {//保存图片监听
        public boolean saveImage(String localFilePath);
    }

}
