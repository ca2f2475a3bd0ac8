package com.dravilix.base.utils.downloadmanager.excutor;

/**
 * One download handed to DownloadExecutorManager: the url is fetched into path. Two targets with
 * the same url and path are the same task.
 */
public class DownloadExecutorTarget {

	public DownloadState state = new DownloadState();

	public DownloadExecutor executor;

	public String url;

	public String path;

	public int fileLength;

	public int downloadLength;

	public DownloadExecutorTarget(String url, String path) {
		this.url = url;
		this.path = path;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DownloadExecutorTarget)) {
			return false;
		}
		DownloadExecutorTarget other = (DownloadExecutorTarget) o;
		return (url == null ? other.url == null : url.equals(other.url))
				&& (path == null ? other.path == null : path.equals(other.path));
	}

	@Override
	public int hashCode() {
		return (url == null ? 0 : url.hashCode()) * 31 + (path == null ? 0 : path.hashCode());
	}
}
