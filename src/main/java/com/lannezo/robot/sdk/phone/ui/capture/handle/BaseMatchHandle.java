/*
 * Matches a camera frame against a locally loaded cover feature library through native ImageHandle
 * calls and reports hits to a CVResult. loadFea creates the native object once per FeaCtrl, then
 * loadFeadInner loads the index and feature file. handleCover extracts features and
 * handleCoverPostGetFea searches and verifies them. hanldeResult then applies the online retry
 * counter and uploads the matched frame. The FeaCtrl's native handle is shared state: unLoad
 * destroys it and sets it to 0, and each search step checks for 0 before calling native code.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.biz.LogManager;
import com.lannezo.robot.sdk.app.debug.DocImage;
import com.lannezo.robot.sdk.app.utils.cartoon.IndexSearch;
import com.lannezo.robot.sdk.app.utils.cartoon.LocalSearchResult;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.FileTricks;
import com.lannezo.robot.sdk.phone.core.utils.JsonTricks;
import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.sdk.phone.core.utils.NetTricks;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.ImageHandleCfg;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;

public class BaseMatchHandle {
    private static final String TAG = "BaseMatchHandle";
    /**
     * Holds the last value returned by native feature extraction; after the search it is only
     * written to the log.
     */
    private long feaData;
    /**
     * Static, so it is shared by every instance; start() and log() reset it to time the gap
     * between log entries.
     */
    protected static long startTime;
    protected CVResult cvResult;
    protected int count = 0;
    SeriesBookFiller mSeriesBookFiller;
    private PreHandler preHandler;
    //-1 没有检测，0 没有查到,1 查询到
    int noMatch = 0;
    int match = 1;
    int normal = -1;

    protected long lastTime = 0;

    /**
     * Set unconditionally by loadFea, but by loadFeadInner only while still null. Every search
     * step reads the native handle from it.
     */
    public FeaCtrl feaCtrl;
    private String imgLibVersion;
    /**
     * The new FeaCtrl has fresh indexes and handleImageObj 0, so the first loadFea on it creates
     * the native object.
     */
    public static FeaCtrl makeFeaCtrl(Context context, String fea, String fead, String tag) {
        FeaCtrl feaCtrl = new FeaCtrl();
        feaCtrl.searchIndex = new IndexSearch();
        feaCtrl.contentSearchIndex = new IndexSearch();
        feaCtrl.feaFile = fea;
        feaCtrl.context = context;
        feaCtrl.feadFile = fead;
        feaCtrl.tag = tag;
        return feaCtrl;
    }

    public BaseMatchHandle(CVResult r) {
        this.cvResult = r;
    }

    /**
     * The native object is created only when handleImageObj is 0, so later calls with the same
     * FeaCtrl reuse it. Returns false if creation yields 0 or the index or feature library fails
     * to load. An empty cover or page config ends the process, through a dialog when the camera
     * activity is available.
     */
    protected boolean loadFea(FeaCtrl feaCtrl, boolean isCover) {
        this.feaCtrl = feaCtrl;
        if (feaCtrl.handleImageObj == 0) {

            String coverCfg = createCfg(true);
            String pageCfg = createCfg(false);
            //config为空时无法加载
            if (TextUtils.isEmpty(coverCfg)||TextUtils.isEmpty(pageCfg)){
                if (TaskCenter.use().getCameraFragment()!=null&&TaskCenter.use().getCameraFragment().getActivity()!=null){
                    // The dialog has to be shown on the UI thread; the process exits only after
                    // the user clicks it.
                    Task.engine().runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Msg.w(TaskCenter.use().getCameraFragment().getActivity(), "请退出app重试","资源异常", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    System.exit(0);
                                }
                            });
                        }
                    });

                }else {
                    System.exit(0);
                }
                return false;
            }
            feaCtrl.handleImageObj = ImageHandle.nativeCreateObj(pageCfg, coverCfg, feaCtrl.context);
            FileTricks.delFile(ImageHandle.lannezo_temp);
            Log.d(TAG,"feaCtrl.handleImageObj=="+feaCtrl.handleImageObj);
            if (feaCtrl.handleImageObj == 0) {
                return false;
            }
            ImageHandle.nativeGetLog(feaCtrl.handleImageObj);
        }
        return loadFeadInner(feaCtrl, isCover);
    }


    /**
     * isCover selects which index is initialised from feadFile, and the same flag is passed to
     * loadFeaLib as its isOnline argument. Success needs a loaded index and a feature count of at
     * least 0, so a missing feature file (count -1) fails.
     */
    public boolean loadFeadInner(FeaCtrl feaCtrl, boolean isCover) {
        if (this.feaCtrl == null) {
            this.feaCtrl = feaCtrl;
        }
        boolean indexLoaded = false;
        if (isCover) {
            indexLoaded = feaCtrl.searchIndex.init(feaCtrl.feadFile);
        } else {
            indexLoaded = feaCtrl.contentSearchIndex.init(feaCtrl.feadFile);
        }
        msg("searchIndex : " + JsonTricks.getSimpleString(feaCtrl.searchIndex) + "\r\ncontentSearchIndex : "
                + JsonTricks.getSimpleString(feaCtrl.contentSearchIndex), "loadFeadInner");
        msg(isCover ? "handleCoverfeaCtrl.handleImageObj " + feaCtrl.handleImageObj + " feaFile " + feaCtrl.feaFile + " feadFile " + feaCtrl.feadFile : "handleContent", "BaseMatchHandle");
        long feaCount = loadFeaLib(feaCtrl.handleImageObj, feaCtrl.feaFile, isCover);
        msg(isCover ? "handleCover feaCtrl.handleImageObj " + feaCtrl.handleImageObj + " 载入特征库成功, 特征数" + feaCount + ";索引装载:" + indexLoaded : "handleContent", "BaseMatchHandle");
        return feaCount >= 0 && indexLoaded;
    }

    /**
     * Setting the handle to 0 makes later handleCover calls return noMatch instead of reaching the
     * destroyed object. A second call does nothing.
     */
    protected void unLoad() {
        if (feaCtrl == null) {
            msg("unLoad失败, feaCtrl:" + feaCtrl, "BaseMatchHandle");
            return;
        }
        if (feaCtrl.handleImageObj != 0) {
            msg("feaCtrl unLoad", "unLoad");
            ImageHandle.nativeDestroyObj(feaCtrl.handleImageObj);
            feaCtrl.handleImageObj = 0;
            msg("feaCtrl unLoad", "unLoad");
        }
    }

    /**
     * beginTime == handleImage开始的时间
     * @param categoryImage
     * @param origin
     * @param beginTime
     * @return
     */
    protected int handleCover(Mat categoryImage, Mat origin, long beginTime, boolean isOnline) {

        //联网状态下本地多次没有查到，联网查询
        if (NetTricks.use().isNetWork(Task.engine().getContext())&&localFengmianCount>2){
            // When online and more than two local misses have been counted, the counter is cleared
            // and this frame is left to the online query. Because the counter starts at 3, the
            // first online call always takes this path.
            localFengmianCount = 0;
            return noMatch;
        }

        DocImage.ld("handleCover"+isOnline);
        if (feaCtrl == null) {
            msg("handleCover 失败, feaCtrl:" + feaCtrl, "BaseMatchHandle");
            return noMatch;
        }

        long extractBegin = System.currentTimeMillis();
        // An objId of 0 means the library was never loaded or has already been unloaded.
        long objId = feaCtrl.handleImageObj;

        if (objId == 0) {
            msg("error objId", "handleChangeBook");
            return noMatch;
        }
        msg(" nativeCheckImgForFea " + objId + "   " + origin.getNativeObjAddr(), "handleCover");
        // Any exception from native extraction is treated as no match.
        try {
            feaData = ImageHandle.nativeCheckImgForFea(objId, categoryImage.getNativeObjAddr(), origin.getNativeObjAddr(), false, true, isOnline,isOnline);
        }catch (Exception e){
            //异常捕获
            return noMatch;
        }
        msg(" not handle book : " + objId + " feaData " + feaData, "handleCover");
        return  handleCoverPostGetFea(origin, beginTime, extractBegin,isOnline);
    }

    /**
     * Counts low-score local cover hits while online. It starts at 3 and is reset to 0 on a match,
     * on a rejected filler book, or once it passes 2.
     */
    public int localFengmianCount = 3;
    /**
     * nativeCheckImg returns flat index/score pairs, and the first pair decides the book. A match
     * needs both a positive native verification and a score above the engine's cover score.
     */
    protected int handleCoverPostGetFea(Mat origin, long beginTime, long extractBegin, boolean isOnline) {
        DocImage.ld("handleCoverPostGetFea"+isOnline);
        long xunFeiFeaEnd = System.currentTimeMillis();
        long objId = feaCtrl.handleImageObj;
        if (objId == 0) {
            msg("error tag:" + feaCtrl.tag, "handleCoverPostGetFea");
            return noMatch;
        }
        msg("checkSearch ,obgId：..." + objId, "handleCoverPostGetFea");
        int[] rs = ImageHandle.nativeCheckImg(objId, false, true, "fengmain.png",isOnline);
        msg("checkSearch ,rs =", "handleCoverPostGetFea");
        long searchEnd = System.currentTimeMillis();
        // Fewer than two entries means no candidate was found.
        if (rs != null && rs.length >= 2) {
            int score = rs[1];
            String bookName = "notFindBook";
            int bookIndex = rs[0];
            List<SearchBookResult.ResultsBean> mistakeCoverResultsBean = null;
            // A score of 0 or below keeps notFindBook, so verification is skipped and the result
            // is noMatch.
            if (score > 0) {
                bookName = feaCtrl.searchIndex.getBookNameByIndex(bookIndex);
                mistakeCoverResultsBean = traverse(rs, bookName, score);
            }
            long verifyEnd = System.currentTimeMillis();
            // Verification runs only when a book name was resolved; otherwise verifyResult is -1
            // and the cover cannot match.
            long verifyResult = "notFindBook".equals(bookName) ? -1 : ImageHandle.nativeVerifyCheck(objId, 0);
            String msg = "count:" + count + "order:1;检测到匹配" + rs.length / 2 + "图片，是" + bookName + "，匹配分数为:" + score + "分,是否可信:" + verifyResult + ";总耗时：" + (System.currentTimeMillis() - extractBegin) + " ms；提取耗时：" + (xunFeiFeaEnd - extractBegin) + "ms;搜索耗时：" + (searchEnd - xunFeiFeaEnd) + "ms;验证耗时:" + (verifyEnd - searchEnd) + "ms;显示耗时:" + (System.currentTimeMillis() - verifyEnd) + "ms;pre:" + (xunFeiFeaEnd - beginTime) + "ms";
            msg(msg, "handleChangeBook");
            DocImage.la(msg);
            msg("r:" + verifyResult + ";score:" + score, "handleImage");

            if (verifyResult > 0 && score > Task.engine().getCoverScore() ) {
                return hanldeResult(origin, bookName, mistakeCoverResultsBean ,beginTime, score);
            }
        } else {
            String msg = "count:" + count + "order:"+ feaCtrl + ";未检测到图片，耗时：" + (System.currentTimeMillis() - extractBegin) + " ms";
            msg(msg, "handleChangeBook");
            DocImage.la(msg);
        }
        log("fea" + feaData);
        return noMatch;
    }

    /**
     * Builds the candidate list passed to CVResult. With several pairs and a first score above the
     * threshold, it keeps every pair scoring within 8 of the first, including the first pair
     * itself. Example with a threshold below 60: rs = {5,60, 7,52, 9,51} keeps index 5 (60) and
     * index 7 (52 > 51), but not index 9 (51 is not > 51).
     */
    List<SearchBookResult.ResultsBean> traverse(int[] rs, String bookName, int score) {
        List<SearchBookResult.ResultsBean> list = new ArrayList<SearchBookResult.ResultsBean>();
        if (rs.length > 2 && rs[1] > Task.engine().getCoverScore()) {
            for (int i = 0; i < rs.length; i++) {
                if (i % 2 == 0) {
                    if (rs[i + 1] > rs[1] - 9) {
                        SearchBookResult.ResultsBean sBean = new SearchBookResult.ResultsBean();
                        sBean.setScore(rs[i + 1]);
                        sBean.setInfo(feaCtrl.searchIndex.getBookNameByIndex(rs[i]));
                        list.add(sBean);
                    }
                }
            }
        } else {
            // A single pair above the threshold yields just the already resolved book; otherwise
            // the list stays empty.
            if (rs[1] > Task.engine().getCoverScore()) {
                SearchBookResult.ResultsBean sBean = new SearchBookResult.ResultsBean();
                sBean.setScore(score);
                sBean.setInfo(bookName);
                list.add(sBean);
            }
        }
        return list;
    }

    private void hanldeResultForFail(long beginTime, int score, String rsBookName, String tag) {
        if (TextUtils.isEmpty(imgLibVersion)) {
            imgLibVersion = ImageHandle.nativeGetVersion();
        }
        Log.d(TAG, "will update fail img to server ..." + rsBookName);
        CameraHelper.uploadCheckFailImage2(ReadBookOption.getAppFilePath(Task.engine().getContext())+"failFmImg/"+System.currentTimeMillis()+".jpg",
                score, tag, rsBookName, 1, LogManager.CheckMode.local_check_fengmian, imgLibVersion,beginTime);
    }

    /**
     * Restarts the shared timer and marks the start of a camera check in the debug log.
     */
    public static void start() {
        startTime = System.currentTimeMillis();
        DocImage.lfm("---------------->>>startCameraCheck");
    }

    /**
     * Each entry shows the milliseconds since the previous start() or log() call, then restarts
     * the timer.
     */
    public static void log(String msg) {
        DocImage.lfm("post:" + (System.currentTimeMillis() - startTime) + "ms...||" + msg);
        startTime = System.currentTimeMillis();
    }

    /**
     * Final decision on a verified cover. An empty book name gives noMatch. While online, filler
     * books and low scores are handled first; otherwise the candidates go to cvResult, the frame
     * is uploaded, the counter is cleared and match is returned.
     */
    protected int hanldeResult(Mat origin, final String lastBook, List<SearchBookResult.ResultsBean> mistakeCoverResultsBean, long beginTime, int score) {
        if (mSeriesBookFiller == null) {
            mSeriesBookFiller = new SeriesBookFiller();
        }
        msg("hanldeResult done", "handleImage");
        String bookName = lastBook;

        if (preHandler != null) {
            bookName = preHandler.preHandleResult(lastBook, beginTime, feaCtrl.tag);
        }
        if (TextUtils.isEmpty(bookName)) {
            Log.d(TAG, "last book 's name is null... maybe book is in filler ...");
            return noMatch;
        }
        if (NetTricks.use().isNetWork(Task.engine().getContext())){
            //联网状态
            if (mSeriesBookFiller.isFiller(bookName)&&feaCtrl.tag.equals(FMMode.my.name())){
                localFengmianCount = 0;
                return noMatch;
            }
            //计算次数
            if (score < 40){
                //本地封面没有查到（分数低），等待联网查询回来
                localFengmianCount += 1;
                // Example: three online frames scoring under 40 raise the counter to 1, 2 and then
                // 3. The first two return normal so checking continues; the third clears the
                // counter and returns noMatch.
                if (localFengmianCount>2){
                    localFengmianCount = 0;
                    return noMatch;
                }
                //需要继续查询这本书
                return normal;
            }

        }
        Log.d(TAG, "bookName:" + bookName
                + ";lastTime:" + lastTime
                + " get tag "+ feaCtrl.tag);
        log("post time for result ..." + (System.currentTimeMillis() - startTime) + "ms...handleTime:" + (System.currentTimeMillis() - beginTime) + "ms;tag:"+ feaCtrl.tag+";book:" + bookName);
        DocImage.limg("type:checkFengmianLog;book:" + bookName + ";pageName:" + bookName + ";score:" + score + " get tag "+ feaCtrl.tag);
        // Without a CVResult, match is still returned, but nothing is delivered or uploaded.
        if (cvResult != null) {
            log(" photo and upload this img .. this book is " + bookName);
            cvResult.handleResult(mistakeCoverResultsBean);
            // The frame is saved to a file first because the upload call takes a path.
            String tempImage= ReadBookOption.getAppFilePath(Task.engine().getContext())+"tempImage";
            ImageHandle.saveImage(origin,tempImage);
            if (TextUtils.isEmpty(imgLibVersion)) {
                imgLibVersion = ImageHandle.nativeGetVersion();
            }
            CameraHelper.uploadCheckSuccImage2(tempImage, score, bookName, 0, LogManager.CheckMode.local_check_fengmian, imgLibVersion,ImageHandle.HandleImageObj);
        }
        localFengmianCount = 0;
        return match;
    }

    /**
     * Returns the cover or page config string from ImageHandleCfg; loadFea treats an empty result
     * as fatal.
     */
    private String createCfg(boolean isCover) {
        String config;
        if (isCover) {
            config = ImageHandleCfg.print(true);
        } else {
            config = ImageHandleCfg.print(false);
        }
        return config;
    }

    /**
     * Returns the native feature count, or -1 when the object is 0, the file is missing or loading
     * throws. If loading throws, the file is also deleted from disk.
     */
    protected long loadFeaLib(long objId, String feaFile, boolean isOnline) {
        File file = new File(feaFile);
        long feaCount = -1;
        if (objId == 0) {
            msg("对象未创建。。。" + objId + ";path:" + feaFile, "loadFeaLib");
            return -1;
        }
        if (!file.exists()) {
            msg("文件不存在：" + feaFile, "loadFeaLib");
            return -1;
        }
        try {
            feaCount = ImageHandle.nativeLoadFeatures(objId, feaFile, isOnline);
        } catch (Exception e) {
            e.printStackTrace();
            msg("load fealib :" + feaFile + " fail ... will del file ...", "loadFeaLib");
            file.delete();
        }
        return feaCount;
    }

    protected void msg(final String msg, final String key) {
        DocImage.lfm(key + ":" + msg);
    }


    /**
     * Cover modes; hanldeResult compares feaCtrl.tag with my.name().
     */
    public enum FMMode {
        all, my, last
    }


    /**
     * Describes one feature library: its feature and index files, both search indexes, and the
     * native handle, which is 0 until created.
     */
    public static class FeaCtrl {
        public IndexSearch searchIndex = new IndexSearch();
        public IndexSearch contentSearchIndex = new IndexSearch();
        public Context context;
        public String feaFile;
        public String tag;
        public String feadFile;
        public long handleImageObj = 0;
    }

    public interface CVResult {
        void handleResult(final String bookName);

        void handleResult(List<SearchBookResult.ResultsBean> mistakeCoverResultsBean);
    }

    /**
     * Returns the book name to report; an empty result turns the match into noMatch.
     */
    public interface PreHandler {
        String preHandleResult(String lastBook, long beginTime, String tag);
    }

    public interface CVChangeResult {
        void handleResult(String bookName, double score);

        void handleResult(List<SearchBookResult.ResultsBean> mistakeCoverResultsBean, double ratio);
    }

    public interface CVContentResult {
        void handleResult(final LocalSearchResult result, final Mat feaDImage, final Mat img, boolean isSafe);
    }

}
