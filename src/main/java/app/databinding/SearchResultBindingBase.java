/*
 * Holds the views of a search result screen as public final fields, so code that holds the binding
 * can reach each view directly. Whoever constructs the binding supplies every view, and the
 * constructor only stores them after the base ViewDataBinding is set up. No view is looked up or
 * changed here, so any text, visibility or list content must be set by callers through these
 * fields.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.design.widget.BottomBarLayout;
import net.brisavik.android.design.widget.SwipeRefreshLayout;

/**
 * The plan detail page (jalan_rentacar_fragment_plan_detail): the refreshable result list, the
 * search condition summary, the empty state, the bottom bar and the overlay stub. No variables.
 */
public abstract class SearchResultBindingBase extends ViewDataBinding {
    /**
     * A ConstraintLayout Group applies its visibility to every view it references, so one call
     * shows or hides the content as a unit.
     */
    @NonNull
    public final Group contentGroup;

    @NonNull
    public final BottomBarLayout bottomBar;

    @NonNull
    public final View bottomBarShadow;

    /**
     * Wraps a ViewStub: the layout it points to exists only after the stub is inflated, so its
     * root or binding should be read only after that.
     */
    @NonNull
    public final ViewStubProxy viewStub;

    @NonNull
    public final ConstraintLayout conditionLayout;

    @NonNull
    public final TextView conditionText;

    @NonNull
    public final TextView conditionOptionText;

    @NonNull
    public final TextView conditionDetailText;

    @NonNull
    public final RecyclerView resultList;

    @NonNull
    public final MaterialButton emptyButton;

    @NonNull
    public final ConstraintLayout emptyLayout;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final Toolbar toolbar;

    /**
     * The local field count goes straight to the base class, which uses it to size its tracking of
     * observable fields.
     */
    protected SearchResultBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            Group contentGroup,
            BottomBarLayout bottomBar,
            View bottomBarShadow,
            ViewStubProxy viewStub,
            ConstraintLayout conditionLayout,
            TextView conditionText,
            TextView conditionOptionText,
            TextView conditionDetailText,
            RecyclerView resultList,
            MaterialButton emptyButton,
            ConstraintLayout emptyLayout,
            SwipeRefreshLayout swipeRefreshLayout,
            Toolbar toolbar) {
        // The base class must be set up first; the fields are final, so this constructor is the
        // only place they can be assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.contentGroup = contentGroup;
        this.bottomBar = bottomBar;
        this.bottomBarShadow = bottomBarShadow;
        this.viewStub = viewStub;
        this.conditionLayout = conditionLayout;
        this.conditionText = conditionText;
        this.conditionOptionText = conditionOptionText;
        this.conditionDetailText = conditionDetailText;
        this.resultList = resultList;
        this.emptyButton = emptyButton;
        this.emptyLayout = emptyLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbar = toolbar;
    }
}
