/*
 * Base for a refreshable list binding that keeps the refresh layout, the list view and the
 * empty-state view in final public fields, so callers reach all three through one object without
 * looking them up by id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.android.ginstaller.home.TabRecycleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class RefreshListBaseBinding extends ViewDataBinding {

    public final SmartRefreshLayout refreshLayout;

    public final TabRecycleView appList;

    public final TextView emptyView;

    public RefreshListBaseBinding(Object _bindingComponent, View _root, SmartRefreshLayout refreshLayout, TabRecycleView appList, TextView emptyView
    ) {
        super(_bindingComponent, _root, 0);
        this.refreshLayout = refreshLayout;
        this.appList = appList;
        this.emptyView = emptyView;
    }
}
