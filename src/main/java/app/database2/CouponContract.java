package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table reservation_use_coupons.
 */
public final class CouponContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/reservation_use_coupons");

    private CouponContract() {
    }
}
