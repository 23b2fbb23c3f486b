/*
 * Binds each AppInfo to a reusable row. One AppItemClickListener is attached when a row is
 * inflated, and it finds its item through the tag set on every bind, so a recycled row follows its
 * current data. The button shows progress only while the download is DOWNLOADING; any other
 * status, or no download info, falls back to a label chosen from install state and versions.
 */
package app.list

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DownloadItemBinding
import com.android.component.bean.AppInfo
import com.android.gameinstaller.R
import status.DownloadStatus

/**
 * Rows of search_list_item: name and a button labelled open, update or download, or the download
 * progress. The row's tag is its AppInfo, which AppItemClickListener reads.
 */
class AppListAdapter(val context: Context, val dataList: ArrayList<AppInfo>) :
    RecyclerView.Adapter<AppListAdapter.Holder>() {

    class Holder(val binding: DownloadItemBinding) : RecyclerView.ViewHolder(binding.root)

    private val color = Color.parseColor("#FF722BFF")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding: DownloadItemBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.search_list_item, parent, false)
        binding.root.setOnClickListener(AppItemClickListener())
        return Holder(binding)
    }

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val appInfo = dataList[position]
        holder.itemView.tag = appInfo
        holder.binding.appName.text = appInfo.appName
        val info = appInfo.downloadInfo
        if (info != null && info.downloadStatus == DownloadStatus.DOWNLOADING) {
            holder.binding.downloadProgress.setProgress(info.progress, color)
            // Returning early leaves the label unset, so a row whose download has stopped gets its
            // label on its next bind.
            return
        }
        val label = when {
            // Example: installed version 5 with catalog version 5 gives open, and catalog version
            // 6 gives update; an app that is not installed gives download whatever the versions.
            appInfo.installed && appInfo.appVersionNo <= appInfo.installedVersionNo -> R.string.open
            appInfo.installed -> R.string.update
            else -> R.string.download
        }
        holder.binding.downloadProgress.setTextAndIcon(context.getString(label), color, null)
    }
}
