package app.home.ui;

import androidx.recyclerview.widget.i0_2;

import com.android.ginstaller.home.MainActivity;

import download.DownloadListener;
import app.download.installer.DownloadTaskManager;
import util.Callback;

/**
 * Modes 0–2 all call the adapter's d(), and any other mode runs the next download task. The host
 * must be a MainActivity for modes 0–2 and a DownloadTaskManager otherwise, or the cast throws.
 */
public final class MainCallback implements Callback {
  public MainCallback(DownloadListener mainActivity, int i) {
    this.mode = i;
    this.host = mainActivity;
  }

  public final int mode;
  public final DownloadListener host;

  @Override
  public final void onCallback() {
    switch (mode) {
      case 0:
        i0_2 appListAdapter = ((MainActivity) host).appListAdapter;
        // If the adapter is not set yet, the call is skipped.
        if (appListAdapter != null) {
          appListAdapter.d();
        }
        break;
      case 1:
        i0_2 appListAdapter2 = ((MainActivity) host).appListAdapter;
        if (appListAdapter2 != null) {
          appListAdapter2.d();
        }
        break;
      case 2:
        i0_2 appListAdapter3 = ((MainActivity) host).appListAdapter;
        if (appListAdapter3 != null) {
          appListAdapter3.d();
        }
        break;
      default:
          DownloadTaskManager it = (DownloadTaskManager) host;
          int ignored = DownloadTaskManager.DEFAULT_STATE;
          it.execNextTask();

    }
  }
}
