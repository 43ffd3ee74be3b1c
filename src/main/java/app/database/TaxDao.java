/*
 * Maintains one tax setting row per api_name, made of a display mode flag and an optional rate.
 * insert and update both use buildValues to validate the three strings, so invalid input changes
 * nothing and yields false. upsert first queries the api name through queryByApiName to choose
 * between insert and update, and isTaxDisplayed reads the mode back. deleteNotIn removes rows
 * whose api name is not in a given array.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.database2.TaxContract;

public class TaxDao {
    public static final String[] sColumns = {"_id", "api_name", "tax_display_mode", "tax_rate"};
    public final ContentResolver resolver;

    public TaxDao(Context context) {
        this.resolver = context.getContentResolver();
    }

    public void deleteNotIn(String[] apiNames) {
        // Builds one placeholder per name and binds the array itself as selection arguments; for
        // example, two names give "api_name NOT IN ( ?,? )".
        StringBuilder where = new StringBuilder();
        where.append("api_name NOT IN (");
        for (int i = 0; i < apiNames.length; i++) {
            if (i > 0) {
                where.append(",?");
            } else {
                where.append(" ?");
            }
        }
        where.append(" )");
        this.resolver.delete(TaxContract.CONTENT_URI, where.toString(), apiNames);
    }

    // Returns null when the api name is empty, the display mode is not "0"/"1" or the rate is not a number
    public final ContentValues buildValues(String apiName, String taxDisplayMode, String taxRate) {
        // Checks run in order: the name must be non-empty, the mode must be exactly "0" or "1",
        // then the rate, if given, must parse as a float.
        ContentValues value = new ContentValues();
        if (TextUtils.isEmpty(apiName)) {
            return null;
        }
        if (TextUtils.isEmpty(taxDisplayMode) || (!"0".equals(taxDisplayMode) && !"1".equals(taxDisplayMode))) {
            return null;
        }
        value.put("api_name", apiName);
        value.put("tax_display_mode", taxDisplayMode);
        // A null or empty rate is allowed and leaves tax_rate out of the values.
        if (!TextUtils.isEmpty(taxRate)) {
            try {
                Float.parseFloat(taxRate);
                // The original string is stored, not the parsed float, so "8.0" stays "8.0";
                // parsing is only a check, and a rate like "abc" returns null.
                value.put("tax_rate", taxRate);
            } catch (Exception e) {
                return null;
            }
        }
        return value;
    }

    public boolean insert(String apiName, String taxDisplayMode, String taxRate) {
        ContentValues cv = buildValues(apiName, taxDisplayMode, taxRate);
        if (cv != null) {
            this.resolver.insert(TaxContract.CONTENT_URI, cv);
            new StringBuilder().append("Tax insert apiName= ").append(apiName).append(", taxDisplayMode= ").append(taxDisplayMode).append(", taxRate= ").append(taxRate);
            return true;
        }
        return false;
    }

    public boolean update(String apiName, String taxDisplayMode, String taxRate) {
        ContentValues cv = buildValues(apiName, taxDisplayMode, taxRate);
        if (cv != null) {
            // Updates every row with that api name; true is returned once the values are valid,
            // whatever the number of rows changed.
            this.resolver.update(TaxContract.CONTENT_URI, cv, "api_name= ?", new String[]{apiName});
            new StringBuilder().append("Tax update apiName= ").append(apiName).append(", taxDisplayMode= ").append(taxDisplayMode).append(", taxRate= ").append(taxRate);
            return true;
        }
        return false;
    }

    public boolean isTaxDisplayed(String apiName) {
        Cursor cursor = null;
        try {
            try {
                cursor = queryByApiName(apiName);
                if (cursor.getCount() < 1) {
                    return false;
                }
                if (!cursor.moveToFirst()) {
                    return false;
                }
                // Only mode "1" counts as displayed; "0", a missing row, or any exception while
                // querying gives false.
                return "1".equals(cursor.getString(cursor.getColumnIndex("tax_display_mode")));
            } catch (Exception e) {
                e.getMessage();
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean upsert(String apiName, String taxDisplayMode, String taxRate) {
        Cursor cursor = null;
        try {
            try {
                cursor = queryByApiName(apiName);
                // With no existing row this inserts, otherwise it updates; both paths return false
                // if buildValues rejects the input.
                if (cursor.getCount() < 1) {
                    boolean insert = insert(apiName, taxDisplayMode, taxRate);
                    cursor.close();
                    return insert;
                } else if (cursor.moveToFirst()) {
                    boolean update = update(apiName, taxDisplayMode, taxRate);
                    cursor.close();
                    return update;
                } else {
                    cursor.close();
                    return false;
                }
            } catch (Exception e) {
                e.getMessage();
                if (cursor == null) {
                    return false;
                }
                cursor.close();
                return false;
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    public Cursor queryByApiName(String apiName) {
        // The caller closes the returned cursor.
        return this.resolver.query(TaxContract.CONTENT_URI, sColumns, "api_name = ?", new String[]{apiName}, null);
    }
}
