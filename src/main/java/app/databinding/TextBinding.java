/*
 * Base for a binding with one bindable CharSequence and the TextView that goes with it; subclasses
 * implement setText.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class TextBinding extends ViewDataBinding {
    @Bindable
    public CharSequence text;
    @NonNull
    public final TextView textView;

    /**
     * Keeps the TextView found in the inflated layout; the text field stays null until a subclass
     * assigns it.
     */
    public TextBinding(Object bindingComponent, View root, int localFieldCount,
                          TextView textView) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }

    public abstract void setText(@Nullable CharSequence text);
}
