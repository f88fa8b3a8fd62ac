/*
 * Builds Request objects stamped with the app's version name and device details, and sends them as
 * POSTs through Task's builder. getTelInfo and getVersion supply the shared fields, getRequestBean
 * and getTARequestBean assemble a request for a given or fixed channel, and baseRequest attaches
 * the action and body and fires it to the action's URL with the caller's listeners.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lannezo.robot.sdk.app.appbean.base.ActionData;
import com.lannezo.robot.sdk.app.appbean.base.ChannelData;
import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.config.Action;
import com.lannezo.robot.sdk.phone.core.Task;

import java.lang.reflect.Type;

public class RequestInfoUtil {
    /**
     * 获取设备信息
     *
     * @param cxt
     * @return
     */
    public static ChannelData getTelInfo(Context cxt) {
        ChannelData cd = new ChannelData();
        cd.brand = android.os.Build.BRAND;// 手机厂商
        cd.model = android.os.Build.MODEL; // 手机型号
        // The device id comes from the Task engine rather than from Build.
        cd.imei = Task.engine().getBandubaoDeviceId();
        // Build.VERSION.SDK is the API level as a string, while RELEASE below is the user-visible
        // version string.
        cd.osversion = Build.VERSION.SDK;
        cd.os = Build.VERSION.RELEASE;

        cd.name = Build.USER;
        cd.sdktype = "apk";

        return cd;
    }

    /**
     * Empty or null input becomes the literal "hasnosd"; anything else passes through unchanged.
     */
    public static String getString(String content) {
        if (TextUtils.isEmpty(content)) {
            return "hasnosd";
        }
        return content;
    }

    public static String getVersion(Context context) {
        // Falls back to "0" for a null context, and likewise below when the package lookup throws.
        if (context == null) {
            return "0";
        }
        // 获取packagemanager的实例
        PackageManager packageManager = null;
        PackageInfo packageInfo = null;
        try {
            packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            // versionName can be null when the manifest declares none, and that null is returned
            // as is.
            return packageInfo.versionName;

        } else {
            return "0";

        }

    }

    public static Request getRequestBean(String type) {
        String version = getVersion(Task.engine().getContext());
        Request request = new Request(version);

        request.channel = type;
        request.setTelInfo(getTelInfo(Task.engine().getContext()));
        return request;
    }

    public static Request getTARequestBean() {
        String version = getVersion(Task.engine().getContext());
        Request request = new Request(version);

        request.channel = "BANDUBAO_OPEN";
        request.setTelInfo(getTelInfo(Task.engine().getContext()));
        // Sets imei and os again from the same sources getTelInfo reads.
        request.channeldata.imei = Task.engine().getBandubaoDeviceId();
        request.channeldata.os = Build.VERSION.RELEASE;
        // Any exception while reading the serial is printed and sn keeps whatever it held.
        try {
            request.channeldata.sn = RequestInfoUtil.getSerialNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    public static void baseRequestForTA(Action action,
                                        ActionData data,
                                        Type responseType,
                                        Task.OnHttp<Response<?>> onHttp,
                                        Task.OnRreOK<Response<?>> preOk) {
        baseRequest(getTARequestBean(), action, data, responseType, onHttp, preOk);
    }

    public static void baseRequest(Request request,
                                   Action action,
                                   ActionData body,
                                   Type responseType,
                                   Task.OnHttp<Response<?>> onHttp,
                                   Task.OnRreOK<Response<?>> preOk) {
        // The action's name and body go into the request, while its URL becomes the task id.
        request.setAction(action.getAction(), body);
        Task.start().taskId(action.getUrl()).v2().from(request).responseType(responseType).post().setPreOkTask(preOk)
                .setHttpListener(onHttp).fire();
    }

    public static String getSerialNumber() {
        return RequestInfoUtil.format("");
    }

    private static String format(String defaultValue) {
        return android.os.Build.SERIAL;
    }

}
