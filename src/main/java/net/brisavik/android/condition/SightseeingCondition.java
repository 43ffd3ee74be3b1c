/*
 * Holds the sightseeing search conditions the user picked and turns them into request parameters.
 * applySearchParams first clears every parameter key it manages in the caller's query map, then
 * writes values for tab "2", "1" or "3". Display labels such as month, companion or sort text are
 * turned into codes through CODE_MAP. Being Parcelable, the object can travel between screens, and
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package net.brisavik.android.condition;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.brisavik.android.R;

import app.search.CalendarUtils;

/**
 * 観光検索条件
 */
public final class SightseeingCondition implements Parcelable {
    public String spotCategory;    // カテゴリコード
    public String spotCategoryName;
    public String spotTag;    // タグコード
    public String spotTagName;
    public String orderOption;    // 条件指定タブ 並び替え順
    public String spotCategorySub;    // お勧め順カテゴリコード
    public String spotNameKeyword;
    public String spotTagSub;    // お勧め順タグコード
    public String spotKeyword;
    public String orderOptionSub;    // お勧め順タブ 並び替え順
    /**
     * Event dates are sent only when both startDate and endDate are non-null, so setting just one
     * has no effect on the query.
     */
    public Date startDate = null; // イベント検索開始日
    public Date endDate = null; // イベント検索終了日
    public String sortOrderCode; // 並び順コード(イベント検索用)
    /**
     * cityCd is added to the query only when townCd is also non-empty.
     */
    public String cityCd; // 市区町村コード
    public String townCd;

    // 表示文言からリクエストパラメータ値への変換表
    public static final Map<String, String> CODE_MAP = new HashMap<String, String>() {
        {
            // Month labels map to zero-padded two-digit codes, so "3月" becomes "03" and "10月"
            // becomes "10". The same codes are used for the travelTime parameter.
            put("1月","01");
            put("2月","02");
            put("3月","03");
            put("4月","04");
            put("5月","05");
            put("6月","06");
            put("7月","07");
            put("8月","08");
            put("9月","09");
            put("10月","10");
            put("11月","11");
            put("12月","12");
            // Companion labels map to the companions parameter. Their codes overlap with the month
            // codes, so the key they are sent under decides their meaning.
            put("子連れ", "01");
            put("カップル", "02");
            put("友達", "03");
            put("シニア", "04");
            put("一人旅", "05");
            // Sort labels map to the order parameter. "2" is also the fallback order for tab "2"
            // when no sort label is set.
            put("指定地から近い順", "0");
            put("おすすめ順", "2");
            put("終了日順", "3");
        }
    };

    /**
     * Rebuilds instances through the Parcel constructor, which reads the fields back in the order
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator<SightseeingCondition> CREATOR = new Parcelable.Creator<SightseeingCondition>() {
        @Override
        public SightseeingCondition createFromParcel(Parcel source) {
            return new SightseeingCondition(source);
        }

        @Override
        public SightseeingCondition[] newArray(int size) {
            return new SightseeingCondition[size];
        }
    };

    public SightseeingCondition() {
    }

    /**
     * クエリにパラメータを追加する
     * 
     * @param context コンテキスト
     * @param query クエリ
     * @param tab タブID
     */
    public void applySearchParams(Context context,
            Map<String, String> query, String tab) {
        // 一先ずパラメータを削除
        query.remove("companions");
        // The query map is changed in place. Removing every managed key first stops values from an
        // earlier call or another tab from staying behind.
        query.remove("travelTime");
        query.remove("spotCategory");
        query.remove("spotTag");
        query.remove("order");
        query.remove("eventDate");
        query.remove("eventStart");
        query.remove("eventEnd");
        query.remove("cityCd");
        query.remove("townCd");

        // In tab "2", sortOrderCode holds a display label and not a code. It is looked up in
        // CODE_MAP, for example "終了日順" becomes "3".
        if ("2".equals(tab)) {
            if (!TextUtils.isEmpty(sortOrderCode)) {
                query.put("order", CODE_MAP.get(sortOrderCode));
            } else {
                // With no sort label, the order falls back to "2", the code CODE_MAP gives for
                // "おすすめ順".
                query.put("order", "2");
            }
            if (startDate != null && endDate != null) {
                // Both dates are formatted with the pattern from the page_format_date string
                // resource.
                query.put("eventStart",
                        formatDate(context, startDate));
                query.put("eventEnd",
                        formatDate(context, endDate));
            }
            // In this tab only cityCd is written, even though townCd must be non-empty for it to
            // be sent.
            if (!TextUtils.isEmpty(cityCd) && !TextUtils.isEmpty(townCd)) {
                query.put("cityCd", cityCd);
            }
        } else if ("1".equals(tab)) {
            // 並び替え順・何ヶ月に行く？おすすめ
            if (!TextUtils.isEmpty(orderOption)) {
                // 指定地から近い順
                if ("指定地から近い順".equals(orderOption)) {
                    // The label is tested in a fixed order: the near-location sort, then any label
                    // containing "月", then any other label, which is treated as a companion. For
                    // example "子連れ" falls through to companions with "01".
                    query.put("order", CODE_MAP.get(orderOption));
                } else if (containsMonth(orderOption)) {
                    // 月
                    query.put("travelTime", CODE_MAP.get(orderOption));
                } else {
                    // 同行者
                    query.put("companions", CODE_MAP.get(orderOption));
                }
            } else {
                // デフォルトは現在の月
                query.put("travelTime", String.format("%02d", Integer.valueOf(CalendarUtils.getCurrentMonth())));
            }

            // カテゴリ・タグ
            if (!TextUtils.isEmpty(spotCategory) && !TextUtils.isEmpty(spotTag)
                    && !"00000000".equals(spotCategory) && !"00000000".equals(spotTag)) {
                // Category and tag are sent only as a pair. If either is empty or equals
                // "00000000", neither is sent.
                query.put("spotCategory", spotCategory);
                query.put("spotTag", spotTag);
            }
            if (!TextUtils.isEmpty(cityCd) && !TextUtils.isEmpty(townCd)) {
                query.put("cityCd", cityCd);
                // A townCd containing "_ALL" sends only the city. Any other townCd is sent
                // together with cityCd.
                if (!townCd.contains("_ALL")) {
                    query.put("townCd", townCd);
                }
            }
        } else if ("3".equals(tab)) {
            // お勧め順
            if (!TextUtils.isEmpty(orderOptionSub)) {
                // 指定地から近い順
                if ("指定地から近い順".equals(orderOptionSub)) {
                    // Same rules as tab "1", but read from the Sub fields (orderOptionSub,
                    // spotCategorySub, spotTagSub). Both tabs share cityCd and townCd.
                    query.put("order", CODE_MAP.get(orderOptionSub));
                } else if (containsMonth(orderOptionSub)) {
                    // 月
                    query.put("travelTime", CODE_MAP.get(orderOptionSub));
                } else {
                    // 同行者
                    query.put("companions", CODE_MAP.get(orderOptionSub));
                }
            } else {
                // デフォルトは現在の月
                query.put("travelTime", String.format("%02d", Integer.valueOf(CalendarUtils.getCurrentMonth())));
            }

            // カテゴリ・タグ
            if (!TextUtils.isEmpty(spotCategorySub) && !TextUtils.isEmpty(spotTagSub)
                    && !"00000000".equals(spotCategorySub) && !"00000000".equals(spotTagSub)) {
                query.put("spotCategory", spotCategorySub);
                query.put("spotTag", spotTagSub);
            }
            if (!TextUtils.isEmpty(cityCd) && !TextUtils.isEmpty(townCd)) {
                query.put("cityCd", cityCd);
                if (!townCd.contains("_ALL")) {
                    query.put("townCd", townCd);
                }
            }
        }
    }

    /**
     * Creates a new SimpleDateFormat on every call, using the pattern from the page_format_date
     * resource and the default locale.
     */
    public final String formatDate(Context context, Date date) {
        SimpleDateFormat format;
        format = new SimpleDateFormat(context.getString(R.string.page_format_date));
        return format.format(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Dates are written with writeSerializable, so a null start or end date goes through the
        // parcel as null.
        dest.writeString(spotCategory);
        dest.writeString(spotCategoryName);
        dest.writeString(spotTag);
        dest.writeString(spotTagName);
        dest.writeString(orderOption);
        dest.writeString(spotCategorySub);
        dest.writeString(spotNameKeyword);
        dest.writeString(spotTagSub);
        dest.writeString(spotKeyword);
        dest.writeString(orderOptionSub);
        dest.writeSerializable(startDate);
        dest.writeSerializable(endDate);
        dest.writeString(sortOrderCode);
        dest.writeString(cityCd);
        dest.writeString(townCd);
    }

    public SightseeingCondition(Parcel in) {
        spotCategory = in.readString();
        spotCategoryName = in.readString();
        spotTag = in.readString();
        spotTagName = in.readString();
        orderOption = in.readString();
        spotCategorySub = in.readString();
        spotNameKeyword = in.readString();
        spotTagSub = in.readString();
        spotKeyword = in.readString();
        orderOptionSub = in.readString();
        startDate = (Date) in.readSerializable();
        endDate = (Date) in.readSerializable();
        sortOrderCode = in.readString();
        cityCd = in.readString();
        townCd = in.readString();
    }

    /**
     * Any label containing the character "月" counts as a month. This is how "12月" is sent as
     * travelTime and not as companions.
     */
    public final boolean containsMonth(String string){
        return string.contains("月");
    }
}
