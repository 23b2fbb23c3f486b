/*
 * Search screen with a ViewPager2 that pages over one AppListFragment. onCreate wires the cancel,
 * icon, text-watcher and editor-action listeners to this activity. search pushes a keyword into
 * every fragment and then clears or reloads its list. getViewModels supplies the activity-scoped
 * SearchViewModel to the base class.
 */
package com.android.ginstaller.search

import android.os.Bundle
import android.text.TextUtils
import app.search.SearchEditorActionListener
import app.search.SearchTextWatcher
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import base.BaseActivity
import app.ui.binding.RefreshListBaseBinding
import app.ui.binding.SearchTabBaseBinding
import com.android.base.jetpack.BaseViewModel
import com.android.gameinstaller.R
import app.list.AppListFragment
import app.search.SearchClickListener

class SearchActivity : BaseActivity() {

    /**
     * The adapter returns these same instances, and a fragment's index is its pager position.
     */
    private val fragments = ArrayList<AppListFragment>()

    companion object {
        const val INIT_TAB: Int = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //搜索
        ((mBinding as SearchTabBaseBinding).cancelText).setOnClickListener(SearchClickListener(this,0))
        ((mBinding as SearchTabBaseBinding).searchIcon).setOnClickListener(SearchClickListener(this,1))
        (mBinding as SearchTabBaseBinding).searchInput.addTextChangedListener(SearchTextWatcher(2, this))
        (mBinding as SearchTabBaseBinding).searchInput.setOnEditorActionListener(SearchEditorActionListener(this,1))
        // One tab: a list of all games, filtered by the search keyword.
        fragments.add(AppListFragment())
        // This throws if the layout lacks the pager view.
        val pager = findViewById<ViewPager2>(R.id.vp_app_list)!!
        // The list is filled before the adapter is set, so getItemCount already sees one page.
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = fragments.size
            override fun createFragment(position: Int): Fragment = fragments[position]
        }
        // Passing false jumps to the first page without a scroll animation.
        pager.setCurrentItem(INIT_TAB, false)
    }

    override fun getLayoutId(): Int {
        return R.layout.search_activity_layout
    }

    override fun getViewModels(): java.util.ArrayList<BaseViewModel<*>> {
        val aList = java.util.ArrayList<BaseViewModel<*>>()
        // A provider scoped to this activity returns the same SearchViewModel for as long as the
        // activity's ViewModel store lives.
        val provider = ViewModelProvider(this)
        val searchViewModel = provider.get(SearchViewModel::class.java)
        aList.add(searchViewModel)
        return aList
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The keyword is stored on every fragment, even one not yet added; only added fragments are
     * cleared or reloaded right away.
     */
    fun search(keyword: String) {
        fragments.forEach { fragment ->
            fragment.keyWord = keyword
            if (fragment.isAdded) {
                // An empty keyword clears the shown results instead of sending a request.
                if (TextUtils.isEmpty(keyword)) {
                    fragment.clearResults()
                } else {
                    val viewModel = fragment.viewModel
                    if (viewModel != null) {
                        val id = fragment.labelId
                        val listFragment = viewModel.fragment
                        if (listFragment != null) {
                            // Marks the list as refreshing and turns load-more back on before the
                            // reload, so the new keyword's results can be paged.
                            listFragment.refreshing = true
                            val refreshLayout = (listFragment.getDataBinding() as RefreshListBaseBinding).refreshLayout
                            refreshLayout.setEnableLoadMore(true)
                        }
                        // The reload runs with the fragment's labelId even when listFragment is
                        // null.
                        viewModel.reload(id)
                    }
                }
            }
        }
    }


}
