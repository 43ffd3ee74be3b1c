/*
 * Binds the WebView, action bar and progress overlay of an InputCreditCardActivity by id, each
 * required and checked against its class, and nulls them again in unbind.
 */
package net.brisavik.android.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.brisavik.android.analytics.R;
import net.brisavik.android.ui.JalanActionBar;

import butterknife.internal.Utils;

public class InputCreditCardActivity_ViewBinding implements Unbinder {
  public InputCreditCardActivity target;

  @UiThread
  public InputCreditCardActivity_ViewBinding(InputCreditCardActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", JalanActionBar.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_area, "field 'mProgressLayout'", FrameLayout.class);
  }

  /**
   * A second call finds target already null and throws, so each binding can be released only once.
   */
  @Override
  public void unbind() {
    InputCreditCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mActionBar = null;
    target.mProgressLayout = null;
  }

}
