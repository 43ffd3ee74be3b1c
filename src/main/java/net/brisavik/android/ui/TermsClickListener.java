/*
 * Opens the foreign terms page of the ForeignTermsFooter it was built with. On each click it reads
 * the footer's activity field and sends an ACTION_VIEW intent for the URL held in a string
 * resource.
 */
package net.brisavik.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.brisavik.android.R;

/**
 * ForeignTermsFooter の海外宿の利用規約をブラウザで開く。
 */
final class TermsClickListener implements View.OnClickListener {
    final ForeignTermsFooter footer;

    TermsClickListener(ForeignTermsFooter footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View v) {
        // A footer with no activity makes the click do nothing. The URL is read from resources at
        // click time.
        if (footer.activity != null) {
            footer.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(footer.getResources().getString(R.string.foreign_terms_url))));
        }
    }
}
