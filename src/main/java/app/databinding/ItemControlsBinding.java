package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of an item row with count, price and text fields and four image buttons. It has no
 * bindable variables.
 */
public abstract class ItemControlsBinding extends ViewDataBinding {

    // info
    @NonNull
    public final android.widget.TextView countText;
    @NonNull
    public final android.widget.TextView priceText;
    @NonNull
    public final android.widget.TextView descriptionText;
    @NonNull
    public final android.widget.TextView detailText;
    @NonNull
    public final android.widget.TextView unitText;
    // action
    @NonNull
    public final android.widget.ImageButton removeButton;
    @NonNull
    public final android.widget.ImageButton editButton;
    @NonNull
    public final android.widget.ImageButton incrementButton;
    @NonNull
    public final android.widget.ImageButton decrementButton;
    // view
    @NonNull
    public final View separator;
    @NonNull
    public final View divider;
    @NonNull
    public final android.widget.TextView nameText;
    @NonNull
    public final android.widget.TextView statusText;

    /**
     * @param bindingComponent A binding component instance
     * @param root The root view of the layout
     * @param localFieldCount The number of observable fields of this binding class
     * @param divider {@code android.view.View}
     * @param decrementButton {@code android.widget.ImageButton}
     * @param countText {@code android.widget.TextView}
     * @param priceText {@code android.widget.TextView}
     * @param incrementButton {@code android.widget.ImageButton}
     * @param unitText {@code android.widget.TextView}
     * @param separator {@code android.view.View}
     * @param removeButton {@code android.widget.ImageButton}
     * @param nameText {@code android.widget.TextView}
     * @param descriptionText {@code android.widget.TextView}
     * @param editButton {@code android.widget.ImageButton}
     * @param statusText {@code android.widget.TextView}
     * @param detailText {@code android.widget.TextView}
     */
    public ItemControlsBinding(@Nullable java.lang.Object bindingComponent, @NonNull
    View root, int localFieldCount, @NonNull
    android.view.View divider,
        @NonNull
    android.widget.ImageButton decrementButton, @NonNull
    android.widget.TextView countText, @NonNull
    android.widget.TextView priceText, @NonNull
    android.widget.ImageButton incrementButton, @NonNull
    android.widget.TextView unitText, @NonNull
    android.view.View separator, @NonNull
    android.widget.ImageButton removeButton, @NonNull
    android.widget.TextView nameText, @NonNull
    android.widget.TextView descriptionText, @NonNull
    android.widget.ImageButton editButton, @NonNull
    android.widget.TextView statusText, @NonNull
    android.widget.TextView detailText
    ) {
        // Callers pass views by position. Of the 13 parameters, seven are TextViews, four are
        // ImageButtons and two are Views, so a reordering would still compile but wire the wrong
        // widgets.
        super(bindingComponent, root, localFieldCount);
        this.divider = divider;
        this.decrementButton = decrementButton;
        this.countText = countText;
        this.priceText = priceText;
        this.incrementButton = incrementButton;
        this.unitText = unitText;
        this.separator = separator;
        this.removeButton = removeButton;
        this.nameText = nameText;
        this.descriptionText = descriptionText;
        this.editButton = editButton;
        this.statusText = statusText;
        this.detailText = detailText;
    }

}
