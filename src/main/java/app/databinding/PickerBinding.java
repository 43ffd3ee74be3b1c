/*
 * Holds references to two NumberPickers and the TextView between them, for a layout with no bound
 * variables; a subclass finds the views and passes them to the constructor, which only stores
 * them.
 */
package app.databinding;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PickerBinding extends ViewDataBinding {

    @NonNull
    public final NumberPicker firstPicker;

    @NonNull
    public final TextView separatorText;

    @NonNull
    public final NumberPicker secondPicker;

    public PickerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , NumberPicker firstPicker
        , TextView separatorText
        , NumberPicker secondPicker
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstPicker = firstPicker;
        this.separatorText = separatorText;
        this.secondPicker = secondPicker;
    }

}
