/*
 * Binds an office-detail view model to a card: the card's texts, image and visibility follow eight
 * LiveData values read from the model, and a click on the card opens the model's dialog. setCar or
 * a change in an observed LiveData sets bits in mDirtyFlags and asks for a rebind. executeBindings
 * then snapshots and clears the flags, re-reads and re-registers only the LiveData whose own bit,
 * the car bit or the invalidate bit is set, and writes only the matching views. Observed slots 0
 * to 7 pair with dirty bits 0x1 to 0x80, 0x100 marks a new car and 0x200 a full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import net.brisavik.android.auth.BR;
import bindingadapter.ViewBindingAdapter;
import app.listener2.PositionClickListener;
import net.brisavik.android.rentacar.R;
import androidx.databinding.adapters.TextViewBindingAdapter;
import text.TextProvider;
import viewmodel2.OfficeDetailViewModel2;

public class CardDetailBinding extends CarCardBinding implements PositionClickListener.PositionClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Id-only views sit in slots 8 to 12; they get no setTag(null) and no bound values in this
        // class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_detail_view, 8);
        sViewsWithIds.put(R.id.card_detail_flexbox, 9);
        sViewsWithIds.put(R.id.card_detail_subtitle, 10);
        sViewsWithIds.put(R.id.card_detail_caption, 11);
        sViewsWithIds.put(R.id.card_detail_note, 12);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback;
    /**
     * Bits 0x1 to 0x80 belong to observed slots 0 to 7, 0x100 to the car variable and 0x200 to
     * invalidateAll; -1 keeps hasPendingBindings true until the constructor resets the flags to
     * 0x200.
     */
    public long mDirtyFlags = -1L;

    public CardDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses thirteen slots: the root at 0, the bound views cast from slots 1 to 7, and the
        // id-only views at 8 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    public CardDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves eight observed-field slots, one for each LiveData that executeBindings
        // registers; the casts follow the parent constructor's parameter order, not the slot
        // numbers.
        super(bindingComponent, root, 8, (android.view.View) bindings[8], (com.google.android.material.card.MaterialCardView) bindings[1], (android.widget.TextView) bindings[5], (net.brisavik.android.rentacar.presentation.component.WebImageView) bindings[3], (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[4], (android.widget.TextView) bindings[6], (com.google.android.flexbox.FlexboxLayout) bindings[9], (android.widget.TextView) bindings[10], (android.widget.TextView) bindings[11], (com.google.android.material.textview.MaterialTextView) bindings[7], (android.widget.TextView) bindings[12]);
        // bind
        this.card.setTag(null);
        this.nameText.setTag(null);
        this.image.setTag(null);
        this.priceText.setTag(null);
        // rootLayout is slot 0 and only has its tag cleared; no value is bound to it.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.dateText.setTag(null);
        this.locationText.setTag(null);
        this.badge.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new PositionClickListener(this, 1);
        // The first pass, requested here, attaches mCallback to the card under bit 0x200, so the
        // listener has to exist before this call.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until a pass clears the flags, and true again after any
            // setCar call or observed LiveData change.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only 0x200 is set, but every mask in executeBindings includes it, so a full
            // invalidation re-reads all LiveData and rewrites all views, including the click
            // listener.
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change from observed slot n to the handler that sets bit 1<<n. The handler
        // names differ from the properties registered in those slots: slot 0 is car.fee, 1
        // visibility, 2 officeName, 3 enterpriseImageUrl, 4 enterpriseName, 5 distanceText, 6
        // officeInfo and 7 distanceKnown.
        switch (localFieldId) {
            case 0 :
                return onChangeLiveDataPrimary((LiveData) object, fieldId);
            case 1 :
                return onChangeLiveDataCount((LiveData) object, fieldId);
            case 2 :
                return onChangeLiveDataLabel((LiveData) object, fieldId);
            case 3 :
                return onChangeLiveDataSubtitle((LiveData) object, fieldId);
            case 4 :
                return onChangeLiveDataCaption((LiveData) object, fieldId);
            case 5 :
                return onChangeLiveDataSecondary((LiveData) object, fieldId);
            case 6 :
                return onChangeLiveDataDetail((LiveData) object, fieldId);
            case 7 :
                return onChangeLiveDataEnabled((LiveData) object, fieldId);
        }
        // An unknown slot id reports no change, so no rebind is requested.
        return false;
    }

    public final boolean onChangeLiveDataPrimary(LiveData<TextProvider> LiveDataPrimary, int fieldId) {
        // Only a whole-value change, BR._all, marks the field dirty, and returning true asks for
        // a rebind. The other change methods follow the same pattern with their own bit.
        if (fieldId == BR._all) {
            synchronized (this) {
                // OR keeps the bits of other pending changes until executeBindings clears them all
                // at once.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeLiveDataCount(LiveData<Integer> LiveDataCount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeLiveDataLabel(LiveData<String> LiveDataLabel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeLiveDataSubtitle(LiveData<String> LiveDataSubtitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeLiveDataCaption(LiveData<String> LiveDataCaption, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeLiveDataSecondary(LiveData<TextProvider> LiveDataSecondary, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeLiveDataDetail(LiveData<TextProvider> LiveDataDetail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeLiveDataEnabled(LiveData<Boolean> LiveDataEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.car is accepted. Any other id returns false and leaves the binding unchanged.
        if (BR.car == variableId) {
            // The cast throws ClassCastException if the value is not an OfficeDetailViewModel2;
            // null is accepted and clears the car.
            setCar((OfficeDetailViewModel2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCar(@Nullable OfficeDetailViewModel2 Car) {
        // Nothing is compared, so setting the same car again still marks 0x100 and forces a full
        // pass.
        this.car = Car;
        synchronized (this) {
            // Bit 0x100 alone is enough for a full pass because every per-field mask includes it,
            // and that pass moves all eight registrations to the new car's LiveData.
            mDirtyFlags |= 0x100L;
        }
        // Tells listeners of BR.car about the change; requestRebind then schedules
        // executeBindings.
        notifyPropertyChanged(BR.car);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // Locals start as null, 0 or false, and each one is read only under the same mask that
        // fills it, so a skipped read never reaches a view.
        long dirtyFlags = 0;
        TextProvider carFeeGetValueTextProvider = null;
        String carFeeGetValueTextProviderGetText = null;
        Integer carVisibilityGetValue = null;
        int carVisibilityGetValueSafeUnbox = 0;
        String carOfficeNameGetValue = null;
        String carEnterpriseImageUrlGetValue = null;
        String carEnterpriseNameGetValue = null;
        TextProvider carDistanceTextGetValueTextProvider = null;
        String carDistanceTextGetValueTextProviderGetText = null;
        TextProvider carOfficeInfoGetValueTextProvider = null;
        String carOfficeInfoGetValueTextProviderGetText = null;
        Boolean carDistanceKnownGetValue = null;
        boolean carDistanceKnownGetValueSafeUnbox = false;

        synchronized (this) {
            // Read and clear dirty flags.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // One read of car keeps the whole pass on a single object even if setCar runs meanwhile.
        OfficeDetailViewModel2 car = this.car;

        // dirty flag processing
        if ((dirtyFlags & 0x3ffL) != 0L) {

            // read car?.distanceKnown
            LiveData<Boolean> carDistanceKnown = null;
            // read car?.enterpriseImageUrl
            LiveData<String> carEnterpriseImageUrl = null;
            // read car?.fee
            LiveData<TextProvider> carFee = null;
            // read car?.officeInfo
            LiveData<TextProvider> carOfficeInfo = null;
            // read car?.enterpriseName
            LiveData<String> carEnterpriseName = null;
            // read car?.visibility
            LiveData<Integer> carVisibility = null;
            // read car?.officeName
            LiveData<String> carOfficeName = null;
            // read car?.distanceText
            LiveData<TextProvider> carDistanceText = null;

            // Example: setCar gives 0x100, and 0x100 & 0x301 = 0x100, so this block runs. A change
            // in the fee LiveData alone gives 0x1, which matches here and at the badge update
            // (0x301) but at no other mask.
            if ((dirtyFlags & 0x301L) != 0) {
                if (car != null) {
                    // read car.fee
                    carFee = car.getFee();
                }
                // Registering slot 0 replaces whatever LiveData was observed there; with a null
                // car it passes null, which drops the old observation.
                updateLiveDataRegistration(0, carFee);

                if (carFee != null) {
                    // read car.fee.getValue()
                    carFeeGetValueTextProvider = carFee.getValue();
                }

                // The TextProvider resolves its string with the root view's Context; a null
                // LiveData or a null value leaves the text null.
                if (carFeeGetValueTextProvider != null) {
                    // read car.fee.getValue().getText(getRoot().getContext())
                    carFeeGetValueTextProviderGetText = carFeeGetValueTextProvider.getText(getRoot().getContext());
                }
            }
            if ((dirtyFlags & 0x302L) != 0) {
                if (car != null) {
                    // read car.visibility
                    carVisibility = car.getVisibility();
                }
                // Slot 1 holds visibility, and its bit 0x2 arrives through onChangeLiveDataCount.
                updateLiveDataRegistration(1, carVisibility);

                // A missing LiveData or value unboxes to 0 below, which is View.VISIBLE, so
                // locationText is shown when car is null.
                if (carVisibility != null) {
                    // read car.visibility.getValue()
                    carVisibilityGetValue = carVisibility.getValue();
                }
                // read ViewDataBinding.safeUnbox(car?.visibility.getValue())
                carVisibilityGetValueSafeUnbox = ViewDataBinding.safeUnbox(carVisibilityGetValue);
            }
            if ((dirtyFlags & 0x304L) != 0) {
                if (car != null) {
                    // read car.officeName
                    carOfficeName = car.getOfficeName();
                }
                updateLiveDataRegistration(2, carOfficeName);

                if (carOfficeName != null) {
                    // read car.officeName.getValue()
                    carOfficeNameGetValue = carOfficeName.getValue();
                }
            }
            if ((dirtyFlags & 0x308L) != 0) {
                if (car != null) {
                    // read car.enterpriseImageUrl
                    carEnterpriseImageUrl = car.getEnterpriseImageUrl();
                }
                updateLiveDataRegistration(3, carEnterpriseImageUrl);

                if (carEnterpriseImageUrl != null) {
                    // read car.enterpriseImageUrl.getValue()
                    carEnterpriseImageUrlGetValue = carEnterpriseImageUrl.getValue();
                }
            }
            if ((dirtyFlags & 0x310L) != 0) {
                if (car != null) {
                    // read car.enterpriseName
                    carEnterpriseName = car.getEnterpriseName();
                }
                updateLiveDataRegistration(4, carEnterpriseName);

                if (carEnterpriseName != null) {
                    // read car.enterpriseName.getValue()
                    carEnterpriseNameGetValue = carEnterpriseName.getValue();
                }
            }
            if ((dirtyFlags & 0x320L) != 0) {
                if (car != null) {
                    // read car.distanceText
                    carDistanceText = car.getDistanceText();
                }
                updateLiveDataRegistration(5, carDistanceText);

                if (carDistanceText != null) {
                    // read car.distanceText.getValue()
                    carDistanceTextGetValueTextProvider = carDistanceText.getValue();
                }

                if (carDistanceTextGetValueTextProvider != null) {
                    // read car.distanceText.getValue().getText(getRoot().getContext())
                    carDistanceTextGetValueTextProviderGetText = carDistanceTextGetValueTextProvider.getText(getRoot().getContext());
                }
            }
            if ((dirtyFlags & 0x340L) != 0) {
                if (car != null) {
                    // read car.officeInfo
                    carOfficeInfo = car.getOfficeInfo();
                }
                updateLiveDataRegistration(6, carOfficeInfo);

                if (carOfficeInfo != null) {
                    // read car.officeInfo.getValue()
                    carOfficeInfoGetValueTextProvider = carOfficeInfo.getValue();
                }

                if (carOfficeInfoGetValueTextProvider != null) {
                    // read car.officeInfo.getValue().getText(getRoot().getContext())
                    carOfficeInfoGetValueTextProviderGetText = carOfficeInfoGetValueTextProvider.getText(getRoot().getContext());
                }
            }
            if ((dirtyFlags & 0x380L) != 0) {
                if (car != null) {
                    // read car.distanceKnown
                    carDistanceKnown = car.getDistanceKnown();
                }
                updateLiveDataRegistration(7, carDistanceKnown);

                // A null value unboxes to false, and that false is passed to setVisible for
                // nameText.
                if (carDistanceKnown != null) {
                    // read car.distanceKnown.getValue()
                    carDistanceKnownGetValue = carDistanceKnown.getValue();
                }
                // read ViewDataBinding.safeUnbox(car?.distanceKnown.getValue())
                carDistanceKnownGetValueSafeUnbox = ViewDataBinding.safeUnbox(carDistanceKnownGetValue);
            }
        }
        // The listener is attached only under invalidateAll's bit 0x200 because it reads no car
        // value here; onPositionClicked looks up the car at click time.
        if ((dirtyFlags & 0x200L) != 0) {
            this.card.setOnClickListener(mCallback);
        }
        // View names differ from the properties they show: nameText shows distanceText and takes
        // its visibility from distanceKnown, priceText shows enterpriseName, dateText officeName,
        // locationText officeInfo, and badge the fee.
        if ((dirtyFlags & 0x320L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, carDistanceTextGetValueTextProviderGetText);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            ViewBindingAdapter.setVisible(this.nameText, carDistanceKnownGetValueSafeUnbox);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            net.brisavik.android.rentacar.presentation.component.WebImageView.BindingAdapters.bindImageUrl(this.image, carEnterpriseImageUrlGetValue, 0);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            TextViewBindingAdapter.setText(this.priceText, carEnterpriseNameGetValue);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            TextViewBindingAdapter.setText(this.dateText, carOfficeNameGetValue);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            TextViewBindingAdapter.setText(this.locationText, carOfficeInfoGetValueTextProviderGetText);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            // locationText takes its text from officeInfo but its visibility from the visibility
            // LiveData, so bits 0x40 and 0x2 update it separately.
            this.locationText.setVisibility(carVisibilityGetValueSafeUnbox);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            TextViewBindingAdapter.setText(this.badge, carFeeGetValueTextProviderGetText);
        }
    }

    @Override
    public final void onPositionClicked(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        OfficeDetailViewModel2 car = this.car;
        // car != null
        boolean carJavaLangObjectNull = (car) != (null);



        if (carJavaLangObjectNull) {



            // No dialog is shown while car is null.
            car.showDialog();
        }
    }

}
