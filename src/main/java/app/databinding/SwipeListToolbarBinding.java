/*
 * Shows a watch plan summary as the toolbar title above a SwipeRecyclerView and a ViewStub. Either
 * setViewModel or a change in the view model's summary LiveData sets a bit in mDirtyFlags and asks
 * for a rebind. executeBindings then reads the summary, turns its TextProvider into text using the
 * root's Context and sets it as the toolbar title. The LiveData is watched in local field slot 0,
 * and its changes are routed through onFieldChange to onLiveDataChanged.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.lifecycle.LiveData;

import net.brisavik.android.design.widget.SwipeRecyclerView;
import net.brisavik.android.rentacar.R;

import net.brisavik.android.auth.BR;
import text.TextProvider;
import viewmodel2.WatchPlanViewModel2;

public class SwipeListToolbarBinding extends SwipeListBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  @NonNull
  public final ConstraintLayout mboundView0;

  /**
   * Bit 0x1 is a LiveData change, 0x2 a new view model and 0x4 a full invalidation; the 0x7 mask
   * in executeBindings covers all three.
   */
  public long mDirtyFlags = -1L;

  // Views with ids that carry no bound expression
  static {
    sViewsWithIds.put(R.id.recycler_view, 2);
    sViewsWithIds.put(R.id.view_stub, 3);
  }

  public SwipeListToolbarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: 0 holds the root layout, 1 the toolbar, 2 the recycler view and 3 the view stub.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  public SwipeListToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 reserves the single observable slot used for the summary LiveData.
    super(bindingComponent, root, 1, new ViewStubProxy((ViewStub) bindings[3]),
        (SwipeRecyclerView) bindings[2], (Toolbar) bindings[1]);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Makes this binding the parent of the stub's binding once the stub is inflated, so that the
    // end of executeBindings can reach it.
    this.viewStub.setContainingBinding(this);
    this.toolbar.setTag(null);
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
    if (BR.viewModel == variableId) {
      // The value is cast without a check, so anything other than a WatchPlanViewModel2 under this
      // id throws ClassCastException.
      setViewModel((WatchPlanViewModel2) value);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable WatchPlanViewModel2 viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // Example: after a pass the flags are 0; setting a view model makes them 0x2, and 0x2 & 0x7
      // is non-zero, so the next pass reloads the title.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onLiveDataChanged((LiveData<TextProvider>) object, fieldId);
    }
    return false;
  }

  public final boolean onLiveDataChanged(LiveData<TextProvider> LiveData, int fieldId) {
    switch (fieldId) {
      case BR._all: {
        synchronized(this) {
          // Only a whole-value change (BR._all) marks the summary dirty; any other field id
          // returns false, so the change is not treated as affecting this binding.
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
    WatchPlanViewModel2 viewModel = this.viewModel;
    java.lang.String f__00viewModel_watchPlanSummary_Provider_getText__00javaLangObjectNull = null;
    androidx.lifecycle.LiveData<TextProvider> viewModelWatchPlanSummary = null;
    TextProvider f__00viewModel_watchPlanSummary_Provider = null;

    if ((dirtyFlags & 0x7L) != 0) {



      if (viewModel != null) {
        // read viewModel.watchPlanSummary
        viewModelWatchPlanSummary = viewModel.getWatchPlanSummary();
      }
      // Called even when the LiveData is null, so that slot 0 drops the previous view model's
      // LiveData and watches the current one.
      updateLiveDataRegistration(0, viewModelWatchPlanSummary);


      if (viewModelWatchPlanSummary != null) {
        // read viewModel.watchPlanSummary.Provider
        f__00viewModel_watchPlanSummary_Provider = viewModelWatchPlanSummary.getValue();
      }


      // Any null link (no view model, no LiveData or no value yet) leaves the text null, and the
      // toolbar title is then set to null.
      if (f__00viewModel_watchPlanSummary_Provider != null) {
        // read (viewModel.watchPlanSummary.Provider).getText(getRoot().getContext())
        f__00viewModel_watchPlanSummary_Provider_getText__00javaLangObjectNull = f__00viewModel_watchPlanSummary_Provider.getText(getRoot().getContext());
      }
    }
    if ((dirtyFlags & 0x7L) != 0) {

      this.toolbar.setTitle(f__00viewModel_watchPlanSummary_Provider_getText__00javaLangObjectNull);
    }
    // Runs the pending bindings of the inflated stub layout in the same pass; before inflation
    // getBinding is null and this step is skipped.
    if (viewStub.getBinding() != null) {
      executeBindingsOn(viewStub.getBinding());
    }
  }
}
