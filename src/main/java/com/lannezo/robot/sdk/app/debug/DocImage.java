/*
 * Routes debug text to Log.d and to named Msg channels through check, with no flag gating; each
 * method picks its own channel, and some add a prefix such as "ltt:" to the Log.d line.
 */
package com.lannezo.robot.sdk.app.debug;

import com.lannezo.robot.sdk.phone.core.utils.LDoc;
import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.utils.Log;

public class DocImage
{
	private static LDoc docD;
	public static String TAG = "DocImage";
	private static boolean IS_OPEN_DEBUG = true;
	public static void lr(String msg){
		check("lResult", msg);
		ld(msg);
	}
	
	public static void llr(String msg){
		// Logs the message through Log.d here and again through lr, which calls ld.
		Log.d(TAG,""+msg);
		lr(msg);
	}
	
	public static void ld(String msg){
		Log.d(TAG,""+msg);
	}
	public static void la(String msg){
		Log.d(TAG,""+msg);
		check("lAnalisys", msg);
	}
	
	public static void ltt(String msg){
		Log.d(TAG, "ltt:"+msg);
		check("docTT", msg);
	}
	
	private static void check(String name ,String msg){
		Msg.f(TAG, name, msg);
	}
	
	public static void lfm(String msg){
		Log.d(TAG, "lfm:"+msg);
		check("docFM", msg);
	}
	
	public static void limg(String msg){
		Log.d(TAG, "limg:"+msg);
		check("docImg", ""+msg);
	}
}
