/*
 * Abstract binding base for a form built from ConstraintLayout rows with plain View dividers,
 * caption and value text views, a switch and a check box, plus a bindable
 * SearchConditionViewModel. A subclass locates the views in the inflated layout and hands them to
 * the constructor. It also implements setViewModel, the one abstract hook. This class only keeps
 * the references and performs no binding itself.
 */
package app.databinding;

import android.view.View;

import viewmodel2.SearchConditionViewModel;

public abstract class FormBinding2 extends androidx.databinding.ViewDataBinding {

    /**
     * Every view field is public and final and is set once in the constructor, so callers can read
     * these references at any time after construction.
     */
    @androidx.annotation.NonNull
    public final android.widget.TextView captionOne;
    @androidx.annotation.NonNull
    public final android.widget.TextView captionTwo;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rowOne;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rowTwo;
    /**
     * Divider fields are typed as plain View, so any view kind in the layout fits; without a cast,
     * only generic View properties are reachable through them.
     */
    @androidx.annotation.NonNull
    public final View dividerOne;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rowThree;
    @androidx.annotation.NonNull
    public final android.widget.TextView captionThree;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rowFour;
    @androidx.annotation.NonNull
    public final android.widget.TextView valueOne;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rowFive;
    @androidx.annotation.NonNull
    public final View dividerTwo;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rowSix;
    @androidx.annotation.NonNull
    public final View dividerThree;
    @androidx.annotation.NonNull
    public final android.widget.TextView valueTwo;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rowSeven;
    @androidx.annotation.NonNull
    public final View dividerFour;
    @androidx.annotation.NonNull
    public final android.widget.TextView valueThree;
    @androidx.annotation.NonNull
    public final android.widget.TextView valueFour;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rowEight;
    @androidx.annotation.NonNull
    public final View dividerFive;
    @androidx.annotation.NonNull
    public final android.widget.TextView valueFive;
    @androidx.annotation.NonNull
    public final View dividerSix;
    @androidx.annotation.NonNull
    public final android.widget.TextView valueSix;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rowNine;
    @androidx.annotation.NonNull
    public final android.widget.TextView valueSeven;
    @androidx.annotation.NonNull
    public final android.widget.TextView valueEight;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rowTen;
    @androidx.annotation.NonNull
    public final View dividerSeven;
    /**
     * SwitchMaterial is a checkable compound button; nothing in this class ties its checked state
     * to the view model.
     */
    @androidx.annotation.NonNull
    public final com.google.android.material.switchmaterial.SwitchMaterial switchToggle;
    @androidx.annotation.NonNull
    public final View dividerEight;
    @androidx.annotation.NonNull
    public final android.widget.TextView titleText;
    /**
     * Like the switch, the check box keeps its own checked state here; reading it or listening to
     * it is up to code that holds the binding.
     */
    @androidx.annotation.NonNull
    public final com.google.android.material.checkbox.MaterialCheckBox checkBox;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rowEleven;
    @androidx.annotation.NonNull
    public final android.widget.TextView subtitleText;
    @androidx.annotation.NonNull
    public final View dividerNine;
    /**
     * Declared for the binding framework but not assigned in this class; it stays null until a
     * subclass's setViewModel stores a model.
     */
    @androidx.databinding.Bindable
    public SearchConditionViewModel mViewModel;
    /**
     * Parameters are positional and many share a type, so a caller that swaps two of them, say
     * rowOne and rowTwo, still compiles but binds each field to the other view; this sequence is
     * the one callers must follow.
     */
    public FormBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView captionOne
        , android.widget.TextView captionTwo
        , androidx.constraintlayout.widget.ConstraintLayout rowOne
        , androidx.constraintlayout.widget.ConstraintLayout rowTwo
        , View dividerOne
        , androidx.constraintlayout.widget.ConstraintLayout rowThree
        , android.widget.TextView captionThree
        , androidx.constraintlayout.widget.ConstraintLayout rowFour
        , android.widget.TextView valueOne
        , androidx.constraintlayout.widget.ConstraintLayout rowFive
        , View dividerTwo
        , androidx.constraintlayout.widget.ConstraintLayout rowSix
        , View dividerThree
        , android.widget.TextView valueTwo
        , androidx.constraintlayout.widget.ConstraintLayout rowSeven
        , View dividerFour
        , android.widget.TextView valueThree
        , android.widget.TextView valueFour
        , androidx.constraintlayout.widget.ConstraintLayout rowEight
        , View dividerFive
        , android.widget.TextView valueFive
        , View dividerSix
        , android.widget.TextView valueSix
        , androidx.constraintlayout.widget.ConstraintLayout rowNine
        , android.widget.TextView valueSeven
        , android.widget.TextView valueEight
        , androidx.constraintlayout.widget.ConstraintLayout rowTen
        , View dividerSeven
        , com.google.android.material.switchmaterial.SwitchMaterial switchToggle
        , View dividerEight
        , android.widget.TextView titleText
        , com.google.android.material.checkbox.MaterialCheckBox checkBox
        , androidx.constraintlayout.widget.ConstraintLayout rowEleven
        , android.widget.TextView subtitleText
        , View dividerNine
        ) {
        // _localFieldCount sizes the slots for any observed values the subclass registers.
        super(_bindingComponent, _root, _localFieldCount);
        // Each reference is stored as given; the NonNull annotations document what the caller must
        // pass, and nothing here checks it.
        this.captionOne = captionOne;
        this.captionTwo = captionTwo;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.dividerOne = dividerOne;
        this.rowThree = rowThree;
        this.captionThree = captionThree;
        this.rowFour = rowFour;
        this.valueOne = valueOne;
        this.rowFive = rowFive;
        this.dividerTwo = dividerTwo;
        this.rowSix = rowSix;
        this.dividerThree = dividerThree;
        this.valueTwo = valueTwo;
        this.rowSeven = rowSeven;
        this.dividerFour = dividerFour;
        this.valueThree = valueThree;
        this.valueFour = valueFour;
        this.rowEight = rowEight;
        this.dividerFive = dividerFive;
        this.valueFive = valueFive;
        this.dividerSix = dividerSix;
        this.valueSix = valueSix;
        this.rowNine = rowNine;
        this.valueSeven = valueSeven;
        this.valueEight = valueEight;
        this.rowTen = rowTen;
        this.dividerSeven = dividerSeven;
        // The switch and check box are stored like the plain views; this constructor attaches no
        // listener to either.
        this.switchToggle = switchToggle;
        this.dividerEight = dividerEight;
        this.titleText = titleText;
        this.checkBox = checkBox;
        this.rowEleven = rowEleven;
        this.subtitleText = subtitleText;
        this.dividerNine = dividerNine;
    }
    /**
     * The only abstract member: the subclass decides how a possibly null SearchConditionViewModel
     * is stored and bound.
     */
    public abstract void setViewModel(@androidx.annotation.Nullable SearchConditionViewModel ViewModel);
}
