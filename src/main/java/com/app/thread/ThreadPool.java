package com.app.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's executors: getMainExecutor runs on the UI thread, getBackgroundExecutor on worker threads
 * for I/O; getHandler runs later on the UI thread.
 */
public class ThreadPool {
    private static ThreadPool instance;
    private final ExecutorService background = Executors.newFixedThreadPool(4);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Executor main = new Executor() {
        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public Executor getMainExecutor() {
        return main;
    }

    /** The UI thread's handler, for work that runs later. */
    public Handler getHandler() {
        return handler;
    }

    public Executor getBackgroundExecutor() {
        return background;
    }
}
