/*
 * Declares an abstract binding holding three views, a divider, a RentacarTextView and the root
 * ConstraintLayout, supplied once by a subclass constructor. It exposes no bindable variables.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FooterBinding extends ViewDataBinding {

    @androidx.annotation.NonNull
    public final android.view.View divider;
    @androidx.annotation.NonNull
    public final net.brisavik.android.rentacar.presentation.component.RentacarTextView messageText;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootContainer;

    /**
     * Stores the views exactly as passed, after handing the component, root and field count to
     * ViewDataBinding.
     */
    public FooterBinding(Object bindingComponent, View root, int localFieldCount
        , android.view.View divider
        , net.brisavik.android.rentacar.presentation.component.RentacarTextView messageText
        , androidx.constraintlayout.widget.ConstraintLayout rootContainer
        ) {
        super(bindingComponent, root, localFieldCount);
        this.divider = divider;
        this.messageText = messageText;
        this.rootContainer = rootContainer;
    }
}
