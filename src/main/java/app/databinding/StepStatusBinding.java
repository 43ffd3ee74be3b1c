/*
 * Marks which of three views is active according to a ListTopicItem.TopicType: title for COMPLETE,
 * subtitle for CONFIRM and badge for INPUT. setOption stores the type, raises bit 0x1 and requests
 * a rebind. executeBindings clears the flags under the lock and, when 0x1 or the invalidate-all
 * bit 0x2 is set, compares the stored type with each constant and passes each result to the
 * active-state adapter.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.brisavik.android.auth.BR;
import app.list2.ListTopicItem;
import net.brisavik.android.rentacar.R;

public class StepStatusBinding extends OptionItemBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    public static final android.util.SparseIntArray viewIdMap;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public long dirtyFlags = 0xffffffffffffffffL;

    static {
        includes = null;

        viewIdMap = new android.util.SparseIntArray();
        viewIdMap.put(R.id.trailingStepIcon, 4);
        // The two step icons are located by id and given indices 4 and 5, which the next
        // constructor passes to the parent as ImageViews.
        viewIdMap.put(R.id.leadingStepIcon, 5);
    }

    public StepStatusBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // There are six slots: 0 is the root, 1–3 are the TextViews, and 4–5 are the icons found
        // through viewIdMap.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIdMap));
    }

    public StepStatusBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0, ((android.widget.TextView) bindings[3]), ((android.widget.TextView) bindings[2]), ((android.widget.ImageView) bindings[5]), ((android.widget.TextView) bindings[1]), ((android.widget.ImageView) bindings[4]));
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.badge.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.option == variableId) {
            // A matching id with an object that is not a TopicType makes this cast throw.
            setOption((ListTopicItem.TopicType) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOption(@Nullable ListTopicItem.TopicType Option) {
        this.option = Option;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.option);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final ListTopicItem.TopicType Option = this.option;

        boolean isComplete = false;
        boolean isConfirm = false;
        boolean isInput = false;

        // Example: option INPUT gives isComplete false, isInput true and isConfirm false, so only
        // badge is set active. A null option, or any constant other than these three, leaves all
        // three inactive.
        if ((dirtyFlags & 0x3L) != 0) {

                // Reference comparison is exact for enum constants and works on null without
                // calling anything on Option.
                isComplete = (Option) == (ListTopicItem.TopicType.COMPLETE);

                isInput = (Option) == (ListTopicItem.TopicType.INPUT);

                isConfirm = (Option) == (ListTopicItem.TopicType.CONFIRM);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            bindingadapter.ViewBindingAdapter.setActive(this.title, isComplete);
            bindingadapter.ViewBindingAdapter.setActive(this.subtitle, isConfirm);
            bindingadapter.ViewBindingAdapter.setActive(this.badge, isInput);
        }
    }
}
