/*
 * Binds a layout whose root constraint layout holds a content-loading progress bar and which has
 * no binding variables, so the rebind cycle only tracks and clears a dirty flag. The first
 * constructor maps the root into a two-slot array, with slot 0 the root layout and slot 1 the
 * progress bar found by its id, and hands the bar to the superclass. invalidateAll marks the
 * binding dirty, hasPendingBindings reports that mark, and executeBindings clears it without
 * touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.brisavik.android.rentacar.R;

public class ProgressBarLayoutBinding extends ProgressBinding {
  
  @Nullable
  public static final ViewDataBinding.IncludedLayouts includes = null;
  
  /**
   * Maps the progress bar's id to slot 1 of the bindings array that mapBindings fills.
   */
  @Nullable
  public static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    viewsWithIds.put(R.id.progressBar, 1);
  }
  
  @NonNull
  public final ConstraintLayout rootLayout;
  
  /**
   * Starts with every bit set; the constructor's invalidateAll then replaces it with 1 until
   * executeBindings clears it.
   */
  public long dirtyFlags = -1L;
  public ProgressBarLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
  }
  public ProgressBarLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.core.widget.ContentLoadingProgressBar) bindings[1]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  /**
   * Invalidates all binding expressions and requests a new rebind to refresh UI.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 1L;
    }
    requestRebind();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }
  
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  @Override
  public void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
