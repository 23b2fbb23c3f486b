package app.home.ui;

import android.view.KeyEvent;

import com.android.ginstaller.home.MainActivity;
import com.android.ginstaller.home.MainViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import kotlin.jvm.internal.Intrinsics;

/**
 * Both callbacks reload through mainViewModel: a passes true and b passes false.
 */
public final class MainRefreshListener implements c5.e_2, c5.d_2 {
  public MainRefreshListener(KeyEvent.Callback activity) {
    this.activity = activity;
  }

  public final KeyEvent.Callback activity;

  @Override
  public final void a(z4.d_2 it) {
    // The stored callback must be a MainActivity, or this cast throws ClassCastException.
    MainActivity mainActivity = (MainActivity) this.activity;
    int ignored = MainActivity.DEFAULT_VALUE;
    {
      Intrinsics.checkNotNullParameter(mainActivity, "this$0");
      Intrinsics.checkNotNullParameter(it, "it");
      MainViewModel mainViewModel = mainActivity.mainViewModel;
      // Calling this before the view model is assigned throws
      // UninitializedPropertyAccessException.
      if (mainViewModel == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mainViewModel");
        throw null;
      }
      mainViewModel.loadData(true);
    }
  }

  @Override
  public final void b(SmartRefreshLayout it) {
    MainActivity mainActivity = (MainActivity) this.activity;
    int ignored = MainActivity.DEFAULT_VALUE;
    {
      Intrinsics.checkNotNullParameter(mainActivity, "this$0");
      Intrinsics.checkNotNullParameter(it, "it");
      final MainViewModel mainViewModel = mainActivity.mainViewModel;
      if (mainViewModel == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mainViewModel");
        throw null;
      }
      mainViewModel.loadData(false);
    }
  }
}
