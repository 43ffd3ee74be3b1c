/*
 * Abstract binding base that only holds final references to the views of an input field layout. A
 * subclass locates the views and hands them to the constructor, which stores each one unchanged.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.presentation.component.CustomDrawableStateConstraintLayout;
import net.brisavik.android.rentacar.presentation.component.RentacarEditTextView;

public abstract class InputFieldBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton clearButton;
    @NonNull
    public final CustomDrawableStateConstraintLayout editLayout;
    @NonNull
    public final RentacarEditTextView editText;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView labelText;
    /**
     * The Barrier only positions other views in the ConstraintLayout; it is kept as a field like
     * the rest.
     */
    @NonNull
    public final Barrier barrier;
    @NonNull
    public final TextView errorText;
    public InputFieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                ImageButton clearButton, CustomDrawableStateConstraintLayout editLayout, 
                                RentacarEditTextView editText, View divider, TextView titleText, 
                                TextView labelText, Barrier barrier, TextView errorText
                                ) {
        // _localFieldCount goes to ViewDataBinding, which sizes its tracking of observed fields by
        // it. The views are assigned afterwards in the order they are passed.
        super(_bindingComponent, _root, _localFieldCount);
        this.clearButton = clearButton;
        this.editLayout = editLayout;
        this.editText = editText;
        this.divider = divider;
        this.titleText = titleText;
        this.labelText = labelText;
        this.barrier = barrier;
        this.errorText = errorText;
    }

}
