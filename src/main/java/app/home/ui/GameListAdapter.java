/*
 * Binds a RecyclerView list of games around a single action button whose label, background, colour
 * and icon follow each GameAppBean's download state. convert does the full bind: it sets the name,
 * wires the button and delete icon, and leaves the look to updateDownloadButton. A row refreshed
 * with the "downloadStatus" payload runs only updateDownloadButton and keeps the listeners from
 * its last full bind. Clicks either launch the installed app or queue or drop a task in
 * DownloadTaskManager. The queue and drop paths then call notifyItemChanged so the row is redrawn
 * from the bean.
 */
package app.home.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.component.bean.GameAppBean;
import com.android.component.download.bean.DownloadInfo;
import com.android.gameinstaller.R;
import com.android.ginstaller.ProgressTextView;
import com.android.ginstaller.home.MainViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.download.installer.DownloadTaskManager;
import app.util.AppLauncher;
import kotlin.jvm.internal.Intrinsics;

import status.DownloadStatus;

public final class GameListAdapter extends BaseQuickAdapter<GameAppBean, BaseViewHolder> {
  public final String tag;
  public final FragmentActivity activity;
  /**
   * Decoded once in the constructor and shared by every row that shows the retry label.
   */
  public final Bitmap errorBitmap;
  /**
   * The same list handed to the base adapter; the payload path reads rows from it by adapter
   * position.
   */
  public final ArrayList<GameAppBean> dataListData;
  /**
   * Always -1. It is passed in the colour argument of setTextAndIcon for the installing, retry and
   * fail labels, where other branches pass normalColor or updateColor. As an ARGB colour int, -1
   * is 0xFFFFFFFF, opaque white.
   */
  public final int selectedPosition = -1;
  /**
   * Parsed once from hex strings. updateColor is used for update-flow labels and progress;
   * normalColor is used for download, open, waiting and progress of fresh installs.
   */
  public final int updateColor;
  public final int normalColor;

  public GameListAdapter(
      FragmentActivity activity,
      MainViewModel viewModel,
      ArrayList<GameAppBean> dataListData) {
    // R.layout.item_game is inflated for every row, and the base adapter calls convert for each
    // full bind.
    super(R.layout.item_game, dataListData);
    // Kotlin's check throws a NullPointerException naming the parameter if activity or the list is
    // null.
    Intrinsics.checkNotNullParameter(activity, "activity");
    Intrinsics.checkNotNullParameter(dataListData, "dataListData");
    this.activity = activity;
    this.dataListData = dataListData;
    updateColor = Color.parseColor("#FFFF1F00");
    normalColor = Color.parseColor("#FF722BFF");
    tag = "GameListAdapter";

    Bitmap pausedBitmap =
        (BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon_pause));
    errorBitmap = (BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon_error));
  }

  /**
   * Payload bind. When the first payload is the string "downloadStatus", only the button area is
   * refreshed, so the name and the click listeners set in convert stay as they were. An empty
   * payload list falls back to the full bind, which ends in convert.
   */
  @Override
  public final void onBindViewHolder(BaseViewHolder holder, final int i, List<Object> list) {
    Intrinsics.checkNotNullParameter(list, "payloads");
    // Only the first payload is compared; any others in the list are ignored.
    if (list.size() > 0) {
      if (Intrinsics.areEqual(list.get(0), "downloadStatus")) {
        // 只刷新下载按钮UI
        GameAppBean appBean = dataListData.get(i);
        Intrinsics.checkNotNullExpressionValue(appBean, "dataListData[position]");
        updateDownloadButton(holder, appBean);
        return;
      }
    }
    // We either have an empty list or some random strings we don't know how to handle.
    if (list.isEmpty()) {
      // There is no payload, likely from a notifyItemChanged(position) call.
      // We'll rebind all views in this ViewHolder because we have no idea what changed.

      onBindViewHolder(holder, i);
    } else {
      // Header, load-more, footer and empty views take no payloads.
      switch (holder.getItemViewType()) {
        case HEADER_VIEW:
          break;
        case LOAD_MORE_VIEW:
          break;
        case FOOTER_VIEW:
          break;
        case EMPTY_VIEW:
          break;
        default:
          // Regular item: look up its data at this position.
          getData().get(i);
          break;
      }
    }


  }

  /**
   * Binds a row: the name, the button, and the button's and delete icon's clicks.
   */
  @Override
  protected void convert(BaseViewHolder holder, GameAppBean appBean) {
    holder.setText(R.id.tv_app_name, appBean.getAppName());
    updateDownloadButton(holder, appBean);
    // The button acts on its label: "open" starts the app, any other label hands the task to the
    // queue, which starts, retries or cancels a waiting one.
    holder.getView(R.id.tv_download_progress).setOnClickListener(v -> {
      DownloadInfo info = appBean.getDownloadInfo() != null ? appBean.getDownloadInfo() : appBean.toDownloadInfo();
      // Only the two installed states launch, and these are the states that updateDownloadButton
      // labels "open" when download info exists. Every other status, including retry and fail,
      // goes to enqueueTask.
      if (info.getDownloadStatus() == DownloadStatus.INSTALLED
          || info.getDownloadStatus() == DownloadStatus.INSTALL_SUCCESS) {
        AppLauncher.launch(activity, appBean.getAppPackage(), "");
      } else {
        DownloadTaskManager.instance.enqueueTask(info);
        // getAdapterPosition is read at click time, so the row refreshed is the one the holder
        // shows now, even if rows moved since convert ran.
        notifyItemChanged(holder.getAdapterPosition());
      }
    });
    // The delete icon shows only while waiting: it drops the queued task and resets the row.
    holder.getView(R.id.iv_btn_delete).setOnClickListener(v -> {
      // The icon is visible only in the DOWNLOAD_WAITING branch, which needs non-null download
      // info, so the info passed here is the queued one.
      DownloadTaskManager.instance.discardTask(appBean.getDownloadInfo());
      // Clearing the info sends the next bind into the null branch of updateDownloadButton, which
      // picks download, update or open from the installed package.
      appBean.setDownloadInfo(null);
      notifyItemChanged(holder.getAdapterPosition());
    });
  }

  /**
   * Maps a bean's state to the button's background, label, colour and icon, to the version or size
   * text, and to the delete icon. With no download info it decides from the installed package
   * alone; otherwise it branches on the download status. isUpdate picks red backgrounds and
   * updateColor for update flows over blue ones for fresh installs. Called from convert and from
   * the downloadStatus payload path.
   */
  public final void updateDownloadButton(BaseViewHolder holder, GameAppBean appBean) {
    ProgressTextView tv_download_progress = holder.getView(R.id.tv_download_progress);
    // Set on every call because rows are recycled; nothing in this method hides it.
    tv_download_progress.setVisibility(View.VISIBLE);
    TextView tv_app_msg = holder.getView(R.id.tv_app_msg);
    ImageView iv_btn_delete = holder.getView(R.id.iv_btn_delete);
    // The version text is written first, and only the waiting and start branches overwrite it with
    // the size, so a recycled row never keeps a size from an earlier item.
    tv_app_msg.setText("v" + appBean.getVersionName());
    DownloadInfo downloadInfo = appBean.getDownloadInfo();
    // 刷新下载进度
    if (downloadInfo == null) {
      iv_btn_delete.setVisibility(View.GONE);
      if (appBean.getPackageInfo() == null) {
        // 下载按钮
        tv_download_progress.setBackgroundResource(R.drawable.bg_ret_status_liteblue_r10);
        String downloadString = activity.getString(R.string.download);
        Intrinsics.checkNotNullExpressionValue(downloadString, "activity.getString(R.string.download)");
        tv_download_progress.setTextAndIcon(downloadString, normalColor, null);
      } else {
        // Example: installed versionCode 5 and bean versionCode 7 give update. 7 and 7 give open,
        // unless needUpdateApk() returns true.
        if (appBean.getPackageInfo().versionCode < appBean.getVersionCode()
            || appBean.needUpdateApk()) {
          // 更新
          tv_download_progress.setBackgroundResource(R.drawable.bg_ret_status_litered_r10);
          String updateString = activity.getString(R.string.update);
          Intrinsics.checkNotNullExpressionValue(updateString, "activity.getString(R.string.update)");
          tv_download_progress.setTextAndIcon(updateString, updateColor, null);
        } else {
          // 启动
          tv_download_progress.setBackgroundResource(R.drawable.bg_ret_white_r10);
          String openString = activity.getString(R.string.open);
          Intrinsics.checkNotNullExpressionValue(openString, "activity.getString(R.string.open)");
          tv_download_progress.setTextAndIcon(openString, normalColor, null);
        }
      }
      // Returning here means the status chain below only runs with non-null info.
      return;
    }
    // In the branches that check it, true selects the update styling (red background, updateColor)
    // over the install styling.
    boolean isUpdate = downloadInfo.getUpdate();
    // NOTINSTALLED looks the same as the no-info download button.
    if (downloadInfo.getDownloadStatus() == DownloadStatus.NOTINSTALLED) {
      iv_btn_delete.setVisibility(View.GONE);
      tv_download_progress.setBackgroundResource(R.drawable.bg_ret_status_liteblue_r10);
      String downloadString = activity.getString(R.string.download);
      Intrinsics.checkNotNullExpressionValue(downloadString, "activity.getString(R.string.download)");
      tv_download_progress.setTextAndIcon(downloadString, normalColor, null);

    } else if (downloadInfo.getDownloadStatus() == DownloadStatus.UPDATE) {
      // 更新
      iv_btn_delete.setVisibility(View.GONE);
      tv_download_progress.setBackgroundResource(R.drawable.bg_ret_status_litered_r10);
      String updateString = activity.getString(R.string.update);
      Intrinsics.checkNotNullExpressionValue(updateString, "activity.getString(R.string.update)");
      tv_download_progress.setTextAndIcon(updateString, updateColor, null);
    } else if (downloadInfo.getDownloadStatus() == DownloadStatus.DOWNLOAD_SUCCESS) {
      iv_btn_delete.setVisibility(View.GONE);
      if (isUpdate) {
        tv_download_progress.setBackgroundResource(R.drawable.bg_ret_status_litered_r10);
        String updatingString = activity.getString(R.string.installing);
        Intrinsics.checkNotNullExpressionValue(updatingString, "activity.getString(R.string.installing)");
        tv_download_progress.setTextAndIcon(updatingString, updateColor, null);
      } else {
        tv_download_progress.setBackgroundResource(R.drawable.bg_ret_status_blue_r10);
        String updatingString = activity.getString(R.string.installing);
        Intrinsics.checkNotNullExpressionValue(updatingString, "activity.getString(R.string.installing)");
        tv_download_progress.setTextAndIcon(updatingString, selectedPosition, null);
      }
    } else if (downloadInfo.getDownloadStatus() == DownloadStatus.INSTALLING) {
      iv_btn_delete.setVisibility(View.GONE);
      if (isUpdate) {
        tv_download_progress.setBackgroundResource(R.drawable.bg_ret_status_litered_r10);
        String updatingString = activity.getString(R.string.updating);
        Intrinsics.checkNotNullExpressionValue(updatingString, "activity.getString(R.string.updating)");
        tv_download_progress.setTextAndIcon(updatingString, updateColor, null);
      } else {
        tv_download_progress.setBackgroundResource(R.drawable.bg_ret_status_blue_r10);
        String updatingString = activity.getString(R.string.installing);
        Intrinsics.checkNotNullExpressionValue(updatingString, "activity.getString(R.string.installing)");
        tv_download_progress.setTextAndIcon(updatingString, selectedPosition, null);
      }
    } else if (downloadInfo.getDownloadStatus() == DownloadStatus.DOWNLOAD_WAITING) {
      iv_btn_delete.setVisibility(View.VISIBLE);
      tv_app_msg.setText(appBean.appSizeString());
      if (isUpdate) {
        tv_download_progress.setBackgroundResource(R.drawable.bg_ret_status_litered_r10);
        String updatingString = activity.getString(R.string.update_waiting);
        Intrinsics.checkNotNullExpressionValue(updatingString, "activity.getString(R.string.update_waiting)");
        tv_download_progress.setTextAndIcon(updatingString, updateColor, null);
      } else {
        // 下载等待
        tv_download_progress.setBackgroundResource(R.drawable.bg_ret_status_liteblue_r10);
        String downloadString = activity.getString(R.string.download_waiting);
        Intrinsics.checkNotNullExpressionValue(downloadString, "activity.getString(R.string.download_waiting)");
        tv_download_progress.setTextAndIcon(downloadString, normalColor, null);
      }

    } else if (downloadInfo.getDownloadStatus() == DownloadStatus.DOWNLOAD_START) {
      // 更新等待
      iv_btn_delete.setVisibility(View.GONE);
      tv_app_msg.setText(appBean.appSizeString());
      if (isUpdate) {
        tv_download_progress.setBackgroundResource(R.drawable.bg_ret_status_litered_r10);
        String updatingString = activity.getString(R.string.update_waiting);
        Intrinsics.checkNotNullExpressionValue(updatingString, "activity.getString(R.string.update_waiting)");
        tv_download_progress.setTextAndIcon(updatingString, updateColor, null);
      } else {
        // 下载等待
        tv_download_progress.setBackgroundResource(R.drawable.bg_ret_status_liteblue_r10);
        String downloadString = activity.getString(R.string.download_waiting);
        Intrinsics.checkNotNullExpressionValue(downloadString, "activity.getString(R.string.download_waiting)");
        tv_download_progress.setTextAndIcon(downloadString, normalColor, null);
      }
    } else if (downloadInfo.getDownloadStatus() == DownloadStatus.DOWNLOADING) {
      iv_btn_delete.setVisibility(View.GONE);
      // Progress comes from the same info object as downloadInfo. setProgress draws it in place of
      // a text label, in updateColor for updates and normalColor otherwise.
      int progress = appBean.getDownloadInfo().getProgress();
      tv_download_progress.setBackgroundResource(R.drawable.bg_ret_white_r10);
      if (isUpdate) {
        tv_download_progress.setProgress(progress, updateColor);
      } else {
        tv_download_progress.setProgress(progress, normalColor);
      }
    } else if ((downloadInfo.getDownloadStatus() == DownloadStatus.TASK_PAUSE)
        || (downloadInfo.getDownloadStatus() == DownloadStatus.DOWNLOAD_FAIL)
        || (downloadInfo.getDownloadStatus() == DownloadStatus.INSTALL_FAIL)
        || (downloadInfo.getDownloadStatus()
        == DownloadStatus.SPACE_NOT_ENOUGH_FAIL)) {
      // Paused and failed tasks get the retry label with the error icon, on red for updates and
      // blue otherwise. A click goes to enqueueTask because these are not installed states.
      iv_btn_delete.setVisibility(View.GONE);
      // restart
      tv_download_progress.setBackgroundResource(
          isUpdate ? (R.drawable.bg_ret_status_red_r10) : (R.drawable.bg_ret_status_blue_r10));
      String retryString = activity.getString(R.string.retry);
      Intrinsics.checkNotNullExpressionValue(retryString, "activity.getString(R.string.retry)");
      tv_download_progress.setTextAndIcon(retryString, selectedPosition, errorBitmap);
    } else if ((downloadInfo.getDownloadStatus() == DownloadStatus.VERSION_TOO_LOW)
        || (downloadInfo.getDownloadStatus() == DownloadStatus.GAME_VERSION_TOO_LOW)) {
      // 失败
      iv_btn_delete.setVisibility(View.GONE);
      // Version-too-low states show the fail label with no icon; a click still calls enqueueTask.
      tv_download_progress.setBackgroundResource(R.drawable.bg_ret_status_blue_r10);
      String failString = activity.getString(R.string.fail);
      Intrinsics.checkNotNullExpressionValue(failString, "activity.getString(R.string.fail)");
      tv_download_progress.setTextAndIcon(failString, selectedPosition, null);
    } else if (downloadInfo.getDownloadStatus() == DownloadStatus.INSTALLED
        || (downloadInfo.getDownloadStatus() == DownloadStatus.INSTALL_SUCCESS)) {
      // 启动
      iv_btn_delete.setVisibility(View.GONE);
      // Installed states show open; these are the states the click handler launches instead of
      // queuing.
      tv_download_progress.setBackgroundResource(R.drawable.bg_ret_white_r10);
      String openString = activity.getString(R.string.open);
      Intrinsics.checkNotNullExpressionValue(openString, "activity.getString(R.string.open)");
      tv_download_progress.setTextAndIcon(openString, normalColor, null);
    }
  }


}
