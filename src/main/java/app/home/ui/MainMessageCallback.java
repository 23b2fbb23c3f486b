/*
 * Forwards message to the static MainActivity.updatePackageInfo when invoked; mode 0 passes true
 * as the last argument and every other mode passes false.
 */
package app.home.ui;

import com.android.ginstaller.home.MainActivity;

import util.Callback;

public final class MainMessageCallback implements Callback {
  public MainMessageCallback(MainActivity mainActivity, String message, int mode) {
    this.mode = mode;
    this.activity = mainActivity;
    this.message = message;
  }

  public final int mode;
  public final MainActivity activity;
  public final String message;

  @Override
  public final void onCallback() {
    switch (mode) {
      case 0:
        MainActivity.updatePackageInfo(activity, message, true);
        return;
      default:
        MainActivity.updatePackageInfo(activity, message, false);
    }
  }
}
