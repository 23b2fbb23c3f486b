/*
 * Draws TextView text with a fake-bold stroke. A bold level comes from XML attributes at
 * construction or from setBold later, and it is mapped to a stroke width. onDraw applies that
 * width to the view's text paint before the normal drawing runs.
 */
package com.android.base.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.gameinstaller.R;

@SuppressLint("AppCompatCustomView")
public class WSTextView extends TextView {

    /**
     * Stroke width applied on every draw; because it is public, a direct write only shows after
     * the next invalidate.
     */
    public float strokeWidth;

    public WSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 0.0f;
        if (attrs != null) {
            // Index 0 of R.styleable.WSTextView is read as a bold level 1 to 4; a missing attribute
            // or any other value keeps stroke 0.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.WSTextView);
            int bold = typedArray.getInt(0, 0);
            switch (bold) {
                case 1:
                    strokeWidth = 0.9f;
                    break;
                case 2:
                    strokeWidth = 1.5f;
                    break;
                case 3:
                    strokeWidth = 2.0f;
                    break;
                case 4:
                    strokeWidth = 3.0f;
                    break;
            }
            // Releases the TypedArray after its single read, so it must not be touched again.
            typedArray.recycle();
        } else {
            // Without attributes the view falls back to a light bold stroke
            strokeWidth = 0.9f;
        }
    }

    public void setBold(int bold) {
        // Reset first so any level outside 1 to 4, such as 0, turns the stroke off.
        this.strokeWidth = 0.0f;
        if (bold == 1) {
            this.strokeWidth = 0.8f;
        } else if (bold == 2) {
            this.strokeWidth = 1.5f;
        } else if (bold == 3) {
            this.strokeWidth = 2.0f;
        } else if (bold == 4) {
            this.strokeWidth = 3.0f;
        }
        // Requests a redraw so onDraw picks up the new width.
        this.invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Paint paint = this.getPaint();
        paint.setStrokeWidth(strokeWidth);
        // FILL_AND_STROKE thickens glyphs by the stroke width; both are set on each draw because
        // getPaint hands back the view's own paint.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        super.onDraw(canvas);
    }
}
