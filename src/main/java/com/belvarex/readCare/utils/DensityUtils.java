/*
 * Converts between density units and reports screen sizes. Some values come from an SDK helper,
 * others from the display's real metrics, which include system bars.
 */
package com.belvarex.readCare.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lannezo.robot.sdk.phone.core.utils.Util;

public class DensityUtils {
    public static int dip2px(Context context, float dpValue) {
        return Util.dip2px(context, dpValue);
    }

    public static int px2sp(Context context, float pxValue) {
        // Divides by scaledDensity, which includes the user's font scale, then adds 0.5 before
        // truncating to round. For example, 43 px at 3.0 gives 14.33 + 0.5, which truncates to 14.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 可用区域宽度（不含系统栏）
     */
    public static int getWidth(Context context) {
        return Util.getWidth(context);
    }

    public static int getHeight(Context context) {
        return Util.getHeight(context);
    }

    /**
     * 整个屏幕宽度（含系统栏）
     */
    public static int getFullWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getFullHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        // A fresh DisplayMetrics on each call, filled with the full size in the current
        // orientation.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
