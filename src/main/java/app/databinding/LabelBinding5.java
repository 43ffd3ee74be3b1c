/*
 * Abstract holder for a layout whose only referenced view is one TextView, label, stored exactly
 * as a concrete subclass passes it.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LabelBinding5 extends ViewDataBinding {

    @NonNull
    public final TextView label;

    public LabelBinding5(Object _bindingComponent, View _root, int _localFieldCount, TextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.label = label;
    }
}
