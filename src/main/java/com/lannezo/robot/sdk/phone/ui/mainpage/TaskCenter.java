/*
 * Process-wide holder of the reading session, reached through use(): task status, camera fragment
 * and its FragmentManager, card flag, camera check mode string and download progress. addContent
 * first pops the back stack through removeBack, which resets status to idle, then adds the new
 * fragment under a tag, so callers set play_cartoon afterwards. Each real status change restarts
 * the TaskDelayManager timer. pressHomeLong and goSelectMenu stop playback and checking;
 * goSelectMenu also nulls this and other static instances so the next use() starts fresh. nextPage
 * and lastPage step through the loaded book's page list.
 */
package com.lannezo.robot.sdk.phone.ui.mainpage;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elvishew.xlog.XLog;
import com.lannezo.robot.sdk.ReadBookCode;
import com.lannezo.robot.sdk.app.debug.DocSys;
import com.lannezo.robot.sdk.app.enums.TaskStatus;
import com.lannezo.robot.sdk.app.utils.StatuDispose;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.task.TaskImpl;
import com.lannezo.robot.sdk.phone.core.utils.MediaTricks;
import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.sdk.phone.ui.alarm.Ring;
import com.lannezo.robot.sdk.phone.ui.alarm.RingManager;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.cartoonbook.CartoonBookFragment;
import com.lannezo.robot.utils.Log;

import java.util.List;

public class TaskCenter {
    private static final String TAG = TaskCenter.class.getSimpleName();
    /**
     * goSelectMenu sets this to null; use() then builds a new instance, so status, flags, fragment
     * and cached manager all return to their defaults.
     */
    public static TaskCenter taskCenter = new TaskCenter();
    private int progress;
    private int waitErrorCount;

    public boolean currentContentIsDiscern;

    private TaskCenter() {
    }

    public static TaskCenter use() {
        if (taskCenter == null) {
            taskCenter = new TaskCenter();
        }
        return taskCenter;
    }

    /**
     * Set by initCameraFragment; readers go through getCameraFragment, which hides a fragment that
     * is not currently added.
     */
    CameraFragment mCameraFragment;

    public void initCameraFragment(CameraFragment fragment) {
        this.mCameraFragment = fragment;
    }


    private FragmentManager fragmentManager;

    /**
     * The camera fragment's parent manager is cached the first time the fragment is added; until
     * then this returns null and addContent, getContent and removeBack do nothing. Once cached, it
     * is returned without checking the fragment again.
     */
    public FragmentManager getFragmentManager() {
        if (fragmentManager == null) {
            if (mCameraFragment != null && mCameraFragment.isAdded()) {
                fragmentManager = mCameraFragment.getParentFragmentManager();
            } else {
                Log.e(TAG, "fragmentManager and mCameraFragment is null ...");
                return null;
            }
        }
        return fragmentManager;
    }

    /**
     * Starts as none, and addCartoon acts only from idle or play_cartoon, so nothing is added
     * until some status change has happened.
     */
    private TaskStatus taskStatus = TaskStatus.none;
    private boolean isStartDiscern;

    public boolean getIsReadCard() {
        return isReadCard;
    }

    /**
     * Read by ReadBookFunction.startRead to choose the card check mode and by setProgress to hold
     * back progress updates.
     */
    private boolean isReadCard;//通知绘本浏览界面是卡片点读 做卡片点读流程

    public void setReadCard(boolean isReadCard) {
        this.isReadCard = isReadCard;
    }


    /**
     * While already playing a book with its fragment present, the static check data is replaced
     * and the existing fragment refreshed instead of adding a second one. Otherwise the given
     * fragment is added without a ring and status set to play_cartoon, after addContent's
     * removeBack has set it to idle.
     */
    public void addCartoon(Fragment fragment, int page, String name, CartoonBookEntity cartoonBookEntity) {
        if (getTaskStatus() == TaskStatus.idle || getTaskStatus() == TaskStatus.play_cartoon) {
            if (getTaskStatus() == TaskStatus.play_cartoon) {
                // The fragment under this tag is cast to CartoonBookFragment; any other type there
                // would throw ClassCastException.
                CartoonBookFragment old = (CartoonBookFragment) getContent(KEY_CARTOON_FRAGMENT);
                if (old != null) {
                    Log.d(TAG, "the old cartoon fragment is change .... will update...");
                    CartoonBookFragment.initCheckMode(name, cartoonBookEntity);
                    old.updatInfos();
                } else //异常情况走下面的刷新
                {
                    Log.d(TAG, "the old cartoon fragment null .... will new and run ...");
                    CartoonBookFragment.initCheckMode(name, cartoonBookEntity);
                    TaskCenter.use().addContent(fragment, KEY_CARTOON_FRAGMENT, false);
                    // Status was play_cartoon when this branch began, so this call changes it
                    // again only because addContent's removeBack has set idle in between.
                    TaskCenter.use().setCurStatus(TaskStatus.play_cartoon);
                }
            } else {
                Log.d(TAG, "the old cartoon fragment null .... will new and run ...");
                CartoonBookFragment.initCheckMode(name, cartoonBookEntity);
                TaskCenter.use().addContent(fragment, KEY_CARTOON_FRAGMENT, false);
                TaskCenter.use().setCurStatus(TaskStatus.play_cartoon);
            }
        }

    }


    public boolean getIsStartDiscern() {
        return isStartDiscern;
    }

    public void setStartDiscern(boolean startDiscern) {
        isStartDiscern = startDiscern;
    }

    /**
     * Returns null both when no fragment was given and when it is not added, so callers' null
     * checks also cover a detached fragment.
     */
    public CameraFragment getCameraFragment() {
        if (mCameraFragment == null) {
            return null;
        }
        if (!mCameraFragment.isAdded()) {
            return null;
        }
        return mCameraFragment;
    }

    public static String KEY_CARTOON_FRAGMENT = "绘本";

    public void addContent(Fragment fm, String tag, boolean playRing) {
        addContent(fm, tag, playRing, false);
    }

    /**
     * Order matters: the duplicate check comes first, then removeBack queues a pop of the top
     * back-stack entry and sets idle, then the add is queued with its own back-stack entry.
     * Fragment transactions run in the order queued, so the pop happens before the add.
     * commitAllowingStateLoss avoids the exception a plain commit throws after the activity state
     * is saved.
     */
    public void addContent(Fragment fm, String tag, boolean playRing, boolean force) {
        Log.d(TAG, "addContent:" + tag + ";ring:" + playRing + ";fragment:" + fm);
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            Log.e(TAG, "manager is null ...");
            return;
        }
        // force skips this check and lets a second fragment with the same tag be added.
        if (!force && hasFragmentAttach(tag)) { //已添加同tag的fragment时不重复添加
            return;
        }
        removeBack(playRing);
        Log.d(TAG, "add fragment begin:" + tag + "..." + fm + " " + fm.getActivity());
        fragmentManager.beginTransaction().add(fm, tag).addToBackStack(null).commitAllowingStateLoss();
    }

    private boolean hasFragmentAttach(String tag) {
        Fragment fragment = getContent(tag);
        if (fragment != null) {
            Log.d(TAG, "tag:" + tag + " fragment is not null ... and addContent will return ...");
            return true;
        }
        return false;
    }

    public Fragment getContent(String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            return fragmentManager.findFragmentByTag(tag);
        }
        return null;
    }


    //弹出回退栈并回到空闲状态
    public void removeBack(boolean playRing) {
        final FragmentManager manager = getFragmentManager();
        Log.d(TAG, "========removeBack: manager" + manager);
        if (manager != null && manager.getBackStackEntryCount() > 0) {
            Log.d(TAG, "getBackStackEntryCount = " + manager.getBackStackEntryCount());
            List<Fragment> fragments = manager.getFragments();
            Log.d(TAG, "Fragments : " + fragments.toString());
            Log.d(TAG, "removeBack: popBackStack");
            try {
                // The IllegalStateException is caught and logged, so a failed pop still leads to
                // the idle status and ring stop below.
                manager.popBackStack();
            } catch (IllegalStateException e) {
                Log.e(TAG, "removeBack: IllegalStateException Error");
                e.printStackTrace();
            }
            Log.d(TAG, "removeBack: popBackStack end");
            fragments = manager.getFragments();
            Log.d(TAG, "Fragments : " + fragments.toString());
            Log.d(TAG, "getBackStackEntryCount = " + manager.getBackStackEntryCount());
        } else if (manager != null) {
            Log.d(TAG, "getBackStackEntryCount:" + manager.getBackStackEntryCount());
            Log.d("PreReadFragment", "getBackStackEntryCount=" + manager.getBackStackEntryCount());
        }
        Log.d(TAG, "setCurStatus:TaskStatus.idle");
        TaskCenter.use().setCurStatus(TaskStatus.idle, playRing);
        RingManager.getInstance().stop();
    }

    public void pressHomeLong() {
        pressHomeLong(true);
    }

    public void pressHomeLong(boolean playRing) {
        // Switches the camera to pre_check before stopping its check, then stops rings, media and
        // any pending book download.
        setCameraPreCheck();
        if (getCameraFragment() != null) {
            getCameraFragment().stopCheck();
        }
        RingManager.getInstance().stopAll();
        MediaTricks.allStop();
        //也要停止准备中的下载
        CameraHelper.useUnReadyBookDownloadTask().end();
        Log.d(TAG, "pressHomeLong 1");
        removeBack(playRing);
        Log.d(TAG, "setCurStatus--> idle");
        // removeBack has just set idle, so this call finds the same status and returns without
        // restarting the timer.
        TaskCenter.use().setCurStatus(TaskStatus.idle);
    }


    public TaskStatus getTaskStatus() {
        return this.taskStatus;
    }

    public void setCurStatus(TaskStatus curStatus) {
        Log.d(TAG, "setCurStatus-->" + curStatus);
        this.setCurStatus(curStatus, true);
    }

    public void setCurStatus(TaskStatus curStatus, boolean playRing) {

        // Only an actual change reaches the timer restart: setting play_cartoon while already in
        // play_cartoon returns here.
        if (this.taskStatus == curStatus) {
            Log.d(TAG, "本次要改变的状态与之前相同 :" + taskStatus);
            return;
        }
        Log.d(TAG, taskStatus + "  " + playRing);
        this.taskStatus = curStatus;
        TaskDelayManager.use().begin(); //状态切换后重新开始计时
    }

    //退出的情况  记得取消定时器
    public void goSelectMenu() {

        Log.e(TAG, "goSelectMenu");

        try {
            // All teardown runs inside the posted runnable; it uses TaskCenter.this to reach the
            // camera fragment before the static instance is nulled below.
            Task.engine().runUIThread(new Runnable() {
                @Override
                public void run() {
                    if(MediaTricks.getDefault()!=null) {
                        MediaTricks.getDefault().setCurStatus(MediaTricks.Status.stop);
                    }
                    if (TaskCenter.this.getCameraFragment() != null) {
                        TaskCenter.this.getCameraFragment().destroyCameraFragment();
                    }

                    RingManager.getInstance().stopAll();
                    MediaTricks.allStop();



                    CameraHelper.ins=null;
                    CameraHelper.insCF=null;
                    CameraHelper.insOnlineCI=null;
                    CameraHelper.readyUT=null;
                    CameraHelper.insUT=null;
                    taskCenter = null;
                    RingManager.instance = null;
                    TaskDelayManager.taskDelayManager = null;

                    //清除所有任务
                    TaskImpl.clearAllTask();

                    // The exit status is reported after the singletons and tasks are cleared.
                    StatuDispose.setReadBookStatusCllBack(ReadBookCode.ERP_READ_EXIT);
                    //清除所有延迟的UI任务
                    Task.engine().clearAllDelayUIThread();
                    Log.e(TAG, "goSelectMenu  end");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    public void cameraError() {
        // The exit steps run only in the ring's end callback: the camera error is reported first,
        // then pressHomeLong resets status to idle, then goSelectMenu tears the session down.
        RingManager.getInstance().playRing(Ring.L_INIT_CAMERA_FAILED, new MediaTricks.OnEnd() {
            @Override
            public void onEnd() {
                Log.d("pressHomeLong", "pressHomeLong " + TAG);
                Log.e(TAG,"相机异常退出");
                StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_CAMERA_ERR);
                TaskCenter.use().pressHomeLong();
                goSelectMenu();
            }
        }, true);
    }

    //开始检测 封面
    public void startCameraCheck(String mode) {
        Log.e(TAG,"开始封面识别startCameraCheck.......");
        StatuDispose.setReadBookStatusCllBack(ReadBookCode.ERP_READ_COVER_CHECKING);
        Log.d(TAG, "will startCameraCheck ..");
        TaskCenter.use().setCurStatus(TaskStatus.play_cartoon);
        Log.d(TAG, " startCameraCheck .. get fragment");
        CameraFragment fragment = getCameraFragment();
        if (fragment != null) {
            if (TextUtils.equals("查询", mode) || TextUtils.equals("卡片", mode)) {
                fragment.initMode(CameraFragment.HandleMode.check_query);
            } else {
                fragment.initMode(CameraFragment.HandleMode.check_book);
            }


        } else {
            Log.d(TAG, "找不到该fragment");
            DocSys.logError("找不到该fragment");
        }
        Msg.t("开始检测");

    }


    //设置fragment不检测
    public void setCameraIdle() {
        CameraFragment fragment = getCameraFragment();
        if (fragment != null) {
            fragment.initMode(CameraFragment.HandleMode.none_check);
        } else {
            Log.e(TAG, "cameraFragment is null ...setCameraIdle failed !!!  setCameraIdle");
        }
    }

    //设置fragment为预检测
    public void setCameraPreCheck() {
        CameraFragment fragment = getCameraFragment();
        if (fragment != null) {
            fragment.initMode(CameraFragment.HandleMode.pre_check);
        } else {
            Log.e(TAG, "cameraFragment is null ...setCameraIdle failed !!! setCameraPreCheck");
        }
    }

    public boolean isCheckBookMode() {
        Log.d(TAG, "isCheckBookMode curMode:" + checkMode);
        // checkMode is compared as a string with enum names, so it must hold exactly a HandleMode
        // name; the default none matches none of the check helpers here.
        return CameraFragment.HandleMode.check_book.name().equals(checkMode);
    }

    //是否正在检测绘本内部页面
    public boolean isCheckPageMode() {
        Log.d(TAG, "isCheckPageMode: " + checkMode);
        return CameraFragment.HandleMode.check_reading_local.name().equals(checkMode) || CameraFragment.HandleMode.check_reading.name().equals(checkMode);
    }

    //是否正在等待下载进度
    public boolean isWaitDownloadProgress() {
        Log.d(TAG, "isCheckBookMode curMode:" + checkMode);
        return CameraFragment.HandleMode.check_donwload.name().equals(checkMode);
    }

    public boolean isLocalCheckPageMode() {
        Log.d(TAG, "isCheckPageMode: " + checkMode);
        return CameraFragment.HandleMode.check_reading_local.name().equals(checkMode);
    }


    private String checkMode = "none";

    public void setCheckMode(String checkMode) {
        this.checkMode = checkMode;
    }

    public String getCheckMode() {
        return checkMode;
    }


    /**
     * The value is always stored; it goes to StatuDispose only outside card mode.
     */
    public void setProgress(int progress, String title) {
        this.progress = progress;

        if (!TaskCenter.use().getIsReadCard()) { //卡片模式的 进度条 不需要唤醒
            //观察者 下载的进度
            StatuDispose.setDownLoadProgress(this.progress, title);
        }
    }

    public int getWaitErrorCount() {
        return waitErrorCount;
    }

    public void setWaitErrorCount(int waitErrorCount) {
        this.waitErrorCount = waitErrorCount;
    }
    //============================================翻页处理========================================================================

    public void nextPage(){

        // The book entity is read from a static field of CartoonBookFragment, so this works on
        // whichever book was last loaded there.
        CartoonBookEntity cartoonBookEntity = CartoonBookFragment.cartoonBookEntity;

        XLog.i("超时不识别自动下一页逻辑处理   TaskCenter.use().currentContentIsDiscern=="+TaskCenter.use().currentContentIsDiscern+"    TaskCenter.use().getCameraFragment()=="+TaskCenter.use().getCameraFragment()+"    cartoonBookEntity=="+cartoonBookEntity);
        if (TaskCenter.use().getCameraFragment()!=null&&cartoonBookEntity!=null&&cartoonBookEntity.getPagebypage()!=null){
            List<CartoonBookEntity.PBPInfo> pagebypage = cartoonBookEntity.getPagebypage();

            // Linear search for the entry whose name, minus every .jpg, equals the camera
            // fragment's current page; a match that is not last hands the next name to
            // handleImageOffline. With p1.jpg, p2.jpg, p3.jpg and current p2, i is 1 and p3 is
            // handled; with current p3 nothing happens.
            for (int i = 0; i < pagebypage.size(); i++) {
                CartoonBookEntity.PBPInfo pbpInfo = pagebypage.get(i);
                if (pbpInfo!=null){
                    String pageName = pbpInfo.bypage.replace(".jpg","");
                    String currentPageName = TaskCenter.use().getCameraFragment().currentPageName;
                    XLog.i("超时不识别自动下一页逻辑处理   pageName=="+pageName+"    currentPageName=="+currentPageName);
                    //内容相等 并且 有下一页
                    if (TextUtils.equals(currentPageName,pageName)&&i!=(pagebypage.size()-1)){
                        CartoonBookEntity.PBPInfo nextPageInfo = pagebypage.get(i + 1);

                        // A null next entry does not stop the loop; the search goes on through the
                        // remaining entries.
                        if (nextPageInfo!=null){
                            XLog.i("超时不识别自动下一页逻辑处理   nextPageInfo=="+nextPageInfo+"    nextPageInfo.bypage=="+nextPageInfo.bypage);
                            TaskCenter.use().getCameraFragment().handleImageOffline(nextPageInfo.bypage.replace(".jpg",""));
                            break;
                        }
                    }
                }
            }
        }
    }
    //上一页
    public void lastPage(){
        // Mirrors nextPage with the previous entry: with p1.jpg, p2.jpg, p3.jpg and current p2, p1
        // is handled; a match at index 0 has no previous page, so nothing happens.
        CartoonBookEntity cartoonBookEntity = CartoonBookFragment.cartoonBookEntity;

        XLog.i("上一页逻辑处理   TaskCenter.use().currentContentIsDiscern=="+TaskCenter.use().currentContentIsDiscern+"    TaskCenter.use().getCameraFragment()=="+TaskCenter.use().getCameraFragment()+"    cartoonBookEntity=="+cartoonBookEntity);
        if (TaskCenter.use().getCameraFragment()!=null&&cartoonBookEntity!=null&&cartoonBookEntity.getPagebypage()!=null){
            List<CartoonBookEntity.PBPInfo> pagebypage = cartoonBookEntity.getPagebypage();

            for (int i = 0; i < pagebypage.size(); i++) {
                CartoonBookEntity.PBPInfo pbpInfo = pagebypage.get(i);
                if (pbpInfo!=null){
                    String pageName = pbpInfo.bypage.replace(".jpg","");
                    String currentPageName = TaskCenter.use().getCameraFragment().currentPageName;
                    XLog.i("上一页逻辑处理   pageName=="+pageName+"    currentPageName=="+currentPageName);
                    //内容相等 并且 有上一页
                    if (TextUtils.equals(currentPageName,pageName)&&i!=0){
                        //上一个
                        CartoonBookEntity.PBPInfo prevPageInfo = pagebypage.get(i - 1);

                        if (prevPageInfo!=null){
                            XLog.i("上一页逻辑处理   nextPageInfo=="+prevPageInfo+"    nextPageInfo.bypage=="+prevPageInfo.bypage);
                            TaskCenter.use().getCameraFragment().handleImageOffline(prevPageInfo.bypage.replace(".jpg",""));
                            break;
                        }
                    }
                }
            }
        }
    }
}
