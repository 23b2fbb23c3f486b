package androidx.appcompat.widget;

import android.graphics.Rect;

import dialog.ErrorDialog;

/**
 * A holder of two values: b is the host, c_4 the held object. Kind 12 holds a new ErrorDialog.
 * M stores the insets given to it.
 */
public final class z_2 {

    public Object b;
    public Object c_4;
    public final Rect insets = new Rect();

    public z_2(Object host, int kind) {
        b = host;
        if (kind == 12) {
            c_4 = new ErrorDialog();
        }
    }

    public void M(int l, int t, int r, int b) {
        insets.set(l, t, r, b);
    }
}
