/*
 * Maps the search-results screen, with its toolbar, swipe-refresh list, bottom bar, condition
 * texts, empty state and an overlay ViewStub, onto the fields of SearchResultBindingBase. The
 * screen binds no variables, so dirtyFlags only records the initial pass. executeBindings clears
 * it and then runs any pending bindings of the layout inflated from the stub, so a rebind of this
 * screen also refreshes the overlay.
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

public class SearchResultBinding extends SearchResultBindingBase {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  public static final SparseIntArray viewIds = new SparseIntArray();

  static {
    // All thirteen child views come through id entries, indices 1 to 13; index 0 is the root.
    viewIds.put(R.id.swipe_refresh_layout, 1);
    viewIds.put(R.id.result_list, 2);
    viewIds.put(R.id.bottom_bar_shadow, 3);
    viewIds.put(R.id.bottom_bar, 4);
    viewIds.put(R.id.condition_layout, 5);
    viewIds.put(R.id.condition_text, 6);
    viewIds.put(R.id.condition_detail_text, 7);
    viewIds.put(R.id.condition_option_text, 8);
    viewIds.put(R.id.empty_layout, 9);
    viewIds.put(R.id.empty_button, 10);
    viewIds.put(R.id.content_group, 11);
    viewIds.put(R.id.overlay_stub, 12);
    viewIds.put(R.id.toolbar, 13);
  }

  @NonNull
  public final ConstraintLayout rootLayout;

  public long dirtyFlags = -1L;

  public SearchResultBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Fourteen slots: the root plus the thirteen id views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, includes, viewIds));
  }

  public SearchResultBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The ViewStub at index 12 is wrapped in a ViewStubProxy, so the base field holds the proxy,
    // not the raw stub. The other arguments follow the base constructor's order, not the index
    // order.
    super(bindingComponent, root, 0, (androidx.constraintlayout.widget.Group) bindings[11], (net.brisavik.android.design.widget.BottomBarLayout) bindings[4], (android.view.View) bindings[3], new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[12]), (androidx.constraintlayout.widget.ConstraintLayout) bindings[5], (android.widget.TextView) bindings[6], (android.widget.TextView) bindings[8], (android.widget.TextView) bindings[7], (androidx.recyclerview.widget.RecyclerView) bindings[2], (com.google.android.material.button.MaterialButton) bindings[10], (androidx.constraintlayout.widget.ConstraintLayout) bindings[9], (net.brisavik.android.design.widget.SwipeRefreshLayout) bindings[1], (androidx.appcompat.widget.Toolbar) bindings[13]);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Links the proxy to this binding, which it uses when the stub is inflated.
    this.viewStub.setContainingBinding(this);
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
    // Accepts any id and stores nothing.
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No local fields are registered, so there is never a field change to handle.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
    // the stub's binding only exists once it has been inflated
    if (viewStub.getBinding() != null) {
      // Runs the inflated layout's pending bindings within this pass, so both are up to date
      // together.
      ViewDataBinding.executeBindingsOn(viewStub.getBinding());
    }
  }
}
