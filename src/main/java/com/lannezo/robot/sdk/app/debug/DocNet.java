/*
 * Sends debug text to the logHttp channel of Msg while the static debug flag is on.
 */
package com.lannezo.robot.sdk.app.debug;

import com.lannezo.robot.sdk.phone.core.utils.Msg;

public class DocNet
{
	public static String TAG = "DocNet";
	private static boolean IS_OPEN_DEBUG = true;
	
	public static void logH(String msg)
	{
		if(!IS_OPEN_DEBUG)
			return;
		Msg.f(TAG, "logHttp", msg);
	}

}
