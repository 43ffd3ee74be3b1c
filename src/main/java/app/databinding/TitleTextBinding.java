package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base for layouts with one TextView. The value localFieldCount is passed to ViewDataBinding as the
 * observed-field count.
 */
public abstract class TitleTextBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView;

    public TitleTextBinding(Object bindingComponent, View root, int localFieldCount, TextView textView) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }
}
