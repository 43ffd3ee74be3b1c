/*
 * Wraps a WebView whose height follows its content inside a FrameLayout, together with an empty
 * watcher view that receives configuration changes and passes them back to this class. On an
 * orientation change the WebView is destroyed, rebuilt and refilled with the last HTML and font
 * size that loadHtml stored, so callers need not reload it themselves. The stored Configuration
 * snapshot is the baseline each change is compared against.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import net.brisavik.android.R;

public class WrapContentWebView extends FrameLayout {
    public WebView webView;
    public int fontSize;
    public String currentHtml;
    /**
     * Copy of the last seen configuration. It is replaced after every change, so diff only reports
     * what changed since then.
     */
    public Configuration configuration;

    public WrapContentWebView(Context context) {
        super(context);
        initLayout(context);
    }

    public WrapContentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public WrapContentWebView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initLayout(context);
    }

    // register configuration watcher view
    public final void initLayout(Context context) {
        createWebView(context);
        ConfigurationWatcherView watcherView = new ConfigurationWatcherView(context);
        addView(watcherView);
    }

    // create WebView and keep the current configuration
    public final void createWebView(Context context) {
        webView = new WebView(context);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        webView.setLayoutParams(lp);
        addView(webView);
        configuration = new Configuration(getContext().getResources().getConfiguration());
    }

    // recreate WebView on orientation change
    public final void handleConfigurationChange(Configuration newConfig) {
        // diff returns a bit mask of the fields that differ. Only the orientation bit triggers a
        // rebuild; other changes just update the snapshot.
        int configDiff = configuration.diff(newConfig);

        if (webView != null && (configDiff & ActivityInfo.CONFIG_ORIENTATION) != 0) {
            removeView(webView);
            webView.destroy();
            createWebView(getContext());
            if (currentHtml != null) {
                loadHtml(currentHtml, fontSize, true);
            }
        }
        configuration = new Configuration(newConfig);
    }

    public void loadHtml(String html, int baseFontSize, boolean forceUpdate) {
        // Example: setHtmlText("a", 14) twice loads only once, while a following setHtmlText("a",
        // 16) reloads because the font size changed. A null html is skipped unless forceUpdate is
        // true.
        if (!forceUpdate && (html == null || (html.equals(currentHtml) && fontSize == baseFontSize))) {
            return;
        }
        currentHtml = html;
        fontSize = baseFontSize;
        // The content is passed as the format argument of the partial_html_strings resource, and
        // the formatted result is what the WebView loads.
        String htmlString = getContext().getString(R.string.partial_html_strings, html);
        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setDefaultFontSize(baseFontSize);
        webView.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
    }

    public void setHtmlText(String html, int baseFontSize) {
        loadHtml(html, baseFontSize, false);
    }

    // forwards configuration changes to the parent WrapContentWebView
    public static class ConfigurationWatcherView extends View {
        public ConfigurationWatcherView(Context context) {
            super(context);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            ViewParent parent = getParent();
            // Only a WrapContentWebView parent is notified, so the watcher does nothing inside
            // another container.
            if (parent instanceof WrapContentWebView) {
                ((WrapContentWebView) parent).handleConfigurationChange(newConfig);
            }
        }
    }
}
