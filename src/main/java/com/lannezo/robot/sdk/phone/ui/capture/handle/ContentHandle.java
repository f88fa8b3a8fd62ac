/*
 * Matches camera frames of a picture book against a feature library held by a native ImageHandle
 * object, and can fall back to an online image search. init and loadFea build or reuse a FeaCtrl
 * whose handleImageObj is the native object, then load an index file and a feature file into it.
 * Later calls read contentHandleFeaCtrl and return early or fail while that object is 0.
 * handleContent reports page matches to cvContentResult, while handleChangeBook matches covers and
 * may call checkOnline, which posts the frame and retries with growing timeouts.
 * isNetworkSearching and isChangeMatchBook are written both on frame paths and in HTTP callbacks.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.debug.DocImage;
import com.lannezo.robot.sdk.app.utils.MatUtils;
import com.lannezo.robot.sdk.app.utils.cartoon.LocalFeatureCfg;
import com.lannezo.robot.sdk.app.utils.cartoon.LocalSearchResult;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.FileTricks;
import com.lannezo.robot.sdk.phone.core.utils.JsonTricks;
import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.sdk.phone.core.utils.NetTricks;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.cartoonbook.CartoonManager;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.ImageHandleCfg;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.opencv.core.Mat;

public class ContentHandle extends BaseChecker implements ContentChecker {
    private final String checkPath;
    private final String checkOriPath;
    /**
     * Refreshed on each checkAndSaveImg from whether the file at checkPath exists; isNeedOri is
     * refreshed only when that file exists, so otherwise it keeps its last value.
     */
    private boolean isNeedCheckAndSave;
    private boolean isNeedOri;
    final static String TAG = "ContentHandle";
    /**
     * setFeaPath must run before init: feadPath is the index file loaded into searchIndex or
     * contentSearchIndex, and feaPath is the feature library passed to nativeLoadFeatures.
     */
    String feadPath;
    String feaPath;
    @Override
    public void setFeaPath(String feaPath, String feadPath) {
        this.feadPath = feadPath;
        this.feaPath = feaPath;
    }

    /**
     * One list reused across online responses: taskOk clears and refills it, then hands this same
     * object to handleResult, so a receiver that keeps it sees it change on the next success.
     */
    List<SearchBookResult.ResultsBean> imgs;

    /**
     * cvContentResult receives every page result; both check paths are copied from ImageHandle's
     * static fields once, here.
     */
    public ContentHandle(BaseMatchHandle.CVContentResult cvContentResult) {
        this.cvContentResult = cvContentResult;
        checkPath = ImageHandle.checkPath;
        checkOriPath = ImageHandle.checkOriPath;
        isNeedCheckAndSave = false;
        isNeedOri = false;
    }

    @Override
    public void init(Context context) {
        // Passing no handle means the branch below always builds a new FeaCtrl.
        init(context,null);
    }

    @Override
    public void init(Context context, OnlineCoverHandle handle) {
        // A handle that already has a native object is reused and only its files are loaded.
        // Otherwise a new control is built, loaded and shared with fastDBMatcher, if any.
        BaseMatchHandle.FeaCtrl feaCtrl = handle != null ? handle.getFeaCtrl() : null;
        isNetworkSearching=false;
        Log.d(TAG, "init contentHandle feadPath .." + feadPath);
        // Reuse only swaps files and loads them as page data, so only contentSearchIndex is
        // re-initialised; with either path empty the control keeps its previous files.
        if (feaCtrl != null && feaCtrl.handleImageObj != 0) {
            if(!TextUtils.isEmpty(feaPath)&&!TextUtils.isEmpty(feadPath)) {
                feaCtrl.feadFile = feadPath;
                feaCtrl.feaFile = feaPath;
                loadFeadInner(feaCtrl, false);
            }else{
                Log.e(TAG, "init feadPath empty .." + feadPath+"   "+feaPath);
            }
        } else {
            // loadFea stores the new control in contentHandleFeaCtrl; its return is ignored, so a
            // failed creation shows up only as isInitOK returning false.
            feaCtrl = BaseMatchHandle.makeFeaCtrl(context, feaPath, feadPath, BaseMatchHandle.FMMode.my.name());
            loadFea(feaCtrl, false);
            if(null!=handle&&null!=handle.fastDBMatcher) handle.fastDBMatcher.feaCtrl = feaCtrl;
        }
        Log.d(TAG, "init end ..");
    }

    BaseMatchHandle.CVContentResult cvContentResult;

    /**
     * Creates the native object once, only when handleImageObj is 0, from a cover config and a
     * page config, then loads the files; returns false if creation or loading fails.
     */
    protected boolean loadFea(final BaseMatchHandle.FeaCtrl contentHandleFeaCtrl,final boolean isCover) {
        this.contentHandleFeaCtrl = contentHandleFeaCtrl;
        if (contentHandleFeaCtrl.handleImageObj == 0) {
            String coverCfg = createCfg(true);
            String pageCfg = createCfg(false);

            //判断配置信息为空的情况
            if(TextUtils.isEmpty(pageCfg)||TextUtils.isEmpty(coverCfg)){
                // An empty config ends the process: at once when no camera activity exists,
                // otherwise when the warning dialog posted to the UI thread is dismissed; false is
                // returned meanwhile.
                if(null==TaskCenter.use().getCameraFragment()||null==TaskCenter.use().getCameraFragment().getActivity()) {
                    System.exit(0);
                }else{
                    Task.engine().runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Msg.w(TaskCenter.use().getCameraFragment().getActivity(), "请退出app重试", "资源异常",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                           System.exit(0);
                                        }
                                    });
                        }
                    });
                }

                return false;
            }

            // Page config goes first, cover config second; the file at ImageHandle.lannezo_temp is
            // deleted right after creation.
            contentHandleFeaCtrl.handleImageObj = ImageHandle.nativeCreateObj(pageCfg, coverCfg,contentHandleFeaCtrl.context);
            FileTricks.delFile(ImageHandle.lannezo_temp);
            Log.d(TAG, "feaCtrl.handleImageObj==" + contentHandleFeaCtrl.handleImageObj);
            // A 0 object means creation failed, so no files are loaded and nativeGetLog is not
            // called.
            if (contentHandleFeaCtrl.handleImageObj == 0) return false;
            ImageHandle.nativeGetLog(contentHandleFeaCtrl.handleImageObj);
        }

        return loadFeadInner(contentHandleFeaCtrl, isCover);
    }

    /**
     * isCover picks which index receives feadFile, while the feature file is loaded into the
     * native object either way. Success needs both: a feature count of 0 with a loaded index
     * returns true, but a missing feature file gives -1 and returns false.
     */
    public boolean loadFeadInner(BaseMatchHandle.FeaCtrl contentHandleFeaCtrl,final boolean isCover) {
        if (this.contentHandleFeaCtrl == null) this.contentHandleFeaCtrl = contentHandleFeaCtrl;
        boolean indexLoaded;
        long feaCount;
        if (isCover) {
            indexLoaded = contentHandleFeaCtrl.searchIndex.init(contentHandleFeaCtrl.feadFile);
        } else {
            indexLoaded = contentHandleFeaCtrl.contentSearchIndex.init(contentHandleFeaCtrl.feadFile);
        }
        msg("searchIndex : " + JsonTricks.getSimpleString(contentHandleFeaCtrl.searchIndex) +
                        "\r\ncontentSearchIndex : " + JsonTricks.getSimpleString(contentHandleFeaCtrl.contentSearchIndex),
                "loadFeadInner");
        // By operator precedence the page case logs only "handleContent"; the concatenated details
        // belong to the cover branch alone.
        msg(!isCover ? "handleContent" : "handleCover" + "feaCtrl.handleImageObj " + contentHandleFeaCtrl.handleImageObj + " feaFile " + contentHandleFeaCtrl.feaFile +
                " feadFile " + contentHandleFeaCtrl.feadFile, TAG);
            feaCount = loadFeaLib(contentHandleFeaCtrl.handleImageObj, contentHandleFeaCtrl.feaFile, isCover);
        msg((isCover ? "handleCover feaCtrl.handleImageObj " + contentHandleFeaCtrl.handleImageObj +" 载入特征库成功, 特征数" + feaCount + ";索引装载:" + indexLoaded :
                "handleContent"
                ), TAG);
        return feaCount >= 0 && indexLoaded;
    }

    /**
     * Returns -1 when the object is 0, the file is missing, or the native load throws; in the last
     * case the file is deleted, so the next attempt finds it missing.
     */
    protected long loadFeaLib(long handleImageObj, String feaFile, boolean isCover) {
        long feaData = -1;
        File file = new File(feaFile);
        if (handleImageObj == 0) {
            msg("对象未创建。。。" + handleImageObj+";path:"+feaFile, "loadFeaLib");
        } else if (!file.exists()) {
            msg("文件不存在：" + feaFile, "loadFeaLib");
        } else {
            try {
                feaData = ImageHandle.nativeLoadFeatures(handleImageObj, feaFile, isCover);
            } catch (Exception e) {
                e.printStackTrace();
                msg("load fealib :" + feaFile + " fail ... will del file ...", "loadFeaLib");
                file.delete();
            }
        }
        return feaData;
    }

    protected void msg(String msg, String tag) {
        DocImage.lfm(tag + ":" + msg);
    }


    /**
     * The printed config for the cover (true) or page (false) setting; an empty string sends
     * loadFea into its exit path.
     */
    private String createCfg(boolean isCoverOrNot) {
        return ImageHandleCfg.print(isCoverOrNot);
    }

    @Override
    public boolean isInitOK() {
        boolean isInitOk;
        // True once a native object exists, whether or not the feature and index files loaded.
        isInitOk = contentHandleFeaCtrl != null && contentHandleFeaCtrl.handleImageObj != 0;
        Log.d(TAG,"init .." + isInitOk);
        return isInitOk;
    }


    @Override
    public boolean verifyCheckImgResult(int max_hits, int findIndex) {
        // Scores of 5 or less are rejected without a native call. Otherwise nativeVerifyCheck must
        // return a positive value, e.g. max_hits 6 with v = 1 gives true; no control or an
        // exception gives false.
        if (max_hits <= 5) return false;
        long v = -1;
        boolean isSafe = false;
        try {
            v = contentHandleFeaCtrl != null ? ImageHandle.nativeVerifyCheck(contentHandleFeaCtrl.handleImageObj, findIndex) : v;
            if (v > 0) isSafe = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSafe;
    }

    private boolean isNeedCheckAndSave(boolean isSave) {
        if (isSave)
            if (isNeedCheckAndSave = new File(checkPath).exists()) {
                isNeedOri = new File(checkOriPath).exists();
            }
        return isNeedCheckAndSave;
    }

    @Override
    public void checkAndSaveImg(String saveImg, final String filePath,long imgAddr) {
        try {
            // Saves the frame to saveImg, plus a second copy with the true flag when checkOriPath
            // exists; "page.jpg" becomes "page_ori.jpg", and replace affects every ".jpg" in the
            // path.
            if (isNeedCheckAndSave(true)) {
                Log.d(TAG, "checkAndSaveImg check ok...." + saveImg);
                boolean saved = ImageHandle.saveImg(saveImg, false, imgAddr);
                Log.d(TAG, "checkAndSaveImg save ok?...." + saved);
                if (isNeedOri) {
                    saved = ImageHandle.saveImg(saveImg.replace(".jpg", "_ori.jpg"), true, imgAddr);
                    Log.d(TAG, "checkAndSaveImg save ok?...." + saved);
                }
                DocImage.ltt(filePath);
            } else {
                Log.d(TAG, "checkAndSaveImg check  ....");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unInit() {
        // Only clears the network flag; the native object and the control stay loaded.
        isNetworkSearching=false;
    }



    @Override
    public void handleImg(final Mat gray, final Mat mRgba) {
        super.handleImg(gray, mRgba);
    }






    /**
     * Set true once an online match is delivered, and reset at the start of handleChangeBook and
     * handleImg4OCR, so each round delivers at most one online match.
     */
    boolean isChangeMatchBook = false;
    /**
     * Set by stopChecking and never cleared here, so once it is set checkOnline sends nothing.
     */
    boolean isStopCheck = false;
    int innerOnlineMatchCount = 0;
    int innerCountLimitIndex = 0;
    /**
     * Counts consecutive local cover scores below 40 while online; it is reset after an online
     * request and on every path that reaches local delivery.
     */
    int localFengmiancount = 0;
    /**
     * Timeout argument for each online attempt: the first try uses index 0 and each failed retry
     * moves one step up.
     */
    int[] CONNECTOUTTIME = new int[]{2, 2, 3, 5, 10};
    /**
     * Written outside this code; while true, checkOnline sends no request.
     */
    public boolean isFingerSearching;
    SeriesBookFiller mSeriesBookFiller;
    BaseMatchHandle.FeaCtrl contentHandleFeaCtrl;

    @Override
    public void handleChangeBook(final Mat mRgba, final Mat gray, BaseMatchHandle.FeaCtrl contentHandleFeaCtrl, BaseMatchHandle.CVChangeResult changeBookResult) {
        // Without a native object no cover search is possible.
        if (contentHandleFeaCtrl.handleImageObj == 0) return;
        if(mSeriesBookFiller==null) mSeriesBookFiller = new SeriesBookFiller();
        DocImage.ld("handleChangeBook" + contentHandleFeaCtrl.handleImageObj);
        isChangeMatchBook = false;
        ImageHandle.saveImage(mRgba, ReadBookOption.getAppFilePath(Task.engine().getContext(),"resize") + "contenthandlehuanshu");
        try {
            ImageHandle.nativeCheckImgForFea(contentHandleFeaCtrl.handleImageObj, gray.getNativeObjAddr(), mRgba.getNativeObjAddr(), false, true,false,false);
            // The cover search returns (index, score) pairs with the best pair first, so result[0]
            // is the best index and result[1] its score.
            int[] result = ImageHandle.nativeCheckImg(contentHandleFeaCtrl.handleImageObj, false, true, "fengmian", false);
            List<SearchBookResult.ResultsBean> imgs = null;
            String notFindBook="notFindBook";
            String bookName=notFindBook;
            int verify=0;
            boolean isSafe = false;
            // At least one pair is needed; bookName stays "notFindBook" when the score is not
            // positive, which also skips the verify call.
            if (result != null && result.length >= 2) {
                verify = result[1];
                int maxIndex = result[0];
                if (verify > 0) {
                     bookName = contentHandleFeaCtrl.searchIndex.getBookNameByIndex(maxIndex);
                    imgs = traverse(result, bookName, verify);
                }

                if(!notFindBook.equals(bookName)) {
                    // Index 0 verifies the top-ranked match.
                    long v = ImageHandle.nativeVerifyCheck(contentHandleFeaCtrl.handleImageObj, 0);
                    if (v > 0) {
                        isSafe = true;
                    }
                }
            }
            Log.d(TAG,"第二轮fengmian结果：" + "score:" + verify + ";bookNmae:" + bookName+";safe:"+isSafe+" result : "+ Arrays.toString(result));
            if(NetTricks.use().isNetWork(Task.engine().getContext())) {
                // A high-scoring book that SeriesBookFiller reports is always sent online instead
                // of being delivered locally, unless a request is already pending.
                if (verify >= Task.engine().getCoverScore() && !TextUtils.isEmpty(bookName) && mSeriesBookFiller.isFiller(bookName)) {
                    if (isNetworkSearching) {
                        Log.d(TAG, "checkImageOnline ing ...." + "isNetworkSearching" + isNetworkSearching);
                        return;
                    }

                    Log.d(TAG, "第二轮fengmian结果：套系书");
                    checkOnline(0, mRgba, "", changeBookResult);
                    localFengmiancount = 0;
                    return;
                } else {
                    // 连续两次本地低分时发起线上识别
                    if (verify < 40) {
                        // Example: scores 30 then 35 raise the count to 1 and return, then to 2,
                        // which sends a request and resets it. Scores from 40 up to the cover
                        // score fall through to local delivery, as does every score without a
                        // network.
                        localFengmiancount++;
                        if (localFengmiancount > 1) {
                            if (isNetworkSearching) {
                                Log.d(TAG, "checkImageOnline ing ...." + "isNetworkSearching" + isNetworkSearching);
                                return;
                            }
                            Log.d(TAG, "第二轮fengmian识别");
                            checkOnline(0, mRgba, "", changeBookResult);
                            localFengmiancount = 0;
                        }
                        return;
                    }
                }
            }

            localFengmiancount = 0;
            // Local delivery needs the cover score, a name and a positive verify; both the name
            // and the candidate list are passed on.
            if (changeBookResult != null && verify >= Task.engine().getCoverScore() && !TextUtils.isEmpty(bookName) && isSafe) {
                changeBookResult.handleResult(bookName, verify);
                changeBookResult.handleResult(imgs, verify);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNetworkSearching=false;


    /**
     * With more than one pair and a top score above the cover score, keeps every pair scoring
     * above top minus 9: with top 50, 42 is kept and 41 dropped. With one pair only the given name
     * and score are kept. At exactly the cover score the list is empty, though handleChangeBook
     * still delivers it.
     */
    List<SearchBookResult.ResultsBean>  traverse(int[] result, String bName, int verify) {
        List<SearchBookResult.ResultsBean> imgs = new ArrayList<>();
        if (result.length > 2 && result[1] > Task.engine().getCoverScore()) {
            for (int i = 0; i < result.length; i++) {
                // Even positions hold indexes and the following odd positions hold their scores.
                if (i % 2 == 0) {
                    if (result[i + 1] > (result[1] - 9)) {
                        SearchBookResult.ResultsBean resultsBean = new SearchBookResult.ResultsBean();
                        resultsBean.setScore(result[i + 1]);
                        String name = contentHandleFeaCtrl.searchIndex.getBookNameByIndex(result[i]);
                        resultsBean.setInfo(name);
                        imgs.add(resultsBean);
                    }
                }
            }
        } else if (result[1] >Task.engine().getCoverScore()) {
            SearchBookResult.ResultsBean resultsBean = new SearchBookResult.ResultsBean();
            resultsBean.setScore(verify);
            resultsBean.setInfo(bName);
            imgs.add(resultsBean);
        }
        return imgs;
     }

    private void checkOnline(int tempIndex, Mat mRgba, String bookName, BaseMatchHandle.CVChangeResult changeBookResult){
        // Stopped checking or a finger search ends the attempt, including any retry chain.
        if(isStopCheck||isFingerSearching){
            Log.d(TAG,"checkOnline...will stop check make feaData to null ");
            return;
        }
        ImageHandle.saveImage(mRgba, ReadBookOption.getAppFilePath(Task.engine().getContext(),"resize") + "contentHandleOnlinetianchong");
        byte[] bitmap = MatUtils.matToByte(mRgba);
        // A failed conversion returns before isNetworkSearching is set.
        if(bitmap==null){
            return;
        }

        Log.d(TAG,"tempIndex :"+tempIndex+"  "+this);
        // The retry count indexes CONNECTOUTTIME and is clamped to its last timeout value.
        if(tempIndex>=CONNECTOUTTIME.length){
            tempIndex=CONNECTOUTTIME.length-1;
        }
        final int index=tempIndex;
        Log.d(TAG,"checkOnline....");
            isNetworkSearching=true;
            if(isFingerSearching){return ;}
        // An empty bookName marks an automatic book change; a non-empty one is the OCR path and is
        // sent with the image.
        if(TextUtils.isEmpty(bookName)) {
            Log.e("TAGG", "自动换书线上识别请求发起");

        }else{
            Log.e("TAGG", "ocr线上识别请求发起");
        }
            CameraHelper.useCheckImageOnlineTask().checkImageOnline(false,bitmap, bookName, CONNECTOUTTIME[index], Task.engine().getContext(), new Task.OnHttp<SearchBookResult>() {
                @Override
                public void taskOk(String taskId, SearchBookResult r) {
                    Log.d(TAG, "checkImageOnline suc ... r:" + r);
                    // Accepts only a top result above the cover score, and only if no match has
                    // been delivered since isChangeMatchBook was last reset by handleChangeBook or
                    // handleImg4OCR.
                    if (r.results != null && !r.results.isEmpty() && r.results.get(0) != null && r.results.get(0).score> Task.engine().getCoverScore() && changeBookResult != null && !isChangeMatchBook) {
                        if(imgs==null){imgs=new ArrayList<>();}
                        imgs.clear();
                        if(TextUtils.isEmpty(bookName)) {
                            Log.e("TAGG", "自动换书线上识别成功  score==" + r.results.get(0).score+"   NAME=="+r.results.get(0).info);

                        }else{
                            Log.e("TAGG", "ocr线上识别请求成功  score==" + r.results.get(0).score+"   NAME=="+r.results.get(0).info);
                        }
                        // Keeps results within 8 of the top score and strips everything up to the
                        // last "fengmian/" in info, e.g. "a/fengmian/p3" becomes "p3".
                        for(int i=0;i<r.results.size();i++){
                            SearchBookResult.ResultsBean bean=r.results.get(i);
                            if(bean!=null&&bean.score>r.results.get(0).score-9){
                                String info=bean.info;
                                if(!TextUtils.isEmpty(info)){
                                    if(info.contains("fengmian/")){
                                        String[] split = info.split("fengmian/");
                                        if(split!=null&&split.length>0){
                                           info= split[split.length-1];
                                        }
                                    }
                                }
                                bean.info=info;
                                imgs.add(bean);
                            }
                        }
                        // The top result's score stands for the whole list.
                        changeBookResult.handleResult(imgs, r.results.get(0).getScore());
                        isChangeMatchBook = true;
                    }else{
                        if(TextUtils.isEmpty(bookName)) {
                            Log.e("TAGG", "自动换书线上识别无结果");

                        }else{
                            Log.e("TAGG", "ocr线上识别请求无结果");
                        }
                    }
                    // Cleared whether or not the response was accepted.
                    isNetworkSearching=false;

                }

                @Override
                public void taskFail(String taskId, int code, Object r) {
                    if(TextUtils.isEmpty(bookName)) {
                        Log.e("TAGG", "自动换书线上识别失败");


                    }else{
                        Log.e("TAGG", "ocr线上识别请求失败");
                    }
                    isNetworkSearching=false;
                    // Any failure other than code 10016 retries at once with the next timeout.
                    // Retries stop once every timeout has been tried, that code comes back, or
                    // checking is stopped.
                    if(code!=Task.ERROR_NETWORK&&index+1<CONNECTOUTTIME.length){
                        checkOnline(index+1,mRgba,bookName,changeBookResult);
                    }

                    Log.d(TAG, "checkImageOnline fail ... r:" + r+"   taskId=="+taskId);
                }
            });
    }

    @Override
    public void handleImg4OCR(Mat mRgba, Mat gray, String bookName,String oldPageName) {
        // A pending online request makes this frame a no-op.
        if (isNetworkSearching) {
            return;
        }
        ImageHandle.saveImage(mRgba, ReadBookOption.getAppFilePath(Task.engine().getContext(),"resize") + "handleContentOCR");
        isChangeMatchBook = false;
        // The callback turns the first online result into a one-value LocalSearchResult for the
        // current book, typed "page" and reported as verified.
        checkOnline(0, mRgba, bookName, new BaseMatchHandle.CVChangeResult() {
            @Override
            public void handleResult(List<SearchBookResult.ResultsBean> imgs, double score) {
                isNetworkSearching=false;

                List<LocalSearchResult.SearchResultValue> list = new ArrayList<>();
                LocalSearchResult.SearchResultValue val = new LocalSearchResult.SearchResultValue();
                val.setPageName(imgs.get(0).info);
                val.setScore((int)score);
                val.bookName = LocalFeatureCfg.init().getCurBookName();
                list.add(val);
                // Outside change-book time the result is flagged as interrupted.
                boolean isInterrupted = !CartoonManager.isChangeBookTime();
                LocalSearchResult result = LocalSearchResult.init(list,oldPageName, LocalFeatureCfg.init().getCurBookName(), false, isInterrupted, false, "page", null);
                // The result is already built, so this adjustment only reaches the log line.
                score+=2;
                Log.d(TAG, " book --> " + imgs+ " score --> "+score);
                cvContentResult.handleResult(result,  mRgba,gray,true);

            }

            @Override
            public void handleResult(String result, double r) {

            }
        });
    }
    @Override
    public void clearOnlineLimit() {
        // Only zeroes the two counters; isStopCheck and localFengmiancount are untouched.
        innerOnlineMatchCount = 0;
        innerCountLimitIndex = 0;
    }

    @Override
    public void stopChecking() {
        // Nothing here clears the flag, so online checking does not resume.
        isStopCheck = true;
    }

    @Override
    public BaseMatchHandle.FeaCtrl getFeaCtrl() {
        // Null until a native object exists, so callers cannot receive an unusable control.
        return contentHandleFeaCtrl != null && contentHandleFeaCtrl.handleImageObj != 0 ? contentHandleFeaCtrl : null;
    }

    @Override
    public void handleContent(final Mat mGrayMat, final Mat mRgbaMat,final boolean isCover_,String oldPageName) {
        // The base class sees the frame first.
        handleImg(mGrayMat, mRgbaMat);
        ImageHandle.saveImage(mRgbaMat, ReadBookOption.getAppFilePath(Task.engine().getContext(),"resize") + "handleContentwrap");
        DocImage.ld("handleContent");
        try {
            // Feature extraction must return a positive value; null or a value of 0 or less ends
            // this frame without a report.
            Long feaData = handleContent(mGrayMat, mRgbaMat, false);
            if (feaData == null ||feaData<=0) {
                ld("getFeaFromImg fail ...");
                return;
            }
            // The same file name is passed for cover and page searches; only the flag differs.
            int[] result = searchImg(isCover_, "fengmian.png", false);

            boolean isInterrupted = !CartoonManager.isChangeBookTime();
            LocalSearchResult localSearchResult = LocalSearchResult.init(result,oldPageName, LocalFeatureCfg.init().getCurBookName(), isCover_, isInterrupted, false, isCover_?"fengmian":"page", null);
            int hits = localSearchResult.getResult().getScore();
            // The result is reported even when verification fails; checkResult tells the receiver.
            boolean checkResult = verifyCheckImgResult(hits, localSearchResult.getResult().getIndex());
            Log.e("TAGG", "本地内容识别pageName==" + localSearchResult.getResult().getPageName()+"   score=="+hits+"   isSafe=="+checkResult);
            cvContentResult.handleResult(localSearchResult, mRgbaMat, mGrayMat, checkResult);
        } catch (Exception e) {
            Msg.t("检测过程中发生失误" + e);
            Log.d(TAG, "检测结果失败：" + e);
            e.printStackTrace();
        }
    }

    /**
     * Extracts features from the image; returns the native result, or null on failure.
     */
    protected Long handleContent(final Mat mRgba, final Mat gray, final boolean isCheckGlobal) {
        if(contentHandleFeaCtrl==null){
            msg("handleChangeBook 失败, feaCtrl:" + contentHandleFeaCtrl,TAG);
            return null;
        }
        long now = System.currentTimeMillis();
        long objId = contentHandleFeaCtrl.handleImageObj;
        if (objId == 0) {
            msg("error objId", "handleContent");
            return null;
        }

        msg(" nativeCheckImgForFea " + objId + "    " + gray.getNativeObjAddr() + " isCheckGlobal :" + isCheckGlobal, "handleContent");

        long feaData;
        try {
            // isCheckGlobal drives both global flags; a thrown exception becomes null, like the
            // early failures above.
            feaData = ImageHandle.nativeCheckImgForFea(objId, mRgba.getNativeObjAddr(), gray.getNativeObjAddr(), false, false, isCheckGlobal, isCheckGlobal);
        } catch (Exception e) {
            return null;
        }
        msg(" not handle book : " + objId + " feaData " + feaData, "handleContent");
        return feaData;
    }


    public int[] searchImg(boolean isfengmian, String fileName, boolean isDelHeader) {
        // Expects contentHandleFeaCtrl to be set, as handleContent has checked before calling; a
        // native exception yields an empty array.
        msg("searchImg: isfengmian " + isfengmian + ";fileName" + fileName + ";isDelHeader" + isDelHeader+";handleImageObj "+contentHandleFeaCtrl.handleImageObj, "handleContent");
        int[] result = new int[0];
        try {
            result = ImageHandle.nativeCheckImg(contentHandleFeaCtrl.handleImageObj, false, isfengmian, fileName,isDelHeader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void ld(String msg) {
        // Goes both to the Android log and to DocImage.
        Log.d(TAG, "ld:" + msg);
        DocImage.ld(msg);
    }



}
