/*
 * Lets several wrappers that share a download URL and target path share one real download, each
 * getting callbacks through its own listener. Every registered wrapper sits in a static list
 * guarded by LOCK. startDownload starts this wrapper's own DownloadTask only when no other
 * registered wrapper with the same URL and path is already started. The started wrapper forwards
 * each callback to its own listener and then relays it to every other matching wrapper in the
 * list. Success, error and stop end that run and, unless auto-removal is off, unregister the
 * wrapper and drop its listener.
 */
package com.dravilix.base.utils.http.download;

import android.content.Context;

import com.dravilix.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskWrap implements DownloadTask.OnDownloadListener {
	private static final String TAG = "DownloadTaskWrap";
	private DownloadTask mDownloadTask;
	/**
	 * Shared by all instances and guarded by LOCK; a wrapper joins through
	 * setOnDownloadListener or when startDownload really starts it.
	 */
	private static List<DownloadTaskWrap> mDownloadListeners = new ArrayList<DownloadTaskWrap>();
	private static final Object LOCK = new Object();
	private DownloadTask.OnDownloadListener mListener;
	/**
	 * True only while this wrapper's own task was started by startDownload and has not yet ended;
	 * only then are callbacks relayed to matching wrappers, so a wrapper that merely receives
	 * relayed calls does not pass them on again.
	 */
	private boolean mIsStartDownload;
	/**
	 * When true, a success, error or stop callback unregisters this wrapper and clears its
	 * listener.
	 */
	private boolean mIsAutoRemoveListener = true;

	public DownloadTaskWrap(Context context, String downloadUrl, String downloadPath) {
		super();
		mDownloadTask = new DownloadTask(context, downloadUrl, downloadPath);
	}

	
	/**
	 * Registering here, before any download starts, lets this wrapper receive callbacks relayed
	 * from a matching wrapper that does the real download.
	 */
	public void setOnDownloadListener(DownloadTask.OnDownloadListener listener) {
		addCommonDownloadListener();
		mDownloadTask.setOnDownloadListener(this);
		mListener = listener;
	}
	
	private void addCommonDownloadListener() {
		synchronized (LOCK) {
			if (mDownloadListeners.contains(this)) {
				return;
			}
			mDownloadListeners.add(this);
		}
	}
	
	private void removeCommonDownloadListener() {
		synchronized (LOCK) {
			mDownloadListeners.remove(this);
		}
	}
	
	/**
	 * Returns true without starting anything when a started wrapper with the same URL and path
	 * already exists; this wrapper's listener is then fed by that wrapper's relays.
	 */
	public boolean startDownload() {
		mIsStartDownload = false;
		String downloadUrl = getDownloadUrl();
		if (downloadUrl == null) {
			return false;
		}
		// Checking for a running duplicate and setting the flag in one locked block keeps two
		// wrappers from both deciding to start the same file.
		synchronized (LOCK) {
			for (DownloadTaskWrap downloadTaskWrap : mDownloadListeners) {
				if (downloadTaskWrap.mIsStartDownload && hasSameDownloadTask(downloadTaskWrap)) {
					Log.v(TAG, "存在同时下载的相同文件: " + downloadUrl);
					return true;
				}
			}
			addCommonDownloadListener();
			mDownloadTask.setOnDownloadListener(this);
			mIsStartDownload = true;
		}

		// On failure the flag is reset so later startDownload calls for the same URL and path do
		// not defer to a download that never began.
		if (!mDownloadTask.startDownload()) {
			mIsStartDownload = false;
			return false;
		}
		return true;
	}

	public void setTryDownloadCount(int count) {
		mDownloadTask.setTryDownloadCount(count);
	}

	public int getDownloadState() {
		return mDownloadTask.getDownloadState();
	}

	public void stopDownload() {
		mDownloadTask.stopDownload();
	}

	public boolean isStopDownload() {
		return mDownloadTask.isStopDownload();
	}

	public String getDownloadUrl() {
		return mDownloadTask.getDownloadUrl();
	}

	public String getDownloadPath() {
		return mDownloadTask.getDownloadPath();
	}
	
	public boolean isAutoRemoveListener() {
		return mIsAutoRemoveListener;
	}

	public void setIsAutoRemoveListener(boolean isAutoRemoveListener) {
		mIsAutoRemoveListener = isAutoRemoveListener;
	}

	@Override
	public void onDownloadPrepare() {
		if (mListener != null) {
			mListener.onDownloadPrepare();
		}
		// Relays to matching wrappers; mIsStartDownload is false on those, so the relay goes one
		// step only.
		if (mIsStartDownload) {
			String downloadUrl = getDownloadUrl();
			if (downloadUrl == null) {
				return;
			}
			synchronized (LOCK) {
				for (DownloadTaskWrap downloadTaskWrap : mDownloadListeners) {
					if (hasSameDownloadTask(downloadTaskWrap)) {
						downloadTaskWrap.onDownloadPrepare();
					}
				}
			}
		}
	}

	@Override
	public void onDownloadStart() {
		if (mListener != null) {
			mListener.onDownloadStart();
		}
		if (mIsStartDownload) {
			String downloadUrl = getDownloadUrl();
			if (downloadUrl == null) {
				return;
			}
			synchronized (LOCK) {
				for (DownloadTaskWrap downloadTaskWrap : mDownloadListeners) {
					if (hasSameDownloadTask(downloadTaskWrap)) {
						downloadTaskWrap.onDownloadStart();
					}
				}
			}
		}
	}

	@Override
	public void onDownloadProgress(int progress) {
		if (mListener != null) {
			mListener.onDownloadProgress(progress);
		}
		if (mIsStartDownload) {
			String downloadUrl = getDownloadUrl();
			if (downloadUrl == null) {
				return;
			}
			synchronized (LOCK) {
				for (DownloadTaskWrap downloadTaskWrap : mDownloadListeners) {
					if (hasSameDownloadTask(downloadTaskWrap)) {
						downloadTaskWrap.onDownloadProgress(progress);
					}
				}
			}
		}
	}

	@Override
	public void onDownloadSuccess() {
		if (mListener != null) {
			mListener.onDownloadSuccess();
		}
		if (mIsStartDownload) {
			String downloadUrl = getDownloadUrl();
			if (downloadUrl != null) {
				// A snapshot is iterated because each relayed onDownloadSuccess may run
				// autoRemoveListener on another wrapper, removing it from the shared list; looping
				// over the live list would then throw ConcurrentModificationException.
				List<DownloadTaskWrap> downCopy = null;
				synchronized (LOCK) {
					downCopy = new ArrayList<DownloadTaskWrap>();
					downCopy.addAll(mDownloadListeners);
				}
				for (DownloadTaskWrap downloadTaskWrap : downCopy) {
					if (hasSameDownloadTask(downloadTaskWrap)) {
						downloadTaskWrap.onDownloadSuccess();
					}
				}
			}
		}
		autoRemoveListener();
	}

	@Override
	public void onDownloadError(int errorCode) {
		if (mListener != null) {
			mListener.onDownloadError(errorCode);
		}
		if (mIsStartDownload) {
			String downloadUrl = getDownloadUrl();
			if (downloadUrl != null) {
				List<DownloadTaskWrap> downCopy = null;
				synchronized (LOCK) {
					downCopy = new ArrayList<DownloadTaskWrap>();
					downCopy.addAll(mDownloadListeners);
				}
				for (DownloadTaskWrap downloadTaskWrap : downCopy) {
					if (hasSameDownloadTask(downloadTaskWrap)) {
						downloadTaskWrap.onDownloadError(errorCode);
					}
				}
			}
		}
		autoRemoveListener();
	}

	@Override
	public void onDownloadStop() {
		if (mListener != null) {
			mListener.onDownloadStop();
		}
		if (mIsStartDownload) {
			String downloadUrl = getDownloadUrl();
			if (downloadUrl != null) {
				List<DownloadTaskWrap> downCopy = null;
				synchronized (LOCK) {
					downCopy = new ArrayList<DownloadTaskWrap>();
					downCopy.addAll(mDownloadListeners);
				}
				for (DownloadTaskWrap downloadTaskWrap : downCopy) {
					if (hasSameDownloadTask(downloadTaskWrap)) {
						downloadTaskWrap.onDownloadStop();
					}
				}
			}
		}
		autoRemoveListener();
	}
	
	/**
	 * Excludes itself so a wrapper never relays to itself. Wrappers with URL u and path p match
	 * each other; the same URL with a different path does not.
	 */
	private boolean hasSameDownloadTask(DownloadTaskWrap downloadTaskWrap) {
		String downloadUrl = getDownloadUrl();
		String downloadPath = getDownloadPath();
		if (this == downloadTaskWrap) {
			return false;
		}
		if (downloadUrl.equals(downloadTaskWrap.getDownloadUrl())
		&& downloadPath.equals(downloadTaskWrap.getDownloadPath())) {
			return true;
		}
		return false;
	}

	private void autoRemoveListener() {
		// Cleared even when auto-removal is off, so this wrapper stops relaying and a later
		// startDownload can start it again.
		mIsStartDownload = false;
		if (!mIsAutoRemoveListener) {
			return ;
		}	
		removeCommonDownloadListener();
		
		mDownloadTask.removeDownloadListener();
		
		mListener = null;
		
	}
	
	/**
	 * Empties the shared registry; wrappers keep their own listeners and flags.
	 */
	public static void clearStaticRes() {
		synchronized (LOCK) {
			mDownloadListeners.clear();
		}
	}
}
