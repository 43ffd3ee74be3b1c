/*
 * Binds a pager layout that spans several root views: a ViewPager2 and left and right arrow
 * images. The views are mapped from the array of roots into three slots and passed to
 * ImagePagerBinding, and the constructor then schedules a first pass with invalidateAll. With no
 * variables to bind, executeBindings only resets mDirtyFlags, which makes hasPendingBindings
 * return false afterwards.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

public class ImagePagerBinding2 extends ImagePagerBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  /**
   * Starts with every bit set; invalidateAll in the constructor narrows it to 1.
   */
  public long mDirtyFlags = -1L;

  public ImagePagerBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, sIncludes, sViewsWithIds));
  }

  public ImagePagerBinding2(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    // roots[0] is passed as the base class root, while setRootTag(roots) below tags each root so
    // the binding can be found from any of them.
    super(bindingComponent, roots[0], 0, (ImageView) bindings[2], (ImageView) bindings[1], (ViewPager2) bindings[0]);
    this.leftArrow.setTag(null);
    this.rightArrow.setTag(null);
    this.pager.setTag(null);
    setRootTag(roots);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1L;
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
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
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
  }
}
