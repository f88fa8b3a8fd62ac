/*
 * Writes download debug messages to Log.d and to named Msg channels, gated by static flags; detail
 * output has its own flag, which starts off.
 */
package com.lannezo.robot.sdk.app.debug;

import com.lannezo.robot.sdk.phone.core.utils.LDoc;
import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.utils.Log;

public class DocDownload {

	public static String TAG = "DocDownload";
	private static boolean IS_OPEN_DEBUG = true;
	private static boolean IS_OPEN_DETAIL_DEBUG = false;
	/**
	 * Created on the first docD call while debugging is on, then reused for every later call.
	 */
	private static LDoc docD;



	public static void logD(String msg, boolean flag){
		if(!IS_OPEN_DEBUG)
			return;
		Log.d(TAG,""+msg);

	}
	
	public static void logDIY(String msg){
		if(!IS_OPEN_DEBUG)
			return;
		Log.d(TAG,""+msg);
		Msg.f(TAG, "logDIYBook", msg);
	}


    /**
     * isFm picks the FM channel, otherwise the book channel; these are the same channels that
     * logDIYFM and logDIY(String) use.
     */
    public static void logDIY(String msg, boolean isFm){
	    if(!IS_OPEN_DEBUG)
	        return;
	    Log.d(TAG,""+msg);
	    if (isFm) {
            Msg.f(TAG, "logDIYFM", msg);
        }else {
            Msg.f(TAG, "logDIYBook", msg);
        }
    }


	public static void logDIYFM(String msg){
		if(!IS_OPEN_DEBUG)
			return;
		Log.d(TAG,""+msg);
		Msg.f(TAG, "logDIYFM", msg);
	}

	public static void logDetail(String msg){
		if(!IS_OPEN_DETAIL_DEBUG)
			return;
		Msg.f(TAG, "logDetail", msg);
	}

	public static String docD(String msg){
		// With debugging off, the message comes back unchanged and no LDoc is created.
		if(!IS_OPEN_DEBUG)
			return msg;
		if(docD == null){
			docD = new LDoc(TAG, "downBook");
		}
		return docD.l(msg);

	}

	public static void logD(String msg){
	}
	

}
