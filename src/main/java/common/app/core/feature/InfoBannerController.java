/*
 * Sets a banner view's visibility from the text it already holds, so the caller sets the text
 * first and then calls update.
 */
package common.app.core.feature;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/** The My page's information banner: shown only while it has text. */
public final class InfoBannerController {

    private final Activity activity;

    public InfoBannerController(Activity activity) {
        this.activity = activity;
    }

    public void update(TextView bannerView) {
        if (bannerView == null || activity == null || activity.isFinishing()) {
            return;
        }
        // Null or empty text hides the view with GONE, which also frees its layout space.
        bannerView.setVisibility(TextUtils.isEmpty(bannerView.getText()) ? View.GONE : View.VISIBLE);
    }
}
