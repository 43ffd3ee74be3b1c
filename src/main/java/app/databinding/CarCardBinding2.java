/*
 * Declares the abstract view-binding base for a card layout. A subclass constructor hands in
 * thirteen views, which stay in final fields for the binding's lifetime. Six bindable values, four
 * TextProvider and two String, are held in public fields whose setters the subclass must supply.
 * Callers read the view fields directly and push data through the setters, while storing a value
 * and refreshing the views is left to the concrete subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import text.TextProvider;

public abstract class CarCardBinding2 extends ViewDataBinding {

    @androidx.annotation.NonNull
    public final com.google.android.material.button.MaterialButton actionButton;
    @androidx.annotation.NonNull
    public final net.brisavik.android.rentacar.presentation.component.WebImageView carImage;
    @androidx.annotation.NonNull
    public final com.google.android.material.card.MaterialCardView cardView;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    @androidx.annotation.NonNull
    public final net.brisavik.android.rentacar.presentation.component.WebImageView thumbnailImage;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.Barrier barrier;
    @androidx.annotation.NonNull
    public final ImageView iconImage;
    @androidx.annotation.NonNull
    public final TextView titleText;
    @androidx.annotation.NonNull
    public final TextView subtitleText;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout footerLayout;
    @androidx.annotation.NonNull
    public final TextView priceText;
    @androidx.annotation.NonNull
    public final TextView discountText;
    @androidx.annotation.NonNull
    public final TextView totalText;
    // variables
    @Bindable
    public TextProvider originalPrice;
    @Bindable
    public TextProvider discountPrice;
    @Bindable
    public TextProvider taxPrice;
    @Bindable
    public String title;
    @Bindable
    public String subtitle;
    @Bindable
    public TextProvider totalPrice;

    /**
     * Forwards the component, root and localFieldCount to ViewDataBinding, then stores each view
     * as given. The arguments are positional, so a subclass must pass them in exactly this order.
     * Swapping two views of the same type, such as two TextViews, would compile yet bind the wrong
     * widget.
     */
    public CarCardBinding2(Object bindingComponent, View root, int localFieldCount
        , com.google.android.material.button.MaterialButton actionButton
        , net.brisavik.android.rentacar.presentation.component.WebImageView carImage
        , com.google.android.material.card.MaterialCardView cardView
        , androidx.constraintlayout.widget.ConstraintLayout contentLayout
        , net.brisavik.android.rentacar.presentation.component.WebImageView thumbnailImage
        , androidx.constraintlayout.widget.Barrier barrier
        , ImageView iconImage
        , TextView titleText
        , TextView subtitleText
        , androidx.constraintlayout.widget.ConstraintLayout footerLayout
        , TextView priceText
        , TextView discountText
        , TextView totalText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.carImage = carImage;
        this.cardView = cardView;
        this.contentLayout = contentLayout;
        this.thumbnailImage = thumbnailImage;
        this.barrier = barrier;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerLayout = footerLayout;
        this.priceText = priceText;
        this.discountText = discountText;
        this.totalText = totalText;
    }
    /**
     * Each abstract setter accepts null, so the subclass must treat a null TextProvider or String
     * as a valid value rather than a failure.
     */
    public abstract void setTotalPrice(@Nullable TextProvider TotalPrice);

    public abstract void setSubtitle(@Nullable String Subtitle);

    public abstract void setTitle(@Nullable String Title);

    public abstract void setDiscountPrice(@Nullable TextProvider DiscountPrice);

    public abstract void setTaxPrice(@Nullable TextProvider TaxPrice);

    public abstract void setOriginalPrice(@Nullable TextProvider OriginalPrice);
}
