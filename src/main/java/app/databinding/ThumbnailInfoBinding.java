/*
 * Binds a thumbnail card layout that has no binding variables: a root constraint layout holding a
 * thumbnail layout, an image, a text and a background view. The first constructor maps the root
 * into a five-slot array, with slot 0 the root and slots 1 to 4 found by id. It passes slots 4, 3,
 * 2 and 1 to the superclass in that order. The rebind cycle only sets and clears a dirty flag, and
 * executeBindings writes nothing to the views.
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

public class ThumbnailInfoBinding extends ImageCardBinding {
  
  @Nullable
  public static final ViewDataBinding.IncludedLayouts includes = null;
  
  @Nullable
  public static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    // Each id fixes the slot that mapBindings fills for that view. The constructor's casts assume
    // these slots, so changing one means changing both.
    viewsWithIds.put(R.id.thumbnailLayout, 1);
    viewsWithIds.put(R.id.thumbnailImage, 2);
    viewsWithIds.put(R.id.thumbnailText, 3);
    viewsWithIds.put(R.id.carBackground, 4);
  }
  
  @NonNull
  public final ConstraintLayout rootLayout;
  
  /**
   * Starts with all bits set; the constructor's invalidateAll replaces it with 1 until
   * executeBindings clears it.
   */
  public long dirtyFlags = -1L;
  public ThumbnailInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
  }
  public ThumbnailInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (android.widget.ImageView) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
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
