/*
 * Bridges the refresh layout's two gestures to the fragment's view model; neither loads anything
 * when viewModel is null.
 */
package app.list

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * Pull to refresh reloads the fragment's first page; load more asks for the next one.
 */
class RefreshListener(val fragment: AppListFragment) : OnRefreshListener, OnLoadMoreListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // refreshing is set even when viewModel is null and no reload starts.
        fragment.refreshing = true
        fragment.viewModel?.reload(fragment.labelId)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        fragment.viewModel?.loadList(fragment.labelId)
    }
}
