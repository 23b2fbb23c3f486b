/*
 * Pairs a host with a value chosen by kind: only kind 12 fills second, and every other kind leaves
 * it null until assigned.
 */
package app.util;

import android.graphics.Rect;

import dialog.ErrorDialog;

/**
 * A holder of two values: first is the host, second the held object. Kind 12 holds a new
 * ErrorDialog. setInsets stores the insets given to it.
 */
public final class TwoValueHolder {

    public Object first;
    public Object second;
    public final Rect insets = new Rect();

    public TwoValueHolder(Object host, int kind) {
        first = host;
        if (kind == 12) {
            second = new ErrorDialog();
        }
    }

    public void setInsets(int l, int t, int r, int b) {
        // Copies the values into the existing Rect, so the final field stays the same object.
        insets.set(l, t, r, b);
    }
}
