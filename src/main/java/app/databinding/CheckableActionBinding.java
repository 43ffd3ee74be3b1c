/*
 * Holds direct references to the views of a checkable action row, together with two data-binding
 * variables: an ActionData and a SearchConditionViewModel. The class is abstract. A concrete
 * binding passes every view into the constructor, which stores each one in a final field, and
 * implements the two setters that receive the variables. Callers read the view fields directly and
 * hand data over only through setActionData and setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.checkbox.MaterialCheckBox;

import net.brisavik.android.rentacar.presentation.model.analytics.ActionData;
import viewmodel2.SearchConditionViewModel;

/**
 * Extends ViewDataBinding, so the root view and the rebind machinery are inherited from the
 * library; this layer adds only typed view fields and the contract for the two variables.
 */
public abstract class CheckableActionBinding extends ViewDataBinding {

    // variables
    @Bindable
    public ActionData actionData;
    @Bindable
    public SearchConditionViewModel viewModel;
    // views
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final ConstraintLayout firstLayout;
    @NonNull
    public final ImageButton actionButton;
    /**
     * selectCheckBox and secondCheckBox are both MaterialCheckBox fields filled from separate
     * constructor arguments, so wire listeners to the one you mean.
     */
    @NonNull
    public final MaterialCheckBox selectCheckBox;
    @NonNull
    public final ConstraintLayout secondLayout;
    @NonNull
    public final ConstraintLayout thirdLayout;
    /**
     * Dividers are typed as plain View, so only the base View API is available on them without a
     * cast.
     */
    @NonNull
    public final View firstDivider;
    @NonNull
    public final ConstraintLayout fourthLayout;
    @NonNull
    public final TextView thirdText;
    @NonNull
    public final ConstraintLayout fifthLayout;
    @NonNull
    public final TextView fourthText;
    @NonNull
    public final ConstraintLayout sixthLayout;
    @NonNull
    public final View secondDivider;
    @NonNull
    public final ConstraintLayout seventhLayout;
    @NonNull
    public final ConstraintLayout eighthLayout;
    @NonNull
    public final View thirdDivider;
    @NonNull
    public final TextView fifthText;
    @NonNull
    public final ConstraintLayout ninthLayout;
    @NonNull
    public final TextView sixthText;
    @NonNull
    public final TextView seventhText;
    @NonNull
    public final ConstraintLayout tenthLayout;
    @NonNull
    public final View fourthDivider;
    @NonNull
    public final View fifthDivider;
    @NonNull
    public final TextView eighthText;
    @NonNull
    public final ConstraintLayout eleventhLayout;
    @NonNull
    public final TextView ninthText;
    @NonNull
    public final TextView tenthText;
    @NonNull
    public final ConstraintLayout twelfthLayout;
    /**
     * iconImage is the only field typed as ImageView; actionButton is an ImageButton, which is
     * itself an ImageView subclass, so both accept drawables.
     */
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final ConstraintLayout thirteenthLayout;
    @NonNull
    public final View sixthDivider;
    @NonNull
    public final View seventhDivider;
    @NonNull
    public final MaterialCheckBox secondCheckBox;
    @NonNull
    public final ConstraintLayout fourteenthLayout;
    @NonNull
    public final View eighthDivider;

    /**
     * The view arguments must arrive in exactly this order. Swapping two arguments of the same
     * type, such as two TextViews or two ConstraintLayouts, still compiles but puts the wrong view
     * in a field. localFieldCount goes straight to ViewDataBinding, which sizes its table of
     * observed fields from it.
     */
    public CheckableActionBinding(Object _bindingComponent, View root, int localFieldCount
            , TextView firstText
            , TextView secondText
            , ConstraintLayout firstLayout
            , ImageButton actionButton
            , MaterialCheckBox selectCheckBox
            , ConstraintLayout secondLayout
            , ConstraintLayout thirdLayout
            , View firstDivider
            , ConstraintLayout fourthLayout
            , TextView thirdText
            , ConstraintLayout fifthLayout
            , TextView fourthText
            , ConstraintLayout sixthLayout
            , View secondDivider
            , ConstraintLayout seventhLayout
            , ConstraintLayout eighthLayout
            , View thirdDivider
            , TextView fifthText
            , ConstraintLayout ninthLayout
            , TextView sixthText
            , TextView seventhText
            , ConstraintLayout tenthLayout
            , View fourthDivider
            , View fifthDivider
            , TextView eighthText
            , ConstraintLayout eleventhLayout
            , TextView ninthText
            , TextView tenthText
            , ConstraintLayout twelfthLayout
            , ImageView iconImage
            , ConstraintLayout thirteenthLayout
            , View sixthDivider
            , View seventhDivider
            , MaterialCheckBox secondCheckBox
            , ConstraintLayout fourteenthLayout
            , View eighthDivider
    ) {

        // Java requires the super call first; it hands the component, root and field count to
        // ViewDataBinding before any view field is assigned.
        super(_bindingComponent, root, localFieldCount);
        // Each parameter is stored as given; the @NonNull field annotations are not checked at
        // runtime, so the subclass has to pass real views.
        this.firstText = firstText;
        this.secondText = secondText;
        this.firstLayout = firstLayout;
        this.actionButton = actionButton;
        this.selectCheckBox = selectCheckBox;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.firstDivider = firstDivider;
        this.fourthLayout = fourthLayout;
        this.thirdText = thirdText;
        this.fifthLayout = fifthLayout;
        this.fourthText = fourthText;
        this.sixthLayout = sixthLayout;
        this.secondDivider = secondDivider;
        this.seventhLayout = seventhLayout;
        this.eighthLayout = eighthLayout;
        this.thirdDivider = thirdDivider;
        this.fifthText = fifthText;
        this.ninthLayout = ninthLayout;
        this.sixthText = sixthText;
        this.seventhText = seventhText;
        this.tenthLayout = tenthLayout;
        this.fourthDivider = fourthDivider;
        this.fifthDivider = fifthDivider;
        this.eighthText = eighthText;
        this.eleventhLayout = eleventhLayout;
        this.ninthText = ninthText;
        this.tenthText = tenthText;
        this.twelfthLayout = twelfthLayout;
        this.iconImage = iconImage;
        this.thirteenthLayout = thirteenthLayout;
        this.sixthDivider = sixthDivider;
        this.seventhDivider = seventhDivider;
        this.secondCheckBox = secondCheckBox;
        this.fourteenthLayout = fourteenthLayout;
        this.eighthDivider = eighthDivider;
    }

    public abstract void setActionData(@Nullable ActionData actionData);

    /**
     * Same contract as setActionData, for the SearchConditionViewModel variable, and null is
     * allowed here too.
     */
    public abstract void setViewModel(@Nullable SearchConditionViewModel viewModel);

}
