/*
 * Abstract holder for a car card layout. It keeps twelve view references, including a web image, a
 * flexbox of tags and a badge, plus a bindable OfficeDetailViewModel2 that a concrete subclass
 * applies through setCar. It resolves no values itself; all binding logic belongs to the subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import net.brisavik.android.rentacar.presentation.component.WebImageView;
import viewmodel2.OfficeDetailViewModel2;

public abstract class CarCardBinding extends ViewDataBinding {

    /**
     * Assigned through setCar and null until then.
     */
    @Bindable
    public OfficeDetailViewModel2 car;

    public abstract void setCar(@Nullable OfficeDetailViewModel2 item);

    @NonNull
    public final MaterialCardView card;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView locationText;
    @NonNull
    public final WebImageView image;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final MaterialTextView badge;
    @NonNull
    public final TextView reviewText;
    @NonNull
    public final FlexboxLayout tagsLayout;
    @NonNull
    public final TextView ratingText;

    /**
     * The parameter order differs from the field order, and seven of the parameters are TextViews.
     * A subclass that swaps two of them in its super call still compiles but shows one text in the
     * other's place.
     */
    public CarCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View divider,
        MaterialCardView card,
        TextView nameText,
        WebImageView image,
        TextView priceText,
        TextView dateText,
        TextView locationText,
        FlexboxLayout tagsLayout,
        TextView ratingText,
        TextView reviewText,
        MaterialTextView badge,
        TextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.card = card;
        this.nameText = nameText;
        this.image = image;
        this.priceText = priceText;
        this.dateText = dateText;
        this.locationText = locationText;
        this.tagsLayout = tagsLayout;
        this.ratingText = ratingText;
        this.reviewText = reviewText;
        this.badge = badge;
        this.footerText = footerText;
    }
}
