package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.design.widget.SecondHeadingTextView;

import viewmodel2.CarOptionViewModel;

/**
 * Toolbar with heading and text views, bound to a CarOptionViewModel through headerViewModel.
 */
public abstract class ToolbarHeadingBinding extends ViewDataBinding {

    // info
    @NonNull
    public final TextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.TextView dateText;
    @NonNull
    public final TextView countText;
    // view
    @NonNull
    public final net.brisavik.android.design.widget.SecondHeadingTextView headingText;
    // layout
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    // member
    @Bindable
    public CarOptionViewModel headerViewModel;

    /**
     * null is accepted. Implementations store the model in headerViewModel.
     */
    public abstract void setHeaderViewModel(@Nullable CarOptionViewModel headerViewModel);

    /**
     * @param bindingComponent A binding component instance
     * @param root The root view of the layout
     * @param localFieldCount The number of observable fields of this binding class
     * @param titleText {@code android.widget.TextView}
     * @param subtitleText {@code android.widget.TextView}
     * @param dateText {@code android.widget.TextView}
     * @param countText {@code android.widget.TextView}
     * @param headingText {@code net.brisavik.android.design.widget.SecondHeadingTextView}
     * @param toolbar {@code androidx.appcompat.widget.Toolbar}
     */
    public ToolbarHeadingBinding(@Nullable java.lang.Object bindingComponent, @NonNull
    View root, int localFieldCount, @NonNull
    android.widget.TextView titleText,
        @NonNull
    android.widget.TextView subtitleText, @NonNull
    android.widget.TextView dateText, @NonNull
    android.widget.TextView countText, @NonNull
    SecondHeadingTextView headingText,
        @NonNull
    androidx.appcompat.widget.Toolbar toolbar
    ) {
        // Four parameters are TextViews in a row, so swapping their order still compiles but binds
        // the wrong views.
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.dateText = dateText;
        this.countText = countText;
        this.headingText = headingText;
        this.toolbar = toolbar;
    }

}
