/*
 * Sends playback, story and AI timing debug text to Msg channels under the static debug flag;
 * aiTime measures the gap between a start call and a later end call.
 */
package com.lannezo.robot.sdk.app.debug;

import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.utils.Log;

public class DocMedia {

    public static String TAG = "DocMedia";
    private static boolean IS_OPEN_DEBUG = true;
    /**
     * Each start overwrites this value, so overlapping timings share it.
     */
    private static long aiTimeStampe;


    public static void logM(String msg) {
        if (!IS_OPEN_DEBUG)
            return;
        Msg.f(TAG, "logPlay", msg);
    }

    public static void logStory(String msg) {
        if (!IS_OPEN_DEBUG)
            return;
        Msg.f(TAG, "logStory", msg);
    }

    private static void logAI(String msg) {
        if (!IS_OPEN_DEBUG)
            return;

        Log.d("aitime", "" + msg);
        Msg.f(TAG, "logAI", msg);
    }

    public static void aiTime(String msg, boolean isStart) {
        if (isStart) {
            aiTimeStampe = System.currentTimeMillis();
            logAI("now init ... " + msg);
        } else {
            // Elapsed time since the last start, e.g. a start at 1000 and an end at 1350 logs 350
            // ms.
            logAI(msg + "... spend time:  " + (System.currentTimeMillis() - aiTimeStampe) + " ms");
        }
    }

    public static void logTStroy(String msg) {
        if (!IS_OPEN_DEBUG)
            return;
        Msg.f(TAG, "logStoryLog", msg);

    }


}
