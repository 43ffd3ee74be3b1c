/*
 * Binds a card with two image URLs and four price texts. Each setter stores its value, ORs its bit
 * into dirtyFlags, notifies observers and schedules a rebind. executeBindings takes and clears the
 * flags under the lock, resolves each changed TextProvider against the root Context, and then
 * writes only the affected views. title and subtitle go to image views through
 * WebImageView.BindingAdapters.bindImageUrl, the prices go to text views, and the total price also
 * sets actionButton's visibility.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import net.brisavik.android.auth.BR;
import androidx.databinding.adapters.TextViewBindingAdapter;
import text.TextProvider;
import bindingadapter.ViewBindingAdapter;
import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.presentation.component.WebImageView;

public class WebImageItemBinding extends CarCardBinding2 {

    @Nullable
    public static final IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewIds;

    /**
     * Bits: 1 title, 2 discountPrice, 4 originalPrice, 8 totalPrice, 16 subtitle, 32 taxPrice, 64
     * invalidate-all. The field starts at -1, and the constructor's invalidateAll then sets it to
     * 64.
     */
    public long dirtyFlags = -1L;

    static {
        // Ids fill slots 7 through 12 of the 13-slot bindings array; mapBindings fills slots 0
        // through 6.
        viewIds = new SparseIntArray();

        viewIds.put(R.id.backgroundLayout, 7);
        viewIds.put(R.id.iconImage, 8);
        viewIds.put(R.id.textBarrier, 9);
        viewIds.put(R.id.changeSortGroup, 10);
        viewIds.put(R.id.dateText, 11);
        viewIds.put(R.id.locationText, 12);
    }

    public WebImageItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(
                bindingComponent, root, 13, includes, viewIds));
    }

    /**
     * Bit 8 drives both the text and the visibility of actionButton.
     */
    @Override
    public void setTotalPrice(@Nullable TextProvider rightImage) {
        this.totalPrice = rightImage;
        synchronized (this) {
            dirtyFlags |= 8L;
        }
        notifyPropertyChanged(BR.totalPrice);
        super.requestRebind();
    }

    /**
     * Bit 16 rebinds carImage with subtitle as its URL argument and the placeholder drawable.
     */
    @Override
    public void setSubtitle(@Nullable String subtitleText2) {
        this.subtitle = subtitleText2;
        synchronized (this) {
            dirtyFlags |= 16L;
        }
        notifyPropertyChanged(BR.subtitle);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The copy and clear happen under the lock, so a setter running during this pass marks
            // its bit again for a later pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String title = this.title;
        TextProvider discountPrice = this.discountPrice;
        TextProvider originalPrice = this.originalPrice;
        TextProvider totalPrice = this.totalPrice;
        String subtitle = this.subtitle;
        TextProvider taxPrice = this.taxPrice;
        boolean totalPriceZero = false;

        int placeholderImage = 0;

        // Mask 80 is 64|16: the placeholder id is set only when carImage will be rebound, and it
        // stays 0 otherwise; it is read only under the same mask.
        if ((dirtyFlags & 80L) != 0) {

            placeholderImage = R.drawable.placeholder;
        }
        String discountPriceText = null;
        if ((dirtyFlags & 66L) != 0) {

            if (discountPrice != null) {
                // read discountPrice.resolve
                discountPriceText = discountPrice.resolve(getRoot().getContext());
            }
        }
        String originalPriceText = null;
        if ((dirtyFlags & 68L) != 0) {

            if (originalPrice != null) {
                // read originalPrice.resolve
                originalPriceText = originalPrice.resolve(getRoot().getContext());
            }
        }
        String totalPriceText = null;
        if ((dirtyFlags & 72L) != 0) {

            if (totalPrice != null) {
                // read totalPrice.resolve
                totalPriceText = totalPrice.resolve(getRoot().getContext());
            }
            // A null text counts as length 0, so actionButton is visible only for a non-empty
            // total; a provider resolving to "" also gives length 0 and false.
            totalPriceZero = (totalPriceText != null ? totalPriceText.length() : 0) > 0;
        }
        String taxPriceText = null;
        if ((dirtyFlags & 96L) != 0) {

            if (taxPrice != null) {
                // read taxPrice.resolve
                taxPriceText = taxPrice.resolve(getRoot().getContext());
            }
        }
        // Example: after setTotalPrice alone the flags are 8; 8 & 72 is nonzero, while 65, 66, 68,
        // 80 and 96 each give 0, so only actionButton is updated.
        if ((dirtyFlags & 72L) != 0) {
            TextViewBindingAdapter.setText(this.actionButton, totalPriceText);
            ViewBindingAdapter.setVisible(this.actionButton, totalPriceZero);
        }
        if ((dirtyFlags & 80L) != 0) {
            WebImageView.BindingAdapters.bindImageUrl(this.carImage, subtitle, placeholderImage);
        }
        // thumbnailImage gets title as its URL argument with 0 as the placeholder, unlike
        // carImage.
        if ((dirtyFlags & 65L) != 0) {
            WebImageView.BindingAdapters.bindImageUrl(this.thumbnailImage, title, 0);
        }
        if ((dirtyFlags & 66L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, discountPriceText);
        }
        if ((dirtyFlags & 96L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleText, taxPriceText);
        }
        if ((dirtyFlags & 68L) != 0) {

            TextViewBindingAdapter.setText(this.totalText, originalPriceText);
        }
    }

    @Override
    public void setTitle(@Nullable String titleText2) {
        this.title = titleText2;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 64 is in every mask, so one pass rebinds all six targets.
            dirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public void setDiscountPrice(@Nullable TextProvider leftImage) {
        this.discountPrice = leftImage;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.discountPrice);
        super.requestRebind();
    }

    @Override
    public void setTaxPrice(@Nullable TextProvider bottomImage) {
        this.taxPrice = bottomImage;
        synchronized (this) {
            dirtyFlags |= 32L;
        }
        notifyPropertyChanged(BR.taxPrice);
        super.requestRebind();
    }

    @Override
    public void setOriginalPrice(@Nullable TextProvider centerImage) {
        this.originalPrice = centerImage;
        synchronized (this) {
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(BR.originalPrice);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // An unknown id returns false. title and subtitle are cast to String and the rest to
        // TextProvider, so a value of the wrong type throws ClassCastException.
        boolean variableSet = true;
        if (BR.title == variableId) {
            setTitle((String) variable);
        } else if (BR.discountPrice == variableId) {
            setDiscountPrice((TextProvider) variable);
        } else if (BR.originalPrice == variableId) {
            setOriginalPrice((TextProvider) variable);
        } else if (BR.totalPrice == variableId) {
            setTotalPrice((TextProvider) variable);
        } else if (BR.subtitle == variableId) {
            setSubtitle((String) variable);
        } else if (BR.taxPrice == variableId) {
            setTaxPrice((TextProvider) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public WebImageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass's parameter order, not numeric order; a cast that
        // does not match the layout's view type throws here.
        super(bindingComponent, root, 0, (MaterialButton) bindings[6], (WebImageView) bindings[2], (MaterialCardView) bindings[7], (ConstraintLayout) bindings[0], (WebImageView) bindings[3], (Barrier) bindings[9], (ImageView) bindings[8], (TextView) bindings[4], (TextView) bindings[1], (ConstraintLayout) bindings[10], (TextView) bindings[11], (TextView) bindings[12], (TextView) bindings[5]);
        // The views cleared here are the six that executeBindings writes, plus contentLayout.
        actionButton.setTag(null);
        carImage.setTag(null);
        contentLayout.setTag(null);
        thumbnailImage.setTag(null);
        titleText.setTag(null);
        subtitleText.setTag(null);
        totalText.setTag(null);
        setRootTag(root);
        // Sets the flags to 64, so the first pass resolves and writes everything.
        invalidateAll();
    }
}
