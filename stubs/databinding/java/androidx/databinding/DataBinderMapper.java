/*
 * Unlike the library class: no DataBindingComponent argument to getDataBinder, no abstract
 * convertBrIdToString.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the data binding runtime's DataBinderMapper (not served as a library): the members
 * the app's mappers override.
 */
public abstract class DataBinderMapper {

    /** The mappers of the modules this one builds on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }

    /** The binding of a layout's root view, or null when the layout is not this module's. */
    public abstract ViewDataBinding getDataBinder(View view, int layoutId);

    /** The binding of a layout with several root views (a merge). */
    public abstract ViewDataBinding getDataBinder(View[] views, int layoutId);

    /** The layout id for a root tag such as "layout/main_layout_0", or 0. */
    public abstract int getLayoutId(String tag);
}
