/*
 * Runs one download synchronously, while pauseDownload from another thread stops the read loop
 * between chunks. Progress is exposed through the volatile size counters. Each transition is
 * written into the target's shared state before the listener hears of it. A paused executor
 * refuses to start again, so resuming needs a new instance.
 */
package com.dravilix.base.utils.downloadmanager.excutor;

import com.dravilix.base.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches target.url into target.path on the calling thread. A file already there is resumed with
 * a Range request; each state change goes to the listener with target.state.
 */
public class DownloadExecutor {
	private static final String TAG = "DownloadExecutor";
	private static final int TIME_OUT = 20000;

	private DownloadExecutorTarget mTarget;
	private IDownloadListener mListener;
	/** cleared by pauseDownload */
	private volatile boolean mIsRun = true;
	/**
	 * Starts from target.fileLength, is then replaced from the response, and is -1 when the server
	 * sends no length.
	 */
	private volatile int mTotalSize;
	/**
	 * Stays -1 until a response has been accepted.
	 */
	private volatile int mCurrentSize = -1;

	public DownloadExecutor(DownloadExecutorTarget target) {
		mTarget = target;
		mTotalSize = target.fileLength;
	}

	public void setDownloadListener(IDownloadListener listener) {
		mListener = listener;
	}

	public void startDownload() {
		if (!mIsRun) {
			return;
		}
		File file = new File(mTarget.path);
		// The bytes already on disk decide whether a Range header is sent; 0 means a fresh
		// download.
		long start = file.exists() ? file.length() : 0;
		HttpURLConnection connection = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			// Reported before connecting, so the listener sees DOWNLOADING even when the
			// connection then fails.
			notifyState(DownloadState.STATE_DOWNLOADING);
			connection = (HttpURLConnection) new URL(mTarget.url).openConnection();
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			if (start > 0) {
				connection.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = connection.getResponseCode();
			Log.v(TAG, "startDownload url: " + mTarget.url + " from: " + start + " code: " + code);
			if (code == 416) {
				// the file on disk is already whole
				mTotalSize = mCurrentSize = (int) start;
				notifyState(DownloadState.STATE_FINISH);
				return;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				notifyState(DownloadState.STATE_ERROR);
				return;
			}
			// A 206 means the range was honoured, so data is appended; a 200 resends the whole
			// file, which is overwritten. With 4000 bytes on disk, a 206 carrying 6000 bytes gives
			// a total of 10000 and a current size of 4000.
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			long current = append ? start : 0;
			int length = connection.getContentLength();
			mTotalSize = length < 0 ? -1 : (int) (current + length);
			mCurrentSize = (int) current;
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			is = connection.getInputStream();
			os = new FileOutputStream(file, append);
			byte[] buffer = new byte[8192];
			int read;
			// The flag is checked before every read, so a pause stops within one chunk and the
			// partial file stays on disk for a later Range request.
			while (mIsRun && (read = is.read(buffer)) != -1) {
				os.write(buffer, 0, read);
				mCurrentSize += read;
			}
			os.flush();
			notifyState(mIsRun ? DownloadState.STATE_FINISH : DownloadState.STATE_PAUSE);
		} catch (IOException e) {
			Log.e(TAG, "startDownload: " + e.toString());
			// An IOException after pauseDownload is reported as a pause rather than an error.
			notifyState(mIsRun ? DownloadState.STATE_ERROR : DownloadState.STATE_PAUSE);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void notifyState(int state) {
		// The state is written before the callback, so the listener and any other reader of
		// target.state see the same value.
		mTarget.state.downloadState = state;
		IDownloadListener listener = mListener;
		if (listener != null) {
			listener.onDownloadStateChanged(mTarget.state);
		}
	}

	public boolean isTaskRun() {
		return mIsRun;
	}

	public void pauseDownload() {
		mIsRun = false;
	}

	public int getTotalDownloadSize() {
		return mTotalSize;
	}

	public int getCurrentDownloadSize() {
		return mCurrentSize;
	}
}
