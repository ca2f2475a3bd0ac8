package com.dravilix.base.utils.downloadmanager.excutor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Pending tasks in order plus the tasks taken to run; take hands out a pending task only while
 * fewer than the max running size are running.
 */
public class TaskQueue<T> {
	private static final int DEFAULT_MAX_RUNNING_SIZE = 3;

	private final LinkedList<T> mPending = new LinkedList<T>();
	private final List<T> mRunning = new ArrayList<T>();
	private int mMaxRunningSize = DEFAULT_MAX_RUNNING_SIZE;
	private final ReentrantLock mLock = new ReentrantLock();
	private final Condition mChanged = mLock.newCondition();

	public boolean contains(T task) {
		mLock.lock();
		try {
			return mPending.contains(task) || mRunning.contains(task);
		} finally {
			mLock.unlock();
		}
	}

	public boolean containsPending(T task) {
		mLock.lock();
		try {
			return mPending.contains(task);
		} finally {
			mLock.unlock();
		}
	}

	public boolean containsRunning(T task) {
		mLock.lock();
		try {
			return mRunning.contains(task);
		} finally {
			mLock.unlock();
		}
	}

	public void offer(T task) {
		mLock.lock();
		try {
			mPending.add(task);
			mChanged.signalAll();
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Puts the task at the head of the pending list, moving it there if it is already pending.
	 */
	public void insertFirst(T task) {
		mLock.lock();
		try {
			mPending.remove(task);
			mPending.addFirst(task);
			mChanged.signalAll();
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Takes the task out of the pending and the running list; true when it was in either.
	 */
	public boolean removeQueue(T task) {
		mLock.lock();
		try {
			boolean pending = mPending.remove(task);
			boolean running = mRunning.remove(task);
			mChanged.signalAll();
			return pending || running;
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Empties both lists and returns the tasks that were running, or null when none were.
	 */
	public List<T> clearTask() {
		mLock.lock();
		try {
			List<T> running = mRunning.isEmpty() ? null : new ArrayList<T>(mRunning);
			mPending.clear();
			mRunning.clear();
			mChanged.signalAll();
			return running;
		} finally {
			mLock.unlock();
		}
	}

	public void removeRunningTask(T task) {
		mLock.lock();
		try {
			mRunning.remove(task);
			mChanged.signalAll();
		} finally {
			mLock.unlock();
		}
	}

	public T getPendingTask(T task) {
		mLock.lock();
		try {
			int index = mPending.indexOf(task);
			return index < 0 ? null : mPending.get(index);
		} finally {
			mLock.unlock();
		}
	}

	public List<T> getPendingQueue() {
		mLock.lock();
		try {
			return new ArrayList<T>(mPending);
		} finally {
			mLock.unlock();
		}
	}

	public List<T> getRunningQueue() {
		mLock.lock();
		try {
			return new ArrayList<T>(mRunning);
		} finally {
			mLock.unlock();
		}
	}

	public int getPendingSize() {
		mLock.lock();
		try {
			return mPending.size();
		} finally {
			mLock.unlock();
		}
	}

	public int getRunningSize() {
		mLock.lock();
		try {
			return mRunning.size();
		} finally {
			mLock.unlock();
		}
	}

	public int getMaxRunningSize() {
		return mMaxRunningSize;
	}

	public void setMaxRunningSize(int size) {
		mLock.lock();
		try {
			mMaxRunningSize = size;
			mChanged.signalAll();
		} finally {
			mLock.unlock();
		}
	}

	public boolean isEmpty() {
		mLock.lock();
		try {
			return mPending.isEmpty() && mRunning.isEmpty();
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Waits until a task is pending and a running slot is free, then moves the first pending task
	 * to the running list and returns it.
	 */
	public T take() throws InterruptedException {
		mLock.lock();
		try {
			while (mPending.isEmpty() || mRunning.size() >= mMaxRunningSize) {
				mChanged.await();
			}
			T task = mPending.removeFirst();
			mRunning.remove(task);
			mRunning.add(task);
			return task;
		} finally {
			mLock.unlock();
		}
	}
}
