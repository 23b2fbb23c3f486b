package app.home.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ginstaller.home.MainActivity;

import listener.DownloadListener;
import app.download.installer.DownloadTaskManager;
import util.Callback;

/**
 * Modes 0–2 all call the adapter's notifyDataSetChanged(), and any other mode runs the next download task. The host
 * must be a MainActivity for modes 0–2 and a DownloadTaskManager otherwise, or the cast throws.
 */
public final class MainCallback implements Callback {
  public MainCallback(DownloadListener host, int mode) {
    this.mode = mode;
    this.host = host;
  }

  public final int mode;
  public final DownloadListener host;

  @Override
  public final void onCallback() {
    switch (mode) {
      case 0:
        RecyclerView.Adapter appListAdapter = ((MainActivity) host).appListAdapter;
        // If the adapter is not set yet, the call is skipped.
        if (appListAdapter != null) {
          appListAdapter.notifyDataSetChanged();
        }
        break;
      case 1:
        RecyclerView.Adapter appListAdapter2 = ((MainActivity) host).appListAdapter;
        if (appListAdapter2 != null) {
          appListAdapter2.notifyDataSetChanged();
        }
        break;
      case 2:
        RecyclerView.Adapter appListAdapter3 = ((MainActivity) host).appListAdapter;
        if (appListAdapter3 != null) {
          appListAdapter3.notifyDataSetChanged();
        }
        break;
      default:
          DownloadTaskManager it = (DownloadTaskManager) host;
          it.execNextTask();

    }
  }
}
