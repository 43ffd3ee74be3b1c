/*
 * Binds a heading layout with no bound variables: it locates a container, a heading text view, a
 * header layout with its text and two dividers, then hands them to the superclass. Dirty tracking
 * is a single bit that invalidateAll sets and executeBindings clears without updating any view.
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

import net.brisavik.android.design.widget.SecondHeadingTextView;
import net.brisavik.android.rentacar.R;

public class HeadingBinding2 extends HeadingBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    @Nullable
    public static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        // Five views are found by id and stored at indices 1 to 5; the superclass takes them in
        // the order 5, 4, 2, 3, 1.
        VIEWS_WITH_IDS.put(R.id.heading, 1);
        VIEWS_WITH_IDS.put(R.id.header_layout, 2);
        VIEWS_WITH_IDS.put(R.id.header_text, 3);
        VIEWS_WITH_IDS.put(R.id.divider, 4);
        VIEWS_WITH_IDS.put(R.id.divider_top, 5);
    }

    @NonNull
    public final ConstraintLayout container;

    public long dirtyFlags = -1;

    public HeadingBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root container at index 0 plus the five views mapped by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, INCLUDES, VIEWS_WITH_IDS));
    }

    public HeadingBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (View) bindings[5], (View) bindings[4], (ConstraintLayout) bindings[2], (TextView) bindings[3], (SecondHeadingTextView) bindings[1]);

        this.container = (ConstraintLayout) bindings[0];
        // Only the container's tag is cleared; the id-mapped views are found by id, not by tag.
        this.container.setTag(null);

        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return (this.dirtyFlags != 0);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }

        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // No variable feeds these views, so clearing the bits is all a rebind does.
            this.dirtyFlags = 0;
        }
    }

}
