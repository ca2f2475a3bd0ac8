/*
 * Callback through which each download's state changes reach listeners.
 */
package com.dravilix.base.utils.downloadmanager.excutor;

public interface IDownloadListener {
	void onDownloadStateChanged(DownloadState state);
}
