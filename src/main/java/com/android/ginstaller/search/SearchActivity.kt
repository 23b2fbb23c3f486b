package com.android.ginstaller.search

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.widget.c3_2
import androidx.appcompat.widget.w2_2
import base.BaseActivity
import app.ui.binding.RefreshListBaseBinding
import app.ui.binding.SearchTabBaseBinding
import com.android.base.jetpack.BaseViewModel
import com.android.gameinstaller.R
import app.list.AppListFragment
import searchui.SearchBinder
import app.search.SearchClickListener
import viewmodel.ViewModelLoader

class SearchActivity : BaseActivity() {

    private var binding: SearchBinder? = null
    private val fragments = ArrayList<AppListFragment>()

    companion object {
        const val INIT_TAB: Int = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //搜索
        ((mBinding as SearchTabBaseBinding).cancelText).setOnClickListener(SearchClickListener(this,0))
        ((mBinding as SearchTabBaseBinding).searchIcon).setOnClickListener(SearchClickListener(this,1))
        (mBinding as SearchTabBaseBinding).evSearch.addTextChangedListener(w2_2(2, this))
        (mBinding as SearchTabBaseBinding).evSearch.setOnEditorActionListener(c3_2(this,1))
    }

    override fun getLayoutId(): Int {
        return R.layout.search_activity_layout
    }

    override fun getViewModels(): java.util.ArrayList<BaseViewModel<*>> {
        val aList = java.util.ArrayList<BaseViewModel<*>>()
        val provider = ViewModelLoader(this)
        val searchViewModel = provider.get(SearchViewModel::class.java)
        aList.add(searchViewModel)
        return aList
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun search(keyword: String) {
        fragments.forEach { fragment ->
            fragment.keyWord = keyword
            if (fragment.isAdded) {
                if (TextUtils.isEmpty(keyword)) {
                    fragment.clearResults()
                } else {
                    val viewModel = fragment.viewModel
                    if (viewModel != null) {
                        val id = fragment.labelId
                        val listFragment = viewModel.fragment
                        if (listFragment != null) {
                            listFragment.refreshing = true
                            val refreshLayout = (listFragment.getDataBinding() as RefreshListBaseBinding).refreshLayout
                            refreshLayout.a0 = true
                            refreshLayout.C = true
                        }
                        viewModel.reload(id)
                    }
                }
            }
        }
    }


}
