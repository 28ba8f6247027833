/*
 * Each tick runs the task and then reposts itself, so stop removes the pending repost; a stop
 * called from inside the task is undone by that repost.
 */
package com.belsanex.SurahAsSajda;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread every half second between start and stop.
 */
final class RepeatingTimer {
    private static final long INTERVAL_MILLIS = 500L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            task.run();
            handler.postDelayed(this, INTERVAL_MILLIS);
        }
    };

    RepeatingTimer(Runnable task) {
        this.task = task;
    }

    void start() {
        // Removing first keeps repeated start calls to a single chain; the first run comes after
        // one interval, not at once.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, INTERVAL_MILLIS);
    }

    void stop() {
        handler.removeCallbacks(tick);
    }
}
