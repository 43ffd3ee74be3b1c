/*
 * Binds a TextProvider to a TextView and a nullable Boolean to whether that text can be selected.
 * setSelected and setItem each store a value, raise their own bit and request a rebind.
 * executeBindings takes and clears the bits under the lock, resolves only what changed (or
 * everything after invalidateAll) and writes to textView.
 */
package app.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.brisavik.android.auth.BR;
import text.TextProvider;

public class SelectableTextBinding2 extends ToggleTextBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    public static final android.util.SparseIntArray viewIdMap;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Bit 0x1 is selected, 0x2 is item and 0x4 is everything. The all-ones start value is replaced
     * by 0x4 in the constructor.
     */
    public long dirtyFlags = 0xffffffffffffffffL;

    static {
        includes = null;

        viewIdMap = null;
    }

    public SelectableTextBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // There are two slots: 0 is the root ConstraintLayout and 1 is the TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewIdMap));
    }

    public SelectableTextBinding2(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0, ((android.widget.TextView) bindings[1]));
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x4L;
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
        if (BR.selected == variableId) {
            // If the id matches but the object is not a Boolean, the cast throws
            // ClassCastException.
            setSelected((Boolean) variable);
        }
        else if (BR.item == variableId) {
            setItem((TextProvider) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSelected(@Nullable Boolean Selected) {
        this.selected = Selected;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }

    @Override
    public void setItem(@Nullable TextProvider Item) {
        this.item = Item;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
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
        final java.lang.Boolean Selected = this.selected;
        final TextProvider Item = this.item;

        boolean isSelectable = false;
        java.lang.String itemText = null;

        if ((dirtyFlags & 0x5L) != 0) {

                // safeUnbox turns null into false, so passing null to setSelected switches
                // selection off instead of throwing.
                isSelectable = androidx.databinding.ViewDataBinding.safeUnbox(Selected);
        }
        if ((dirtyFlags & 0x6L) != 0) {

                // Example: setItem(null) sets 0x2. Since 0x2 & 0x6 is nonzero the text is set to
                // null, while 0x2 & 0x5 is zero so selectability stays as it was.
                if (Item != null) {
                    itemText = Item.getText(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, itemText);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // setTextIsSelectable exists only from API 11, so older platforms skip the call and
            // keep their default.
            if (getBuildSdkInt() >= 11) {
                this.textView.setTextIsSelectable(isSelectable);
            }
        }
    }
}
