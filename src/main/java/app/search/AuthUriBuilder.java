/*
 * Turns a small XML markup into styled text for a TextView. parseXml reads the string elements
 * inside a text element into TextSegment values. buildText appends each segment's text to one
 * SpannableStringBuilder and marks it bold, colored or clickable, and showText puts the result
 * into a view. Any parse error makes parseXml return null, buildText passes that null on, and
 * showText then hides the view and returns false.
 */
package app.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import net.brisavik.android.activity.LinkTouchMovementMethod;
import net.brisavik.android.util.ActivityHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XMLで記述されたテキストを装飾付きで表示するためのクラスです。
 */
public class AuthUriBuilder {

    /**
     * Holds the attributes and body of one string element; buildText reads weight, color and url,
     * and parseXml sets color to an empty string before reading attributes.
     */
    public static class TextSegment {
        public String size = "";
        public String weight = "";
        public String color;
        public String url = "";
        public String text = "";
    }

    /**
     * Result of buildText; hasLinks tells showText whether any clickable span was added.
     */
    public static class FormattedText {
        public SpannableStringBuilder text = null;
        public boolean hasLinks = false;
    }

    /**
     * Example: <text><string weight="bold">A</string><string url="u">B</string></text> gives "AB"
     * with a bold span over 0..1, a clickable span over 1..2 and hasLinks true. Returns null only
     * when parseXml does; an empty text element gives empty text.
     */
    public static FormattedText buildText(@NonNull String xml, @NonNull final Activity activity) {

        FormattedText formattedText;
        ArrayList<TextSegment> segments = parseXml(xml); // テキストのパーツに分割します。

        if (segments != null) {

            formattedText = new FormattedText();

            final SpannableStringBuilder spannableText = new SpannableStringBuilder();

            for (TextSegment segment : segments) {

                // Each span covers exactly the characters just appended, from the old length to
                // the new one, and the exclusive flags keep later appends from stretching it.
                int start = spannableText.length();
                spannableText.append(segment.text);

                // Only the value "bold", in any letter case, adds a bold style; other weights add
                // nothing.
                if (!TextUtils.isEmpty(segment.weight) && "bold".equalsIgnoreCase(segment.weight)) {
                    spannableText.setSpan(new StyleSpan(Typeface.BOLD), start, spannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (!TextUtils.isEmpty(segment.color)) {
                    int color;
                    try {
                        color = Color.parseColor(segment.color); // テキストの色
                    } catch (IllegalArgumentException e) {
                        // Color.parseColor throws IllegalArgumentException on an unknown color, so
                        // a bad attribute falls back to the fixed "#000000" color instead of
                        // failing the whole text.
                        color = Color.parseColor("#000000");
                    }
                    spannableText.setSpan(new ForegroundColorSpan(color), start, spannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (!TextUtils.isEmpty(segment.url)) {
                    // The span captures this loop's segment, so each link opens its own url
                    // through a VIEW intent started by ActivityHelper with the given activity.
                    spannableText.setSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {

                            ActivityHelper.of(activity)
                                    .startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(segment.url)));
                        }
                    }, start, spannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    formattedText.hasLinks = true;
                }
            }

            formattedText.text = spannableText;
        } else {
            formattedText = null;
        }

        return formattedText;
    }

    /**
     * Only string elements after a text start tag are kept; ones before it are dropped, and a
     * later text tag starts a new empty list and discards earlier segments. Returns null when no
     * text tag appears or on any parse or read error.
     */
    public static ArrayList<TextSegment> parseXml(@NonNull String xml) {

        ArrayList<TextSegment> list = null;
        TextSegment segment;
        XmlPullParser parser = Xml.newPullParser();
        try {

            parser.setInput(new StringReader(xml));

            // 途中で失敗した場合はnullを返すため、最後まで読めてから結果に反映します。
            ArrayList<TextSegment> parsed = null;

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("text".equalsIgnoreCase(parser.getName())) {
                        parsed = new ArrayList<TextSegment>();
                    } else if ("string".equalsIgnoreCase(parser.getName())) {
                        segment = new TextSegment();
                        segment.color = "";

                        // Attribute names match in any case, unknown attributes are ignored, and a
                        // repeated attribute keeps its last value.
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if ("size".equalsIgnoreCase(parser.getAttributeName(i))) {
                                segment.size = parser.getAttributeValue(i);
                            } else if ("weight".equalsIgnoreCase(parser.getAttributeName(i))) {
                                segment.weight = parser.getAttributeValue(i);
                            } else if ("color".equalsIgnoreCase(parser.getAttributeName(i))) {
                                segment.color = parser.getAttributeValue(i);
                            } else if ("url".equalsIgnoreCase(parser.getAttributeName(i))) {
                                segment.url = parser.getAttributeValue(i);
                            }
                        }

                        // nextText returns the element's body, or an empty string for an empty
                        // element, and leaves the parser on the end tag. Nested markup inside a
                        // string element throws, so the whole parse yields null.
                        segment.text = parser.nextText();

                        if (parsed != null) {
                            parsed.add(segment);
                        }
                    }
                }

                eventType = parser.next();
            }

            list = parsed;
        } catch (XmlPullParserException | IOException e) {}

        return list;
    }

    /**
     * The view's visibility is set on both paths, so a reused view is shown or hidden to match the
     * new XML.
     */
    public static boolean showText(@NonNull String xml,
                                   @NonNull Activity activity,
                                   @NonNull TextView textView) {

        FormattedText formattedText = buildText(xml, activity);

        if (formattedText != null) {

            textView.setText(formattedText.text);
            // The link movement method is installed only when a link exists; otherwise the view
            // keeps its current movement method.
            if (formattedText.hasLinks) {
                textView.setMovementMethod(new LinkTouchMovementMethod());
            }

            textView.setVisibility(View.VISIBLE);

            return true;
        } else {

            // 整形に失敗したら非表示にします。
            textView.setVisibility(View.GONE);

            return false;
        }
    }
}
