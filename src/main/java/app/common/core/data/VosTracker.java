package app.common.core.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import app.database2.VosCodeContract;

/**
 * Records a VOS (campaign) code that arrived with a deep link in the vos table, where
 * VosCodeReader finds it for the booking.
 */
public final class VosTracker {

    private final ContentResolver resolver;

    public VosTracker(Context context) {
        this.resolver = context.getContentResolver();
    }

    /** Stores the code as received now (a code already stored is replaced). */
    public void register(String vosCode) {
        ContentValues values = new ContentValues();
        values.put("vos_code", vosCode);
        values.put("received_date", System.currentTimeMillis());
        resolver.bulkInsert(VosCodeContract.CONTENT_URI, new ContentValues[]{values});
    }

    /** Adds the landing page flag and the callback URL that came with the code. */
    public void send(String vosCode, int showFlag, String callbackUrl) {
        ContentValues values = new ContentValues();
        values.put("show_landing_page", showFlag);
        values.put("call_back", callbackUrl);
        resolver.update(VosCodeContract.CONTENT_URI, values, "vos_code = ?", new String[]{vosCode});
    }
}
