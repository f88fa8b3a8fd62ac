/*
 * Returns an absolute path for a named app files directory, creating the directory first if
 * needed.
 */
package com.belvarex.readCare.utils;

import android.content.Context;

import java.io.File;

public class FileManager {
    /**
     * 应用外部存储下的目录，没有外部存储时用内部存储，目录不存在则创建
     */
    public static String getExternalAppFilePath(Context context, String directory) {
        File dir = context.getExternalFilesDir(directory);
        if (dir == null) {
            dir = new File(context.getFilesDir(), directory);
        }
        // The mkdirs result is not checked, so the path is returned whether or not the directory
        // now exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
