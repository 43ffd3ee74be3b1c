/*
 * Binds a CouponDetailViewModel to the action-bar list screen: three LiveData values on the view
 * model drive the progress bar's visibility, the enabled state of the submit button and title, and
 * the title text, and tapping the submit button asks the view model to reload coupons. Setters and
 * LiveData change callbacks only set bits in mDirtyFlags and request a rebind; executeBindings
 * later reads and clears those bits and updates just the views whose inputs changed. invalidateAll
 * sets a bit that every mask includes, so the first pass after construction refreshes everything
 * and attaches the click listener.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.stetho.R;
import com.google.android.material.button.MaterialButton;

import net.brisavik.android.ui.JalanActionBar;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.viewmodel.CouponDetailViewModel;
import app.listener2.PositionClickListener;

public class ActionBarListBindingImpl extends ActionBarListBinding
    implements PositionClickListener.PositionClickCallback {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.action_bar, 4);
    sViewsWithIds.put(R.id.recycler_view, 5);
    sViewsWithIds.put(R.id.second_stub, 6);
    sViewsWithIds.put(R.id.first_stub, 7);
    sViewsWithIds.put(R.id.content_layout, 8);
  }

  // views
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  // click listener of the submit button
  @Nullable
  public final View.OnClickListener mCallback1;

  // status bit map
  public long mDirtyFlags = -1L;

  /**
   * Builds the view array from the inflated root and hands it to the array constructor, whose cast
   * indices must agree with sViewsWithIds.
   */
  public ActionBarListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  public ActionBarListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The local field count of 3 gives one slot per LiveData that executeBindings registers and
    // onFieldChange handles. Each index must match where the view was mapped, e.g. the submit
    // button at 1 and the first stub's ViewStub at 7.
    super(bindingComponent, root, 3
        , (JalanActionBar) bindings[4]
        , (ProgressBar) bindings[3]
        , (TextView) bindings[2]
        , (RecyclerView) bindings[5]
        , (MaterialButton) bindings[1]
        , new ViewStubProxy((ViewStub) bindings[7])
        , (ConstraintLayout) bindings[8]
        , new ViewStubProxy((ViewStub) bindings[6])
    );
    // Resets the tag of each expression-bound view to null once it has been captured in the array,
    // as is done for the root below.
    this.progressBar.setTag(null);
    this.submitButton.setTag(null);
    this.titleText.setTag(null);
    // Registers this binding as the stubs' container; executeBindings later drives the binding of
    // any stub that has been inflated.
    this.firstStub.setContainingBinding(this);
    this.secondStub.setContainingBinding(this);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new PositionClickListener(this, 1);
    // Replaces the initial all-ones flags with just the full-refresh bit 0x10 and schedules the
    // first binding pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Any set bit means some input changed since executeBindings last cleared the flags.
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (52 == variableId) {
      setViewModel(
          (CouponDetailViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable CouponDetailViewModel ViewModel) {
    // Bit 0x8 lies in every per-field mask, so a new view model makes the next pass re-read and
    // re-register all three LiveData values; notifyPropertyChanged reports property 52 to this
    // binding's observers before the rebind is requested.
    this.mViewModel = ViewModel;
    synchronized (this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(52);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0:
        return onChangeViewModelButtonEnabled((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 1:
        return onChangeViewModelVisibility((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 2:
        return onChangeViewModelNotice((androidx.lifecycle.LiveData<String>) object, fieldId);
    }
    return false;
  }

  public final boolean onChangeViewModelButtonEnabled(
      androidx.lifecycle.MutableLiveData<Boolean> ViewModelButtonEnabled, int fieldId) {
    // Only fieldId 0 marks a change; other ids set no bit and return false. Bit 0x1 falls only in
    // mask 0x19, so just the enabled state of the submit button and title is refreshed.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  public final boolean onChangeViewModelVisibility(
      androidx.lifecycle.MutableLiveData<Integer> ViewModelVisibility, int fieldId) {
    // Bit 0x2 falls only in mask 0x1a, so only the progress bar's visibility is refreshed.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  public final boolean onChangeViewModelNotice(androidx.lifecycle.LiveData<String> ViewModelNotice,
      int fieldId) {
    // Bit 0x4 falls only in mask 0x1c, so only the title text is refreshed.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Taking and clearing the flags under the lock means a change arriving while views are updated
    // sets fresh bits and leads to another pass instead of being lost.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Reading the field once keeps every read in this pass on the same view model even if
    // setViewModel runs at the same time.
    CouponDetailViewModel ViewModel = mViewModel;
    java.lang.Boolean ViewModelButtonEnabledGetValue = null;
    boolean ChecksafeUnboxViewModelButtonEnabledGetValue = false;
    LiveData<Boolean> ViewModelButtonEnabled = null;
    java.lang.Integer ViewModelVisibilityGetValue = null;
    int ViewModelVisibilityGetValueViewVISIBLEViewGONE = 0;
    java.lang.String ViewModelNoticeGetValue = null;
    LiveData<Integer> ViewModelVisibility = null;
    LiveData<String> ViewModelNotice = null;

    // 0x1f covers all five bits; with none set no LiveData is read, and only the stub bindings at
    // the end run.
    if ((dirtyFlags & 0x1fL) != 0) {


      // Runs for mask 0x19 (full refresh, new view model or a buttonEnabled change). A null view
      // model or a null value unboxes to false, which later disables both the submit button and
      // the title.
      if ((dirtyFlags & 0x19L) != 0) {

        // read ViewModel.buttonEnabled
        ViewModelButtonEnabled = (ViewModel != null) ? ViewModel.buttonEnabled : null;

        // Observes the current buttonEnabled LiveData in slot 0 so its changes reach
        // onFieldChange; with no view model, null is registered.
        updateLiveDataRegistration(0, ViewModelButtonEnabled);


        // read ViewModel.buttonEnabled.getValue()
        ViewModelButtonEnabledGetValue = ViewModelButtonEnabled != null ?
            ViewModelButtonEnabled
                .getValue() :
            null;
        // read safeUnbox(ViewModel.buttonEnabled.getValue())
        ChecksafeUnboxViewModelButtonEnabledGetValue =
            ViewDataBinding.safeUnbox(ViewModelButtonEnabledGetValue);
      }
      // Mask 0x1a covers the visibility bit 0x2. A missing value unboxes to 0, which is
      // View.VISIBLE, so the progress bar shows when the view model or its value is null.
      if ((dirtyFlags & 0x1aL) != 0) {

        // read ViewModel.visibility
        ViewModelVisibility = (ViewModel != null) ? ViewModel.visibility : null;

        // Slot 1 pairs with case 1 in onFieldChange.
        updateLiveDataRegistration(1, ViewModelVisibility);


        // read ViewModel.visibility.getValue()
        ViewModelVisibilityGetValue = ViewModelVisibility != null ? ViewModelVisibility.getValue() :
            null;
        // read safeUnbox(ViewModel.visibility.getValue())
        ViewModelVisibilityGetValueViewVISIBLEViewGONE =
            ViewDataBinding.safeUnbox(ViewModelVisibilityGetValue);
      }
      // Mask 0x1c covers the notice bit 0x4; without a notice LiveData the text value stays null.
      if ((dirtyFlags & 0x1cL) != 0) {

        // read ViewModel.notice
        ViewModelNotice = (ViewModel != null) ? ViewModel.notice : null;

        updateLiveDataRegistration(2, ViewModelNotice);


        if (ViewModelNotice != null) {
          // read ViewModel.notice.getValue()
          ViewModelNoticeGetValue = ViewModelNotice.getValue();
        }
      }
    }
    // Only the full-refresh bit attaches the listener, so it is set once per invalidateAll and not
    // on each data change.
    if ((dirtyFlags & 0x10L) != 0) {

      this.submitButton.setOnClickListener(mCallback1);
    }
    if ((dirtyFlags & 0x1aL) != 0) {

      // The unboxed Integer goes to setVisibility unchanged, so the view model must hold View
      // constants such as VISIBLE or GONE.
      this.progressBar.setVisibility(ViewModelVisibilityGetValueViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x19L) != 0) {

      // One flag drives both views: e.g. buttonEnabled false disables the submit button and the
      // title together.
      this.submitButton.setEnabled(ChecksafeUnboxViewModelButtonEnabledGetValue);
      this.titleText.setEnabled(ChecksafeUnboxViewModelButtonEnabledGetValue);
    }
    if ((dirtyFlags & 0x1cL) != 0) {

      // A null notice is passed straight through to the adapter.
      TextViewBindingAdapter.setText(this.titleText,
          ViewModelNoticeGetValue);
    }
    // stubs that are not inflated yet have no binding
    if (this.firstStub.getBinding() != null) {
      // The bindings of inflated stubs run on every pass, even one in which none of this binding's
      // own flags was set.
      executeBindingsOn(this.firstStub.getBinding());
    }
    // The second stub gets the same treatment; a stub that was never inflated has no binding and
    // is skipped.
    if (this.secondStub.getBinding() != null) {
      executeBindingsOn(this.secondStub.getBinding());
    }
  }

  @Override
  public final void onPositionClicked(int sourceId, View callbackArg_0) {
    // localize variables for thread safety
    // viewModel
    CouponDetailViewModel ViewModel = mViewModel;
    // viewModel != null
    boolean ViewModelJavaLangObjectNull = false;


    ViewModelJavaLangObjectNull = (ViewModel) != (null);
    if (ViewModelJavaLangObjectNull) {


      ViewModel.reloadCoupons();
    }
  }
}
