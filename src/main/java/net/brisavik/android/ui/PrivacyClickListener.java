/*
 * Opens the privacy policy page of the ForeignTermsFooter it was built with. On each click it
 * reads the footer's activity field and sends an ACTION_VIEW intent for the URL held in a string
 * resource.
 */
package net.brisavik.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.brisavik.android.R;

/**
 * ForeignTermsFooter のプライバシーポリシーをブラウザで開く。
 */
final class PrivacyClickListener implements View.OnClickListener {
    final ForeignTermsFooter footer;

    PrivacyClickListener(ForeignTermsFooter footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View v) {
        // A footer with no activity makes the click do nothing. The URL is read from resources at
        // click time, not cached.
        if (footer.activity != null) {
            footer.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(footer.getResources().getString(R.string.privacy_policy_url))));
        }
    }
}
