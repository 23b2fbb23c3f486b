/*
 * Click handler for MainActivity whose action is fixed by mode. Mode 0 counts taps in the
 * activity's retryCount and reveals the grey text. Any other mode hides that text, sets
 * GrayConfig.mode to 1 and reports a message through ResultConsumer.
 */
package app.home.ui;

import android.view.View;

import app.util.ResultConsumer;

import com.android.ginstaller.home.MainActivity;

import config.GrayConfig;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.ui.binding.SearchBaseBinding;
import kotlin.jvm.internal.Intrinsics;

public final class MainClickListener implements View.OnClickListener {
  public MainClickListener(MainActivity mainActivity, int mode) {
    this.mode = mode;
    this.activity = mainActivity;
  }

  public final int mode;
  public final MainActivity activity;

  @Override
  public final void onClick(View view) {
    switch (mode) {
      case 0:
        {
          Intrinsics.checkNotNullParameter(activity, "this$0");
          // Show the grey text after more than ten clicks
          activity.retryCount++;
          // Greater than 10 means the eleventh tap shows the text; resetting to 0 makes the next
          // reveal take eleven more taps.
          if (activity.retryCount > 10) {
            ((SearchBaseBinding) activity.getBinding()).greyText.setVisibility(View.VISIBLE);
            activity.retryCount = 0;
          }
        }
        break;
      default:
        {
          Intrinsics.checkNotNullParameter(activity, "this$0");
          ((SearchBaseBinding) activity.getBinding()).greyText.setVisibility(View.GONE);
          GrayConfig.mode = 1;
          final String msg = "灰度中";
          // The empty item only starts the chain: it is subscribed on io and observed on the main
          // thread, so ResultConsumer runs on the UI thread.
          Observable.just("")
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ResultConsumer(1, msg));
        }
    }
  }
}
