package com.lannezo.robot.sdk.phone.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Toasts, dialogs and the file log. File logs are written to
 * appFilePath/&lt;tag&gt;/&lt;channel&gt;_&lt;yyyyMMddHH&gt;.log, one file per hour.
 */
public class Msg {
    private static final String TAG = "Msg";
    private static Context ctx;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Debug toast: logged always, shown only on the test channel.
     */
    public static void t(String msg) {
        Log.d(TAG, msg);
        if (ctx != null && ChannelUtil.isTest()) {
            t(ctx, msg);
        }
    }

    public static void t(final Context context, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void w(Activity activity, String msg, String title, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", listener)
                .show();
    }

    public static void f(String msg) {
        f(TAG, "log", msg);
    }

    public static synchronized void f(String tag, String channel, String msg) {
        if (ctx == null) return;
        String root = ReadBookOption.getAppFilePath(ctx);
        if (TextUtils.isEmpty(root)) return;
        File dir = new File(root + tag);
        dir.mkdirs();
        long now = System.currentTimeMillis();
        File file = new File(dir, channel + "_" + DateUtil.getDateString(now, DateUtil.LOG_FILE_PATTERN) + ".log");
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write((getSimpleDataTime(now) + " " + msg + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "file log failed:" + e);
        }
    }

    public static void ft(String msg) {
        f(msg);
        t(msg);
    }

    public static void l(String msg) {
        Log.d(TAG, msg);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersion(Context context) {
        return RequestInfoUtil.getVersion(context);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String showTime(long time) {
        return DateUtil.getDateString(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getSimpleDataTime(long time) {
        return DateUtil.getDateString(time, "yyyy-MM-dd HH:mm:ss.SSS");
    }
}
