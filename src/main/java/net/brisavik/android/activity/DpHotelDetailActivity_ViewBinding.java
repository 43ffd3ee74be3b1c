/*
 * Looks up four views on DpHotelDetailActivity by id from a source view: two area rows and two
 * TextViews for the same-area small- and large-area searches. It assigns them to the target's
 * fields, and unbind sets those fields back to null and drops the target reference.
 */
package net.brisavik.android.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import net.brisavik.android.R;

public class DpHotelDetailActivity_ViewBinding implements Unbinder {
  public DpHotelDetailActivity target;

  @UiThread
  public DpHotelDetailActivity_ViewBinding(DpHotelDetailActivity target, View source) {
    this.target = target;

    // findRequiredView fails with a message naming the field if the id is absent from the source
    // view.
    target.mSearchSameAreaSmallAreaRect = Utils.findRequiredView(source, R.id.result_jalan_logic_cell_search_same_area_small_area_rect, "field 'mSearchSameAreaSmallAreaRect'");
    target.mSearchSameAreaLargeAreaRect = Utils.findRequiredView(source, R.id.result_jalan_logic_cell_search_same_area_large_area_rect, "field 'mSearchSameAreaLargeAreaRect'");
    // The As-Type variant also checks that the found view is a TextView.
    target.mSearchSameAreaSmallAreaText = Utils.findRequiredViewAsType(source, R.id.result_jalan_logic_cell_search_same_area_small_area_text, "field 'mSearchSameAreaSmallAreaText'", TextView.class);
    target.mSearchSameAreaLargeAreaText = Utils.findRequiredViewAsType(source, R.id.result_jalan_logic_cell_search_same_area_large_area_text, "field 'mSearchSameAreaLargeAreaText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DpHotelDetailActivity target = this.target;
    // A second unbind throws because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so the check above catches repeat
    // calls.
    this.target = null;

    target.mSearchSameAreaSmallAreaRect = null;
    target.mSearchSameAreaLargeAreaRect = null;
    target.mSearchSameAreaSmallAreaText = null;
    target.mSearchSameAreaLargeAreaText = null;
  }
}
