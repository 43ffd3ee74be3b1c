/*
 * Connects the annotated fields of PointToBeAddedView to views found under a source view, as
 * ButterKnife.bind does when it creates this class, and clears them again on unbind. The
 * constructor fills all thirteen fields at once. unbind nulls the same thirteen and detaches the
 * target, so an instance can be unbound only once.
 */
package net.brisavik.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import net.brisavik.android.R;

public class PointToBeAddedView_ViewBinding implements Unbinder {
  public PointToBeAddedView target;

  /**
   * The nine required lookups throw when the id is missing or has another type, and the string
   * names the field in that message. The four optional lookups, for the two breakdown containers,
   * the half-width parenthesis and the slash view, return null instead, which is why the view
   * checks them before use.
   */
  @UiThread
  public PointToBeAddedView_ViewBinding(PointToBeAddedView target, View source) {
    this.target = target;

    target.mTotalPoint = Utils.findRequiredViewAsType(source, R.id.point_to_be_added_view_view_13, "field 'mTotalPoint'", TextView.class);
    target.mMainTotalPoint = Utils.findRequiredViewAsType(source, R.id.point_to_be_added_view_view_10, "field 'mMainTotalPoint'", TextView.class);
    target.mMainCommonPoint = Utils.findRequiredViewAsType(source, R.id.point_to_be_added_view_view_8, "field 'mMainCommonPoint'", TextView.class);
    target.mMainCmpPoint = Utils.findRequiredViewAsType(source, R.id.point_to_be_added_view_view_7, "field 'mMainCmpPoint'", TextView.class);
    target.mLimitedTotalPoint = Utils.findRequiredViewAsType(source, R.id.point_to_be_added_view_view_6, "field 'mLimitedTotalPoint'", TextView.class);
    target.mLimitedCommonPoint = Utils.findRequiredViewAsType(source, R.id.point_to_be_added_view_view_4, "field 'mLimitedCommonPoint'", TextView.class);
    target.mLimitedCmpPoint = Utils.findRequiredViewAsType(source, R.id.point_to_be_added_view_view_2, "field 'mLimitedCmpPoint'", TextView.class);
    target.mStgpGetPointFrame = Utils.findRequiredViewAsType(source, R.id.point_to_be_added_view_view_12, "field 'mStgpGetPointFrame'", ViewGroup.class);
    target.mStgpGetPoint = Utils.findRequiredViewAsType(source, R.id.point_to_be_added_view_view_11, "field 'mStgpGetPoint'", TextView.class);
    target.mMainPointBreakDownRect = Utils.findOptionalViewAsType(source, R.id.point_to_be_added_view_view_9, "field 'mMainPointBreakDownRect'", LinearLayout.class);
    target.mLimitedPointBreakDownRect = Utils.findOptionalViewAsType(source, R.id.point_to_be_added_view_view_5, "field 'mLimitedPointBreakDownRect'", LinearLayout.class);
    target.mHalfRightParenthesis = Utils.findOptionalViewAsType(source, R.id.point_to_be_added_view_view, "field 'mHalfRightParenthesis'", TextView.class);
    target.mLimitedCmpPointBehindSlash = Utils.findOptionalViewAsType(source, R.id.point_to_be_added_view_view_3, "field 'mLimitedCmpPointBehindSlash'", TextView.class);
  }

  /**
   * A second call throws IllegalStateException because target has already been cleared. Afterwards
   * the required fields are null, so applyPointTexts returns early until showPoints binds again.
   */
  @Override
  @CallSuper
  public void unbind() {
    PointToBeAddedView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTotalPoint = null;
    target.mMainTotalPoint = null;
    target.mMainCommonPoint = null;
    target.mMainCmpPoint = null;
    target.mLimitedTotalPoint = null;
    target.mLimitedCommonPoint = null;
    target.mLimitedCmpPoint = null;
    target.mStgpGetPointFrame = null;
    target.mStgpGetPoint = null;
    target.mMainPointBreakDownRect = null;
    target.mLimitedPointBreakDownRect = null;
    target.mHalfRightParenthesis = null;
    target.mLimitedCmpPointBehindSlash = null;
  }
}
