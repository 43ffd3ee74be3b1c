/*
 * Binds a card layout with no variables. The constructor maps thirteen view slots, twelve by id
 * plus the root ConstraintLayout in slot 0, and hands them to CardItemBinding. The dirty flag only
 * records that a pass is pending, and executeBindings writes nothing to the views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import net.brisavik.android.rentacar.R;
import net.brisavik.android.rentacar.presentation.component.WebImageView;

public class WebCardBinding extends CardItemBinding {

    @Nullable
    public static final IncludedLayouts includes = null;
    @Nullable
    public static final SparseIntArray viewIds;

    @NonNull
    public final ConstraintLayout rootLayout;

    public long dirtyFlags = -1L;

    static {
        // Slot numbers here must match the bindings indices read in the constructor; for example,
        // guideline is slot 7, which is passed first to the superclass as a plain View.
        viewIds = new SparseIntArray();

        viewIds.put(R.id.backgroundLayout, 1);
        viewIds.put(R.id.titleText, 2);
        viewIds.put(R.id.carImage, 3);
        viewIds.put(R.id.subtitleText, 4);
        viewIds.put(R.id.bodyText, 5);
        viewIds.put(R.id.headerText, 6);
        viewIds.put(R.id.guideline, 7);
        // changeSortGroup's slot 8 is cast to FlexboxLayout and noteText's slot 10 to
        // MaterialTextView, so the layout must use those types.
        viewIds.put(R.id.changeSortGroup, 8);

        viewIds.put(R.id.dateText, 9);
        viewIds.put(R.id.noteText, 10);
        viewIds.put(R.id.locationText, 11);
        viewIds.put(R.id.amountText, 12);
    }

    public WebCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(
                bindingComponent, root, 13, includes, viewIds));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value would do; it only keeps hasPendingBindings true until
            // executeBindings resets it.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    public WebCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (View) bindings[7], (MaterialCardView) bindings[1], (TextView) bindings[5], (WebImageView) bindings[3], (TextView) bindings[2], (TextView) bindings[4], (TextView) bindings[6], (FlexboxLayout) bindings[8], (TextView) bindings[9], (TextView) bindings[11], (MaterialTextView) bindings[10], (TextView) bindings[12]);
        // Slot 0 is the layout root, kept in this class's own field rather than passed to the
        // superclass.
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
