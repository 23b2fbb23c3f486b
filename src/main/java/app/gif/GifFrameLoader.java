/*
 * Plain holder for a first frame bitmap, its size and an untyped decoder.
 */
package app.gif;

import android.graphics.Bitmap;

/**
 * Loads the frames of a GIF; decoder is a GifFrameDecoder.
 */
public class GifFrameLoader {
    public Bitmap firstFrame;
    public Object decoder;
    public int firstFrameSize;
}
