/*
 * Binds a list screen with a ConstraintLayout root holding a pull-to-refresh layout, an
 * empty-state text and a TabRecycleView, and gives those three views to the base class fields.
 * Construction tags the root with this binding and marks it dirty; executeBindings clears the
 * flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.android.gameinstaller.R;
import com.android.ginstaller.home.TabRecycleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class RefreshAppListBinding extends RefreshListBaseBinding  {

    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1L;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refresh_layout, 1);
        sViewsWithIds.put(R.id.tv_empty_view, 2);
        sViewsWithIds.put(R.id.rv_app_list, 3);
    }

    public RefreshAppListBinding(View view) {
        this(view, ViewDataBinding.mapBindings(view, 4, null, sViewsWithIds));
    }

    private RefreshAppListBinding(View root, Object[] bindings) {
        // Slots are read out of id order, 1 for the refresh layout, 3 for the list and 2 for the
        // empty view, to match the base constructor's parameter order.
        super(null, root, (SmartRefreshLayout)
                bindings[1],
                (TabRecycleView)
                bindings[3],
                (TextView)
                bindings[2]
        );
        final ConstraintLayout mboundView0 = (ConstraintLayout)
                bindings[0];
        mboundView0.setTag(null);
        root.setTag(R.id.dataBinding, this);
        markAllDirty();
    }
    @Override
    public final void executeBindings() {
        // Clears the flags under the same lock that hasPendingBindings reads them with.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
    @Override
    public final boolean hasPendingBindings() {
        // Any nonzero flag reports pending work; after executeBindings stores 0 this returns false
        // until markAllDirty runs again.
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    public final void markAllDirty() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }
}
