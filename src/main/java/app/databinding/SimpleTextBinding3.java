/*
 * Holds a separator view and two TextViews for a layout with no bound variables. A subclass
 * supplies the views, and the constructor stores them after passing the root and local field count
 * to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SimpleTextBinding3 extends ViewDataBinding {

    @NonNull
    public final View separatorView;

    @NonNull
    public final TextView primaryText;

    @NonNull
    public final TextView secondaryText;

    public SimpleTextBinding3(Object _bindingComponent, View _root, int _localFieldCount
        , View separatorView
        , TextView primaryText
        , TextView secondaryText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.separatorView = separatorView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

}
