/*
 * Abstract base binding for a layout with one TextView and a bindable CharSequence field mText,
 * which subclasses assign through setText.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class TextBinding3 extends ViewDataBinding {

    @NonNull
    public final TextView textView;

    @Bindable
    public CharSequence mText;

    public TextBinding3(Object _bindingComponent, View _root, int _localFieldCount,
        TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

    /**
     * Implementations are expected to store the value in mText and schedule a rebind.
     */
    public abstract void setText(@Nullable CharSequence Text);
}
