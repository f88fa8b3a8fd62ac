/*
 * Returns the app version name by delegating to an SDK helper, RequestInfoUtil.getVersion.
 */
package com.belvarex.readCare.utils;

import android.content.Context;

import com.lannezo.robot.sdk.phone.core.utils.RequestInfoUtil;

public class AppUtils {
    public static String getAppVersionName(Context context) {
        return RequestInfoUtil.getVersion(context);
    }
}
