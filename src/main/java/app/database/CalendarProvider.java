/*
 * Wraps the platform calendar provider: it inserts events and reminders through its content URIs
 * and lists the calendars the user owns, keyed by calendar id. Each insert returns the URI the
 * resolver gives for the new row.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;

public final class CalendarProvider {
    public final ContentResolver contentResolver;

    public CalendarProvider(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    public Uri insertEvent(ContentValues contentValues) {
        return this.contentResolver.insert(EVENTS_URI, contentValues);
    }

    public Uri insertReminder(ContentValues contentValues) {
        return this.contentResolver.insert(REMINDERS_URI, contentValues);
    }

    // Calendars the user owns (access level 700), mapped from id to display name
    public LinkedHashMap<Integer, String> getOwnedCalendars() {
        // LinkedHashMap keeps the calendars in the order the cursor returns them.
        LinkedHashMap<Integer, String> linkedHashMap = new LinkedHashMap<>();
        Cursor query = this.contentResolver.query(CALENDARS_URI, new String[]{"_id", "name", "calendar_displayName"}, "calendar_access_level = ?", new String[]{"700"}, null);
        if (query != null) {
            try {
                int idColumn = query.getColumnIndex("_id");
                int nameColumn = query.getColumnIndex("name");
                int displayNameColumn = query.getColumnIndex("calendar_displayName");
                while (query.moveToNext()) {
                    // Falls back to the name column when the display name is null or empty, so a
                    // calendar with display name "" and name "Work" maps to "Work".
                    String string = query.getString(displayNameColumn);
                    if (TextUtils.isEmpty(string)) {
                        string = query.getString(nameColumn);
                    }
                    linkedHashMap.put(Integer.valueOf(query.getInt(idColumn)), string);
                }
            } finally {
                query.close();
            }
        }
        // A null cursor or a query with no rows gives an empty map.
        return linkedHashMap;
    }

    public static final Uri CALENDARS_URI = Uri.parse("content://com.android.calendar/calendars");
    public static final Uri EVENTS_URI = Uri.parse("content://com.android.calendar/events");
    public static final Uri REMINDERS_URI = Uri.parse("content://com.android.calendar/reminders");
}
