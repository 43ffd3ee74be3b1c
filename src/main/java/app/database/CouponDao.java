/*
 * Reads and writes coupon rows through a ContentResolver, and every query and delete is limited to
 * the version string given at construction. insertAll stamps that version into each ContentValues
 * before a bulk insert, so getCoupons later finds those rows and deleteByVersion removes them
 * under the same version.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.database2.CouponContract;

import java.util.ArrayList;
import java.util.List;

public final class CouponDao {
    /**
     * Shared zero-length array passed to toArray, which then allocates a new array sized to the
     * list.
     */
    public static final ContentValues[] EMPTY_VALUES = new ContentValues[0];
    public final ContentResolver resolver;
    public final String version;

    public static class Coupon2 {
        public String name;
        public Integer price;
    }

    public CouponDao(Context context, String version) {
        this.resolver = context.getContentResolver();
        this.version = version;
    }

    public void deleteByVersion() {
        this.resolver.delete(CouponContract.CONTENT_URI, "_version = ?", new String[]{this.version});
    }

    // Rows without a price or name are skipped
    public List<Coupon2> getCoupons(String reservationCode) {
        List<Coupon2> coupons = new ArrayList<>();
        // A null projection returns every column; the two columns read below are looked up by
        // name.
        Cursor cursor = this.resolver.query(CouponContract.CONTENT_URI, null, "_version = ? and reservation_code = ?", new String[]{this.version, reservationCode}, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Coupon2 coupon = new Coupon2();
                    String priceStr = cursor.getString(cursor.getColumnIndex("discount_coupon_price"));
                    String nameStr = cursor.getString(cursor.getColumnIndex("discount_coupon_name"));
                    if (!TextUtils.isEmpty(priceStr) && !TextUtils.isEmpty(nameStr)) {
                        // A price that is non-empty but not a decimal integer makes parseInt throw
                        // NumberFormatException, which leaves the method after the finally has
                        // closed the cursor.
                        coupon.price = Integer.parseInt(priceStr);
                        coupon.name = nameStr;
                        coupons.add(coupon);
                    }
                }
            }
            return coupons;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int insertAll(List<ContentValues> items) {
        for (ContentValues v : items) {
            // Changes the caller's ContentValues in place; an existing _version key is overwritten
            // with this DAO's version.
            v.put("_version", this.version);
        }
        return this.resolver.bulkInsert(CouponContract.CONTENT_URI, items.toArray(EMPTY_VALUES));
    }
}
