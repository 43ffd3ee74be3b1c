/*
 * Abstract data-binding base for a bottom bar layout. It keeps final references to the bar, its
 * action button, a nested toolbar binding and the toolbar, and it exposes one bindable
 * search-condition model. The superclass constructor runs first, then the four view fields are
 * set. Subclasses decide how setModel stores the model and refreshes the views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.design.widget.BottomBarLayout;
import viewmodel2.SearchConditionViewModel;

public abstract class BottomBarBinding6 extends ViewDataBinding {

    @NonNull
    public final BottomBarLayout bottomBar;
    @NonNull
    public final MaterialButton actionButton;
    @NonNull
    public final FormBinding2 toolbarInclude;
    @NonNull
    public final Toolbar toolbar;
    @Bindable
    public SearchConditionViewModel mModel;
    public BottomBarBinding6(final Object bindingComponent, final View root, final int localFieldCount,
            final BottomBarLayout bottomBar, final MaterialButton actionButton,
            final FormBinding2 toolbarInclude, final Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.bottomBar = bottomBar;
        this.actionButton = actionButton;
        this.toolbarInclude = toolbarInclude;
        this.toolbar = toolbar;
    }
    public abstract void setModel(@Nullable final SearchConditionViewModel Model);

    /**
     * Returns the mModel field as it is; nothing in this class assigns it, so it stays null until
     * a subclass does.
     */
    @Nullable
    public SearchConditionViewModel getModel() {
        return mModel;
    }
}
