/*
 * Converts an HTML string into styled text in which every link becomes an HtmlLinkSpan. Each such
 * span opens its URL with a VIEW intent through ActivityHelper.startSafely and draws its underline
 * according to a flag. The public helpers all call linkifyInternal. Only linkify passes a
 * TextView, which lets an HtmlImageLoader serve as the image getter for the HTML.
 */
package app.search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.brisavik.android.util.ActivityHelper;

public class HtmlLinkSpan extends ClickableSpan {

    /**
     * Held to start the VIEW intent on click; the span keeps this activity for as long as the text
     * keeps the span.
     */
    public final Activity activity;

    public final String url;
    public final boolean underline;

    public HtmlLinkSpan(@NonNull Activity activity, @NonNull String url, boolean underline) {
        this.activity = activity;
        this.url = url;
        this.underline = underline;
    }

    public static SpannableStringBuilder linkify(Activity activity, TextView textView, String html) {
        return linkifyInternal(activity, textView, html, true);
    }

    // Replaces every URLSpan of the parsed HTML with an HtmlLinkSpan.
    public static SpannableStringBuilder linkifyInternal(Activity activity, TextView textView, String html, boolean underline) {
        Spanned spanned;
        // A null activity or a null HTML string gives null instead of text.
        if (activity == null || html == null) {
            return null;
        }
        if (textView == null) {
            spanned = Html.fromHtml(html);
        } else {
            spanned = Html.fromHtml(html, new HtmlImageLoader(textView, activity), null);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);
        int i = 0;
        // Example: "See <a href='u'>here</a> now" parses to "See here now" with a link at 4..8.
        // The loop appends "See ", records 4, appends "here", swaps the link for an HtmlLinkSpan
        // over 4..8 and sets i to 8; " now" is added after the loop. If a step throws, the loop
        // moves to the next link with i unchanged.
        for (URLSpan span : spans) {
            try {
                spannableStringBuilder.append(spanned.subSequence(i, spanned.getSpanStart(span)));
                int length = spannableStringBuilder.length();
                spannableStringBuilder.append(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)));
                // The append copies the URLSpan along with the text; removing it leaves only the
                // new span on that range.
                spannableStringBuilder.removeSpan(span);
                spannableStringBuilder.length();
                // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not join
                // the link.
                spannableStringBuilder.setSpan(new HtmlLinkSpan(activity, span.getURL(), underline), length, spannableStringBuilder.length(), 33);
                i = spanned.getSpanEnd(span);
            } catch (Exception unused) {
            }
        }
        spannableStringBuilder.append(spanned.subSequence(i, spanned.length()));
        return spannableStringBuilder;
    }

    public static SpannableStringBuilder linkifyWithFlag(Activity activity, String html, boolean underline) {
        return linkifyInternal(activity, null, html, underline);
    }

    public static SpannableStringBuilder linkifyWithoutView(Activity activity, String html) {
        return linkifyInternal(activity, null, html, true);
    }

    @NonNull
    public String getUrl() {
        return this.url;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View view) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
        ActivityHelper helper = ActivityHelper.of(this.activity);
        helper.startSafely(intent);
    }

    @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(this.underline);
    }
}
