/*
 * Binds a search page with tabs: a ConstraintLayout root holding a search box, an icon, a cancel
 * text, a guideline, a TabLayout and a ViewPager2. The input, icon and cancel text go to the base
 * fields; the guideline and pager are only cast here. Construction tags the root with this binding
 * and marks it dirty, and executeBindings clears that flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.android.gameinstaller.R;
import com.google.android.material.tabs.TabLayout;

public final class SearchTabBinding extends SearchTabBaseBinding  {

    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1L;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ev_search, 1);
        sViewsWithIds.put(R.id.iv_search, 2);
        sViewsWithIds.put(R.id.tv_cancel, 3);
        sViewsWithIds.put(R.id.guideline2, 4);
        sViewsWithIds.put(R.id.tl_tab, 5);
        sViewsWithIds.put(R.id.vp_app_list, 6);
    }

    public SearchTabBinding(View view) {
        // Seven slots: the root plus six mapped ids.
        this(view, ViewDataBinding.mapBindings(view, 7, null, sViewsWithIds));
    }

    private SearchTabBinding(View root, Object[] bindings) {
        // Argument order differs from slot order: ev_search (1), iv_search (2), tl_tab (5), then
        // tv_cancel (3).
        super(null, root, (EditText)
                bindings[1],
                (ImageView)
                bindings[2],
                (TabLayout)
                bindings[5],
                (TextView)
                bindings[3]
        );
        final Guideline guideline2 = (Guideline)
                bindings[4];
        final ViewPager2 vpAppList = (ViewPager2)
                bindings[6];
        final ConstraintLayout searchTabMainLl = (ConstraintLayout)
                bindings[0];
        searchTabMainLl.setTag(null);
        // Stores this binding on the root for DataBindingUtil.getBinding.
        root.setTag(R.id.dataBinding, this);
        markAllDirty();
    }
    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
    @Override
    public final boolean hasPendingBindings() {
        // Takes the same lock as the writers, so the 64-bit flag is never read half-written.
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets flag 1, then calls requestRebind; the flag stays nonzero until executeBindings.
     */
    public final void markAllDirty() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }
}
