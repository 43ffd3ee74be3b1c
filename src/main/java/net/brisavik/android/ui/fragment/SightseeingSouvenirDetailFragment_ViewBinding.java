/*
 * Connects SightseeingSouvenirDetailFragment's annotated view fields to views found by ID in a
 * given root view, using ButterKnife's helper, which fails when a view is missing or has the wrong
 * type. unbind nulls each field so the fragment no longer holds the views, and a second call
 * throws.
 */
package net.brisavik.android.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import net.brisavik.android.analytics.R;
import net.brisavik.android.ui.MotionableScrollView;

import butterknife.internal.Utils;

public final class SightseeingSouvenirDetailFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null to mark the bindings as cleared.
   */
  public SightseeingSouvenirDetailFragment target;

  /**
   * Each lookup searches source, so the layout passed in must contain all ten IDs with matching
   * view types.
   */
  @UiThread
  public SightseeingSouvenirDetailFragment_ViewBinding(SightseeingSouvenirDetailFragment target,
      View source) {
    this.target = target;

    target.mHeaderSouvenirName = Utils.findRequiredViewAsType(source, R.id.header_souvenir_name, "field 'mHeaderSouvenirName'", TextView.class);
    target.mHeaderSouvenirArea = Utils.findRequiredViewAsType(source, R.id.header_souvenir_area, "field 'mHeaderSouvenirArea'", TextView.class);
    target.mPictureSwitcher = Utils.findRequiredViewAsType(source, R.id.picture_switcher, "field 'mPictureSwitcher'", ViewSwitcher.class);
    target.mPictureTabHost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'mPictureTabHost'", TabHost.class);
    target.mPicturePager = Utils.findRequiredViewAsType(source, R.id.picture_pager, "field 'mPicturePager'", ViewPager.class);
    target.mPurchasableStoreFrame = Utils.findRequiredViewAsType(source, R.id.purchasable_store_frame, "field 'mPurchasableStoreFrame'", ViewGroup.class);
    target.mOtherSouvenirLabel = Utils.findRequiredViewAsType(source, R.id.other_souvenir_label, "field 'mOtherSouvenirLabel'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, net.brisavik.android.analytics.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mCaptionText = Utils.findRequiredViewAsType(source, R.id.comment_text_view, "field 'mCaptionText'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, net.brisavik.android.auth.R.id.content, "field 'mScrollView'", MotionableScrollView.class);
  }

  @Override
  public void unbind() {
    SightseeingSouvenirDetailFragment target = this.target;
    // A second unbind fails here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the old view tree be released while the retained fragment lives on.
    target.mHeaderSouvenirName = null;
    target.mHeaderSouvenirArea = null;
    target.mPictureSwitcher = null;
    target.mPictureTabHost = null;
    target.mPicturePager = null;
    target.mPurchasableStoreFrame = null;
    target.mOtherSouvenirLabel = null;
    target.mRecyclerView = null;
    target.mCaptionText = null;
    target.mScrollView = null;
  }
}
