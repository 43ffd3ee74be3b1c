/*
 * Abstract holder for the main screen. It holds a RecyclerView, a custom SwipeRefreshLayout, a
 * sort Spinner, a bottom bar, an overlay view, a ConstraintLayout Group, and two ViewStubProxy
 * handles for layouts inflated on demand. It stores what a concrete subclass passes and performs
 * no binding itself.
 */
package app.databinding;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import net.brisavik.android.design.widget.BottomBarLayout;
import net.brisavik.android.design.widget.SwipeRefreshLayout;

/**
 * Abstract holder for the main screen views. networkErrorViewStub and noPlanViewStub share a type,
 * so swapping their constructor arguments compiles and exchanges the two.
 */
public abstract class MainContentBinding extends ViewDataBinding {

    @NonNull
    public final Group contentGroup;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Spinner sortSpinner;
    /**
     * A ViewStubProxy wraps a stub whose layout is inflated later, so its content is reachable
     * through this proxy only after inflation.
     */
    @NonNull
    public final ViewStubProxy networkErrorViewStub;
    @NonNull
    public final ViewStubProxy noPlanViewStub;
    @NonNull
    public final BottomBarLayout bottomBar;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final View overlay;

    /**
     * The parameter order differs from the field order, so a subclass must follow this list rather
     * than the declarations above.
     */
    public MainContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Group contentGroup,
        BottomBarLayout bottomBar,
        View overlay,
        ViewStubProxy networkErrorViewStub,
        ViewStubProxy noPlanViewStub,
        RecyclerView recyclerView,
        Spinner sortSpinner,
        SwipeRefreshLayout swipeRefreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentGroup = contentGroup;
        this.bottomBar = bottomBar;
        this.overlay = overlay;
        this.networkErrorViewStub = networkErrorViewStub;
        this.noPlanViewStub = noPlanViewStub;
        this.recyclerView = recyclerView;
        this.sortSpinner = sortSpinner;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
