package com.dravilix.base.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One pool per type. Set the sizes, keep-alive and thread name, then initThreadPoll creates the
 * executor; until then execute runs nothing.
 */
public class ThreadPoolManager {
    private static final String TAG = "ThreadPoolManager";
    private static final HashMap<Integer, ThreadPoolManager> sManagers = new HashMap<Integer, ThreadPoolManager>();

    private Context mContext;
    private int mMaxPoolSize = Runtime.getRuntime().availableProcessors();
    private int mMinPoolSize = 0;
    private long mKeepAlive = 60000;
    private String mThreadName = TAG;
    private ThreadPoolExecutor mExecutor;

    private ThreadPoolManager() {
    }

    public static synchronized ThreadPoolManager getInstance(int poolType) {
        ThreadPoolManager manager = sManagers.get(poolType);
        if (manager == null) {
            manager = new ThreadPoolManager();
            sManagers.put(poolType, manager);
        }
        return manager;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setMaxPoolSize(int maxPoolSize) {
        mMaxPoolSize = maxPoolSize;
    }

    public void setMinPoolSize(int minPoolSize) {
        mMinPoolSize = minPoolSize;
    }

    public void setKeepAlive(long keepAlive) {
        mKeepAlive = keepAlive;
    }

    public void setThreadName(String threadName) {
        mThreadName = threadName;
    }

    /**
     * Tasks are handed straight to a thread (no queue), so up to max pool size tasks run at once;
     * one more runs on the caller's thread rather than being refused. A pool made before for this
     * manager is kept.
     */
    public synchronized void initThreadPoll(int type) {
        if (mExecutor != null) {
            return;
        }
        final String name = mThreadName;
        ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, name + "-" + mCount.getAndIncrement());
            }
        };
        mExecutor = new ThreadPoolExecutor(mMinPoolSize, mMaxPoolSize, mKeepAlive, TimeUnit.MILLISECONDS,
                new SynchronousQueue<Runnable>(), factory, new ThreadPoolExecutor.CallerRunsPolicy());
        Log.d(TAG, "initThreadPoll type: " + type + " max: " + mMaxPoolSize + " context: " + mContext);
    }

    public void execute(Runnable runnable) {
        ThreadPoolExecutor executor = mExecutor;
        if (executor == null) {
            return;
        }
        executor.execute(runnable);
    }
}
