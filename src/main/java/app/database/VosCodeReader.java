/*
 * Reads VOS code rows from a content provider. getLatestVosCode picks the newest received code
 * that has not expired, and query returns every row for a service code with the fixed COLUMNS. The
 * first closes its own cursor; the second leaves its cursor to the caller.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.database2.VosCodeContract;

/**
 * Reads VOS code records that are still valid.
 */
public final class VosCodeReader {

    public static final String[] COLUMNS = new String[]{
            "_id",
            "service_code",
            "vos_code",
            "show_landing_page",
            "call_back",
            "expire_date"
    };

    public static final ContentValues[] EMPTY_VALUES = new ContentValues[0];

    public final ContentResolver resolver;

    public VosCodeReader(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * Today is formatted as yyyyMMdd in the default time zone and compared as text with
     * expire_date. That text order matches date order as long as expire_date uses the same
     * eight-digit form, and a code expiring today still counts. Rows without received_date are
     * skipped, the newest received one wins, and null is returned if none match.
     */
    public String getLatestVosCode() {
        String code = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String expireDate = format.format(new Date());
        String[] columns = new String[]{"vos_code"};
        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    VosCodeContract.CONTENT_URI,
                    columns,
                    "expire_date >= ? AND received_date IS NOT NULL",
                    new String[]{expireDate},
                    "received_date DESC"
            );
            if (cursor.moveToFirst()) {
                code = cursor.getString(cursor.getColumnIndex("vos_code"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return code;
    }

    /** The VOS code records of a service (e.g. a campaign's code); the caller closes the cursor. */
    public Cursor query(String serviceCode) {
        return resolver.query(VosCodeContract.CONTENT_URI, COLUMNS, "service_code = ?", new String[]{serviceCode}, null);
    }
}
