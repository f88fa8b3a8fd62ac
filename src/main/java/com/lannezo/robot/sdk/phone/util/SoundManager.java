/*
 * Singleton wrapper for two audio paths: voice recording and playback through SoundHandleEngine,
 * and short effect sounds through a MediaTricks pool. The engine signals the end of playback
 * through the Handler, which forwards it to the listener last passed to stop. Effect playback
 * needs init(Context) first. sound and readyFor create the MediaTricks instance on demand and
 * cache one pool id per resource id.
 */
package com.lannezo.robot.sdk.phone.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lannezo.robot.sdk.app.debug.DocMedia;
import com.lannezo.robot.sdk.phone.core.utils.MediaTricks;
import com.lannezo.robot.sdk.phone.core.utils.Msg;
import com.lannezo.robot.sdk.phone.util.sound.SoundHandleEngine;
import com.lannezo.robot.sdk.phone.util.sound.util.Settings;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.HashMap;

public class SoundManager {

    private static SoundManager _inst=null;
    private MediaTricks mediaTricks;
    private HashMap<Integer,Integer> soundMaps;
    private SoundHandleEngine soundTouchClient;
    private OnRecardEndListener recordEndListener;
    private OnPlayEndListener playEndListener;
    private Runnable recordTimer;
    // 事件回调Handler
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if(playEndListener!=null){
                playEndListener.onPlayEndListener();
            }else{

                Msg.t("播放监听异常！");
            }
        }
    };

    public static SoundManager getInstance() {
        if(_inst!=null){
            return _inst;
        }else{
            return _inst = new SoundManager();
        }
    }

    private SoundManager() {
        init();
    }

    private Context ctx;
    /**
     * Must be called before sound or readyFor. Without a context, sound logs and returns, and
     * readyFor returns -1.
     */
    public  SoundManager init(Context ctx) {
        this.ctx = ctx;
        return this;
    }

    /**
     * Creates the engine with the handler, then creates the recording directory if external
     * storage is mounted. mkdir creates only the last path segment.
     */
    private void init() {
        soundTouchClient = new SoundHandleEngine(handler);
        // 1.检测磁盘
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 2.若不存在，创建录音文件夹
            File recordingFile = new File(Settings.recordingPath);
            if (!recordingFile.isDirectory()) {
                recordingFile.mkdir();
            }
        } else {
            Msg.t("sd卡异常！");
        }

    }

    public void start(){
        soundTouchClient.start();
    }
    /**
     * Recording runs for a fixed 15000 ms. After that the record-end listener fires and stop
     * switches to playback with the play-end listener. An earlier stop or start drops the timer.
     */
    public void start(final OnRecardEndListener recordEndListener, final OnPlayEndListener playEndListener){
        this.recordEndListener = recordEndListener;
        soundTouchClient.start();
        handler.removeCallbacks(recordTimer);
        // The Runnable is kept in recordTimer so that removeCallbacks can cancel exactly this
        // pending timer.
        handler.postDelayed(recordTimer = new Runnable() {
            @Override
            public void run() {
            if(SoundManager.this.recordEndListener!=null){
                SoundManager.this.recordEndListener.onRecardEndListener();
            }
            stop(playEndListener);
            }
        },15000);
    }

    /**
     * The play-end listener is stored before the engine stops, so it is already set when the
     * handler receives the engine's message.
     */
    public void stop(OnPlayEndListener onplayEndListener){
        handler.removeCallbacks(recordTimer);
        this.playEndListener = onplayEndListener;
        soundTouchClient.stop();
    }

    /**
     * Plays with the current getLoop value. An exception from play is caught and logged, never
     * thrown to the caller.
     */
    public void sound(int resId){

       if(soundMaps==null){
           soundMaps = new HashMap<>();
       }
       if(ctx==null){
           logInfo("sound::未初始化音效模块。。。");
           return;
       }
       if(mediaTricks==null){
           logInfo("MediaTricks initSecondMediaTricks...");
           mediaTricks = MediaTricks.initSecondMediaTricks(ctx);
           // Pool ids belong to the MediaTricks instance that issued them, so the cache is emptied
           // whenever a new instance is created.
           soundMaps.clear();
       }

        int poolItemKey = readyFor(resId);

       try {
           mediaTricks.play(poolItemKey, getLoop());


            logInfo("play sound:" + resId + ";id:"+poolItemKey);
        }catch (Exception e){
            e.printStackTrace();
            logInfo("sound : play error..."+e);
        }

   }

    protected static final String TAG = "SoundManager";
    private static void logInfo(String msg){
        Log.d(TAG, "lm:" + msg);
        DocMedia.logM(msg);
    }

    public void soundPause(){

        if(mediaTricks!=null){
            mediaTricks.pause();
        }
    }

    /**
     * Passed to MediaTricks.play on every sound call.
     */
    private int loop = 0;
    public int getLoop() {
        return loop;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }
    private int volume = 100;
    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

   /**
    * Returns the pool id cached for resId, loading the resource into the pool on its first
    * request. A missing entry reads as -1, so a stored negative id is also loaded again. For
    * example, the first call for a resource adds it and stores the new id; a second call returns
    * that id without adding it again.
    */
   public int readyFor (int resId){

       if(soundMaps==null){
           soundMaps = new HashMap<>();
       }

       if(ctx==null){
           logInfo("readyFor::未初始化音效模块。。。");
           return -1;
       }
       if(mediaTricks==null){
           mediaTricks = MediaTricks.initSecondMediaTricks(ctx);
           soundMaps.clear();
       }
       int mapSoundKey = -1;
       if(soundMaps.get(resId)!=null){
           mapSoundKey = soundMaps.get(resId);
       }

       if(mapSoundKey<0){
           mapSoundKey = mediaTricks.addPoolItem(resId);
           soundMaps.put(resId,mapSoundKey);
       }
       return mapSoundKey;
    }

    public interface OnPlayEndListener{

       public  void onPlayEndListener();
    }
    public interface OnRecardEndListener{

       public  void onRecardEndListener();
    }

}
