/*
 * Wraps a non-null Drawable as a resource whose get returns a new copy built from the drawable's
 * constant state when it has one. Sizing, initialising and recycling are left to subclasses.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import app.resource.Initializable;
import app.resource.Resource;

import app.image.option.Preconditions;

/**
 * Drawable资源
 *
 */
public abstract class DrawableHolder implements Resource<Object>, Initializable {

    public final Drawable drawable;

    /**
     * A null drawable throws here, before the field is set.
     */
    public DrawableHolder(Drawable drawable) {
        Preconditions.checkNotNull(drawable);
        this.drawable = drawable;
    }

    @Override
    public final Object get() {
        Drawable.ConstantState constantState = drawable.getConstantState();
        // Without a constant state the held instance itself is returned, so all callers share it.
        Drawable result = constantState != null ? constantState.newDrawable() : drawable;

        return result;
    }
}
