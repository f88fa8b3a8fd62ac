/*
 * Static entry point for a book-reading SDK: init prepares the shared Task engine, the native
 * crypto library and engine-level callbacks, and register authorizes the device online or falls
 * back to a thirty-day offline check. State lives in static fields and on the engine, so init must
 * run first, and register must succeed at least once before verify can pass. Most reading controls
 * act only while TaskCenter holds a camera fragment and recognition has started. Remote book calls
 * wrap CartoonManager requests and forward results to an HttpCallBackListener or the global error
 * path. Downloaded book data is decrypted when needed and handed to CameraHelper.
 */
package com.lannezo.robot.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.base.Result;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.sdk.app.appbean.cartoon.CardRecommendResult;
import com.lannezo.robot.sdk.app.appbean.cartoon.DIYBook;
import com.lannezo.robot.sdk.app.appbean.cartoon.DelMyBook;
import com.lannezo.robot.sdk.app.appbean.cartoon.MyCardResult;
import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;
import com.lannezo.robot.sdk.app.biz.SystemManager;
import com.lannezo.robot.sdk.app.utils.MatUtils;
import com.lannezo.robot.sdk.app.utils.StatuDispose;
import com.lannezo.robot.sdk.interfac.AutoCorrectCallBack;
import com.lannezo.robot.sdk.interfac.DownLoadDiyBookProgress;
import com.lannezo.robot.sdk.interfac.DownLoadProgressCallBack;
import com.lannezo.robot.sdk.interfac.HttpCallBackListener;
import com.lannezo.robot.sdk.interfac.ReadBookErrCallBack;
import com.lannezo.robot.sdk.interfac.ReadBookStatuCallBack;
import com.lannezo.robot.sdk.interfac.RestigerInterfaceCallBack;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.ContentManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.AutoCorrectResult;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.task.EngineImpl;
import com.lannezo.robot.sdk.phone.core.task.TaskImpl;
import com.lannezo.robot.sdk.phone.core.utils.FileTricks;
import com.lannezo.robot.sdk.phone.core.utils.JsonTricks;
import com.lannezo.robot.sdk.phone.core.utils.MediaTricks;
import com.lannezo.robot.sdk.phone.core.utils.Util;
import com.lannezo.robot.sdk.phone.ui.alarm.Ring;
import com.lannezo.robot.sdk.phone.ui.alarm.RingManager;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCamera;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCameraTricks;
import com.lannezo.robot.sdk.phone.ui.mainpage.ReadBookFunction;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskDelayManager;
import com.lannezo.robot.utils.CryptorFile;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;

public class ReadBookInIt {

    private static final String TAG = "ReadBookInIt";
    /**
     * The cast applies to 1000 before the multiplications, so the product is computed as a long:
     * 1000*3600*24*30 = 2,592,000,000, which would overflow an int (max 2,147,483,647).
     */
    static final long offlineTime = (long) 1000*3600*24*30; //一个月 单位毫秒
    /**
     * Held statically from init onward; the engine keeps its own context from the same init call.
     */
    public static Context mContext;
    /**
     * The listener fields below are assigned only by their setters in this class and stay null
     * until a caller sets them.
     */
    public static ReadBookStatuCallBack mReadBookStatuCallBack;
    public static DownLoadDiyBookProgress mDownLoadDiyBookProgress;
    public static DownLoadProgressCallBack mDownLoadProgressCallBack;
    public static ReadBookErrCallBack mReadBookErrCallBack;
    public static ReadBookOption readBookOption;

    //本函数必须第一个被调用
    public static void init(Context mContext, String appId, String appKey, String packagekey) {
        // checkData gets a null callback here, so a failed check only logs and then this exception
        // stops initialization.
        if (!checkData(appKey, appId, packagekey, mContext, null)) {
            throw new RuntimeException("Read init faile init parameter contain null data check data");
        }
        Log.d("task", "application init....");
        // Stored before any engine work so the static context is available to code that runs
        // during the calls below.
        ReadBookInIt.mContext = mContext;
        Task.engine().init(mContext);
        // The native library is loaded before the entry callback below can call nativeEncrypt.
        CryptorFile.loadLib();
        Task.engine().setBoundHardWareType("BANDUBAO_OPEN");
        // The package key set here is the key read by the encrypt callback and by
        // onClickOnlineCartoonBook, so it must be set before any book file is encrypted or
        // verified.
        Task.engine().setPackageKey(packagekey);
        Task.engine().setAppId(appId);
        Task.engine().setAppKey(appKey);
        ImageHandle.setEncryptFile(mContext);
        RingManager.initSoundResource();
        // Each entry-file request from CartoonManager is encrypted natively, writing entryFilePath
        // from sourcefilePath with the engine's package key, which is read when the callback fires
        // rather than when it is registered.
        CartoonManager.getInstance().regEntryCallBack(new CartoonManager.EntryFileCallBack() {
            @Override
            public void entryFile(String entryFilePath, String sourcefilePath) {
                String encrypt_k = Task.engine().getPackageKey();
                CryptorFile.nativeEncrypt(Task.engine().getContext(), entryFilePath, sourcefilePath, encrypt_k);
            }
        });
        CartoonManager.getInstance().regAvailableSpaceCallback(new CartoonManager.AvailableSpaceCallback() {
            @Override
            public void noAvaiSpace() {
                // The error is reported and reading exits only once the memory-full ring has
                // finished playing, not when space first runs out.
                RingManager.getInstance().playRing(Ring.L_MEMORY_FULL, new MediaTricks.OnEnd() {
                    @Override
                    public void onEnd() {
                        Log.e(TAG, "内存空间不足退出.....");
                        StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_MEMORY_ERR);
                        exitRead();
                    }
                });

            }
        });
        Task.engine().regAccountError(new EngineImpl.RegAccountError() {
            @Override
            public void onError(String errorCode, String taskId) {
                // Account errors are acted on only while a camera fragment exists; with none, the
                // error is dropped without exiting or reporting.
                if (TaskCenter.use().getCameraFragment() != null) {

                    Log.e(TAG, "设备授权或者多台设备同时在线   errorCode==" + errorCode + "   taskId==" + taskId);
                    // Reading is exited before the error is reported. Code 1402 maps to
                    // UN_AUTHORIZED and 1403 to MULTIDEVICELOGIN; any other code exits without an
                    // error callback.
                    exitRead();
                    if (android.text.TextUtils.equals(errorCode, "1402")) {
                        StatuDispose.setReadBookErrCallBack(ReadBookCode.UN_AUTHORIZED, "设备未授权");
                    } else if (android.text.TextUtils.equals(errorCode, "1403")) {
                        StatuDispose.setReadBookErrCallBack(ReadBookCode.MULTIDEVICELOGIN, "已在其它设备登录");
                    }

                }
            }
        });
        SystemManager.getInstance().requestCameraCfg();
    }

    public static void register(String devicesId, RestigerInterfaceCallBack restigerInterfaceCallBack) {
        // Reuses the app key and app id stored on the engine by init, so this overload depends on
        // init having run.
        register(devicesId, Task.engine().getAppKey(), Task.engine().getAppId(), restigerInterfaceCallBack);
    }

    /**
     * Validates input, stores id, key and device id on the engine, then starts the account init
     * request. Every outcome ends in exactly one succes or fail call on the callback when it is
     * non-null.
     */
    public static void register(final String devicesId, String mAppKey, String mappId, final RestigerInterfaceCallBack restigerInterfaceCallBack) {
        // An empty device id fails at once with UNKNOW_ERR and sends no request.
        if (android.text.TextUtils.isEmpty(devicesId)) {
            Log.e(TAG, "devicesId is null");
            if (restigerInterfaceCallBack != null)
                restigerInterfaceCallBack.fail(ReadBookCode.UNKNOW_ERR, "devicesId is null");
            return;
        }
        // The package key and context come from the engine, so they fail this check if init was
        // never called.
        if (!checkData(mAppKey, mappId, Task.engine().getPackageKey(), Task.engine().getContext(), restigerInterfaceCallBack)) {
            return;
        }
        // These are written before the account init request starts, replacing whatever init
        // stored.
        Task.engine().setAppId(mappId);
        Task.engine().setAppKey(mAppKey);
        Task.engine().setBandubaoDeviceId(devicesId);

        Task.getAccountManagerV2().init(new Task.OnHttp<Response<?>>() {
            @Override
            public void taskOk(String taskID, Response<?> data) {
                if (data.isSuccess()) {
                    /**储存初始化的时间*/
                    Task.engine().setInitSucess(devicesId + "&&&" + System.currentTimeMillis());
                    if (restigerInterfaceCallBack != null) {
                        restigerInterfaceCallBack.succes("ReadBookInterface register成功");
                    }
                } else {
                    Log.e(TAG, "initFail登录失败" + data.code);
                    if (restigerInterfaceCallBack != null) {
                        if (!android.text.TextUtils.isEmpty(data.code)) {
                            // data.code is parsed to an int before the specific cases are checked,
                            // so it must be numeric. The numeric value is used only in the final
                            // else branch.
                            int errtype = Integer.valueOf(data.code);
                            if (data.isAuthorizedFail()) {
                                restigerInterfaceCallBack.fail(ReadBookCode.UN_AUTHORIZED, "授权失败");
                            } else if (data.isMultideviceLogin()) {
                                restigerInterfaceCallBack.fail(ReadBookCode.MULTIDEVICELOGIN, "已在其它设备登录");
                            } else if (android.text.TextUtils.equals("" + ReadBookCode.REQUESTBODYERR, data.code)) {
                                restigerInterfaceCallBack.fail(ReadBookCode.REQUESTBODYERR, data.desc);
                            } else {
                                restigerInterfaceCallBack.fail(errtype, data.desc);
                            }
                        } else {
                            restigerInterfaceCallBack.fail(ReadBookCode.UNKNOW_ERR, "授权失败");
                        }
                    }
                }
            }

            @Override
            public void taskFail(String taskID, int code, Object msg) {
                // 10016: 无网络时使用离线验证
                if (code == 10016 && !android.text.TextUtils.isEmpty(Task.engine().getInitSucess())) {
                    // Passes only if the saved record belongs to this same device id and is less
                    // than thirty days old.
                    if (verify(devicesId)) {
                        if (restigerInterfaceCallBack != null) {
                            restigerInterfaceCallBack.succes("ReadBookInterface register成功");
                        }
                    } else {
                        Log.e(TAG, "initFail离线验证失败");
                        if (restigerInterfaceCallBack != null) {
                            restigerInterfaceCallBack.fail(ReadBookCode.UN_AUTHORIZED, "授权失败，请重新联网登录");
                        }
                    }
                } else {
                    Log.e(TAG, "initFail网络异常" + code);
                    if (restigerInterfaceCallBack != null) {
                        restigerInterfaceCallBack.fail(code, msg);
                    }
                }
            }
        });
    }

    /**
     * 离线试用 一个月
     *
     * @param devId
     * @return
     */
    public static boolean verify(String devId) {
        // Returns false for an empty record. The saved millis must parse as a long, both in the
        // log line and in the comparison below.
        String str = Task.engine().getInitSucess();
        if (android.text.TextUtils.isEmpty(str)) {
            return false;
        }
        // The record is split on "&&&"; a device id that itself contains "&&&" gives more than two
        // parts and fails the length check.
        String[] split = str.split("&&&");
        if (split.length == 2) {
            Log.e(TAG, "    split[1]==" + split[1] + "   System==" + System.currentTimeMillis() + "     time==" + (System.currentTimeMillis() - offlineTime)
                    + "   isverify==" + (Long.valueOf(split[1]) >= (System.currentTimeMillis() - offlineTime)) + "    offlineTime==" + offlineTime);
        }
        // Device id check first: for example, a record "A&&&T" verified with id "B" returns false
        // whatever T is.
        boolean isFreeTime = (split != null && split.length == 2) && (android.text.TextUtils.equals(split[0], devId));
        if (isFreeTime) {
            // Valid while saved millis >= now - 2,592,000,000. For a record saved at time T, the
            // check passes until T + 2,592,000,000 ms and fails after that.
            isFreeTime = ((Long.valueOf(split[1])) >= (System.currentTimeMillis() - offlineTime));
        }
        return isFreeTime;
    }

    /**
     * Runs every check even after one fails, and each failure overwrites err. So only the last
     * failing field is reported: a null context together with an empty package key reports
     * "packageKey is null". Failures reach the callback with code 10005.
     */
    static boolean checkData(String mAppKey, String mappId, String packagekey, Context context, RestigerInterfaceCallBack restigerInterfaceCallBack) {
        boolean isCorrect = true;
        String err = "";
        if (context == null) {
            isCorrect = false;
            err = "init failed content is null ";
        }
        if (android.text.TextUtils.isEmpty(mappId)) {
            isCorrect = false;
            err = "appId is null";
        }
        if (android.text.TextUtils.isEmpty(mAppKey)) {
            isCorrect = false;
            err = "appKey is null";
        }
        if (android.text.TextUtils.isEmpty(packagekey)) {
            isCorrect = false;
            err = "packageKey is null";
        }
        if (!isCorrect) {
            Log.e(TAG, err);
            if (restigerInterfaceCallBack != null) {
                restigerInterfaceCallBack.fail(10005, err);
            }
        }
        return isCorrect;
    }


    public static void startRead(Context mContext, String curBookId, boolean isNeedReadCard, boolean isFaceCorrect) {
        // The isEmpty check rejects a device that never registered, and verify rejects a record
        // that belongs to another device id or has passed thirty days. Either way an UN_AUTHORIZED
        // error goes through StatuDispose and reading does not start.
        if (!android.text.TextUtils.isEmpty(Task.engine().getInitSucess()) && verify(Task.engine().getBandubaoDeviceId())) {
            // The read-card flag is only ever set to true here, never cleared, so a false argument
            // leaves any earlier true value in place.
            if (isNeedReadCard) {
                TaskCenter.use().setReadCard(true);
            }
            ReadBookFunction.startRead(curBookId);
        } else {
            Log.e(TAG, "startRead离线验证失败");
            StatuDispose.setReadBookErrCallBack(ReadBookCode.UN_AUTHORIZED, "授权失败，请重新联网登录");
        }
    }

    /**
     * 切换到下一页只有在书阅读的过程中才能有效
     */
    public static void bookSwapping() {
        // Does nothing unless recognition has started, so a call before startRead or after exit is
        // ignored.
        if (TaskCenter.use().getIsStartDiscern()) {
            ReadBookFunction.bookSwapping();
        }
    }

    /**
     * 重新随读
     */
    public static void rePlayCurPage() {
        if (TaskCenter.use().getCameraFragment() != null && TaskCenter.use().getIsStartDiscern()) {
            TaskCenter.use().getCameraFragment().rePlayCurPage();
        }
    }

    public static boolean setMediaPlaySpeed(float speed) {
        // Returns false when no camera fragment exists; otherwise the result comes from the
        // fragment.
        if (TaskCenter.use().getCameraFragment() != null) {
            return TaskCenter.use().getCameraFragment().setMediaPlaySpeed(speed);
        }
        return false;
    }

    public static float getMediaPlaySpeed() {
        // Without a camera fragment the normal speed 1.0f is returned, not the last value set.
        if (TaskCenter.use().getCameraFragment() != null) {
            return TaskCenter.use().getCameraFragment().getMediaPlaySpeed();
        }
        return 1.0f;
    }


    /**
     * Both cover-selection calls act only while a fragment exists and recognition has started;
     * otherwise they are ignored.
     */
    public static void selectCoverNoResult(){/*无结果选择*/
        if(TaskCenter.use().getCameraFragment() != null && TaskCenter.use().getIsStartDiscern()){
            TaskCenter.use().getCameraFragment().initMode(CameraFragment.HandleMode.check_book);
        }
    }
    public static void selectCoverResult(String bookName){/*有结果选择*/
        if(TaskCenter.use().getCameraFragment() != null && TaskCenter.use().getIsStartDiscern()){
            TaskCenter.use().getCameraFragment().selectinitCoverHandleResult(bookName);
        }
    }

    /**
     * 获取本地绘本列表相对路径,全名格式
     *
     * @return
     */
    public static List<String> getLocalBookListPath() {
        return getLocalResource(false);
    }

    /**
     * 获取本地绘本列表名字,不用后缀格式
     *
     * @return
     */
    public static List<String> getLocalBookNameList() {
        return getLocalResource(true);
    }

    /**
     * Lists the direct entries of the base book directory, skipping the cache directory, the cover
     * directory and the version file. isGetName true adds each entry name as listed. False
     * prefixes each name with the base path and a separator. A missing directory, a non-directory
     * or any exception gives an empty list, never null.
     */
    private static List<String> getLocalResource(boolean isGetName) {
        File basePath = new File(CartoonBookManager.getBasePath());
        List<String> bookNames = new ArrayList<>();
        try {
            if (basePath != null && basePath.exists() && basePath.isDirectory()) {
                String[] list = basePath.list();
                if (list != null && list.length > 0) {
                    for (String s : list) {
                        if (!TextUtils.equals("cartoonDataCacheDir", s) &&
                                !TextUtils.equals("fengmian", s) &&
                                !TextUtils.equals("version.evb", s)) {
                            if (isGetName) {
                                bookNames.add(s);
                            } else {
                                bookNames.add(CartoonBookManager.getBasePath() + File.separator + s);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookNames;
    }


    public static void deletBookList(List<String> bookNames) {
        // Each element goes through deletBook, so the cover directory is deleted once for each
        // call that runs while not reading.
        if (bookNames != null && bookNames.size() > 0) {
            for (String bookName : bookNames) {
                deletBook(bookName);
            }
        }
    }

    /**
     * 删除本地绘本目录
     *
     * @param deletBookName
     */
    public static void deletBook(String deletBookName) {
        // Deletion runs only when no fragment exists or recognition has not started, so a book in
        // use is not deleted. While reading, the call does nothing.
        if (TaskCenter.use().getCameraFragment() == null || !TaskCenter.use().getIsStartDiscern()) {
            if (!android.text.TextUtils.isEmpty(deletBookName)) {
                File bookFile = new File(deletBookName);
                // Accepts an existing path or a bare name. For example "abc" that does not exist
                // as a path is deleted as base path + separator + "abc".
                if (!bookFile.exists()) {
                    FileTricks.deleteDir(new File(CartoonBookManager.getBasePath() + File.separator + deletBookName));
                } else {
                    FileTricks.deleteDir(bookFile);
                }
            }
            //删除绘本封面文件夹
            FileTricks.deleteDir(new File(DIYFmDbManager.getBaseFilePathFengmian()));
        }
    }


    /**
     * 退机读书功能
     */
    public static void exitRead() {
        // Without a camera fragment this does nothing. Otherwise the long home press comes first,
        // then the return to the select menu.
        if (TaskCenter.use().getCameraFragment() != null) {
            TaskCenter.use().pressHomeLong();
            TaskCenter.use().goSelectMenu();
            Log.d(TAG, "退出读书");
        }
    }


    /**
     * callBack 回调接口
     *
     * @param readBookStatuCallBack
     */
    public static void setReadBookStatus(ReadBookStatuCallBack readBookStatuCallBack) {
        ReadBookInIt.mReadBookStatuCallBack = readBookStatuCallBack;
    }

    /**
     * callBack 回调接口
     *
     * @param downLoadDiyBookProgress
     */
    public static void setDownLoadDiyBookProgress(DownLoadDiyBookProgress downLoadDiyBookProgress) {
        mDownLoadDiyBookProgress = downLoadDiyBookProgress;
    }

    /**
     * callBack 下载进度条回调接口
     *
     * @param mDownLoadProgressCallBack
     */
    public static void setDownLoadProgressCallBack(DownLoadProgressCallBack mDownLoadProgressCallBack) {
        ReadBookInIt.mDownLoadProgressCallBack = mDownLoadProgressCallBack;
    }

    /**
     * callBack 错误回调接口
     *
     * @param mReadBookErrCallBack
     */
    public static void setErrCallBack(ReadBookErrCallBack mReadBookErrCallBack) {
        ReadBookInIt.mReadBookErrCallBack = mReadBookErrCallBack;
    }

    /**
     * 对机器的自定义设计
     *
     * @param readBookOption
     */
    public static void setReadBookOption(ReadBookOption readBookOption) {
        ReadBookInIt.readBookOption = readBookOption;
    }

    public static ReadBookOption getReadBookOption() {
        // Lazily created on first read, so callers always get a non-null option. An option set to
        // null later is replaced by a fresh default on the next get.
        if (readBookOption == null) {
            readBookOption = new ReadBookOption();
        }
        return readBookOption;
    }

    /**
     * 处理图片
     *
     * @param yuv
     * @return
     */
    public static Mat disposeMat(Mat yuv) {
        return MatUtils.disposeMat(yuv);
    }


    /**
     * 初始化CVCameraTricks
     *
     * @param cont
     * @param cv
     * @return 系统相机初始化
     */
    public static CVCameraTricks initCamera(Context cont, CVCamera cv) {
        // Final so the anonymous Runnable can capture it; that Runnable clears the OK flag on this
        // same instance when CVCameraTricks runs it.
        final CVCameraTricks cvCameraTricks;
        if (cont != null && cv != null) {
           cvCameraTricks = CVCameraTricks.init();
            cvCameraTricks.onCreate(cont, cv, new CVCameraTricks.OnCameraInit() {
                @Override
                public void initCamera() {
                }
            }, new Runnable() {
                @Override
                public void run() {
                    cvCameraTricks.setOK(false);
                }
            });
            return cvCameraTricks;
        } else  {
           Log.e(ReadBookInterface.TAG, "initCameraFail " + "Context or CVCamera is  null");
           // Returns null when either argument is null, so callers must check the result.
           return null;
        }
    }


    /**
     * 上传图像进行自动校准
     *
     * @param has30Server
     * @param has15Server
     * @param orgMat
     * @param autoCorrectCallBack
     */
    public static void autoCorrect(final boolean has30Server, final boolean has15Server, Mat orgMat, final AutoCorrectCallBack autoCorrectCallBack) {
        byte[] res = MatUtils.matToByte(orgMat);
        ContentManager.getInstance().autoCorrect(has30Server, res, Task.engine().getContext(), new Task.OnHttp<AutoCorrectResult>() {
            @Override
            public void taskOk(String taskID, AutoCorrectResult data) {
                // A reply counts as success only when its results list is non-empty; null data or
                // an empty list gives CORRECT_FAIL.
                if (data != null && data.getResults() != null && !data.getResults().isEmpty()) {
                    // Without has15Server, the trance flag is set from transflag (1 means true)
                    // and the flip flag is always overwritten. With has15Server, only a flip flag
                    // of 1 is applied, so a 0 reply leaves the earlier value alone.
                    if (!has15Server) {
                        if (data.getTransflag() == 1) {
                            ReadBookInterface.setTrance(true);
                        } else {
                            ReadBookInterface.setTrance(false);
                        }
                        ReadBookInterface.setReviseFlipflag(data.getFlipflag());
                    } else {
                        if (data.getFlipflag() == 1) {
                            ReadBookInterface.setReviseFlipflag(data.getFlipflag());
                        }
                    }
                    if (autoCorrectCallBack != null) {
                        // Only the first result's info is passed back, even when several results
                        // are returned.
                        autoCorrectCallBack.succes("校准成功", data.getResults().get(0).getInfo());
                    }
                } else {
                    if (autoCorrectCallBack != null) {
                        // The failure is logged only when a callback is present, so with a null
                        // callback the failure leaves no trace.
                        Log.e(TAG, "autoCorrect校准失败");
                        autoCorrectCallBack.fail(ReadBookCode.CORRECT_FAIL, "校准失败");
                    }
                }
            }

            @Override
            public void taskFail(String taskID, int code, Object msg) {
                if (autoCorrectCallBack != null) {
                    autoCorrectCallBack.fail(code, msg);
                }
            }
        });
    }

    public static void setReviseFlipflag(int flipflag) {
        // This and setTrance write straight to the shared engine, so the values persist across
        // reading sessions until overwritten.
        Task.engine().setReviseFlipflag(flipflag);
    }

    public static void setTrance(boolean isTrance) {
        Task.engine().setTrance(isTrance);
    }

    public static void phoneTakeUpLoad(String path, String fileName, AutoCorrectCallBack autoCorrectCallBack) {
        SystemManager.getInstance().phoneTakeUpLoad(path, fileName, autoCorrectCallBack);
    }

    public static void readBookWait() {
        // Switches the fragment into wait mode only during active recognition; reginReadBook later
        // restores the mode held in lastCurMode.
        if (TaskCenter.use().getCameraFragment() != null && TaskCenter.use().getIsStartDiscern()) {
            TaskCenter.use().getCameraFragment().initMode(CameraFragment.HandleMode.wait);
        }
    }

    public static void reginReadBook() {
        if (TaskCenter.use().getCameraFragment() != null && TaskCenter.use().getIsStartDiscern()) {
            // When the saved mode was local page reading, the mode is restored and the page-over
            // state is reset. The running delay is ended before a new one begins, and the current
            // page is replayed. Any other saved mode is just restored.
            if (TaskCenter.use().getCameraFragment().lastCurMode == CameraFragment.HandleMode.check_reading_local) {
                TaskCenter.use().getCameraFragment().initMode(TaskCenter.use().getCameraFragment().lastCurMode);
                //开启新的一页转动
                com.lannezo.robot.sdk.phone.ui.cartoonbook.CartoonManager.setPageOver();
                TaskDelayManager.use().endDelay();
                TaskDelayManager.use().beginDelayWrap();
                TaskCenter.use().getCameraFragment().rePlayCurPage();
            } else {
                TaskCenter.use().getCameraFragment().initMode(TaskCenter.use().getCameraFragment().lastCurMode);
            }
        }
    }

    public static void autoSycnDIYBookToLocal() {
        // verify alone covers the never-registered case, because an empty saved record returns
        // false.
        if (verify(Task.engine().getBandubaoDeviceId())) {
            SystemManager.getInstance().getAllDIYMyBookToSP(true);
        } else {
            Log.e(TAG, "autoSycnDIYBookToLocal离线验证失败");
            StatuDispose.setReadBookErrCallBack(ReadBookCode.UN_AUTHORIZED, "授权失败，请重新联网登录");
        }
    }


    public static List<DIYBook> sycnDIYBookToLocal(List<DIYBook> lists) {
        return SystemManager.getInstance().sycnDIYBookToLocal(lists);
    }

    /**
     * 分页拉取卡片的绘本列表
     *
     * @param httpCallBackListener
     * @param page
     * @param pagesize
     */
    public static void getAddCardList(final HttpCallBackListener httpCallBackListener, int page, int pagesize) {
        // Pages through the account's books saved under the fixed card tag. The response is
        // forwarded unchanged and failures go through taskFile.
        CartoonManager.getInstance().getMyCardBookByTag("卡片", page, pagesize, new Task.OnHttp2<Request, Response<MyCardResult>>() {
            @Override
            public void taskOk(String taskID, Request data, Response<MyCardResult> result) {
                if (httpCallBackListener != null) {
                    httpCallBackListener.taskOk(result);
                }
            }

            @Override
            public void taskFail(String taskID, Request data, int code, Object msg) {
                // msg.toString() is called on every failure, so msg must be non-null here, as in
                // the other failure logs below.
                Log.e(TAG, "getAddCardList  taskFailhttpStatus==" + code + "  taskId==" + taskID + "   msg==" + msg.toString());
                taskFile(taskID, code, msg, httpCallBackListener);
            }
        });
    }


    /**
     * 查询卡片列表
     *
     * @param httpCallBackListener
     */
    public static void queryCard(final HttpCallBackListener httpCallBackListener) {
        // The full response is forwarded on success whatever its success flag, so the caller must
        // check data.isSuccess.
        CartoonManager.getInstance().queryCard("卡片", new Task.OnHttp<Response<CardRecommendResult>>() {
            @Override
            public void taskOk(String taskID, Response<CardRecommendResult> data) {
                if (httpCallBackListener != null) {
                    httpCallBackListener.taskOk(data);
                }
            }

            @Override
            public void taskFail(String taskID, int code, Object msg) {
                Log.e(TAG, "queryCard  taskFailhttpStatus==" + code + "  taskId==" + taskID + "   msg==" + msg.toString());
                taskFile(taskID, code, msg, httpCallBackListener);

            }
        });
    }

    /**
     * 删除我的绘本
     *
     * @param httpCallBackListener
     * @param bookLists
     */
    public static void deletMyBook(final HttpCallBackListener httpCallBackListener, List<DelMyBook.BookList> bookLists) {
        // As with the other list calls, a server-side failure inside a successful HTTP reply
        // reaches taskOk, not taskFail.
        CartoonManager.getInstance().delMyBook(bookLists, new Task.OnHttp<Response<Result>>() {
            @Override
            public void taskOk(String taskID, Response<Result> data) {
                if (httpCallBackListener != null) {
                    httpCallBackListener.taskOk(data);
                }
            }

            @Override
            public void taskFail(String taskID, int code, Object msg) {
                Log.e(TAG, "deletMyBook  taskFailhttpStatus==" + code + "  taskId==" + taskID + "   msg==" + msg.toString());
                taskFile(taskID, code, msg, httpCallBackListener);

            }
        });
    }

    /**
     * 回调上传
     *
     * @param taskID
     * @param code
     * @param msg
     * @param callback
     */
    private static void taskFile(String taskID, int code, Object msg, HttpCallBackListener callback) {
        // taskID is dropped; only code and msg reach the listener, and nothing happens when the
        // listener is null.
        if (callback != null) {
            callback.taskFail(code, msg);
        }
    }


    // =============================================================================================远程绘本

    /**
     * 添加卡片
     *
     * @param url
     * @param httpCallBackListener
     */
    public static void addCard(String url, final HttpCallBackListener httpCallBackListener) {
        // Passes the same hardware type string that init sets on the engine.
        CartoonManager.getInstance().addBook(url, new Task.OnHttp<Object>() {
            @Override
            public void taskOk(String taskID, Object data) {
                if (httpCallBackListener != null) {
                    httpCallBackListener.taskOk(data);
                }
            }

            @Override
            public void taskFail(String taskID, int code, Object msg) {
                Log.e(TAG, "addCard  taskFailhttpStatus==" + code + "  taskId==" + taskID + "   msg==" + msg.toString());
                if (httpCallBackListener != null) {
                    httpCallBackListener.taskFail(code, msg);
                }
            }
        }, "BANDUBAO_OPEN");
    }

    /**
     * Delegates straight to CartoonBookManager with the name as given.
     */
    public static boolean isBookExist(String etbName) {
        return CartoonBookManager.isBookExist(etbName);
    }

    /**
     * 下载指定绘本资源
     *
     * @param bookRealName
     * @param isNeedCard
     * @param isDownResoure
     * @param type
     * @param httpCallBackListener
     */
    public static void downLoadCaroon(final String bookRealName, final boolean isNeedCard, final boolean isDownResoure, int type, final HttpCallBackListener httpCallBackListener) {
        // Queries the book by real name, passing type and isNeedCard through. With isDownResoure
        // false the raw query response is handed to the listener and nothing is downloaded. With
        // isDownResoure true the first matching book is validated and downloaded, and the listener
        // gets no taskOk.
        CartoonManager.getInstance().actionFindRealCartoon(bookRealName, new Task.OnHttp<Response<BookQueryResult>>() {
            @Override
            public void taskOk(String taskID, Response<BookQueryResult> data) {
                // If the listener is null and isDownResoure is false, execution falls through to
                // the checks below. Any error there is only logged, because resourceErr reports
                // nothing without isDownResoure.
                if (!isDownResoure && httpCallBackListener != null) {
                    httpCallBackListener.taskOk(data);
                    return;
                }
                // Only the first book in the result list is used.
                if (data.isSuccess() && !Util.isEmpty(data.result.booklist)) {
                    BookQueryResult.Book book = data.result.booklist.get(0);
                    if (book != null) {
                        // A usable book needs both feature strings and either system audio or a
                        // user recording; the expression reduces to hasSystemAudio() ||
                        // isUserRecord().
                        if (!android.text.TextUtils.isEmpty(book.fea) && !android.text.TextUtils.isEmpty(book.fead) && (book.hasSystemAudio() || (!book.hasSystemAudio() && book.isUserRecord()))) {
                            if (isDownResoure) {
                                ReadBookInIt.onClickOnlineCartoonBook(book, isNeedCard, isDownResoure, httpCallBackListener);
                            }
                        } else {
                            resourceErr(isDownResoure, bookRealName);
                        }
                    } else {
                        resourceErr(isDownResoure, bookRealName);
                    }
                } else {
                    resourceErr(isDownResoure, bookRealName);
                }
            }

            @Override
            public void taskFail(String taskID, int code, Object msg) {
                Log.e(TAG, "downLoadCaroon  actionFindRealCartoon taskFailhttpStatus==" + code + "  taskId==" + taskID + "   msg==" + msg.toString());
                taskFile(taskID, code, msg, httpCallBackListener);
            }
        }, type, isNeedCard);
    }

    private static void resourceErr(boolean isDownResoure, String bookRealName) {
        Log.e(TAG, "resourceErr 资源异常....." + bookRealName);
        // Reported to the global error path only when a download was requested; otherwise the
        // error is only logged.
        if (isDownResoure) {
            StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_BOOK_RESOURCE_ERR, "下载资源错误");
        }
    }

    /**
     * An empty name returns without any callback. An existing download directory and the cover
     * file are removed first, so the fetched data replaces them.
     */
    public static void onClickOnlineCartoonBook(final BookQueryResult.Book data, final boolean isNeedCard, final boolean isDownResoure, final HttpCallBackListener httpCallBackListener) {
        if (TextUtils.isEmpty(data.name))
            return;
        File book = new File(CartoonBookManager.getDownloadPath(data.name).get(0));
        if (book.exists() && book.isDirectory()) {
            FileTricks.deleteDir(book);
            FileTricks.delFile(DIYFmDbManager.getBaseFilePathFengmian());
        }

        CartoonManager.getInstance(Task.engine().getContext()).getCartoonEntity(data.name, data.url, new Task.OnHttp<File>() {
            @Override
            public void taskOk(String taskID, File file) {
                CartoonBookEntity cartoonBookEntity = null;
                // The fetched file is renamed to the book's json path in the same directory; if
                // the rename fails, the original file path is used for every step below.
                File cartoonJson = new File(CartoonManager.getCartoonJsonPath(file.getParent(), data.name));
                boolean renamed = file.renameTo(cartoonJson);
                String cartoonJsonTempName = CryptorFile.getTempFile(Task.engine().getContext());

                try {
                    String encrypt_k = Task.engine().getPackageKey();
                    // A positive verify result sends the file through decryption into a temp file
                    // before parsing; otherwise it is parsed as plain json.
                    int verifyRet = CryptorFile.verify(Task.engine().getContext(), renamed ? cartoonJson.getAbsolutePath() : file.getAbsolutePath(), encrypt_k);
                    if (verifyRet > 0) {
                        CryptorFile.decrypt(Task.engine().getContext(), renamed ? cartoonJson.getAbsolutePath() : file.getAbsolutePath(), cartoonJsonTempName, encrypt_k);
                        cartoonBookEntity = JsonTricks.getJsonObject(new File(cartoonJsonTempName), CartoonBookEntity.class);
                    } else {
                        cartoonBookEntity = JsonTricks.getJsonObject(renamed ? cartoonJson : file, CartoonBookEntity.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cartoonBookEntity == null) {
                    // With isNeedCard the failure goes to resourceErr, which reports globally only
                    // when isDownResoure is set. Without isNeedCard it goes to the listener as
                    // ERP_BOOK_RESOURCE_ERR.
                    if (isNeedCard) {
                        resourceErr(isDownResoure, data.name);
                    } else {
                        Log.e(TAG, "z下载资源异常....." + data.name);
                        if (httpCallBackListener != null) {
                            httpCallBackListener.taskFail(ReadBookCode.ERP_BOOK_RESOURCE_ERR, "下载资源错误");
                        }
                    }
                    return;
                }
                // URL, version, title and feature paths from the query override the values parsed
                // from the json before the book is handed to CameraHelper.
                cartoonBookEntity.setEtcbUrl(data.url);
                cartoonBookEntity.setVersion(data.version);
                cartoonBookEntity.setTitle(data.name);
                if (!android.text.TextUtils.isEmpty(data.fea)) {
                    cartoonBookEntity.setFeature_file_path(data.fea);
                }
                if (!android.text.TextUtils.isEmpty(data.fead)) {
                    cartoonBookEntity.setFeature_mapping_path(data.fead);
                }
                cartoonBookEntity.setFeature_mapping_path(data.fead);
                // Success is not sent to the listener here; the download started by CameraHelper
                // continues from this point.
                CameraHelper.downloadCartoon(cartoonBookEntity, cartoonBookEntity.getVersion(), cartoonBookEntity.getEtcbUrl(), isNeedCard);
            }

            @Override
            public void taskFail(String taskID, int code, Object msg) {
                taskFile(taskID, code, msg, httpCallBackListener);
            }
        });
    }


    /**
     * clear all download task.
     */
    public static void cleraAllDownLoad() {
        // Delegates to TaskImpl.clearAllTask to clear its download tasks.
        TaskImpl.clearAllTask();
    }
}
