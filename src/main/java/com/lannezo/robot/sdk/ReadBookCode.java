/*
 * Declares the numeric codes the SDK reports. Values in the 10000s and 1000s mark errors, and
 * 30001 to 30008 mark the successive steps of a reading session, from cover recognition through
 * download, playback and waiting for a page turn, to exit. Some names share one value, so a
 * handler comparing a received code against these fields cannot tell those conditions apart.
 */
package com.lannezo.robot.sdk;

/**
 * SDK 状态码与错误码
 */
public class ReadBookCode {

    /**
     * These five are not final, so they are not compile-time constants: they cannot serve as
     * switch case labels, and any code can reassign them.
     */
    public static int UNKNOW_ERR = 10000;
    public static int REQUESTBODYERR = 1010;
    public static int JSONERR = 1011;
    public static int UN_AUTHORIZED = 1402;
    public static int MULTIDEVICELOGIN = 1403;
    //识别的时候参数为空
    public static int CORRECT_FAIL = 15001;


    public static final int ERP_BOOK_RESOURCE_NOTFIND = 10002;
    public static final int ERP_CAMERA_ERR = 10010;
    /**
     * The value 10011 is also used by ERP_DIYBOOK_RESOURCE_ERR at the end of the class, so a
     * receiver sees one code for both resource errors.
     */
    public static final int ERP_BOOK_RESOURCE_ERR = 10011;
    //请求错误
    public static final int ERP_REQUEST_ERR = 10009;
    //请求超时,和上面那个值相同
    public static final int ERP_TIMEOUT = 10009;

    //初始化文件,和SD卡有关系，不然是无法拍照的
    public static final int INIT_FILE = 10005;

    //1.初始化完成之后，触发进入识别流程,语音提示用户识别封面
    public static final int ERP_READ_COVER_CHECKING = 30001;
    //2.识别封面成功触发,语音提示用户打开要看的书
    public static final int ERP_READ_CHECK_SUCCESS = 30002;
    //3.识别成功，开始下载书籍
    public static final int ERP_READ_DOWNLOADING = 30003;
    //4.下载的书籍出现多本相似书,请求用户选择
    public static final int ERP_READ_SELECT_SIMILARS = 30004;
    //5.识别内页出现结果,开始播放
    public static final int ERP_READ_PLAYING = 30005;
    //6.所有内容播放结束,让用户翻页
    public static final int ERP_READ_WAITING_TURN = 30006;
    //7.识别内容页成功
    public static final int ERP_READ_CHECK_PAGE_SUCCESS = 30007;
    //8.退出
    public static final int ERP_READ_EXIT = 30008;



    public static final int ERP_MEMORY_ERR = 10012;
    //封面识别超时
    public static final int ERP_COVER_TIMEOUT = 10014;
    //内页识别超时
    public static final int ERP_CONTENT_TIMEOUT = 10015;
    //无网络
    public static final int ERP_NONET = 10016;
    public static final int ERP_IOEXCTION = 10017;
    public static final int ERP_CONTENT20 = 10019;
    public static final int ERP_CONTENT40 = 10020;
    //点读没有找内容
    public static final int ERP_READ_NONE_CONTENT = 10018;
    //下载的时候，校验不通过
    public static final int DOWNLOAD_SIZE_ERROR = 10024;


    public static final int ERP_COVER15 = 10021;
    public static final int ERP_ONLINE_COVER = 10022;
    public static final int ERP_OFFLINE_COVER = 10023;

    //ERP_DIYBOOK_RESOURCE_ERR  == ERP_BOOK_RESOURCE_ERR
    public static final int ERP_DIYBOOK_RESOURCE_ERR = 10011;
}
