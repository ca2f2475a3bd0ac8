/*
 * Queues download targets, runs each one on a dedicated thread pool, and forwards every executor's
 * state changes to the registered listeners. runTask and runTaskPriority put a target into a
 * TaskQueue and lazily start one DownloaderThread. That thread takes targets from the queue and
 * hands each to the pool, where a new DownloadExecutor runs it and the target is then removed from
 * the queue's running set. The pause methods take targets out of the queue and pause their
 * executors. The listener list is shared across threads and guarded by listenerLock.
 */
package com.dravilix.base.utils.downloadmanager.excutor;

import android.content.Context;

import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadExecutorManager {

	/**
	 * Every executor gets this single instance, so each per-task state change reaches all
	 * listeners registered on the manager.
	 */
	private IDownloadListener taskDownloadListener = new DownloadListener();
	class DownloadListener implements IDownloadListener{

		@Override
		public void onDownloadStateChanged(DownloadState state) {
			notifyDownloadListener(state);
		}
		
	}
	
	private List<IDownloadListener> downloadListeners = new ArrayList<IDownloadListener>();
	/**
	 * Guards downloadListeners: mutators hold it, and readers copy the list under it instead of
	 * iterating the shared list.
	 */
	private ReentrantLock listenerLock = new ReentrantLock();
	
	private static final String TAG = "DownloadExecutorManager";
	private TaskQueue<DownloadExecutorTarget> queue;
	/**
	 * Only start sets this, and nothing in this class clears it, so the dispatcher loop keeps
	 * running once started.
	 */
	private boolean mIsRun = false;
	
	/** 线程池的类型 */
	public static final int THREAD_POOL_TYPE = -999;
	public static final String THREAD_NAME = "Downloader";
	public static final int MIN_POOL_SIZE = 0;
	public static final int MAX_POOL_SIZE = 10;
	public static final int KEEP_ALIVE = 60000;
	private ThreadPoolManager threadPoolManager;
	
	/**
	 * The pool is bound to the context first, then its sizes, keep-alive and thread name are set,
	 * and only then is initThreadPoll called to build it.
	 */
	public DownloadExecutorManager(Context context){
		queue = new TaskQueue<DownloadExecutorTarget>();
		threadPoolManager = ThreadPoolManager.getInstance(THREAD_POOL_TYPE);
		threadPoolManager.init(context);
		threadPoolManager.setMaxPoolSize(MAX_POOL_SIZE);
		threadPoolManager.setMinPoolSize(MIN_POOL_SIZE);
		threadPoolManager.setKeepAlive(KEEP_ALIVE);
		threadPoolManager.setThreadName(THREAD_NAME);
		threadPoolManager.initThreadPoll(THREAD_POOL_TYPE);
	}
	
	/**
	 * Because the method is synchronized and checks mIsRun, concurrent callers start at most one
	 * DownloaderThread per manager.
	 */
	public synchronized void start(){
		if(mIsRun)
			return;
		mIsRun = true;
		DownloaderThread downloaderThread = new DownloaderThread();
		downloaderThread.start();
	}
	
	/**
	 * Returns true only when the target was not already queued, but the target is marked to run
	 * and the dispatcher is started in both cases.
	 */
	public boolean runTask(DownloadExecutorTarget target){
		boolean result = false;
		target.state.isRun = true;
		if(!queue.contains(target)){
			result = true;
			target.state.downloadState = 4;
			queue.offer(target);
		}
		this.start();
		return result;
	}
	
	/**
	 * 立即执行下载任务
	 */
	public boolean runTaskPriority(DownloadExecutorTarget target) {
		// A pending target jumps to the head via insertFirst. A target in the running set whose
		// executor is missing or idle is offered again at the tail, and an unknown target is
		// offered at the tail. The method returns false only when the target's executor is
		// actively running.
		boolean result = false;
		if (queue.containsPending(target)) {
			target.state.isRun = true;
			target.state.downloadState = 4;
			queue.insertFirst(target);
			result = true;
			Log.v(TAG, "runTaskPriority 插队");
		} else if (queue.containsRunning(target)) {
			DownloadExecutor executor = target.executor;
			if(executor != null && executor.isTaskRun()){
				result = false;
				Log.v(TAG, "runTaskPriority 正在运行中，忽视");
			} else {
				target.state.isRun = true;
				target.state.downloadState = 4;
				queue.offer(target);
				result = true;
				Log.v(TAG, "runTaskPriority 再次排入队列");
			}
		} else {
			target.state.isRun = true;
			target.state.downloadState = 4;
			queue.offer(target);
			result = true;
			Log.v(TAG, "runTaskPriority 添加");
		}
		target.state.isRun = true;
		this.start();
		return result;
	}
	
	/**
	 * isRun is cleared before the executor pauses. The result reports only whether the queue
	 * removal succeeded, not whether anything was paused.
	 */
	public boolean pauseTask(DownloadExecutorTarget target) {
		if (target == null) {
			return false;
		}
		boolean result = false;
		target.state.isRun = false;
		result = queue.removeQueue(target);
		if (target.executor != null) {
			target.executor.pauseDownload();
		}
		return result;
	}
	
	public boolean pauseAllTask() {
		// A null result from clearTask makes this return false. Otherwise each returned target is
		// marked stopped, and its executor, if one was created, is paused.
		List<DownloadExecutorTarget> runningTargets = queue.clearTask();
		if (runningTargets == null) {
			return false;
		}

		for (DownloadExecutorTarget target : runningTargets) {
			target.state.isRun = false;
			if (target.executor != null) {
				target.executor.pauseDownload();
				Log.v(TAG, "pauseAllTask url:" + target.url);
			}
		}
		return true;
	}
	
	/**
	 * 刷新下载状态
	 */
	public void refreshDownloadTarget(DownloadExecutorTarget target) {
		if (target == null) {
			return;
		}

		DownloadExecutor executor = target.executor;
		if (executor == null) {
			return;
		}

		// A current size of -1 leaves downloadLength at its previous value. For example, 500 stays
		// 500 rather than becoming -1.
		target.fileLength = executor.getTotalDownloadSize();
		int downloadSize = executor.getCurrentDownloadSize();
		if (downloadSize != -1) {
			target.downloadLength = downloadSize;
		}
	}
	
	/**
	 * Runs on the pool thread after startDownload returns, removing the target from the queue's
	 * running set.
	 */
	private void finishDownloadTask(DownloadExecutorTarget target) {
		queue.removeRunningTask(target);
	}
	
	public boolean constainsPendingTask(DownloadExecutorTarget target) {
		if (target == null) {
			return false;
		}
		return (DownloadExecutorTarget) queue.getPendingTask(target) != null;
	}

	public List<DownloadExecutorTarget> getPending() {
		return queue.getPendingQueue();
	}
	
	public List<DownloadExecutorTarget> getDownloading() {
		return queue.getRunningQueue();
	}

	public int getPendingTaskCount() {
		return queue.getPendingSize();
	}
	
	public int getRunningTaskCount() {
		return queue.getRunningSize();
	}

	public int getMaxRunningSize() {
		return queue.getMaxRunningSize();
	}

	public boolean hashDownloadTask() {
			return !queue.isEmpty();
	}
	
	public void setMaxRunningSize(int size){
		queue.setMaxRunningSize(size);
	}
	
	/**
	 * A listener already in the list, by equals, is not added twice, and the method then returns
	 * false.
	 */
	public boolean addDownloadListener(IDownloadListener listener){
		if(listener == null)
			return false;
		boolean result = false;
		listenerLock.lock();
		try{
			if(!downloadListeners.contains(listener)){
				downloadListeners.add(listener);
				result = true;
			}
		} finally{
			listenerLock.unlock();
		}
		return result;
	}
	
	public boolean removeDownloadListener(IDownloadListener listener){
		if(listener == null)
			return false;
		boolean result = false;
		listenerLock.lock();
		try{
			result = downloadListeners.remove(listener);
		} finally{
			listenerLock.unlock();
		}
		return result;
	}
	
	public void clearDownloadListener(){
		listenerLock.lock();
		try{
			downloadListeners.clear();
		} finally{
			listenerLock.unlock();
		}
	}
	
	/**
	 * Iterates over a snapshot, so callbacks run without holding listenerLock and may add or
	 * remove listeners without disturbing this loop.
	 */
	public void notifyDownloadListener(DownloadState downloadState){
		for(IDownloadListener iDownloadListener : getDownloadListeners()){
			iDownloadListener.onDownloadStateChanged(downloadState);
		}
	}
	
	public List<IDownloadListener> getDownloadListeners(){
		List<IDownloadListener> list = new ArrayList<IDownloadListener>();
		listenerLock.lock();
		try{
			list.addAll(downloadListeners);
		} finally{
			listenerLock.unlock();
		}
		return list;
	}
	
	class DownloaderThread extends Thread {
		@Override
		public void run() {
			// A null from getTask, which happens when take is interrupted, just sends the loop
			// back to take again.
			while(mIsRun){
	            DownloadExecutorTarget target = getTask();
	            if (target == null) {
	                continue;
	            }
	            Log.v(TAG, "DownloaderThread 开始下载任务");
	            download(target);
			}
		}

		public DownloadExecutorTarget getTask() {
			DownloadExecutorTarget target = null;
	        try {
	            target = (DownloadExecutorTarget)queue.take();
	        } catch(InterruptedException e) {
	            e.printStackTrace();
	        }

	        return target;
		}
		
		/**
		 * Handing work to the pool lets the dispatcher go straight back to taking the next target.
		 * Code after startDownload treats its return as the end of that task.
		 */
		private void download(final DownloadExecutorTarget target) {
			threadPoolManager.execute(new Runnable() {

				@Override
				public void run() {
					// A fresh executor is created on each dispatch and stored on the target, so
					// pauseTask and refreshDownloadTarget can reach it.
					DownloadExecutor executor = new DownloadExecutor(target);
					target.executor = executor;
					executor.setDownloadListener(taskDownloadListener);
					executor.startDownload();

					finishDownloadTask(target);

					// Final sizes are copied and isRun cleared only if the executor still reports
					// the task as running.
					if (executor.isTaskRun()) {
						refreshDownloadTarget(target);
						target.state.isRun = false;
					}
				}
				
			});
		}
	}
}
