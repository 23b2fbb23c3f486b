package app.home.ui;

import com.android.ginstaller.home.MainActivity;

// Does nothing when run.
public final class NoopRunnable implements Runnable {

  @Override
  public final void run() {
    // Only reads MainActivity.DEFAULT_VALUE and changes no state.
    int ignored = MainActivity.DEFAULT_VALUE;
  }
}
