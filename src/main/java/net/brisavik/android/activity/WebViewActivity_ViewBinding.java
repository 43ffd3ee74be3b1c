/*
 * Binds the four views of WebViewActivity's layout into its fields by ID and clears them again on
 * unbind.
 */
package net.brisavik.android.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.brisavik.android.analytics.R;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;

import butterknife.internal.Utils;

public class WebViewActivity_ViewBinding implements Unbinder {

    public WebViewActivity target;

    @UiThread
    public WebViewActivity_ViewBinding(WebViewActivity target, View view) {
        this.target = target;

        // findRequiredViewAsType throws when the ID is absent or the view has another type, naming
        // the field in the message.
        target.mWebView = Utils.findRequiredViewAsType(view, R.id.web_view, "field 'mWebView'", WebView.class);

        target.mActionBar = Utils.findRequiredViewAsType(view, R.id.action_bar, "field 'mActionBar'", JalanActionBar.class);
        target.mFooterBar = Utils.findRequiredViewAsType(view, R.id.footer_bar, "field 'mFooterBar'", JalanFooterBar.class);
        target.mProgressLayout = Utils.findRequiredViewAsType(view, R.id.progress, "field 'mProgressLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        // A second unbind fails fast, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its view hierarchy.
        target.mWebView = null;
        target.mActionBar = null;
        target.mFooterBar = null;
        target.mProgressLayout = null;
    }
}
