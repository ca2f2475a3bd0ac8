/*
 * Keeps one shared queue of file uploads, keyed by task id, and runs each one as an
 * UploadTaskWorker on a fixed-size thread pool. addTask puts a new worker into waitTask and, while
 * the manager is started, submits an UploadRunnable for it. When a pool thread runs that runnable,
 * it moves the worker from waitTask to workers, and the finally block removes it again. The
 * manager's monitor guards both collections and the pool. stop empties them and shuts the pool
 * down, and setStart resubmits whatever was added while paused.
 */
package com.dravilix.base.utils.upload;

import android.content.Context;
import android.text.TextUtils;

import com.dravilix.base.utils.Log;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class UploadTaskManager {

    private static final String TAG = UploadTaskManager.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * manager.
     */
    private static volatile UploadTaskManager instance;
    /**
     * Read only when submit creates a pool, so a new size takes effect after the current pool is
     * shut down by stop.
     */
    private static int poolSize = 1;

    private ThreadPoolExecutor pool;
    private Context context;
    private UploadConfig uploadConfig;

    /**
     * When true, addTask submits at once; when false, tasks only collect in waitTask until
     * setStart.
     */
    private volatile boolean start = true;

    /**
     * Tasks accepted but not yet picked up by a pool thread; insertion order lets setStart submit
     * them in the order they were added.
     */
    private Map<String, UploadTaskWorker> waitTask;
    /**
     * Workers whose work() is currently executing on a pool thread.
     */
    private Set<UploadTaskWorker> workers;

    private UploadTaskManager(Context context) {
        waitTask = new LinkedHashMap<String, UploadTaskWorker>();
        workers = new LinkedHashSet<>();
        this.context = context;
    }

    /**
     * Only the context from the call that creates the instance is kept; later contexts are ignored
     * until release.
     */
    public static UploadTaskManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UploadTaskManager.class) {
                if (instance == null) {
                    instance = new UploadTaskManager(context);
                }
            }
        }
        return instance;
    }

    public static void setPoolSize(int size) {
        poolSize = size;
    }

    public void setUploadConfig(UploadConfig config) {
        this.uploadConfig = config;
    }

    public void addTask(UploadTaskBean uploadTaskBean, UploadTaskListener listener) {

        if (uploadTaskBean == null || TextUtils.isEmpty(uploadTaskBean.taskId)) {
            return;
        }
        synchronized (UploadTaskManager.this) {
            // A duplicate id, whether waiting or running, is dropped without calling the listener.
            if (waitTask.containsKey(uploadTaskBean.taskId)) {
                Log.i(TAG, "task is waitting.");
                return;
            }
            for (UploadTaskWorker uploadTask : workers) {
                if (uploadTaskBean.taskId.equals(uploadTask.getUploadTaskBean().taskId)) {
                    Log.i(TAG, "task is running.");
                    return;
                }
            }
            // 排队
            UploadTaskWorker uploadTaskWorker = new UploadTaskWorker(context, uploadTaskBean, listener, uploadConfig);
            if (listener != null) {
                listener.onWait(uploadTaskBean.taskId);
            }
            // The worker is stored before submit; the lock is held, so the runnable cannot reach
            // its own waitTask.remove until this block exits.
            waitTask.put(uploadTaskBean.taskId, uploadTaskWorker);

            UploadRunnable uploadRunnable = null;
            // 开启就马上执行任务
            if (start) {
                uploadRunnable = new UploadRunnable(uploadTaskBean.taskId, uploadTaskWorker);
            }

            if (uploadRunnable != null) {
                submit(uploadRunnable);
            }

            Log.i(TAG, "wait task size = " + waitTask.size() + ",start = " + start);
        }
    }

    public synchronized boolean containsTask(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return false;
        }
        boolean bContains = waitTask.containsKey(taskId);
        if (!bContains) {
            for (UploadTaskWorker uploadTask : workers) {
                if (uploadTask.getUploadTaskBean() != null && uploadTask.getUploadTaskBean().taskId != null && uploadTask.getUploadTaskBean().taskId.equals(taskId)) {
                    bContains = true;
                    break;
                }
            }
        }

        return bContains;
    }

    public void removeTask(String taskId, boolean keepTaskListener) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        synchronized (this) {
            // A waiting task's runnable may still sit in the pool queue; once stopped, its work()
            // returns at the running check. keepTaskListener matters only for running tasks.
            UploadTaskWorker worker = waitTask.remove(taskId);
            // 未被调度的任务从等待队列删除并停止，否则停止正在运行的任务
            if (worker != null) {
                worker.stop();
            } else {
                for (UploadTaskWorker uploadTask : workers) {
                    if (taskId.equals(uploadTask.getUploadTaskBean().taskId)) {
                        if (!keepTaskListener) {
                            uploadTask.removeListener();
                        }
                        uploadTask.stop();
                        // The break is needed because removing during the for-each would throw
                        // ConcurrentModificationException on the next iteration.
                        workers.remove(uploadTask);
                        break;
                    }
                }
            }
        }
    }

    public void stop() {

        synchronized (this) {
            start = false;
            // 停止正在上传的任务
            for (UploadTaskWorker uploadTask : workers) {
                uploadTask.stop();
            }
            // 清空缓存
            workers.clear();
            waitTask.clear();
            // 停止线程池
            if (pool != null) {
                // Dropping queued runnables means waiting tasks never start; shutdown lets running
                // threads finish their current work.
                pool.getQueue().clear();
                pool.shutdown();
                pool = null;
            }
        }
    }

    public void release() {
        stop();
        // The next getInstance call builds a fresh manager, possibly with a different context.
        instance = null;
    }

    /**
     * 加入队列即开始上传
     */
    public void setStart() {
        synchronized (this) {
            if (!start) {
                // 提交暂停期间加入的等待任务
                for (Map.Entry<String, UploadTaskWorker> entry : waitTask.entrySet()) {
                    submit(new UploadRunnable(entry.getKey(), entry.getValue()));
                }
            }
            start = true;
        }
    }

    /**
     * Runs the task on the pool, making a new pool when there is none or it was shut down. Callers
     * hold the manager's lock.
     */
    private void submit(UploadRunnable uploadRunnable) {
        if (pool == null || pool.isShutdown()) {
            Log.i(TAG, "new pool.");
            pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(poolSize);
        }
        pool.execute(uploadRunnable);
    }

    /**
     * 读取是否是开始模式
     */
    public boolean isStart() {
        return start;
    }

    /**
     * Values are milliseconds, passed to the socket calls; a zero or negative value keeps the
     * worker's 10000 ms default.
     */
    public static class UploadConfig {
        private int readTimeout;
        private int writeTimeout;
        private int connectTimeout;

        public UploadConfig(int readTimeout, int writeTimeout, int connectTimeout) {
            this.readTimeout = readTimeout;
            this.writeTimeout = writeTimeout;
            this.connectTimeout = connectTimeout;
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }


        public int getReadTimeout() {
            return readTimeout;
        }


        public int getWriteTimeout() {
            return writeTimeout;
        }

    }

    public interface Worker {
        public void work();

        public void stop();
    }

    public final class UploadRunnable implements Runnable {
        private UploadTaskWorker worker;
        private String taskId;

        public UploadRunnable(String taskId, UploadTaskWorker worker) {
            this.taskId = taskId;
            this.worker = worker;
        }

        @Override
        public void run() {
            try {
                Log.i(TAG, "start work taskId : " + taskId);
                // The move happens under one lock, so containsTask and removeTask find the task in
                // exactly one of the two collections.
                synchronized (UploadTaskManager.this) {
                    waitTask.remove(taskId);
                    workers.add(worker);
                }
                worker.work();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                synchronized (UploadTaskManager.this) {
                    workers.remove(worker);
                }
            }
        }
    }
}
