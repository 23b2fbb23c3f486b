/*
 * Binds a screen whose root LinearLayout holds an included title bar plus checkboxes, text views
 * and a ViewPager2. mapBindings builds the title bar's own binding into slot 1, and this binding
 * keeps it in titleInclude and links itself to it as the container. Dirty state is split between
 * this object's flag and the title bar's flag: markAllDirty sets both, hasPendingBindings checks
 * both, and executeBindings clears its own before running the title bar's bindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.android.gameinstaller.R;

public final class AppUpdateBinding extends TitleIncludeBaseBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1L;

    static {
        // Eight slots in all; layouts[0], indexes[0] and layoutIds[0] describe the include inside
        // the root (slot 0) and put its binding in slot 1, which is why the id map below starts at
        // 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.layouts[0] = new String[]{"layout_title_no_status_bar"};
        sIncludes.indexes[0] = new int[]{1};
        sIncludes.layoutIds[0] = new int[]{R.layout.layout_title_no_status_bar};
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.download_tv, 2);
        sViewsWithIds.put(R.id.update_cllyt, 3);
        sViewsWithIds.put(R.id.update_tv, 4);
        sViewsWithIds.put(R.id.iv_upgrade, 5);
        sViewsWithIds.put(R.id.install_tv, 6);
        sViewsWithIds.put(R.id.vp_app_list, 7);
    }

    public AppUpdateBinding(View view) {
        this(view, ViewDataBinding.mapBindings(view, 8, sIncludes, sViewsWithIds));
    }

    private AppUpdateBinding(View root, Object[] bindings) {
        super(null, root, (TitleBindingBase)
                bindings[1]);
        final AppCompatCheckBox downloadTv = (AppCompatCheckBox)
                bindings[2];
        final AppCompatCheckBox installTv = (AppCompatCheckBox)
                bindings[6];
        final TextView ivUpgrade = (TextView)
                bindings[5];
        final ConstraintLayout updateCllyt = (ConstraintLayout)
                bindings[3];
        final TextView updateTv = (TextView)
                bindings[4];
        final ViewPager2 vpAppList = (ViewPager2)
                bindings[7];
        // The check covers a layout where the include was not found and slot 1 stayed null.
        if (this.titleInclude != null) {
            this.titleInclude.mContainingBinding = this;
        }
        final LinearLayout mboundView0 = (LinearLayout)
                bindings[0];
        mboundView0.setTag(null);
        root.setTag(R.id.dataBinding, this);
        markAllDirty();
    }

    @Override
    public final void executeBindings() {
        // Clears this binding's flags first, then hands on to the include's executeBindingsInternal.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
        titleInclude.executeBindingsInternal();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        // Work pending only in the title bar still counts, so a caller sees pending bindings for
        // either layout.
        if (titleInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner on so both bindings follow one lifecycle.
        titleInclude.setLifecycleOwner(lifecycleOwner);
    }

    public final void markAllDirty() {
        synchronized (this) {
            // Any nonzero value counts as dirty in hasPendingBindings, so 2 works as well as 1.
            mDirtyFlags = 2L;
        }
        // The included title bar is invalidated as well
        TitleBarBinding titleBar = (TitleBarBinding) titleInclude;
        // Locks the title bar, the same monitor its own flag methods use, before writing its
        // public flag; the cast above throws ClassCastException if the include is some other
        // TitleBindingBase subtype.
        synchronized (titleBar) {
            titleBar.mDirtyFlags = 1L;
        }
        titleBar.requestRebind();
        requestRebind();
    }
}
