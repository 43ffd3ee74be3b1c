/*
 * Binds a point summary row from a PointInfoViewModel: three texts read from the view model fill
 * the title, subtitle and action views, while the action icon is only located by id. setViewModel
 * stores the model, sets bit 0x1 and announces BR.pointInfoViewModel, and invalidateAll sets 0x2.
 * executeBindings treats either bit the same and rewrites all three texts at once.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.auth.BR;
import net.brisavik.android.rentacar.R;

public class SummaryBindingImpl extends ItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the icon is mapped by id, into slot 4. Slot 0 is the root and slots 1 to 3 hold the
        // three text views, which makes the five slots asked of mapBindings.
        sViewsWithIds.put(R.id.action_icon, 4);
    }

    public SummaryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public SummaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // The superclass constructor has already assigned rootLayout and the text views from the
        // array, so these calls clear tags on the mapped views.
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.actionView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The accepted id is BR.pointInfoViewModel, even though the setter is named setViewModel.
        if (BR.pointInfoViewModel == variableId) {
            setViewModel((viewmodel2.PointInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable viewmodel2.PointInfoViewModel ViewModel) {
        // The field has no m prefix, and executeBindings reads this same field into its local.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.pointInfoViewModel);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        viewmodel2.PointInfoViewModel viewModel = this.viewModel;
        java.lang.CharSequence viewModelGetMemberLabel = null;
        java.lang.CharSequence viewModelGetRemainingPointsText = null;
        java.lang.CharSequence viewModelGetUpperLimitText = null;

        // Mask 0x3 covers the model bit and the full-rebind bit, so any change rereads all three
        // getters. With a null model all three texts are set to null and the views are cleared.
        if ((dirtyFlags & 0x3L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getMemberLabel()
                    viewModelGetMemberLabel = viewModel.getMemberLabel();
                    // read viewModel.getRemainingPointsText()
                    viewModelGetRemainingPointsText = viewModel.getRemainingPointsText();
                    // read viewModel.getUpperLimitText()
                    viewModelGetUpperLimitText = viewModel.getUpperLimitText();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // The pairing is not by name: titleView gets the remaining points text, subtitleView
            // the member label and actionView the upper limit text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, viewModelGetRemainingPointsText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, viewModelGetMemberLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionView, viewModelGetUpperLimitText);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
