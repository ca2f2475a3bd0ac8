/*
 * Plays a frame animation from drawable resource ids on a transparent SurfaceView placed above
 * other windows. A producer thread decodes each id in order into a queue, and a consumer thread
 * draws each frame once, scaled to the surface size, then recycles it. mPaint doubles as the
 * monitor on which the drawer waits and which the decoder notifies. startAnim only requests
 * playback; the threads start once the surface reports a size, restart on every size change, and
 * stop when the surface is destroyed.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dravilix.base.utils.Log;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 一个绘制帧动画SurfaceView.
 */
public class AnimationSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Unbounded queue between the decoder and the drawer. Bitmaps still left in it are recycled by
     * stopDrawAnim.
     */
    private LinkedBlockingQueue<Bitmap> mBitmaps;
    /**
     * Also serves as the monitor that the draw thread waits on and the read thread notifies after
     * each queued frame.
     */
    private Paint mPaint;
    private int[] mAnimFrameIds;
    /**
     * Set by startAnim to request playback, which lets surfaceChanged start it once a size exists.
     * It is cleared when playback ends or when the surface is destroyed.
     */
    private volatile boolean mStartAnim = false;
    private ReadThread mReadThread;
    private DrawThread mDrawThread;

    /**
     * Written by surfaceChanged and read on the worker threads as the draw bounds.
     */
    private volatile int mWidth;
    private volatile int mHeight;

    private static final String TAG = "AnimationSurfaceView";

    /**
     * Decodes the frame ids in order and queues each one. An interrupt while queuing ends decoding
     * early.
     */
    class ReadThread extends Thread {
        @Override
        public void run() {
            if (mAnimFrameIds != null && mAnimFrameIds.length > 0) {
                Log.d(TAG, "ReadThread mWidth: " + mWidth + " mHeight: " + mHeight);
                for (int id:mAnimFrameIds) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
                    Log.d(TAG, "ReadThread bitmap: " + bitmap);
                    try {
                        mBitmaps.put(bitmap);
                        synchronized (mPaint) {
                            mPaint.notifyAll();
                        }
                    } catch (InterruptedException e) {
                        Log.e(TAG, "ReadThread: " + e.toString());
                        e.printStackTrace();

                        break;
                    }
                }
                Log.d(TAG, "ReadThread finish");
            }
        }
    }

    /**
     * Polls instead of blocking, and handles an empty queue by waiting on mPaint until the read
     * thread wakes it.
     */
    class DrawThread extends Thread {
        private int count = 0;

        @Override
        public void run() {
            if (mAnimFrameIds != null && mAnimFrameIds.length > 0) {
                // Ends after one drawn bitmap per frame id, or on interrupt.
                while (count < mAnimFrameIds.length && !isInterrupted()) {
                    Bitmap bitmap = mBitmaps.poll();
                    if (bitmap != null) {
                        drawCanvas(bitmap);
                        count++;
                    } else {
                        Log.d(TAG, "DrawThread bitmap null");
                        try {
                            // Checked under the lock, so a frame queued since the poll is not missed.
                            synchronized (mPaint) {
                                if (mBitmaps.isEmpty()) {
                                    mPaint.wait();
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Log.e(TAG, "DrawThread: " + e.toString());
                            break;
                        }
                    }
                }
                // A null bitmap only clears the surface, so the last frame does not stay on
                // screen.
                drawCanvas(null);
                mStartAnim = false;
                Log.d(TAG, "DrawThread finish: " + count);
            }
        }
    }

    public AnimationSurfaceView(Context context) {
        this(context, null);
    }

    public AnimationSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Log.d(TAG, "ScreenCleftAnimView create");
        mBitmaps = new LinkedBlockingQueue<Bitmap>();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);

        setZOrderOnTop(true);
        setBackgroundColor(Color.TRANSPARENT);
        SurfaceHolder sfh = getHolder();
        sfh.addCallback(this);
        sfh.setFormat(PixelFormat.TRANSPARENT);
    }

    /**
     * 设置动画帧id.
     * 
     * @param animFrameIds 动画帧id.
     */
    public void setAnimFrameIds(int[] animFrameIds) {
        this.mAnimFrameIds = animFrameIds;
    }

    /**
     * 停止动画.
     */
    public void stopDrawAnim() {
        // Each thread is waited for, so none draws or takes frames once this returns.
        if (mReadThread != null) {
            mReadThread.interrupt();
            join(mReadThread);
            mReadThread = null;
        }
        if (mDrawThread != null) {
            mDrawThread.interrupt();
            join(mDrawThread);
            mDrawThread = null;
        }

        // Frames that were decoded but not drawn are recycled and removed, so the next run starts
        // with an empty queue.
        Iterator<Bitmap> iter = mBitmaps.iterator();
        while(iter.hasNext()) {
            Bitmap bitmap = iter.next();
            bitmap.recycle();
            iter.remove();
        }
    }

    /**
     * If the calling thread is interrupted while it waits, its interrupt status is restored
     * instead of thrown.
     */
    private static void join(Thread thread) {
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 播放动画.
     */
    public void startAnim() {
        // Without a size yet, only the flag is set, and surfaceChanged starts playback later.
        Log.d(TAG, "startAnim mWidth: " + mWidth + " mHeight: " + mHeight);
        if (mAnimFrameIds != null && mAnimFrameIds.length > 0) {
            mStartAnim = true;
            if (mWidth > 0 && mHeight > 0) {
                startDrawAnim();
            }
        }
    }

    private void startDrawAnim() {
        Log.d(TAG, "startDrawAnim");
        // Stopping first means that any restart, e.g. after a size change, replays from the first
        // frame with fresh threads.
        stopDrawAnim();
        if (mAnimFrameIds != null && mAnimFrameIds.length > 0) {
            mReadThread = new ReadThread();
            mReadThread.start();
            mDrawThread = new DrawThread();
            mDrawThread.start();
        }
    }

    private void drawCanvas(Bitmap bitmap) {
        Log.d(TAG, "drawCanvas bitmap: " + bitmap + " getWidth(): " + getWidth() + " getHeight(): " + getHeight());
        SurfaceHolder holder = getHolder();
        // lockCanvas returns null when the surface is not available, and the frame is then
        // skipped.
        Canvas canvas = holder.lockCanvas();

        if (canvas == null) {
            Log.d(TAG, "drawCanvas canvas is null");
            return;
        }
        // CLEAR wipes the previous frame to full transparency, which matches the transparent
        // surface format.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (bitmap != null) {
            // A null source rect scales the whole bitmap to fill the surface.
            Rect bounds = new Rect(0, 0, mWidth, mHeight);
            canvas.drawBitmap(bitmap, null, bounds, mPaint);
        }

        holder.unlockCanvasAndPost(canvas); // 更新屏幕显示内容

        // Each bitmap is drawn only once, so it can be recycled after posting.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Every size change restarts a requested animation from its first frame.
        Log.d(TAG, "surfaceChanged width: " + width + " height: " + height + " mStartAnim: " + mStartAnim);
        mWidth = width;
        mHeight = height;
        if (mWidth > 0 && mHeight > 0 && mStartAnim) {
            startDrawAnim();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        // Clearing the flag keeps a later surfaceChanged from restarting playback until startAnim
        // is called again.
        mStartAnim = false;
        stopDrawAnim();
    }
}
