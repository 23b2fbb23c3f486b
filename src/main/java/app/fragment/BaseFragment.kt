/*
 * Gives subclasses a data-bound root view: onCreateView creates binding before either hook runs,
 * so getDataList and initViews can both use it.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

/**
 * Inflates getLayoutId() into [binding], then calls getDataList() and initViews() in that order.
 */
abstract class BaseFragment<VB : ViewDataBinding> : Fragment() {

    lateinit var binding: VB
    var refreshing = false

    fun getDataBinding(): ViewDataBinding = binding

    abstract fun getLayoutId(): Int

    abstract fun getDataList(): ArrayList<*>

    abstract fun initViews()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        // Tying the binding to viewLifecycleOwner rather than the fragment stops LiveData updates
        // once the view is destroyed.
        binding.setLifecycleOwner(viewLifecycleOwner)
        // The returned list is discarded here, so the call matters only for what it does.
        getDataList()
        initViews()
        return binding.root
    }
}
