/*
 * Forwards log calls to XLog, joining the tag into the message text, and drops any call whose
 * message is null or empty. Plain variants join tag and message with three spaces. Throwable
 * variants join them with "ccc" and append only the throwable's getMessage(), not its stack trace.
 */
package com.lannezo.robot.utils;

import android.text.TextUtils;

import com.elvishew.xlog.XLog;

public class Log {
    public static void e(String tag,String msg){
        if(!TextUtils.isEmpty(msg)){
            XLog.e(tag+"   "+msg);
        }
    }
    /**
     * When msg is non-empty, e must not be null, because e.getMessage() is called without a check.
     */
    public static void e(String tag,String msg,Throwable e){
        if(!TextUtils.isEmpty(msg)){
            XLog.e(tag+"ccc"+msg+"e.getMessage()=="+e.getMessage());
        }
    }
    public static void w(String tag,String msg){
        if(!TextUtils.isEmpty(msg)){
            XLog.w(tag+"   "+msg);
        }
    }
    public static void w(String tag,String msg,Throwable e){
        if(!TextUtils.isEmpty(msg)){
            XLog.w(tag+"ccc"+msg+"throwable.getMessage()=="+e.getMessage());
        }
    }
    public static void d(String tag,String msg){
        if(!TextUtils.isEmpty(msg)){
            XLog.d(tag+"   "+msg);
        }
    }
    public static void i(String tag, String msg) {
        if(!TextUtils.isEmpty(msg)){
            XLog.i(tag+"   "+msg);
        }
    }
    public static void v(String tag, String msg) {
        if(!TextUtils.isEmpty(msg)){
            XLog.v(tag+"   "+msg);
        }
    }
}
