/*
 * Drives the reading of one picture book. Static methods pick how a recognised book is checked:
 * local feature files, a network download or a cached download. newInstance stores the book entity
 * and name in static fields and page and bookId in the arguments. On attach, updatInfos turns
 * these into a CartoonManager and sets isInit, and only then do the play, pause and change key
 * actions reach that manager. The static fields ins, cartoonBookEntity, catoonBookName and
 * startReadTime are shared with static helpers such as exitToHome, pauseBook and readedTime.
 * newInstance must therefore run before attach, and destroyCartoonBookFragment resets them.
 */
package com.lannezo.robot.sdk.phone.ui.cartoonbook;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lannezo.robot.sdk.ReadBookCode;
import com.lannezo.robot.sdk.app.biz.LogManager;
import com.lannezo.robot.sdk.app.biz.SystemManager;
import com.lannezo.robot.sdk.app.debug.DocIM;
import com.lannezo.robot.sdk.app.debug.DocImage;
import com.lannezo.robot.sdk.app.debug.DocSys;
import com.lannezo.robot.sdk.app.enums.TaskStatus;
import com.lannezo.robot.sdk.app.utils.StatuDispose;
import com.lannezo.robot.sdk.app.utils.cartoon.LocalFeatureCfg;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.MediaTricks;
import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.sdk.phone.core.utils.NetTricks;
import com.lannezo.robot.sdk.phone.core.utils.Util;
import com.lannezo.robot.sdk.phone.ui.alarm.Ring;
import com.lannezo.robot.sdk.phone.ui.alarm.RingManager;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.utils.Log;

import java.util.List;

public class CartoonBookFragment extends BaseFragment<CartoonBookEntity> {
    private static final String TAG = "CartoonBookFragment";

    //漫画管理器
    public CartoonManager cartoonManager;

    /**
     * Set by newInstance, read by updatInfos on attach, cleared by release; static so the next
     * attach sees the entity passed in.
     */
    public static CartoonBookEntity cartoonBookEntity;//绘本实体类
    /**
     * The last instance returned by newInstance; exitToHome, pauseBook and isExitMode act on it
     * and only log when it is null. Cleared by destroyCartoonBookFragment.
     */
    private static CartoonBookFragment ins;

    /**
     * Page and bookId are read back from the arguments in updatInfos; bookId is also the fallback
     * id when releasing.
     */
    private int page;
    private int bookId;
    /**
     * True after updatInfos and false after destroyInfos; while false, play, pause and change log
     * and return.
     */
    private boolean isInit = false;
    /**
     * Epoch milliseconds of the current book's start; 0 means no book is in progress, and
     * readedTime then returns -1.
     */
    private static long startReadTime = 0l;

    /**
     * Reuses the fragment that TaskCenter holds under KEY_CARTOON_FRAGMENT when there is one, else
     * creates one. The entity must be non-null because getPageInfo is called on it directly.
     */
    public static CartoonBookFragment newInstance(CartoonBookEntity entity, int page, int bookId) {
        Fragment fragment = TaskCenter.use().getContent(TaskCenter.KEY_CARTOON_FRAGMENT);
        if (fragment != null || fragment instanceof CartoonBookFragment) {
            fragment = (CartoonBookFragment) fragment;
        } else {
            fragment = new CartoonBookFragment();
        }
        if (entity.getPageInfo() != null && entity.getPageInfo().size() > 0) {
            CartoonManager.setPageOver(false);
            List<CartoonBookEntity.PageInfo> list = entity.getPageInfo();
            if (entity.getPageInfo().get(0) != null) {
                Log.e(TAG,"开始阅读阅读中CartoonBookFragment newInstance.......");
                // Reports page 1 as current with a total of list size + 1; for example, 10 pages
                // are reported as 1 of 11.
                StatuDispose.setReadBookStatusCllBack(ReadBookCode.ERP_READ_PLAYING,1,(list.size()+1) , list.get(0).getVideo(),list.get(0).getPicExplain());
            }
        }
        Log.d(TAG, "newInstance -------> start");
        // Any earlier arguments are replaced; page and bookId go in through the Util setters, and
        // updatInfos reads them back with the matching getters.
        Bundle data = new Bundle();
        Util.putInteger1(data, page);
        Util.putInteger2(data, bookId);
        fragment.setArguments(data);
        cartoonBookEntity = entity;
        // The name comes from the entity title and replaces any name set earlier by initCheckMode.
        catoonBookName = entity.getTitle();
        LogManager.getInstance().beginCartoonReading(catoonBookName,cartoonBookEntity);
        Log.d(TAG, "newInstance -------> mindle");
        Log.d(TAG, "newInstance ------->name:" + catoonBookName + ",page:" + page);
        ins = (CartoonBookFragment) fragment;
        return ins;
    }

    private static void logDocMessage(String message) {
        DocIM.logM(message + "");
    }

    /**
     * Runs after BaseFragment.onAttach, so any url load has already been started before page info
     * is set up.
     */
    protected void onAttachToContext(Context context) {
        logStatus("CameraFragment onAttach");
        updatInfos();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /**
     * 当前页重新播放
     */
    public void rePlayCurPage() {
        if (cartoonManager != null) {
            cartoonManager.rePlayCurPage();
        }
    }

    /**
     * 设置媒体播放速度
     */
    public boolean setMediaPlaySpeed(float speed){
        // Returns false when there is no manager or media player; otherwise returns whatever
        // setPlaySpeed reports.
        if (cartoonManager != null && cartoonManager.mediaTricks != null) {
           return cartoonManager.mediaTricks.setPlaySpeed(speed);
        }
        return false;
    }

    /**
     * 获取媒体播放速度
     */
    public float getMediaPlaySpeed(){
        if (cartoonManager != null && cartoonManager.mediaTricks != null) {
            return cartoonManager.mediaTricks.getPlaySpeed();
        }
        // Normal speed is reported when there is no player to ask.
        return 1.0f;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The player is released through destroyInfos only while TaskCenter is idle. The timer, the
     * download, the name, the entity and ins are reset in every case. release runs after
     * destroyInfos because release nulls the name that destroyInfos uses to look up ids.
     */
    public void destroyCartoonBookFragment() {
        if (TaskCenter.use().getTaskStatus() == TaskStatus.idle) {
            destroyInfos(catoonBookName);
        }
        logStatus("CartoonBookFragment destroyCartoonBookFragment");
        startReadTime = 0l;
        release();
        ins = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        logStatus("onResume");
    }

    @Override
    protected void change() {
        if (!isInit) {
            Log.e(TAG, "change now cartoon fragment is not init .....will exit");
            return;
        }
        // Change restarts the current page from its start.
        rePlayCurPage();
    }

    @Override
    protected void pause() {
        if (!isInit) {
            Log.e(TAG, "pause now cartoon fragment is not init .....will exit");
            return;
        }
        if (cartoonManager == null) {
            Log.d(TAG, "pause: cartoonManager is null...");
            return;
        }
        // Key presses are ignored while the camera is checking for a book.
        if(TaskCenter.use().isCheckBookMode()){
            Log.d(TAG, "pause:isCheckBookMode退出");
            return;
        }

        // During a book change, this press stops the ring and clears the flag instead of pausing,
        // so the flag is used by a single key press.
        if (CartoonManager.isChangeBookTime()) {
            Msg.t("pause:换书Home退出");
            Log.d(TAG, "pause:换书Home退出");
            RingManager.getInstance().stop();
            CartoonManager.setIsChangeBookTime(false);
        } else {
            Log.d(TAG, "pause:pause");

            cartoonManager.pause();
        }
    }

    @Override
    protected void play() {
        if (!isInit) {
            Log.e(TAG, "play now cartoon fragment is not init .....will exit");
            return;
        }
        if (cartoonManager == null) {
            Log.d(TAG, "play: cartoonManager is null...");
            return;
        }
        if(TaskCenter.use().isCheckBookMode()){
            Log.d(TAG, "play:isCheckBookMode退出");
            return;
        }
        if (CartoonManager.isChangeBookTime()) {
            Msg.t("play:换书Home退出");
            Log.d(TAG, "play:换书Home退出");
            RingManager.getInstance().stop();
            CartoonManager.setIsChangeBookTime(false);

            // After a book change, the camera fragment goes back into check_book mode instead of
            // playback resuming.
            if(TaskCenter.use().getCameraFragment()!=null) {
                TaskCenter.use().getCameraFragment().initMode(CameraFragment.HandleMode.check_book);
            }
        } else {
            Log.d(TAG, "play:playResume");
            cartoonManager.playResume();
        }
    }


    /**
     * The current book name, set by initCheckMode or newInstance and cleared by release; getName
     * turns null into "".
     */
    private static String catoonBookName = null;

    /**
     * Both a feature path and a mapping path must be recorded for the name before the local route
     * is taken. The camera then syncs those files and enters check_reading_local; if the sync
     * fails, a resource error is reported and control goes home to the select menu. When either
     * path is empty, the method falls back to useNetworkMode. When there is no camera fragment,
     * the local branch does nothing.
     */
    public static void initCheckMode(String name, CartoonBookEntity entity) {
        Log.d(TAG, "initCheckMode");
        catoonBookName = name;
        LocalFeatureCfg.init().setCurBookName(catoonBookName);
        String localFeaPath = LocalFeatureCfg.init().getLocalFeaturePathByCatoonName(catoonBookName);
        String mappingPath = LocalFeatureCfg.init().getLocalFeatureMappingPathByCatoonName(catoonBookName);
        //如果这本书的特征库路径在我的记录中存在
        if (!TextUtils.isEmpty(localFeaPath) && !TextUtils.isEmpty(mappingPath)) {
            Log.d(TAG, "initCheckMode local path,fea path:" + localFeaPath + ",bookName:" + catoonBookName + ";mappingPath:" + mappingPath);
            if (TaskCenter.use().getCameraFragment() != null) {
                if (TaskCenter.use().getCameraFragment().syncContentFeaPath(Task.engine().getContext(), localFeaPath, mappingPath, catoonBookName)) {
                    TaskCenter.use().getCameraFragment().initMode(CameraFragment.HandleMode.check_reading_local);
                } else {
                    Log.d(TAG, "initCheckMode will useNetworkMode path: " + localFeaPath);
                    Log.e(TAG,"图书资源验证异常退出....."+catoonBookName);
                    StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_BOOK_RESOURCE_ERR,"图书资源异常");
                    TaskCenter.use().pressHomeLong();
                    TaskCenter.use().goSelectMenu();
                    return;
                }
            }
        } else {
            Log.d(TAG, "path or json no exits ...fea:" + localFeaPath + ";mapping:" + mappingPath);
            useNetworkMode(name,entity);
        }
    }

    /**
     * Acts only while the task status is play_cartoon. The entity title is overwritten with the
     * given name before the download starts with the entity's version and etcb URL. The camera
     * mode depends on the engine flag: check_donwload in all-download mode, otherwise
     * check_reading.
     */
    public static void useNetworkMode( String name, CartoonBookEntity entity) {
        if (entity == null) {
            Log.d(TAG, "cartoonBookEntity is null......");
            return;
        }
        Log.d(TAG, "initCheckMode network,feaPath:" + name + ",bookName:" + entity.getTitle());
        if (TaskCenter.use().getTaskStatus() != TaskStatus.play_cartoon) {
            Log.d(TAG, "cur status  is not play cartoon ...");
            return;
        }
        entity.setTitle(name);
        CameraHelper.downloadCartoon(entity, entity.getVersion(), entity.getEtcbUrl(), TaskCenter.use().getIsReadCard());
        if(TaskCenter.use().getCameraFragment()!=null) {
            TaskCenter.use().getCameraFragment().initMode(Task.engine().isUseAllDownloadCartoonMode() ?
                    CameraFragment.HandleMode.check_donwload : CameraFragment.HandleMode.check_reading);
        }
    }

    /**
     * The network check comes before the null check on cacheName. Without a network, the
     * wifi-failed ring plays, and only when it ends is the no-network error reported and the
     * camera sent home.
     */
    public static void useDownloadMode(String cacheName){
        //判断是否有网络
        if(!NetTricks.use().isNetWork(Task.engine().getContext())){
            DocImage.ld("useDownloadMode , isNetWork is false");
            RingManager.getInstance().playRing(Ring.L_INIT_WIFI_FAILED, new MediaTricks.OnEnd() {
                @Override
                public void onEnd() {
                    Log.e(TAG, "useDownloadMode 没有网络退出.......");
                    StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_NONET);
                    if(TaskCenter.use().getCameraFragment()!=null){
                        TaskCenter.use().getCameraFragment().exitToHome();
                    }

                }
            }, true);
            return;
        }
        if(cacheName == null){
            Log.d(TAG, "cartoonBookEntity is null......");
            return;
        }
        Log.d(TAG, "initCheckMode network,bookName:" + cacheName);
        if(TaskCenter.use().getCameraFragment()!=null){
            TaskCenter.use().getCameraFragment().initMode(CameraFragment.HandleMode.check_donwload);
        }
        // The entity is loaded from the SD card cache under cacheName; when nothing is cached, the
        // method returns after the camera has already entered check_donwload.
        CartoonBookEntity cartoonBookEntity = CartoonBookManager.loadDataFromSDcard(cacheName);
        if(cartoonBookEntity == null){
            DocImage.ld("beginDownloadCartoonAudio ,bookName 's local etcb is null ...");
            return;
        }
        cartoonBookEntity.setTitle(cacheName);
        // The status callbacks are sent only when the cached book has pages, but the audio
        // download below starts for any non-null entity.
        if (cartoonBookEntity.getPageInfo() != null && cartoonBookEntity.getPageInfo().size() > 0) {
            Log.e(TAG,"封面识别成功useDownloadMode.......");
            StatuDispose.setReadBookStatusCllBack(ReadBookCode.ERP_ONLINE_COVER);
            // The author is passed as "" when the entity has no info; the first page's picture and
            // the book id come along.
            StatuDispose.setReadBookStatusCllBack(ReadBookCode.ERP_READ_CHECK_SUCCESS,  cartoonBookEntity.getInfo()!=null?cartoonBookEntity.getInfo().getAuther():"",cacheName, cartoonBookEntity.getPageInfo().get(0).getPic(),cartoonBookEntity.getBookId());
            StatuDispose.setReadBookStatusCllBack(ReadBookCode.ERP_READ_DOWNLOADING);
            StatuDispose.setDownLoadProgress(0,cacheName);
        }
        com.lannezo.robot.sdk.app.biz.CartoonManager.getTAInstance(Task.engine().getContext()).beginDownloadCartoonAudio(cartoonBookEntity, cacheName);
    }


    /**
     * 获取页面信息
     */
    public void updatInfos() {
        // Page and bookId come from the arguments that newInstance wrote.
        page = Util.getFragmentInt1(this);
        bookId = Util.getFragmentInt2(this);

        Log.d(TAG, "updatInfos ------->name:" + catoonBookName + ",page:" + page+",cartoonBookEntity:"+cartoonBookEntity);
        // Passes the static entity and name captured by newInstance or initCheckMode.
        updateInfos(cartoonBookEntity, page, bookId, catoonBookName);
        // Also set when the entity was null and exit was taken; play, pause and change still return
        // early on their cartoonManager null check.
        isInit = true;
    }

    private String lastBookName = null;

    /**
     * When a name was handled before, its player is torn down first, even if the new name is the
     * same. The reading timer then restarts. With an entity, CartoonManager.getInstance(entity,
     * page) becomes the manager and LocalFeatureCfg builds its per-page info; without one, the
     * fragment exits with nointernet.
     */
    private void updateInfos(CartoonBookEntity cartoonBookEntity, int page, int bookId, String name) {

        if (!TextUtils.isEmpty(lastBookName)) {
            destroyInfos(lastBookName);
        }
        lastBookName = name;
        // Cleared so that isExitMode reports false for the new book.
        isExiting = false;
        startReadTime = System.currentTimeMillis();


        DocSys.logS("开始阅读新书："+Msg.getSimpleDataTime(startReadTime)+";book:"+name);
        Log.d(TAG, "cartoonBookManager:onAttach....page:" + page + ";bookID:" + bookId + ";name:" + name);
        if (cartoonBookEntity != null) {
            cartoonManager = CartoonManager.getInstance(cartoonBookEntity, page);
            LocalFeatureCfg.init().initPBPInfos(cartoonBookEntity);
            Log.d(TAG, "cartoonBookManager:onAttach....end；cartoonBookEntity：" + cartoonBookEntity);
        } else {
            Log.e(TAG, "cartoonBookManager:cartoonBookEntity is null....");
            //退出
            exit(EXIT_MODE.nointernet);
        }
    }

    private void destroyInfos(String name) {
        // Cleared first so play, pause and change turn into no-ops once the book is being torn
        // down.
        isInit = false;
        if (cartoonManager != null) {
            // The id from SystemManager is preferred; when the name is unknown and the id is null,
            // bookId from the arguments is used. aid is passed on as it is, null included.
            Integer id = SystemManager.getInstance().getBookId(name);
            Integer aid = SystemManager.getInstance().getAudioId(name);
            DocSys.logS(TAG + "->destroyInfos find book id:" + id+";audioId:"+aid+";etcb bookId:"+bookId+";book:"+name);
            cartoonManager.release(id == null ? bookId : id, aid, name);
        }
    }

    private void release(){
        // The download to stop is keyed by the first page's audio, so this runs only when the
        // entity has at least one page.
        if (cartoonBookEntity != null && cartoonBookEntity.getPageInfo() != null && !cartoonBookEntity.getPageInfo().isEmpty()) {
            com.lannezo.robot.sdk.app.biz.CartoonManager cartoonManager = com.lannezo.robot.sdk.app.biz.CartoonManager.getTAInstance(getContext());
            if (cartoonManager != null)
                cartoonManager.downloadStop(cartoonBookEntity.getPageInfo().get(0).getAudio());
        }
        catoonBookName = null;
        cartoonBookEntity = null;
    }
    /**
     * Converts the zero-based play index to a one-based page, for example index 0 to page 1;
     * returns -1 when there is no manager.
     */
    public int getPage() {
        if (cartoonManager != null && cartoonManager.getBaseManager() != null)
            return cartoonManager.getBaseManager().getPlayIndex() + 1;
        else return -1;
    }

    public String getName() {
        return TextUtils.isEmpty(catoonBookName) ? "" : catoonBookName;
    }

    private boolean isExiting = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * With no instance, the book counts as exiting (true).
     */
    public static boolean isExitMode(){
        if(ins!=null){
            return ins.isExiting();
        }else {
            Log.e(TAG,"exitToHome : ins is null....");
            return true;
        }
    }

    private boolean isExiting(){
        return isExiting;
    }

    public static void exitToHome(EXIT_MODE mode) {
        if (ins != null) {
            ins.exit(mode);
        } else {
            Log.e(TAG, "exitToHome : ins is null....");
        }
    }

    public static void pauseBook(){
        if (ins != null) {
            ins.pause();
        } else {
            Log.e(TAG, "pauseBook : ins is null....");
        }
    }

    /**
     * The difference is cast to int and then divided, giving whole seconds; for example, 125400 ms
     * gives 125.
     */
    public static int readedTime(){
        if(startReadTime <=0L){
            return -1;
        }
        return (int)(System.currentTimeMillis()-startReadTime)/1000;
    }


    public enum EXIT_MODE {
        /**
         * 下载数据出错
         */
        download_fail,
        /**
         * 网络问题
         */
        nointernet,
        /**
         * pause 超时
         */
        pause_overtime

    }

    /**
     * A repeated call is only logged and still runs the whole sequence. The mode appears only in
     * the log line. The default media player is stopped only when it is playing, and the ring is
     * always stopped.
     */
    private void exit(EXIT_MODE mode) {

        if (isExiting) {
            Log.d(TAG, "is exiting...");
        }

        logStatus("exit ... " + mode);
        isExiting = true;
        if (MediaTricks.getDefault().isPlaying()) {
            MediaTricks.getDefault().stop();
            logStatus("stop media player");
        } else {
            logStatus("no need stop media player");
        }
        RingManager.getInstance().stop();

        switch (mode) {
            case download_fail:
                break;
            case nointernet:
                break;
            case pause_overtime:
                break;
        }



        // The callback is invoked at once, so pressHomeLong runs synchronously right after the
        // stops and does not wait for media to end.
        new MediaTricks.OnEnd() {
            @Override
            public void onEnd() {
                logStatus("will pressHomeLong for" + TAG);
                TaskCenter.use().pressHomeLong();
            }
        }.onEnd();

    }

    /**
     * Each message goes both to logcat and to the DocSys log.
     */
    private void logStatus(String message) {
        Log.d(TAG, "" + message);
        DocSys.logS(TAG + " " + message);
    }

    /**
     * Empty, so a response fetched by BaseFragment.loadData has no effect on this fragment.
     */
    @Override
    protected void onDataLoad(List<CartoonBookEntity> dataList) {

    }
}
