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

        target.mWebView = Utils.e(view, R.id.web_view, "field 'mWebView'", WebView.class);

        target.mActionBar = Utils.e(view, R.id.action_bar, "field 'mActionBar'", JalanActionBar.class);
        target.mFooterBar = Utils.e(view, R.id.footer_bar, "field 'mFooterBar'", JalanFooterBar.class);
        target.mProgressLayout = Utils.e(view, R.id.progress, "field 'mProgressLayout'", FrameLayout.class);
    }
}
