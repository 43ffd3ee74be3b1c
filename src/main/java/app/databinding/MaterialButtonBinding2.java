/*
 * Abstract base for a layout binding that exposes only a MaterialButton. It declares no variables,
 * so subclasses have nothing to bind beyond what they add themselves.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class MaterialButtonBinding2 extends ViewDataBinding {
    @NonNull
    public final MaterialButton button;

    public MaterialButtonBinding2(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton button) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
    }

}
