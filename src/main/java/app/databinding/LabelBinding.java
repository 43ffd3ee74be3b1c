/*
 * Base for a binding with no variables that keeps one TextView, label1, from the inflated layout.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LabelBinding extends ViewDataBinding {
    @NonNull
    public final TextView label1;

    public LabelBinding(Object bindingComponent, View root, int localFieldCount, TextView label1) {
        super(bindingComponent, root, localFieldCount);
        this.label1 = label1;
    }
}
