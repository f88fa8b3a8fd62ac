/*
 * Holds the recognition and storage settings handed to ReadBookInterface.setReadBookOption, plus
 * static helpers that work out where the SDK stores files. Each setter assigns a public field and
 * returns this, so calls can be chained. Because the fields are public, they can also be set
 * directly, bypassing the checks that two setters make. The path helpers share one pattern: take a
 * Context, falling back to Task.engine().getContext(); choose external or internal storage by
 * whether external media is mounted; attempt to create the directory with FileTricks.makeDir; and
 * return the path, or an empty string when no Context is available.
 */
package com.lannezo.robot.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.FileTricks;
import com.lannezo.robot.utils.Log;

import java.io.File;

/**
 * Description:SDK选项
 */
public class ReadBookOption {

    /**
     * An unset boolean field, so it defaults to false.
     */
    public boolean isShowSimilarDialog;
    public boolean appbackgroundisStop = true;      //点读后台是否要暂停

    public int localBookCount = 100;                //读过的本地书的数量，可以设置

    /**
     * Stored as a long although the setter takes an int; the setter keeps the default of 20 for
     * any value of zero or below.
     */
    public long nrTimeOut = 20;                     //nr识别超时的时间,默认20，只有大于0有效

    public int contentScore = 15;
    public int coverScore = 15;
    public int flipflag = 0;
    public int cameraType = 1;
    public String cameraParams;                     //相机参数
    public int mPreView = -1;
    public int mPreViewFlip = 0;
    public int transpose = 1;
    public int OCR = 0;
    public int uploadData = 1;
    public int open8090 = 0;
    public int openFinger = 0;
    /**
     * Empty means no external path was supplied; setDownLoadBookPath never writes null or an empty
     * string here, though the public field itself can be assigned anything.
     */
    public String downLoadBookPath = "";                    //外部传进来的DiYbook保存路径

    public boolean isOpenDIYBook;                   //是否开DIYBook功能
    public String bookName = "";

    /**
     * Tag for the storage-path log line in getAppFilePathNoSeparator.
     */
    static String TAG = "FILEPATH";
    public int shibieState = 0;

    public ReadBookOption setAppbackgroundisStop(boolean appbackgroundisStop) {
        this.appbackgroundisStop = appbackgroundisStop;
        return this;
    }

    public ReadBookOption setDownLoadBookPath(String path) {
        // Logs the raw argument, including null or empty values that the check below rejects.
        Log.e("TAGGG", "path==" + path);
        // TextUtils.isEmpty is true for both null and "", so either keeps the previous path
        // instead of clearing it.
        if (!TextUtils.isEmpty(path)) {
            downLoadBookPath = path;
        }

        return this;
    }

    public ReadBookOption setLocalBookCount(int localBookCount) {
        this.localBookCount = localBookCount;
        return this;
    }

    public ReadBookOption setNRTimeOut(int nrTimeOut) {
        // For example, setNRTimeOut(0) or setNRTimeOut(-5) leaves nrTimeOut at its prior value (20
        // by default), while setNRTimeOut(30) stores 30L.
        if (nrTimeOut > 0)
            this.nrTimeOut = nrTimeOut;
        return this;
    }

    public ReadBookOption setOpenFinger(int openFinger) {
        this.openFinger = openFinger;
        return this;
    }

    public ReadBookOption setOpen8090(int open8090) {
        this.open8090 = open8090;
        return this;
    }

    public ReadBookOption setUploadData(int uploadData) {
        this.uploadData = uploadData;
        return this;
    }

    public ReadBookOption setOcr(int ocr) {
        this.OCR = ocr;
        return this;
    }

    public ReadBookOption setTranspose(int transpose) {
        this.transpose = transpose;
        return this;
    }

    public ReadBookOption setPreViewFlip(int mPreViewFlip) {
        this.mPreViewFlip = mPreViewFlip;
        return this;
    }

    public ReadBookOption setOpenDIYBook(boolean isOpenDIYBook) {
        this.isOpenDIYBook = isOpenDIYBook;
        return this;
    }

    public ReadBookOption setPreView(int mPreView) {
        this.mPreView = mPreView;
        return this;
    }

    public ReadBookOption setCameraParams(String params) {
        this.cameraParams = params;
        return this;
    }

    public ReadBookOption setShowSimilarDialog(boolean showSimilarDialog) {
        isShowSimilarDialog = showSimilarDialog;
        return this;
    }

    public ReadBookOption setContentScore(int score) {
        this.contentScore = score;
        return this;
    }

    public ReadBookOption setCoverScore(int coverScore) {
        this.coverScore = coverScore;
        return this;
    }

    public ReadBookOption setCameraType(int cameraType) {
        this.cameraType = cameraType;
        return this;
    }

    public ReadBookOption setFlipflag(int flipflag) {
        this.flipflag = flipflag;
        return this;
    }

    /**
     * @param mContext
     * @param directory 需要存放的文件的文件名
     * @return String        文件存放位置:
     * 4.4以下 1.无sd卡:/data/data/<包名>/files/+ directory
     * 2.有sd卡: 外部存储根目录/+ directory
     * 4.4以上 1.无sd卡:/data/data/<包名>/files/+ directory
     * 2.有sd卡: /mnt/sdcard/Android/data/<包名>/files/+ directory
     */
    public static String getAppFilePathNoSeparator(Context mContext, String directory) {
        // A null Context is allowed: the engine's Context is used instead, and only if that is
        // also null does the method return an empty string.
        if (mContext == null) {
            mContext = Task.engine().getContext();
        }
        String directoryPath = "";
        if (mContext == null) {
            return "";
        }
        try {
            // KITKAT is API level 19. From that level on, the app-specific external files
            // directory is used; below it, the shared external storage root is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //如果有存储卡
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // getExternalFilesDir can return null when storage is unavailable; the
                    // resulting NullPointerException is caught below, leaving directoryPath empty.
                    directoryPath = mContext.getExternalFilesDir(directory).getAbsolutePath();
                } else {
                    //如果没有存储卡
                    directoryPath = mContext.getFilesDir() + File.separator + directory;
                }
            } else {
                //如果有存储卡
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + directory;
                } else {
                    //如果没有存储卡
                    directoryPath = mContext.getFilesDir() + File.separator + directory;
                }
            }
            // Attempts to create the directory; any exception is caught below, and a path already
            // computed is still returned.
            FileTricks.makeDir(directoryPath);
        } catch (Exception e) {
            // Unlike the other path helpers, this one prints the stack trace instead of swallowing
            // the exception silently.
            e.printStackTrace();
        }
        // The log reports whether the returned path exists on disk, which shows whether directory
        // creation took effect.
        Log.d(TAG, "存储路径   getAppFilePathNoSeparator" + directoryPath + "    directoryPath.exists()==" + new File(directoryPath).exists());
        return directoryPath;
    }

    /**
     * Same lookup as getAppFilePathNoSeparator, but every result ends with a separator so callers
     * can append a file name directly. For example, directory "books" with no mounted storage
     * gives getFilesDir() + "/books/". Exceptions are swallowed without logging.
     */
    public static String getAppFilePath(Context mContext, String directory) {
        if (mContext == null) {
            mContext = Task.engine().getContext();
        }
        String directoryPath = "";
        if (mContext == null) {
            return "";
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //如果有存储卡
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    directoryPath = mContext.getExternalFilesDir(directory).getAbsolutePath() + File.separator;
                } else {
                    //如果没有存储卡
                    directoryPath = mContext.getFilesDir() + File.separator + directory + File.separator;

                }
            } else {
                //如果有存储卡
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + directory + File.separator;
                } else {
                    //如果没有存储卡
                    directoryPath = mContext.getFilesDir() + File.separator + directory + File.separator;
                }
            }
            FileTricks.makeDir(directoryPath);
        } catch (Exception e) {

        }
        return directoryPath;
    }


    /**
     * Variant with no subdirectory name: each branch returns a base directory ending in a
     * separator, chosen by API level and mounted state as in the other helpers.
     */
    public static String getAppFilePath(Context mContext) {
        if (mContext == null) {
            mContext = Task.engine().getContext();
        }
        String directoryPath = "";
        if (mContext == null) {
            return "";
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //如果有存储卡
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    directoryPath = mContext.getExternalFilesDir("").getAbsolutePath() + File.separator;
                } else {
                    //如果没有存储卡
                    directoryPath = mContext.getFilesDir() + File.separator;
                }
            } else {
                //如果有存储卡
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                } else {
                    //如果没有存储卡
                    directoryPath = mContext.getFilesDir() + File.separator;
                }
            }
            FileTricks.makeDir(directoryPath);
        } catch (Exception e) {

        }
        return directoryPath;
    }

    /**
     * Skips the API-level check used by the other helpers. Whenever external storage is mounted,
     * it returns the shared external storage root; otherwise it returns the internal files
     * directory, both with a trailing separator.
     */
    public static String getAbsolutePath(Context mContext) {
        if (mContext == null) {
            mContext = Task.engine().getContext();
        }
        String directoryPath = "";
        if (mContext == null) {
            return "";
        }
        try {
            //如果有存储卡
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            } else {
                //如果没有存储卡
                directoryPath = mContext.getFilesDir() + File.separator;
            }
            // Exceptions from directory creation are swallowed, and the computed path is returned
            // regardless.
            FileTricks.makeDir(directoryPath);
        } catch (Exception e) {

        }
        return directoryPath;
    }
}
