/*
 * Turns camera frames into book and page recognition for a reading session. The static HandleMode
 * curMode routes each frame from handleImage. In check_book mode, frames go to an
 * OnlineCoverHandle. Its result names a book, and GetBookNameAndHandle then picks local playback,
 * an update check or a network fetch, ending in onClickOfflineCartoonBook,
 * onClickOnlineCartoonBook or a CartoonBookFragment download mode. In check_reading_local mode,
 * frames go to a ContentHandle, and cvContentResult turns matched pages into ImageInfo events for
 * the OnPageChange listener. The expected order is onCreateView, then initCamera, which leaves the
 * mode at none_check, then initMode with a check mode, and finally destroyCameraFragment.
 */
package com.lannezo.robot.sdk.phone.ui.capture;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elvishew.xlog.XLog;
import com.lannezo.readdooba.R;
import com.lannezo.robot.sdk.ReadBookCode;
import com.lannezo.robot.sdk.ReadBookInIt;
import com.lannezo.robot.sdk.ReadBookInterface;
import com.lannezo.robot.sdk.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.sdk.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.sdk.app.appbean.res.VersionFile;
import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;
import com.lannezo.robot.sdk.app.biz.LocalResManager;
import com.lannezo.robot.sdk.app.biz.SystemManager;
import com.lannezo.robot.sdk.app.debug.DocDownload;
import com.lannezo.robot.sdk.app.debug.DocIM;
import com.lannezo.robot.sdk.app.debug.DocImage;
import com.lannezo.robot.sdk.app.debug.DocSys;
import com.lannezo.robot.sdk.app.enums.TaskStatus;
import com.lannezo.robot.sdk.app.utils.MatUtils;
import com.lannezo.robot.sdk.app.utils.StatuDispose;
import com.lannezo.robot.sdk.app.utils.cartoon.LocalFeatureCfg;
import com.lannezo.robot.sdk.app.utils.cartoon.LocalSearchResult;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.CrashHandler;
import com.lannezo.robot.sdk.phone.core.utils.FileTricks;
import com.lannezo.robot.sdk.phone.core.utils.JsonTricks;
import com.lannezo.robot.sdk.phone.core.utils.MD5Tricks;
import com.lannezo.robot.sdk.phone.core.utils.MediaTricks;
import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.sdk.phone.core.utils.NetTricks;
import com.lannezo.robot.sdk.phone.core.utils.Util;
import com.lannezo.robot.sdk.phone.ui.alarm.Ring;
import com.lannezo.robot.sdk.phone.ui.alarm.RingManager;
import com.lannezo.robot.sdk.phone.ui.capture.handle.BaseMatchHandle;
import com.lannezo.robot.sdk.phone.ui.capture.handle.ContentHandle;
import com.lannezo.robot.sdk.phone.ui.capture.handle.OnlineCoverHandle;
import com.lannezo.robot.sdk.phone.ui.capture.handle.SeriesBookFiller;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCamera;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCameraTricks;
import com.lannezo.robot.sdk.phone.ui.cartoonbook.CartoonBookFragment;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskDelayManager;
import com.lannezo.robot.utils.CryptorFile;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;
import com.lannezo.robot.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;

/**
 * This fragment could handle a single book content<br/>
 * have functions: <br/>
 * 1、contain a camera <br/>
 * 2、could handle img <br/>
 * 3、could passing a single Book<br/>
 */
public class CameraFragment extends Fragment implements CVCameraTricks.OnImageHandle {

    private static final String TAG = CameraFragment.class.getSimpleName();

    private CVCamera mOpenCvCameraView;
    protected OnlineCoverHandle coverHandle;
    private ContentHandle contentHandle;
    private static final boolean IS_LOCAL_CHECK_BOOK = true;
    /**
     * Name of the book being handled. GetBookNameAndHandle writes it, the download and reading
     * modes reload it from LocalFeatureCfg on each frame, a cover recheck replaces it, and the
     * online fetch callback sets it.
     */
    public String bookName;
    private CartoonBookFragment cartoonBookFragment;
    public RelativeLayout parent;
    /**
     * Only one listener is held; when it is null, page changes from handlePageChange are dropped.
     */
    private OnPageChange pageListener;
    public CVCameraTricks cvCameraTricks;
    private String imgLibVersion;
    /**
     * Latch for check_donwload so the no-network ring starts only once per outage; handleImage
     * clears it as soon as the network is back.
     */
    boolean isNet;
    /**
     * Set by cvContentResult after repeated misses; the next handleCheck consumes it to send
     * exactly one frame to OCR.
     */
    boolean isOcr;

    /**
     * Delegates to GetBookNameAndHandle, so an empty name only logs and changes nothing.
     */
    public void changeBook(String book) {
        DocImage.ld("will change book :" + book);
        GetBookNameAndHandle(book);

    }

    /**
     * Reads the static curMode, so it reflects the mode set by whichever instance called initMode
     * last.
     */
    public static boolean isLocalCheckBook() {
        return curMode == HandleMode.check_reading_local;
    }

    public static boolean isCheckError() {
        return curMode == HandleMode.error;
    }

    /**
     * Wait mode saves the previous mode into lastCurMode, silences rings and media, ends the delay
     * task and returns before any camera or task reset. A request for error mode, or any request
     * made while already in error, leaves the mode pinned to error while cvCameraTricks reports
     * the camera as not OK.
     */
    public void initMode(HandleMode mode) {
        if (mode == HandleMode.wait) {
            lastCurMode = curMode;
            RingManager.getInstance().stopAll();
            MediaTricks.allStop();
            curMode = mode;
            TaskCenter.use().setCheckMode(mode.toString());
            TaskDelayManager.use().endDelay();
            return;
        }

        if (mode == HandleMode.error || curMode == HandleMode.error) {
            if (!cvCameraTricks.isOK()) {
                curMode = HandleMode.error;
                return;
            } else {
                curMode = mode;
            }
        }
        curMode = mode;

        Log.d(TAG, "now mode is:" + mode + " " + mOpenCvCameraView + " status " + TaskCenter.use().getTaskStatus());
        // none_check closes the camera. Other modes open it only while the task status is
        // play_cartoon; otherwise the method returns here with curMode already changed but no
        // counters or handles reset. For example, initMode(check_book) outside play_cartoon skips
        // the whole check_book setup below.
        if (curMode == HandleMode.none_check && mOpenCvCameraView != null) {
            mOpenCvCameraView.closeCamera();
        } else if (mOpenCvCameraView != null) {
            if (TaskCenter.use().getTaskStatus() != TaskStatus.play_cartoon) {
                return;
            }
            mOpenCvCameraView.openCamera();
        }
        // Clears the static oldPageName and curPageSize so page matching in the new mode starts
        // without a previous page.
        setLastBookPage(null, null);
        TaskCenter.use().setCheckMode(mode.toString());
        CameraHelper.useCheckImageOnlineTask().init();
        CameraHelper.useCountAndCheckTask().init(curMode);

        // Starts a fresh cover session. Clearing GetingBookName re-allows an online fetch.
        // isWilExit false lets the first result act. isNeedReLoadFeaForFM makes the first
        // check_book frame reload cover features through loadHandleLib.
        if (curMode == HandleMode.check_book) {
            this.GetingBookName = "";
            initCoverHandle();
            DocImage.lfm("will initMode check_book ... ");
            isWilExit = false;
            handleCount = 0;
            isNeedReLoadFeaForFM = true;
            if (coverHandle != null) {
                if (coverHandle.fastDBMatcher != null) {
                    coverHandle.fastDBMatcher.localFengmianCount = 3;
                }
            }
            CameraHelper.refreshMotifyTime();
        } else if (curMode == HandleMode.check_reading) {
            CameraHelper.useUnReadBookDownloadTask().init();
        } else if (curMode == HandleMode.check_donwload) {
            bookName = LocalFeatureCfg.init().getCurBookName();
            CameraHelper.useUnReadyBookDownloadTask().setListener(new CameraHelper.UnReadyBookDownloadTask.GotoLocalBookListener() {
                @Override
                public void clickOfflineCartoonBook(String bookname) {
                    onClickOfflineCartoonBook(bookname, null);
                }
            }).setBackListener(new Runnable() {
                @Override
                public void run() {
                    StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_NONET);
                    Log.e(TAG, "没有网络退出......." + curMode);
                    CameraFragment.this.exitToHome();
                }
            }).begin(bookName);
            DocSys.logS("begin download ...book:" + bookName);
        }
        logDownload(TAG + "--->>now mode is:" + mode);
        Log.d(TAG, "now mode is:" + mode);
    }

    /**
     * Builds the cover handle once and reuses it until releaseImageHandle nulls it. The native
     * ImageHandle library is loaded first if needed, because coverHandle.init runs right after.
     * Does nothing after destroyCameraFragment.
     */
    private void initCoverHandle() {
        if (isDestroy) {
            return;
        }
        if (coverHandle == null) {
            BaseMatchHandle.CVResult result = new BaseMatchHandle.CVResult() {
                @Override
                public void handleResult(List<SearchBookResult.ResultsBean> beans) {
                    // Only the first non-empty result of a cover session acts; later results, and
                    // any result after the timeout path set isWilExit, are ignored.
                    if (isWilExit) {
                        DocImage.lfm("will exit for timeout ......");
                        return;
                    }
                    if (beans != null && !beans.isEmpty()) {
                        isWilExit = true;

                        // With the similar-book dialog enabled and more than one candidate, up to
                        // the first four candidates (indices 0 to 3) become FengmianInfo entries
                        // with empty images, and their names are joined with commas. For example,
                        // three beans a, b and c give three entries and the names "a,b,c".
                        if (ReadBookInIt.getReadBookOption().isShowSimilarDialog && beans.size() > 1) {
                            initMode(HandleMode.check_book_result_showdailog);
                            String name = "";
                            List<ImageFengmianInfo.FengmianInfo> list = new ArrayList<>();
                            for (int i = 0; i < beans.size(); i++) {
                                if (i > 3) {
                                    break;
                                }
                                // Null candidates are skipped, so the list can be shorter than the
                                // number of beans.
                                if (beans.get(i) != null) {
                                    ImageFengmianInfo.FengmianInfo info = new ImageFengmianInfo.FengmianInfo();
                                    info.setName(beans.get(i).getInfo());
                                    info.setImage("");
                                    info.setScore(beans.get(i).getScore());
                                    list.add(info);
                                    if (i == beans.size() - 1)
                                        name = name + beans.get(i).getInfo();
                                    else
                                        name = name + beans.get(i).getInfo() + ",";
                                }
                            }
                            // With a network connection, cover images are fetched by name before
                            // the candidates are reported; offline, the candidates are reported at
                            // once with empty images.
                            if (NetTricks.use().isNetWork(Task.engine().getContext())) {
                                queryBookByNames(list, name);
                            } else {
                                setReadBookSimilar(list);
                            }

                        } else {
                            // A single candidate, or the dialog being disabled, means the top
                            // candidate's name is taken as the book.
                            String local = beans.get(0).getInfo();
                            selectinitCoverHandleResult(local);
                        }
                    }
                }

                @Override
                public void handleResult(String path) {
                }
            };
            coverHandle = new OnlineCoverHandle(result);
            if (!ImageHandle.isLoadLib() && !isDestroy) {
                ImageHandle.loadLib();
            }
            coverHandle.init(Task.engine().getContext());
        }
    }

    /**
     * Hands the candidate list to the host app as an ERP_READ_SELECT_SIMILARS status.
     */
    void setReadBookSimilar(List<ImageFengmianInfo.FengmianInfo> list) {
        Log.e(TAG, "相似书识别成功setReadBookSimilar.......");
        StatuDispose.setReadBookStatusCllBack(ReadBookCode.ERP_READ_SELECT_SIMILARS, list);
    }

    /**
     * Fills each candidate's image from the server booklist by exact name match; the inner break
     * makes each server entry fill at most one candidate. The list is reported on success, on a
     * failed response and on a task failure alike, so the host always receives it.
     */
    void queryBookByNames(List<ImageFengmianInfo.FengmianInfo> list, String names) {
        CartoonManager.getTAInstance(getContext()).actionFindFengmianImage(names, new Task.OnHttp<Response<ImageFengmianInfo>>() {
            @Override
            public void taskOk(String taskId, Response<ImageFengmianInfo> object) {
                if (object != null && object.isSuccess()) {
                    ImageFengmianInfo fengmianInfo = object.result;
                    if (fengmianInfo != null && fengmianInfo.getBooklist() != null) {
                        for (int i = 0; i < fengmianInfo.getBooklist().size(); i++) {
                            for (int j = 0; j < list.size(); j++) {
                                ImageFengmianInfo.FengmianInfo info = fengmianInfo.getBooklist().get(i);
                                if (info != null && list.get(j) != null && TextUtils.equals(info.getName(), list.get(j).getName())) {
                                    list.get(j).setImage(info.getImage());
                                    break;
                                }
                            }
                        }
                    }

                }
                setReadBookSimilar(list);
            }

            @Override
            public void taskFail(String taskId, int httpStatus, Object msg) {
                Log.e(TAG, "queryBookByNames taskFail" + "httpStatus==" + httpStatus + "  taskId==" + taskId + "   msg==" + msg.toString());
                setReadBookSimilar(list);
            }
        });
    }

    /**
     * The coverHandle check only logs; the name goes straight on to GetBookNameAndHandle.
     */
    public void selectinitCoverHandleResult(String local) {
        Log.d(TAG, "local match book is  :" + local);
        if (coverHandle != null) {
            DocImage.lfm("will unInit ......");
        }
        GetBookNameAndHandle(local);
    }

    /**
     * Ends the unready-book download task before leaving, so it does not keep checking after the
     * fragment exits.
     */
    public void exitToHome() {
        CameraHelper.useUnReadyBookDownloadTask().end();
        exit();
    }

    /**
     * Creates the cover handle if missing; otherwise runs init again on the existing one to reload
     * its features.
     */
    public void loadHandleLib() {
        if (isDestroy) {
            return;
        }
        if (coverHandle == null) {
            initCoverHandle();
        } else {
            DocImage.lfm("will initMode check_book ... begin");
            Log.e("init", "loadHandleLib");
            coverHandle.init(Task.engine().getContext());
        }
    }

    /**
     * Reused resize buffer: resizeMat gets the previous Mat and the result is stored back for the
     * next frame.
     */
    Mat mRgba;
    long time = 0;
    int handleCount = 0;
    /**
     * Set once a cover result or the cover timeout path has acted; only initMode(check_book)
     * resets it.
     */
    boolean isWilExit = false;
    SeriesBookFiller mSeriesBookFiller;

    /**
     * Called for every camera frame. It marks the camera as working, then dispatches by curMode.
     * Any mode other than check_donwload ends the unready-book download task on each frame. Modes
     * without a branch below (error, pre_check, check_query, check_book_result_showdailog) do
     * nothing else.
     */
    @Override
    public void handleImage(Mat grayMat, Mat colorMat) {
        Log.d(TAG, "handleImage curMode " + curMode + "  bookName  " + bookName);
        if (isDestroy) {
            return;
        }
        if (curMode == HandleMode.wait) {
            return;
        }
        time = System.currentTimeMillis();
        // Each delivered frame marks the camera as OK; initMode reads this to decide whether error
        // mode may be left.
        cvCameraTricks.setOK(true);
        // Without a network, frames are dropped and the ring plays once; when it ends, ERP_NONET
        // is reported and the fragment exits. With a network, each frame re-runs the download
        // check for the current book.
        if (curMode == HandleMode.check_donwload) {
            if (!NetTricks.use().isNetWork(Task.engine().getContext())) {
                if (!isNet) {
                    isNet = true;
                    RingManager.getInstance().playRing(Ring.L_INIT_WIFI_FAILED, new MediaTricks.OnEnd() {
                        @Override
                        public void onEnd() {
                            Log.e(TAG, "没有网络退出......." + curMode);
                            StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_NONET);
                            CameraFragment.this.exitToHome();
                        }
                    }, true);
                }
                return;
            }
            isNet = false;
            bookName = LocalFeatureCfg.init().getCurBookName();
            Log.d(TAG, "curMode " + curMode + "  bookName  " + bookName);
            CameraHelper.useUnReadyBookDownloadTask().check(bookName);
            return;
        } else {
            CameraHelper.useUnReadyBookDownloadTask().end();
        }
        // Empty resized frames are skipped. The first usable frame after initMode(check_book)
        // reloads the cover features once.
        if (curMode == HandleMode.check_book) {
            mRgba = MatUtils.resizeMat(colorMat, mRgba);
            if (mRgba.empty()) {
                return;
            }

            if (isNeedReLoadFeaForFM) {
                loadHandleLib();
                isNeedReLoadFeaForFM = false;
            }
            DocImage.lfm("--->will handleImage check_book ... ");
            // The back listener sets isWilExit, plays the fail ring and then reports
            // ERP_COVER_TIMEOUT. If a cover result already set isWilExit, it does nothing, so a
            // session ends either with a book or with this report, not both.
            CameraHelper.useCountAndCheckTask().setBackListener(new Runnable() {
                @Override
                public void run() {
                    DocImage.lfm("--->will handleImage check_book ...  isWilExit==" + isWilExit);
                    if (isWilExit) {
                        return;
                    }
                    isWilExit = true;
                    RingManager.getInstance().playRing(Ring.L_READING_FAIL_EXIT, new MediaTricks.OnEnd() {
                        @Override
                        public void onEnd() {
                            Log.e(TAG, "封面识别超时退出.......");
                            StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_COVER_TIMEOUT);
                        }
                    }, true);
                }
            }).setCheckListener(new CameraHelper.CountAndCheckTask.CheckMode() {
                @Override
                public void handle(Mat mRgba, Mat image) {
                    if (isWilExit || isDestroy) {
                        return;
                    }

                    if (coverHandle == null) {
                        initCoverHandle();
                    }
                    Mat mat = MatUtils.setReviseFlipflag(mRgba);
                    coverHandle.handleImg(image, mat);
                    DocImage.lfm("---->img area :");
                }
            }).handleTaskWhenTimeGone(mRgba, grayMat, coverHandle, curMode, true);

        } else if (curMode == HandleMode.check_reading) {
            bookName = LocalFeatureCfg.init().getCurBookName();
            CameraHelper.useUnReadBookDownloadTask().handleWhileUnDownloadLocalBook(bookName).setListener(
                    new CameraHelper.UnReadBookDownloadTask.GotoLocalBookListener() {
                        @Override
                        public void clickOfflineCartoonBook(String bookname) {
                            onClickOfflineCartoonBook(bookname, null);
                        }
                    }
            ).setBackListener(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "handle wait download ... will back ... ");
                    CameraFragment.this.exitToHome();
                }
            });
        } else if (curMode == HandleMode.none_check) {
            return;
        } else if (curMode == HandleMode.check_reading_local) {
            mRgba = MatUtils.resizeMat(colorMat, mRgba);
            if (mRgba.empty()) {
                return;
            }
            // The raw frame goes in as grayMat and the flipped, resized preview as colorMat, with
            // cover checking off.
            handleCheck(grayMat, MatUtils.setReviseFlipflag(mRgba), false, false);
        }
    }

    /**
     * Same as selectinitCoverHandleResult, except that the name is ignored once the cover session
     * has ended through isWilExit.
     */
    public void queryBook(String local) {
        Log.d(TAG, "local match book is  :" + local);

        if (isWilExit) {
            DocImage.lfm("will exit for timeout ......");
            return;
        }

        if (coverHandle != null) {
            DocImage.lfm("will unInit ......");
        }
        GetBookNameAndHandle(local);
    }

    /**
     * Points the content matcher at the book's feature and mapping files and initializes it
     * together with the cover handle, creating either handle if needed. The paths are looked up
     * even when the method then returns because of destroy.
     */
    private void initContentHandleImage(String name) {
        String featMDPath = LocalFeatureCfg.init().getLocalFeaturePathByCatoonName(name);
        String mappingPath = LocalFeatureCfg.init().getLocalFeatureMappingPathByCatoonName(name);

        if (isDestroy) {
            return;
        }
        if (contentHandle == null) {
            logImage("contentHandle is null ... will reset init ...");
            contentHandle = new ContentHandle(cvContentResult);
        }
        contentHandle.setFeaPath(featMDPath, mappingPath);
        if (coverHandle == null) {
            initCoverHandle();
        }
        contentHandle.init(Task.engine().getContext(), coverHandle);
    }


    /**
     * True only for books that SeriesBookFiller marks for OCR; the filler is created on first use.
     */
    private boolean isNeedOcr(String bookName) {
        if (mSeriesBookFiller == null) {
            mSeriesBookFiller = new SeriesBookFiller();
        }
        if (mSeriesBookFiller.isOcrFiller(bookName)) {
            return true;
        }
        return false;
    }

    /**
     * Uninitializes and nulls both handles so the next use rebuilds them. Setting
     * CameraHelper.isNeedLoadFMFea asks for the cover features to be loaded again.
     */
    public void releaseImageHandle() {
        if (contentHandle != null) {
            contentHandle.unInit();
            CameraHelper.isNeedLoadFMFea = true;
            contentHandle = null;
        }
        if (coverHandle != null) {
            coverHandle.unInit();
            coverHandle = null;
        }
    }

    /**
     * Registers this fragment with TaskCenter, clears the destroy and pause flags, binds the views
     * and builds the camera. initCamera ends in none_check, so the camera stays closed until a
     * check mode is set. An already bound camera view is kept.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.read_book_fragment_camera, container, false);
        TaskCenter.use().initCameraFragment(this);
        isDestroy = false;
        if (mOpenCvCameraView == null) {
            mOpenCvCameraView = view.findViewById(R.id.lannezo_surface_view);
        }
        parent = view.findViewById(R.id.parent);
        onPause = false;

        initCamera();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "CameraFragment onDestroyView");
    }

    /**
     * Full teardown, separate from onDestroy, which only logs. isDestroy is set first so frames
     * and callbacks arriving later return early; then the camera, crash hook, book fragment,
     * download task and image handles are released.
     */
    public void destroyCameraFragment() {
        logSystem("destroyCameraFragment");
        Log.e(TAG, "CameraFragment destroyCameraFragment");
        isDestroy = true;
        onPause = false;
        TaskCenter.use().setCameraIdle();
        CrashHandler.regCrashRunnable(null);
        if (cvCameraTricks != null) {
            cvCameraTricks.onDestroy();
        }
        // curMode is static, so clearing it also makes isLocalCheckBook and isCheckError false for
        // every caller until initMode runs again.
        curMode = null;

        if (cartoonBookFragment != null) {
            cartoonBookFragment.destroyCartoonBookFragment();
        }
        CameraHelper.useUnReadyBookDownloadTask().end();
        DocImage.lfm("will uninit asyncCVHandle ... ");
        releaseImageHandle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "CameraFragment onDestroy");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "CameraFragment onStop");
    }

    boolean onPause;

    /**
     * The camera is paused only when the appbackgroundisStop option is set; onPause then records
     * the pause so onResume knows to resume reading.
     */
    @Override
    public void onPause() {
        super.onPause();
        logSystem("onPause");
        if (cvCameraTricks == null) {
            logSysError("cvCameraTricks is null ...");
            return;
        }
        if (ReadBookInIt.getReadBookOption().appbackgroundisStop) {
            cvCameraTricks.onPause();
            ReadBookInterface.readBookWait();
            onPause = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        logSystem("onResume");


        // In error mode the camera is rebuilt first; this also resets the mode to none_check
        // through initCamera.
        if (isCheckError()) {
            initCamera();
        }
        cvCameraTricks.onResume();

        // Reading resumes only if onPause actually paused it.
        if (onPause) {
            ReadBookInterface.reginReadBook();
        }
    }


    public void regPageListener(OnPageChange listener) {
        pageListener = listener;
    }

    /**
     * Time of the last non-null content result; written in cvContentResult.
     */
    private long oldtime = 0;

    /**
     * Loads the book's mapping file, then requires the feature file to exist, then initializes the
     * content matcher with both paths. The result is contentHandle.isInitOK(). A mapping that
     * fails to load is deleted and false is returned; a missing feature file or a destroyed
     * fragment also returns false.
     */
    public boolean syncContentFeaPath(Context context, String featPath, String featMappingPath, String oldPageName) {
        File jsonfile = new File(featMappingPath);
        if (jsonfile.exists()) {
            boolean mappingLoaded = false;
            String key = Task.engine().getPackageKey();
            // A positive verify result decrypts the mapping into the shared temp file and loads it
            // from there; zero or less loads the file as it is.
            int mkErrorResult = CryptorFile.verify(context, featMappingPath, key);
            if (mkErrorResult > 0) {
                CryptorFile.decrypt(context, featMappingPath, CryptorFile.getTempFile(context), key);
                mappingLoaded = LocalFeatureCfg.init().initMapping(CryptorFile.getTempFile(context), false);
            } else {
                mappingLoaded = LocalFeatureCfg.init().initMapping(featMappingPath, false);
            }

            if (!mappingLoaded) {
                DocDownload.logD("ImageHandle->syncFeaturesFromPath ... json Path is not init ok...:" + featMappingPath);

                boolean deleted = FileTricks.delFile(featMappingPath);
                Log.d(TAG, "jsonPath has del ...r:" + deleted + " ; path:" + featMappingPath);
                return false;
            }

            Log.d("LocalFeatureCfg", "数据库拷贝成功:" + featPath);
            File featFile = new File(featPath);
            if (featFile.exists()) {
                Log.d("LocalFeatureCfg", "发现本地文件，大小：" + featFile.length());
            } else {
                Log.e("LocalFeatureCfg", "本地特征库文件不存在");
                return false;
            }

            if (isDestroy) {
                return false;
            }
            if (contentHandle == null) {
                contentHandle = new ContentHandle(cvContentResult);
            }
            contentHandle.setFeaPath(featPath, featMappingPath);
            if (coverHandle == null) {
                initCoverHandle();
            }
            contentHandle.init(Task.engine().getContext(), coverHandle);
            DocImage.llr("本地载入特征库成功，特征数;path:" + featPath);
            return contentHandle.isInitOK();
        } else {
            Log.e("LocalFeatureCfg", "json Path is not exists:" + featMappingPath);
            return false;
        }
    }


    /**
     * Creates the camera helper. Its init callback creates a ContentHandle if none exists, and its
     * error callback switches to error mode and marks the camera as not OK. This fragment is
     * registered as the frame handler. The crash hook destroys the camera.
     */
    public void initCamera() {
        cvCameraTricks = CVCameraTricks.init();
        cvCameraTricks.onCreate(Task.engine().getContext(), mOpenCvCameraView, new CVCameraTricks.OnCameraInit() {
            @Override
            public void initCamera() {
                if (contentHandle != null) {
                    Log.d(TAG, "imageHandle has init ...");
                    return;
                }
                contentHandle = new ContentHandle(cvContentResult);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // initMode(error) runs before setOK(false); while the camera still reports OK,
                // initMode takes the mode unchanged.
                initMode(HandleMode.error);
                cvCameraTricks.setOK(false);
                Msg.f("MyError", "opencv", "camera has something wrong ....");
            }
        });
        cvCameraTricks.regOnImageHandle(this);
        CrashHandler.regCrashRunnable(new Runnable() {
            @Override
            public void run() {
                if (cvCameraTricks != null) {
                    cvCameraTricks.onDestroy();
                }
            }
        });

        initMode(HandleMode.none_check);
    }

    /**
     * The isNet parameter shadows the field and only chooses a log line. curPageSize is zeroed on
     * every call. Frames are skipped while a network search is running.
     */
    private void handleCheck(Mat grayMat, Mat colorMat, boolean isCheckCover, boolean isNet) {
        if (isNet) {
            Log.d(TAG, "本地提取，网络检测~~~");
        } else {
            Log.d(TAG, "本地检测~~~是否识别封面：" + isCheckCover);
        }

        curPageSize = 0;
        if (contentHandle.isNetworkSearching) {
            return;
        }
        // OCR runs for one frame only: it needs a network, the isOcr flag and an OCR book, and the
        // flag is cleared right after. All other frames go to local content matching, with
        // oldPageName as the previous page.
        if (NetTricks.use().isNetWork(Task.engine().getContext()) && isOcr && isNeedOcr(bookName)) {
            Log.e("TAGG", "发起ocr"+UnKownCount);
            contentHandle.handleImg4OCR(colorMat, grayMat, bookName, oldPageName);
            isOcr = false;
            return;
        } else {
            contentHandle.handleContent(grayMat, colorMat, isCheckCover, oldPageName);
        }
    }

    /**
     * Receives local content-match results. A page counts as matched when its score reaches the
     * engine's content score and isSafe is true; a match resets UnKownCount to 1 and clears the
     * fail state. Null results or results without a match object are dropped.
     */
    BaseMatchHandle.CVContentResult cvContentResult = new BaseMatchHandle.CVContentResult() {
        @Override
        public void handleResult(LocalSearchResult result, Mat mRgba, Mat image, boolean isSafe) {
            if (result == null) {
                return;
            }
            if (result.getResult() == null) {
                return;
            }
            oldtime = System.currentTimeMillis();

            logImage("本地检测内容页结果：" + bookName + "," + result.getResult().getPageName() + "," + result.getResult().getScore());

            // A page counts as matched only when the score reaches the engine's content score and
            // isSafe is true. Every other result goes to the miss branch below, which does
            // nothing in read-card mode.
            if (result.getResult().getScore() >= Task.engine().getContentScore() && isSafe) {
                UnKownCount = 1;
                Log.e("TAGG", "oldPageName==" + CameraFragment.oldPageName + "  pageName==" + result.getResult().getPageName() + "  UnKownCount==" + UnKownCount);
                checkOK(false, bookName, result.getResult().getScore());
                Log.e(TAG, "oldPageName==" + CameraFragment.oldPageName + "  pageName==" + result.getResult().getPageName());
                if (!TaskCenter.use().getIsReadCard()) {
                    // Pages named with "_r" or "3_2_a" count as cover-like. Three in a row trigger
                    // a cover recheck: x_r, y_r, z_r give counts 1, 2, 3, and the third resets the
                    // count and runs the check. Any other page resets the count.
                    if (result.getResult().getPageName().contains("_r") || result.getResult().getPageName().contains("3_2_a")) {
                        fengmianCount++;
                        if (fengmianCount > 2) {
                            fengmianCount = 0;
                            Log.e(TAG, "fengmianCount > " + fengmianCount);
                            handleImageForFengmianCheck(mRgba, image);
                        }
                    } else {
                        fengmianCount = 0;
                    }
                    if (mSeriesBookFiller == null) {
                        mSeriesBookFiller = new SeriesBookFiller();
                    }
                    if (mSeriesBookFiller.isFiller(bookName)) {
                        // series books skip their "3_2_a" page
                        if (!result.getResult().getPageName().contains("3_2_a")) {
                            handleImageOffline(result.getResult().getPageName());
                        }
                    } else {
                        handleImageOffline(result.getResult().getPageName());
                    }
                } else {
                    handleImageOffline(result.getResult().getPageName());
                }
                // Stores the matched page as the previous page for the next match.
                oldPageName = result.getResult().getPageName();
            } else if (!TaskCenter.use().getIsReadCard()) {
                Log.e("TAGG", "UnKownCount==" + UnKownCount);
                int ocr = ReadBookInIt.getReadBookOption().OCR;
                // Misses only act outside read-card mode. With UnKownCount starting at 1 after a
                // match, the next misses see 1, 2, 3, 4, and so on. The second and fourth misses
                // flag OCR (when option OCR is 1 and the book needs it), and the third and sixth
                // run a cover recheck, so the sixth does both.
                if (ocr == 1 && UnKownCount % 2 == 0 && isNeedOcr(bookName)) {
                    isOcr = true;
                    Log.e("TAGG", "==" + CameraFragment.oldPageName + "  pageName==" + result.getResult().getPageName() + "  UnKownCount==" + UnKownCount);
                    logImage("图像识别未检测到结果,开始检测 ocr .... book -> ：" + bookName);
                }
                if (UnKownCount % 3 == 0) {
                    handleImageForFengmianCheck(mRgba, image);
                }
                UnKownCount++;
            }
        }
    };
    /**
     * Number of consecutive cover-like page matches.
     */
    int fengmianCount = 0;

    /**
     * Asks the content matcher whether the frame shows another book's cover. Nothing is done
     * without a feature control, or while a fingerprint search is running.
     */
    private void handleImageForFengmianCheck(Mat mRgba, Mat image) {
        Log.e("TAGG", "handleImageForFengmianCheck==" + (contentHandle == null ? "contentHandle==null" : (contentHandle.getFeaCtrl() == null ? "contentHandle.getFeaCtrl()==null" : "不为空")) + UnKownCount);
        if (contentHandle != null && contentHandle.getFeaCtrl() != null) {
            if (contentHandle.isFingerSearching) {
                return;
            }
            Log.e("TAGG", "handleImageForFengmianCheck==" + UnKownCount);


            contentHandle.handleChangeBook(mRgba, image, contentHandle.getFeaCtrl(),
                    new BaseMatchHandle.CVChangeResult() {
                        @Override
                        public void handleResult(List<SearchBookResult.ResultsBean> list, double score) {
                            // With several candidates, the current book wins if it appears with a
                            // score strictly above the top score minus 9. For example, with a top
                            // score of 80, a current book at 75 stays, while one at 70 or 71 lets
                            // the top candidate through. A single candidate always goes on; the
                            // select method ignores it when it is the current book.
                            if (list != null && list.size() > 1) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (TextUtils.equals(bookName, list.get(i).getInfo())
                                            && (list.get(i).getScore() > (list.get(0).getScore() - 9.0))) {
                                        return;
                                    }
                                }
                                String local = list.get(0).getInfo();
                                selectHandleImageForFengmianCheckResult(local, score);
                            } else if (list != null && !list.isEmpty()) {
                                String local = list.get(0).getInfo();
                                selectHandleImageForFengmianCheckResult(local, score);
                            }
                        }

                        @Override
                        public void handleResult(String path, double score) {
                        }
                    }
            );
        }
    }

    /**
     * Switching books updates the field, reports a check success and sends page 0 of the new book
     * as a page change; the same name does nothing.
     */
    public void selectHandleImageForFengmianCheckResult(String local, double score) {
        if (TextUtils.equals(bookName, local)) {
            return;
        }
        bookName = local;
        ImageInfo info = LocalFeatureCfg.init().getLocalPageInfo(local, 0, true);
        // The score is truncated to int for logging, so 87.9 is logged as 87.
        checkOK(false, local, (int) score);
        handlePageChange(info);
    }

    /**
     * Marks the content as recognized and sends the page as a "book/page" ImageInfo to the
     * listener.
     */
    public void handleImageOffline(String pageName) {
        TaskCenter.use().currentContentIsDiscern = true;
        currentPageName = pageName;
        ImageInfo info = new ImageInfo(bookName + "/" + pageName);
        handlePageChange(info);
    }

    /**
     * Stores the previous page statically. An empty page clears curPageSize and returns false.
     * Otherwise curPageSize becomes the page number, or 0 for a page without content, and the
     * return value tells whether the page is a cover.
     */
    public static boolean setLastBookPage(String pageName, String bookName) {
        oldPageName = pageName;
        if (TextUtils.isEmpty(pageName)) {
            curPageSize = 0;
            return false;
        }
        Log.d("LocalSearchResult", "set pageName:" + oldPageName);
        ImageInfo info = new ImageInfo(bookName + "/" + pageName);
        CameraFragment.curPageSize = info.getPageInfo().getPageNum();

        if (info.getPageInfo().isNoContentPage()) {
            CameraFragment.curPageSize = 0;
        }

        return info.getPageInfo().isCoverPage();
    }


    /**
     * An empty name returns null and changes nothing. Otherwise the name is stored in the field
     * and in LocalFeatureCfg before the resource lookup, and it is returned.
     */
    public String GetBookNameAndHandle(String bookName) {
        if (!TextUtils.isEmpty(bookName)) {
            this.bookName = bookName;
            Log.d(TAG, "bookName is " + bookName);
            LocalFeatureCfg.init().setCurBookName(this.bookName);
            actionFindRealCartoon(bookName);
            return bookName;
        }
        Log.d(TAG, "bookName is null");
        return null;
    }


    /**
     * Counts consecutive non-network failures of the download query; reset on any response and
     * whenever a new download starts.
     */
    int toRequestCount;

    /**
     * In all-download mode, ready resources check for updates as local (true); a book that exists
     * without ready resources checks as not local (false), so a no-update outcome goes to download
     * mode; anything else downloads. Otherwise an existing book checks as local, and anything else
     * downloads.
     */
    private void actionFindRealCartoon(String bookName) {
        if (TextUtils.isEmpty(bookName)) {
            return;
        }
        if (Task.engine().isUseAllDownloadCartoonMode()) {
            if (LocalResManager.getInstance().checkBookIsAlready(bookName)) {
                queryResourceCheckUpdata(bookName, true);
            } else {
                if (CartoonBookManager.isBookExist(bookName)) {
                    queryResourceCheckUpdata(bookName, false);
                } else {
                    toRequestCount = 0;
                    downloadCartoonAndReadingMode(bookName);
                    return;
                }
            }
        } else {
            if (CartoonBookManager.isBookExist(bookName)) {
                queryResourceCheckUpdata(bookName, true);
            } else {
                logImage("don't find local book");
                toRequestCount = 0;
                downloadCartoonAndReadingMode(bookName);
            }
        }
    }

    /**
     * Without a network, the local or download path runs directly. While another query is pending,
     * the call returns with no callback at all.
     */
    private void queryResourceCheckUpdata(final String bookRealName, final boolean resourceIsExist) {
        Log.e("资源识别下载日志", "queryResourceCheckUpdata==   resourceIsExist==" + resourceIsExist + "   bookRealName==" + bookRealName);
        if (!NetTricks.use().isNetWork(getContext())) {
            noResourceUpdata(resourceIsExist, bookRealName);
            return;
        }

        if (isNetworking) {
            logImage("actionFindRealCartoon .... now isNetworking is true .... will return.... ");
            return;
        }

        isNetworking = true;


        CartoonManager.getTAInstance(getContext()).actionFindRealCartoon(bookRealName, new Task.OnHttp<Response<BookQueryResult>>() {
            @Override
            public void taskOk(String taskId, Response<BookQueryResult> object) {
                isNetworking = false;
                if (object.isSuccess()) {
                    if (Util.isEmpty(object.result.booklist)) {
                        noResourceUpdata(resourceIsExist, bookRealName);
                        return;
                    }

                    logImage("找到\"" + bookRealName + "\"这本书了，马上获取详细信息。");

                    BookQueryResult.Book book = object.result.booklist.get(0);
                    if (book != null) {
                        if (!TextUtils.isEmpty(book.fea) && !TextUtils.isEmpty(book.fead)) {
                            // An update is fetched only when the first book has fea and fead,
                            // audio and an etcb url, and either the version file's url for the
                            // book differs from the server url or the local .fea or .fead file
                            // fails its MD5 check. Every other outcome falls back to
                            // noResourceUpdata.
                            if (book.hasSystemAudio() || book.isUserRecord()) {
                                if (TextUtils.isEmpty(book.url)) {
                                    noResourceUpdata(resourceIsExist, bookRealName);
                                } else if ((book.hasSystemAudio() || !book.isUserRecord()) && !book.hasSystemAudio()) {
                                    noResourceUpdata(resourceIsExist, bookRealName);
                                } else {
                                    VersionFile file = CartoonManager.getTAInstance(getContext()).getVersionFile();
                                    if (file != null) {
                                        String urlId = file.getUrlFromBook(book.name);
                                        if (!TextUtils.isEmpty(urlId) && !TextUtils.equals(urlId, book.url)) {
                                            logImage("has user audio... ，will get it....");
                                            Log.e("资源识别下载日志", "VersionFile有改变   bookRealName==" + bookRealName);
                                            onClickOnlineCartoonBook(book);
                                            return;
                                        }
                                    }
                                    // Local feature files sit in the first download path as
                                    // "<book>.fea" and "<book>.fead".
                                    String path = CartoonBookManager.getDownloadPath(bookRealName).get(0) + "/" + bookRealName;
                                    if (!MD5Tricks.checkFileMD5(new File(path + ".fea"), book.feahash) || !MD5Tricks.checkFileMD5(new File(path + ".fead"), book.feadhash)) {
                                        logImage("has user audio... ，will get it....");
                                        Log.e("资源识别下载日志", "fea || fead有改变   bookRealName==" + bookRealName);
                                        onClickOnlineCartoonBook(book);
                                        return;
                                    }
                                    noResourceUpdata(resourceIsExist, bookRealName);
                                }
                            } else {
                                noResourceUpdata(resourceIsExist, bookRealName);
                            }
                        } else {
                            noResourceUpdata(resourceIsExist, bookRealName);
                        }
                    } else {
                        noResourceUpdata(resourceIsExist, bookRealName);
                    }

                } else {
                    noResourceUpdata(resourceIsExist, bookRealName);
                }
            }

            @Override
            public void taskFail(String taskId, int httpStatus, Object msg) {
                isNetworking = false;
                noResourceUpdata(resourceIsExist, bookRealName);
            }
        }, 2, TaskCenter.use().getIsReadCard());
    }

    /**
     * In the local or read-card case, the book's etcb is loaded from storage. A null etcb reports
     * ERP_BOOK_RESOURCE_ERR and stops. With pages, offline-cover and check-success statuses are
     * reported, using the first page's picture. The offline book then opens, after the success
     * ring outside read-card mode. In the other case, download mode starts, after the online ring
     * outside read-card mode.
     */
    void noResourceUpdata(final boolean resourceIsExist, final String bookRealName) {
        if (resourceIsExist || TaskCenter.use().getIsReadCard()) {
            final CartoonBookEntity etcbEntity = CartoonBookManager.loadDataFromSDcard(bookRealName);
            if (etcbEntity == null) {
                logImage("onClickOfflineCartoonBook ,bookName 's local etcb is null ...");
                Log.e(TAG, "etcb资源异常......." + bookRealName);
                StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_BOOK_RESOURCE_ERR, "bookName 's local etcb is null ...");
                return;
            } else {
                if (etcbEntity.getPageInfo() != null && etcbEntity.getPageInfo().size() > 0) {
                    Log.e(TAG, "封面识别成功noResourceUpdata.......");
                    StatuDispose.setReadBookStatusCllBack(ReadBookCode.ERP_OFFLINE_COVER);
                    StatuDispose.setReadBookStatusCllBack(ReadBookCode.ERP_READ_CHECK_SUCCESS,
                            etcbEntity.getInfo() != null ? etcbEntity.getInfo().getAuther() : "", bookName, etcbEntity.getPageInfo().get(0).getPic(), etcbEntity.getBookId());
                }
            }
            if (!TaskCenter.use().getIsReadCard()) {
                RingManager.getInstance().playRing(Ring.L_READING_SUCCESS_LOCAL, new MediaTricks.OnEnd() {
                    @Override
                    public void onEnd() {
                        onClickOfflineCartoonBook(bookRealName, etcbEntity);
                    }
                }, true);
            } else {
                onClickOfflineCartoonBook(bookRealName, etcbEntity);
            }
        } else {
            if (!TaskCenter.use().getIsReadCard()) {
                RingManager.getInstance().playRing(Ring.L_READING_SUCCESS_ONLINE, new MediaTricks.OnEnd() {
                    @Override
                    public void onEnd() {
                        CartoonBookFragment.useDownloadMode(bookRealName);
                    }
                });
            } else {
                CartoonBookFragment.useDownloadMode(bookRealName);
            }
        }
    }

    /**
     * Without a network, this reports the failure, plays the Wi-Fi ring, reports ERP_NONET and
     * exits. The isNetworking guard is shared with queryResourceCheckUpdata.
     */
    private void downloadCartoonAndReadingMode(final String bookRealName) {
        if (!NetTricks.use().isNetWork(getContext())) {
            checkFail(true, true, -400);
            logImage("actionFindRealCartoon , isNetWork is false");
            RingManager.getInstance().playRing(Ring.L_INIT_WIFI_FAILED, new MediaTricks.OnEnd() {
                @Override
                public void onEnd() {
                    Log.d(TAG, "downloadCartoonAndReadingMode没有网络退出....");
                    StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_NONET);
                    CameraFragment.this.exitToHome();
                }
            }, true);
            return;
        }

        logImage("actionFindRealCartoon , isNetWork is fine , and will goto network search this book......");

        if (isNetworking) {
            logImage("actionFindRealCartoon .... now isNetworking is true .... will return.... ");
            return;
        }

        isNetworking = true;


        CartoonManager.getTAInstance(getContext()).actionFindRealCartoon(bookRealName, new Task.OnHttp<Response<BookQueryResult>>() {
            @Override
            public void taskOk(String taskId, Response<BookQueryResult> object) {
                // Any response resets the retry count. A failed response exits with
                // ERP_BOOK_RESOURCE_ERR, and an empty booklist goes to noAudio.
                toRequestCount = 0;
                if (!object.isSuccess()) {
                    Msg.t("查询失败:查询信息失败");
                    logImage("查询失败:查询匹配图片信息失败:" + bookRealName);
                    isNetworking = false;
                    Log.d(TAG, "downloadCartoonAndReadingMode图书资源异常退出...." + bookRealName);
                    StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_BOOK_RESOURCE_ERR);
                    CameraFragment.this.exitToHome();
                    return;
                }

                if (Util.isEmpty(object.result.booklist)) {
                    Msg.t("\"" + bookRealName + "\"暂无资源");
                    logImage("\"" + bookRealName + "\"暂无资源");
                    noAudio(bookRealName);
                    isNetworking = false;
                    return;
                }
                logImage("找到\"" + bookRealName + "\"这本书了，马上获取详细信息。");

                final BookQueryResult.Book book = object.result.booklist.get(0);
                SystemManager.getInstance().addBookIdIndex(
                        book.name, new MyBookResult.BookInfo(book.id, null, book.name, book.audioid, book.version));

                if (book != null) {
                    if (!TextUtils.isEmpty(book.fea) && !TextUtils.isEmpty(book.fead)) {
                        // A book opens online only when it has fea, fead, audio and an etcb url;
                        // every other case goes to noAudio.
                        if (book.hasSystemAudio() || book.isUserRecord()) {
                            if (TextUtils.isEmpty(book.url)) {
                                logImage("has no etcb url ... will exit ...");
                                Msg.t("不会读");
                                noAudio(bookRealName);
                            } else if ((book.hasSystemAudio() || !book.isUserRecord()) && !book.hasSystemAudio()) {
                                noAudio(bookRealName);
                            } else {
                                logImage("has user audio... ，will get it....");
                                if (!TaskCenter.use().getIsReadCard()) {
                                    RingManager.getInstance().playRing(Ring.L_READING_SUCCESS_ONLINE, new MediaTricks.OnEnd() {
                                        @Override
                                        public void onEnd() {
                                            Log.e("资源识别下载日志", "直接走在线书本   bookRealName==" + bookRealName);
                                            onClickOnlineCartoonBook(book);
                                        }
                                    });
                                } else {
                                    Log.e("资源识别下载日志", "直接走在线卡片   bookRealName==" + bookRealName);
                                    onClickOnlineCartoonBook(book);
                                }
                            }
                        } else {
                            logImage("has no system or user audio... will exit ...");
                            Msg.t("不会读");
                            noAudio(bookRealName);
                        }
                    } else {
                        logImage("has no fea or fead url ... will exit ...");
                        Msg.t("不会读");
                        noAudio(bookRealName);
                    }
                } else {
                    noAudio(bookRealName);
                }

                // Runs for the first book whether or not it was playable.
                checkBookOnBookShelf(book.name, book.id);
                isNetworking = false;
            }

            @Override
            public void taskFail(String taskId, int httpStatus, Object msg) {
                // isNetworking is cleared before a retry, so the recursive call passes the guard.
                // A network error reports and resets the count without exiting. Other errors
                // retry: the first three failures (counts 1 to 3) retry, and the fourth (count 4)
                // reports, exits and shows a toast.
                isNetworking = false;
                if (httpStatus == Task.ERROR_NETWORK) {
                    Log.e(TAG, "downloadCartoonAndReadingMode taskFail 没有网络退出.......");
                    StatuDispose.setReadBookErrCallBack(httpStatus, msg.toString());
                    toRequestCount = 0;
                } else {
                    toRequestCount++;
                    if (toRequestCount > 3) {
                        Log.e(TAG, "downloadCartoonAndReadingMode taskFail 网络异常退出......." + httpStatus + msg);
                        StatuDispose.setReadBookErrCallBack(httpStatus, msg.toString());
                        CameraFragment.this.exitToHome();
                        Toast.makeText(Task.engine().getContext(), "查询失败" + msg.toString(), Toast.LENGTH_LONG).show();
                        logImage("查询失败:查询信息网络错误：" + bookRealName + ";httpStatus:" + httpStatus);
                    } else {
                        downloadCartoonAndReadingMode(bookRealName);
                    }
                }
            }
        }, -1, TaskCenter.use().getIsReadCard());
    }

    /**
     * Only when the uploadData option is 1 and the book is not already among the user's books: it
     * is added on the server and cached by name on success. Failures are ignored.
     */
    private void checkBookOnBookShelf(final String name, final int bookID) {
        if (ReadBookInIt.getReadBookOption().uploadData != 1) {
            return;
        }
        if (!SystemManager.getInstance().isMatchedAllMyBook(name)) {
            CartoonManager.getTAInstance(getContext()).addBook("" + bookID, new Task.OnHttp() {
                @Override
                public void taskOk(String taskId, Object object) {
                    SystemManager.getInstance().addMyBookToCache(name);
                }

                @Override
                public void taskFail(String taskId, int httpStatus, Object msg) {
                }
            }, "BANDUBAO_OPEN");
        }
    }

    /**
     * Replays only in local page-reading mode and only once a book fragment exists.
     */
    public void rePlayCurPage() {
        if (isLocalCheckBook()) {
            if (cartoonBookFragment != null) {
                cartoonBookFragment.rePlayCurPage();
            }
        }
    }

    public boolean setMediaPlaySpeed(float speed) {
        if (cartoonBookFragment != null) {
            return cartoonBookFragment.setMediaPlaySpeed(speed);
        }
        return false;
    }

    /**
     * Returns 1, normal speed, when no book fragment exists.
     */
    public float getMediaPlaySpeed() {
        if (cartoonBookFragment != null) {
            return cartoonBookFragment.getMediaPlaySpeed();
        }
        return 1;
    }

    /**
     * Static, so every instance and the static helpers share one mode.
     */
    private static HandleMode curMode = HandleMode.none_check;
    /**
     * Mode saved on entering wait.
     */
    public static HandleMode lastCurMode = HandleMode.none_check;


    /**
     * Last matched page, given to the content matcher as context; setLastBookPage replaces it.
     */
    private static String oldPageName;

    /**
     * Requires the book on disk and an etcb, which is loaded if not passed in; otherwise it
     * returns false. The book fragment starts at curPageSize, the content matcher is pointed at
     * the book, and the first pagebypage entry, which must exist, gives currentPageName with the
     * book id added and ".jpg" removed.
     */
    private boolean onClickOfflineCartoonBook(final String bookName, CartoonBookEntity etcbEntity) {
        if (!CartoonBookManager.isBookExist(bookName)) {
            logImage("onClickOfflineCartoonBook ,book is not exist...,and will return...");
            return false;
        } else {
            List<String> path = CartoonBookManager.getDownloadPath(bookName);
            for (String p : path) {
                FileTricks.saveFileMotifyTime(new File(p));
            }

        }
        if (etcbEntity == null) {
            etcbEntity = CartoonBookManager.loadDataFromSDcard(bookName);
        }
        if (etcbEntity == null) {
            logImage("onClickOfflineCartoonBook ,bookName 's local etcb is null ...");
            return false;
        }

        logImage("onClickOfflineCartoonBook:" + bookName + "; 播放第" + curPageSize + "页。");
        etcbEntity.setTitle(bookName);
        isSupportFinger = etcbEntity.isPoint();
        cartoonBookFragment = CartoonBookFragment.newInstance(etcbEntity, curPageSize, etcbEntity.getBookId());
        String title = etcbEntity.getTitle();
        initContentHandleImage(bookName);
        CartoonBookEntity.PBPInfo pbpInfo = etcbEntity.getPagebypage().get(0);
        currentPageName = Utils.addBookId(etcbEntity.getBookId(), pbpInfo.bypage).replace(".jpg", "");
        XLog.i("currentPageName====" + currentPageName);
        TaskCenter.use().addCartoon(cartoonBookFragment, curPageSize, title, etcbEntity);

        return true;
    }

    /**
     * Spaces in the name become underscores before any use. Ignored in check_reading mode, and
     * while the same book's etcb fetch is already running.
     */
    private void onClickOnlineCartoonBook(final BookQueryResult.Book book) {
        if (book != null && book.name != null) {
            book.name = book.name.replace(" ", "_");
        }

        if (curMode == HandleMode.check_reading) {
            Log.d(TAG, "now is searching in ");
            return;
        }

        if (TextUtils.equals(book.name, GetingBookName) && !TextUtils.isEmpty(GetingBookName)) {
            Log.d(TAG, "has been network search for getCartoonEntity: .... will return ... : " + GetingBookName + "  getting " + book.name);
            return;
        }
        // Deletes the first download directory of the book in the bookName field and the base
        // cover file before the new etcb is fetched.
        FileTricks.delFile(CartoonBookManager.getDownloadPath(CameraFragment.this.bookName).get(0));
        FileTricks.delFile(DIYFmDbManager.getBaseFilePathFengmian());

        Log.e(TAG, "封面识别成功onClickOnlineCartoonBook.......");
        StatuDispose.setReadBookStatusCllBack(ReadBookCode.ERP_ONLINE_COVER);
        StatuDispose.setReadBookStatusCllBack(ReadBookCode.ERP_READ_CHECK_SUCCESS, book.author, book.name, book.image, book.id);

        GetingBookName = book.name;

        CartoonManager.getInstance(Task.engine().getContext()).getCartoonEntity(book.name, book.url, new Task.OnHttp<File>() {
            @Override
            public void taskOk(String taskId, File file) {
                GetingBookName = "";
                File newJsonFile = new File(CartoonManager.getCartoonJsonPath(file.getParent(), book.name));
                boolean reNameSuc = file.renameTo(newJsonFile);
                String tempDecryFile = CryptorFile.getTempFile(Task.engine().getContext());
                Log.d(TAG, "tempDecryFile:" + tempDecryFile + " reNameSuc " + reNameSuc + newJsonFile.getAbsolutePath() + "  " + file.getAbsolutePath());
                CartoonBookEntity cartoonBookEntity = null;
                try {
                    String key = Task.engine().getPackageKey();
                    // The renamed file is used if the rename succeeded, otherwise the original. A
                    // positive verify result decrypts into the temp file first, and parse errors
                    // leave the entity null.
                    int mkErrorResult = CryptorFile.verify(Task.engine().getContext(), reNameSuc ? newJsonFile.getAbsolutePath() : file.getAbsolutePath(), key);
                    if (mkErrorResult > 0) {
                        CryptorFile.decrypt(Task.engine().getContext(), reNameSuc ? newJsonFile.getAbsolutePath() : file.getAbsolutePath(), tempDecryFile, key);
                        cartoonBookEntity = JsonTricks.getJsonObject(new File(tempDecryFile), CartoonBookEntity.class);
                    } else {
                        cartoonBookEntity = JsonTricks.getJsonObject(reNameSuc ? newJsonFile : file, CartoonBookEntity.class);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                if (cartoonBookEntity == null) {
                    noAudio(GetingBookName);
                    return;
                }

                cartoonBookEntity.setTitle(book.name);
                CameraFragment.this.bookName = cartoonBookEntity.getTitle();
                // An etcb without pages, or whose first page has no audio, ends in noAudio;
                // otherwise downloading is reported at progress 0, the server url, version and
                // feature paths are copied in, and network mode starts.
                if (cartoonBookEntity.getPageInfo() != null && cartoonBookEntity.getPageInfo().size() == 0) {
                    noAudio(CameraFragment.this.bookName);
                    return;
                }
                if (cartoonBookEntity.getPageInfo() != null && TextUtils.isEmpty(cartoonBookEntity.getPageInfo().get(0).getAudio())) {
                    noAudio(CameraFragment.this.bookName);
                    return;
                }
                if (cartoonBookEntity.getPageInfo() != null && cartoonBookEntity.getPageInfo().size() > 0) {
                    Log.e(TAG, "图书资源下载中.......");
                    StatuDispose.setDownLoadProgress(0, CameraFragment.this.bookName);
                    StatuDispose.setReadBookStatusCllBack(ReadBookCode.ERP_READ_DOWNLOADING);
                }
                cartoonBookEntity.setEtcbUrl(book.url);
                cartoonBookEntity.setVersion(book.version);
                if (!TextUtils.isEmpty(book.fea)) {
                    cartoonBookEntity.setFeature_file_path(book.fea);
                }
                if (!TextUtils.isEmpty(book.fead)) {
                    cartoonBookEntity.setFeature_mapping_path(book.fead);
                }
                CartoonBookFragment.useNetworkMode(book.name, cartoonBookEntity);
            }

            @Override
            public void taskFail(String taskId, int httpStatus, Object msg) {
                // Clearing GetingBookName lets a later attempt fetch the same book again.
                GetingBookName = "";
                StatuDispose.setReadBookErrCallBack(httpStatus, msg.toString());
                Log.e(TAG, "onClickOnlineCartoonBook taskFail 异常退出......." + "taskId==" + taskId + "   httpStatus==" + httpStatus + "   msg==" + msg);
                CameraFragment.this.exitToHome();
                logImage("onClickOnlineCartoonBook:获取绘本网络失败：" + book.name + ";httpStatus:" + httpStatus);
            }
        });
    }

    /**
     * Name of the book whose etcb fetch is in flight; empty when none is running.
     */
    private String GetingBookName = "";

    /**
     * Plays the resource-error ring, then reports ERP_BOOK_RESOURCE_ERR and exits. It uses exit
     * directly, so unlike exitToHome it does not end the unready-book download task.
     */
    private void noAudio(final String bookName) {
        Log.e(TAG, "资源异常退出......." + bookName);
        RingManager.getInstance().playRing(Ring.L_READ_RESOURCE_ERROR, new MediaTricks.OnEnd() {
            @Override
            public void onEnd() {
                StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_BOOK_RESOURCE_ERR);
                CameraFragment.this.exit();
            }
        });
    }

    /**
     * Receives null from checkFail for a failed check, and page info otherwise.
     */
    public interface OnPageChange {
        void onPageChange(ImageInfo info);
    }

    private boolean isNeedReLoadFeaForFM = false;//是否需要重新加载封面图特征库
    int UnKownCount = 1;//避免重复识别OCR的阀值
    /**
     * Shared by both query methods, so a pending query blocks the other until its callback clears
     * the flag.
     */
    private boolean isNetworking = false;
    /**
     * Start page for the next CartoonBookFragment; set by setLastBookPage and zeroed by
     * handleCheck on each local frame.
     */
    static int curPageSize = 0;

    private void logIm(String im) {
        DocIM.logM("" + im);
    }

    private static void logDownload(String im) {
        DocDownload.logD(im);
    }

    /**
     * handleImage acts on wait, check_donwload, check_book, check_reading, none_check and
     * check_reading_local; the other values only end the download task there.
     */
    public static enum HandleMode {
        check_book, check_reading, check_donwload, none_check, check_reading_local, error, pre_check, check_query, check_book_result_showdailog, wait
    }

    /**
     * Writes to both the Android log, with an "ld:" prefix, and DocImage.
     */
    private static void logImage(String msg) {
        Log.d(TAG, "ld:" + msg);
        DocImage.ld(msg);
    }

    private void logSystem(String msg) {
        Log.d(TAG, "" + msg);
        DocSys.logS(TAG + " " + msg);
    }

    private void logSysError(String msg) {
        Log.e(TAG, "" + msg);
        DocSys.logError(TAG + " " + msg);
    }

    public String currentPageName = "";

    private void doct(String ms) {
        Log.d(TAG, "doc:" + ms);
    }

    public boolean isDestroy;
    boolean isSupportFinger;

    public boolean isFailChecked() {
        return isFailChecked;
    }

    /**
     * 当前页面连续时间内没有任何识别
     */
    private void setFailChecked(boolean failChecked) {
        // Only state changes start TaskDelayManager. The first failure stamps lastFailTimeMS and
        // begins; the first success after a failure clears the stamp and begins again. Repeating
        // the same state does nothing, so fail, fail, ok begins exactly twice.
        isFailChecked = failChecked;
        if (isFailChecked) {
            if (lastFailTimeMS <= 0) {
                lastFailTimeMS = System.currentTimeMillis();
                Log.d("TaskDelayManager", TAG + ";setFailChecked ,failChecked is true");
                TaskDelayManager.use().begin();
            }
        } else {
            if (lastFailTimeMS > 0) {
                lastFailTimeMS = 0;
                Log.d("TaskDelayManager", TAG + ";setFailChecked ,failChecked is false");
                TaskDelayManager.use().begin();
            }
        }
    }

    private boolean isFailChecked = false;
    /**
     * Zero means the page is not in the failed state.
     */
    private long lastFailTimeMS = 0;

    /**
     * isNetwork and score are only logged; the effect is clearing the fail state.
     */
    private void checkOK(boolean isNetwork, String bookName, int score) {
        Log.d(TAG, "---------------------checkOK isNetwork:" + isNetwork + ";bookName:" + bookName);
        Msg.f("check", "check", "---------------------checkOK isNetwork:" + isNetwork + ";bookName:" + bookName + ";score:" + score);
        setFailChecked(false);
    }

    /**
     * Ignored in none_check. A failure that needs the network while offline exits with nointernet.
     * Ignored in check_book. Otherwise the fail state is set and a null page change is sent. The
     * score, such as -400, is only logged.
     */
    private void checkFail(boolean isNetwork, boolean noNetwork, int score) {
        if (curMode == HandleMode.none_check) {
            Log.d(TAG, "------------------HandleMode.none_check---not run checkFail ....... isNetwork:" + isNetwork + ";noNetwork:" + noNetwork);
            return;
        }

        if (isNetwork && noNetwork) {
            Log.d(TAG, "------------------no network and now only need network...will exit.....");
            CartoonBookFragment.exitToHome(CartoonBookFragment.EXIT_MODE.nointernet);
            return;
        }

        if (curMode == HandleMode.check_book || curMode == HandleMode.none_check) {
            Log.d(TAG, "---------------------not run checkFail ....... isNetwork:" + isNetwork + ";noNetwork:" + noNetwork);
            return;
        }

        Log.d(TAG, "---------------------checkFail isNetwork:" + isNetwork + ";noNetwork:" + noNetwork);

        Msg.f("check", "check", "---------------------checkFail isNetwork:" + isNetwork + ";bookName:" + bookName + ";score:" + score);
        setFailChecked(true);
        handlePageChange(null);
    }

    private void handlePageChange(ImageInfo imageInfo) {
        doct(TAG + "->handle page change ..." + imageInfo);

        if (pageListener != null) {
            pageListener.onPageChange(imageInfo);
        }
    }

    /**
     * Leaves the session through TaskCenter, first the long home press and then the select menu.
     */
    private void exit() {
        Log.d(TAG, "check book done ......");
        Log.d("pressHomeLong", "pressHomeLong " + TAG);
        TaskCenter.use().pressHomeLong();
        TaskCenter.use().goSelectMenu();
    }

    /**
     * Has no effect before the cover handle is built or after it is released.
     */
    public void stopCheck() {
        if (coverHandle != null) {
            coverHandle.stopChecking();
            Log.d(TAG, "check book done ......");
        }
    }
}
