package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

/**
 * Stand-in for the androidx data binding runtime's ViewDataBinding, which is not served as a
 * library: only the members the app's generated bindings call.
 */
public abstract class ViewDataBinding {

    /** The names, binding slots and layout ids of the includes of a bound layout's root. */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }
    }

    /** The binding that contains this one as an include, or null. */
    public ViewDataBinding mContainingBinding;

    private final View mRoot;

    private LifecycleOwner mLifecycleOwner;

    /**
     * The library keeps bindingComponent and sizes its observable listeners by localFieldCount,
     * but this stub ignores both.
     */
    public ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    /** A binding held as an include asks its container. */
    public void requestRebind() {
        // With no container, the library posts a rebind for the next frame. This stub does nothing
        // in that case, so nothing runs the bindings by itself.
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
        }
    }

    /** A container runs it on its includes from its own executeBindings. */
    public void executeBindingsInternal() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The owner is only stored here, unlike the library, which also observes the owner's
        // lifecycle so it can rebind on start.
        mLifecycleOwner = lifecycleOwner;
    }

    /**
     * Collects the views of a layout into slots: the tagged root ("layout/..._N") or a view tagged
     * "binding_N" goes to slot N, a view whose id is in ids goes to that id's slot, and an included
     * layout's root is bound to its own binding in the slot the include table names.
     */
    public static Object[] mapBindings(View root, int numBindings, IncludedLayouts includes,
                                       SparseIntArray ids) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, includes, ids, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, IncludedLayouts includes,
                                    SparseIntArray ids, boolean isRoot) {
        Object objTag = view.getTag();
        String tag = objTag instanceof String ? (String) objTag : null;
        int indexInIncludes = -1;
        boolean isBound = false;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            int index = tagIndex(tag, tag.lastIndexOf('_') + 1);
            if (index >= 0) {
                if (bindings[index] == null) {
                    bindings[index] = view;
                }
                indexInIncludes = includes == null ? -1 : index;
                isBound = true;
            }
        } else if (tag != null && tag.startsWith("binding_")) {
            int index = tagIndex(tag, "binding_".length());
            if (index >= 0) {
                if (bindings[index] == null) {
                    bindings[index] = view;
                }
                indexInIncludes = includes == null ? -1 : index;
                isBound = true;
            }
        }
        if (!isBound && view.getId() > 0 && ids != null) {
            int index = ids.get(view.getId(), -1);
            if (index >= 0 && bindings[index] == null) {
                bindings[index] = view;
            }
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int include = indexInIncludes >= 0 ? includeIndex(child, includes, indexInIncludes) : -1;
            if (include >= 0) {
                bindings[includes.indexes[indexInIncludes][include]] =
                        DataBindingUtil.bind(child, includes.layoutIds[indexInIncludes][include]);
            } else {
                mapBindings(child, bindings, includes, ids, false);
            }
        }
    }

    /** The number after start, or -1 when the tag has none there. */
    private static int tagIndex(String tag, int start) {
        if (start <= 0 || start >= tag.length()) {
            return -1;
        }
        for (int i = start; i < tag.length(); i++) {
            if (!Character.isDigit(tag.charAt(i))) {
                return -1;
            }
        }
        return Integer.parseInt(tag.substring(start));
    }

    /** The position in the include table of the layout whose root is child, or -1. */
    private static int includeIndex(View child, IncludedLayouts includes, int indexInIncludes) {
        if (!(child.getTag() instanceof String)) {
            return -1;
        }
        String tag = (String) child.getTag();
        if (!tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return -1;
        }
        String name = tag.substring("layout/".length(), tag.length() - 2);
        String[] names = includes.layouts[indexInIncludes];
        // Unlike the library, the search starts again at the first entry for each child, so two
        // includes of one layout both land in the first one's slot.
        for (int k = 0; names != null && k < names.length; k++) {
            if (name.equals(names[k])) {
                return k;
            }
        }
        return -1;
    }
}
