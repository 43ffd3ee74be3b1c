/*
 * Abstract binding holding four text views that subclasses supply in first, second, third, fourth
 * order; it keeps no variables or dirty state.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class FourTextBaseBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final android.widget.TextView firstText;
    @NonNull
    public final android.widget.TextView fourthText;
    @NonNull
    public final android.widget.TextView secondText;
    @NonNull
    public final android.widget.TextView thirdText;

    /**
     * Parameter order decides which view lands in which field, so subclass casts must follow
     * first, second, third, fourth.
     */
    public FourTextBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView firstText
        , android.widget.TextView secondText
        , android.widget.TextView thirdText
        , android.widget.TextView fourthText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }
}
