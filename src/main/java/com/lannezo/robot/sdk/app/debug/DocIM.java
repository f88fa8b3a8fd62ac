/*
 * Sends debug text to the logIM channel of Msg while the static debug flag is on.
 */
package com.lannezo.robot.sdk.app.debug;

import com.lannezo.robot.sdk.phone.core.utils.Msg;

public class DocIM
{
	public static String TAG = "DocIM";
	private static boolean IS_OPEN_DEBUG = true;

	public static void logM(String msg)
	{
		if(!IS_OPEN_DEBUG)
			return;
		Msg.f(TAG, "logIM", msg);
	}

}
