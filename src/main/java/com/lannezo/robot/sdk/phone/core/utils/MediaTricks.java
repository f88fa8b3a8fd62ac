/*
 * Wraps Android MediaPlayer in a small status machine so callers can load, start, pause, seek,
 * stop and release one audio or video source. It also adds a static ring player and a SoundPool
 * for short clips. A shared instance in a static field serves most callers and the
 * allPause/allStop helpers, while initOnce hands out separate instances those helpers never reach.
 * The usual flow is an optional setResource, then start(url) to load (status need_repare), then
 * play to prepare asynchronously; onPrepared starts output and fires listeners, and onCompletion
 * sets the status back to stoping. The Context saved by any init call is static, and playRing and
 * the SoundPool methods need it.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.SoundPool;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.lannezo.robot.sdk.app.debug.DocMedia;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.utils.Log;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;

/**
 * Registers itself as the prepared, completion, buffering and error callback on each MediaPlayer
 * it creates in init(boolean), so those callbacks drive curStatus.
 */
public class MediaTricks implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener , MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnErrorListener
{
    private static final String TAG = "MediaTricks";
    /**
     * Static, and overwritten by every init, initSecondMediaTricks and initOnce call; playRing,
     * addPoolItem and playPoolSound read it, so one of those calls must run first.
     */
    private static Context ctx;
    private MediaPlayer mediaPlayer;
    /**
     * When set, fileDescriptor wins over assetFileDescriptor, which wins over the url passed to
     * start or play; stop and release clear both, so later loads fall back to the url.
     */
    private FileDescriptor fileDescriptor;
    /**
     * Only the most recent ring player is kept; each playRing call overwrites it, so stopRing
     * reaches just that one.
     */
    private static MediaPlayer ringPlayer ;
    /**
     * Static, so one listener is shared by every instance and fires whenever any instance's player
     * is started in onPrepared.
     */
    private static GlobalOnPlayListener globalListener;
    private static GlobalOnPlayListener globalRingListener;

    private OnEnd endListener;
    private OnPlaying playingListener ;
    private OnUpdate updateListener;
    private OnError errorListener;
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundPoolMap;
    private AssetFileDescriptor assetFileDescriptor;

    /**
     * Kept even when it cannot be applied, and reapplied after each prepareAsync in play so a
     * newly created player gets the same rate.
     */
    private float playSpeed = 1.0f;
    private MediaTricks() {}
    /**
     * Returns the shared instance rather than a new one; only the static context changes.
     */
    public static MediaTricks init(Context ctx) {
        MediaTricks.ctx = ctx;
        return mt;
    }

    /**
     * Assigns the shared instance to itself, so the effect is the same as init.
     */
    public static MediaTricks initSecondMediaTricks(Context ctx) {
        return mt = init(ctx);
    }

    /**
     * The new instance is not stored anywhere, so allPause and allStop don't touch it and the
     * caller owns its lifecycle.
     */
    public static MediaTricks initOnce(Context ctx) {
        MediaTricks.ctx = ctx;
        return new MediaTricks();
    }

    public static void allPause(){
        if(mt != null)
            mt.pause();
    }
    /**
     * Stopping the shared player also releases it; the ring player is released after.
     */
    public static void allStop(){
        if(mt != null)
            mt.stop();
        stopRing();
    }

    /**
     * Created when the class loads, so getDefault returns it even before any init call.
     */
    private static MediaTricks mt = new MediaTricks();

    public static MediaTricks getDefault() {
        return mt;
    }

    /**
     * In the shown code, need_repare follows start, reparing lasts while prepareAsync runs,
     * stoping follows completion or stop, error follows a failed load and released follows
     * release; stop and start are never assigned here.
     */
    public  enum Status{
        need_repare,reparing,playing,pauseing,stoping,stop,start,error,released
    }
    /**
     * Starting as stoping makes the first play reset the player and load its source.
     */
    private Status curStatus = Status.stoping;

    public Status getCurStatus() {
        return curStatus;
    }

    public void regStatusListener(StatusListener l){
        this.statusListener = l;
    }

    /**
     * Notifies the status listener on every call, even when the value is unchanged.
     */
    public void setCurStatus(Status curStatus) {
        Log.d(TAG, "setCurStatus" +curStatus);
        this.curStatus = curStatus;
        if(statusListener != null)
            statusListener.onChange(curStatus);
    }

    private StatusListener statusListener;

    /**
     * Cached position that getPlayTo returns if reading the player fails; start resets it to 0.
     */
    private int curPosition = 0;

    /**
     * Sets the same level on left and right; with no player yet the call has no effect, and init
     * does not reapply it later.
     */
    public void setVolume(float volume) {
        if(mediaPlayer != null)
            mediaPlayer.setVolume(volume,volume);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // If the camera fragment is missing or destroyed, the prepared player is never started and
        // the status stays reparing, so later play calls return early until stop or release
        // changes the status.
        if(TaskCenter.use().getCameraFragment()!=null && !TaskCenter.use().getCameraFragment().isDestroy) {
            try {
                mediaPlayer.start();
                Log.d(TAG, "onPrepared  is  ok  will play  now status is  " + getCurStatus());
                setCurStatus(Status.playing);
                if (playingListener != null) {
                    playingListener.onPlaying();
                }
                if (globalListener != null) {
                    globalListener.globalOnPlay();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Both end listeners run after the status change; endListener stays registered, while
        // onOneEndListener is cleared so it fires at most once.
        setCurStatus(Status.stoping);
        if (endListener != null) {
            endListener.onEnd();
        }
        if(onOneEndListener !=null){
            onOneEndListener.onEnd();
            onOneEndListener = null;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        if (updateListener != null) {
            updateListener.onUpdate(percent);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (errorListener != null) {
            errorListener.onError(what,extra);
        }
        // Returning false tells MediaPlayer the error was not handled, so it then calls
        // onCompletion, which sets stoping and fires the end listeners.
        return false;
    }

    /**
     * Only loads the source: the player is created or reset, the data source is set and the status
     * becomes need_repare, and the next play call prepares it. An empty url returns without
     * loading even when a descriptor is set.
     */
    public void start(String url) {
        try {
            if (TextUtils.isEmpty(url))
                return;
            init(true);
            if (fileDescriptor != null) {
                mediaPlayer.setDataSource(fileDescriptor);
            } else if (assetFileDescriptor != null) {
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            } else {
                mediaPlayer.setDataSource(url);
            }
            curPosition = 0;
            setCurStatus(Status.need_repare);
        } catch (IOException e) {
            e.printStackTrace();
            setCurStatus(Status.error);
            Log.e("soundtouch", "播放：" + e.getMessage() + "     url==" + url);
            Msg.ft("播放发生问题，当前状态：" + getCurStatus() + "err：" + e);
        }
    }


    /**
     * Acts on the current status: playing or reparing returns, pauseing resumes, need_repare
     * (after start) prepares asynchronously, and stoping or error reset the player and load a
     * source before preparing. init(false) first recreates the player if stop nulled it or it was
     * released.
     */
    public void play(String url) {//同时具备start功能
        Log.e(TAG, "play-->" + getCurStatus() + " " + url);
        init(false);
        try {
            switch (getCurStatus()) {
                case playing:
                case reparing:
                    return;
                case pauseing:
                    mediaPlayer.start();
                    setCurStatus(Status.playing);
                    return;
                case need_repare:
                    mediaPlayer.prepareAsync();
                    setCurStatus(Status.reparing);
                    setPlaySpeed(playSpeed);
                    return;
                case stoping:
                case error:
                    // Resetting puts the player back in its idle state, which setDataSource
                    // requires.
                    init(true);
                    break;
            }
            if (fileDescriptor != null) {
                mediaPlayer.setDataSource(fileDescriptor);
            } else if (assetFileDescriptor != null) {
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            } else {
                mediaPlayer.setDataSource(url);
            }
            // Preparation ends in onPrepared, which starts playback; until then isPlaying already
            // reports true.
            mediaPlayer.prepareAsync();
            setPlaySpeed(playSpeed);
            setCurStatus(Status.reparing);
        } catch (Exception e) {
            e.printStackTrace();
            setCurStatus(Status.error);
            Log.e("soundtouch", "播放：" + e.getMessage());
            Msg.ft("播放发生问题，当前状态：" + getCurStatus() + "err：" + e);
        }
    }

    /**
     * Only acts while the player reports it is playing, so a pause during preparation is ignored
     * and onPrepared will still start playback.
     */
    public void pause() {
        if (mediaPlayer != null && getCurStatus() != Status.released) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                setCurStatus(Status.pauseing);
            }
        }
    }

    /**
     * Releases and drops the player, so the next play builds a new one through init. Calling stop
     * on a player that never prepared throws IllegalStateException, which is caught so the release
     * still happens.
     */
    public void stop() {
        try {

            if (mediaPlayer != null && getCurStatus() != Status.released) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;
                setCurStatus(Status.stoping);
                assetFileDescriptor = null;
                fileDescriptor = null;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps the released reference, so later calls rely on the released status to skip it and on
     * init to replace it. Listeners are cleared even with no player, but the one-shot end listener
     * and the status listener stay registered.
     */
    public void release() {
        try{
            if (mediaPlayer != null && getCurStatus() != Status.released) {
                setCurStatus(Status.released);
                mediaPlayer.release();
                fileDescriptor = null;
                assetFileDescriptor = null;
            }
            releaseListener();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * With the reference gone, later pause, stop, seek and position calls see null and do nothing.
     */
    public void releaseToNull() {
        release();
        mediaPlayer = null;
    }

    /**
     * Only affects the current player; after stop or releaseToNull a new player needs the surface
     * set again.
     */
    public void setDisplay(SurfaceHolder display) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(display);
        }
    }

    public void regEndListener(OnEnd listener) {
        this.endListener = listener;
    }

    public void unRegEndListener(){
        this.endListener = null;
    }

    private OnOneEnd onOneEndListener;
    public void regEndListener(OnOneEnd listener) {
        this.onOneEndListener = listener;
    }

    public void regUpdateListener(OnUpdate listener) {
        this.updateListener = listener;
    }

    public void regErrorListener(OnError listener) {
        this.errorListener = listener;
    }
    public void unRegErrorListener() {
        this.errorListener = null;
    }

    public void regOnPlaying(OnPlaying listener) {
        this.playingListener = listener;
    }

    public interface StatusListener{
        void onChange(Status status);
    }
    public interface OnUpdate {
        void onUpdate(int percent);
    }
    public interface GlobalOnPlayListener{
        void globalOnPlay();
    }
    public interface OnError {
        void onError( int what,int extra);
    }
    public interface OnEnd {
        void onEnd();
    }
    public interface OnPlaying {
        void onPlaying();
    }
    public interface OnOneEnd {
        void onEnd();
    }

    /**
     * Counts preparation as playing, so this is true between play and onPrepared.
     */
    public boolean isPlaying() {
        return getCurStatus() == Status.playing || getCurStatus() == Status.reparing;
    }

    /**
     * msec is in milliseconds. Seeking is allowed only in the pauseing, playing or stoping status.
     */
    public void playTo(int msec) {//播放进度时间单位ms，仅在播放、暂停或停止状态时可调节
        if (mediaPlayer != null && getCurStatus() != Status.released) {
            if (getCurStatus() == Status.pauseing || getCurStatus() == Status.playing || getCurStatus() == Status.stoping) {
                mediaPlayer.seekTo(msec);
            } else {
                Msg.f("当前状态：" + getCurStatus().toString() + ";不能调整");
            }
        }
    }

    /**
     * Returns -1 when there is no usable player or the status is not pauseing, playing or stoping;
     * for example, while reparing it posts a message and returns -1.
     */
    public int getPlayTo() {
        if (mediaPlayer != null && getCurStatus() != Status.released) {
            if (getCurStatus() == Status.pauseing || getCurStatus() == Status.playing || getCurStatus() == Status.stoping) {
                try {
                    curPosition = mediaPlayer.getCurrentPosition();
                } catch (Exception e) {
                    Log.e(TAG, "" + e);
                    e.printStackTrace();
                }
                return curPosition;
            } else {
                Msg.f("当前状态：" + getCurStatus().toString() + ";不能获取播放进度");
            }
        }
        return -1;
    }


    /**
     * Uses the same status gate as playTo and returns the player's duration in milliseconds, or -1
     * otherwise.
     */
    public int getDuration() {
        if (mediaPlayer != null && getCurStatus() != Status.released) {
            if (getCurStatus() == Status.pauseing || getCurStatus() == Status.playing || getCurStatus() == Status.stoping) {
                return mediaPlayer.getDuration();
            } else {
                Msg.f("当前状态：" + getCurStatus() + ";不能获取资源长度");
            }
        }
        return -1;
    }


    public void setResource(FileDescriptor fileDescriptor) {
        this.fileDescriptor = fileDescriptor;
    }
    public void setResource(AssetFileDescriptor assetFileDescriptor) {
        this.assetFileDescriptor = assetFileDescriptor;
    }
    int rawResId;
    public void setResource(int rawResId) {
        this.rawResId = rawResId;
    }

    public static void regGlobalListener(GlobalOnPlayListener playListener){
        MediaTricks.globalListener = playListener;
    }
    public static void regRingGlobalListener(GlobalOnPlayListener playListener){
        MediaTricks.globalRingListener = playListener;
    }

    /**
     * Creates a fresh player from a raw resource on each call; MediaPlayer.create returns it
     * already prepared, so it can start at once. A non-positive id or an exception calls
     * endListener immediately. If create returns null or the camera fragment is gone, nothing
     * plays and endListener is never called.
     */
    public static void playRing(final int rawResId , final OnEnd endListener){
        if(rawResId > 0) {
            try {
                ringPlayer = MediaPlayer.create(ctx, rawResId);
                if (ringPlayer == null) {
                    DocMedia.logM("--------playRing error...creat error..." + rawResId);
                } else {
                    if(TaskCenter.use().getCameraFragment()!=null && !TaskCenter.use().getCameraFragment().isDestroy){
                        ringPlayer.start();
                        ringPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                                Msg.f("ringplayer mediaPlayer error:" + what + ";extra:" + extra);
                                return false;
                            }
                        });
                        // create() has prepared the player already, so the ring is reported here.
                        if (globalRingListener != null) {
                            globalRingListener.globalOnPlay();
                        }
                        Msg.f("ringplayer pre status..." + ringPlayer.isPlaying());
                        ringPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                // The player stops and releases itself before endListener runs,
                                // while ringPlayer still holds the reference.
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                if (endListener != null) {
                                    endListener.onEnd();
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (endListener != null) {
                    endListener.onEnd();
                }
            }
        }else{
            if (endListener != null) {
                endListener.onEnd();
            }
        }
    }

    /**
     * Releases without clearing ringPlayer; an IllegalStateException is logged, not thrown.
     */
    public static void stopRing() {
        try {
            if(ringPlayer != null)
                ringPlayer.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.e(TAG, "stopRing error:" + e);
        }
    }

    /**
     * Creates a player when none exists or the current one is released, with this object as its
     * listener; otherwise it resets only when isReset is true. Failures are logged and leave
     * mediaPlayer as it was.
     */
    private void init(boolean isReset) {
        try {
            if (mediaPlayer == null || getCurStatus() == Status.released) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnErrorListener(this);
            } else {
                if (isReset)
                    mediaPlayer.reset();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears the four per-instance callback listeners; the static global listeners are untouched.
     */
    private void releaseListener() {
        endListener = null;
        updateListener = null;
        errorListener = null;
        playingListener = null;
    }



    /**
     * Keys are the map size plus one, so they run 1, 2, 3 while every id is positive. A
     * non-positive id returns the next key without storing it, so the following call returns that
     * same key again. SoundPool.load works asynchronously, so a sound played right away may not be
     * ready.
     */
    public int addPoolItem(int rawResId){
        initSoundPool();
        int poolItemKey = soundPoolMap.size() + 1;
        if(rawResId > 0) {
            int loaded = soundPool.load(ctx, rawResId, 1);
            soundPoolMap.put(poolItemKey, loaded);
        }
        return poolItemKey;
    }

    private void initSoundPool() {
        if (soundPool == null) {
            // At most one stream plays at a time, because maxStreams is 1.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            // The map is only rebuilt together with a new pool, so keys refer to sounds loaded
            // into the current pool.
            if (soundPoolMap != null) {
                soundPoolMap.clear();
            } else {
                soundPoolMap = new HashMap<>();
            }
        }
    }
    public void playPoolSound(int poolItemKey, int loop){
        AudioManager mgr = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
    /**
     * Looks up the sound id for a key from addPoolItem and plays it at 0.9 volume on both
     * channels, priority 0, normal rate. loop follows SoundPool rules (0 plays once, -1 repeats
     * forever), and unknown keys do nothing.
     */
    public void play(int poolItemKey, int loop) {
        if(soundPool != null && soundPoolMap != null && soundPoolMap.get(poolItemKey) != null) {
            int res = soundPool.play(soundPoolMap.get(poolItemKey),0.9f,0.9f,0,loop,1);
            Log.d(TAG, "play: soundid" + soundPoolMap.get(poolItemKey) + " res " + res);
        }
    }



    /**
     * PlaybackParams needs API 23; below that, or with no player, only the stored speed changes
     * and false is returned. true means the new speed was applied to the current player.
     */
    public boolean setPlaySpeed(float speed) {
        playSpeed = speed;
        if (Build.VERSION.SDK_INT < 23)
            return false;

        if(mediaPlayer != null) {
            try {
                PlaybackParams pp = mediaPlayer.getPlaybackParams();
                pp.setSpeed(speed);
                mediaPlayer.setPlaybackParams(pp);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "setPlaySpeed: " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Reads the speed from the live player rather than the stored playSpeed, and falls back to 1.0
     * below API 23, with no player, or on error.
     */
    public float getPlaySpeed() {
        if (Build.VERSION.SDK_INT < 23)
            return 1.0f;
        if(mediaPlayer != null) {
            try {
                PlaybackParams pp = mediaPlayer.getPlaybackParams();
                return pp.getSpeed();
            } catch (Exception e) {
                Log.e(TAG, "setPlaySpeed: " + e.getMessage());
            }
        }
        return 1.0f;
    }
}
