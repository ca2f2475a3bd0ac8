/*
 * Checks that BlurBitmapProcessor scales a bitmap by the given factor, blurs it and recycles the
 * input. An 80x40 image, black on the left half and white on the right, makes the result easy to
 * check: far from the border the pixels keep their colour and at the border they are mixed.
 */
package com.dravilix.base.imageloader;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * NATIVE graphics mode gives real pixel drawing, which the blur and the getPixel checks below
 * need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurBitmapProcessorTest {

    /** The loaded bitmap comes back scaled and blurred, and the input is recycled. */
    @Test
    public void processScalesAndBlurs() {
        Bitmap source = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 40; y++) {
                source.setPixel(x, y, x < 40 ? Color.BLACK : Color.WHITE);
            }
        }

        Bitmap out = new BlurBitmapProcessor(0.5f, 3).process(source);

        assertTrue(source.isRecycled());
        // A factor of 0.5 turns 80x40 into 40x20.
        assertEquals(40, out.getWidth());
        assertEquals(20, out.getHeight());
        // Column 2 and column 37 are far enough from the border that the blur leaves them pure.
        assertEquals(Color.BLACK, out.getPixel(2, 10));
        assertEquals(Color.WHITE, out.getPixel(37, 10));
        // Column 20 is where the halves meet after scaling, so its red channel must land between
        // black and white.
        int edge = Color.red(out.getPixel(20, 10));
        assertTrue("edge " + edge, edge > 60 && edge < 200);
    }
}
