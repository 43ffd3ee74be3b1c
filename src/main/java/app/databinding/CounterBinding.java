/*
 * Sizes a header ConstraintLayout and a WebView from the height values of a SheetHeightViewModel:
 * the header follows paddedHeight and the WebView follows height. setViewModel and invalidateAll
 * set bits in dirtyFlags and request a rebind, and onFieldChange sets bit 0 or 1 when an observed
 * LiveData reports a change. executeBindings takes a snapshot of the flags, clears them,
 * re-registers the two LiveData observers, unboxes their values and applies a height only to the
 * view whose bits are set. The methods read and write dirtyFlags only inside synchronized(this).
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.auth.BR;
import net.brisavik.android.rentacar.R;

public class CounterBinding extends WebPageBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  public static final SparseIntArray viewIds = new SparseIntArray();

  static {
    // Only content_layout gets an id entry, at index 2; indices 0 and 1 are filled by mapBindings
    // from the views' binding tags.
    viewIds.put(R.id.content_layout, 2);
  }

  // bit 0: height, bit 1: padded height, bit 2: viewModel, bit 3: initial binding
  public long dirtyFlags = -1L;

  public CounterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root layout at 0, the tagged WebView at 1 and content_layout at 2.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewIds));
  }

  public CounterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 2 is the count of observed local fields, matching slots 0 (height) and 1 (paddedHeight)
    // used by updateLiveDataRegistration and onFieldChange.
    super(bindingComponent, root, 2, (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (androidx.constraintlayout.widget.ConstraintLayout) bindings[2], (android.webkit.WebView) bindings[1]);
    // Clears the binding tags mapBindings used to find these two views.
    this.headerLayout.setTag(null);
    this.webView.setTag(null);
    setRootTag(root);
    // Queues the first full binding pass so both heights are applied once the view model is set or
    // with default 0.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs bit 3, and because 0x8 is in both 0xd and 0xe, this one bit
        // refreshes both heights. For example, 0x8 & 0xd = 0x8 and 0x8 & 0xe = 0x8.
        dirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any bit still set means a change has not yet been consumed by executeBindings.
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Any other variable id returns false so the caller knows this layout does not hold it.
    if (net.brisavik.android.auth.BR.sheetHeightViewModel == variableId) {
      setViewModel((viewmodel2.SheetHeightViewModel) variable);
    }
    else
      variableSet = false;
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable viewmodel2.SheetHeightViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      // Bit 2 (0x4) is in both 0xd and 0xe, so a new view model re-reads both heights and
      // re-registers both observers.
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(net.brisavik.android.auth.BR.sheetHeightViewModel);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The slot numbers match the updateLiveDataRegistration calls: 0 is the height LiveData and 1
    // is paddedHeight.
    switch (localFieldId) {
      case 0 :
        return onCountAChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
      case 1 :
        return onCountBChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
    }
    return false;
  }
  public final boolean onCountAChanged(androidx.lifecycle.LiveData<java.lang.Integer> viewModelHeight, int fieldId) {
    // Only a whole-object notification marks the field dirty. Bit 0 is in 0xd alone, so only the
    // WebView height is refreshed.
    if (fieldId == BR._all) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  public final boolean onCountBChanged(androidx.lifecycle.LiveData<java.lang.Integer> viewModelPaddedHeight, int fieldId) {
    // Bit 1 is in 0xe alone, so a paddedHeight change refreshes only the header height.
    if (fieldId == BR._all) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the flags in one locked step, so bits set during this pass are kept for
    // the next one and not lost.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    androidx.lifecycle.LiveData<java.lang.Integer> viewModelHeight = null;
    viewmodel2.SheetHeightViewModel viewModel = this.mViewModel;
    androidx.lifecycle.LiveData<java.lang.Integer> viewModelPaddedHeight = null;
    java.lang.Integer viewModelHeightGetValue = null;
    int viewModelHeightGetValueUnboxViewModelHeight = 0;
    int viewModelPaddedHeightGetValueUnboxViewModelPaddedHeight = 0;
    java.lang.Integer viewModelPaddedHeightGetValue = null;

    if ((dirtyFlags & 0xfL) != 0) {
        // 0xd covers bits 0, 2 and 3: a height change, a new view model or the initial pass.
        if ((dirtyFlags & 0xdL) != 0) {
            if (viewModel != null) {
                // read viewModel.height
                viewModelHeight = viewModel.getHeight();
            }
            // Runs even when viewModelHeight is null, so slot 0 follows whatever the current view
            // model returns, including nothing.
            updateLiveDataRegistration(0, viewModelHeight);

            // If the view model or the LiveData is null, or the LiveData has no value, safeUnbox
            // yields 0 and the WebView gets height 0.
            if (viewModelHeight != null) {
                // read viewModel.height.getValue()
                viewModelHeightGetValue = viewModelHeight.getValue();
            }

            // read viewModel.height.getValue().unbox()
            viewModelHeightGetValueUnboxViewModelHeight = ViewDataBinding.safeUnbox(viewModelHeightGetValue);
        }
        // 0xe covers bits 1, 2 and 3: a paddedHeight change, a new view model or the initial pass.
        if ((dirtyFlags & 0xeL) != 0) {
            if (viewModel != null) {
                // read viewModel.paddedHeight
                viewModelPaddedHeight = viewModel.getPaddedHeight();
            }
            updateLiveDataRegistration(1, viewModelPaddedHeight);

            if (viewModelPaddedHeight != null) {
                // read viewModel.paddedHeight.getValue()
                viewModelPaddedHeightGetValue = viewModelPaddedHeight.getValue();
            }

            // read viewModel.paddedHeight.getValue().unbox()
            viewModelPaddedHeightGetValueUnboxViewModelPaddedHeight = ViewDataBinding.safeUnbox(viewModelPaddedHeightGetValue);
        }
    }
    // Example: when only paddedHeight changes, the flags are 0x2. Then 0x2 & 0xe is nonzero and
    // 0x2 & 0xd is 0, so only headerLayout is resized.
    if ((dirtyFlags & 0xeL) != 0) {
      bindingadapter.ViewBindingAdapter.setHeight(this.headerLayout, viewModelPaddedHeightGetValueUnboxViewModelPaddedHeight);
    }
    if ((dirtyFlags & 0xdL) != 0) {
      bindingadapter.ViewBindingAdapter.setHeight(this.webView, viewModelHeightGetValueUnboxViewModelHeight);
    }
  }
}
