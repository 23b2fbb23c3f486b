/*
 * Base for a binding that exposes two Button fields, set once from the constructor and final
 * afterwards; subclasses supply the views found in their layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

public abstract class ButtonBarBaseBinding extends ViewDataBinding {

    public final Button addButton;

    public final Button desButton;

    public ButtonBarBaseBinding(Object _bindingComponent, View _root, Button addButton, Button desButton
    ) {
        super(_bindingComponent, _root, 0);
        this.addButton = addButton;
        this.desButton = desButton;
    }
}
