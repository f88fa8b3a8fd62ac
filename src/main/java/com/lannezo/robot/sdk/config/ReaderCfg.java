/*
 * Holds reader feature switches: five constants fixed at true or false, plus one static flag that
 * code can change at run time.
 */
package com.lannezo.robot.sdk.config;

public class ReaderCfg {
    public static final boolean IS_USED_LOCAL_CHECK_IMAGE = true;
    public static final boolean IS_USE_SYNCHRONIZED_LOCAL_BOOK_DATA = true;
    public static final boolean IS_USE_ONLY_DOWNLOAD_FEA = true;
    public static final boolean IS_USE_ONLINE_READ = false;
    public static final boolean IS_READ_CHANGE_TIP = false;

    public static boolean IS_USE_FRONT_CAMERA = false;
}
