/*
 * Declares an abstract binding for a price summary layout. A subclass constructor supplies six
 * views, four TextViews and two ConstraintLayouts, which stay in final fields. Four TextProvider
 * values live in @Bindable fields whose abstract setters the subclass implements. Turning a
 * TextProvider into text for the views is left to that subclass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import text.TextProvider;

public abstract class PriceSummaryBinding4 extends ViewDataBinding {

    @androidx.annotation.NonNull
    public final android.widget.TextView nameText;
    @androidx.annotation.NonNull
    public final android.widget.TextView valueText;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;
    @androidx.annotation.NonNull
    public final android.widget.TextView labelText;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout containerTwo;
    @androidx.annotation.NonNull
    public final android.widget.TextView amountText;
    // variables
    @Bindable
    public TextProvider firstPrice;
    @Bindable
    public TextProvider secondPrice;
    @Bindable
    public TextProvider thirdPrice;
    @Bindable
    public TextProvider fourthPrice;

    /**
     * The arguments are positional, and the four TextViews share one type, so a subclass that
     * swaps them would compile but show values in the wrong place.
     */
    public PriceSummaryBinding4(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView nameText
        , android.widget.TextView valueText
        , androidx.constraintlayout.widget.ConstraintLayout container
        , android.widget.TextView labelText
        , androidx.constraintlayout.widget.ConstraintLayout containerTwo
        , android.widget.TextView amountText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.nameText = nameText;
        this.valueText = valueText;
        this.container = container;
        this.labelText = labelText;
        this.containerTwo = containerTwo;
        this.amountText = amountText;
    }
    /**
     * Each setter takes a nullable TextProvider, and writing the public field directly does not
     * call the setter.
     */
    public abstract void setFirstPrice(@Nullable TextProvider FirstPrice);

    public abstract void setSecondPrice(@Nullable TextProvider SecondPrice);

    public abstract void setThirdPrice(@Nullable TextProvider ThirdPrice);

    public abstract void setFourthPrice(@Nullable TextProvider FourthPrice);
}
