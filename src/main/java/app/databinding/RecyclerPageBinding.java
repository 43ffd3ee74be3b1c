/*
 * Abstract binding for a page made of a ConstraintLayout root, a RecyclerView and a Toolbar, with
 * one bindable topic-type model. The constructor passes the binding component, root and local
 * field count to ViewDataBinding, then stores the three views. How the model is stored and applied
 * is left to setModel in a subclass, and this class offers no getter for it.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.list2.ListTopicItem;

public abstract class RecyclerPageBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Toolbar toolbar;
    @Bindable
    public ListTopicItem.TopicType mModel;
    public RecyclerPageBinding(final Object bindingComponent, final View root, final int localFieldCount,
            final ConstraintLayout rootLayout, final RecyclerView recyclerView,
            final Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }
    public abstract void setModel(@Nullable final ListTopicItem.TopicType Model);

}
