/*
 * Shows an image from a URL, caching it on disk under the MD5 string of the URL inside the given
 * directory. setImageUrl records the latest URL and directory and starts an ImageLoader thread.
 * That thread decodes the cached file if it exists; otherwise it downloads to a ".temp" file,
 * renames it on success and then decodes it. Bitmaps reach the view through mHandler, and every
 * step checks mCurrentUrl so that only the newest request sets the image. If the view has no width
 * yet, mPendingLoad defers the load until onSizeChanged.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dravilix.base.utils.BitmapUtils;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.MD5Util;
import com.dravilix.base.utils.http.download.DownloadTask;
import com.dravilix.base.utils.http.download.DownloadTaskWrap;

import java.io.File;

/**
 * 网络地址的下载图片控件
 */
public class UrlImageView extends ImageView {

	private final String TAG = "UrlImageView";
    private Handler mHandler;
    /**
     * When true, showing a new cached file deletes the previously shown file if the two paths
     * differ.
     */
    private boolean mIsReplaceLocalBmp = true;
    
    /**
     * 上次加载的文件
     */
    private String mLoadFilePath;
    
    /**
     * Volatile because it is written by the caller of setImageUrl and read by loader threads and
     * handler runnables.
     */
    private volatile String mCurrentUrl;
    private volatile String mCurrentDir;
    /**
     * Set by a deferred retry that still found width 0; onSizeChanged consumes it, and nothing
     * else restarts that load.
     */
    private boolean mPendingLoad;
    
    public UrlImageView(Context context) {
        this(context, null);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Bound to the looper of the constructing thread, so every setImageBitmap call and every
        // width retry runs there.
        mHandler = new Handler();
    }
    
    /**
     * 网络图片的名字规则为url地址的md5
     */
    public void setImageUrl(final String url, String downloadDir) {
    	
    	Log.v(TAG, this + " setImageUrl" + " url:" + url + " - downloadDir:" + downloadDir);
    	// A null or empty URL returns before mCurrentUrl changes, so any loader still running for
    	// the old URL can still set its image.
    	if (null == url || "".equals(url)) {
			return;
		}
    	// Each call starts its own thread and no earlier loader is cancelled; a loader only sets
    	// the image if its URL is still the latest one.
    	mCurrentUrl = url;
    	mCurrentDir = downloadDir;
    	new ImageLoader(url, downloadDir).start();
    }
    
    class ImageLoader extends Thread implements DownloadTask.OnDownloadListener{

    	private String url;
    	private String downloadDir;
    	private String downloadFilePath;
    	
		ImageLoader(String downloadedUrl, String downloadDir) {
			this.url = downloadedUrl;
			this.downloadDir = downloadDir;
		}
		
		@Override
		public void run() {
			
			// A null directory leaves the loader doing nothing, even though mCurrentUrl was
			// already updated to this URL.
			if (url != null && downloadDir != null) {
				getUrlImage(url,downloadDir);
			}
		}
    	
		public void getUrlImage(String url,String downloadDir) {
			
			// The whole URL is hashed, so URLs that differ only in their query string get separate
			// cache files.
			downloadFilePath = downloadDir + "/" + MD5Util.getMD5String(url);
			if (new File(downloadFilePath).exists()) {
				Log.v(TAG, UrlImageView.this + " getUrlImage" + " - localFile "+ downloadFilePath + " - url:" + url);
				loadLoaclBitmap(downloadFilePath, getImageWidth());
			} else {
				Log.v(TAG, UrlImageView.this + " getUrlImage" + " - RemoteFile "+ url);
				// Downloading under another name keeps a partial file from passing the exists()
				// check above.
				String tempFile = getTempFileName(downloadFilePath);
				DownloadTaskWrap task = new DownloadTaskWrap(getContext(), url,
						tempFile);
				// The loader handles its own callbacks: success renames the file and decodes it,
				// and an error only removes the temp file.
				task.setOnDownloadListener(this);
				task.startDownload();
			}
		}
		
		/**
		 * 加载本地图片
		 */
		public void loadLoaclBitmap(final String filePath, int imageWidth) {
			
			Log.v(TAG, " loadLoaclBitmap" + " imageWidth:" + imageWidth
					+ " filePath:" + filePath);
			
			// Width is 0 before layout, so an early call decodes nothing and retries once the
			// view has a size.
			if (imageWidth <= 0) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(mCurrentUrl)) {
							return;
						}
						// Decoding happens in a new loader thread rather than inside this handler
						// runnable.
						if (getImageWidth() > 0) {
							new ImageLoader(url, downloadDir).start();
						} else {
							mPendingLoad = true;
						}
					}
				});
				return;
			}
			
			Bitmap bmp = null;
			try {
				bmp = BitmapUtils.getBmpFromFile(filePath, imageWidth, Bitmap.Config.ARGB_8888);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (bmp == null) {
				// A file that cannot be decoded is deleted, so the next request for this URL
				// downloads it again instead of reusing the bad cache.
				if(new File(filePath).exists()){
					 boolean delResult = new File(filePath).delete();
					    Log.v(TAG, "删除错误头像文件: " +delResult);
				}
				Log.v(TAG, UrlImageView.this + " loadLoaclBitmap is null");
				return;
			}
			
			// An outdated loader neither replaces the shown file nor deletes it.
			if (!url.equals(mCurrentUrl)) {
				return;
			}
			// The previous file is kept when the same path is shown again, for example when the
			// same URL is set twice.
			if (mIsReplaceLocalBmp && null != mLoadFilePath && !filePath.equals(mLoadFilePath)) {
				File lstFile = new File(mLoadFilePath);
				if (lstFile.exists()) {
					boolean delResult = lstFile.delete();
					Log.v(TAG, "loadLoaclBitmap 删除替换图片： "+ delResult);
				}
			}
			mLoadFilePath = filePath;
			final Bitmap finalBitmap = bmp;
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// Checked again because setImageUrl may be called between the post and the
					// run.
					if (!url.equals(mCurrentUrl)) {
						return;
					}
					Log.v(TAG, UrlImageView.this + " loadLoaclBitmap" + " set bitmap suc");
					setImageBitmap(finalBitmap);
				}
			});
		}
		
		@Override
		public void onDownloadStart() {

		}

		@Override
		public void onDownloadStop() {
		}

		@Override
		public void onDownloadSuccess() {
			
			// Uses downloadFilePath as set by getUrlImage before the download started.
			String tempFile = getTempFileName(downloadFilePath);
			
			File tempRefile = new File(tempFile);
			Log.v(TAG, UrlImageView.this + " onDownloadSuccess " + downloadFilePath);
			if (tempRefile.exists()) {
				tempRefile.renameTo(new File(downloadFilePath));
			}
			// The width is read again because layout may have finished while the download ran.
			loadLoaclBitmap(downloadFilePath, getImageWidth());
		}

		@Override
		public void onDownloadError(int errorCode) {
			
			Log.v(TAG, "onDownloadError " + errorCode);
			String tempFile = getTempFileName(downloadFilePath);
			File tempRefile = new File(tempFile);
			if (tempRefile.exists()) {
				// No retry follows, so the view keeps whatever image it had before.
				tempRefile.delete();
			}
		}
		
		@Override
		public void onDownloadProgress(int progress) {
		}

		@Override
		public void onDownloadPrepare() {
		}
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	// Clearing the flag before starting the loader means one size change starts at most one
    	// loader.
    	if (w > 0 && mPendingLoad) {
    		mPendingLoad = false;
    		new ImageLoader(mCurrentUrl, mCurrentDir).start();
    	}
    }
    
    public int getImageWidth() {
    	int imageWidth = getWidth();
    	// getWidth includes padding and is 0 until the view has been laid out.
    	return imageWidth;
	}

    public boolean isReplaceLocalBmp() {
    	return mIsReplaceLocalBmp;
	}
    
    public void setIsReplaceLocalBmp(boolean replaceBmp) {
    	mIsReplaceLocalBmp = replaceBmp;
	}
    
    private String getTempFileName(String fileName) {
		if (fileName == null) {
			return null;
		}
		// For example, "/cache/abc" becomes "/cache/abc.temp".
		return (fileName + ".temp");
	}
}
