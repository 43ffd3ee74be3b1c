/*
 * Links a search result footer bar's two button fields to the views with matching ids in a source
 * view, and clears them on unbind, which may run only once.
 */
package net.brisavik.android.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;

import butterknife.internal.Utils;

import net.brisavik.android.R;

public class ShowSearchResultFooterBar_ViewBinding implements Unbinder {
  public ShowSearchResultFooterBar target;

  @UiThread
  public ShowSearchResultFooterBar_ViewBinding(ShowSearchResultFooterBar target, View source) {
    this.target = target;

    target.mProgressButton = Utils.findRequiredViewAsType(source, R.id.progressButton, "field 'mProgressButton'", ProgressButton.class);
    target.mNegativeButton = Utils.findRequiredViewAsType(source, R.id.buttonNegative, "field 'mNegativeButton'", MaterialButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowSearchResultFooterBar target = this.target;
    // The first unbind nulls target, so a second one throws; the bar's setters read these fields
    // and need them bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressButton = null;
    target.mNegativeButton = null;
  }
}
