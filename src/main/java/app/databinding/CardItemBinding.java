/*
 * Holds direct references to the views of a card item so callers can reach them without lookups.
 * The views are a divider, a card, title, price, rate, review, count, state, note and footer
 * texts, a web thumbnail and a flexbox of tags. It declares no bound variables and leaves binding
 * to concrete subclasses.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import net.brisavik.android.rentacar.presentation.component.WebImageView;

public abstract class CardItemBinding extends ViewDataBinding {

    @NonNull
    public final View dividerView;
    @NonNull
    public final MaterialCardView cardView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final WebImageView thumbnailImage;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final TextView rateText;
    @NonNull
    public final TextView reviewText;
    @NonNull
    public final FlexboxLayout tagLayout;
    @NonNull
    public final TextView countText;
    @NonNull
    public final TextView stateText;
    @NonNull
    public final MaterialTextView noteText;
    @NonNull
    public final TextView footerText;

    public CardItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View dividerView
        , MaterialCardView cardView
        , TextView titleText
        , WebImageView thumbnailImage
        , TextView priceText
        , TextView rateText
        , TextView reviewText
        , FlexboxLayout tagLayout
        , TextView countText
        , TextView stateText
        , MaterialTextView noteText
        , TextView footerText
    ) {
        // _localFieldCount is the number of observable fields the base class tracks for this
        // binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.dividerView = dividerView;
        this.cardView = cardView;
        this.titleText = titleText;
        this.thumbnailImage = thumbnailImage;
        this.priceText = priceText;
        this.rateText = rateText;
        this.reviewText = reviewText;
        this.tagLayout = tagLayout;
        this.countText = countText;
        this.stateText = stateText;
        this.noteText = noteText;
        this.footerText = footerText;
    }

}
