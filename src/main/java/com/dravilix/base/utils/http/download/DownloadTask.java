/*
 * Runs one download of a url to a file path on a new thread, retrying up to the try count and
 * reporting prepare, start, progress and one final success, error or stop to the current listener.
 * startDownload sets the state and starts the thread, download() loops over the attempts, and
 * stopDownload only raises a flag that the progress callback and the loop read. State, stop flag
 * and listener are volatile because the caller's thread and the download thread both touch them.
 */
package com.dravilix.base.utils.http.download;

import android.content.Context;

import com.dravilix.base.utils.Log;

import cn.dorrarel.framework.net.HttpNetConnection;
import cn.dorrarel.framework.net.OnDownloadProgressListener;
import cn.dorrarel.framework.net.exception.NoNetException;
import cn.dorrarel.framework.net.exception.TimeoutException;

/**
 * Downloads one url into one file on its own thread through HttpNetConnection.doDownload, trying
 * up to the try count, and reports to its listener.
 */
public class DownloadTask {
	private static final String TAG = "DownloadTask";

	public static final int STATE_NONE = 0;
	public static final int STATE_PREPARE = 1;
	public static final int STATE_DOWNLOADING = 2;
	public static final int STATE_SUCCESS = 3;
	public static final int STATE_ERROR = 4;
	public static final int STATE_STOP = 5;

	/** error codes: the states of cn.dorrarel.framework.net.OnProgressListener */
	private static final int ERROR_TIME_OUT = 2;
	private static final int ERROR_NO_NET = 3;
	private static final int ERROR = 4;
	private static final int PROGRESS_OK = 1;

	public interface OnDownloadListener {
		void onDownloadPrepare();

		void onDownloadStart();

		void onDownloadProgress(int progress);

		void onDownloadSuccess();

		void onDownloadError(int code);

		void onDownloadStop();
	}

	/** thrown out of doDownload's progress callback to end the transfer */
	private static class StopException extends RuntimeException {
	}

	private final Context mContext;
	private final String mUrl;
	private final String mPath;
	private volatile OnDownloadListener mListener;
	private volatile int mState = STATE_NONE;
	private volatile boolean mStop;
	private int mTryCount = 1;

	public DownloadTask(Context context, String url, String path) {
		mContext = context;
		mUrl = url;
		mPath = path;
	}

	public void setOnDownloadListener(OnDownloadListener listener) {
		mListener = listener;
	}

	public void removeDownloadListener() {
		mListener = null;
	}

	public void setTryDownloadCount(int count) {
		mTryCount = count;
	}

	/**
	 * Starts the download thread; false when it is running already or has no url or path.
	 */
	public synchronized boolean startDownload() {
		// Only PREPARE and DOWNLOADING block a start, so a task that ended in success, error or
		// stop can be started again; synchronized keeps two calls from both passing this check.
		if (mUrl == null || mPath == null || mState == STATE_PREPARE || mState == STATE_DOWNLOADING) {
			return false;
		}
		mStop = false;
		mState = STATE_PREPARE;
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}, TAG).start();
		return true;
	}

	private void download() {
		// The listener is read into a local before each use because removeDownloadListener may set
		// the field to null from another thread at any moment.
		OnDownloadListener listener = mListener;
		if (listener != null) {
			listener.onDownloadPrepare();
		}
		int errorCode = ERROR;
		// A try count of 0 or less still gives one attempt; a stop request ends the loop before
		// the next attempt.
		for (int i = 0; i < Math.max(1, mTryCount) && !mStop; i++) {
			final int[] error = {0};
			final boolean[] finished = {false};
			try {
				new HttpNetConnection(mContext).doDownload(mUrl, mUrl, HttpNetConnection.DEFAULT_ENCODING,
						new OnDownloadProgressListener() {
							private int lastProgress = -1;

							@Override
							public void onDownload(long total, Object tag, long transferred, int state) {
								// A non-OK state is only recorded; the last one seen becomes the
								// code reported if this attempt fails.
								if (state != PROGRESS_OK) {
									error[0] = state;
									return;
								}
								if (mStop) {
									throw new StopException();
								}
								// onDownloadStart fires on the first OK progress; a retry after
								// that does not fire it again because the state stays DOWNLOADING.
								if (mState != STATE_DOWNLOADING) {
									notifyStart();
								}
								// Whole percent, e.g. 512 of 2048 bytes gives 25, and an unknown
								// total of 0 gives 0. Only changes reach the listener, so 25, 25,
								// 26 reports 25 and 26.
								int progress = total > 0 ? (int) (transferred * 100 / total) : 0;
								OnDownloadListener l = mListener;
								if (progress != lastProgress && l != null) {
									lastProgress = progress;
									l.onDownloadProgress(progress);
								}
							}

							@Override
							public void onFinish(String fileName) {
								finished[0] = true;
							}
						}, mPath);
			} catch (StopException e) {
				break;
			} catch (NoNetException e) {
				error[0] = ERROR_NO_NET;
			} catch (TimeoutException e) {
				// A code the callback already recorded wins over the one this exception stands
				// for.
				error[0] = error[0] != 0 ? error[0] : ERROR_TIME_OUT;
			} catch (Exception e) {
				Log.e(TAG, "download " + mUrl + ": " + e.toString());
				error[0] = error[0] != 0 ? error[0] : ERROR;
			}
			// Success needs onFinish in this attempt and no stop request; start is fired here too
			// when no progress came before it.
			if (finished[0] && !mStop) {
				if (mState != STATE_DOWNLOADING) {
					notifyStart();
				}
				mState = STATE_SUCCESS;
				listener = mListener;
				if (listener != null) {
					listener.onDownloadSuccess();
				}
				return;
			}
			errorCode = error[0] != 0 ? error[0] : ERROR;
			Log.v(TAG, "download try " + (i + 1) + " failed: " + errorCode);
		}
		listener = mListener;
		if (mStop) {
			mState = STATE_STOP;
			if (listener != null) {
				listener.onDownloadStop();
			}
		} else {
			mState = STATE_ERROR;
			if (listener != null) {
				listener.onDownloadError(errorCode);
			}
		}
	}

	private void notifyStart() {
		mState = STATE_DOWNLOADING;
		OnDownloadListener listener = mListener;
		if (listener != null) {
			listener.onDownloadStart();
		}
	}

	public int getDownloadState() {
		return mState;
	}

	public void stopDownload() {
		mStop = true;
	}

	public boolean isStopDownload() {
		return mStop;
	}

	public String getDownloadUrl() {
		return mUrl;
	}

	public String getDownloadPath() {
		return mPath;
	}
}
