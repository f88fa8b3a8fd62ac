/* Stand-in for com.tencent.mmkv.MMKV, which is served only as Android-native code: the members the
 * app calls, each value kept in a properties file under the app's files dir (files/mmkv). */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class MMKV {
    private static File rootDir;
    private final File file;

    private MMKV(File file) {
        this.file = file;
    }

    public static String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        rootDir.mkdirs();
        return rootDir.getAbsolutePath();
    }

    public static MMKV defaultMMKV() {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(new File(rootDir, "mmkv.default"));
    }

    public boolean encode(String key, boolean value) {
        synchronized (MMKV.class) {
            // Unlike MMKV, which keeps values in memory-mapped native storage, every call here
            // reads the whole properties file and writes it back.
            Properties values = load();
            values.setProperty(key, String.valueOf(value));
            return save(values);
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        synchronized (MMKV.class) {
            String value = load().getProperty(key);
            return value == null ? defaultValue : Boolean.parseBoolean(value);
        }
    }

    public void clearAll() {
        synchronized (MMKV.class) {
            save(new Properties());
        }
    }

    private Properties load() {
        Properties values = new Properties();
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException ignored) {
            }
        }
        return values;
    }

    private boolean save(Properties values) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
