/*
 * Fills PlanImageView's six view fields from the inflated source by id.
 * Utils.findRequiredViewAsType fails when a view is absent or of another type, and unbind releases
 * the fields again.
 */
package net.brisavik.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import net.brisavik.android.R;

public class PlanImageView_ViewBinding implements Unbinder {
  public PlanImageView target;

  @UiThread
  public PlanImageView_ViewBinding(PlanImageView target, View source) {
    this.target = target;

    // The quoted field names only feed the failure message.
    target.mPlanMainImage = Utils.findRequiredViewAsType(source, R.id.plan_main_image, "field 'mPlanMainImage'", PicassoImageView.class);
    target.mCaption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'mCaption'", TextView.class);
    target.mGradationImage = Utils.findRequiredViewAsType(source, R.id.gradation_image, "field 'mGradationImage'", ImageView.class);
    target.mPlanThumbnailImageLeft = Utils.findRequiredViewAsType(source, R.id.plan_thumbnail_image_left, "field 'mPlanThumbnailImageLeft'", ThumbnailView.class);
    target.mPlanThumbnailImageCenter = Utils.findRequiredViewAsType(source, R.id.plan_thumbnail_image_center, "field 'mPlanThumbnailImageCenter'", ThumbnailView.class);
    target.mPlanThumbnailImageRight = Utils.findRequiredViewAsType(source, R.id.plan_thumbnail_image_right, "field 'mPlanThumbnailImageRight'", ThumbnailView.class);
  }

  /**
   * Clears the target reference before nulling its fields, so a second call finds it null and
   * throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    PlanImageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlanMainImage = null;
    target.mCaption = null;
    target.mGradationImage = null;
    target.mPlanThumbnailImageLeft = null;
    target.mPlanThumbnailImageCenter = null;
    target.mPlanThumbnailImageRight = null;
  }
}
