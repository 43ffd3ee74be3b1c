/*
 * Shows a reservation's QR image loaded from the "url" extra, with "qrTitle" in the action bar
 * title. If the image loads, the QR layout is shown; if it fails, an error text is shown instead.
 * Tapping that error text opens an external login URL that leads to the reservation info page.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.R;

public final class QRActivity extends AbstractFragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        final String imageUrl = getIntent().getStringExtra("url");
        final String reservationNo = getIntent().getStringExtra("reservationNo");
        final String hotelName = getIntent().getStringExtra("qrTitle");
        JalanActionBar actionBar = (JalanActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.qr_title_format, hotelName));
        final LinearLayout qr = (LinearLayout) findViewById(R.id.qr_layout);
        final TextView error = (TextView) findViewById(R.id.qr_error);
        PicassoImageView imageView = (PicassoImageView) findViewById(R.id.qr_image);
        imageView.setImageUrl(imageUrl, new PicassoImageView.ImageCallback() {

            @Override
            public void onSuccess() {
                qr.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                qr.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
            }
        });
        // Only the error text is clickable, so the browser fallback is offered only after the
        // image fails to load.
        error.setOnClickListener(v -> openReservationLink(reservationNo, v));
    }

    /**
     * Fills the reservation info URL format with the value from JwsSettings.c and the reservation
     * number, then passes it through the analytics buildURL. The result is embedded in the login
     * URL format together with the analytics vid.
     */
    private void openReservationLink(String reservationNo, View v) {
        try {
            AnalyticsUtils analyticsUtils = AnalyticsUtils.getInstance(getApplication());
            String clientId = JwsSettings.c(getApplicationContext());
            String reservationInfoUrl = analyticsUtils.buildURL(getString(R.string.qr_reservation_info_url_format, clientId, reservationNo));
            // Percent-encoded because the whole inner URL is placed inside another URL. UTF-8 is a
            // charset every Java platform must support, so the catch below is not expected to run.
            String url = URLEncoder.encode(reservationInfoUrl, "UTF-8");
            String resUrl = getString(R.string.qr_login_url_format, clientId, url, analyticsUtils.getVid());
            ActivityHelper.of(this).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(resUrl)));
        } catch (UnsupportedEncodingException ex) {
        }
    }
}
