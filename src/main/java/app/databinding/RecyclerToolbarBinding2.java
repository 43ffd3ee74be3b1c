package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Screen layout holding only an item list and a toolbar. It has no bindable variables.
 */
public abstract class RecyclerToolbarBinding2 extends ViewDataBinding {

    // view
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView itemList;
    // layout
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * @param bindingComponent A binding component instance
     * @param root The root view of the layout
     * @param localFieldCount The number of observable fields of this binding class
     * @param itemList {@code androidx.recyclerview.widget.RecyclerView}
     * @param toolbar {@code androidx.appcompat.widget.Toolbar}
     */
    public RecyclerToolbarBinding2(@Nullable java.lang.Object bindingComponent, @NonNull
    View root, int localFieldCount, @NonNull
    androidx.recyclerview.widget.RecyclerView itemList,
        @NonNull
    androidx.appcompat.widget.Toolbar toolbar
    ) {
        // The arguments are of different types, so a swapped call would fail to compile.
        super(bindingComponent, root, localFieldCount);
        this.itemList = itemList;
        this.toolbar = toolbar;
    }

}
