/*
 * Identifies a book cover from camera frames, first with a local feature matcher and, when that
 * keeps failing, by sending the warped frame to an online image search. handleImg warps each frame
 * through the base class and passes it to fastDBMatcher.handleCover. It counts unmatched frames
 * and starts checkOnline whenever the count reaches the current threshold from coverCountLimits.
 * checkOnline runs asynchronously and retries with longer timeouts. An accepted online hit is
 * filtered, passed to cvResult and sets isMatchBook, which makes later frames return at once. init
 * must run before frames arrive; unInit releases the matcher, and both reset the flags that
 * handleImg and the search callbacks share.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookInterface;
import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.utils.MatUtils;
import com.lannezo.robot.sdk.interfac.AutoCorrectCallBack;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.DateUtil;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class OnlineCoverHandle extends BaseChecker {
    private static final String TAG = "OnlineCoverHandle";
    /**
     * Null after unInit, and handleImg then skips local matching with a result of 0. While
     * non-null it may still have no features loaded if initMatcher found no files.
     */
    public BaseMatchHandle fastDBMatcher;
    /**
     * Created on the first init and reused by later ones, so features are reloaded into the same
     * object.
     */
    BaseMatchHandle matcher;
    /**
     * Reused for every accepted online answer; it is cleared before refilling and then handed to
     * cvResult.
     */
    List<SearchBookResult.ResultsBean> imgs;
    boolean isNetworkSearching = false;
    boolean isMatchBook = false;
    boolean isStopCheck = false;
    /**
     * Frames seen since the last online search began; it only grows while no search is running.
     */
    int coverOnlineMatchCount = 0;

    int coverCountLimitIndex = 0;
    private BaseMatchHandle.CVResult cvResult;
    public boolean isGatherPicture = false;
    AutoCorrectCallBack autoCorrectCallBack;

    public OnlineCoverHandle(BaseMatchHandle.CVResult cv) {
        this.cvResult = cv;
    }

    /**
     * Frames needed before each online search, indexed by coverCountLimitIndex. Trace: limit 0
     * searches on the first unmatched frame, limit 1 after one more counted frame, then 2, 2, and
     * 4 for every search after that until clearOnlineLimit.
     */
    int [] coverCountLimits ={0,1,2,2,4};

    /**
     * Timeout for each online attempt, picked by retry index. A search makes at most one attempt
     * per value.
     */
    int[] CONNECTOUTTIME = {2, 2, 3, 5, 10};

    @Override
    public void init(Context context) {
        Log.d(TAG, "init handle ..");
        clearOnlineLimit();
        isMatchBook = false;
        isNetworkSearching = false;
        isStopCheck = false;
        this.fastDBMatcher = initMatcher(context);
        Log.d(TAG, "init handle .. end ");
    }

    /**
     * Returns the matcher even when nothing could be loaded. Callers detect that case through
     * feaCtrl.handleImageObj being 0.
     */
    private BaseMatchHandle initMatcher(Context context) {
        if (matcher == null) {
            matcher = new BaseMatchHandle(cvResult);
        }
        // A non-zero handle means features are already loaded, so the paths are repointed and only
        // the fead data is reloaded.
        if (matcher.feaCtrl != null && matcher.feaCtrl.handleImageObj != 0) {
            Log.d(TAG, "init handle ..allDBMatcher end 222");
            matcher.feaCtrl.feaFile = MYFM_FILE_PATH;
            matcher.feaCtrl.feadFile = MYFM_FILE_FEAD_PATH;
            matcher.loadFeadInner(matcher.feaCtrl,true);
        } else {
            Log.d(TAG, "init handle ..matcher start  ");
            // Both feature files must exist; otherwise the matcher is returned unloaded.
            if (!new File(MYFM_FILE_PATH).exists()||!new File(MYFM_FILE_FEAD_PATH).exists()) {
                Log.d(TAG, "init handle ..matcher start  为空了");
                return matcher;
            }
            BaseMatchHandle.FeaCtrl feaCtrl = BaseMatchHandle.makeFeaCtrl(context, MYFM_FILE_PATH, MYFM_FILE_FEAD_PATH, BaseMatchHandle.FMMode.my.name());
            // makeFeaCtrl may hand back other paths, so they are checked again for being non-empty
            // and existing before loading.
            if (TextUtils.isEmpty(feaCtrl.feaFile)||TextUtils.isEmpty(feaCtrl.feadFile)) {
                Log.d(TAG, "init handle ..matcher start  为空了2222");
                return matcher;
            }

            if (!new File(feaCtrl.feaFile).exists() || !new File(feaCtrl.feadFile).exists()) {
                Log.d(TAG, "init handle ..matcher start  为空了33333");
                return matcher;
            }
            matcher.loadFea(feaCtrl, true);
            Log.d(TAG, "init handle ..allDBMatcher end ");
        }

        return matcher;
    }

    @Override
    public void unInit() {
        if (fastDBMatcher != null) {
            Log.d(TAG, "fastDBMatcher unload ");
            fastDBMatcher.unLoad();
            fastDBMatcher = null;
        }
        isMatchBook = false;
        isNetworkSearching = false;
        Log.d(TAG, "isMathBook reset " + isMatchBook);
    }

    /**
     * Requests a single capture. The next handled frame is saved and uploaded with this callback,
     * then the flag resets.
     */
    public void startGatherPicture(AutoCorrectCallBack autoCorrectCallBack) {
        this.autoCorrectCallBack = autoCorrectCallBack;
        isGatherPicture = true;
    }

    public void wrap(Mat dcolor, Mat dmat) {
        super.handleImg(dcolor, dmat);
    }

    @Override
    public void handleImg(Mat src, Mat dmat) {
        // After a local or online match, every frame is ignored until unInit or init clears
        // isMatchBook.
        if (isMatchBook) {
            Log.d(TAG, "isMathBook dont handle image");
            return;
        }
        // Fills dmat with the warped frame; local matching below uses both src and dmat.
        wrap(src, dmat);

        ImageHandle.saveImage(dmat, ReadBookOption.getAppFilePath(Task.engine().getContext(), "resize") + "onlinewrapzhihou");
        Log.d(TAG, "handleImg ing ...." + coverOnlineMatchCount + "----" + coverCountLimits[coverCountLimitIndex]);

        long beginTime = System.currentTimeMillis();

        // Cleared before the write, so only one frame is uploaded per startGatherPicture call.
        if (isGatherPicture) {
            isGatherPicture = false;
            Imgcodecs.imwrite(ReadBookOption.getAppFilePath(Task.engine().getContext()) + "phoneTake.jpg", dmat);
            upLoadQiNiu(ReadBookOption.getAppFilePath(Task.engine().getContext()) + "phoneTake.jpg", "-1_BANDUBAO_OPEN_" + android.os.Build.MODEL + "_sn" + android.os.Build.SERIAL.trim() + "_warp_" + DateUtil.getDateString(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss") + ".jpg");
        }
        // Stays 0 when there is no matcher, which is treated as a frame without a match.
        int result = 0;
        if (fastDBMatcher != null)
            result = fastDBMatcher.handleCover(src, dmat, beginTime, false);
        Log.d(TAG, "fastDBMatcher.handleImg: " + result);
        // A -1 result leaves the counters untouched, so that frame does not count toward the next
        // online search.
        if (result == -1) {
            return;
        }

        if (result == 1) {
            isMatchBook = true;
        }

        // Also reached right after a local match (result 1). Then no search starts, but the count
        // still resets.
        if (coverOnlineMatchCount >= coverCountLimits[coverCountLimitIndex]) {
            if (isNetworkSearching) {
                Log.d(TAG, "checkImageOnline ing ....");
                return;
            }
            Log.d(TAG, "get online" + isMatchBook);
            if (isMatchBook == false) {
                checkOnline(0, dmat);
                // Advanced right after a search starts and clamped at the last entry, so later
                // searches keep using limit 4.
                coverCountLimitIndex++;
                if (coverCountLimitIndex >= coverCountLimits.length)
                    coverCountLimitIndex = coverCountLimits.length - 1;
            }
            coverOnlineMatchCount = 0;
        } else {
            if (!isNetworkSearching)
                coverOnlineMatchCount++;
        }
    }

    private void upLoadQiNiu(String path, String fileName) {
        ReadBookInterface.phoneTakeUpLoad(path, fileName, autoCorrectCallBack);
    }

    /**
     * Each failure except code 10016 retries with the next timeout, until every timeout has been
     * tried, a book is matched or stopChecking is called.
     */
    private void checkOnline(final int tryIndex, Mat dmat) {
        if (isStopCheck) {
            Log.d(TAG, "checkOnline...will stop check make feaData to null ");
            return;
        }

        ImageHandle.saveImage(dmat, ReadBookOption.getAppFilePath(Task.engine().getContext(), "resize") + "online");

        byte[] rgba = MatUtils.matToByte(dmat);
        // Returns before isNetworkSearching is set, so handleImg can start a new search at the
        // next threshold.
        if (rgba == null) {
            return;
        }

        isNetworkSearching = true;
        int tempIndex = tryIndex;
        Log.d(TAG, "tempIndex :" + tempIndex + "  " + this);
        // Keeps the index within CONNECTOUTTIME. Retries stop at the last entry anyway, because
        // taskFail requires index + 1 < length.
        if (tempIndex >= CONNECTOUTTIME.length) {
            tempIndex = CONNECTOUTTIME.length - 1;
        }
        final int index = tempIndex;
        Log.d(TAG, "checkOnline....  fastDBMatcher==" + this.fastDBMatcher);
        // The first argument is true when there is no local matcher or it has no loaded features.
        CameraHelper.useCheckImageOnlineTask().checkImageOnline(fastDBMatcher == null || fastDBMatcher.feaCtrl == null || fastDBMatcher.feaCtrl.handleImageObj == 0, rgba, "", CONNECTOUTTIME[index], Task.engine().getContext(), new Task.OnHttp<SearchBookResult>() {

            @Override
            public void taskOk(String taskId, SearchBookResult r) {
                Log.d(TAG, "checkImageOnline suc ... r:" + r);
                // Accepts only a top result scoring above the engine's cover score, and only if no
                // match has happened yet, so a late answer cannot override an earlier match.
                if (r.results != null && !r.results.isEmpty() && r.results.get(0) != null && r.results.get(0).score > Task.engine().getCoverScore() && cvResult != null && !isMatchBook) {
                    if (imgs == null) {
                        imgs = new ArrayList<>();
                    }
                    imgs.clear();
                    for (int i = 0; i < r.results.size(); i++) {
                        SearchBookResult.ResultsBean searchBean = r.results.get(i);
                        // Keeps results within 9.0 of the top score; with a top score of 85 it
                        // keeps those above 76, including the top one.
                        if (searchBean != null && searchBean.score > r.results.get(0).score - 9.0) {

                            String s = searchBean.info;
                            // info is cut to the text after the last marker, so "a/fengmian/b.jpg"
                            // becomes "b.jpg". The bean is changed in place.
                            if (!TextUtils.isEmpty(s) && s.contains("fengmian/")) {
                                String[] fs = s.split("fengmian/");
                                if (fs != null && fs.length > 0) {
                                    s = fs[fs.length - 1];
                                }
                            }
                            searchBean.info = s;
                            imgs.add(searchBean);
                        }
                    }
                    cvResult.handleResult(imgs);
                    // From now on handleImg ignores frames until init or unInit clears this flag.
                    isMatchBook = true;
                }

                // Cleared whether or not the answer was accepted, so handleImg resumes counting
                // toward the next threshold.
                isNetworkSearching = false;
            }

            @Override
            public void taskFail(String taskId, int code, Object data) {
                // Cleared before any retry, which sets it again if it reaches the request.
                isNetworkSearching = false;
                // Retries with the next timeout unless the code is Task.ERROR_NETWORK, the
                // timeouts are used up or a book is already matched.
                if (code != Task.ERROR_NETWORK && index + 1 < CONNECTOUTTIME.length && !isMatchBook) {
                    checkOnline(index + 1, dmat);
                }
                Log.d(TAG, "checkImageOnline fail ... r:" + data + "    taskId==" + taskId);
            }
        });
    }

    @Override
    public void clearOnlineLimit() {
        Log.d(TAG, "clearOnlineLimit");
        coverOnlineMatchCount = 0;
        coverCountLimitIndex = 0;
        isStopCheck = false;
    }

    @Override
    public void stopChecking() {
        isStopCheck = true;
    }

    @Override
    public BaseMatchHandle.FeaCtrl getFeaCtrl() {
        if (fastDBMatcher != null && fastDBMatcher.feaCtrl != null && fastDBMatcher.feaCtrl.handleImageObj != 0)
            return fastDBMatcher.feaCtrl;
        return null;
    }
}
