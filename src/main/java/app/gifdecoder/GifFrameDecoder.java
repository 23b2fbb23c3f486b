/*
 * Plain public buffers with no logic; callers read and fill them directly.
 */
package app.gifdecoder;

import java.nio.ByteBuffer;

/**
 * Buffers of a GIF decoder: the raw data, the frame's index pixels and the ARGB scratch pixels.
 */
public class GifFrameDecoder {
    public ByteBuffer rawData;
    public byte[] pixels;
    public int[] scratchPixels;
}
