/*
 * Plays a picture book's audio page by page as the camera recognizes pages. getInstance reuses one
 * shared instance, loads the book into the shared CartoonBookManager, creates a fresh MediaTricks
 * player with listeners, and registers the instance as the camera fragment's page listener. Each
 * recognized page is routed by onPageChange: a different title starts a book change, a back cover
 * plays a closing ring, page numbers of 1000 or more get a no-content prompt, and other pages get
 * a page-change ring followed by playPage. Playback state lives in static flags read by other
 * screens, and several setters restart TaskDelayManager when a flag actually changes.
 */
package com.lannezo.robot.sdk.phone.ui.cartoonbook;

import android.text.TextUtils;

import com.elvishew.xlog.XLog;
import com.lannezo.robot.sdk.ReadBookCode;
import com.lannezo.robot.sdk.ReadBookInIt;
import com.lannezo.robot.sdk.app.biz.LogManager;
import com.lannezo.robot.sdk.app.debug.DocMedia;
import com.lannezo.robot.sdk.app.debug.DocSys;
import com.lannezo.robot.sdk.app.utils.StatuDispose;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.MediaTricks;
import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.sdk.phone.core.utils.RefreshEngin;
import com.lannezo.robot.sdk.phone.ui.alarm.Ring;
import com.lannezo.robot.sdk.phone.ui.alarm.RingManager;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskDelayManager;
import com.lannezo.robot.utils.CryptorFile;
import com.lannezo.robot.utils.Log;

import java.util.List;

public class CartoonManager implements CameraFragment.OnPageChange {
    private static final String TAG = "CartoonManager";
    /**
     * Shared instance; getInstance never replaces it once created, but re-initializes it on every
     * call.
     */
    private static CartoonManager cartoonManager = null;
    /**
     * Current page as shown to callers: -1 after a failed recognition, otherwise playIndex + 1 or
     * a page number of 1000 or more.
     */
    private static int curPage;
    private CartoonBookManager baseManager;
    public MediaTricks mediaTricks;
    private String curName = "cartoonbook";
    static boolean isReparing = false;
    /**
     * Written only by the player's status listener; starts as released until the first status
     * change arrives.
     */
    private static MediaTricks.Status currentStatus = MediaTricks.Status.released;
    private static boolean isChangeBookTime = false;
    /**
     * Title last handled by handleOtherBookChange, so repeated recognitions of the same other book
     * are ignored.
     */
    private String ChangeBookName;
    //开始阅读的时间
    private Long readTime;

    /**
     * initBaseManager runs before init, so init's reset of curPage to 0 and lastPage to -1 happens
     * after any immediate playPage in local check page mode.
     */
    public static CartoonManager getInstance(CartoonBookEntity cartoonBookEntity, int page) {
        if (CartoonManager.cartoonManager == null) {
            cartoonManager = new CartoonManager();
        }
        cartoonManager.curName = cartoonBookEntity.getTitle();
        cartoonManager.initBaseManager(cartoonBookEntity, page);
        cartoonManager.init();
        return cartoonManager;
    }

    /**
     * Reports stoping when no instance exists, which keeps isPlaying false before the first
     * getInstance.
     */
    public static MediaTricks.Status getStatus() {
        if (cartoonManager == null) {
            return MediaTricks.Status.stoping;
        }
        return currentStatus;
    }

    public static int getCurPage() {
        return curPage;
    }

    public static boolean isPlaying() {
        return cartoonManager != null && getStatus() == MediaTricks.Status.playing;
    }

    public static boolean isReparing() {
        return isReparing;
    }

    /**
     * With either dependency missing this returns true. Otherwise it is true only before the last
     * page, once the position reaches the next page's seek offset. Example: getPlayTo 12000 and
     * getNextSeekTo 11800 on a middle page give true; on the last page the result is always false.
     */
    private boolean isEnd() {
        if (mediaTricks == null) {
            Log.e(TAG, "isEnd : mediaTricks is null ...");
            return true;
        }
        if (baseManager == null) {
            Log.e(TAG, "isEnd : baseManager is null ...");
            return true;
        }
        Log.d(TAG, "isEnd: " + mediaTricks.getPlayTo() + "next " + baseManager.getNextSeekTo());
        return !baseManager.isLastPage() && mediaTricks.getPlayTo() >= baseManager.getNextSeekTo();
    }

    /**
     * Seconds before the next loading ring; each repeat adds one, up to 10.
     */
    int waitTimeInSec = 3;
    private static boolean isPageOver = false;

    /**
     * True unless the first two pages carry the same non-empty audio. Example: "a" and "b" give
     * true; "a" and "a" give false, meaning one shared track; a single page or missing data leaves
     * audioTwo empty and gives true.
     */
    private boolean isMutiAudio() {
        //获取第二页audio
        String audioOne = "";
        String audioTwo = "";

        if (baseManager == null || baseManager.getCartoonBookEntity() == null || baseManager.getCartoonBookEntity().getPageInfo() == null){
            audioOne = "";
        }else if (baseManager.getCartoonBookEntity().getPageInfo().size() > 1) {
            audioOne = baseManager.getCartoonBookEntity().getPageInfo().get(0).getAudio();
            audioTwo = baseManager.getCartoonBookEntity().getPageInfo().get(1).getAudio();
        } else if (baseManager.getCartoonBookEntity().getPageInfo().size() > 0) {
            audioOne = baseManager.getCartoonBookEntity().getPageInfo().get(0).getAudio();
        } else {
            audioOne = "";
        }
        return TextUtils.isEmpty(audioTwo) ||
                !audioTwo.equals(audioOne);
    }

    /**
     * Clears the change-book flag, which restarts TaskDelayManager if it was set. It also records
     * readTime, which release later sends as the reading start.
     */
    private void init() {
        setIsChangeBookTime(false);
        lastPage = -1;
        curPage = 0;
        if (TaskCenter.use().getCameraFragment() != null)
            TaskCenter.use().getCameraFragment().regPageListener(this);

        readTime = System.currentTimeMillis();
        DocSys.logS("书籍播放初始化：" + Msg.getSimpleDataTime(readTime));
    }

    RefreshEngin refreshEngin;
    private void initBaseManager(CartoonBookEntity cartoonBookEntity, int page) {
        refreshEngin = new RefreshEngin(Task.engine().getContext(), 500);
        this.mediaTricks = MediaTricks.init(Task.engine().getContext());
        // Stores every status in the static currentStatus. Outside card reading, entering or
        // leaving reparing starts or stops the loading ring. Four of the statuses restart
        // TaskDelayManager.
        mediaTricks.regStatusListener(new MediaTricks.StatusListener() {
            @Override
            public void onChange(MediaTricks.Status status) {
                currentStatus = status;
                if (!TaskCenter.use().getIsReadCard()) {
                    if (status == MediaTricks.Status.reparing) {
                        onReparing(true);
                    } else {
                        onReparing(false);
                    }
                }
                if (status == MediaTricks.Status.pauseing
                        || status == MediaTricks.Status.playing
                        || status == MediaTricks.Status.stoping
                        || status == MediaTricks.Status.reparing
                        ) {
                    TaskDelayManager.use().begin();
                    lm("CartoonManager;regStatusListener ...");
                }
            }
        });
        mediaTricks.regErrorListener(new MediaTricks.OnError() {
            @Override
            public void onError(int what, int extra) {
                lm("mediaTricks error:" + what + ";extra:" + extra);
            }
        });

        // The manager is a shared instance, and initData replaces any previous book's data in it.
        this.baseManager = CartoonBookManager.getInstance();
        baseManager.initData(cartoonBookEntity);

        // In local check page mode the requested page plays at once, without waiting for a page
        // recognition.
        if (TaskCenter.use().isLocalCheckPageMode()) {
            isChangeBookTime();
            playPage(page);
            setIsChangeBookTime(false);
        }

        // Chooses page-end detection: an end-of-playback listener for per-page audio, or polling
        // against seek offsets for one shared track.
        setPauseListener(isMutiAudio());
    }

    /**
     * Repeated calls with an unchanged value return early, so only one ring loop starts per
     * transition. On leaving, the ring stops only if the loading ring is the one playing.
     */
    private void onReparing(boolean reparing) {
        if (reparing == isReparing)
            return;
        isReparing = reparing;
        if (reparing)
            ringReparing();
        else {
            if (Ring.L_READ_LOADING == RingManager.getInstance().getCurRing()) {
                RingManager.getInstance().stop();
            }
        }
    }

    /**
     * Each pass raises the wait before scheduling, so the delays run 4, 5 and so on up to 10
     * seconds. The ring's end callback schedules the next pass, and the loop ends once isReparing
     * is false.
     */
    private void ringReparing() {
        if (!isReparing) {
            waitTimeInSec = 3;
            return;
        }
        if (waitTimeInSec < 10)
            waitTimeInSec++;
        Task.engine().runAsyncThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (!isReparing)
                    return;
                RingManager.getInstance().playRing(Ring.L_READ_LOADING, new MediaTricks.OnEnd() {
                    @Override
                    public void onEnd() {
                        ringReparing();
                    }
                });
            }
        }, waitTimeInSec * 1000);
    }

    public CartoonBookManager getBaseManager() {
        return baseManager;
    }

    /**
     * Single-track mode refuses to resume once the position has passed into the next page, since
     * the same track would run on. Multi-track mode refuses while stopped. Otherwise the manager's
     * current audio is played.
     */
    public void playResume() {
        if (!isMutiAudio() && isEnd()) {
            //最后一页,不支持重播
            return;
        }
        if (isMutiAudio()&& getStatus() == MediaTricks.Status.stoping){
            return;
        }
        String resource = baseManager.getAudio();
        if (mediaTricks != null) {
            mediaTricks.play(resource);
        }
        DocMedia.logM("CartoonManager;playResume..." + resource);
    }

    public void pause() {
        if (mediaTricks != null) {
            mediaTricks.pause();
            DocMedia.logM("CartoonManager;pause... mediaTricks is null....");
        } else {
            DocMedia.logM("CartoonManager;pause... for pause...mediaTricks is null....");
        }
    }

    /**
     * Tag under which the single-track polling task is started and released.
     */
    public static final int RELEASE_TAG = 1;

    /**
     * Drops the player and all refresh tasks, then uploads reading data only when the uploadData
     * option is 1. When playIndex is 0, the page count is reported instead. Example: playIndex 0
     * in a 12-page book reports 12.
     */
    public void release(int bookId, Integer audioId, String name) {
        if (mediaTricks != null) {
            Log.d("CartoonManager", "release: stop " + mediaTricks.getCurStatus().name());
            mediaTricks.releaseToNull();
            mediaTricks = null;
        }
        refreshEngin.releaseAll();

        if (ReadBookInIt.getReadBookOption().uploadData !=1){
            return;
        }
        com.lannezo.robot.sdk.app.biz.CartoonManager.getTAInstance(Task.engine().getContext()).bookUploadReadData(
                name, bookId, 1, readTime,
                (baseManager.getPlayIndex() == 0 ?
                        baseManager.getPageSize() :
                        baseManager.getPlayIndex()),
                audioId, null);
    }

    /**
     * Last page handled. The back-cover branch compares against it so repeated back-cover
     * recognitions play the closing ring only once.
     */
    public int lastPage = -3;

    @Override
    public void onPageChange(ImageInfo imageInfo) {
        if (imageInfo == null) {
            curPage = -1;
            Log.d(TAG, "onPageChange:imageInfo is null....");
            Log.d(TAG, "===onPageChange:check fail===");
            return;
        }
        Log.d(TAG, "imageInfo:" + imageInfo);
        String name = imageInfo.getCartoonName();
        int page = 0;
        if(imageInfo.getPageInfo() != null)
            page = imageInfo.getPageInfo().getPageNum();
        boolean isEnd = false;
        if (imageInfo.getPageInfo() != null && imageInfo.getPageInfo().isBackCoverPage()) {
            Log.d(TAG, "onPageChange:isBackCoverPage and will exit...");
            isEnd = true;
        }

        Log.d(TAG, "onPageChange:handleCurPageWhenReadSingleBook and go on...");
        handleCurPageWhenReadSingleBook(name, page, isEnd);
        LogManager.getInstance().collectCartoonReading(imageInfo);
    }

    /**
     * 读单本书
     */
    private void handleCurPageWhenReadSingleBook(String name, int page, boolean isEnd) {
        Log.d(TAG, "curName:" + curName + ";toName:" + name + ";page:" + page);
        // A different non-empty title means another book; the page number is ignored in that case.
        if (!TextUtils.isEmpty(curName) && !TextUtils.isEmpty(name) && !curName.equals(name)) {
            Log.d(TAG, "not isLocalCheckBook , and handleOtherBookChange。。。" + "curName:" + curName + ";name:" + name);
            handleOtherBookChange(name);
            return;
        }
        // Resetting to the current title lets a later recognition of another book count as a
        // change again.
        ChangeBookName = curName;
        setIsChangeBookTime(false);
        Log.d(TAG, "isEnd :" + isEnd + "... page:" + page + ";lastPage:" + lastPage);
        if (isEnd) {
            Log.d(TAG, "识别到封底: " + name + ";page:" + page);
            // Only the first recognition of a given back-cover page number is handled.
            if (lastPage != page) {

                if (baseManager != null && baseManager.getCartoonBookEntity() != null && baseManager.getCartoonBookEntity().getPageInfo() != null){
                    List<CartoonBookEntity.PageInfo> pageInfos = this.baseManager.getCartoonBookEntity().getPageInfo();
                    Log.e(TAG, "识别到封底阅读中handleCurPageWhenReadSingleBook.......");
                    // The back cover is reported as page size + 1 of size + 1. Example: page 10 of
                    // 10 content pages reports 11 of 11, with the video of entry 9 and an empty
                    // explanation, since 10 < 10 fails.
                    StatuDispose.setReadBookStatusCllBack(ReadBookCode.ERP_READ_PLAYING
                            , pageInfos.size()+1 //封底页码
                            ,pageInfos.size()+1
                            ,page<=pageInfos.size()?pageInfos.get(page-1).getVideo() : ""    // 最后一页视频
                            ,page<pageInfos.size()?pageInfos.get(page).getPicExplain() : "");  //绘本讲解页资源地址

                }

                Log.d(TAG, "page:" + page + "...will play closebook...");
                // Any running audio and ring are stopped first so the closing ring plays alone.
                // Its end marks the page over and restarts the delay wrap.
                if(MediaTricks.getDefault().isPlaying()){
                    MediaTricks.getDefault().stop();
                }
                RingManager.getInstance().stop();
                RingManager.getInstance().playRing(Ring.L_READ_CONTENT_LASTPAGE, new MediaTricks.OnEnd() {
                    @Override
                    public void onEnd() {
                        setReadLastPageEnd();
                    }
                },true);
                lastPage = page;
                // backCover forces the next normal page to play even if it equals curPage, and
                // makes rePlayCurPage repeat the closing ring.
                backCover = true;
            }

            return;
        }

        if (CameraFragment.isLocalCheckBook()) {
            Log.d(TAG, "Local CheckBook , and handlePageChangeInner");
        } else {
            Log.d(TAG, "online CheckBook , and handlePageChangeInner");
        }
        handlePageChangeInner(page);
        // Page 1 is stored as 0; every other page is stored unchanged.
        lastPage = page == 1 ? 0 : page;
    }

    /**
     * Uses the no-argument setPageOver, which sets the flag without the page-end ring or a
     * TaskDelayManager restart.
     */
    private void setReadLastPageEnd() {
        setPageOver();
        TaskDelayManager.use().endDelay();
        TaskDelayManager.use().beginDelayWrap();
    }

    /**
     * 处理多页绘本的情况
     * 每次识别都是播放指定页面的内容
     */
    private void handlePageChangeInner(int page) {
        // playIndex is 0-based, so playIndex 4 gives curPage 5. Recognizing page 5 again then
        // counts as unchanged and nothing replays.
        if (curPage < 1000) {
            curPage = baseManager.getPlayIndex() + 1;
        }
        // Page numbers of 1000 or more carry no content: curPage takes the number and the
        // no-content prompt plays.
        if(page>=1000){
            curPage = page;
            handleNoneContentPage(page);
        }
        if (curPage == page && !backCover) {
            Log.d(TAG, "page not change");
        } else {
            backCover = false;
            sayGotoNextPageNum = page;
            // A curPage above 1000 is reset to 0, so the next normal page compares against 0;
            // exactly 1000 is kept.
            if (curPage > 1000) {
                curPage = 0;
            }
            if(mediaTricks != null) mediaTricks.pause();
            if (TaskCenter.use().getIsReadCard()) {
                RingManager.getInstance().playRing(Ring.R_CARDPAGECHANGED);
            } else {
                RingManager.getInstance().playRing(Ring.R_PAGECHANGED);
            }
            Msg.t("curPage:" + curPage + ";page:" + page);
            Log.d(TAG, "curPage:" + curPage + ";page:" + page);
            // Audio is paused and the page-change ring started first. playPage is then posted to
            // the UI thread after a short delay of 50.
            Task.engine().runUIThreadDelay(new Runnable() {
                @Override
                public void run() {
                    playPage(page);
                }
            },50);
        }
    }

    public static boolean isChangeBookTime() {
        return CartoonManager.isChangeBookTime;
    }

    /**
     * TaskDelayManager restarts only on an actual change, not on repeated sets of the same value.
     */
    public static void setIsChangeBookTime(boolean isChangeBookTime) {
        if (isChangeBookTime != CartoonManager.isChangeBookTime){
            //发生改变,进行刷新
            Log.d("TaskDelayManager", "CartoonManager;setIsChangeBookTime ...");
            TaskDelayManager.use().begin();
        }
        CartoonManager.isChangeBookTime = isChangeBookTime;
    }

    /**
     * 识别到另一本书籍
     *
     * @param name 识别到的书籍名称
     */
    private void handleOtherBookChange(String name) {
        // The early return ignores empty titles and the book already being changed to. The
        // isChangeBookTime guard keeps a second title from starting another change until init or a
        // recognition of the current book clears the flag.
        if (TextUtils.isEmpty(name) || name.equals(ChangeBookName)) {
            Log.d(TAG, "book no change ....name:" + name + ";ChangeBookName:" + ChangeBookName);
            return;
        }
        Log.d(TAG, "book change ....name:" + name + ";ChangeBookName:" + ChangeBookName);
        ChangeBookName = name;
        if (isChangeBookTime()) {
            Log.d(TAG, "already is changeTime ... ");
            return;
        }
        setIsChangeBookTime(true);
        if(mediaTricks != null) mediaTricks.pause();
        if (TaskCenter.use().getCameraFragment() != null)
            TaskCenter.use().getCameraFragment().changeBook(name);
    }

    boolean backCover = false;
    private int sayGotoNextPageNum = 1000;
    private int sayNoContentGotoNextPageNum = 1000;

    /**
     * 当前页没有内容时暂停播放并提示
     */
    private void handleNoneContentPage(int page) {
        Log.d(TAG, "handleNoneContentPage.......page:" + page + ";sayGotoNextPageNum:" + sayGotoNextPageNum);

        Log.d(TAG, "handleNoneContentPage play ring ....");
        if(mediaTricks != null) mediaTricks.pause();
        sayNoContentGotoNextPageNum = page;
        Log.e(TAG, "这一页没有内容");
        StatuDispose.setReadBookStatusCllBack(ReadBookCode.ERP_READ_NONE_CONTENT);
        RingManager.getInstance().playRing(Ring.L_READ_CONTENT_NONE, new MediaTricks.OnEnd() {
            @Override
            public void onEnd() {
                TaskCenter.use().currentContentIsDiscern = false;
                TaskDelayManager.use().endDelay();
                TaskDelayManager.use().beginDelayWrap();
            }
        });
    }

    /**
     * After a back cover this repeats the closing ring. After a failed recognition (curPage -1) it
     * does nothing. Otherwise it replays curPage from the start of its audio.
     */
    public void rePlayCurPage() {
        Log.d(TAG, "rePlayCurPage curpage:" + curPage);
        if (backCover) {
            RingManager.getInstance().playRing(Ring.L_READ_CONTENT_LASTPAGE, new MediaTricks.OnEnd() {
                @Override
                public void onEnd() {
                    setReadLastPageEnd();
                }
            }, true);
            return;
        }
        if (curPage < 0)
            return;
        if(mediaTricks != null) mediaTricks.pause();
        int page = curPage;
        Msg.t("curPage:" + curPage + ";page:" + page);
        Log.d(TAG, "curPage:" + curPage + ";page:" + page);
        playPage(page);
    }

    private void playPage(final int page) {
        if (mediaTricks == null) {
            return;
        }
        // 处理页面状态【识别成功，内容播放中】
        CartoonBookEntity entity = baseManager.getCartoonBookEntity();
        if (entity!=null && entity.getPageInfo()!=null){
            List<CartoonBookEntity.PageInfo> pageInfos = entity.getPageInfo();
            // The callback fires only for content pages 1 to size, numbered from 1. The reported
            // total includes the back cover; for example, page 3 of 10 reports 3 of 11.
            if (page>0 && page<=pageInfos.size()){
                if (pageInfos.get(page-1) != null ){
                    CartoonBookEntity.PageInfo pageInfo = pageInfos.get(page-1);//内容页数据
                    Log.e(TAG, "阅读中playPage.......");
                    // 页面阅读中：回调页面信息
                    StatuDispose.setReadBookStatusCllBack(ReadBookCode.ERP_READ_PLAYING
                            ,page
                            ,pageInfos.size()+1
                            ,pageInfo.getVideo()    // 内容页视频
                            ,pageInfo.getPicExplain());  //绘本讲解页资源地址
                }
            }
        }
        // getPlayPage maps the page number to an index; getAudio and getCurSeekTo then read that
        // index.
        baseManager.setPlayIndex(baseManager.getPlayPage(page));
        String audio = baseManager.getAudio();
        final int seekTo = (int) baseManager.getCurSeekTo();
        // A page without audio goes to the no-content prompt instead of playing.
        if (TextUtils.isEmpty(audio) || mediaTricks == null) {
            lm("====>audio is " + audio + " ...page:" + page + ";index:" + baseManager.getPlayPage(page) + ";or mediaTricks is null ....");
            handleNoneContentPage(page);
            return;
        }
        lm("================>playPage ....audio:" + audio + ";seed:" + seekTo
                + ";page:" + page + ";index:" + baseManager.getPlayPage(page));
        // All pages of a single-audio book share one track, so once playback starts the player
        // jumps to this page's seek offset.
        if(baseManager.getCartoonBookEntity().isSingleAudio()){
            //同一个音频连续播放
            mediaTricks.regOnPlaying(new MediaTricks.OnPlaying() {
                @Override
                public void onPlaying() {
                    mediaTricks.playTo(seekTo);
                }
            });
        }
        // Clears the page-over flag; TaskDelayManager restarts only if it was set.
        setPageOver(false);
        mediaTricks.stop();
        // Outside card reading, remote audio is not played: a resource-error ring plays, and at
        // its end the error is reported and the app returns to the menu. In card reading, the URL
        // is played directly.
        if (audio.startsWith("http") || audio.startsWith("https")) {
            if (!TaskCenter.use().getIsReadCard()) {
                final String finalAudio = audio;
                RingManager.getInstance().playRing(Ring.L_READ_RESOURCE_ERROR, new MediaTricks.OnEnd() {
                    @Override
                    public void onEnd() {
                        Log.e(TAG, "音频资源异常退出....." + finalAudio);
                        StatuDispose.setReadBookErrCallBack(ReadBookCode.ERP_BOOK_RESOURCE_ERR);
                        TaskCenter.use().pressHomeLong(false);
                        TaskCenter.use().goSelectMenu();
                    }
                });
                return;
            }
        }else {
            // A local file that verify reports positive for is decrypted into a temporary mp3,
            // which is played instead. On an exception the original path is kept.
            try {
                final String type = Task.engine().getPackageKey();
                if (CryptorFile.verify(Task.engine().getContext(),audio,type) > 0){
                    final String tempFile = CryptorFile.getTempMp3File(Task.engine().getContext());
                    CryptorFile.decrypt(Task.engine().getContext(),audio,tempFile,type);
                    audio = tempFile;
                }
            } catch (Exception e) {
                e.printStackTrace();
                XLog.e("playPage------->" + e.getMessage());
            }
        }

        XLog.e("playPage------->2222222222");
        //保证相机未释放
        if (TaskCenter.use().getCameraFragment() != null && !TaskCenter.use().getCameraFragment().isDestroy) {
            XLog.e("playPage------->33333333");
            mediaTricks.start(audio);
            mediaTricks.play(audio);
        }
    }

    private void lm(String msg) {
        Log.d(TAG, "" + msg);
        DocMedia.logM(TAG + "... " + msg);
    }

    /**
     * 是否结束播放
     */
    public static boolean isPageOver() {
        return isPageOver;
    }

    /**
     * No-op when the value is unchanged. Going from false to true plays the page-end ring, and any
     * change restarts TaskDelayManager.
     */
    public static void setPageOver(boolean pageOver) {
        if (pageOver == CartoonManager.isPageOver)
            return;
        if(pageOver){
            //由 没结束 ==》 结束
            RingManager.getInstance().playRing(Ring.R_READ_PAGE_END);
        }
        CartoonManager.isPageOver = pageOver;
        TaskDelayManager.use().begin();
    }

    /**
     * Sets the flag silently, with no ring and no TaskDelayManager restart.
     */
    public static void setPageOver() {
        CartoonManager.isPageOver = true;
    }


    /**
     * With per-page audio, the end of playback marks the page over, and demo mode then replays the
     * page. For one shared track, any earlier polling task under RELEASE_TAG is released before a
     * new one pauses playback once isEnd holds.
     */
    private void setPauseListener(boolean isMutiAudio) {
        if (isMutiAudio) {
            if (mediaTricks != null) {
                mediaTricks.regEndListener(new MediaTricks.OnEnd() {
                    @Override
                    public void onEnd() {
                        setPageOver(true);
                        if (Task.engine().isDemoMode()) {
                            rePlayCurPage();
                        }
                    }
                });
            }
        } else {
            refreshEngin.release(RELEASE_TAG);
            refreshEngin.startRefresh(new Runnable() {
                @Override
                public void run() {
                    if (isEnd()) {
                        if (mediaTricks != null) mediaTricks.pause();
                        setPageOver(true);
                    }
                }
            }, RELEASE_TAG);
        }
    }
}
