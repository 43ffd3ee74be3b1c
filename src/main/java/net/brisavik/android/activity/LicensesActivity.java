/*
 * Builds the open-source license screen from two bundled asset files, THIRD-PARTY.txt followed by
 * THIRD-PARTY-internal.txt. readAssetText reads each file as text, and parseLicenses turns it into
 * LicenseEntry objects. Each entry becomes an inflated item_license row, appended to licenseLayout
 * in file order. A page view is tracked on every resume.
 */
package net.brisavik.android.activity;

import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;
import net.brisavik.android.ui.JalanActionBar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LicensesActivity extends AbstractFragmentActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses);

        final JalanActionBar actionBar = (JalanActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle( getTitle() );

        final ViewGroup licenseLayout = (ViewGroup) findViewById(R.id.licenseLayout);
        final ArrayList<LicenseEntry> list = parseLicenses(readAssetText("THIRD-PARTY.txt"));
        // Entries from the internal file always follow those from the first file; a file that
        // cannot be opened adds no entries.
        list.addAll(parseLicenses(readAssetText("THIRD-PARTY-internal.txt")));
        for (LicenseEntry entry : list) {
            final View item = getLayoutInflater().inflate(R.layout.item_license, licenseLayout, false);
            final TextView name = (TextView) item.findViewById(R.id.nameText);
            final TextView license = (TextView) item.findViewById(R.id.licenseText);
            name.setText(entry.name);
            license.setText(entry.license);
            licenseLayout.addView(item);
        }
    }

    public final String readAssetText(String assetFileName) {
        final StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        InputStream input = null;
        try {
            input = getAssets().open(assetFileName);
            reader = new BufferedReader(new InputStreamReader(input));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException ignored) {
        } finally {
            // Closing the reader also closes the wrapped stream; the separate close of input
            // covers the case where the reader was never created.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }
        }
        // Example: "a\n\n\n\nb" becomes "a\n\nb", and "<name>\nFoo" becomes "<name>Foo", so a line
        // break right after any tag is dropped before parsing.
        return Pattern.compile("\n{3,}").matcher(sb).replaceAll("\n\n").replaceAll(">\n", ">");
    }

    public final ArrayList<LicenseEntry> parseLicenses(String xml) {
        final ArrayList<LicenseEntry> list = new ArrayList<>();
        final XmlPullParser xpp = Xml.newPullParser();
        LicenseEntry current = null;
        try {
            xpp.setInput(new StringReader(xml));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // A project start tag opens a new entry; name and license tags seen before the
                    // first project are ignored because current is still null.
                    if ("project".equalsIgnoreCase(xpp.getName())) {
                        current = new LicenseEntry();
                        list.add(current);
                    }
                    if (current != null) {
                        if ("name".equalsIgnoreCase(xpp.getName())) {
                            // nextText reads the element's text content, and a repeated name or
                            // license tag inside one project overwrites the earlier value.
                            current.name = xpp.nextText();
                        }
                        if ("license".equalsIgnoreCase(xpp.getName())) {
                            current.license = xpp.nextText();
                        }
                    }
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException | IOException ignored) {
        }
        // A parse error ends the loop early but keeps every entry built before it.
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsUtils analyticsUtils = AnalyticsUtils.getInstance(getApplication());
        analyticsUtils.trackPageView(State.OSS_LICENSE_LIST);
    }

    /**
     * The fields stay null when a project lacks the matching tag.
     */
    public static class LicenseEntry {
        public String name;
        public String license;
    }

}
