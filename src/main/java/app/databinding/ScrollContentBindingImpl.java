/*
 * Binds a scrollable header layout to a ConfigViewModel, writing the model's label into the title
 * view and marking that view selected. setModel records bit 1 and invalidateAll sets bit 2.
 * executeBindings resolves the label against the root view's context when either bit is set. It
 * sets selection only for bit 2, so selection is applied on a full rebind and not on each model
 * change.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.auth.BR;
import bindingadapter.ViewBindingAdapter;
import net.brisavik.android.rentacar.R;
import text.TextProvider;
import viewmodel2.ConfigViewModel;

public class ScrollContentBindingImpl extends ModelHeaderBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(R.id.header_subtitle, 2);
        sViewsWithIds.put(R.id.header_image, 3);
        sViewsWithIds.put(R.id.header_description, 4);
    }

    @NonNull
    public final NestedScrollView scrollView;

    public long dirtyFlags = -1L;

    public ScrollContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the scroll view root at 0, the title at 1, and the three ids from
        // sViewsWithIds at 2 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public ScrollContentBindingImpl(DataBindingComponent bindingComponent, View root,
                                    Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[4],
                (ImageView) bindings[3], (TextView) bindings[2]);

        // titleText here is the view field; executeBindings declares a local String with the same
        // name.
        titleText.setTag(null);

        scrollView = (NestedScrollView) bindings[0];
        scrollView.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void setModel(@Nullable ConfigViewModel model) {
        this.mModel = model;

        synchronized (this) {
            dirtyFlags |= 1L;
        }

        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;

        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        ConfigViewModel model = this.mModel;
        boolean hasTitle = false;
        // This local holds the resolved string; the view is reached as this.titleText below.
        String titleText = null;

        long modelFlags = dirtyFlags & 3L;
        if (modelFlags != 0) {
            TextProvider title = null;
            // A null model and a model with a null label both leave the string null, and null is
            // still passed to bindText rather than skipping the update.
            if (model != null) {
                title = model.getLabel();
            }

            hasTitle = title != null;
            if (hasTitle) {
                titleText = title.resolve(getRoot().getContext());
            }
        }

        // Same mask as above: after setModel alone dirtyFlags is 1, and 1 & 3 is 1, so the title
        // is rebound; 1 & 2 is 0, so the selection step is skipped.
        if (modelFlags != 0) {
            ViewBindingAdapter.bindText(this.titleText, titleText);
        }

        long refreshFlags = dirtyFlags & 2L;
        if (refreshFlags != 0) {
            ViewBindingAdapter.setSelected(this.titleText, true);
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
            // Assigning 2 replaces any pending model bit, but 2 & 3 is nonzero, so the title is
            // still bound in the same pass.
            dirtyFlags = 2L;
        }

        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.viewModel is accepted; other ids return false.
        boolean  variableSet = true;

        if (BR.viewModel == variableId) {
            setModel((ConfigViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }
}
