/*
 * Declares an abstract binding with a single title TextView, fixed by the constructor, and one
 * @Bindable TextProvider whose setter the subclass implements.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import text.TextProvider;

public abstract class TitleBinding3 extends ViewDataBinding {

    @androidx.annotation.NonNull
    public final android.widget.TextView titleText;
    // variables
    @Bindable
    public TextProvider title;

    public TitleBinding3(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView titleText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
    }
    public abstract void setTitle(@Nullable TextProvider Title);
}
