package com.lannezo.robot.sdk.phone.core.utils;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.Collection;

public class Util {
    private static final String KEY_INTEGER1 = "util_integer1";
    private static final String KEY_INTEGER2 = "util_integer2";

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static void putInteger1(Bundle data, int value) {
        data.putInt(KEY_INTEGER1, value);
    }

    public static void putInteger2(Bundle data, int value) {
        data.putInt(KEY_INTEGER2, value);
    }

    public static int getFragmentInt1(Fragment fragment) {
        return fragment.getArguments() == null ? 0 : fragment.getArguments().getInt(KEY_INTEGER1);
    }

    public static int getFragmentInt2(Fragment fragment) {
        return fragment.getArguments() == null ? 0 : fragment.getArguments().getInt(KEY_INTEGER2);
    }
}
