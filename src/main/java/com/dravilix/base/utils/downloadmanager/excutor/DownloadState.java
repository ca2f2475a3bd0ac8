package com.dravilix.base.utils.downloadmanager.excutor;

/**
 * State of one DownloadExecutorTarget; the same object is handed to IDownloadListener on each
 * change.
 */
public class DownloadState {
	public static final int STATE_NONE = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_FINISH = 3;
	/** 排队中 */
	public static final int STATE_WAIT = 4;
	public static final int STATE_ERROR = 5;

	public boolean isRun;

	public int downloadState = STATE_NONE;
}
