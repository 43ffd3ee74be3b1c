/*
 * Abstract binding that holds a RecyclerView and a Toolbar from one layout. The constructor passes
 * the root and observed-field count to ViewDataBinding, then stores the two views in final fields.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerToolbarBinding3 extends ViewDataBinding {

    // views
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Toolbar toolbar;


    public RecyclerToolbarBinding3(Object bindingComponent, View root, int localFieldCount
            , RecyclerView recyclerView , Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

}
