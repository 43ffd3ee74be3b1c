package app.search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.brisavik.android.util.ActivityHelper;

public class UrlSpan extends ClickableSpan {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, so "HTTPS:" also matches. A match runs from the scheme
     * to the first space, control character, parenthesis, quote, angle bracket or character from 0x7F up.
     * A bare "http:" matches too.
     */
    public static final Pattern URL_PATTERN = Pattern.compile("(http|https):([^\\x00-\\x20()\"<>\\x7F-\\x{10FFFF}])*", 2);
    public Activity activity;
    public String url;

    public UrlSpan(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    // Wraps every http(s) URL found in the text in a clickable span.
    public static SpannableString linkify(Activity activity, String text) {
        SpannableString spannableString = new SpannableString(text);
        Matcher matcher = URL_PATTERN.matcher(text);
        while (matcher.find()) {
            // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of a URL is not
            // pulled into its link.
            spannableString.setSpan(new UrlSpan(activity, matcher.group()), matcher.start(), matcher.end(), 33);
        }
        return spannableString;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View view) {
        // The matched text is used as the URI exactly as found.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
        ActivityHelper helper = ActivityHelper.of(this.activity);
        helper.startSafely(intent);
    }
}
