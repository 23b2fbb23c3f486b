/*
 * Declares a view model typed on RefreshListBaseBinding, with no members of its own.
 */
package com.android.ginstaller.home

import app.ui.binding.RefreshListBaseBinding
import com.android.base.jetpack.BaseViewModel

class AppListViewModel  : BaseViewModel<RefreshListBaseBinding>()
