/*
 * Binds a title bar layout with a LinearLayout root, a back icon and a title text. The constructor
 * sets the dirty flag itself rather than through a separate method. AppUpdateBinding casts its
 * include to this type and writes mDirtyFlags directly while holding this object's lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.android.gameinstaller.R;

public final class TitleBarBinding extends TitleBindingBase  {

    public static final SparseIntArray sViewsWithIds;
    /**
     * Public and guarded by this object's monitor, because a containing binding writes it
     * directly.
     */
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_back, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
    }

    public TitleBarBinding(View view) {
        this(view, ViewDataBinding.mapBindings(view, 3, null, sViewsWithIds));
    }

    private TitleBarBinding(View root, Object[] bindings) {
        super(null, root);
        final ImageView imageBack = (ImageView)
                bindings[1];
        final TextView tvTitle = (TextView)
                bindings[2];
        final LinearLayout mboundView0 = (LinearLayout)
                bindings[0];
        mboundView0.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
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
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }
}
