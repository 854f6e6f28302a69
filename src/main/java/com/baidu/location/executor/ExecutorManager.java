/*
 * Keeps one process-wide instance that lazily creates a single-thread executor and a two-thread
 * pool. Its getters are synchronized and replace a shut-down executor with a new one, so callers
 * that ask again after shutdownAll get working executors.
 */
package com.baidu.location.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorManager {

    private ExecutorService singleThreadExecutor;
    private ExecutorService fixedThreadPool;

    /**
     * The instance is built when this holder class is first loaded, on the first getInstance call,
     * and class initialization runs only once.
     */
    private static class InstanceHolder {
        private static ExecutorManager INSTANCE = new ExecutorManager();
    }

    private ExecutorManager() {
    }

    public static ExecutorManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // Recreates the executor if it was never created or has been shut down.
    public synchronized ExecutorService getSingleThreadExecutor() {
        if (singleThreadExecutor == null || singleThreadExecutor.isShutdown()) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        return singleThreadExecutor;
    }

    public synchronized ExecutorService getFixedThreadPool() {
        if (fixedThreadPool == null || fixedThreadPool.isShutdown()) {
            fixedThreadPool = Executors.newFixedThreadPool(2);
        }
        return fixedThreadPool;
    }

    /**
     * Each field is copied to a local first, so the null check and shutdown use the same
     * reference. Queued tasks still run.
     */
    public void shutdownAll() {
        ExecutorService singleThreadExecutor = this.singleThreadExecutor;
        if (singleThreadExecutor != null) {
            singleThreadExecutor.shutdown();
        }
        ExecutorService fixedThreadPool = this.fixedThreadPool;
        if (fixedThreadPool != null) {
            fixedThreadPool.shutdown();
        }
    }
}
