package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Bottom bar layout with an action button, an item list and a toolbar. It has no bindable
 * variables.
 */
public abstract class ListBottomBarBinding extends ViewDataBinding {

    // action
    @NonNull
    public final com.google.android.material.button.MaterialButton actionButton;
    // view
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView itemList;
    // layout
    @NonNull
    public final net.brisavik.android.design.widget.BottomBarLayout bottomBar;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * @param bindingComponent A binding component instance
     * @param root The root view of the layout
     * @param localFieldCount The number of observable fields of this binding class
     * @param bottomBar {@code net.brisavik.android.design.widget.BottomBarLayout}
     * @param actionButton {@code com.google.android.material.button.MaterialButton}
     * @param itemList {@code androidx.recyclerview.widget.RecyclerView}
     * @param toolbar {@code androidx.appcompat.widget.Toolbar}
     */
    public ListBottomBarBinding(@Nullable java.lang.Object bindingComponent, @NonNull
    View root, int localFieldCount, @NonNull
    net.brisavik.android.design.widget.BottomBarLayout bottomBar,
        @NonNull
    com.google.android.material.button.MaterialButton actionButton,
        @NonNull
    androidx.recyclerview.widget.RecyclerView itemList,
        @NonNull
    androidx.appcompat.widget.Toolbar toolbar
    ) {
        // localFieldCount is passed on to size the observed-field slots. The views are stored in
        // the order the caller gives them.
        super(bindingComponent, root, localFieldCount);
        this.bottomBar = bottomBar;
        this.actionButton = actionButton;
        this.itemList = itemList;
        this.toolbar = toolbar;
    }

}
