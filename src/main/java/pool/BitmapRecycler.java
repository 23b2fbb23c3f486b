/*
 * A pool contract: obtain a bitmap of a given size and config, then hand it back.
 */
package pool;

import android.graphics.Bitmap;

/**
 * Hands out bitmaps and takes them back.
 */
public interface BitmapRecycler {
    Bitmap createBitmap(int width, int height, Bitmap.Config config);

    void recycleBitmap(Bitmap bitmap);
}
