/*
 * Turns an add-task message (what 200) into MainViewModel state and a reload by copying the task
 * id, app version id, URL and game package from the message bundle. It returns false for every
 * message, so the Handler's own handleMessage still runs.
 */
package app.home.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.ginstaller.home.MainViewModel;

import kotlin.jvm.internal.Intrinsics;
import app.util.Logger;

public final class ViewModelMessageHandler implements Handler.Callback {
  public ViewModelMessageHandler(MainViewModel mainViewModel) {
    this.viewModel = mainViewModel;
  }

  public final MainViewModel viewModel;

  @Override
  public final boolean handleMessage(Message it) {
    MainViewModel mainViewModel = viewModel;
    Intrinsics.checkNotNullParameter(mainViewModel, "this$0");
    // A new download task was added
    if (it.what == 200) {
      String logTag = Logger.logPrefix;
      Logger.info(mainViewModel.tag, "ADD_TASK_MSG"); // 添加日志
      Bundle data = it.getData();
      Intrinsics.checkNotNullExpressionValue(data, "msg.data");

      // -1 and "" are the defaults for missing keys and mean no value, so absent fields leave the
      // view model's old values.
      long taskId = data.getLong("taskId", -1L);
      String gamePkg = data.getString("gamePkg", "");
      String completeUrl = data.getString("completeUrl", "");
      long appVersionId = data.getLong("appVersionId", -1L);

      // A task id is kept only together with a URL: taskId 42 with an empty completeUrl leaves the
      // old taskId.
      if (taskId != -1L
          && !TextUtils.isEmpty(completeUrl)
      ) {
        mainViewModel.taskId = taskId;
      }

      if (appVersionId != -1L
      ) {
        mainViewModel.appVersionId = appVersionId;
      }

      if (!TextUtils.isEmpty(completeUrl)
      ) {
        mainViewModel.completeUrl = completeUrl;
      }
      mainViewModel.autoInstalled = false;

      if (!TextUtils.isEmpty(gamePkg)) {
        Intrinsics.checkNotNullExpressionValue(gamePkg, "gamePkg");
        mainViewModel.keyword = gamePkg;
      }
      mainViewModel.loadData(false);
    }
    return false;
  }
}
