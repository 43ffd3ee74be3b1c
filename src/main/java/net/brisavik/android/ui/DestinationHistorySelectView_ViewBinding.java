/*
 * ButterKnife-style binder for DestinationHistorySelectView. The constructor finds the scroll view
 * and the inner frame by id in the source and assigns them to the target. unbind clears both
 * fields and can succeed only once.
 */
package net.brisavik.android.ui;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.brisavik.android.R;

import butterknife.internal.Utils;

public final class DestinationHistorySelectView_ViewBinding implements Unbinder {
  public DestinationHistorySelectView target;

  @UiThread
  public DestinationHistorySelectView_ViewBinding(DestinationHistorySelectView target,
      View source) {
    this.target = target;

    // Throws if either id is missing or the view has the wrong type.
    target.mHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontal_scroll_view, "field 'mHorizontalScrollView'", HorizontalScrollView.class);
    target.mLinearFrame = Utils.findRequiredViewAsType(source, R.id.linear_frame, "field 'mLinearFrame'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DestinationHistorySelectView target = this.target;
    // Calling unbind a second time throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHorizontalScrollView = null;
    target.mLinearFrame = null;
  }
}
