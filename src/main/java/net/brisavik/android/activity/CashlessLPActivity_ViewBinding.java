/*
 * Fills CashlessLPActivity's three view fields from the given root view. Each lookup fails if the
 * id is missing or the view has the wrong type. unbind clears the fields and may run only once.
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

public class CashlessLPActivity_ViewBinding implements Unbinder {
    public CashlessLPActivity target;

    @UiThread
    public CashlessLPActivity_ViewBinding(CashlessLPActivity target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.jalan_applications_action_bar, "field 'mActionBar'", JalanActionBar.class);
        target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        CashlessLPActivity target = this.target;
        // A second unbind throws because the target was set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.mActionBar = null;
        target.mProgressLayout = null;
    }
}
