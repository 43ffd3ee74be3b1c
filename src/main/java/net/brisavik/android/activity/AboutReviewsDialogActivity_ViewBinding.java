/*
 * Connects AboutReviewsDialogActivity's views and close click to a source view. The constructor
 * looks up the required views by id, stores them on the target, and wires the close button through
 * a DebouncingOnClickListener that calls onClickCloseButton. unbind clears those fields and the
 * listener. It may run only once: a second call throws IllegalStateException because target is
 * already null.
 */
package net.brisavik.android.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.brisavik.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AboutReviewsDialogActivity_ViewBinding implements Unbinder {
  public AboutReviewsDialogActivity target;

  public View closeButtonView;

  @UiThread
  public AboutReviewsDialogActivity_ViewBinding(final AboutReviewsDialogActivity target, View source) {
    this.target = target;

    View view;
    target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'mDialogTitle'", TextView.class);
    target.mDisclaimer = Utils.findRequiredViewAsType(source, R.id.tv_disclaimer, "field 'mDisclaimer'", TextView.class);
    // The close button is kept in a field so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClickCloseButton'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloseButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AboutReviewsDialogActivity target = this.target;
    // A null target means unbind already ran, so a repeat call fails here before touching any
    // view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogTitle = null;
    target.mDisclaimer = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
