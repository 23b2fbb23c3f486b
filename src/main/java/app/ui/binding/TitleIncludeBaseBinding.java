/*
 * Base for bindings with an included title bar: it keeps that bar's binding in a final field and
 * gives the library a local field count of 1.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class TitleIncludeBaseBinding extends ViewDataBinding {

    public final TitleBindingBase titleInclude;

    public TitleIncludeBaseBinding(Object _bindingComponent, View _root, TitleBindingBase titleInclude) {
        super(_bindingComponent, _root, 1);
        this.titleInclude = titleInclude;
    }
}
