package com.android.ginstaller.search

import androidx.lifecycle.t_2
import app.ui.binding.SearchTabBaseBinding
import com.android.base.jetpack.BaseViewModel
import app.util.Logger

class SearchViewModel : BaseViewModel<SearchTabBaseBinding>() {

    override fun onCreate(owner: t_2) {
        Logger.info("ViewModel", "onCreate")
    }
}
