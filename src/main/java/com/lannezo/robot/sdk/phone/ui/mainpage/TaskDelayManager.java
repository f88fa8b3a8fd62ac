/*
 * Runs one timed fallback sequence at a time for the reading flow, chosen from the current
 * TaskCenter state. begin stops the running sequence and beginDelayWrap maps the task status and
 * check-page mode to a DelayType. beginDelayOnly then fetches the matching DelayRunner from
 * initDelay and starts it. Runners are built on first request and cached in fields, so later begin
 * calls restart the same chain. The sequences turn pages, play timeout rings, report ReadBookCode
 * values through StatuDispose and finally leave the reading screen; the download-progress runner
 * calls begin again itself through Task.bizCenter.
 */
package com.lannezo.robot.sdk.phone.ui.mainpage;

import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookCode;
import com.lannezo.robot.sdk.ReadBookInIt;
import com.lannezo.robot.sdk.app.debug.DocSys;
import com.lannezo.robot.sdk.app.enums.TaskStatus;
import com.lannezo.robot.sdk.app.utils.StatuDispose;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.DelayTricks;
import com.lannezo.robot.sdk.phone.core.utils.MediaTricks;
import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.sdk.phone.ui.alarm.Ring;
import com.lannezo.robot.sdk.phone.ui.alarm.RingManager;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.cartoonbook.CartoonBookFragment;
import com.lannezo.robot.sdk.phone.ui.cartoonbook.CartoonManager;
import com.lannezo.robot.utils.Log;

public class TaskDelayManager {

    private static final String TAG = "TaskDelayManager";
    /**
     * Type chosen by the most recent beginDelayOnly call; removeDuplicateDelayTask reads it to
     * decide whether the read chain is already the active one.
     */
    private DelayType lastDelayType;
    /**
     * Which timed sequence to run. idle and none have no case in initDelay, so choosing either
     * leaves no runner started.
     */
    public enum DelayType{
        idle,
        read,
        read_pause,
        wait_downloading,
        wait_download_progress,
        none
    }

    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static TaskDelayManager use(){
        if(taskDelayManager == null)
            taskDelayManager = new TaskDelayManager();
        return taskDelayManager;
    }

    public static TaskDelayManager taskDelayManager;

    /**
     * Runner most recently started by beginDelayOnly, which endDelay stops. It points at one of
     * the cached runners below, or is null when the last type had no runner.
     */
    private DelayTricks.DelayRunner curChange;
    private DelayTricks.DelayRunner readChange;
    private DelayTricks.DelayRunner readOtherChange;
    private DelayTricks.DelayRunner readPause;
    private DelayTricks.DelayRunner readRegFail;
    private DelayTricks.DelayRunner readWaitDownloading;

    private DelayTricks.DelayRunner readWaitDownloadProgress;

    /**
     * Delay units in milliseconds: SECOND is 1000 and MINUTE is 60000, so 3 * MINUTE is 180000 ms.
     */
    public static final int SECOND = 1000;
    public static final int MINUTE = 1000 * 60;


    /**
     * Re-arms the timeout for the current state. It returns early when the read chain is already
     * waiting on a finished page, so that chain is not restarted from its first step. Otherwise
     * the current runner is stopped before another is picked, so only one sequence is active. In
     * the camera's wait handle mode nothing new starts at all, and lastDelayType keeps its old
     * value.
     */
    public synchronized  void begin(){
        if(removeDuplicateDelayTask()){
            Log.d(TAG,"remove Duplicate DelayTask:"+lastDelayType);
            return;
        }
        endDelay();
        if(!TextUtils.equals(TaskCenter.use().getCheckMode(), CameraFragment.HandleMode.wait.name())) {
            beginDelayWrap();
        }
        Log.d(TAG,"begin.....type:"+lastDelayType);
    }

    public void endDelay(){
        if(curChange!=null){
            curChange.stop();
        }
    }

    /**
     * Starts from none, so any status other than idle and play_cartoon ends up with no runner.
     */
    public void beginDelayWrap(){
        TaskStatus curTaskStatus = TaskCenter.use().getTaskStatus();
        Log.d(TAG, "beginDelayWrap.. task cur status is "+ curTaskStatus.name());
        DelayType delayType = DelayType.none;
        switch (curTaskStatus) {
            case idle:
                delayType = DelayType.idle;
                break;
            case play_cartoon:
                // In check-page mode the choice depends on whether page checking is local. Outside
                // it, wait_download_progress is chosen only while TaskCenter flags a
                // download-progress wait.
                if(TaskCenter.use().isCheckPageMode()) {

                    if(TaskCenter.use().isLocalCheckPageMode()){

                        // A finished page reports ERP_READ_WAITING_TURN and clears
                        // currentContentIsDiscern before the read chain starts, so only a fresh
                        // recognition result can cancel the first page turn.
                        if (CartoonManager.isPageOver()) {
                            Log.e(TAG,"页面阅读结束等待翻页play_cartoon.......");
                            StatuDispose.setReadBookStatusCllBack(ReadBookCode.ERP_READ_WAITING_TURN);
                            TaskCenter.use().currentContentIsDiscern = false;
                            Msg.t("页面阅读结束");
                            delayType = DelayType.read;
                        } else if (!CartoonManager.isPlaying() && !CartoonManager.isReparing()) {
                            delayType = DelayType.read_pause;
                            Msg.t("isPlaying");
                        }

                    }else{

                        delayType = DelayType.wait_downloading;  //等待下载逻辑
                        Msg.t("wait_downloading");
                    }
                } else {
                    if(TaskCenter.use().isWaitDownloadProgress()){
                        delayType = DelayType.wait_download_progress;

                    }

                }
                break;
        }

        beginDelayOnly(delayType);
    }

    /**
     * True when read was chosen last and the page is still over in check-page mode, so
     * beginDelayWrap would pick read again. Restarting would reset the chain's page-turn retries
     * and its timeout stages.
     */
    private boolean removeDuplicateDelayTask(){
        if(lastDelayType == DelayType.read && TaskCenter.use().isCheckPageMode() && CartoonManager.isPageOver()) {
            Log.d(TAG,"miss read");// 重复的等待阅读ta s页动作
            return true;
        }
        return false;
    }

    /**
     * The type is recorded before the runner is built, so removeDuplicateDelayTask sees it even
     * when no runner exists. A null runner (idle or none) is only logged.
     */
    private void beginDelayOnly(DelayType delayType) {
        lastDelayType = delayType;
        curChange = initDelay(delayType);
        if(curChange!=null) {
            curChange.start();
        }else {
            Log.e(TAG, "beginDelay cur is null");
        }
    }

    /**
     * Returns the cached runner for the type and builds it on the first request. Each step gets
     * the delay passed to newDelayTask or addFollowTask, in milliseconds.
     */
    private DelayTricks.DelayRunner initDelay(DelayType type) {
        switch (type) {
            case read:
                if (readChange == null) {
                    // Three rounds, each of which clears currentContentIsDiscern and then calls
                    // nextPage after the next delay, but only if nothing set the flag back to true
                    // in between. A recognition result arriving in that window therefore cancels
                    // that round's page turn.
                    readChange = DelayTricks
                            .newDelayTask(() -> {
                                TaskCenter.use().currentContentIsDiscern = false;

                            }, 3 * SECOND)
                            .addFollowTask(() ->
                            {
                                if (!TaskCenter.use().currentContentIsDiscern) {
                                    TaskCenter.use().nextPage();
                                }
                            }, 2 * SECOND)
                            .addFollowTask(() -> {
                                TaskCenter.use().currentContentIsDiscern = false;
                                // 等待确认视觉回调

                            }, 3 * SECOND)
                            .addFollowTask(() ->
                            {
                                if (!TaskCenter.use().currentContentIsDiscern) {
                                    TaskCenter.use().nextPage();
                                }
                            }, 2 * SECOND)
                            .addFollowTask(() -> {
                                TaskCenter.use().currentContentIsDiscern = false;

                            }, 3 * SECOND)
                            .addFollowTask(() ->
                            {
                                if (!TaskCenter.use().currentContentIsDiscern) {
                                    TaskCenter.use().nextPage();
                                }
                            }, 2 * SECOND)
                            .addFollowTask(() ->  {
                                // First escalation stage. While the status is still play_cartoon
                                // it reports ERP_CONTENT20 and plays the card or reading timeout
                                // ring, depending on getIsReadCard. If the status has changed, it
                                // stops this chain instead.
                                if(TaskCenter.use().getTaskStatus() == TaskStatus.play_cartoon) {
                                    StatuDispose.setReadBookStatusCllBack(ReadBookCode.ERP_CONTENT20);
                                    if (!TaskCenter.use().getIsReadCard()) {
                                        Ring.L_READ_TIMTOUT.random();
                                        RingManager.getInstance().playRing(Ring.L_READ_TIMTOUT);
                                    } else {
                                        Ring.L_CARD_TIMTOUT.random();
                                        RingManager.getInstance().playRing(Ring.L_CARD_TIMTOUT);
                                        //插卡
                                    }
                                }else{
                                    readChange.stop();
                                }
                            }
                                    , 5 * SECOND)
                            .addFollowTask(() -> {

                                // Runs after nrTimeOut seconds (nrTimeOut * 1000L, so 30 gives
                                // 30000 ms, computed as a long). It repeats the warning with
                                // ERP_CONTENT40, but unlike the previous stage it does not stop
                                // the chain when the status has changed.
                                if(TaskCenter.use().getTaskStatus() == TaskStatus.play_cartoon)
                                {
                                    StatuDispose.setReadBookStatusCllBack(ReadBookCode.ERP_CONTENT40);
                                    if (!TaskCenter.use().getIsReadCard()) {
                                        Ring.L_READ_TIMTOUT.random();
                                        RingManager.getInstance().playRing(Ring.L_READ_TIMTOUT);
                                    } else {
                                        Ring.L_CARD_TIMTOUT.random();
                                        RingManager.getInstance().playRing(Ring.L_CARD_TIMTOUT);
                                        //插卡
                                    }
                                }


                            }, ReadBookInIt.getReadBookOption().nrTimeOut * 1000L)

                            .addFollowTask(() -> {
                                // Final stage, another nrTimeOut seconds later. It does nothing if
                                // the cartoon fragment is already in exit mode. Otherwise the exit
                                // ring plays first, and only when it ends are ERP_CONTENT_TIMEOUT
                                // reported and the app sent home and back to the menu.
                                if (CartoonBookFragment.isExitMode()) {
                                    Log.d(TAG, "CartoonBookFragment has exit ... ");
                                } else {
                                    RingManager.getInstance().playRing(Ring.L_READING_CONTENT_TIMEOUT_EXIT, new MediaTricks.OnEnd() {
                                        @Override
                                        public void onEnd() {
                                            Msg.t("超时阅读流程退出");
                                            Log.e(TAG, "内容超时阅读流程退出");
                                            StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_CONTENT_TIMEOUT);
                                            TaskCenter.use().pressHomeLong();
                                            TaskCenter.use().goSelectMenu();
                                        }
                                    });
                                }
                            }, ReadBookInIt.getReadBookOption().nrTimeOut * 1000L);

                }
                return readChange;
            case read_pause:
                // The first two 20-second steps have empty bodies and only hold off the third,
                // which exits to home with pause_overtime unless the fragment is already exiting.
                if (readPause == null) {
                    readPause = DelayTricks
                            .newDelayTask(new Runnable() {
                                @Override
                                public void run() {

                                }
                            }, 20 * SECOND)
                            .addFollowTask(new Runnable() {
                                @Override
                                public void run() {

                                }
                            }, 20 * SECOND)
                            .addFollowTask(new Runnable() {
                                @Override
                                public void run() {
                                    if (CartoonBookFragment.isExitMode()) {
                                        Log.d(TAG, "CartoonBookFragment has exit ... ");
                                    } else {
                                        CartoonBookFragment.exitToHome(CartoonBookFragment.EXIT_MODE.pause_overtime);
                                    }
                                }
                            }, 20 * SECOND);

                }
                return readPause;
            case wait_downloading:
                if (readWaitDownloading == null) {
                    // A single step: unless this runner is stopped first, after 3 * MINUTE (180000
                    // ms) the download counts as failed, ERP_TIMEOUT is reported and the screen
                    // exits with download_fail.
                    readWaitDownloading = DelayTricks
                            .newDelayTask(new Runnable() {
                                @Override
                                public void run() {

                                    Log.e(TAG, "wait_downloading 下载超时退出.......");
                                    StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_TIMEOUT);
                                    CartoonBookFragment.exitToHome(CartoonBookFragment.EXIT_MODE.download_fail);
                                }
                            }, 3 * MINUTE);
                }
                return readWaitDownloading;
            case wait_download_progress:
                if(readWaitDownloadProgress == null){

                    // Fires 20 seconds after start. If the progress-wait flag has cleared, it
                    // returns without re-arming. Otherwise an error count of 0 is raised to 1, and
                    // a count of 1 or more exits with ERP_TIMEOUT. The exit goes through the
                    // camera fragment when one exists, or else through home and the menu. So with
                    // the count at 0, the first firing sets it to 1 and the second firing exits.
                    readWaitDownloadProgress =  DelayTricks.newDelayTask(new Runnable() {
                        @Override
                        public void run() {
                            if(!TaskCenter.use().isWaitDownloadProgress()){
                                DocSys.logDelay(TAG,"now status is not right ... ");
                                return;
                            }
                            if(TaskCenter.use().getWaitErrorCount()<1){
                                DocSys.logDelay(TAG,"now net status is not right ... will add error count ... "+TaskCenter.use().getWaitErrorCount());
                                TaskCenter.use().setWaitErrorCount(TaskCenter.use().getWaitErrorCount()+1);
                            }else {
                                Log.e(TAG, "wait_download_progress 下载超时退出.......");
                                DocSys.logDelay(TAG,"now net status is not right ... will exit ... ");
                                if (TaskCenter.use().getCameraFragment() != null) {
                                    StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_TIMEOUT);
                                    TaskCenter.use().getCameraFragment().exitToHome();
                                } else {
                                    StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_TIMEOUT);
                                    TaskCenter.use().pressHomeLong();
                                    TaskCenter.use().goSelectMenu();
                                }
                            }
                            // Re-arms through begin rather than restarting directly, so the state
                            // is read again. The same cached runner only restarts while a progress
                            // wait is still flagged, and this also runs after an exit.
                            Task.bizCenter().post(new Runnable() {
                                @Override
                                public void run() {
                                    TaskDelayManager.use().begin();
                                }
                            });
                        }
                    }, 20 * SECOND);
                }
                return readWaitDownloadProgress;
        }
        return null;
    }
}
