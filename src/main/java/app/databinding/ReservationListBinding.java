/*
 * Binds a list page made of a root container, an inner layout with a recycler view and a toolbar,
 * and an included topic item layout that has its own child binding. The topic type given to
 * setModel is forwarded to the child's setOption. Invalidation, pending checks, the lifecycle
 * owner and binding execution are all passed down to the child so both stay in step. Bit 1 marks a
 * new model and bit 2 a full invalidate.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import net.brisavik.android.auth.BR;
import app.list2.ListTopicItem;
import net.brisavik.android.rentacar.R;

public class ReservationListBinding extends RecyclerPageBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(5);

    @Nullable
    public static final SparseIntArray VIEWS_WITH_IDS;
    static {
        // the topic item layout is included at binding index 2 inside the view at index 1
        INCLUDES.setIncludes(1, new String[]{"jalan_rentacar_adapter_common_item_topic_reservation"}, new int[]{2}, new int[]{R.layout.jalan_rentacar_adapter_common_item_topic_reservation});
        VIEWS_WITH_IDS = new SparseIntArray();
        // The recycler view and toolbar are found by id at indices 3 and 4.
        VIEWS_WITH_IDS.put(R.id.recycler_view, 3);
        VIEWS_WITH_IDS.put(R.id.toolbar, 4);
    }

    @Nullable
    public final OptionItemBinding topicBinding;

    public long dirtyFlags = -1;

    @NonNull
    public final ConstraintLayout container;

    public ReservationListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, INCLUDES, VIEWS_WITH_IDS));
    }

    public ReservationListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[1], (RecyclerView) bindings[3], (Toolbar) bindings[4]);
        // The inner layout at index 1 is the one that hosts the included topic layout, so its tag
        // is cleared like the container's.
        this.rootLayout.setTag(null);

        this.container = (ConstraintLayout) bindings[0];
        this.container.setTag(null);

        this.topicBinding = (OptionItemBinding) bindings[2];
        // Links the included binding to this one as its containing binding.
        this.setContainedBinding(this.topicBinding);

        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }

        // Pending work in the included binding counts as pending work here, even when this
        // binding's own bits are clear.
        if (this.topicBinding.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }

        // The child is invalidated too, so a full refresh also reaches the included layout.
        this.topicBinding.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.model == variableId) {
            this.setModel((ListTopicItem.TopicType) variable);
            return true;
        }

        return false;
    }

    @Override
    public void setModel(@Nullable ListTopicItem.TopicType model) {
        this.mModel = model;

        synchronized (this) {
            this.dirtyFlags |= 1;
        }

        this.notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycle) {
        super.setLifecycleOwner(lifecycle);
        // The child gets the same lifecycle owner as this binding.
        this.topicBinding.setLifecycleOwner(lifecycle);
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;

        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        ListTopicItem.TopicType model = this.mModel;

        // Mask 3 is a new model (1) or a full invalidate (2); either one pushes the current model,
        // which may be null, into the child.
        if ((dirtyFlags & 3) != 0) {
            this.topicBinding.setOption(model);
        }

        // Runs the child's pending bindings on every pass, even when the mask skipped setOption,
        // so its own changes are flushed together with this layout.
        ViewDataBinding.executeBindingsOn(this.topicBinding);
    }

}
