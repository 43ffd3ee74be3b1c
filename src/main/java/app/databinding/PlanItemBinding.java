/*
 * Declares the abstract base for a plan-item layout binding. It holds a final reference to each
 * view of the layout and a bindable SearchConditionViewModel, and leaves the binding logic to a
 * concrete subclass. The subclass maps the inflated views and hands them to this constructor,
 * which stores each one once. A new view model goes through the abstract setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.checkbox.MaterialCheckBox;

import viewmodel2.SearchConditionViewModel;

public abstract class PlanItemBinding extends ViewDataBinding {

    @Bindable
    public SearchConditionViewModel mViewModel;
    // views
    @NonNull
    public final TextView primaryText;
    @NonNull
    public final TextView secondaryText;
    /**
     * Containers are typed as ConstraintLayout and dividers as plain View, so the subclass has to
     * cast its mapped views to these types before passing them in.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout primaryContainer;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout secondaryContainer;
    @NonNull
    public final android.view.View primaryDivider;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout tertiaryContainer;
    @NonNull
    public final TextView tertiaryText;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout quaternaryContainer;
    @NonNull
    public final TextView quaternaryText;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout quinaryContainer;
    @NonNull
    public final android.view.View quinaryDivider;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout senaryContainer;
    @NonNull
    public final android.view.View senaryDivider;
    @NonNull
    public final TextView septenaryText;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout septenaryContainer;
    @NonNull
    public final TextView octonaryText;
    @NonNull
    public final TextView nonaryText;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout nonaryContainer;
    @NonNull
    public final android.view.View nonaryDivider;
    @NonNull
    public final android.view.View denaryDivider;
    @NonNull
    public final TextView denaryText;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout undenaryContainer;
    @NonNull
    public final TextView duodenaryText;
    @NonNull
    public final TextView tredenaryText;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout quattuordenaryContainer;
    /**
     * icon is the only ImageView field and checkBox the only MaterialCheckBox, so code that needs
     * an image or a checked state works through these two.
     */
    @NonNull
    public final ImageView icon;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout quindenaryContainer;
    @NonNull
    public final android.view.View sexdenaryDivider;
    @NonNull
    public final android.view.View septendenaryDivider;
    @NonNull
    public final MaterialCheckBox checkBox;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout sexdenaryContainer;
    @NonNull
    public final TextView octodenaryText;
    @NonNull
    public final android.view.View novemdenaryDivider;

    /**
     * Arguments must come in exactly this order: many share a type (TextView, ConstraintLayout,
     * View), so a swapped argument still compiles but binds the wrong view.
     */
    public PlanItemBinding(Object bindingComponent, View root, int localFieldCount
        , TextView primaryText, TextView secondaryText, ConstraintLayout primaryContainer, ConstraintLayout secondaryContainer, View primaryDivider, ConstraintLayout tertiaryContainer, TextView tertiaryText, ConstraintLayout quaternaryContainer, TextView quaternaryText, ConstraintLayout quinaryContainer, View quinaryDivider, ConstraintLayout senaryContainer, View senaryDivider, TextView septenaryText, ConstraintLayout septenaryContainer, TextView octonaryText, TextView nonaryText, ConstraintLayout nonaryContainer, View nonaryDivider, View denaryDivider, TextView denaryText, ConstraintLayout undenaryContainer, TextView duodenaryText, TextView tredenaryText, ConstraintLayout quattuordenaryContainer, ImageView icon, ConstraintLayout quindenaryContainer, View sexdenaryDivider, View septendenaryDivider, MaterialCheckBox checkBox, ConstraintLayout sexdenaryContainer, TextView octodenaryText, View novemdenaryDivider) {
        // localFieldCount goes straight to ViewDataBinding, which sizes the slots for observed
        // fields; the views are stored afterwards with no null check despite @NonNull.
        super(bindingComponent, root, localFieldCount);
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.primaryContainer = primaryContainer;
        this.secondaryContainer = secondaryContainer;
        this.primaryDivider = primaryDivider;
        this.tertiaryContainer = tertiaryContainer;
        this.tertiaryText = tertiaryText;
        this.quaternaryContainer = quaternaryContainer;
        this.quaternaryText = quaternaryText;
        this.quinaryContainer = quinaryContainer;
        this.quinaryDivider = quinaryDivider;
        this.senaryContainer = senaryContainer;
        this.senaryDivider = senaryDivider;
        this.septenaryText = septenaryText;
        this.septenaryContainer = septenaryContainer;
        this.octonaryText = octonaryText;
        this.nonaryText = nonaryText;
        this.nonaryContainer = nonaryContainer;
        this.nonaryDivider = nonaryDivider;
        this.denaryDivider = denaryDivider;
        this.denaryText = denaryText;
        this.undenaryContainer = undenaryContainer;
        this.duodenaryText = duodenaryText;
        this.tredenaryText = tredenaryText;
        this.quattuordenaryContainer = quattuordenaryContainer;
        this.icon = icon;
        this.quindenaryContainer = quindenaryContainer;
        this.sexdenaryDivider = sexdenaryDivider;
        this.septendenaryDivider = septendenaryDivider;
        this.checkBox = checkBox;
        this.sexdenaryContainer = sexdenaryContainer;
        this.octodenaryText = octodenaryText;
        this.novemdenaryDivider = novemdenaryDivider;
    }

    /**
     * The annotation allows null, so an implementation has to cope with a missing model when it
     * stores the value and rebinds.
     */
    public abstract void setViewModel(@Nullable SearchConditionViewModel ViewModel);

}
