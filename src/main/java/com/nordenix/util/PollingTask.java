package com.nordenix.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Polls on the main thread: start() runs a round at once; a round ends with scheduleNext() (the
 * next round after the interval) or finishTask() (no more rounds until the next start()); stop()
 * drops a pending round. A subclass does its work in onPoll() (or execute(), its older name).
 */
public class PollingTask {
    private static final long DEFAULT_INTERVAL = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private boolean running;

    private final Runnable round = new Runnable() {
        @Override
        public void run() {
            if (running) {
                onPoll();
            }
        }
    };

    public PollingTask() {
        this(DEFAULT_INTERVAL);
    }

    public PollingTask(long interval) {
        this.interval = interval;
    }

    public void onPoll() {
        execute();
    }

    public void execute() {
    }

    public void start() {
        handler.removeCallbacks(round);
        running = true;
        handler.post(round);
    }

    public void scheduleNext() {
        handler.removeCallbacks(round);
        if (running) {
            handler.postDelayed(round, interval);
        }
    }

    public void finishTask() {
        handler.removeCallbacks(round);
        running = false;
    }

    public void stop() {
        finishTask();
    }
}
