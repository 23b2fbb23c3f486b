/*
 * An abstract drawable whose State carries the GifFrameLoader; subclasses implement stopping and
 * releasing.
 */
package app.gif;

import android.graphics.drawable.Drawable;

/**
 * An animated GIF drawable; its state holds the frame loader.
 */
public abstract class GifDrawable extends Drawable {
    /**
     * Holds the frame loader and is null until assigned.
     */
    public State state;

    /** Stops the animation. */
    public abstract void stop();

    /** Frees the frame loader and its frames. */
    public abstract void release();

    public static final class State {
        public GifFrameLoader frameLoader;
    }
}
