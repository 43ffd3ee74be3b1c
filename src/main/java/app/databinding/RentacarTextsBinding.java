/*
 * Abstract base holding seven RentacarTextView labels for a subclass binding. The fields are
 * public and final, so callers reach each label directly and each one is fixed once the
 * constructor has run; subclasses pass the views in and add the binding logic.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class RentacarTextsBinding extends ViewDataBinding {

    @NonNull
    public final net.brisavik.android.rentacar.presentation.component.RentacarTextView firstLabel;
    @NonNull
    public final net.brisavik.android.rentacar.presentation.component.RentacarTextView secondLabel;
    @NonNull
    public final net.brisavik.android.rentacar.presentation.component.RentacarTextView thirdLabel;
    @NonNull
    public final net.brisavik.android.rentacar.presentation.component.RentacarTextView fourthLabel;
    @NonNull
    public final net.brisavik.android.rentacar.presentation.component.RentacarTextView fifthLabel;
    @NonNull
    public final net.brisavik.android.rentacar.presentation.component.RentacarTextView sixthLabel;
    @NonNull
    public final net.brisavik.android.rentacar.presentation.component.RentacarTextView seventhLabel;

    /**
     * Labels are stored in argument order, so a subclass must pass its views first through
     * seventh; swapping two arguments swaps which view each field names.
     */
    public RentacarTextsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , net.brisavik.android.rentacar.presentation.component.RentacarTextView firstLabel
        , net.brisavik.android.rentacar.presentation.component.RentacarTextView secondLabel
        , net.brisavik.android.rentacar.presentation.component.RentacarTextView thirdLabel
        , net.brisavik.android.rentacar.presentation.component.RentacarTextView fourthLabel
        , net.brisavik.android.rentacar.presentation.component.RentacarTextView fifthLabel
        , net.brisavik.android.rentacar.presentation.component.RentacarTextView sixthLabel
        , net.brisavik.android.rentacar.presentation.component.RentacarTextView seventhLabel
    ) {
        // The local field count goes straight to ViewDataBinding, which sizes its observer slots
        // from it, before any label is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
        this.fifthLabel = fifthLabel;
        this.sixthLabel = sixthLabel;
        this.seventhLabel = seventhLabel;
    }

}
