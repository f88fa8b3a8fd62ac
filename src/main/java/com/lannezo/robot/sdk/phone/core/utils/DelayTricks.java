package com.lannezo.robot.sdk.phone.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Chains of delayed steps on the main looper. Each step waits its own delay after the step before
 * it has run, then runs.
 */
public class DelayTricks {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static DelayRunner newDelayTask(Runnable runnable, long delayMs) {
        return new DelayRunner().addFollowTask(runnable, delayMs);
    }

    public static class DelayRunner {
        private final List<Runnable> tasks = new ArrayList<>();
        private final List<Long> delays = new ArrayList<>();
        private int next;
        private final Runnable stepper = new Runnable() {
            @Override
            public void run() {
                int cur = next++;
                if (next < tasks.size()) {
                    handler.postDelayed(stepper, delays.get(next));
                }
                tasks.get(cur).run();
            }
        };

        public DelayRunner addFollowTask(Runnable runnable, long delayMs) {
            tasks.add(runnable);
            delays.add(delayMs);
            return this;
        }

        /**
         * Starts again from the first step; a run in progress is dropped.
         */
        public void start() {
            stop();
            next = 0;
            if (!tasks.isEmpty()) {
                handler.postDelayed(stepper, delays.get(0));
            }
        }

        public void stop() {
            handler.removeCallbacks(stepper);
        }
    }
}
