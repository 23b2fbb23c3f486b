/*
 * Runnable for MainActivity that performs one of three actions chosen by mode. The two message
 * modes build their text from string resources and pass it to ResultConsumer through the same
 * RxJava hop. The default mode replaces the loading dialog before reloading.
 */
package app.home.ui;

import android.util.Log;

import app.util.ResultConsumer;

import com.android.gameinstaller.R;
import com.android.ginstaller.home.MainActivity;
import com.android.ginstaller.home.MainViewModel;

import dialog.LoadingDialog;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;

/**
 * The action depends on mode. Mode 0 sends the "needs update" message and mode 1 sends the contact
 * text, each through ResultConsumer. Any other value reloads the list behind a new loading dialog.
 */
public final class MainTaskRunnable implements Runnable {
  public MainTaskRunnable(MainActivity mainActivity, int mode) {
    this.mode = mode;
    this.activity = mainActivity;
  }

  public final int mode;
  public final MainActivity activity;

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        {
          Intrinsics.checkNotNullParameter(activity, "this$0");
          // The app name and the update notice are joined with no separator.
          final String msg =
              activity.getString(R.string.app_name) + activity.getString(R.string.apkNeedUpdate);
          Intrinsics.checkNotNullParameter(msg, "msg");
          // The emitted empty string only starts the chain. With observeOn(mainThread),
          // ResultConsumer receives it on the UI thread, together with mode 1 and msg.
          Observable.just("")
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ResultConsumer(1, msg));
          return;
        }
      case 1:
        {
          Intrinsics.checkNotNullParameter(activity, "this$0");
          String contactText = activity.getString(R.string.contactCustomer);
          Intrinsics.checkNotNullExpressionValue(contactText, "getString(R.string.contactCustomer)");
          Observable.just("")
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ResultConsumer(1, contactText));
          return;
        }
      default:
        {
          Intrinsics.checkNotNullParameter(activity, "this$0");
          Log.e("TAG", "loadTabAgain: ");
          LoadingDialog dialog = activity.loadingDialog;
          // A dialog left from an earlier run is dismissed first, so repeated reloads don't stack
          // dialogs on screen.
          if (dialog != null) {
            dialog.dismiss();
          }
          LoadingDialog loadingDialog = new LoadingDialog(activity);
          loadingDialog.setContentView(R.layout.loading_dialog);
          loadingDialog.show();
          // Stored so the next run can dismiss it.
          activity.loadingDialog = loadingDialog;
          MainViewModel mainViewModel = activity.mainViewModel;
          // If mainViewModel was never set, this throws UninitializedPropertyAccessException after
          // the new dialog is already showing.
          if (mainViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainViewModel");
            throw null;
          }
          // Passes false; MainRefreshListener.onLoadMore passes true for the same call.
          mainViewModel.loadData(false);
          return;
        }
    }
  }
}
