/*
 * Holds the views of a layout with a toolbar, a spinner, three buttons, a fragment container, a
 * divider, a group and a bottom bar, plus a bindable SearchPanelViewModel. Subclasses resolve the
 * views and pass them up through the constructor. They must also implement setViewModel to store
 * the model and schedule a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.design.widget.BottomBarLayout;
import viewmodel2.SearchPanelViewModel;

public abstract class MainBarBinding extends ViewDataBinding {

    @NonNull
    public final Group group;

    @NonNull
    public final BottomBarLayout bottomBar;

    @NonNull
    public final View divider;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final MaterialButton firstButton;

    @NonNull
    public final MaterialButton secondButton;

    @NonNull
    public final MaterialButton thirdButton;

    @NonNull
    public final Spinner spinner;

    @NonNull
    public final Toolbar toolbar;

    @Bindable
    public SearchPanelViewModel mViewModel;

    /**
     * _localFieldCount goes to ViewDataBinding to size its tracking of observable fields;
     * subclasses must pass the view references in the order listed here.
     */
    public MainBarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Group group
        , BottomBarLayout bottomBar
        , View divider
        , FragmentContainerView fragmentContainer
        , MaterialButton firstButton
        , MaterialButton secondButton
        , MaterialButton thirdButton
        , Spinner spinner
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.group = group;
        this.bottomBar = bottomBar;
        this.divider = divider;
        this.fragmentContainer = fragmentContainer;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.spinner = spinner;
        this.toolbar = toolbar;
    }

    public abstract void setViewModel(@Nullable SearchPanelViewModel ViewModel);
}
