package app.home.ui;

import androidx.recyclerview.widget.i0_2;

import com.android.ginstaller.home.MainActivity;

import util.Callback;

/**
 * All three modes do the same thing: pass item.a to the adapter's e(). The call is skipped while
 * appListAdapter is still null.
 */
public final class MainItemCallback implements Callback {
  public MainItemCallback(MainActivity mainActivity, m6.i_2 intRef, int i) {
    this.mode = i;
    this.activity = mainActivity;
    this.item = intRef;
  }

  public final int mode;
  public final MainActivity activity;
  public final m6.i_2 item;

  @Override
  public final void onCallback() {
    switch (mode) {
      case 0:
        i0_2 appListAdapter = activity.appListAdapter;
        if (appListAdapter != null) {
          appListAdapter.e(item.a);
        }
        break;
      case 1:
        i0_2 appListAdapter2 = activity.appListAdapter;
        if (appListAdapter2 != null) {
          appListAdapter2.e(item.a);
        }
        break;

      default:
        i0_2 appListAdapter3 = activity.appListAdapter;
        if (appListAdapter3 != null) {
          appListAdapter3.e(item.a);
        }
    }
  }
}
