/*
 * Refreshes one row of MainActivity's game list when invoked. The position is held in a Kotlin
 * IntRef, so it is read at onCallback time, not at construction, and the creator may change it in
 * between.
 */
package app.home.ui;

import com.android.ginstaller.home.MainActivity;

import kotlin.jvm.internal.Ref;

import util.Callback;

/**
 * All three modes do the same thing: pass item.element to the adapter's notifyItemChanged(). The
 * call is skipped while appListAdapter is still null.
 */
public final class MainItemCallback implements Callback {
  public MainItemCallback(MainActivity mainActivity, Ref.IntRef item, int mode) {
    this.mode = mode;
    this.activity = mainActivity;
    this.item = item;
  }

  public final int mode;
  public final MainActivity activity;
  public final Ref.IntRef item;

  @Override
  public final void onCallback() {
    switch (mode) {
      case 0:
        // The adapter is looked up on each call rather than stored, so a callback built before the
        // list exists still reaches an adapter set later.
        GameListAdapter appListAdapter = activity.appListAdapter;
        if (appListAdapter != null) {
          appListAdapter.notifyItemChanged(item.element);
        }
        break;
      case 1:
        GameListAdapter appListAdapter2 = activity.appListAdapter;
        if (appListAdapter2 != null) {
          appListAdapter2.notifyItemChanged(item.element);
        }
        break;

      default:
        GameListAdapter appListAdapter3 = activity.appListAdapter;
        if (appListAdapter3 != null) {
          appListAdapter3.notifyItemChanged(item.element);
        }
    }
  }
}
