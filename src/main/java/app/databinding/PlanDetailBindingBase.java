/*
 * Abstract holder for a plan-detail row. The constructor only stores the views it is given as
 * public final fields. There is no variable, getter or setter, so callers set all content on the
 * views directly.
 */
package app.databinding;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import androidx.constraintlayout.widget.Barrier;
import com.google.android.material.button.MaterialButton;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A plan-detail compensation row: a label, description and note, a switch and two buttons. No variables.
 */
public abstract class PlanDetailBindingBase extends ViewDataBinding {
    @NonNull
    public final MaterialButton primaryButton;

    @NonNull
    public final MaterialButton secondaryButton;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final TextView noteText;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final Switch toggleSwitch;

    /**
     * The two barriers have no content of their own and are exposed as public fields like the
     * other views.
     */
    @NonNull
    public final Barrier bottomBarrier;

    @NonNull
    public final Barrier topBarrier;

    /**
     * Argument order matters: the two buttons share a type, as do the three TextViews and the two
     * barriers, so a swap compiles but wires the wrong view.
     */
    protected PlanDetailBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialButton primaryButton,
            MaterialButton secondaryButton,
            TextView descriptionText,
            TextView noteText,
            TextView labelText,
            Switch toggleSwitch,
            Barrier bottomBarrier,
            Barrier topBarrier) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.descriptionText = descriptionText;
        this.noteText = noteText;
        this.labelText = labelText;
        this.toggleSwitch = toggleSwitch;
        this.bottomBarrier = bottomBarrier;
        this.topBarrier = topBarrier;
    }
}
