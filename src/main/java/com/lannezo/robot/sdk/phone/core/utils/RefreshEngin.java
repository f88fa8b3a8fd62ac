/*
 * Repeats a Runnable on the main thread every delayTime milliseconds, using a Handler message
 * whose what is the tag. The static allTags map, shared by every instance, marks per tag whether
 * the chain should continue: startRefresh posts the first message and sets true, each handled
 * message runs the runnable and reposts while true, and release removes pending messages and sets
 * false.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lannezo.robot.utils.Log;

import java.util.HashMap;

public class RefreshEngin {
    private static final String TAG = "RefreshEngin";
    private Context cxt;
    private Handler refresh;
    private int tag;

    private Runnable runnable;
    private long delayTime;
    private static HashMap<Integer, Boolean> allTags = new HashMap<>();

    public RefreshEngin(Context cxt, final long delayTime) {
        this.cxt = cxt;
        this.delayTime = delayTime;
        refresh = new Handler(this.cxt.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == tag) {
                    Log.d(TAG, "refreshed " + tag);
                    runnable.run();
                    if (allTags.get(tag))
                        refresh.sendEmptyMessageDelayed(tag, delayTime);
                }
            }
        };
    }

    public void startRefresh(Runnable run, int tag) {
        Log.d(TAG, "start refresh " + tag);
        this.tag = tag;
        runnable = run;
        // Clears any pending message for this tag so only one chain runs per tag on this handler.
        release(tag);
        refresh.sendEmptyMessageDelayed(tag, delayTime);

        allTags.put(tag, true);
    }

    public void release(int tag) {
        Log.d(TAG, "releaseed " + tag);
        refresh.removeMessages(tag);
        allTags.put(tag, false);

    }

    public void releaseAll() {
        for (int key : allTags.keySet()) {
            release(key);
        }

        Log.d(TAG, "released all");
    }

}
