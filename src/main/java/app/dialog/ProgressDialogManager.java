/*
 * Shares one spinner dialog among nested show/dismiss pairs by counting them under a lock. The
 * first show2 creates and shows the dialog; later calls only raise the count, and dismiss lowers
 * it, closing the dialog when it reaches zero or when forced.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import net.brisavik.android.R;

public class ProgressDialogManager {

  @Nullable
  public ProgressSpinnerDialog dialog = null;
  public Activity activity = null;
  public int showCount = 0;
  public boolean cancelable = false;
  /**
   * keyListener and cancelable are applied only when show2 creates the dialog, so they must be set
   * before the first show to take effect.
   */
  @Nullable
  public DialogInterface.OnKeyListener keyListener = null;

  public final Object lock = new Object();

  public ProgressDialogManager(@NonNull Activity activity) {
    final Context applicationContext = activity.getApplicationContext();

    ProgressSpinnerDialog windowDialog = new ProgressSpinnerDialog(applicationContext);
    this.activity = activity;
  }

  public void show2() {
    synchronized (lock) {
      if (dialog == null) {
        if (activity.isFinishing()) {
          return;
        }

        showCount = 1;

        dialog = new ProgressSpinnerDialog(activity);
        dialog.show();
        dialog.setContentView(R.layout.dialog_dp_progress_spinner);
        dialog.setOnKeyListener(keyListener);
        dialog.setCanceledOnTouchOutside(cancelable);
      } else {
        // For example, two show2 calls leave the count at 2; the first dismiss lowers it to 1 and
        // keeps the dialog, the second closes it.
        ++showCount;
      }
    }
  }

  public void setOnKeyListener(@Nullable DialogInterface.OnKeyListener listener) {
    keyListener = listener;
  }

  public void dismiss() {
    dismiss(false);
  }

  public void dismiss(boolean force) {
    synchronized (lock) {
      // force closes the dialog whatever the count is. The count is decremented even when the
      // activity is destroyed and nothing is closed.
      if (dialog != null && (--showCount <= 0 || force) && !activity.isDestroyed()) {
        dialog.dismiss();

        dialog = null;
        showCount = 0;
      }
    }
  }

  public void setCancelable(boolean cancelable) {
    this.cancelable = cancelable;
  }
}
