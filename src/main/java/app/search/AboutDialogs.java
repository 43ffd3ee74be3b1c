/*
 * Opens one of two WebView dialogs through the given FragmentManager, then records a page view for
 * it through the shared AnalyticsUtils instance. Each dialog takes its title and width from app
 * resources. The two methods run the same two steps in the same order. They differ in title, width
 * resource, fragment tag and tracked state, and only the score dialog passes its URL through
 * AnalyticsUtils.buildURL.
 */
package app.search;

import android.app.Application;
import android.content.res.Resources;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import app.dialog.WebViewDialog;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;

/**
 * Helper for showing the "about point" and "about score" information dialogs.
 * <p>
 * Both dialogs are WebView-based dialogs that load content from the given URL.
 */
public class AboutDialogs {
    /**
     * Height wraps the content, while width is a fixed pixel size from a dimension resource. The
     * point dialog loads dialogUrl unchanged.
     */
    public static void showAboutPointDialog(@NonNull String dialogUrl, @NonNull FragmentManager fragmentManager, @NonNull Resources res, @NonNull Application app) {
        // Open in WebView dialog
        WebViewDialog.newInstance(dialogUrl,
                                  res.getString(R.string.about_point_title),
                                  WindowManager.LayoutParams.WRAP_CONTENT,
                                  res.getDimensionPixelSize(R.dimen.about_point_width))
                     .showDialog(fragmentManager, "about_point", true);

        // Screen tracking
        AnalyticsUtils analyticsUtils = AnalyticsUtils.getInstance(app);
        analyticsUtils.trackPageView(State.ABOUT_POINT_DIALOG);
    }

    public static void showAboutScoreDialog(@NonNull String dialogUrl, @NonNull FragmentManager fragmentManager, @NonNull Resources res, @NonNull Application app) {
        // The analytics instance is fetched before the dialog is built because its buildURL result
        // is the URL the dialog loads.
        AnalyticsUtils analyticsUtils = AnalyticsUtils.getInstance(app);

        // Open in WebView dialog
        WebViewDialog.newInstance(analyticsUtils.buildURL(dialogUrl),
                                  res.getString(R.string.about_score_title),
                                  WindowManager.LayoutParams.WRAP_CONTENT,
                                  res.getDimensionPixelSize(R.dimen.about_score_width)).showDialog(fragmentManager, "about_score", true);

        // Screen tracking
        analyticsUtils.trackPageView(State.ABOUT_SCORE_DIALOG);
    }
}
