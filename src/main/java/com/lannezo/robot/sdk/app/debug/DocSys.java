/*
 * Sends system, update, error and alarm debug text to separate Msg channels under one static flag.
 */
package com.lannezo.robot.sdk.app.debug;

import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.utils.Log;

public class DocSys {

	public static String TAG = "DocSys";
	private static boolean IS_OPEN_DEBUG = true;

	public static void logS(String msg) {
		if (!IS_OPEN_DEBUG)
			return;
		Log.d(TAG, "" + msg);
		Msg.f(TAG, "logSystem", msg);
	}

	public static void logUpdate(String msg) {
		if (!IS_OPEN_DEBUG)
			return;
		Msg.f(TAG, "logUpdate", msg);
	}

	public static void logError(String msg) {
		if (!IS_OPEN_DEBUG)
			return;
		Msg.f(TAG, "logError", msg);
	}

	public static void logAlarm(String msg) {
		if (!IS_OPEN_DEBUG)
			return;
		Msg.f(TAG, "logAlarm", msg);
	}

	/**
	 * Uses the caller's tag, which hides the class TAG, and does not check the debug flag.
	 */
	public static void logDelay(String TAG, String msg) {
		Log.d(TAG, msg);
	}
}
