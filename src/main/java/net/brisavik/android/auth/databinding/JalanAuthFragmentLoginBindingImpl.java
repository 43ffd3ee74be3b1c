/*
 * Keeps the progress bar's visibility in step with the view model's isLoading LiveData.
 * setViewModel and LiveData changes set dirty bits and request a rebind. executeBindings then
 * takes and clears the bits under the lock, re-registers the observer on the current LiveData and
 * applies its value.
 */
package net.brisavik.android.auth.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import app.binding.VisibilityBindingAdapter;
import net.brisavik.android.auth.BR;
import net.brisavik.android.auth.R;
import net.brisavik.android.auth.presentation.vm.LoginViewModel;

/**
 * Binds jalan_auth_fragment_login. Dirty bits: 0x1 viewModel.isLoading changed, 0x2 viewModel set, 0x4 full rebind.
 */
public class JalanAuthFragmentLoginBindingImpl extends JalanAuthFragmentLoginBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.web_view, 1);
  }

  @NonNull
  private final FrameLayout mboundView0;

  private long mDirtyFlags = -1L;

  public JalanAuthFragmentLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root at 0, the web view at 1 from the id map, and the progress bar, which
    // has no id entry, at 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private JalanAuthFragmentLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field: the isLoading LiveData observed in slot 0.
    super(bindingComponent, root, 1, (ProgressBar) bindings[2], (WebView) bindings[1]);
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.progressBar.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.viewModel == variableId) {
      setViewModel((LoginViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable LoginViewModel viewModel) {
    // The reference is stored before the bit is set, so the rebind that follows reads the new
    // model.
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only a change of the LiveData in slot 0 counts. Returning true tells the framework that a
    // rebind is needed.
    if (localFieldId == 0 && fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    LoginViewModel viewModel = mViewModel;
    boolean loading = false;
    // 0x7 covers all three bits, so any change reapplies visibility. With no view model, isLoading
    // is null, the observer is dropped and loading stays false.
    if ((dirtyFlags & 0x7L) != 0) {
      MutableLiveData<Boolean> isLoading = viewModel != null ? viewModel.isLoading() : null;
      // Registering slot 0 replaces the previous LiveData, so after a view-model swap only the new
      // one is observed.
      updateLiveDataRegistration(0, isLoading);
      loading = safeUnbox(isLoading != null ? isLoading.getValue() : null);
      VisibilityBindingAdapter.setVisible(this.progressBar, loading);
    }
  }
}
