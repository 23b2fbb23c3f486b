/*
 * One-method contract for obtaining a bitmap of a given size and config.
 */
package bitmap;

import android.graphics.Bitmap;

/**
 * Allocates bitmaps.
 */
public interface BitmapAllocator {
    Bitmap allocateBitmap(int width, int height, Bitmap.Config config);
}
