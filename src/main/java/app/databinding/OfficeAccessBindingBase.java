/*
 * Abstract holder for the office access panel. The constructor keeps the views a subclass passes
 * in as public final fields. The subclass must implement setViewModel, and getViewModel returns
 * whatever the viewModel field holds. Callers read the views directly from the fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import net.brisavik.android.rentacar.presentation.vm.OfficeAccessViewModel;

/**
 * The office access panel (jalan_rentacar_partial_office_access): the access text and link, the
 * address, the nearest airport, the map container and its labels, bound from an
 * OfficeAccessViewModel.
 */
public abstract class OfficeAccessBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView addressView;

    @NonNull
    public final TextView headerLabel;

    @NonNull
    public final ConstraintLayout accessLinkLayout;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView accessView;

    @NonNull
    public final TextView sectionLabel;

    /**
     * The divider is typed as a plain View, so no widget-specific calls are available on it.
     */
    @NonNull
    public final View divider;

    /**
     * Only the container view is held here; this class adds nothing to it.
     */
    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final TextView airportLabelView;

    @NonNull
    public final TextView airportNameView;

    @NonNull
    public final ImageView accessIconView;

    @Bindable
    protected OfficeAccessViewModel viewModel;

    /**
     * Several parameters share the TextView type, so passing them out of order still compiles but
     * wires the wrong view to each field.
     */
    protected OfficeAccessBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            TextView addressView, TextView headerLabel, ConstraintLayout accessLinkLayout,
            NestedScrollView scrollView, TextView accessView, TextView sectionLabel, View divider,
            FragmentContainerView fragmentContainer, TextView airportLabelView, TextView airportNameView,
            ImageView accessIconView) {
        // The local field count is passed on unchanged; the subclass chooses how many observable
        // slots it registers.
        super(_bindingComponent, _root, _localFieldCount);
        this.addressView = addressView;
        this.headerLabel = headerLabel;
        this.accessLinkLayout = accessLinkLayout;
        this.scrollView = scrollView;
        this.accessView = accessView;
        this.sectionLabel = sectionLabel;
        this.divider = divider;
        this.fragmentContainer = fragmentContainer;
        this.airportLabelView = airportLabelView;
        this.airportNameView = airportNameView;
        this.accessIconView = accessIconView;
    }

    /**
     * This class only declares the setter; implementations decide how the view model reaches the
     * views.
     */
    public abstract void setViewModel(@Nullable OfficeAccessViewModel viewModel);

    @Nullable
    public OfficeAccessViewModel getViewModel() {
        return viewModel;
    }
}
