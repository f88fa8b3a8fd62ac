/*
 * Plays prompt rings one at a time from a FIFO queue of workers, each holding a ring, an optional
 * end listener and a delay. playRing and playRingDelay enqueue a worker; when nothing is running,
 * checkTask takes the head worker, stores it as currentWorker and plays it. Language rings play
 * through MediaTricks.playRing with an end callback, and the others through SoundManager with a
 * fixed 500 ms timer. Each end reaches doNextWork, which clears the running flag, calls the
 * listener and takes the next worker, so the queue drains itself. initSoundResource must run
 * first, because it creates the SoundManager that non-language rings use.
 */
package com.lannezo.robot.sdk.phone.ui.alarm;

import com.lannezo.robot.sdk.phone.core.Task;
import com.lannezo.robot.sdk.phone.core.utils.DelayTricks;
import com.lannezo.robot.sdk.phone.core.utils.MediaTricks;
import com.lannezo.robot.sdk.phone.util.SoundManager;
import com.lannezo.robot.utils.Log;

import java.util.LinkedList;
import java.util.Queue;

public class RingManager {
    private static final String TAG = "RingManager";
    /**
     * Only initSoundResource assigns this, on the UI thread, and playSound uses it directly.
     */
    private static SoundManager soundManager;

    /**
     * Pending workers in arrival order. All access goes through the synchronized getWorker,
     * addWorker and clearWorker.
     */
    private Queue<RingWorker> workers;
    /**
     * Worker last taken by checkTask, or null once the queue was polled empty. Both playSound's
     * timer and interrupt check against it.
     */
    private static RingWorker currentWorker;
    private Ring curRing;
    private DelayTricks.DelayRunner resetPlayingDelayer;

    /**
     * True from refreshPlayer(true) in playRingInner until doNextWork or the 30 s timer clears it.
     * While it is true, new workers wait in the queue.
     */
    private volatile boolean isRunning = false;

    public static RingManager instance;

    private RingManager() {
        clearWorker();
    }

    /**
     * Created on first call. The static interrupt methods also go through here, so an interrupt
     * before any ring is played creates the instance.
     */
    public static RingManager getInstance() {
        if (instance == null) {
            instance = new RingManager();
        }
        return instance;
    }

    public static void initSoundResource() {
        log("=========>>>initSoundResource");
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                soundManager = SoundManager.getInstance().init(Task.engine().getContext());
                // When other media starts, the current ring is force-stopped even if it is
                // play-together. The queue is then cleared and the ring's listener is called.
                MediaTricks.regGlobalListener(new MediaTricks.GlobalOnPlayListener() {
                    @Override
                    public void globalOnPlay() {
                        interrupt(true);
                    }
                });
                MediaTricks.regRingGlobalListener(new MediaTricks.GlobalOnPlayListener() {
                    @Override
                    public void globalOnPlay() {
                        MediaTricks.allPause();

                    }
                });


                Task.engine().runAsyncThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only non-language rings are preloaded, each by its current ID.
                        for (Ring ring : Ring.values()) {
                            if (!ring.isLanguage()) {
                                soundManager.readyFor(ring.getId());
                            }
                        }
                    }
                });
                log("=========>>>initSoundResource end......" + String.valueOf(soundManager));
            }
        });
    }

    /**
     * 播放提示音
     *
     * @param ring
     */
    public void playRing(Ring ring) {
        playRing(ring, false);
    }

    public void playRing(Ring ring, boolean playNow) {
        playRing(ring, null, playNow);
    }


    /**
     * 播放提示音
     *
     * @param ring
     * @param listener 播放结束回调
     */
    public void playRing(Ring ring, final MediaTricks.OnEnd listener) {
        playRing(ring, listener, false);
    }

    /**
     * 播放提示音
     *
     * @param ring
     * @param listener 播放结束回调
     * @param playNow  是否立即播放
     */

    public void playRing(Ring ring, final MediaTricks.OnEnd listener, boolean playNow) {
        // With playNow, pending workers are dropped and a running ring is force-stopped, which
        // calls its listener and sets isRunning to false, so the new ring starts at once. Without
        // playNow, the ring waits behind any queued rings.
        Log.e(TAG, "playRing  " + ring.toString() + "   isNowPlay==" + playNow);
        if (playNow) {
            clearWorker();
            interrupt(playNow);
        }
        playRingWrapper(ring, listener, 0);
    }

    /**
     * 延时播放提示音
     *
     * @param ring
     * @param delay
     */
    public void playRingDelay(Ring ring, final long delay) {
        // The delay starts when this worker reaches the head of the queue, not when it is queued.
        playRingWrapper(ring, null, delay);
    }

    /**
     * 停止提示音
     */
    public void stop() {
        // The interrupt here is not forced, so a ring whose isPlayTogether is true keeps playing.
        interrupt();
    }

    /**
     * 停止所有提示音
     */
    public void stopAll() {
        // noNext is true, so no listener is called and the queue is not polled after it is
        // cleared.
        interrupt(true, true);
    }

    /**
     * 强制停止提示音
     */
    public void stopForce() {
        interrupt(true);
    }

    /**
     * 是否正在播放
     *
     * @return
     */
    public boolean isPlaying() {
        return isRunning;
    }

    /**
     * 当前正在播放的ring
     *
     * @return
     */
    public Ring getCurRing() {
        return curRing;
    }

    private synchronized RingWorker getWorker() {
        RingWorker ringWorker = workers.poll();
        log("getWorker:" + ringWorker);
        return ringWorker;
    }

    private synchronized void addWorker(RingWorker ringWorker) {
        log("addWorker..." + ringWorker);
        workers.offer(ringWorker);
    }

    private synchronized void clearWorker() {
        if (workers == null) {
            workers = new LinkedList<>();
        } else {
            workers.clear();
        }
        log("clearWorker...");
    }

    private void playRingWrapper(Ring ring, final MediaTricks.OnEnd listener, final long delay) {
        addWorker(new RingWorker(ring, listener, delay));
        // While a ring is running, doNextWork picks up this worker later.
        if (!isRunning) {
            checkTask();
        } else {
            log("playRingWrapper ... ringWorker is isRunning...");
        }
    }

    private class RingWorker {
        public Ring ring;
        public MediaTricks.OnEnd listener;
        public long delay = -1;

        public RingWorker(Ring ring, MediaTricks.OnEnd listener, long delay) {
            this.ring = ring;
            this.listener = listener;
            this.delay = delay;
        }

        @Override
        public String toString() {
            return "RingWorker{" + "ring=" + ring + ", delay=" + delay + ", listener=" + listener + '}';
        }
    }

    /**
     * 检查队列播放任务
     */
    private void checkTask() {
        // currentWorker is overwritten even with null, which is how interrupt and playSound's
        // timer see that no worker is current.
        RingWorker ringWorker = getWorker();
        currentWorker = ringWorker;
        if (ringWorker == null) {
            log("checkTask ... ringWorker is null...");
            return;
        }
        playRingInner(ringWorker);
    }

    private void playRingInner(final RingWorker ringWorker) {
        log("=========>>>playRingInner :" + ringWorker);
        // A delay of 0 from playRing plays at once. For a delayed worker, isRunning stays false
        // until the delayed run, so a ring queued in the meantime starts right away.
        if (ringWorker.delay <= 0) {
            playRingInner(ringWorker.ring, ringWorker.listener);
        } else {
            Task.engine().runUIThreadDelay(new Runnable() {
                @Override
                public void run() {
                    playRingInner(ringWorker.ring, ringWorker.listener);
                }
            }, ringWorker.delay);
        }

    }

    /**
     * Clears the running flag before calling the listener, so a ring that the listener queues
     * starts from inside the listener. The queue is then polled for the next worker.
     */
    private void doNextWork(MediaTricks.OnEnd end) {
        refreshPlayer(false);
        if (null != end) {
            end.onEnd();
        }
        log("doNextWork...");
        checkTask();
    }

    /**
     * 内置播放逻辑
     *
     * @param ring
     * @param listener
     */
    private void playRingInner(final Ring ring, final MediaTricks.OnEnd listener) {
        // A ring reached while another is running goes back to the tail with no delay, so a
        // worker's delay applies only once.
        if (isRunning) {
            log("now other ring is playing ... will wait for next ...");
            playRingWrapper(ring, listener, 0);
            return;
        }
        // Marks the manager as running before the status checks; on the skip paths, doNextWork
        // clears the flag again right away.
        refreshPlayer(true);
        MediaTricks.Status curStatus = MediaTricks.init(Task.engine().getContext()).getCurStatus();
        // While other media is playing, a ring that is not playTogether is skipped, and so is any
        // ring in the stop state. Its listener is still called and the queue moves on.
        if (curStatus == MediaTricks.Status.playing && !ring.isPlayTogether()) {
            log("run: 正在读绘本故事等，提示音被拦截" + ring.toString() + ";playing?" + (MediaTricks.Status.playing) + ";isPlayTogether:" + ring.isPlayTogether());
            doNextWork(listener);
        } else {
            if (curStatus != MediaTricks.Status.stop) {
                //可以播放
                if (ring.isLanguage()) {
                    playRealRing(ring, listener);
                } else {
                    playSound(ring, listener);
                }
            } else {
                doNextWork(listener);
            }
        }
    }

    /**
     * 播放语音提示
     *
     * @param curRing
     */
    private void playRealRing(final Ring curRing, final MediaTricks.OnEnd listener) {
        log("==>playRealRing:" + curRing.name());
        // curRing keeps the last ring started and is not cleared when playback ends.
        RingManager.this.curRing = curRing;
        // The ring's current ID is read here, so any next, setIndex or random call made before
        // this point decides which variant plays.
        MediaTricks.playRing(curRing.getId(), new MediaTricks.OnEnd() {
            @Override
            public void onEnd() {
                log("mediaPlayer play end...");
                doNextWork(listener);
            }
        });
    }

    /**
     * 播放短音
     *
     * @param curRing
     */
    private void playSound(final Ring curRing, final MediaTricks.OnEnd listener) {
        log("==>playSound:" + curRing.name() + " soundManager " + soundManager);
        RingManager.this.curRing = curRing;
        soundManager.sound(curRing.getId());
        // SoundManager gives no end callback here, so the sound counts as finished after a fixed
        // 500 ms, unless an interrupt has moved the queue on meanwhile.
        final RingWorker worker = currentWorker;
        Task.engine().runUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (currentWorker == worker) doNextWork(listener);
            }
        }, 500);
    }

    private static void interrupt() {
        interrupt(false);
    }

    private static void interrupt(boolean isForceInterrupt) {
        interrupt(isForceInterrupt, false);
    }

    /**
     * 打断当前提示音
     *
     * @param isForceInterrupt 是否强制
     */
    private static void interrupt(boolean isForceInterrupt, boolean noNext) {
        log(instance + " ");
        // Fires only while running with a current worker, and only when that ring is not
        // play-together or the stop is forced. The queue is cleared before the stop, so doNextWork
        // finds none of the earlier workers.
        if (currentWorker != null && (!currentWorker.ring.isPlayTogether() || isForceInterrupt) && getInstance().isRunning) {
            log("=========>>>interrupt: 打断当前提示音" + currentWorker.toString());
            getInstance().clearWorker();
            MediaTricks.stopRing();
            if (!noNext) {
                if (currentWorker != null) {
                    getInstance().doNextWork(currentWorker.listener);
                }
            }
        } else {
            if (currentWorker == null) {
                log("interrupt,but no fire....isRunning: currentWorker is null....");
            } else {
                if (currentWorker.ring == null) {
                    log("interrupt,but no fire....isRunning: currentWorker.ring is null....");
                } else {
                    log("interrupt,but no fire....isRunning:" + getInstance().isRunning + ";isPlayTogether():" + currentWorker.ring.isPlayTogether());
                }
            }
        }
    }

    private static void log(String log) {
        Log.d(TAG, "lm:" + log);
    }

    /**
     * Does nothing when the flag already has the requested value. Each change to true restarts one
     * shared 30 * 1000 ms timer that forces the flag back to false if no end arrives. That timeout
     * only clears the flag, so queued workers start on the next playRingWrapper call. A change to
     * false leaves the timer running.
     */
    private void refreshPlayer(boolean isRunning) {
        if (this.isRunning == isRunning) return;
        this.isRunning = isRunning;
        log("isRunning change..." + this.isRunning);
        if (!this.isRunning) {
            return;
        }
        if (resetPlayingDelayer == null) {
            resetPlayingDelayer = DelayTricks.newDelayTask(new Runnable() {
                @Override
                public void run() {
                    RingManager.this.isRunning = false;
                    log("isRunning change time out ...now change:" + RingManager.this.isRunning);
                }
            }, 30 * 1000);
        }
        resetPlayingDelayer.stop();
        resetPlayingDelayer.start();
    }
}
