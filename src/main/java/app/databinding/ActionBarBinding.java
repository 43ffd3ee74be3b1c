/*
 * Abstract holder for an action bar layout. It keeps seven view references that are fixed at
 * construction, plus a bindable SearchConditionViewModel that a concrete subclass applies through
 * setItem.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import viewmodel2.SearchConditionViewModel;

public abstract class ActionBarBinding extends ViewDataBinding {

    /**
     * Holds the view model last handed to setItem. It is null until setItem is first called.
     */
    @Bindable
    public SearchConditionViewModel item;

    public abstract void setItem(@Nullable SearchConditionViewModel item);

    @NonNull
    public final View backgroundView;
    @NonNull
    public final ImageButton menuButton;
    @NonNull
    public final TextView countText;
    @NonNull
    public final View divider;
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;

    /**
     * The parameters come in a different order from the field declarations. Three TextViews and
     * two ImageButtons share types, so a subclass that passes them out of order still compiles.
     */
    public ActionBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View backgroundView,
        View divider,
        ImageButton closeButton,
        TextView titleText,
        TextView subtitleText,
        ImageButton menuButton,
        TextView countText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backgroundView = backgroundView;
        this.divider = divider;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.menuButton = menuButton;
        this.countText = countText;
    }
}
