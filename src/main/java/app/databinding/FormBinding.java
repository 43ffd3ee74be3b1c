/*
 * Gives typed access to a form layout: a save button, title, subtitle and value TextViews, a
 * Switch, a Spinner and two constraint Barriers. It has no layout variables, so state such as the
 * switch position or the spinner choice is read and written through these fields by the owning
 * code.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FormBinding extends ViewDataBinding {

    /**
     * The two Barrier arguments come last and are kept only as references. A Barrier positions
     * itself against the views it references in the layout and has no content of its own to set.
     */
    public FormBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton saveButton
        , android.widget.TextView titleText
        , android.widget.TextView subtitleText
        , android.widget.TextView valueText
        , android.widget.Switch enableSwitch
        , android.widget.Spinner choiceSpinner
        , androidx.constraintlayout.widget.Barrier topBarrier
        , androidx.constraintlayout.widget.Barrier bottomBarrier
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.saveButton = saveButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.enableSwitch = enableSwitch;
        this.choiceSpinner = choiceSpinner;
        this.topBarrier = topBarrier;
        this.bottomBarrier = bottomBarrier;
    }

    @NonNull
    public final com.google.android.material.button.MaterialButton saveButton;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.TextView valueText;
    @NonNull
    public final android.widget.Switch enableSwitch;
    @NonNull
    public final android.widget.Spinner choiceSpinner;
    @NonNull
    public final androidx.constraintlayout.widget.Barrier topBarrier;
    @NonNull
    public final androidx.constraintlayout.widget.Barrier bottomBarrier;
}
