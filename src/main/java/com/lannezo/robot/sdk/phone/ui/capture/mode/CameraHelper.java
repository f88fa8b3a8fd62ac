/*
 * Holds the camera-side helpers for book recognition. It covers uploading frames and check images,
 * editing native cover-feature files, and four task objects that the capture flow drives. The
 * static fields at the top hold one shared instance of each task, and the use* accessors rebuild
 * an instance only if its field has been set to null. FeaHandleTasker is registered with
 * CartoonManager or DIYFmDbManager, which call it to rewrite a feature file through a temporary
 * file. The download tasks wait for a book to become local and then hand its name to a
 * GotoLocalBookListener. CountAndCheckTask paces recognition attempts per camera mode, and
 * CheckImageOnlineTask sends a Base64 image to the online search.
 */
package com.lannezo.robot.sdk.phone.ui.capture.mode;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Build;
import android.util.Base64;

import com.lannezo.robot.sdk.ReadBookCode;
import com.lannezo.robot.sdk.ReadBookInterface;
import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.appbean.cartoon.IdentifyLogAction;
import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;
import com.lannezo.robot.sdk.app.biz.LocalResManager;
import com.lannezo.robot.sdk.app.biz.LogManager;
import com.lannezo.robot.sdk.app.debug.DocDownload;
import com.lannezo.robot.sdk.app.debug.DocImage;
import com.lannezo.robot.sdk.app.debug.DocSys;
import com.lannezo.robot.sdk.app.enums.TaskStatus;
import com.lannezo.robot.sdk.app.utils.StatuDispose;
import com.lannezo.robot.sdk.app.utils.cartoon.LocalSearchResult;
import com.lannezo.robot.sdk.interfac.AutoCorrectCallBack;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.ContentManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.DateUtil;
import com.lannezo.robot.sdk.phone.core.utils.FileTricks;
import com.lannezo.robot.sdk.phone.core.utils.MediaTricks;
import com.lannezo.robot.sdk.phone.core.utils.NetTricks;
import com.lannezo.robot.sdk.phone.ui.alarm.Ring;
import com.lannezo.robot.sdk.phone.ui.alarm.RingManager;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.capture.handle.OnlineCoverHandle;
import com.lannezo.robot.sdk.phone.ui.cartoonbook.CartoonBookFragment;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskDelayManager;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.io.IOException;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class CameraHelper {
    private static final String TAG = CameraHelper.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so use() normally just returns it; the null check
     * matters only if some caller clears the field.
     */
    public static CameraHelper ins = new CameraHelper();

    public static UnReadBookDownloadTask insUT = new UnReadBookDownloadTask();
    public static UnReadyBookDownloadTask readyUT = new UnReadyBookDownloadTask();
    public static CountAndCheckTask insCF = new CountAndCheckTask();
    public static CheckImageOnlineTask insOnlineCI = new CheckImageOnlineTask();

    public static CameraHelper use(){
        if(ins == null){
            ins =new CameraHelper();
        }
        return  ins;
    }

    public static UnReadBookDownloadTask useUnReadBookDownloadTask(){
        if(insUT == null){
            insUT =new UnReadBookDownloadTask();
        }
        return  insUT;
    }
    public static UnReadyBookDownloadTask useUnReadyBookDownloadTask(){
        if(readyUT == null){
            readyUT =new UnReadyBookDownloadTask();
        }
        return  readyUT;
    }
    public static CountAndCheckTask useCountAndCheckTask(){
        if(insCF == null){
            insCF =new CountAndCheckTask();
        }
        return  insCF;
    }

    public static CheckImageOnlineTask useCheckImageOnlineTask(){
        if(insOnlineCI == null){
            insOnlineCI =new CheckImageOnlineTask();
        }
        return  insOnlineCI;
    }


    /**
     * Maps the page name "none" to an empty string, then turns score and scale into strings by
     * concatenation (87 becomes "87", 0.5 becomes "0.5"). The listener lets LogManager pick a path
     * and asks ImageHandle to write the native image objId there; the final false marks this as
     * the failure upload.
     */
    public static void uploadCheckFailImage2(final String imagePath, int score, String pageName,
                                             String bookname, double scale, LogManager.CheckMode checkMode, String sid, final long objId) {
        if ("none".equals(pageName)) {
            pageName = "";
        }
        LogManager.getInstance().
                uploadCheckFailImage(imagePath, null, "" + score,
                        bookname, checkMode, pageName, "" + scale, sid, new LogManager.SaveImageListener() {

                            @Override
                            public boolean saveImage(String savePath) {
                                return ImageHandle.saveImg(savePath, false, objId);
                            }

                        }, false);
    }

    /**
     * Differs from the failure upload only in passing an empty page name, no save listener and a
     * final flag of true, so LogManager receives just imagePath.
     */
    public static void uploadCheckSuccImage2(final String imagePath, int score, String bookname, double scale, LogManager.CheckMode checkMode, String sid, final long objId) {
        LogManager.getInstance().
                uploadCheckFailImage(imagePath, null, "" + score,
                        bookname, checkMode, "", "" + scale, sid, null, true);
    }

    /**
     * Reads entry 0 of the search result for score and page name, and takes book name and scale
     * from the result itself, so the result must hold at least one entry.
     */
    public static void uploadCheckFailImage2(final String imagePath, LocalSearchResult result, LogManager.CheckMode checkMode, String snid, final long objId) {
        uploadCheckFailImage2(imagePath, result.getResultByID(0).getScore(), result.getResultByID(0).getPageName(), result.getBookName(), result.getScoreScale(), checkMode, snid, objId);
    }


    /**
     * Uploads the raw frame first, then warps the same Mat through native code and uploads it
     * again with the "wrap" suffix. The warp step is skipped whenever any link down to a nonzero
     * native handleImageObj is missing. The order matters because the second upload reads the Mat
     * after the warp call, so it cannot come before the raw one.
     */
    private static void saveImageToLocal(Mat mat, int index, OnlineCoverHandle svc) {
        upLoadFengmianToQiNiu(mat, index, "");
        if (svc == null || svc.fastDBMatcher == null || svc.fastDBMatcher.feaCtrl == null || svc.fastDBMatcher.feaCtrl.handleImageObj == 0) {
            return;
        }
        ImageHandle.nativeWarpImage(svc.fastDBMatcher.feaCtrl.handleImageObj, mat.nativeObj, true);

        upLoadFengmianToQiNiu(mat, index, "wrap");
    }

    /**
     * Builds the name from device id, brand_model, the current date string, the index and the
     * suffix, for example "<id>_<brand>_<model>_<date>-30wrap.jpg". It writes the Mat as JPEG into
     * the app's "upLoadFengmian" folder, then uploads it.
     */
    private static void upLoadFengmianToQiNiu(Mat mat, int index, String warpedName) {
        String snid = Task.engine().getDeviceId();
        String model = Build.BRAND + "_" + Build.MODEL;

        String name = snid + "_" + model + "_" + DateUtil.getCurrentDateString() + "-" + index + warpedName + ".jpg";
        String path = ReadBookOption.getAppFilePath(Task.engine().getContext(), "upLoadFengmian") + name;

        Imgcodecs.imwrite(path, mat);

        ReadBookInterface.phoneTakeUpLoad(path, name, new AutoCorrectCallBack() {
            // On success the uploaded path is sent to CartoonManager as the URL of an identify log
            // entry; a failed upload is dropped without retry or logging.
            @Override
            public void succes(String path, String name) {
                IdentifyLogAction identify = new IdentifyLogAction();
                identify.setUrl(path);
                CartoonManager.getInstance().identifyLog(identify);
            }

            @Override
            public void fail(int code, Object obj) {

            }
        });
    }


    /**
     * Passes the cover base folder, version.evb and cartoonDataCacheDir to
     * FileTricks.saveFileMotifyTime one after another.
     */
    public static void refreshMotifyTime() {
        FileTricks.saveFileMotifyTime(new File(DIYFmDbManager.getBaseFilePathFengmian()));
        FileTricks.saveFileMotifyTime(new File(DIYFmDbManager.getBaseFilePathLannezo() + "version.evb"));
        FileTricks.saveFileMotifyTime(new File(DIYFmDbManager.getBaseFilePathLannezo() + "cartoonDataCacheDir"));

    }


    /**
     * Logs the title, or "null" when entity is null, to two debug logs before delegating. The
     * delegate is still called with a null entity.
     */
    public static void downloadCartoon(CartoonBookEntity entity, int progress, String filePath, boolean isDiyfm) {
        DocImage.ld("downloadCartoon: " + (entity != null ? entity.getTitle() : entity));
        DocDownload.logD("downloadCartoon: " + (entity != null ? entity.getTitle() : entity));
        CartoonManager.getTAInstance(Task.engine().getContext()).downloadCartoonFeaNewVersion(entity, progress, filePath, isDiyfm);
    }

    public static boolean isNeedLoadFMFea = true;

    /**
     * Registers a regular (non-DIY) tasker with CartoonManager, while initDIYFeaHandleTask
     * registers a DIY one with DIYFmDbManager. The flag only chooses which temp file the tasker
     * writes.
     */
    public static void initFeaHandleTask() {
        DocDownload.logD("initFeaHandleTask is init......");
        FeaHandleTasker catHandler = new FeaHandleTasker(false);
        CartoonManager.regFeaHandleTask(catHandler);
    }

    public static void initDIYFeaHandleTask() {
        DocDownload.logD("initFeaHandleTask is init......");
        FeaHandleTasker catHandler = new FeaHandleTasker(true);
        DIYFmDbManager.regFeaHandleTask(catHandler);
    }

    /**
     * Regular and DIY edits write to separate temp files in the cover folder, so the output of one
     * kind of edit never lands in the other's temp file.
     */
    private static final String FENGMIAN_TEMP_PATH = DIYFmDbManager.getBaseFilePathFengmian() + "/fm_plus.fea";
    private static final String MY_FENGMIAN_TEMP_PATH = DIYFmDbManager.getBaseFilePathFengmian() + "/my_fm_plus.fea";

    /**
     * Both file edits follow the same pattern: the native call writes its output to the temp path,
     * the temp file is renamed onto the target, and the new feature count is returned.
     */
    private static class FeaHandleTasker implements DIYFmDbManager.FeaHandleListioner {
        private boolean isDIYFM;

        public FeaHandleTasker(boolean isDIYFM) {
            this.isDIYFM = isDIYFM;
        }

        @Override
        public long handleFeaFile(String localfengmianPath, String feaPath, int index) {
            long fixResult = 0;
            long feaCount = 0;
            long tempCount = 0;

            // The native library must be loaded before any ImageHandle feature call below.
            if (!ImageHandle.isLoadLib()) {
                ImageHandle.loadLib();
            }
            //读取一下绘本封面特征的数量
            int localFMBookCount = ImageHandle.getFeaSize(localfengmianPath);
            DocImage.ltt("ImageHandle.getFeaSize->" + localFMBookCount + "; index :" + index);
            if (index >= localFMBookCount) {
                DocDownload.logDIY("handleFeaFileb => bookIndex: " + index + " bigger then fengmian feadb size ..." + localFMBookCount, isDIYFM);
                return -1;
            }

            fixResult = ImageHandle.fixFeaFile(localfengmianPath, feaPath, isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH, index);
            tempCount = ImageHandle.getFeaSize(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH);

            Log.e(TAG, "MY_FENGMIAN_TEMP_PATH==" + FileTricks.isFileExist(MY_FENGMIAN_TEMP_PATH) + "   feaPath==" + localfengmianPath + "     r==" + fixResult + "   r2==" + tempCount);

            if (fixResult > 0) {
                // copy is false both when the temp file does not exist and when renameTo fails.
                // Only a true value means feaPath now holds the fixed data.
                boolean copy = FileTricks.isFileExist(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH) ? new File(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH).renameTo(new File(feaPath)) : false;

                feaCount = ImageHandle.getFeaSize(feaPath);
                DocDownload.logDIY(String.format("====>handleFeaFile r1 %d,r2 %d,r3 %d", localFMBookCount, tempCount, feaCount), isDIYFM);
                if (copy) {
                    DocDownload.logDIY("fengmian plus file copy ok ... for handleFeaFile", isDIYFM);
                    return feaCount;
                } else {
                    DocDownload.logDIY("fengmian plus file copy fail ... for handleFeaFile", isDIYFM);
                    return -1;
                }
            } else {
                DocDownload.logDIY("handleFeaFile => handle fail  ..." + fixResult, isDIYFM);
                return fixResult;
            }
        }

        @Override
        public long removeFeaFromFile(String feaPath, int index, String name) {
            long delResult = 0;
            long feaCount = 0;
            long tempCount = 0;

            if (!ImageHandle.isLoadLib()) {
                ImageHandle.loadLib();
            }
            //读取一下绘本封面特征的数量
            int localFMBookCount = ImageHandle.getFeaSize(feaPath);

            if (index >= localFMBookCount) {
                DocDownload.logDIY("removeFeaFromFile => bookIndex: " + index + " bigger then fengmian feadb size ..." + localFMBookCount);
                return -2;
            }

            delResult = ImageHandle.delFeaFile(feaPath, isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH, index);
            tempCount = ImageHandle.getFeaSize(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH);

            if (delResult > 0) {
                boolean copy = FileTricks.isFileExist(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH) ? new File(isDIYFM ? MY_FENGMIAN_TEMP_PATH : FENGMIAN_TEMP_PATH).renameTo(new File(feaPath)) : false;

                feaCount = ImageHandle.getFeaSize(feaPath);
                DocDownload.logDIY(String.format("====>handleFeaFile r1 %d,r2 %d,r3 %d", localFMBookCount, tempCount, feaCount));

                if (copy) {
                    DocDownload.logDIY("fengmian plus file copy ok ... for removeFeaFromFile");
                    return feaCount;
                } else {
                    DocDownload.logDIY("fengmian plus file copy fail ... for removeFeaFromFile");
                    return -1;
                }
            } else {
                DocDownload.logDIY("removeFeaFromFile => handle fail  ..." + delResult);
                return delResult;
            }
        }

        @Override
        public void syncDIYOK(String bookname) {
            Log.e(TAG, "book===" + bookname);

        }
    }

    /**
     * Waits for a book download while playing a looping background theme and speaking progress
     * tips. check() registers this object for card progress or cartoon progress, depending on
     * TaskCenter's read-card state. Once the book is local, check() calls end() and passes the
     * name to the listener.
     */
    public static class UnReadyBookDownloadTask implements Task.OnProgress, Task.DownCardOnProgress {
        /**
         * Time base for spoken tips. begin() sets it 5 s ahead while a cartoon is playing, so with
         * a 5 s gap the first tip needs more than 10 s after begin.
         */
        private long time;
        private boolean isEnd;
        private String bookName;
        private Runnable backListener;
        MediaTricks bgPlayer;
        private GotoLocalBookListener listener;

        public void init() {
            Log.d(TAG, "handle wait download ... init ...");
        }

        public UnReadyBookDownloadTask setBackListener(Runnable backListener) {
            this.backListener = backListener;
            return this;
        }

        public UnReadyBookDownloadTask setListener(GotoLocalBookListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Stops the theme and sets isEnd, after which check() returns at once. It clears only the
         * cartoon progress registration.
         */
        public void end() {
            if (bgPlayer != null && bgPlayer.isPlaying()) {
                bgPlayer.stop();
            }
            this.isEnd = true;

            CartoonManager.getInstance().regCartoonProgress(null);
        }

        /**
         * Resets the end flag, the wait-error count and lastProgress, and restarts
         * TaskDelayManager. When offline with a backListener set, it marks the task ended and runs
         * the listener without starting music; without a listener it continues even offline. Any
         * exception while starting the player is logged, and the method still returns this.
         */
        public UnReadyBookDownloadTask begin(String bookName) {
            this.bookName = bookName;
            isEnd = false;
            TaskCenter.use().setWaitErrorCount(0);
            // -1 differs from any real progress value, so the first report counts as a change in
            // tipProgress and resets the wait-error count.
            lastProgress = -1;
            TaskDelayManager.use().begin();
            Log.d(TAG, "clear data ... and will check net ...");
            if (!NetTricks.use().isNetWork(Task.engine().getContext())) {
                Log.d(TAG, "net is wrong ...");
                if (backListener != null) {
                    Log.e(TAG, "net is wrong ... will exit ... ");
                    isEnd = true;
                    backListener.run();
                    return this;
                }
            }

            Log.d(TAG, "net is ok...");

            try {
                Log.d(TAG, "will init bgPalyer...");

                // The previous player is released before a new one is created, so calling begin
                // twice leaves no second player running.
                if (bgPlayer != null) {
                    bgPlayer.release();
                }

                CartoonBookFragment.pauseBook();

                bgPlayer = MediaTricks.initOnce(Task.engine().getContext());

                bgPlayer.setVolume(0.3f);
                Log.d(TAG, "will play dooba song...");

                startPlayerInner("l_download_bg_theme.mp3");

                Log.d(TAG, "will stop ... will play dooba song...");

                // While a cartoon is playing, any ring is stopped and the first spoken tip is
                // pushed back.
                if (TaskCenter.use().getTaskStatus() == TaskStatus.play_cartoon) {
                    time = System.currentTimeMillis() + 5 * 1000;
                    RingManager.getInstance().stopForce();
                }

            } catch (Exception e) {
                Log.e(TAG, "begin has error..." + e);
                e.printStackTrace();
            }

            return this;
        }

        /**
         * Loads the asset and sets volume 0.3 both before and after start. If loading throws
         * IOException, nothing plays and the error is logged. With no player, it only logs the
         * file name.
         */
        private void startPlayerInner(final String fileName) {
            if (bgPlayer != null) {
                try {
                    Log.d(TAG, "now will play dooba song ... " + fileName);

                    AssetFileDescriptor afd = Task.engine().getContext().getAssets().
                            openFd(fileName);

                    bgPlayer.setResource(afd);
                    // replay the background theme each time it ends
                    bgPlayer.regEndListener(new MediaTricks.OnEnd() {
                        @Override
                        public void onEnd() {
                            startPlayerInner(fileName);
                        }
                    });

                    bgPlayer.setVolume(0.3f);
                    bgPlayer.start(fileName);
                    bgPlayer.setVolume(0.3f);
                    bgPlayer.play(fileName);
                } catch (IOException e) {
                    Log.e(TAG, "play dooba song has error ..." + e);
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "startPlayerInner name:" + fileName);
            }
        }

        private int lastProgress = 0;

        @Override
        public void progress(String name, int progress, int max) {
            if (bookName != null && bookName.equals(name)) {
                TaskDelayManager.use().begin();

                if (progress < 0) {
                    if (backListener != null) {
                        backListener.run();
                    }
                } else {
                    if (TaskCenter.use().getTaskStatus() == TaskStatus.play_cartoon) {
                        tipProgress(progress, 5, bookName);
                    } else {
                        if (bgPlayer != null && bgPlayer.isPlaying()) {
                            bgPlayer.stop();
                        }
                    }
                }
            } else {
                DocImage.ld("book is not right bookName:" + bookName + ";book:" + name);
            }
        }

        /**
         * Does nothing after end(). In card mode it checks CartoonBookManager. In the other mode
         * it checks LocalResManager, sets the download progress to 100 and navigates. end() runs
         * before navigation so the music is stopped and later checks are ignored. If the book is
         * missing, the last known progress is repeated with a 15 s gap, but only once progress is
         * above 0.
         */
        public UnReadyBookDownloadTask check(String name) {
            Log.d(TAG, "handle wait download ...... name: " + name);
            if (this.isEnd) {
                Log.d(TAG, "UnReadyBookDownloadTask check ... isEnd ...");
                return this;
            }
            try {
                if (TaskCenter.use().getIsReadCard()) {
                    CartoonManager.getInstance().regDownCardOnProgress(this);
                    if (CartoonBookManager.isBookExist(name)) {
                        end();
                        gotoLocalBook(name);
                    }
                } else {
                    CartoonManager.getInstance().regCartoonProgress(this);
                    if (checkLocalBook(name)) {
                        end();
                        Log.d(TAG, "find local book:" + name);
                        StatuDispose.setDownLoadProgress(100, name);
                        gotoLocalBook(name);
                    } else {
                        Log.d(TAG, "UnReadyBookDownloadTask check ... wait download ...");
                        if (lastProgress > 0) {
                            tipProgress(lastProgress, 15, name);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                DocSys.logError("handleWhileUnDownloadLocalBook error:" + e);
            }
            return this;
        }

        /**
         * Resets the wait-error count only when the value changed, so a stalled download reporting
         * the same number keeps its count. Speaks at most once per gap seconds: with gap 15 and
         * the last tip at 100 s, a call at 110 s stays silent. TaskCenter's progress is updated on
         * every call.
         */
        private void tipProgress(int current, int gap, String name) {
            if (current != lastProgress) {
                TaskCenter.use().setWaitErrorCount(0);
            }
            lastProgress = current;
            if (System.currentTimeMillis() - time > gap * 1000) {
                time = System.currentTimeMillis();

                Ring.L_UPDATE_PROGRESS.setIndex(current);
                RingManager.getInstance().playRing(Ring.L_UPDATE_PROGRESS);
                DocSys.logS("下载进度：" + current);
            }
            TaskCenter.use().setProgress(current, name);
        }

        private void gotoLocalBook(String name) {
            Log.d(TAG, "gotoLocalBook bookName:" + name);
            if (listener != null) {
                listener.clickOfflineCartoonBook(name);
            } else {
                Log.e(TAG, "gotoLocalBook ...GotoLocalBookListener is null.....");
            }
        }

        private boolean checkLocalBook(String name) {
            Log.d(TAG, "checkLocalBook:" + name);
            return LocalResManager.getInstance().checkBookIsAlready(name);
        }

        public interface GotoLocalBookListener {
            void clickOfflineCartoonBook(String name);
        }
    }

    /**
     * isReadFinish works as a small state machine: -1 means idle, 0 means a tip has started but no
     * time has been stamped yet, and a positive value is the millisecond time the wait began. Only
     * the idle state lets a check look for the book.
     */
    public static class UnReadBookDownloadTask {
        private Runnable backListener;
        private long isReadFinish = READ_IS_NOT_BEGIN;
        private static int curTipsCount = -1;

        private static final long READ_IS_NOT_BEGIN = -1;  //未开始读
        private static final long READ_NEED_INIT = 0;   //需要初始化，下次检查时将设置成当前的ms，表示读取开始。

        private GotoLocalBookListener listener;

        public void init() {
            Log.d(TAG, "handle wait download ... init ...");
            curTipsCount = -1;
            setReadFinish(READ_IS_NOT_BEGIN);
        }

        /**
         * The accessors are synchronized because the value is changed both by check calls and by
         * the delayed reset that readTips schedules on the UI thread.
         */
        synchronized private void setReadFinish(long isReadFinish) {
            Log.d(TAG, "seadFinish :" + isReadFinish);
            this.isReadFinish = isReadFinish;
        }

        synchronized private long getIsReadFinish() {
            return isReadFinish;
        }

        public UnReadBookDownloadTask setBackListener(Runnable backListener) {
            this.backListener = backListener;
            return this;
        }

        public UnReadBookDownloadTask setListener(GotoLocalBookListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Example: a tip starts (state 0). A check at 2 s stamps 2000, and a check at 33 s sees 31
         * s > 30 s, so it sets the state back to 0 and runs backListener. While the state is not
         * idle, the method returns without looking for the book.
         */
        public UnReadBookDownloadTask handleWhileUnDownloadLocalBook(String name) {
            Log.d(TAG, "handle wait download ...... name: " + name);

            if (getIsReadFinish() != READ_IS_NOT_BEGIN) {

                if (getIsReadFinish() == READ_NEED_INIT) {
                    //設置當前是開始讀的狀態了
                    setReadFinish(System.currentTimeMillis());
                }

                //30秒，强制恢复
                if (System.currentTimeMillis() - getIsReadFinish() > 30 * 1000) {
                    setReadFinish(READ_NEED_INIT);
                    if (backListener != null) {
                        backListener.run();
                    }
                    Log.d(TAG, "handle wait download ... will back ... ");
                } else {
                    Log.d(TAG, "handleWhileUnDownloadLocalBook... read is not finish....");
                }
                return this;
            } else {
                Log.d(TAG, "handleWhileUnDownloadLocalBook isReadFinish is:" + getIsReadFinish());
            }

            try {
                if (checkLocalBook(name)) {
                    Log.d(TAG, "find local book:" + name);
                    // Navigation runs with the state non-idle, so any check that arrives during
                    // the listener call returns early; afterwards the state returns to idle.
                    setReadFinish(READ_NEED_INIT);
                    gotoLocalBook(name);
                    setReadFinish(READ_IS_NOT_BEGIN);
                } else {
                    readTips();
                }
            } catch (Exception e) {
                e.printStackTrace();
                DocSys.logError("handleWhileUnDownloadLocalBook error:" + e);
            }
            return this;
        }

        private Ring getReadTip() {
            return Ring.L_READ_LOADING;
        }

        /**
         * Sets the state to 0 before the ring starts. The state goes back to idle only 3 s after
         * the ring ends, so the next check for the book comes at least ring length plus 3 s later.
         */
        private void readTips() {
            setReadFinish(READ_NEED_INIT);
            Ring ring = getReadTip();
            Log.d(TAG, "readTips : " + ring);
            RingManager.getInstance().playRing(ring, new MediaTricks.OnEnd() {
                @Override
                public void onEnd() {
                    Task.engine().runUIThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            setReadFinish(READ_IS_NOT_BEGIN);
                        }
                    }, 3000);
                }
            });
        }

        private void gotoLocalBook(String name) {
            Log.d(TAG, "gotoLocalBook bookName:" + name);
            if (listener != null) {
                listener.clickOfflineCartoonBook(name);
            } else {
                Log.e(TAG, "gotoLocalBook ...GotoLocalBookListener is null.....");
            }
        }

        /**
         * Unlike UnReadyBookDownloadTask in non-card mode, this task checks CartoonBookManager
         * rather than LocalResManager.
         */
        private boolean checkLocalBook(String name) {
            Log.d(TAG, "checkLocalBook:" + name);
            return CartoonBookManager.isBookExist(name);
        }

        public interface GotoLocalBookListener {
            void clickOfflineCartoonBook(String name);
        }
    }

    /**
     * All counters and timing fields except the listeners and check_big_count are static, so every
     * instance shares one count, clock and interval. init() affects all instances.
     */
    public static class CountAndCheckTask {
        private static final int MAX_CHECK_COUT = 6;
        private static boolean useCheckCount = true;
        private static long DUR_TIME_IN_MS = 5 * 1000;
        private Runnable backListener;
        /**
         * A value of 0 makes the next call run a check at once, whatever the interval.
         */
        private static long lastTimeMS;
        private static int curCheckCount;
        private int check_big_count = 0;

        private CheckMode checkListener;

        /**
         * check_book resets the count and clock, the 5 s interval and the count limit.
         * check_reading switches to a 500 ms interval with no limit and leaves curCheckCount as it
         * was.
         */
        public CountAndCheckTask init(CameraFragment.HandleMode handleMode) {
            if (CameraFragment.HandleMode.check_book == handleMode) {
                DUR_TIME_IN_MS = 5 * 1000;
                curCheckCount = 0;
                lastTimeMS = 0;
                useCheckCount = true;
            } else if (CameraFragment.HandleMode.check_reading == handleMode) {
                DUR_TIME_IN_MS = 500;
                useCheckCount = false;
                lastTimeMS = 0;
            } else {
                // Any other mode, including null, gets the same settings as check_book.
                DUR_TIME_IN_MS = 5 * 1000;
                curCheckCount = 0;
                lastTimeMS = 0;
                useCheckCount = true;
            }
            return this;
        }

        /**
         * Example in check_book: frames may arrive every few milliseconds, but only one per 5 s
         * reaches changeTimeGone. When that returns false, frame index 30 is uploaded,
         * backListener runs and nothing else happens. In every other case, check_reading_local
         * stops here, and otherwise isUpdate decides whether the frames go to checkListener, even
         * between timed checks.
         */
        public CountAndCheckTask handleTaskWhenTimeGone(Mat mat, Mat grayMat, OnlineCoverHandle handle, CameraFragment.HandleMode mode, boolean isUpdate) {
            long curDur = System.currentTimeMillis() - lastTimeMS;
            Log.d(TAG, "handleTaskWhenTimeGone..." + "curDur:" + curDur + ";lastTimeMS:" + lastTimeMS);
            if (curDur >= DUR_TIME_IN_MS || lastTimeMS <= 0) {
                lastTimeMS = System.currentTimeMillis();
                if (!changeTimeGone(mat, grayMat, handle)) {
                    saveImageToLocal(mat, 30, handle);

                    if (backListener != null) {
                        backListener.run();
                    } else {

                        Log.e(TAG, "handleTaskWhenTimeGone ... backlistener is null ...");

                    }
                    return this;
                }
            }

            if (mode == CameraFragment.HandleMode.check_reading_local) {
                Log.d(TAG, "handleTaskWhenTimeGone : now change check_reading_local ...");
                return this;
            }

            if (isUpdate) {
                Log.d(TAG, "handleTaskWhenTimeGone : goto saveImageFromCameraLocal ......");
                saveImageFromCameraLocal(mat, grayMat);
            }
            return this;
        }

        private void saveImageFromCameraLocal(Mat mat, Mat grayMat) {
            if (checkListener != null) {
                checkListener.handle(mat, grayMat);
            } else {
                Log.e(TAG, "saveImageFromCameraLocal 's checkListener is null.....");
            }
        }

        public CountAndCheckTask setCheckListener(CheckMode checkListener) {
            this.checkListener = checkListener;
            return this;
        }

        public CountAndCheckTask setBackListener(Runnable backListener) {
            this.backListener = backListener;
            return this;
        }

        /**
         * Trace in check_book from count 0: checks at 0, 5, 10, 15, 20 and 25 s raise the count to
         * 6. The check at 30 s then returns false, so the book search gives up after about 30 s.
         * Count 1 uploads frame 5, and count 3 plays the failure ring and reports ERP_COVER15. In
         * check_reading the limit is off, and because init leaves the count unchanged, each of
         * these steps fires at most once until another mode resets it.
         */
        private boolean changeTimeGone(Mat mat, Mat grayMat, OnlineCoverHandle handle) {
            if (curCheckCount >= MAX_CHECK_COUT && useCheckCount) {
                Log.d(TAG, "changeTimeGone :: checkbook : 没有找到绘本，返回主界面。 " + "  curCheckCount==" + curCheckCount);
                return false;
            }

            Log.d(TAG, "changeTimeGone :: checkbook : curCheckCount==else==" + curCheckCount);
            if (curCheckCount == 1) {
                saveImageToLocal(mat, 5, handle);
            } else if (curCheckCount == 2) {

                Log.d(TAG, "changeTimeGone :: checkbook : curCheckCount==1");

            } else if (curCheckCount == 3) {
                Ring.L_READ_SHIBAI.random();

                RingManager.getInstance().playRing(Ring.L_READ_SHIBAI);

                StatuDispose.setReadBookStatusCllBack(ReadBookCode.ERP_COVER15);

                ContentManager.isSettingMaxWidth = true;
                // The clone keeps the warp and the before/after saves off the caller's Mat, which
                // is uploaded unwarped right after.
                Mat temp = mat.clone();

                ImageHandle.saveImage(temp,ReadBookOption.getAppFilePath(Task.engine().getContext(),"resize") + "autoCorrectzhiqian");

                if (handle != null) {
                    handle.wrap(grayMat, temp);
                    ImageHandle.saveImage(temp,ReadBookOption.getAppFilePath(Task.engine().getContext(),"resize") +"autoCorrectWrapzhihou");
                }

                saveImageToLocal(mat, 15, handle);
            }

            curCheckCount++;
            lastTimeMS = System.currentTimeMillis();
            return true;
        }


        public interface CheckMode {
            void handle(Mat mat, Mat grayMat);
        }
    }

    /**
     * isCheckReadingGoing is set true once a search is sent. It is reset by init and by the
     * listener that init registers.
     */
    public static class CheckImageOnlineTask {

        private boolean isCheckReadingGoing = false;
        NetworkResultListener networkResultListener;

        synchronized public void setCheckReadingGoing(boolean isCheckReadingGoing) {
            this.isCheckReadingGoing = isCheckReadingGoing;
        }

        public void regNetworkResultListener(NetworkResultListener listener) {
            this.networkResultListener = listener;
        }

        public void init() {
            setCheckReadingGoing(false);

            regNetworkResultListener(new NetworkResultListener() {
                @Override
                public void onNetworkResult() {
                    setCheckReadingGoing(false);
                    Log.d(TAG, "check refreshed-------");
                }
            });
        }

        /**
         * When offline, nothing is sent and onHttp.taskFail is called at once with
         * Task.ERROR_NETWORK; the flag is left unchanged. Base64.DEFAULT wraps the encoded text
         * with line breaks.
         */
        public void checkImageOnline(boolean isVoice, byte[] bytes, String path, int pageID,
                                     Context context, Task.OnHttp<SearchBookResult> onHttp) {
            if (NetTricks.use().isNetWork(context)) {

                Log.d(TAG, "check page ; isNetwork ...,will search img online ...");

                searchCartoonByPictrue(isVoice, Base64.encodeToString(bytes, Base64.DEFAULT), path, pageID, onHttp);
                setCheckReadingGoing(true);
            } else {
                Log.d(TAG, "checkImageOnline" + "没有网络....");
                onHttp.taskFail("no network", Task.ERROR_NETWORK, "请连接网络");
            }
        }

        /**
         * The path argument arrives here as bookname, and the fourth argument to searchBookOnline
         * is always 0.
         */
        private void searchCartoonByPictrue(boolean isVoice, String base64, String bookname, int pageID, Task.OnHttp<SearchBookResult> onHttp) {
            Task.getContentManager().searchBookOnline(isVoice, base64, bookname, 0, pageID, onHttp);
        }

        public interface NetworkResultListener {
            void onNetworkResult();
        }
    }
}
