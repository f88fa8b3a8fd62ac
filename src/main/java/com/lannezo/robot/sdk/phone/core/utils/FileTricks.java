package com.lannezo.robot.sdk.phone.core.utils;

import android.text.TextUtils;

import com.lannezo.robot.sdk.phone.core.Task;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * File helpers. Space figures are in MB.
 */
public class FileTricks {
    private static final long MB = 1024 * 1024;

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static void makeDir(String path) {
        if (TextUtils.isEmpty(path)) return;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Makes the parent folder of a file path.
     */
    public static void checkAndMakeDir(String filePath) {
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    public static void createNewFile(String path) {
        try {
            new File(path).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        if (!file.exists()) return false;
        delFile(file, true);
        return !file.exists();
    }

    public static void delFile(File file, boolean recursive) {
        if (file == null || !file.exists()) return;
        if (recursive && file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delFile(child, true);
                }
            }
        }
        file.delete();
    }

    public static void deleteDir(File dir) {
        delFile(dir, true);
    }

    /**
     * The names of the entries in a folder, files and folders alike; empty when there is none.
     */
    public static List<String> checkDirFileName(String dir, boolean withDir) {
        List<String> names = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (withDir || file.isFile()) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }

    public static void checkDirFileNum(String dir, int keep) {
        checkDirFileNum(dir, keep, Integer.MAX_VALUE);
    }

    /**
     * Deletes the least recently modified entries of a folder beyond the newest keep ones, at
     * most max of them in one call.
     */
    public static void checkDirFileNum(String dir, int keep, int max) {
        File[] files = new File(dir).listFiles();
        if (files == null || files.length <= keep) return;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        int count = Math.min(files.length - keep, max);
        for (int i = 0; i < count; i++) {
            delFile(files[i], true);
        }
    }

    public static void saveFileMotifyTime(File file) {
        if (file != null && file.exists()) {
            file.setLastModified(System.currentTimeMillis());
        }
    }

    public static long getFreeSpace(String path) {
        return new File(path).getFreeSpace() / MB;
    }

    /**
     * Space an app may use on the volume of the path.
     */
    public static long getFreeSpace2(String path) {
        return new File(path).getUsableSpace() / MB;
    }

    /**
     * Space an app may use in its own internal storage.
     */
    public static long getAvailableInternalMemorySize() {
        return Task.engine().getContext().getFilesDir().getUsableSpace() / MB;
    }

    /**
     * Size in bytes of a file, or of all files in a folder.
     */
    public static long getFileSize(String path) {
        return getFileSize(new File(path));
    }

    private static long getFileSize(File file) {
        if (!file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < MB) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < MB * 1024) {
            return df.format((double) size / MB) + "MB";
        }
        return df.format((double) size / (MB * 1024)) + "GB";
    }
}
