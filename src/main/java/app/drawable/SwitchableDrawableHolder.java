/*
 * Holds a drawable and uses kind to choose how each resource method treats it. Kind 0 means a
 * plain drawable and kind 1 a GifDrawable. Other values fall into each method's default branch,
 * and those branches differ between methods. initialize prepares the bitmap that will be drawn
 * first, getSize estimates memory in bytes, getResourceClass reports the class, and recycle stops
 * and releases GIFs.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.gif.GifDrawable;
import app.gif.GifFrameLoader;
import app.gifdecoder.GifFrameDecoder;

/**
 * Drawable对象持有类
 *
 */
public final class SwitchableDrawableHolder extends DrawableHolder{

    public final int kind;

    public SwitchableDrawableHolder(Drawable d, int index) {
        super(d);
        this.kind = index;
    }

    @Override
    public final void initialize() {
        Drawable current = drawable;
        switch (this.kind){
            // Kind 1 requires a GifDrawable; any other drawable makes this cast throw
            // ClassCastException.
            case 1:
                ((GifDrawable)current).state.frameLoader.firstFrame.prepareToDraw();
                return;

            default:
                Bitmap bitmap;
                // Other kinds prepare a BitmapDrawable's bitmap or a GIF's first frame; any other
                // drawable type is left alone.
                if(current instanceof BitmapDrawable){
                    bitmap = ((BitmapDrawable)current).getBitmap();
                } else {
                    if(!(current instanceof GifDrawable)) {
                        return;
                    }
                    bitmap = ((GifDrawable)current).state.frameLoader.firstFrame;
                }
                bitmap.prepareToDraw();
                return;
        }
    }

    @Override
    public final int getSize() {
        int result;
        Drawable current;
        switch (this.kind){
            case 0:
                current = drawable;
                result = current.getIntrinsicWidth();
                // Counts 4 bytes per pixel, so 100×50 gives 20000. The floor of 1 keeps a zero or
                // negative product, such as a width of -1 for no intrinsic size, from being
                // reported.
                return Math.max(1, result * current.getIntrinsicHeight() * 4);

            default:
                GifFrameLoader frameLoader = ((GifDrawable)drawable).state.frameLoader;
                GifFrameDecoder decoder = (GifFrameDecoder) frameLoader.decoder;
                int dataSize = decoder.rawData.limit() + decoder.pixels.length;
                // Adds scratch pixels at 4 bytes each, the raw data limit, the pixel array length
                // and the first frame size. For example, 1000 scratch pixels, a limit of 5000,
                // 1000 pixels and a 4000 frame give 14000.
                return decoder.scratchPixels.length * 4 + dataSize + frameLoader.firstFrameSize;
        }
    }

    @Override
    public final Class<?> getResourceClass() {
        switch (this.kind){
            case 0:
                // Kind 0 reports the drawable's runtime class; every other kind reports
                // GifDrawable without checking the instance.
                Class result = drawable.getClass();
                return result;

            default:
                Class gifClass = GifDrawable.class;
                return gifClass;
        }
    }

    @Override
    public final void recycle() {
        switch (this.kind){
            case 0:
                // Plain drawables need no cleanup. Every other kind casts to GifDrawable, stops
                // the animation and then releases it.
                break;

            default:
                GifDrawable gifDrawable = (GifDrawable)drawable;
                gifDrawable.stop();
                gifDrawable.release();
        }
        return;
    }
}
