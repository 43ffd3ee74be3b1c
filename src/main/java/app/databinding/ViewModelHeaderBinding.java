/*
 * Shows a PlanInputViewModel's header text in a RentacarTextView inside a ConstraintLayout.
 * Setting the view model, through setViewModel or through setVariable with BR.planInputViewModel,
 * marks mDirtyFlags and requests a rebind, and so does a change in its headerText LiveData.
 * executeBindings follows the chain from view model to LiveData to TextProvider, resolves the
 * string with the root's Context and passes it to ViewBindingAdapter.setText.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.presentation.component.RentacarTextView;

import net.brisavik.android.auth.BR;
import bindingadapter.ViewBindingAdapter;
import text.TextProvider;
import viewmodel2.PlanInputViewModel;

public class ViewModelHeaderBinding extends ViewModelTextBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  /**
   * 0x1 tracks a headerText LiveData change, 0x2 a new view model and 0x4 invalidateAll; every
   * pass tests all three with the 0x7 mask.
   */
  public long mDirtyFlags = -1L;

  public ViewModelHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: slot 0 holds the container and slot 1 the text view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  public ViewModelHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 gives the headerText LiveData its observation slot, slot 0.
    super(bindingComponent, root, 1, (ConstraintLayout) bindings[0], (RentacarTextView) bindings[1]);
    this.container.setTag(null);
    this.text.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 4L;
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
  public boolean setVariable(int variableId, @Nullable Object value) {
    boolean variableSet = true;
    // Only this id is accepted; any other id returns false, which tells the caller that the
    // variable does not belong to this binding.
    if (BR.planInputViewModel == variableId) {
      setViewModel((PlanInputViewModel) value);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable PlanInputViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      // Example: with the flags at 0, a new view model sets 0x2; 0x2 & 0x7 is non-zero, so the
      // next pass re-reads headerText and re-registers its LiveData.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.planInputViewModel);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onLiveDataChanged((androidx.lifecycle.LiveData<TextProvider>) object, fieldId);
    }
    return false;
  }

  public final boolean onLiveDataChanged(androidx.lifecycle.LiveData<TextProvider> LiveData, int fieldId) {
    switch (fieldId) {
      // Only BR._all counts as a change to the header text; other ids return false.
      case BR._all: {
        synchronized(this) {
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    PlanInputViewModel viewModel = this.mViewModel;
    java.lang.String f__00viewModel_headerText_Provider_getText__00javaLangObjectNull = null;
    androidx.lifecycle.LiveData<TextProvider> viewModelHeaderText = null;
    TextProvider f__00viewModel_headerText_Provider = null;

    if ((dirtyFlags & 0x7L) != 0) {



      if (viewModel != null) {
        // read viewModel.headerText
        viewModelHeaderText = viewModel.getHeaderText();
      }
      // Runs even with a null LiveData, which clears slot 0 so that an old view model's header no
      // longer triggers rebinds.
      updateLiveDataRegistration(0, viewModelHeaderText);


      if (viewModelHeaderText != null) {
        // read viewModel.headerText.Provider
        f__00viewModel_headerText_Provider = viewModelHeaderText.getValue();
      }


      // If the LiveData has no value yet, the text stays null, and null is what gets passed to the
      // view.
      if (f__00viewModel_headerText_Provider != null) {
        // read (viewModel.headerText.Provider).getText(getRoot().getContext())
        f__00viewModel_headerText_Provider_getText__00javaLangObjectNull = f__00viewModel_headerText_Provider.getText(getRoot().getContext());
      }
    }
    if ((dirtyFlags & 0x7L) != 0) {

      ViewBindingAdapter.setText(this.text, f__00viewModel_headerText_Provider_getText__00javaLangObjectNull);
    }
  }
}
