/*
 * Gathers references to the views of a screen layout. These are a toolbar, a header and filter
 * area, a swipe-refresh container and a RecyclerView, list, bottom, progress and no-result
 * layouts, two bottom bars, several status texts, two groups, two buttons and a deferred error
 * stub. It stores them once in the constructor for subclasses and callers and has no bound
 * variables or binding logic of its own.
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

public abstract class MainScreenBinding extends ViewDataBinding {

    @NonNull
    public final Group contentGroup;
    @NonNull
    public final Group emptyGroup;
    @NonNull
    public final BottomBarLayout firstBottomBar;
    @NonNull
    public final BottomBarLayout secondBottomBar;
    @NonNull
    public final View overlayView;
    @NonNull
    public final View scrimView;
    @NonNull
    public final ConstraintLayout headerLayout;
    @NonNull
    public final TextView headerTitle;
    @NonNull
    public final ConstraintLayout filterLayout;
    @NonNull
    public final ViewStubProxy errorStub;
    @NonNull
    public final ConstraintLayout listLayout;
    @NonNull
    public final ConstraintLayout bottomLayout;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final TextView countText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final TextView noticeText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final MaterialButton searchButton;
    @NonNull
    public final MaterialButton retryButton;
    @NonNull
    public final ConstraintLayout progressLayout;
    @NonNull
    public final ConstraintLayout noResultLayout;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final Toolbar toolbar;

    /**
     * Twenty-five views are passed by position. Many share a type (TextView, ConstraintLayout,
     * MaterialButton, Group, BottomBarLayout), so a swapped pair compiles and silently binds the
     * wrong view. No argument is checked for null.
     */
    public MainScreenBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Group contentGroup
        , Group emptyGroup
        , BottomBarLayout firstBottomBar
        , BottomBarLayout secondBottomBar
        , View overlayView
        , View scrimView
        , ConstraintLayout headerLayout
        , TextView headerTitle
        , ConstraintLayout filterLayout
        , ViewStubProxy errorStub
        , ConstraintLayout listLayout
        , ConstraintLayout bottomLayout
        , TextView emptyText
        , TextView countText
        , TextView dateText
        , TextView priceText
        , TextView noticeText
        , TextView statusText
        , RecyclerView recyclerView
        , MaterialButton searchButton
        , MaterialButton retryButton
        , ConstraintLayout progressLayout
        , ConstraintLayout noResultLayout
        , SwipeRefreshLayout swipeRefreshLayout
        , Toolbar toolbar
    ) {
        // The local field count tells the base class how many observables this binding may track.
        super(_bindingComponent, _root, _localFieldCount);
        this.contentGroup = contentGroup;
        this.emptyGroup = emptyGroup;
        this.firstBottomBar = firstBottomBar;
        this.secondBottomBar = secondBottomBar;
        this.overlayView = overlayView;
        this.scrimView = scrimView;
        this.headerLayout = headerLayout;
        this.headerTitle = headerTitle;
        this.filterLayout = filterLayout;
        this.errorStub = errorStub;
        this.listLayout = listLayout;
        this.bottomLayout = bottomLayout;
        this.emptyText = emptyText;
        this.countText = countText;
        this.dateText = dateText;
        this.priceText = priceText;
        this.noticeText = noticeText;
        this.statusText = statusText;
        this.recyclerView = recyclerView;
        this.searchButton = searchButton;
        this.retryButton = retryButton;
        this.progressLayout = progressLayout;
        this.noResultLayout = noResultLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbar = toolbar;
    }

}
