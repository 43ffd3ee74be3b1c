package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table post_hotel_reviews.
 */
public final class PostHotelReviewContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/post_hotel_reviews");

    private PostHotelReviewContract() {
    }
}
