/*
 * Sets up data binding in onCreate before wiring the view models. Each view model receives the
 * binding first and is then registered as a lifecycle observer, so its lifecycle callbacks can
 * already use the binding.
 */
package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.base.jetpack.BaseViewModel;

import java.util.ArrayList;

/**
 * Inflates getLayoutId() as the content view and hands the binding to each view model, which then
 * observes this activity's lifecycle.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ViewDataBinding mBinding;

    public ViewDataBinding getBinding() {
        return mBinding;
    }

    public abstract int getLayoutId();

    public abstract ArrayList<BaseViewModel<?>> getViewModels();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, getLayoutId());
        // Lets layout expressions bound to LiveData refresh with this activity's lifecycle.
        mBinding.setLifecycleOwner(this);
        for (BaseViewModel<?> viewModel : getViewModels()) {
            viewModel.setBinding(mBinding);
            getLifecycle().addObserver(viewModel);
        }
    }
}
