/*
 * Image-loader processing step that replaces each loaded bitmap with a blurred one built by
 * BitmapUtils.blurBitmap, using the scale and mRadio given at construction.
 */
package com.dravilix.base.imageloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.dravilix.base.utils.BitmapUtils;
import com.dravilix.base.utils.Log;

public class BlurBitmapProcessor implements BitmapProcessor {
    private static final String TAG = "BlurBitmapProcessor";

    private float mScale;
    private int mRadio;

    public BlurBitmapProcessor(float scale, int radio) {
        mScale = scale;
        mRadio = radio;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        Log.d(TAG, "process bitmap: " + bitmap + " mScale: " + mScale + " mRadio: " + mRadio);
        Bitmap out = BitmapUtils.blurBitmap(bitmap, mScale, mRadio);
        // The input is recycled after blurring, so it cannot be drawn afterwards; a null input
        // skips recycling.
        if (bitmap != null) {
            bitmap.recycle();
        }

        return out;
    }
}
