/*
 * Static entry point for the reading SDK that keeps no state beyond its log tag. Each public
 * method except the version query forwards its arguments to the matching static method of
 * ReadBookInIt. The methods cover setup (init and register), installing callbacks and options, and
 * running a session through startRead, page and cover-selection calls and exitRead. Some entry
 * points fix flags or defaults before forwarding. A few card and book-list calls are private and
 * so are reachable only from within this class.
 */
package com.lannezo.robot.sdk;

import android.content.Context;

import com.lannezo.robot.sdk.app.appbean.cartoon.DIYBook;
import com.lannezo.robot.sdk.app.appbean.cartoon.DelMyBook;
import com.lannezo.robot.sdk.interfac.AutoCorrectCallBack;
import com.lannezo.robot.sdk.interfac.DownLoadDiyBookProgress;
import com.lannezo.robot.sdk.interfac.DownLoadProgressCallBack;
import com.lannezo.robot.sdk.interfac.HttpCallBackListener;
import com.lannezo.robot.sdk.interfac.ReadBookErrCallBack;
import com.lannezo.robot.sdk.interfac.ReadBookStatuCallBack;
import com.lannezo.robot.sdk.interfac.RestigerInterfaceCallBack;
import com.lannezo.robot.sdk.phone.core.download.DownloadTask;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCamera;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCameraTricks;
import com.lannezo.robot.utils.Log;

import java.util.List;

import org.opencv.core.Mat;

/**
 * Description:sdk interface
 * 读书初始化
 */
public class ReadBookInterface {
    public static String TAG = "ReadBookInterface";

    /**
     * 初始化
     *
     * @param context
     * @param appid
     */
    public static void init(Context context, String appid, String serverUrl, String indenty) {
        ReadBookInIt.init(context, appid, serverUrl, indenty);
    }

    /**
     * 设备注册
     *
     * @param devicesid
     */
    public static void register(String devicesid, RestigerInterfaceCallBack restigerInterfaceCallBack) {
        ReadBookInIt.register(devicesid, restigerInterfaceCallBack);
    }

    /**
     * This overload also passes a name and a user id; the shorter overload forwards only the
     * device id and the callback.
     */
    public static void register(String devicesid, String name, String userid, final RestigerInterfaceCallBack restigerInterfaceCallBack) {
        ReadBookInIt.register(devicesid, name, userid, restigerInterfaceCallBack);
    }

    /**
     * 开始识别
     */
    public static void startRead(Context context) {
        // Passes an empty token rather than null, so ReadBookInIt receives a non-null tokenId on
        // this path.
        startRead(context, "");
    }

    /**
     * 开始识别
     */
    public static void startRead(Context context, String tokenId) {
        // Both trailing flags are false, which separates this book session from the card session
        // started by startReadCard, where the first flag is true.
        ReadBookInIt.startRead(context, tokenId, false,false);
    }

    /**
     * 开始识别
     */
    public static void startReadCard(String id) {
        // Passes a null Context and puts the card id in the token position with the first flag set
        // to true; unlike startRead, no Context reaches ReadBookInIt on this path.
        ReadBookInIt.startRead(null, id,true,false);
    }

    /**
     * 主动调用退出
     */
    public static void exitRead() {
        // Logs at error level before delegating, so each caller-initiated exit leaves a log entry
        // ahead of whatever ReadBookInIt then does.
        Log.e(TAG,"主动调用退出");
        ReadBookInIt.exitRead();
    }

    /**
     * 识别状态回调
     *
     * @param readBookStatuCallBack
     */
    public static void setReadBookStatus(ReadBookStatuCallBack readBookStatuCallBack) {
        ReadBookInIt.setReadBookStatus(readBookStatuCallBack);
    }

    /**
     * diybook下载状态回调
     *
     * @param downLoadDiyBookProgress
     */
    public static void setDownLoadDiyBookProgress(DownLoadDiyBookProgress downLoadDiyBookProgress) {
        ReadBookInIt.setDownLoadDiyBookProgress(downLoadDiyBookProgress);
    }

    /**
     * 通用下载接口
     */
    public static void setDownLoadProgressCallBack(DownLoadProgressCallBack downLoadProgressCallBack) {
        ReadBookInIt.setDownLoadProgressCallBack(downLoadProgressCallBack);
    }

    /**
     * 错误日志回调
     *
     * @param errCallBack
     */
    public static void setErrCallBack(ReadBookErrCallBack errCallBack) {
        ReadBookInIt.setErrCallBack(errCallBack);
    }

    /**
     * 调用翻页
     */
    public static void bookSwapping() {
        ReadBookInIt.bookSwapping();
    }

    /**
     * 识别封面不选择书
     */
    public static void selectCoverNoResult() {
        ReadBookInIt.selectCoverNoResult();
    }

    /**
     * 识别封面选择书
     */
    public static void selectCoverResult(String bookName) {
        ReadBookInIt.selectCoverResult(bookName);
    }

    /**
     * 重头播放本页
     */
    public static void rePlayCurPage() {
        ReadBookInIt.rePlayCurPage();
    }



    /**
     * 设置纯听速度
     *
     * @param rate
     */
    public static boolean setMediaPlaySpeed(float rate) {
        // Returns the boolean from ReadBookInIt unchanged; this class adds no range check on rate.
        return ReadBookInIt.setMediaPlaySpeed(rate);
    }

    /**
     * 获取纯听速度
     *
     * @return
     */
    public static float getMediaPlaySpeed() {
        return ReadBookInIt.getMediaPlaySpeed();
    }

    /**
     * 获取读过的书名
     *
     * @return
     */
    public static List<String> getLocalBookNameList() {
        return ReadBookInIt.getLocalBookNameList();
    }

    /**
     * 获取读过的书路径
     *
     * @return
     */
    public static List<String> getLocalBookListPath() {
        return ReadBookInIt.getLocalBookListPath();
    }

    /**
     * 删除多本书
     */
    public static void deletBookList(List<String> bookNames) {
        ReadBookInIt.deletBookList(bookNames);
    }

    /**
     * 删除单本书
     */
    public static void deletBook(String bookName) {
        ReadBookInIt.deletBook(bookName);
    }

    /**
     * 识别参数设置
     */
    public static void setReadBookOption(ReadBookOption readBookOption) {
        ReadBookInIt.setReadBookOption(readBookOption);
    }

    /**
     * 图像处理(算法用)
     *
     * @param mat
     * @return
     */
    public static Mat disposeMat(Mat mat) {
        // Returns whatever Mat ReadBookInIt produces; whether the input is modified or copied is
        // decided there.
        return ReadBookInIt.disposeMat(mat);

    }

    public static CVCameraTricks initCamera(Context context, CVCamera camera) {
        return ReadBookInIt.initCamera(context, camera);
    }

    /**
     * 手动触发识别图像
     *
     * @param context
     * @param mat
     */
    public static void autoCorrect(Context context, Mat mat, AutoCorrectCallBack autoCorrectCallBack) {
        // The context parameter is not forwarded; the call always passes true and false as the
        // first two flags, ahead of the image and callback.
        ReadBookInIt.autoCorrect(true,false, mat, autoCorrectCallBack);
    }

    /**
     * 对齐矫正
     *
     * @param flag
     */
    public static void setReviseFlipflag(int flag) {
        ReadBookInIt.setReviseFlipflag(flag);
    }

    /**
     * 是否透射
     *
     * @param transpose
     */
    public static void setTrance(boolean transpose) {
        ReadBookInIt.setTrance(transpose);

    }

    /**
     * 手机拍照
     *
     * @param imageName
     * @param imagePath
     */

    public static void phoneTakeUpLoad(String imagePath, String imageName, AutoCorrectCallBack autoCorrectCallBack) {
        // The public signature takes the path before the name, and both are forwarded in that same
        // order.
        ReadBookInIt.phoneTakeUpLoad(imagePath, imageName, autoCorrectCallBack);
    }


    /**
     * 读书等待
     *
     */
    public static void readBookWait() {
        ReadBookInIt.readBookWait();
    }

    public static void reginReadBook() {
        ReadBookInIt.reginReadBook();
    }

    public static void autoSycnDIYBookToLocal() {
        ReadBookInIt.autoSycnDIYBookToLocal();
    }


    public static List<DIYBook> sycnDIYBookToLocal(List<DIYBook> list) {
        return ReadBookInIt.sycnDIYBookToLocal(list);
    }


    private static void getAddCardList(int page,int pageSize,HttpCallBackListener httpCallBackListener) {
        // The listener moves to the first argument here, followed by page and page size, so the
        // forwarded order differs from this method's own parameter order.
        ReadBookInIt.getAddCardList(httpCallBackListener,page,pageSize);
    }


    private static void deletMyBook(List<DelMyBook.BookList> list,HttpCallBackListener httpCallBackListener) {
        // The listener is again forwarded first, ahead of the list of books to delete.
        ReadBookInIt.deletMyBook(httpCallBackListener,list);
    }

    private static void queryCard(  HttpCallBackListener httpCallBackListener ) {
        ReadBookInIt.queryCard(httpCallBackListener);
    }

    private static void addCard(String url, HttpCallBackListener httpCallBackListener ) {
        ReadBookInIt.addCard(url,httpCallBackListener);
    }

    public static boolean isBookExist(String id) {
        // The existence check is delegated entirely, and the id is passed through unchanged.
        return ReadBookInIt.isBookExist(id);
    }

    //卡包下载
    public static void downLoadCard(   String cardid,HttpCallBackListener httpCallBackListener) {
        // Card downloads fix both boolean flags to true and pass -1 as the numeric argument, so
        // callers cannot change them through this entry point.
        ReadBookInIt.downLoadCaroon(cardid,true,true,-1,httpCallBackListener);
    }

    //设置停止下载
    private static void setDownLoadStop() {
        // Sets a flag on DownloadTask directly instead of going through ReadBookInIt.
        DownloadTask.setStop(true);
    }

    //清除所有下载
    public static void cleraAllDownLoad() {
        ReadBookInIt.cleraAllDownLoad();
    }
    public static String getLannezoRpSdkVersion(){
        // Returns a fixed literal that is not read from BuildConfig, so the reported version
        // changes only when this string is edited.
        return "VERSION_CODE==1   VERSION_NAME==2.2.1";
    }
}
