/*
 * Binds a title TextProvider to a single TextView under a ConstraintLayout root. setTitle stores
 * the provider, sets dirty bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2
 * instead. executeBindings takes and clears the flags under the lock. If either bit is set, it
 * resolves the provider's text against the root's Context and writes it through
 * ViewBindingAdapter.setText.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bindingadapter.ViewBindingAdapter;
import net.brisavik.android.auth.BR;
import text.TextProvider;

public class PlanLabelBinding extends TitleBinding3 {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because no view has an id mapping; mapBindings finds the root and the TextView by their
     * binding tags, which is why the constructor clears both tags.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    public long dirtyFlags = -1L;

    public PlanLabelBinding(
            @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2,
                sIncludes, sViewsWithIds));
    }
    public PlanLabelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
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
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the title variable is accepted; any other id returns false so the caller knows it
        // was not consumed, and a value of another type fails the cast.
        if (BR.title == variableId) {
            setTitle((TextProvider) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable TextProvider Title) {
        this.title = Title;
        // Bits are OR-ed, so a title change made before a pending rebind runs keeps any earlier
        // invalidate bit.
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Flags are copied and cleared in one locked step, so a setter that runs during the rest
        // of this method sets fresh bits and requests another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String titleMStringTitle = null;
        TextProvider title = this.title;

        if ((dirtyFlags & 0x3L) != 0) {
                // A null title leaves the text null, and that null is still passed to setText.
                // Right after construction the flags are 0x2, so the first pass writes null text;
                // after setTitle they include 0x1, and the provider's text is written.
                if (title != null) {
                    titleMStringTitle = title.getText(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindingAdapter.setText(this.titleText, titleMStringTitle);
        }
    }
}
