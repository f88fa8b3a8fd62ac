/*
 * Wraps the native "ImgFun" library: it computes storage paths under the app's file directory,
 * copies model files from assets, declares the JNI entry points and adds Java guards around
 * feature-database calls. setEncryptFile deletes an old "param" directory, then re-copies each
 * model file into ariModleParam whenever it is absent, empty or fails its MD5 check. loadLib must
 * succeed before any native method is called, and it also samples a log marker file that enables
 * saveImage. The static path fields are computed at class initialisation through
 * Task.engine().getContext(), so that engine must be ready before this class is first touched.
 */
package com.lannezo.robot.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.ChannelUtil;
import com.lannezo.robot.sdk.phone.core.utils.FileTricks;
import com.lannezo.robot.sdk.phone.core.utils.MD5Tricks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class ImageHandle {
    private static final String TAG = ImageHandle.class.getSimpleName();
    /**
     * Set to true only by loadLib, and only after System.loadLibrary has returned.
     */
    static boolean      isLoadLib  = false;
    /**
     * This field keeps the path computed at class initialisation, whereas getAriModleParam
     * recomputes it on every call.
     */
    public static final String ariModleParam = ReadBookOption.getAppFilePath(Task.engine().getContext(), "lannezo_param");
    public static String getAriModleParam() {
        return ReadBookOption.getAppFilePath(Task.engine().getContext(), "lannezo_param");
    }

    public static final String lannezo_temp = ReadBookOption.getAppFilePath(Task.engine().getContext(), "lannezo_temp");
    public static String getLannezo_temp() {
        return ReadBookOption.getAppFilePath(Task.engine().getContext(), "lannezo_temp");
    }

    /**
     * The marker names are appended directly to the single-argument getAppFilePath result, with no
     * separator added here; isNeedCheckAndSave tests for these two files.
     */
    public static final String checkPath = ReadBookOption.getAppFilePath(Task.engine().getContext()) + "save_img.tt";
    public static final String checkOriPath = ReadBookOption.getAppFilePath(Task.engine().getContext()) + "save_ori_img.tt";
    static boolean saveFileExists = false;
    public static void setEncryptFile(Context context){
        // The old "param" directory is removed before the model directory is rebuilt.
        File oldParamFile = new File(ReadBookOption.getAppFilePath(Task.engine().getContext(), "param"));
        if (oldParamFile.exists()){
            FileTricks.deleteDir(oldParamFile);
        }
        // The directory is created first because the per-file copy opens its target with
        // FileOutputStream, which does not create missing parent directories.
        FileTricks.makeDir(ariModleParam);
        // Each call pairs an asset name with its expected MD5; a file already present, non-empty
        // and matching is left untouched.
        encryptFile(context, "knn.model", "81CC735EE429CC1F848A6FC6504C6D5C");
        encryptFile(context, "dnn.b", "EE2074C01504457D7F6A95AD5DE1385A");
        encryptFile(context, "dnn.w", "D66974A71C647E55C2117A0D63B8BC10");
        encryptFile(context, "detection.bin", "5D0E8DF55C1C7FFFD6BC1733E6472364");
        encryptFile(context, "detection.param", "30AC848D7C3EF55205CB7DA4B61C1515");
        encryptFile(context, "classification.bin", "01B45C53146A0FA69299DFCEFF911AD4");
        encryptFile(context, "classification.param", "3B694CDEFA8FF18A02E66F72C109EBB8");
    }
    private static void encryptFile(Context context, String filePath, String md5) {
        // The target path is ariModleParam concatenated directly with the asset name.
        File file = new File(ariModleParam + filePath);
        // Short-circuit order means the MD5 is computed only for a file that exists and is
        // non-empty; any failing check leads to delete and a fresh copy with no callback.
        if(!file.exists() || (file.length()<=0) || !MD5Tricks.checkFileMD5(file, md5)){
            file.delete();
            copyFilesFassets(context, filePath, ariModleParam + filePath, null);
        }
    }
    public static void saveImage(Mat mat, String fileName) {
        // An image is written as fileName + ".jpg" only for one specific build channel or when
        // saveFileExists was true at the last loadLib.
        if (TextUtils.equals(ChannelUtil.getChannel(Task.engine().getContext()), "aliyunTest2") || ImageHandle.saveFileExists) {
            Imgcodecs.imwrite(fileName + ".jpg", mat);
        }
    }
    /**
     * Recursive: AssetManager.list returns an empty array for a plain file, so the array length
     * decides between directory and file. The runnable is run at the end of every successful call,
     * including each nested one; a directory holding two files therefore runs it three times.
     */
    public static void copyFilesFassets(Context context, String oldPath, String newPath, Runnable runnable) {
        try {
            String[] fileNames = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录
                File file = new File(newPath);
                file.mkdirs();//如果文件夹不存在，则递归
                for (String fileName : fileNames) {
                    copyFilesFassets(context, oldPath + "/" + fileName, newPath + "/" + fileName, runnable);
                }
            } else {//如果是文件
                try (InputStream is = context.getAssets().open(oldPath);
                     FileOutputStream fos = new FileOutputStream(new File(newPath))) {
                    // Copies in 1 KB chunks until read returns -1 at end of stream;
                    // try-with-resources closes both streams even if a write fails.
                    byte[] buffer = new byte[1024];
                    int byteCount;
                    while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                        fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                    }
                    fos.flush();//刷新缓冲区
                }
            }
            if (runnable != null) {
                runnable.run();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isLoadLib() {
        return isLoadLib;
    }

    /**
     * Instance state read and written only by the instance method isNeedCheckAndSave.
     */
    private boolean isNeedCheckAndSave = false;
    private boolean isNeedOri = false;

    /**
     * saveFileExists is sampled only here, so creating openLog.txt later has no effect until loadLib
     * runs again.
     */
    public static void loadLib() {
        // The marker path is the LogCat directory, a separator and openLog.txt.
        File file = new File(ReadBookOption.getAppFilePath(Task.engine().getContext(), "LogCat") + File.separator + "openLog.txt");
        saveFileExists = file.exists();
        // If the library cannot be loaded, System.loadLibrary throws an UnsatisfiedLinkError,
        // which is not caught here, so isLoadLib stays false.
        System.loadLibrary("ImgFun");
        isLoadLib = true;
    }


    public static long HandleImageObj = 0;

    public static boolean saveImg(String saveName, boolean needOri, long inputImg) {
        return false;
    }

    /**
     * Creates the target file, and its parent directories if needed, before handing the path to
     * native code. The result is true only when the native call returns zero or more. A path with
     * no parent makes getParentFile return null; the resulting exception is caught and false is
     * returned.
     */
    public static boolean saveCameraCollectionImg(String saveName, boolean needOri, long inputImg) {
        try {
            String savePath = saveName;
            if (!FileTricks.isFileExist(savePath)) {
                Log.e(TAG, "saveImg : file is not Exist..." + savePath);
                File file = new File(savePath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                boolean ret = file.createNewFile();
                Log.d(TAG, "saveImg : file creacte ok?..." + ret);
            }
            // needOri chooses nativeSaveOriImg instead of nativeSaveImg for the same path.
            if (needOri) {
                return nativeSaveOriImg(inputImg, savePath) >= 0;
            } else {
                return nativeSaveImg(inputImg, savePath) >= 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The marker files are re-read only when isEdit is true; otherwise the cached value is
     * returned. isNeedOri is updated only when the check file exists, so it otherwise keeps its
     * previous value.
     */
    private boolean isNeedCheckAndSave(boolean isEdit) {
        if (isEdit) {
            isNeedCheckAndSave = new File(checkPath).exists();
            if (isNeedCheckAndSave) {
                isNeedOri = new File(checkOriPath).exists();
            }
        }
        return isNeedCheckAndSave;
    }


    /**
     * Returns -10 when fixFeaFile is missing and otherwise the native result. On an exception it
     * removes the custom cover feature files, if mainFeaFile is that path, and returns -1.
     */
    public static long fixFeaFile(String fixFeaFile, String mainFeaFile, String outputFea, int offset) {
        try {
            if (!FileTricks.isFileExist(fixFeaFile)) {
                return -10;
            }
            Log.e(TAG, "   feaFile==" + fixFeaFile + "   本地my_fm.fead是否存在" + FileTricks.isFileExist(mainFeaFile)
                    + "    dbFile==" + mainFeaFile + "    outFile==" + outputFea + "    index==" + offset);
            return nativeFixFeaturesDB(fixFeaFile, mainFeaFile, outputFea, offset);
        } catch (Exception e) {
            e.printStackTrace();
            rmDIYFengmian(mainFeaFile);
        }
        return -1;
    }

    private static void rmDIYFengmian(String mainFeaFile){
        // The match is exact string equality with DIYFmDbManager.getFengmianFea(); when it
        // matches, both the fea and the fead files are deleted, and any other path is only logged.
        if (DIYFmDbManager.getFengmianFea().equals(mainFeaFile)) {
            boolean feaDeleted = FileTricks.delFile(DIYFmDbManager.getFengmianFea());
            boolean feadDeleted = FileTricks.delFile(DIYFmDbManager.getFengmianFead());
            Log.d(TAG, "rmDIYFengmian ... result:" + feaDeleted + ",fead:" + feadDeleted);
        } else {
            Log.d(TAG, "dbFile:" + mainFeaFile + "... not del ...");
        }
    }

    /**
     * Uses the same return codes as fixFeaFile, -10 for a missing input and -1 for an exception,
     * without deleting any files.
     */
    public static long delFeaFile(String fixFeaFile, String dbFile, int offset) {
        try {
            if (!FileTricks.isFileExist(fixFeaFile)) {
                return -10;
            }
            return nativeRmFeaturesDB(fixFeaFile, dbFile, offset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns -1 in three cases: the file is missing, it fails verification or an exception
     * occurs. Otherwise it returns the native count.
     */
    public static int getFeaSize(String feaFile) {
        if (!FileTricks.isFileExist(feaFile)) {
            Log.e(TAG, "getFeaSize ... file is not exist ... " + feaFile);
            return -1;
        }
        try {
            // A file that fails verification is deleted, so a second call returns -1 through the
            // existence check without verifying again.
            if (!CryptorFile.nativeVerifyFeaFile(feaFile)) {
                FileTricks.delFile(feaFile);
                return -1;
            }
            return nativeGetFeatureSize(feaFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getFea(String feaFile, int offset, int size) {
        // This helper has no existence check or try/catch, unlike the other helpers.
        // Base64.DEFAULT inserts line breaks into longer output, so callers get multi-line text.
        return Base64.encodeToString(nativeGetFeatureFromDB(feaFile, offset, size),Base64.DEFAULT);
    }

    /**
     * Every native method below needs loadLib to have loaded ImgFun first; calling one earlier
     * throws UnsatisfiedLinkError.
     */
    public static native long nativeCreateObj(String bin, String param, Context context);

    public static native long nativeCheckImgForFea(long inputImg, long outputImg, long inputFea, boolean needMappingP, boolean needFlatten, boolean needOri, boolean needAdaptive);

    public static native int[] nativeCheckImg(long inputImg, boolean needMappingP, boolean needFlatten, String ariModleParam, boolean needOri);

    /**
     * @param alg       算法句柄
     * @param inputImg  输入的圖片句柄
     * @param needRsize 是否需要恢復原始尺寸
     */
    public static native void nativeWarpImage(long alg, long inputImg, boolean needRsize);

    public static native void nativeDestroyObj(long alg);

    public static native int nativeGetHomo(long alg, long inputimg, boolean left, float x, float y);

    public static native int nativeUseHomo(long alg);

    public static native String nativeGetVersion();

    public static native String nativeGetLog(long alg);

    public static native float[] nativePointMapping(long alg, long iputImg, float x, float y, long outPutImg, String saveName, String model);

    public static native long nativeVerifyCheck(long sourceImg, long outputImg);

    public static native long nativeLoadFeatures(long alg, String savePath, boolean usecheck);

    public static native long nativeFixFeaturesDB(String fixFeaPath, String mainFeaFile, String outputFea, int offset);

    public static native long nativeRmFeaturesDB(String fixFeaPath, String mainFeaFile, int offset);

    public static native int nativeGetFeatureSize(String fixFeaPath);

    public static native byte[] nativeGetFeatureFromDB(String fixFeaPath, int offset, int size);

    public static native float[] nativeDetectFingertip(long alg, long img, float flag);

    public static native String nativeTestDemo(String inputs);

    /**
     * save imag for check
     */
    public static native long nativeSaveImg(long image, String path);

    public static native long nativeSaveOriImg(long image, String path);
}
