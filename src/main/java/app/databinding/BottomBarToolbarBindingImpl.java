/*
 * Binds a bottom-bar layout with a list, toolbar and submit button to two variables, a
 * SearchConditionViewModel (detail) and a CouponViewModel (header). Setting either variable only
 * records a dirty bit and requests a rebind. executeBindings attaches the click listener only when
 * the full-rebind bit is set. onPositionClicked is the callback of the listener set on the submit
 * button; it reads both variables at that moment and posts the detail's current condition through
 * the header. dirtyFlags is shared between the setters and the binding pass and is only touched
 * under this object's lock.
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.auth.BR;
import app.listener2.PositionClickListener;
import net.brisavik.android.design.widget.BottomBarLayout;
import net.brisavik.android.rentacar.R;
import viewmodel2.CouponViewModel;
import viewmodel2.SearchConditionViewModel;

public class BottomBarToolbarBindingImpl extends BottomBarBinding4  implements PositionClickListener.PositionClickCallback {

    @Nullable
    public static final IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.bottom_bar_divider, 4);
        sViewsWithIds.put(R.id.bottom_bar, 5);
    }

    @Nullable
    public final View.OnClickListener clickListener;

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Bit 1 marks a detail change, bit 2 a header change and bit 4 a full rebind; the initial -1
     * is replaced by invalidateAll in the constructor.
     */
    public long dirtyFlags = -1L;

    public BottomBarToolbarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: root, submit button and the four views listed in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public BottomBarToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (BottomBarLayout) bindings[5], (View) bindings[4], (RecyclerView) bindings[2],
                (MaterialButton) bindings[1], (Toolbar) bindings[3]);

        rootLayout = (ConstraintLayout) bindings[0];
        // Tags on the root and submit button are cleared once those views have been located
        // through them.
        rootLayout.setTag(null);

        submitButton.setTag(null);

        setRootTag(root);

        // Created once here so every full rebind attaches the same instance; id 1 is handed to the
        // listener.
        clickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void setDetail(@Nullable SearchConditionViewModel detail) {
        this.mDetail = detail;

        synchronized (this) {
            // Or-ing keeps bits from earlier changes that have not been bound yet.
            dirtyFlags |= 1L;
        }

        notifyPropertyChanged(BR.conditionViewModel);
        super.requestRebind();
    }

    @Override
    public void setHeader(@Nullable CouponViewModel header) {
        this.mHeader = header;

        synchronized (this) {
            dirtyFlags |= 2L;
        }

        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;

        synchronized (this) {
            // Snapshot and reset under the lock, so a setter running during the pass sets a fresh
            // bit instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // Only bit 4 is acted on, so a variable change alone binds nothing: after setHeader
        // dirtyFlags is 2, and 2 & 4 is 0.
        if ((dirtyFlags & 4L) != 0L) {
            this.submitButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void onPositionClicked(int position, View v) {
        SearchConditionViewModel detailModel = this.mDetail;
        CouponViewModel headerModel = this.mHeader;

        boolean hasHeader = headerModel != null;
        boolean hasDetail = detailModel != null;

        // If either variable is null the click does nothing; both are read at click time, not at
        // bind time.
        if (hasHeader && hasDetail) {
            headerModel.postSearchCondition(detailModel.getCurrentCondition());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than or-ing drops bits 1 and 2, which executeBindings never reads
            // anyway.
            dirtyFlags = 4L;
        }

        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for the two ids this layout declares; any other id gets false and
        // leaves state unchanged.
        if (BR.conditionViewModel == variableId) {
            setDetail((SearchConditionViewModel) variable);
        } else {
            if (BR.viewModel != variableId) {
                return false;
            }
            setHeader((CouponViewModel) variable);
        }
        return true;
    }
}
