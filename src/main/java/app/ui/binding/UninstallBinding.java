/*
 * Binds an uninstall screen whose root LinearLayout holds a list, a ConstraintLayout with a
 * select-all checkbox, an uninstall button and a count text, and a cancel text. Each view is cast
 * to check its type, and none is stored in a field. The single dirty flag is set at construction
 * and cleared by executeBindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gameinstaller.R;

public final class UninstallBinding extends BaseBinding {

    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1L;
    static {
        // Six ids in slots 1 to 6 plus the root in slot 0 give the 7 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.list_rv, 1);
        sViewsWithIds.put(R.id.uninstall_llyt, 2);
        sViewsWithIds.put(R.id.choose_all_cb, 3);
        sViewsWithIds.put(R.id.uninstall_btn, 4);
        sViewsWithIds.put(R.id.uninstall_count_tv, 5);
        sViewsWithIds.put(R.id.cancel_tv, 6);
    }

    public UninstallBinding(View view) {
        this(view, ViewDataBinding.mapBindings(view, 7, null, sViewsWithIds));
    }

    private UninstallBinding(View root, Object[] bindings) {
        super(null, root);
        final TextView cancelTv = (TextView)
                bindings[6];
        final AppCompatCheckBox chooseAllCb = (AppCompatCheckBox)
                bindings[3];
        final RecyclerView listRv = (RecyclerView)
                bindings[1];
        // uninstall_btn is a LinearLayout, not a Button; changing its widget type in the layout
        // breaks this cast.
        final LinearLayout uninstallBtn = (LinearLayout)
                bindings[4];
        final TextView uninstallCountTv = (TextView)
                bindings[5];
        final ConstraintLayout uninstallLlyt = (ConstraintLayout)
                bindings[2];
        final LinearLayout mboundView0 = (LinearLayout)
                bindings[0];
        mboundView0.setTag(null);
        // Lets DataBindingUtil.getBinding find this object from the root.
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
        synchronized (this) {
            // True from construction until executeBindings stores 0.
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets flag 1, which hasPendingBindings treats as dirty, then calls requestRebind.
     */
    public final void markAllDirty() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }
}
