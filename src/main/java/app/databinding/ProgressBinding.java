/*
 * Abstract binding giving typed access to a single ContentLoadingProgressBar of a layout, passed
 * in at construction, with no bindable variables.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;

public abstract class ProgressBinding extends ViewDataBinding {

    @NonNull
    public final ContentLoadingProgressBar progressBar;

    public ProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
                           ContentLoadingProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
    }
}
