/*
 * A drawable that keeps an inset rectangle, recomputed from elevation and radius when compat
 * padding is on.
 */
package card;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A card background whose drawn bounds are inset by the shadow padding.
 */
public abstract class RoundedDrawable extends Drawable {
    public float elevation;
    public float radius;
    public boolean useCompatPadding;
    public boolean preventCornerOverlap;
    /** The bounds drawn into, after the padding inset. */
    public final Rect insetBounds = new Rect();

    public void updateBounds(Rect bounds) {
        if (bounds == null) {
            bounds = getBounds();
        }
        // Without compat padding, the inset bounds equal the given bounds.
        insetBounds.set(bounds);
        if (useCompatPadding) {
            float corner = preventCornerOverlap ? (float) ((1.0d - CardShadow.CORNER_FACTOR) * radius) : 0f;
            // Example: elevation 4 and radius 10 with preventCornerOverlap give a corner of about
            // 2.93, so the insets are ceil(6.93)=7 horizontally and ceil(8.93)=9 vertically.
            insetBounds.inset((int) Math.ceil(elevation + corner), (int) Math.ceil(elevation * 1.5f + corner));
        }
    }
}
