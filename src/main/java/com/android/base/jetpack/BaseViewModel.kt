/*
 * Base ViewModel that also observes a lifecycle; every callback is empty, so subclasses can
 * override single events, and binding holds an optional data binding for them.
 */
package com.android.base.jetpack

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

/**
 * VM基类
 */
open class BaseViewModel<VDB : ViewDataBinding> : ViewModel(),
    DefaultLifecycleObserver {

    var binding: ViewDataBinding? = null

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onPause(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {}

    override fun onStart(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}

}
