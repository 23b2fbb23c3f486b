/*
 * Checks SwitchableDrawableHolder in both modes. With 0 it wraps a BitmapDrawable and hands out a
 * new drawable over the same bitmap on each get. With 1 it returns the GifDrawable itself, counts
 * the decoder's buffers in its size, and stops then releases the GIF when recycled.
 */
package app.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

import app.gif.GifDrawable;
import app.gif.GifFrameLoader;
import app.gifdecoder.GifFrameDecoder;

/** Drawable holders. */
@RunWith(RobolectricTestRunner.class)
public class DrawableHolderTest {

    @Test
    public void bitmapHolderGivesFreshCopiesAndItsSize() {
        // 100 × 50 pixels at 4 bytes each in ARGB_8888 gives the 20000 bytes getSize reports.
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        BitmapDrawable drawable = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
        SwitchableDrawableHolder holder = new SwitchableDrawableHolder(drawable, 0);
        holder.initialize();
        BitmapDrawable first = (BitmapDrawable) holder.get();
        assertNotSame(drawable, first);
        assertNotSame(first, holder.get());
        assertSame(bitmap, first.getBitmap());
        assertEquals(20000, holder.getSize());
        assertSame(BitmapDrawable.class, holder.getResourceClass());
        assertThrows(NullPointerException.class, () -> new SwitchableDrawableHolder(null, 0));
    }

    @Test
    public void gifHolderCountsDecoderBytesAndStopsThenReleasesOnRecycle() {
        StringBuilder calls = new StringBuilder();
        // The overrides record the order in which recycle calls stop and release; the drawing
        // methods are empty because nothing is drawn.
        GifDrawable gif = new GifDrawable() {
            @Override public void stop() { calls.append("stop,"); }
            @Override public void release() { calls.append("release"); }
            @Override public void draw(Canvas canvas) { }
            @Override public void setAlpha(int alpha) { }
            @Override public void setColorFilter(ColorFilter colorFilter) { }
            @Override public int getOpacity() { return PixelFormat.OPAQUE; }
        };
        // The decoder and frame loader get known sizes: raw data 100 bytes, pixels 10 bytes,
        // scratchPixels 5 ints of 4 bytes and a first frame of 7, so getSize should be 137.
        GifFrameDecoder decoder = new GifFrameDecoder();
        decoder.rawData = ByteBuffer.allocate(100);
        decoder.pixels = new byte[10];
        decoder.scratchPixels = new int[5];
        gif.state = new GifDrawable.State();
        gif.state.frameLoader = new GifFrameLoader();
        gif.state.frameLoader.decoder = decoder;
        gif.state.frameLoader.firstFrameSize = 7;
        gif.state.frameLoader.firstFrame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        SwitchableDrawableHolder holder = new SwitchableDrawableHolder(gif, 1);
        holder.initialize();
        assertSame(gif, holder.get());
        assertEquals(100 + 10 + 5 * 4 + 7, holder.getSize());
        assertSame(GifDrawable.class, holder.getResourceClass());
        holder.recycle();
        assertEquals("stop,release", calls.toString());
    }
}
