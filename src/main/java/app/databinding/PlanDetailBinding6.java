/*
 * Maps a plan-detail layout's views onto the fields of PlanDetailBindingBase: a label, a
 * description and a note text, primary and secondary buttons, a toggle switch and two barriers. No
 * variables or observed fields are bound, so dirtyFlags only records the initial pass, and
 * executeBindings does nothing but clear it.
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

public class PlanDetailBinding6 extends PlanDetailBindingBase {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  public static final SparseIntArray viewIds = new SparseIntArray();

  static {
    // Each view gets its own index from 1 to 8; the root layout is index 0 without an id entry.
    viewIds.put(R.id.label_text, 1);
    viewIds.put(R.id.top_barrier, 2);
    viewIds.put(R.id.secondary_button, 3);
    viewIds.put(R.id.primary_button, 4);
    viewIds.put(R.id.toggle_switch, 5);
    viewIds.put(R.id.description_text, 6);
    viewIds.put(R.id.bottom_barrier, 7);
    viewIds.put(R.id.note_text, 8);
  }

  @NonNull
  public final ConstraintLayout rootLayout;

  public long dirtyFlags = -1L;

  public PlanDetailBinding6(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Nine slots: the root plus the eight id views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewIds));
  }

  public PlanDetailBinding6(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The order follows the base constructor, not the index order: primary button (4), secondary
    // button (3), description (6), note (8), label (1), switch (5), bottom barrier (7), top
    // barrier (2).
    super(bindingComponent, root, 0, (com.google.android.material.button.MaterialButton) bindings[4],
        (com.google.android.material.button.MaterialButton) bindings[3], (android.widget.TextView) bindings[6],
        (android.widget.TextView) bindings[8], (android.widget.TextView) bindings[1], (android.widget.Switch) bindings[5],
        (androidx.constraintlayout.widget.Barrier) bindings[7], (androidx.constraintlayout.widget.Barrier) bindings[2]);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Single bit for the pending initial pass.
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
    // Accepts any id and stores nothing, since the layout declares no variables.
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are registered (count 0), so there is nothing to react to.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Clearing the flag is the whole pass; hasPendingBindings then reports false.
      this.dirtyFlags = 0;
    }
  }
}
