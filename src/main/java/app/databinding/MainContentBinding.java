package app.databinding;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.brisavik.android.design.widget.BottomBarLayout;
import net.brisavik.android.design.widget.SwipeRefreshLayout;

/**
 * Abstract holder for the main screen views. startTab and endTab share a type, so swapping their
 * constructor arguments compiles and exchanges the two.
 */
public abstract class MainContentBinding extends ViewDataBinding {

    @NonNull
    public final Group group;
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final Spinner spinner;
    @NonNull
    public final androidx.databinding.p_2 startTab;
    @NonNull
    public final androidx.databinding.p_2 endTab;
    @NonNull
    public final BottomBarLayout bottomBar;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final View overlay;

    public MainContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Group group,
        BottomBarLayout bottomBar,
        View overlay,
        androidx.databinding.p_2 startTab,
        androidx.databinding.p_2 endTab,
        RecyclerView list,
        Spinner spinner,
        SwipeRefreshLayout refreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.group = group;
        this.bottomBar = bottomBar;
        this.overlay = overlay;
        this.startTab = startTab;
        this.endTab = endTab;
        this.list = list;
        this.spinner = spinner;
        this.refreshLayout = refreshLayout;
    }
}
