package net.brisavik.android.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TabHost;

import format.PriceMemoFormatter;

/**
 * TabHost that behaves normally everywhere, except on devices whose Build.DEVICE starts with
 * "SC-". There, focus and touch-mode changes are forwarded only once a tab view exists.
 */
public final class BetterTabHost extends TabHost {

  public BetterTabHost(Context context) {
    super(context);
  }

  public BetterTabHost(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // On "SC-" devices, skip dispatching while there is no current tab view
  @Override
  public void dispatchWindowFocusChanged(boolean hasFocus) {
    if (PriceMemoFormatter.startsWith(Build.DEVICE, "SC-")) {
      if (getCurrentView() != null) {
        super.dispatchWindowFocusChanged(hasFocus);
      }
    }
    else {
      super.dispatchWindowFocusChanged(hasFocus);
    }
  }

  // On "SC-" devices, skip dispatching while there is no current tab view
  @Override
  public void onTouchModeChanged(boolean isInTouchMode) {
    if (PriceMemoFormatter.startsWith(Build.DEVICE, "SC-")) {
      if (getCurrentView() != null) {
        super.onTouchModeChanged(isInTouchMode);
      }
    }
    else {
      super.onTouchModeChanged(isInTouchMode);
    }
  }
}
