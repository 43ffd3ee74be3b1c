/*
 * Connects BannerView's mBanner to the view with id banner inside a source view, and clears it on
 * unbind.
 */
package net.brisavik.android.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import net.brisavik.android.R;

public class BannerView_ViewBinding implements Unbinder {
  public BannerView target;

  @UiThread
  public BannerView_ViewBinding(BannerView target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not a PicassoImageView.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", PicassoImageView.class);
  }

  @Override
  public void unbind() {
    BannerView target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
  }
}
