/*
 * Abstract base that only holds the located label TextView for a subclass; it declares no bindable
 * variables and no binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LabelBinding3 extends ViewDataBinding {

    @NonNull
    public final TextView label;

    public LabelBinding3(Object _bindingComponent, View _root, int _localFieldCount,
                         TextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.label = label;
    }
}
