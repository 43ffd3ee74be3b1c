/*
 * Splits a list of hotel models into two tables, hotels and hotel plans, and stamps every row with
 * the version and carrier id fixed at construction. It also reads, counts, deletes and loads hotel
 * rows in that same scope. saveHotelsWithPlans copies each plan's room-type fields onto the plan
 * and encodes discount coupons as comma-joined strings. It records coupon status either directly
 * in DiscountCouponSyncInfo or by posting a batch update to the main thread, then bulk-inserts
 * hotels before plans. The context is weakly held, and every public method returns 0 or null once
 * it is gone.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import abtest.AbTestRepository;
import net.brisavik.android.JalanApplication;
import net.brisavik.android.model.DiscountCouponSyncInfo;
import net.brisavik.android.model.DpHotel;
import net.brisavik.android.model.DpHotelPlan;
import net.brisavik.android.provider.DpContract;

/**
 * 宿泊施設リストをHotelとHotelPlanに分けて保存するクラス
 */
public class HotelSyncDao {
    public final WeakReference<Context> contextRef;
    public final String version;
    public final int carrierId;

    public HotelSyncDao(@NonNull Context context, @NonNull String version, int carrierId) {
        this.contextRef = new WeakReference<>(context);
        this.version = version;
        this.carrierId = carrierId;
    }

    /**
     * Convenience form that saves plans with a null createDateLabel.
     */
    public int saveHotels(@Nullable List<DpHotel> hotels, @Nullable int[] out) {
        return saveHotelsWithPlans(hotels, out, null);
    }

    /**
     * When out is non-null and at least two long, it receives the hotel and plan insert counts in
     * slots 0 and 1; a shorter array is left untouched. The return value is the hotel insert count
     * only. A null list or a collected context returns 0 and writes nothing.
     */
    public int saveHotelsWithPlans(@Nullable List<DpHotel> hotels, @Nullable int[] out, @Nullable String createDateLabel) {
        Context context = contextRef.get();
        if (context == null) return 0;

        if (hotels == null) return 0;

        List<ContentValues> hotelRows = new ArrayList<>();
        List<ContentValues> hotelPlanRows = new ArrayList<>();

        for (DpHotel hotel : hotels) {
            // The input models are mutated in place: version and carrierId are written onto each
            // hotel so its row falls inside this DAO's scope.
            hotel.version = version;
            hotel.carrierId = carrierId;
            hotelRows.add(DpContract.DpHotel.createContentValues(hotel));

            // planList is iterated without a null check, so it must be non-null. Each plan's
            // roomTypeList must also be non-null, because every following line dereferences it.
            for (DpHotelPlan hotelPlan : hotel.planList) {
                hotelPlan.version = version;
                hotelPlan.carrierId = carrierId;
                // A plan carries its parent hotel's code as the link between the two tables. The
                // lines below copy room-type values onto the plan so that a plan row stands on its
                // own.
                hotelPlan.hotelCode = hotel.hotelCode;
                hotelPlan.roomTypeCode = hotelPlan.roomTypeList.roomTypeCode;
                hotelPlan.roomTypeName = hotelPlan.roomTypeList.roomTypeName;
                hotelPlan.roomPlanPriceLabel = hotelPlan.roomTypeList.roomPlanPriceLabel;
                hotelPlan.roomPlanPriceAdultLabel = hotelPlan.roomTypeList.roomPlanPriceAdultLabel;
                hotelPlan.roomPlanPriceAdult = hotelPlan.roomTypeList.roomPlanPriceAdult;
                hotelPlan.point = hotelPlan.roomTypeList.point;
                hotelPlan.stockRoomCount = hotelPlan.roomTypeList.stockRoomCount;

                hotelPlan.singleCode = hotelPlan.roomTypeList.singleCode;
                hotelPlan.semiDoubleCode = hotelPlan.roomTypeList.semiDoubleCode;
                hotelPlan.twinCode = hotelPlan.roomTypeList.twinCode;
                hotelPlan.doubleCode = hotelPlan.roomTypeList.doubleCode;
                hotelPlan.tripleCode = hotelPlan.roomTypeList.tripleCode;
                hotelPlan.quadCode = hotelPlan.roomTypeList.quadCode;
                hotelPlan.japaneseRoomCode = hotelPlan.roomTypeList.japaneseRoomCode;
                hotelPlan.japaneseWesternRoomCode = hotelPlan.roomTypeList.japaneseWesternRoomCode;
                hotelPlan.otherRoomCode = hotelPlan.roomTypeList.otherRoomCode;
                hotelPlan.bathCode = hotelPlan.roomTypeList.bathCode;
                hotelPlan.toiletCode = hotelPlan.roomTypeList.toiletCode;
                hotelPlan.openAirBathCode = hotelPlan.roomTypeList.openAirBathCode;
                hotelPlan.specialRoomCode = hotelPlan.roomTypeList.specialRoomCode;
                hotelPlan.internetCode = hotelPlan.roomTypeList.internetCode;
                hotelPlan.nonSmokingCode = hotelPlan.roomTypeList.nonSmokingCode;
                hotelPlan.discountCouponId = hotelPlan.roomTypeList.discountCouponId;
                hotelPlan.discountCouponCampaignUrl = hotelPlan.roomTypeList.discountCouponCampaignUrl;
                hotelPlan.discountPrice = hotelPlan.roomTypeList.discountPrice;
                hotelPlan.couponAquisitionStatus = hotelPlan.roomTypeList.couponAquisitionStatus;
                hotelPlan.reservationDataEncrypt = hotelPlan.roomTypeList.reservationDataEncrypt;
                hotelPlan.roomPlanPriceRateDiscountLabel = hotelPlan.roomTypeList.roomPlanPriceRateDiscountLabel;

                // クーポン情報を文字列にしてプランに設定
                if (hotelPlan.roomTypeList.discountCouponList != null && !hotelPlan.roomTypeList.discountCouponList.isEmpty()) {
                    Set discountCoupons = new HashSet<>();
                    // The A/B flag is read once per plan and decides, for that plan's whole coupon
                    // list, whether statuses are batched or written one by one.
                    boolean toCheckCoupon24_4 = AbTestRepository.ensureInstance(contextRef.get()).isVisible24_4();
                    for (int i = 0; i < hotelPlan.roomTypeList.discountCouponList.size(); i++) {
                        DpHotelPlan.DiscountCouponList coupon = hotelPlan.roomTypeList.discountCouponList.get(i);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(coupon.discountCouponCampaignUrl).append(",");
                        stringBuilder.append(coupon.discountCouponId).append(",");
                        stringBuilder.append(coupon.discountPrice).append(",");
                        stringBuilder.append(coupon.getStatus);
                        // Index 0 fills discountCoupon1st and every later index overwrites
                        // discountCoupon2nd, so with three coupons the string from index 2 is the
                        // one kept. Each string is campaign URL, id, price and status joined by
                        // commas; a null field is appended as the text null.
                        if (i == 0) {
                            hotelPlan.discountCoupon1st = stringBuilder.toString();
                        } else {
                            hotelPlan.discountCoupon2nd = stringBuilder.toString();
                        }
                        if (toCheckCoupon24_4) {
                            // Coupons are collected in a HashSet, so entries that are equal by
                            // equals are kept only once.
                            discountCoupons.add(coupon.getDiscountCoupon());
                        } else {
                            DiscountCouponSyncInfo.getInstance().putCouponGetStatus(
                                    hotelPlan.roomTypeList.discountCouponList.get(i).discountCouponId,
                                    hotelPlan.roomTypeList.discountCouponList.get(i).getStatus
                            );
                        }
                    }
                    if (toCheckCoupon24_4) {
                        // メインスレッドでクーポン取得状態を更新
                        new Handler(Looper.getMainLooper()).post(() -> updateCouponStatus(discountCoupons));
                    }
                }

                // 作成日の文字列をセット
                hotelPlan.createDateLabel = createDateLabel;

                hotelPlanRows.add(DpContract.DpHotelPlan.createContentValues(hotelPlan));
            }
        }

        // Hotels are inserted first, and the plan bulkInsert is a separate call that starts only
        // after the hotel insert has returned.
        int hotelInserts = context.getContentResolver().bulkInsert(
                DpContract.DpHotel.CONTENT_URI, hotelRows.toArray(new ContentValues[hotelRows.size()]));

        int hotelPlanInserts = context.getContentResolver().bulkInsert(
                DpContract.DpHotelPlan.CONTENT_URI, hotelPlanRows.toArray(new ContentValues[hotelPlanRows.size()]));

        if (out != null && out.length >= 2) {
            out[0] = hotelInserts;
            out[1] = hotelPlanInserts;
        }

        return hotelInserts;
    }

    /**
     * Runs from the posted Runnable on the main thread. It rechecks the weak context because the
     * context may be collected between posting and running, and the cast requires the application
     * context to be the app's own Application subclass.
     */
    private void updateCouponStatus(Set discountCoupons) {
        Context context = contextRef.get();
        if (context == null) return;
        JalanApplication jApp = (JalanApplication) context.getApplicationContext();
        DiscountCouponSyncInfo.getInstance().updateCouponAcquisitionStatus(discountCoupons, jApp);
    }


    /**
     * Returns room_plan_count from the first matching hotel row in this scope. It returns 0 for a
     * collected context, an empty code, a null cursor or no match.
     */
    public int getRoomPlanCount(@Nullable String hotelCode) {
        Context context = contextRef.get();
        if (context == null) return 0;

        if (TextUtils.isEmpty(hotelCode)) return 0;

        Cursor cursor = context.getContentResolver().query(DpContract.DpHotel.CONTENT_URI,
                new String[]{"room_plan_count"},
                "hotel_code = ? and _version = ? and carrier_id = ? ",
                new String[]{hotelCode, version, Integer.toString(carrierId)},
                null);

        try {
            if (cursor == null)
                return 0;

            if (cursor.getCount() == 0)
                return 0;

            cursor.moveToFirst();

            // Index 0 is valid because room_plan_count is the only projected column.
            return cursor.getInt(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Deletes only hotel rows of this version and carrier; rows in the DpHotelPlan table are not
     * touched here.
     */
    public int deleteHotels() {
        Context context = contextRef.get();
        if (context != null) {
            return context.getContentResolver().delete(DpContract.DpHotel.CONTENT_URI,
                    "_version = ? and carrier_id = ? ",
                    new String[]{version, Integer.toString(carrierId)});
        } else {
            return 0;
        }
    }

    @Nullable
    public Cursor queryByHotelCode(String hotelCode) {
        Context context = contextRef.get();
        if (context != null) {
            // The arguments here are in the order version, carrier, hotel code, matching the
            // placeholders in this selection. The caller must close the returned Cursor.
            return context.getContentResolver().query(DpContract.DpHotel.CONTENT_URI,
                    DpContract.DpHotel.ALL_COLUMNS,
                    "_version = ? and carrier_id = ? and hotel_code = ? ",
                    new String[]{version, Integer.toString(carrierId), hotelCode},
                    null);
        } else {
            return null;
        }
    }

    @Nullable
    public Loader<Cursor> createHotelLoader() {
        Context context = contextRef.get();
        if (context != null) {
            // Uses the same scope as deleteHotels with no hotel filter, and the CursorLoader runs
            // the query in the background.
            return new CursorLoader(context, DpContract.DpHotel.CONTENT_URI,
                    DpContract.DpHotel.ALL_COLUMNS,
                    "_version = ? and carrier_id = ? ",
                    new String[]{version, Integer.toString(carrierId)},
                    null);
        } else {
            return null;
        }
    }
}
