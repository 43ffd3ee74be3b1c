/*
 * Maps a header layout's title text, message text and divider onto the fields of
 * SimpleTextBinding3, plus a root ConstraintLayout. No variables or observed fields are bound, so
 * the binding keeps only an initial-pass flag, which executeBindings clears without touching any
 * view.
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

public class PlanHeaderBinding extends SimpleTextBinding3 {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  public static final SparseIntArray viewIds = new SparseIntArray();

  static {
    // Views take indices 1 to 3; index 0 is the root, found without an id entry.
    viewIds.put(R.id.title_text, 1);
    viewIds.put(R.id.message_text, 2);
    viewIds.put(R.id.header_divider, 3);
  }

  @NonNull
  public final ConstraintLayout rootLayout;

  public long dirtyFlags = -1L;

  public PlanHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root plus three id views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIds));
  }

  public PlanHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The base constructor takes the divider (3) first, then the message (2) and the title (1),
    // the reverse of the index order.
    super(bindingComponent, root, 0, (android.view.View) bindings[3], (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[1]);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Marks only the initial pass; no other bits exist here.
        dirtyFlags = 0x1L;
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
    // Returns true for every id, though nothing is stored.
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No local fields are registered, so no change is handled.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // The pass only resets the flag, so hasPendingBindings turns false.
      this.dirtyFlags = 0;
    }
  }
}
