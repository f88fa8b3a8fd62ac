/*
 * Relays SDK events to the listener objects held in static fields of ReadBookInIt, and each method
 * does nothing when its listener is null. The two DIY download methods call the listener directly
 * on the caller's thread. All the other methods post the call to the UI thread through
 * Task.engine().runUIThread, and their null check runs only when that posted task executes, so the
 * listener in place at that moment is the one used. Each overload of setReadBookStatusCllBack and
 * setReadBookErrCallBack forwards its arguments to the listener method with the same parameters.
 */
package com.lannezo.robot.sdk.app.utils;

import com.lannezo.robot.sdk.ReadBookInIt;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo;
import com.lannezo.robot.sdk.phone.core.Task;

import java.util.List;

public class StatuDispose {

    /**
     * Calls the listener synchronously on the caller's thread, unlike the methods that post to the
     * UI thread.
     */
    public static void setDownLoadDiyBookProgress(int progress, String bookName, String imageUrl, int bookId) {

        if (ReadBookInIt.mDownLoadDiyBookProgress != null) {
            ReadBookInIt.mDownLoadDiyBookProgress.downLoadProgress(progress, bookName, imageUrl, bookId);
        }
    }

    public static void setDownLoadDiyDone() {

        if (ReadBookInIt.mDownLoadDiyBookProgress != null) {
            ReadBookInIt.mDownLoadDiyBookProgress.downLoadDone();
        }
    }

    /**
     * The parameters are final so that the anonymous Runnable can capture them for the later call
     * on the UI thread.
     */
    public static void setDownLoadProgress(final int progress, final String bookName) {

        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                if (ReadBookInIt.mDownLoadProgressCallBack != null) {
                    ReadBookInIt.mDownLoadProgressCallBack.downLoadProgress(progress, bookName);
                }
            }
        });
    }

    /**
     * Sends only the status code; the overloads below add episode details, file result details or
     * a list of cover info to the matching listener method.
     */
    public static void setReadBookStatusCllBack(final int statuCode) {
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                if (ReadBookInIt.mReadBookStatuCallBack != null) {
                    ReadBookInIt.mReadBookStatuCallBack.readBookStuta(statuCode);
                }
            }
        });
    }

    public static void setReadBookStatusCllBack(final int statuCode, final int episode,final int episodeTotal,final String url,final String name) {
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                if (ReadBookInIt.mReadBookStatuCallBack != null) {
                    ReadBookInIt.mReadBookStatuCallBack.readBookStuta(statuCode,episode,episodeTotal,url,name);
                }
            }
        });
    }

    public static void setReadBookStatusCllBack(final int statuCode,final String bookName,final String url,final String resultPath,final int randomId) {
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                if (ReadBookInIt.mReadBookStatuCallBack != null) {
                    ReadBookInIt.mReadBookStatuCallBack.readBookStuta(statuCode,bookName,url,resultPath,randomId);
                }
            }
        });
    }

    /**
     * The list reference is captured as it is, so any change the caller makes to it before the UI
     * thread runs is seen by the listener.
     */
    public static void setReadBookStatusCllBack(final int statuCode, final List<ImageFengmianInfo.FengmianInfo> info) {
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                if (ReadBookInIt.mReadBookStatuCallBack != null) {
                    ReadBookInIt.mReadBookStatuCallBack.readBookStuta(statuCode,info);
                }
            }
        });
    }

    /**
     * Errors go to a listener field separate from status updates, so a caller that registers only
     * one of them receives only that kind of event.
     */
    public static void setReadBookErrCallBack(final int statuCode) {
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                if (ReadBookInIt.mReadBookErrCallBack != null) {
                    ReadBookInIt.mReadBookErrCallBack.readBookErr(statuCode);
                }
            }
        });
    }

    public static void setReadBookErrCallBack(final int statuCode,final String errMsg) {
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                if (ReadBookInIt.mReadBookErrCallBack != null) {
                    ReadBookInIt.mReadBookErrCallBack.readBookErr(statuCode,errMsg);
                }
            }
        });
    }


}
