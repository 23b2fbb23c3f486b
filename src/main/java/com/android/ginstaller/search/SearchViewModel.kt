/*
 * View model for the search screen, created through ViewModelProvider; its only behavior is
 * logging when the lifecycle owner is created.
 */
package com.android.ginstaller.search

import androidx.lifecycle.LifecycleOwner
import app.ui.binding.SearchTabBaseBinding
import com.android.base.jetpack.BaseViewModel
import app.util.Logger

class SearchViewModel : BaseViewModel<SearchTabBaseBinding>() {

    override fun onCreate(owner: LifecycleOwner) {
        Logger.info("ViewModel", "onCreate")
    }
}
