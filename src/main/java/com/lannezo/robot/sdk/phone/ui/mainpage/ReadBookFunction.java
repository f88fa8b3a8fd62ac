/*
 * Static entry points that start or restart a picture-book reading session through the TaskCenter
 * singleton. startRead prepares rings, offline feature data and the DIY database, then calls
 * gotoCartoon. gotoCartoon sets media and task status, may query a named book after one second,
 * enables recognition and switches the camera fragment into a check mode. bookSwapping stops
 * playback and re-enters gotoCartoon with no book name. startRead also deletes UUID-named files
 * older than six hours from the app file directory and the cover directory.
 */
package com.lannezo.robot.sdk.phone.ui.mainpage;

import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;
import com.lannezo.robot.sdk.app.enums.TaskStatus;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.MediaTricks;
import com.lannezo.robot.sdk.phone.ui.alarm.Ring;
import com.lannezo.robot.sdk.phone.ui.alarm.RingManager;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.utils.Log;

import java.io.File;

public class ReadBookFunction {
    static String TAG = "ReadBookFunction";

    public static void startRead(String bookName) {
        Log.e(TAG,"startRead  11111");
        // Nothing runs, not even the file cleanup, unless a camera fragment is set and currently
        // added; getCameraFragment returns null otherwise.
        if(TaskCenter.use().getCameraFragment()==null){
            return;
        }
        Log.e(TAG,"startRead");
        RingManager.getInstance();
        CameraHelper.initFeaHandleTask(); //初始化绘本相关的离线识别内容
        CameraHelper.initDIYFeaHandleTask();
        DIYFmDbManager.getInstance().syncMyFMDB(null);

        // In card mode the mode string 卡片 makes startCameraCheck pick check_query; a null mode
        // picks check_book.
        boolean isReadCard = TaskCenter.use().getIsReadCard();

        if (isReadCard) {
            gotoCartoon("卡片",bookName);
        } else {
            gotoCartoon(null,bookName);
        }


        String appFilePath = ReadBookOption.getAppFilePath(Task.engine().getContext());
        checkFileRubbish(appFilePath);
        String fmPath = DIYFmDbManager.getBaseFilePathFengmian();
        checkFileRubbish(fmPath);
    }
     /**
      * Matches whole names shaped like a UUID, 8-4-4-4-12 word characters, e.g.
      * 0a1b2c3d-1111-2222-3333-444455556666. Because matches() needs the full name, that same name
      * with a .jpg suffix is kept. The trailing ? only makes {12} reluctant, which still means
      * exactly 12.
      */
     static  String namePattern="(\\w{8}(-\\w{4}){3}-\\w{12}?)";


    //清理目录中名称匹配的、超过6小时的文件
    static void checkFileRubbish(String dirPath) {
        //判断文件是否匹配   获取时间 超时清理
        File cacheBaseDiskDir = new File(dirPath);

        if (cacheBaseDiskDir != null) {
            // listFiles gives null for a missing path or a non-directory, so such paths are
            // skipped.
            File[] files = cacheBaseDiskDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    String name = file.getName();
                    boolean matches = name.matches(namePattern);
                    if (matches) {
                        long time = file.lastModified();
                        // Math.abs makes a timestamp in the future count by its distance, the same
                        // as one in the past.
                        long spaceTime=Math.abs(System.currentTimeMillis() - time);
                        // 1000*60*60*6 is 21,600,000 ms, six hours: a file modified seven hours
                        // ago is deleted, one from five hours ago is kept.
                        if (spaceTime> 1000*60*60*6) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * A non-empty bookName sets play_cartoon and asks the camera fragment to query that book one
     * second later, if it is still attached then. An empty name plays the start ring only when
     * mode is also empty, so card or query starts stay silent.
     */
    public  static  void gotoCartoon(String mode,String bookName) {
        if(MediaTricks.getDefault()!=null) {
            MediaTricks.getDefault().setCurStatus(MediaTricks.Status.start);
        }
        if(!TextUtils.isEmpty(bookName)){
            // setCurStatus already ignores an unchanged status; this check only skips its log
            // line.
            if (TaskCenter.use().getTaskStatus() != TaskStatus.play_cartoon) //不相同才设置  (处理进入后的流程)
            {
                TaskCenter.use().setCurStatus(TaskStatus.play_cartoon);
            }
            //自动检测到书
            Task.engine().runUIThreadDelay(new Runnable() {
                @Override
                public void run() {
                    if (TaskCenter.use().getCameraFragment() != null) {
                        TaskCenter.use().getCameraFragment().queryBook(bookName);
                    }

                }
            }, 1000);
        }else {
            if (TextUtils.isEmpty(mode)) {
                RingManager.getInstance().playRing(Ring.L_READ_START, true);
            }
        }


        // startCameraCheck sets play_cartoon again, which is a no-op when the book branch above
        // already set it.
        TaskCenter.use().setStartDiscern(true);
        TaskCenter.use().startCameraCheck(mode);


        // Checked after the mode switch, so a camera failure goes through cameraError, which plays
        // the failure ring and then tears the session down.
        if (CameraFragment.isCheckError()) {
            TaskCenter.use().cameraError();
        }
    }

    public static void bookSwapping() {
        // The early return needs both a missing camera fragment and a local book check; with no
        // fragment and no local check, playback is still stopped and gotoCartoon runs.
        if (TaskCenter.use().getCameraFragment() == null) {
            if (CameraFragment.isLocalCheckBook()) {
                return;
            }
        }
        MediaTricks.allStop();
        RingManager.getInstance().stopAll();
        TaskDelayManager.use().endDelay();
        // Empty book name and null mode: no book query, the start ring plays, and the camera goes
        // to check_book.
        gotoCartoon(null,"");
    }


}
