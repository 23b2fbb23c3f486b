package app.home.ui;

// Does nothing when run.
public final class NoopRunnable implements Runnable {

  @Override
  public final void run() {
  }
}
