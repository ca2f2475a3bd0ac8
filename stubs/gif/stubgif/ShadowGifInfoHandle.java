// A Robolectric shadow of android-gif-drawable's native boundary, pl.droidsonroids.gif.GifInfoHandle, whose decoder is
// native code built for Android: it loads no library, opens a GIF by reading the size in its header, and draws no frames.
package stubgif;

import android.content.res.AssetFileDescriptor;

import java.io.DataInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Registered in src/test/resources/robolectric.properties; the native calls not here answer Robolectric's defaults. */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    private int width;
    private int height;

    /** The native library is not loaded. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** A resource's GIF (GifDrawable(Resources, int)): its logical screen size, bytes 6 to 9 of the header. */
    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        byte[] head = new byte[10];
        try (DataInputStream in = new DataInputStream(afd.createInputStream())) {
            in.readFully(head);
        }
        width = (head[6] & 0xff) | (head[7] & 0xff) << 8;
        height = (head[8] & 0xff) | (head[9] & 0xff) << 8;
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }
}
