/*
 * Base binding that keeps one final MaterialButton reference and hands the binding component, root
 * view and local field count unchanged to ViewDataBinding's constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class AbstractButtonBinding extends ViewDataBinding {

    @NonNull
    public final MaterialButton button;

    public AbstractButtonBinding(Object _bindingComponent, View _root, int _localFieldCount
        , MaterialButton button
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
    }
}
