/*
 * Holds the two views of a divider-plus-label layout, a separator View and a TextView. With no
 * layout variables, the label text is set by callers through the label field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DividerTextBinding extends ViewDataBinding {

    public DividerTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View divider
        , android.widget.TextView label
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.label = label;
    }

    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.widget.TextView label;
}
