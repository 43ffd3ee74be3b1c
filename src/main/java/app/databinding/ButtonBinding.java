/*
 * Base for a binding over a layout with one material button, kept so callers can reach it
 * directly.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ButtonBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton button;

    public ButtonBinding(Object bindingComponent, View root, int localFieldCount,
                            MaterialButton button) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
    }
}
