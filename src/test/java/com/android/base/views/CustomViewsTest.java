/*
 * Checks three custom views under Robolectric, either by drawing them onto a recording canvas or
 * by replaying touch events against them. Each drawing test lays its view out at 200 by 40 before
 * calling draw. draw renders the view onto a bitmap of that size and returns the canvas shadow,
 * whose recorded round rects and text calls the asserts read. touch sends a single event to a
 * view, so consecutive calls on one view form one gesture. For the touch test, a parent
 * FrameLayout records every intercept request the list sends up to it.
 */
package com.android.base.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.gameinstaller.R;
import com.android.ginstaller.ProgressTextView;
import com.android.ginstaller.home.TabRecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas.TextHistoryEvent;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** ProgressTextView, WSTextView and TabRecycleView, drawn and touched as in the app. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

  /**
   * Robolectric's application instance, shared by every view built in these tests.
   */
  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * Builds a fresh 200 by 40 ARGB bitmap canvas on each call, so the returned history holds only
   * this one draw and index 0 is always the first call made in it.
   */
  private static ShadowLegacyCanvas draw(View view) {
    Canvas canvas = new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888));
    view.draw(canvas);
    return Shadow.extract(canvas);
  }

  @Test
  public void progressTextViewDrawsTheBarAndPercentOrTheIconAndLabel() {
    // An attribute set with no attributes, so the view starts from its defaults.
    ProgressTextView view = new ProgressTextView(context, Robolectric.buildAttributeSet().build());
    view.layout(0, 0, 200, 40);

    // At 50 of 100 on a 200 px wide view, the bar's right edge is 200 * 50 / 100 = 100, and the
    // percent text is centred at x = 100 in the colour that was passed in.
    view.setProgress(50, Color.RED);
    ShadowLegacyCanvas canvas = draw(view);
    assertEquals(1, canvas.getRoundRectPaintHistoryCount());
    assertEquals(100f, canvas.getDrawnRoundRect(0).right, 0.01f);
    TextHistoryEvent text = canvas.getDrawnTextEvent(0);
    assertEquals("50%", text.text);
    assertEquals(100f, text.x, 0.01f);
    assertEquals(Color.RED, text.paint.getColor());

    // clamped to a full bar
    view.setProgress(150, Color.RED);
    // 150 is capped at 100, so the right edge is the full width, 200.
    assertEquals(200f, draw(view).getDrawnRoundRect(0).right, 0.01f);

    // icon mode: no bar; icon, 6 dp gap and label centred together
    view.setTextAndIcon("Retry", Color.WHITE, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
    canvas = draw(view);
    assertEquals(0, canvas.getRoundRectPaintHistoryCount());
    text = canvas.getDrawnTextEvent(0);
    assertEquals("Retry", text.text);
    // At the test's density 6 dp is 6 px, so the label sits half of icon plus gap to the right of
    // centre: 100 + (16 + 6) / 2 = 111.
    assertEquals((200 + 16 + 6) / 2f, text.x, 0.01f);
    assertEquals(Color.WHITE, text.paint.getColor());

    view.setTextAndIcon("Open", Color.BLUE, null);
    // With a null icon there is no offset, and the label is centred at 100.
    assertEquals(100f, draw(view).getDrawnTextEvent(0).x, 0.01f);
  }

  @Test
  public void wsTextViewBoldLevelSetsTheStrokeItDrawsWith() {
    // Index is the wsBold attribute value and each entry is the stroke width it gives. Level 5,
    // past the table, falls back to 0.
    float[] strokes = {0f, 0.9f, 1.5f, 2.0f, 3.0f, 0f};
    for (int level = 0; level < strokes.length; level++) {
      AttributeSet attrs = Robolectric.buildAttributeSet()
          .addAttribute(R.attr.wsBold, String.valueOf(level)).build();
      assertEquals("level " + level, strokes[level], new WSTextView(context, attrs).strokeWidth, 0f);
    }

    // With null attributes the stroke is 0.9, the same as attribute level 1.
    WSTextView view = new WSTextView(context, null);
    assertEquals(0.9f, view.strokeWidth, 0f);
    // setBold uses its own mapping, not the attribute table: level 1 gives 0.8 here instead of
    // 0.9.
    view.setBold(1);
    assertEquals(0.8f, view.strokeWidth, 0f);
    // An out-of-range level such as 9 gives no stroke.
    view.setBold(9);
    assertEquals(0f, view.strokeWidth, 0f);
    view.setBold(4);
    view.setText("Bold");
    view.layout(0, 0, 200, 40);
    // The width is only copied onto the paint during drawing, so the paint is checked after draw.
    draw(view);
    assertEquals(3.0f, view.getPaint().getStrokeWidth(), 0f);
    assertEquals(Paint.Style.FILL_AND_STROKE, view.getPaint().getStyle());
  }

  @Test
  public void tabRecycleViewHandsHorizontalSwipesOver110PxToItsParent() {
    // A one-element array, because the anonymous class can only capture effectively final locals
    // but still needs to write the value.
    final boolean[] disallowed = new boolean[1];
    // Records the last value the list requested, then passes the request on so normal dispatch
    // still runs.
    FrameLayout parent = new FrameLayout(context) {
      @Override
      public void requestDisallowInterceptTouchEvent(boolean disallow) {
        disallowed[0] = disallow;
        super.requestDisallowInterceptTouchEvent(disallow);
      }
    };
    TabRecycleView list = new TabRecycleView(context, null);
    parent.addView(list);

    // Every gesture point is measured from this down point at (0, 0).
    touch(list, MotionEvent.ACTION_DOWN, 0, 0);
    assertTrue(disallowed[0]);
    // A horizontal travel of exactly 110 px still keeps the parent from intercepting.
    touch(list, MotionEvent.ACTION_MOVE, 110, 10);
    assertTrue(disallowed[0]);
    // At 111 px, strictly past 110, the list releases the gesture to its parent.
    touch(list, MotionEvent.ACTION_MOVE, 111, 10);
    assertFalse(disallowed[0]);
    // Moving back to 20 px horizontal travel blocks the parent again, so the check is re-run on
    // every move rather than latched.
    touch(list, MotionEvent.ACTION_MOVE, 20, 60);
    assertTrue(disallowed[0]);
    // Lifting the finger always releases the parent.
    touch(list, MotionEvent.ACTION_UP, 20, 60);
    assertFalse(disallowed[0]);
  }

  private static void touch(View view, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    // Down time and event time are both now, and meta state is 0. The event is recycled after
    // dispatch so the pool can reuse it.
    MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }
}
