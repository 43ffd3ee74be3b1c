/*
 * Abstract binding holding seven views of a plan label layout as final fields, each assigned
 * exactly once from the constructor arguments.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

abstract public class PlanLabelBaseBinding extends ViewDataBinding {
    // views
    @NonNull
    public final TextView nameText;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView countText;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final TextView badgeText;

    /**
     * Subclasses pass the views in this exact parameter order; each argument is stored unchanged
     * in the field of the same name, and nothing here checks it for null.
     */
    public PlanLabelBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView nameText
        , ImageView iconImage
        , TextView priceText
        , TextView dateText
        , TextView countText
        , ConstraintLayout container
        , TextView badgeText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
        this.iconImage = iconImage;
        this.priceText = priceText;
        this.dateText = dateText;
        this.countText = countText;
        this.container = container;
        this.badgeText = badgeText;
    }
}
