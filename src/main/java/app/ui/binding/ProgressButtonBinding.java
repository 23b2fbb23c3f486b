/*
 * Binds a button bar whose root LinearLayout holds a progress text view and two buttons; the
 * buttons go to the base class fields, while the progress view is only type-checked. It follows
 * the common cycle: construct, mark dirty, then clear the flag in executeBindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.android.gameinstaller.R;
import com.android.ginstaller.ProgressTextView;

public final class ProgressButtonBinding extends ButtonBarBaseBinding  {

    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1L;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progresstv, 1);
        sViewsWithIds.put(R.id.add_tv, 2);
        sViewsWithIds.put(R.id.des_tv, 3);
    }
    public ProgressButtonBinding(View view) {
        // Four slots: the root in 0, then progresstv, add_tv and des_tv in 1 to 3.
        this(view, ViewDataBinding.mapBindings(view, 4, null, sViewsWithIds));
    }

    private ProgressButtonBinding(View root, Object[] bindings) {
        // add_tv (slot 2) becomes addButton and des_tv (slot 3) becomes desButton.
        super(null, root, (Button)
                bindings[2],
                (Button)
                bindings[3]
        );
        final ProgressTextView progresstv = (ProgressTextView)
                bindings[1];
        final LinearLayout mboundView0 = (LinearLayout)
                bindings[0];
        mboundView0.setTag(null);
        root.setTag(R.id.dataBinding, this);
        markAllDirty();
    }
    @Override
    public final void executeBindings() {
        // Reads and writes of the long flag share this lock, since Java does not make plain 64-bit
        // writes atomic across threads.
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

    /**
     * Sets flag 1 so a fresh binding reports dirty, then calls requestRebind.
     */
    public final void markAllDirty() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }
}
