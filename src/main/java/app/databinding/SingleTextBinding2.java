/*
 * Binds a layout whose root is given as an array of views and which holds a single text view but
 * no variables, so the rebind cycle only sets and clears a dirty flag. The array constructor maps
 * all roots into a one-slot bindings array whose slot 0 is the text view. It passes root[0] as the
 * binding's root and registers the whole root array. executeBindings writes nothing to the view
 * and only marks the binding clean, which hasPendingBindings then reports.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SingleTextBinding2 extends SingleTextBinding {
  
  @Nullable
  public static final ViewDataBinding.IncludedLayouts includes = null;
  
  @Nullable
  public static final SparseIntArray viewsWithIds = null;
  
  public long dirtyFlags = -1L;
  public SingleTextBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
  }
  public SingleTextBinding2(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
    // The root array needs at least one element; an empty array fails on root[0].
    super(bindingComponent, root[0], 0
        , (android.widget.TextView) bindings[0]
        );
    this.textView.setTag(null);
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
