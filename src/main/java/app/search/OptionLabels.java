/*
 * Builds label lists for pickers and maps stored values to and from list positions. Address labels
 * end with a cancel entry, and coupon labels start with a "not use" entry. Because of that entry,
 * couponIndex adds one to the match position to line up with couponLabels. areaNames lists
 * prefecture names from the lookup cursor plus a final not-selected entry. areaIndex finds a
 * code's name in that same list, and areaCodeOf maps a name back to a code.
 */
package app.search;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.database.PrefectureLookup;
import net.brisavik.android.auth.R;
import net.brisavik.android.auth.json.model.DiscountCoupon;
import net.brisavik.android.auth.json.model.MemberAddress;

/** 選択肢ラベルのヘルパ */
public class OptionLabels {

    /**
     * Each address becomes four lines: a heading numbered from 1, a postal line, the region joined
     * to the street, and a telephone line. Empty parts are left out, but their markers and line
     * breaks stay, so an address with no postcode still shows a bare "〒" line. The postcode is
     * written as ybnNo1-ybnNo2 only when ybnNo1 is non-empty.
     */
    public static ArrayList<String> addressLabels(Context context, List<MemberAddress> addresses) {
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < addresses.size(); i++) {
            MemberAddress address = addresses.get(i);
            StringBuilder builder = new StringBuilder();
            builder.append(context.getString(R.string.text_static_member_address_number, (i + 1))).append("\n");
            builder.append("〒");
            if (!TextUtils.isEmpty(address.ybnNo1)) {
                builder.append(address.ybnNo1).append("-").append(address.ybnNo2);
            }
            builder.append("\n");
            if(!TextUtils.isEmpty(address.kenName)) {
                builder.append(address.kenName);
            }
            if(!TextUtils.isEmpty(address.address)) {
                builder.append(address.address);
            }
            builder.append("\n");
            builder.append(context.getString(R.string.member_info_tel));
            builder.append("：");
            if (!TextUtils.isEmpty(address.tel)) {
                builder.append(address.tel);
            }
            labels.add(builder.toString());
        }
        // The cancel entry is appended even for an empty list, so the result holds
        // addresses.size() + 1 items.
        labels.add(context.getString(R.string.discoupon_click_to_cancel));
        return labels;
    }

    public static ArrayList<String> couponLabels(Context context, List<DiscountCoupon> discountCoupons) {
        ArrayList<String> labels = new ArrayList<>();
        // A null or empty coupon list gives an empty result with no "not use" entry. A non-empty
        // one gives size + 1 items.
        if(discountCoupons != null && !discountCoupons.isEmpty()){
            labels.add(context.getString(R.string.discoupon_not_use_coupon));
            for (DiscountCoupon coupon : discountCoupons) {
                StringBuilder builder = new StringBuilder();
                builder.append(coupon.discountCouponName);
                // A cardSettleFlg of "1" or "0" adds a card-required or card-not-required suffix.
                // Any other value leaves just the coupon name.
                if(TextUtils.equals(coupon.cardSettleFlg, "1")){
                    builder.append(context.getString(R.string.discount_coupon_card_only, context.getString(R.string.text_static_card_required)));
                }else if(TextUtils.equals(coupon.cardSettleFlg, "0")){
                    builder.append(context.getString(R.string.discount_coupon_card_only, context.getString(R.string.text_static_card_not_required)));
                }
                labels.add(builder.toString());
            }
        }
        return labels;
    }

    public static ArrayList<String> countLabels(Context context, List<Integer> counts) {
        ArrayList<String> labels = new ArrayList<>();
        if (counts != null && !counts.isEmpty()) {
            for (Integer count : counts) {
                // A count of 0 is shown with the not-use label instead of as a point amount.
                if (count == 0) {
                    labels.add(context.getString(R.string.discoupon_not_use_coupon));
                } else {
                    labels.add(context.getString(R.string.discoupon_use_points, count));
                }
            }
        }
        return labels;
    }

    public static int couponIndex(List<DiscountCoupon> discountCoupons, String discountCouponId) {
        int index = 0;
        // Returns 0, the "no coupon" entry, for an empty list or a null id. If no coupon matches,
        // the result is also 0.
        if(discountCoupons != null && !discountCoupons.isEmpty() && discountCouponId != null){
            // Only the part before the first "_" is compared. For example "C12_3" matches a coupon
            // whose id is "C12".
            String id = discountCouponId.split("_")[0];
            // Starting at -1 lets the +1 below turn a miss into 0 and a match at i into i + 1. For
            // example the third coupon (i = 2) maps to position 3 in couponLabels.
            index = -1;
            for (int i = 0; i < discountCoupons.size(); i++) {
                if(TextUtils.equals(id, discountCoupons.get(i).discountCouponId)){
                    index = i;
                    break;
                }
            }
            index += 1;// クーポンを使用しないの分もう一つ追加する
        }
        return index;
    }

    public static int indexOfValue(List<Integer> counts, String point) {
        int index = 0;
        if(counts != null && !counts.isEmpty() && point != null){
            for (int i = 0; i < counts.size(); i++) {
                // point is parsed on every pass, so a non-numeric value throws
                // NumberFormatException. A value absent from counts gives 0, the same result as a
                // match on the first entry.
                if(Integer.parseInt(point) == counts.get(i)){
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    public static int areaIndex(Context context, String areaCode) {
        // Empty and "999999" codes return -1, meaning no position.
        if (TextUtils.isEmpty(areaCode)) return -1;
        if ("999999".equals(areaCode) ) return -1;

        PrefectureLookup prefectureLookup = new PrefectureLookup(context.getApplicationContext());
        String prefectureName = prefectureLookup.getNameByCode(areaCode);
        if (prefectureName == null) {
            // 都道府県が見つからない
            prefectureName = context.getString(R.string.hs_prefecture);
        }
        // An unknown code falls back to the not-selected name. areaNames appends that name last,
        // so the code resolves to the final index.
        ArrayList<String> prefectures = areaNames(context);
        return prefectures.indexOf(prefectureName);
    }

    public static String areaCodeOf(Context context, String name){
        PrefectureLookup prefectureLookup = new PrefectureLookup(context.getApplicationContext());
        String row = prefectureLookup.getRowByName(name);
        return row == null ? "999998" : row; // 見つからない場合のコード
    }

    public static ArrayList<String> areaNames(Context context) {
        ArrayList<String> prefectureNames = new ArrayList<>();
        PrefectureLookup helper = new PrefectureLookup(context.getApplicationContext());
        Cursor cursor = null;
        try {
            // Column 2 of each row is taken as the name. The finally block closes the cursor even
            // if reading throws.
            cursor = helper.queryAll();
            while (cursor.moveToNext()) {
                // 都道府県名の列
                String prefectureName = cursor.getString(2);
                prefectureNames.add(prefectureName);
            }
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        prefectureNames.add(context.getString(R.string.hs_prefecture));// 未選択の場合の都道府県
        return prefectureNames;
    }
}
