package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table hotel_article.
 */
public final class ArticleContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/hotel_article");

    private ArticleContract() {
    }
}
