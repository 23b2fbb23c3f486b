/*
 * Forwards a SmartRefreshLayout's two gestures to MainActivity's view model. The host is held as
 * KeyEvent.Callback and cast to MainActivity in each callback, so any other host type throws
 * ClassCastException on the first gesture.
 */
package app.home.ui;

import android.view.KeyEvent;

import com.android.ginstaller.home.MainActivity;
import com.android.ginstaller.home.MainViewModel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * Both callbacks reload through mainViewModel: onLoadMore passes true and onRefresh passes false.
 */
public final class MainRefreshListener implements OnRefreshListener, OnLoadMoreListener {
  public MainRefreshListener(KeyEvent.Callback activity) {
    this.activity = activity;
  }

  public final KeyEvent.Callback activity;

  @Override
  public final void onLoadMore(RefreshLayout it) {
    MainActivity mainActivity = (MainActivity) this.activity;
    {
      // A null host passes the cast and is rejected here with a NullPointerException.
      Intrinsics.checkNotNullParameter(mainActivity, "this$0");
      Intrinsics.checkNotNullParameter(it, "it");
      MainViewModel mainViewModel = mainActivity.mainViewModel;
      // mainViewModel must be set before the first gesture; otherwise Kotlin's
      // UninitializedPropertyAccessException is thrown and the throw null after it is never
      // reached.
      if (mainViewModel == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mainViewModel");
        throw null;
      }
      mainViewModel.loadData(true);
    }
  }

  @Override
  public final void onRefresh(RefreshLayout it) {
    MainActivity mainActivity = (MainActivity) this.activity;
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
