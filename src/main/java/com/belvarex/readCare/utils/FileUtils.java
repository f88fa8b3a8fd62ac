/*
 * Builds output files for camera photos and videos, copies streams, writes bitmaps as JPEG and
 * deletes files given a path or content URI. createCameraFile passes through createMediaFile to
 * createOutFile. That method picks a directory: the caller's path; DCIM/Camera when external
 * storage is mounted; otherwise the app's own Movies or Pictures folder from getRootDirFile. It
 * creates the directory and, when no name is given, names the file with getCreateFileName. One
 * static date formatter serves every generated name. Exceptions while copying or deleting, and I/O
 * errors while writing a bitmap, are printed and not rethrown.
 */
package com.belvarex.readCare.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class FileUtils {

    /**
     * The pattern yields 17 digits, to the millisecond, so names generated within the same
     * millisecond collide; this single instance is shared by every call to getCreateFileName.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");


    /**
     * 媒体图片
     */
    public final static int TYPE_IMAGE = 1;

    /**
     * 媒体视频
     */
    public final static int TYPE_VIDEO = 2;


    /**
     * jpeg
     */
    public final static String JPEG = ".jpeg";

    /**
     * 拍照路径
     */
    public static final String CAMERA = "Camera";


    /**
     * 视频文件夹
     */
    public static final String FILE_VIDEO = "video";

    /**
     * 合并视频
     */
    public static final String VIDEO_MERGE = "merge";

    /**
     * 临时文件
     */
    public static final String FILE_TEMPORARY = "video_temporary";

    /**
     * 压缩文件夹
     */
    public static final String COMPRESS = "compress";

    /**
     * 照片
     */
    public static final String FILE_PHOTO = "photo";

    /**
     * 初始-后缀名
     */
    public static final String POSTFIX = JPEG;

    /**
     * post 视频
     */
    public static final String POST_VIDEO = ".mp4";

    public final static String VIDEOTHUMFILEPATH = "VideoThumFilePath";

    public final static String VIDEOFILEPATH = "VideoFilePath";


    /***
     * 创建保存拍照后的保存路径
     *
     * @param context
     * @return
     */
    public static File createCameraFile(Context context,
                                        int type,
                                        String fileName,
                                        String mimeType,
                                        String outPutCameraPath) {
        // The value passed as mimeType reaches createOutFile as the suffix, so it is appended
        // verbatim to generated image names and ignored for videos.
        return createMediaFile(context, type, fileName, mimeType, outPutCameraPath);
    }


    /**
     * 拍照或者录像文件的生成
     *
     * @param context
     * @param type
     * @param fileName
     * @return
     */
    private static File createMediaFile(Context context,
                                        int type,
                                        String fileName,
                                        String suffix,
                                        String outPutCameraPath) {
        return createOutFile(context, type, fileName, suffix, outPutCameraPath);
    }


    /**
     * 创建输出文件
     *
     * @param context
     * @param type
     * @param fileName
     * @return
     */
    private static File createOutFile(Context context,
                                      int type, String fileName,
                                      String suffix,
                                      String outPutCameraPath) {
        // Only the application context is used, for getRootDirFile, so holding no reference to an
        // activity.
        Context app = context.getApplicationContext();
        File rootDir = null;
        // A null or empty path selects the default location; any other value is used as the target
        // directory itself.
        if (TextUtils.isEmpty(outPutCameraPath)) {
            // 这里定义的是一个文件保存的路径
            File baseDir;
            // With mounted external storage the file goes under the public DCIM/Camera folder;
            // otherwise under the app-specific external folder for the media type.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                rootDir = new File(baseDir.getAbsolutePath() + File.separator + CAMERA + File.separator);

            } else {
                baseDir = getRootDirFile(app, type);
                rootDir = new File(baseDir.getAbsolutePath() + File.separator);
            }
            // This creates only the base folder; the Camera subfolder is created by the rootDir
            // check below.
            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }
        } else {
            // The given path is treated as a directory, not a file: the result is a file named
            // fileName inside it, and the path is later created with mkdirs.
            rootDir = new File(outPutCameraPath);
            File folderDir = rootDir.getParentFile();
            // A path with no parent part, such as a bare "out", makes getParentFile return null,
            // so this throws NullPointerException before anything is created.
            Objects.requireNonNull(folderDir);
            if (!folderDir.exists()) {
                rootDir.getParentFile().mkdirs();
            }
        }

        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }


        // A caller-supplied name is used as given, with no suffix added, for both photos and
        // videos.
        boolean isEmptyFileName = TextUtils.isEmpty(fileName);
        if (type == TYPE_VIDEO) {
            if (isEmptyFileName) {
                // Generated video names are "VID_", 17 timestamp digits, then ".mp4".
                fileName = "VID_" + FileUtils.getCreateFileName("") + POST_VIDEO;
            }
        } else {
            // The suffix matters only when the name is generated; an empty suffix falls back to
            // ".jpeg", giving "IMG_" plus 17 digits plus ".jpeg".
            String photoSuffix = TextUtils.isEmpty(suffix) ? POSTFIX : suffix;
            if (isEmptyFileName) {
                fileName = "IMG_" + FileUtils.getCreateFileName("") + photoSuffix;
            }
        }

        // Only a File object is returned; the file itself is not created here.
        return new File(rootDir, fileName);
    }

    private static File getRootDirFile(Context context, int type) {
        if (type == TYPE_VIDEO) {
            return context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        } else {
            return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
    }


    public static boolean isContent(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.startsWith("content://");
    }


    /**
     * Copies in 1024-byte chunks until read returns -1, returning true on success and false on any
     * exception. The finally block closes both buffered wrappers, which also closes the caller's
     * streams.
     */
    public static boolean writeFileFromIS(InputStream inputStream, OutputStream outputStream) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(inputStream);
            bos = new BufferedOutputStream(outputStream);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(bis);
            close(bos);
        }
        return false;
    }

    /**
     * Content URIs are deleted through the ContentResolver and everything else as a filesystem
     * path; the outcome is not reported and exceptions are only printed.
     */
    public static void deleteFile(Context context, String url) {
        try {
            if (FileUtils.isContent(url)) {
                context.getContentResolver().delete(Uri.parse(url), null, null);
            } else {
                File file = new File(url);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 安全关闭流
     */
    public static void close(Closeable closeable) {
        // instanceof is false for null, so a null argument is a no-op; failures while closing are
        // ignored.
        if (closeable instanceof Closeable) {
            try {
                closeable.close();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    public static String getSandboxCameraOutputPath(Context mContext, String path) {
        // An empty type name returns the root of the app-specific external files directory.
        File externalFilesDir = mContext.getExternalFilesDir("");

        File cameraFileDir = new File(externalFilesDir.getAbsolutePath(), path);
        if (!cameraFileDir.exists()) {
            cameraFileDir.mkdirs();
        }
        // A trailing separator is appended so callers can concatenate a file name directly.
        return cameraFileDir.getAbsolutePath() + File.separator;
    }

    public static String getCreateFileName(String prefix) {
        long millis = System.currentTimeMillis();
        String fileName = dateFormat.format(new Date(millis));
        // With prefix "IMG_" the result is "IMG_" followed by the 17-digit timestamp; the prefix
        // is prepended as given.
        return prefix + fileName;
    }

    public static void writeBitmapToFile(String path, Bitmap bitmap, int quality) {

        File myCaptureFile;
        FileOutputStream fos;
        BufferedOutputStream bos = null;
        try {
            myCaptureFile = new File(path);
            fos = new FileOutputStream(myCaptureFile);
            bos = new BufferedOutputStream(fos);
            // The output is always JPEG, whatever extension the path has; quality is the 0 to 100
            // value of Bitmap.compress.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(bos);
        }
    }
}
