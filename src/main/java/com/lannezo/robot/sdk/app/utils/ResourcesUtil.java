package com.lannezo.robot.sdk.app.utils;

import android.content.Context;

public class ResourcesUtil {

    /**
     * 0 when the raw resource does not exist.
     */
    public static int getRaw(Context context, String name) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }
}
