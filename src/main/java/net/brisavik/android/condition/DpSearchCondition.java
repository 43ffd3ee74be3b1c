/*
 * Holds one package-tour search: outward and homeward board dates and airports, a stay date and
 * night count, rooms, adults, six child categories, a price range, and a picked fare, hotel and
 * plan. Instances are built from Intent extras, a nested Map, a Parcel or by clone, and are saved
 * to and restored from SharedPreferences under a key prefix chosen by carrier number 1, 2 or 3.
 * Dates are kept as separate year, month and day strings. The stay getters fall back to the
 * outward board date, and getStayDays derives nights from the two board dates when no count is
 * set. toQueryParams, getGuestSummary, getPriceRangeText and getStayDescription turn the public,
 * mutable fields into request parameters and display text.
 */
package net.brisavik.android.condition;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import app.history.DpConditionHelper;
import net.brisavik.android.R;

/**
 * Cloneable is declared, but clone below does not call Object.clone. It builds a fresh instance
 * through the no-argument constructor and copies each field by hand, so it never throws
 * CloneNotSupportedException.
 */
public final class DpSearchCondition implements Parcelable, Cloneable {
    /*
        検索用の条件を保持するParcelable単体でインテントに格納可能
     */

    public static final Parcelable.Creator<DpSearchCondition> CREATOR =
            new Parcelable.Creator<DpSearchCondition>() {
                @Override
                public DpSearchCondition createFromParcel(Parcel in) {
                    // Delegates to the Parcel constructor, which must read values in exactly the
                    // order writeToParcel wrote them.
                    return new DpSearchCondition(in);
                }

                @Override
                public DpSearchCondition[] newArray(int size) {
                    // Returns an array of nulls sized for the framework to fill.
                    return new DpSearchCondition[size];
                }
            };

    // 行き
    public String outwardBoardYear;         // 年
    /**
     * The month and day setters store months and days as two-digit strings, so joining year, month
     * and day gives the eight-character yyyyMMdd form that parseBoardDate and getStayDateKey rely
     * on.
     */
    public String outwardBoardMonth;        // 月
    public String outwardBoardDay;          // 日
    public String outwardDepAptCd;          // 出発空港コード
    public String outwardDepDistrictCd;     // 出発地方コード
    public String outwardArrAptCd;          // 目的地空港コード
    public String outwardArrDistrictCd;     // 目的地地方コード
    /**
     * Both selected flight keys go through Intent extras, query parameters, Parcel and clone, but
     * no preferences loader or saver reads or writes them.
     */
    public String selectedOutwardFlightKey; // 行きのフライトキー

    // 帰り
    public String homewardBoardYear;         // 年
    public String homewardBoardMonth;        // 月
    public String homewardBoardDay;          // 日
    public String homewardDepAptCd;          // 帰り出発空港コード
    public String homewardDepDistrictCd;     // 出発地方コード
    public String homewardArrAptCd;          // 帰り着陸空港コード
    public String homewardArrDistrictCd;     // 目的地方コード
    public String selectedHomewardFlightKey; // 帰りのフライトキー

    // 宿泊期間
    public String stayYear;    // 宿泊年
    public String stayMonth;   // 宿泊月
    public String stayDay;     // 宿泊日
    /**
     * Zero means no count is set. getStayDays then derives nights from the board dates, and
     * mergeFrom skips a zero source value.
     */
    public int    stayCount;   // 宿泊日数

    // 人数
    public int roomCount = 1;    // 部屋数
    /**
     * The initialisers give one room and two adults. The no-argument constructor assigns the same
     * values again, and the Parcel constructor overwrites them with what was written.
     */
    public int adultNum = 2;     // 大人
    public int childSchoolNum;   // 小学生
    public int childBedMealNum;  // 幼児・食事布団
    public int childMealOnlyNum; // 幼児・食事のみ
    public int childBedOnlyNum;  // 幼児・布団のみ
    public int childNoBedMealNum;// 幼児・食事布団なし
    public int childAccompaniedNum; // 幼児・同伴出発

    // 価格レンジ
    public int minPrice; // 最小
    /**
     * Zero or less means no bound on either side. formatPriceRange then prints the min or max
     * title instead of a number, and mergeFrom does not copy such a value.
     */
    public int maxPrice; // 最大

    // 選択済みの運賃・宿・プラン(条件が変わると DpSearchFragment が消す)
    public String flightFareCode;  // 運賃コード
    /**
     * These four fields are written to and read from a Parcel and copied by clone; no other method
     * here reads or writes them.
     */
    public int    flightFarePrice; // 運賃
    public String hotelCode;       // 宿コード
    public String planCode;        // プランコード

    // Intentのエクストラから条件を生成する。何も設定されていなければnullを返す
    public static DpSearchCondition createFromIntent(Intent intent) {
        // Turns true as soon as any recognised extra is present. With none, the method returns
        // null instead of a condition holding only defaults.
        boolean isSearch = false;

        DpSearchCondition cond = new DpSearchCondition();

        // 行き
        cond.outwardBoardYear         = null;
        cond.outwardBoardMonth        = null;
        cond.outwardBoardDay          = null;
        cond.outwardDepAptCd          = null;
        cond.outwardArrAptCd          = null;
        cond.selectedOutwardFlightKey = null;

        // 帰り
        cond.homewardBoardYear         = null;
        cond.homewardBoardMonth        = null;
        cond.homewardBoardDay          = null;
        cond.homewardDepAptCd          = null;
        cond.homewardArrAptCd          = null;
        cond.selectedHomewardFlightKey = null;

        // 宿泊期間
        cond.stayYear  = null;
        cond.stayMonth = null;
        cond.stayDay   = null;
        cond.stayCount = 0;

        // 部屋数
        cond.roomCount = 1;

        // 人数
        cond.adultNum = 2;

        // Each extra is read as Serializable and turned into text with toString, so a String or a
        // boxed number both work. A null return means the extra is absent, and the field keeps the
        // value set above.
        Serializable tmp;

        // 行き
        tmp = intent.getSerializableExtra("outward_board_year");
        if (tmp != null) {
            // Intent extras carry no airport district codes here, so the district fields stay at
            // the null the constructor gave them.
            cond.outwardBoardYear = tmp.toString();
            isSearch = true;
        }
        tmp = intent.getSerializableExtra("outward_board_month");
        if (tmp != null) {
            cond.outwardBoardMonth = tmp.toString();
            isSearch = true;
        }
        tmp = intent.getSerializableExtra("outward_board_day");
        if (tmp != null) {
            cond.outwardBoardDay = tmp.toString();
            isSearch = true;
        }
        tmp = intent.getSerializableExtra("outward_dep_apt_cd");
        if (tmp != null) {
            cond.outwardDepAptCd = tmp.toString();
            isSearch = true;
        }
        tmp = intent.getSerializableExtra("outward_arr_apt_cd");
        if (tmp != null) {
            cond.outwardArrAptCd = tmp.toString();
            isSearch = true;
        }
        tmp = intent.getSerializableExtra("selected_outward_flight_key");
        if (tmp != null) {
            cond.selectedOutwardFlightKey = tmp.toString();
            isSearch = true;
        }

        // 帰り
        tmp = intent.getSerializableExtra("homeward_board_year");
        if (tmp != null) {
            cond.homewardBoardYear = tmp.toString();
            isSearch = true;
        }
        tmp = intent.getSerializableExtra("homeward_board_month");
        if (tmp != null) {
            cond.homewardBoardMonth = tmp.toString();
            isSearch = true;
        }
        tmp = intent.getSerializableExtra("homeward_board_day");
        if (tmp != null) {
            cond.homewardBoardDay = tmp.toString();
            isSearch = true;
        }
        tmp = intent.getSerializableExtra("homeward_dep_apt_cd");
        if (tmp != null) {
            cond.homewardDepAptCd = tmp.toString();
            isSearch = true;
        }
        tmp = intent.getSerializableExtra("homeward_arr_apt_cd");
        if (tmp != null) {
            cond.homewardArrAptCd = tmp.toString();
            isSearch = true;
        }
        tmp = intent.getSerializableExtra("selected_homeward_flight_key");
        if (tmp != null) {
            cond.selectedHomewardFlightKey = tmp.toString();
            isSearch = true;
        }

        // 宿泊期間
        tmp = intent.getSerializableExtra("stay_year");
        if (tmp != null) {
            cond.stayYear = tmp.toString();
            isSearch = true;
        }

        tmp = intent.getSerializableExtra("stay_month");
        if (tmp != null) {
            cond.stayMonth = tmp.toString();
            isSearch = true;
        }

        tmp = intent.getSerializableExtra("stay_day");
        if (tmp != null) {
            cond.stayDay = tmp.toString();
            isSearch = true;
        }

        tmp = intent.getSerializableExtra("stay_count");
        if (tmp != null) {
            // Numeric extras go through Integer.parseInt. For example, an Integer 3 or a String
            // "3" both give stayCount 3, while "3.0" or an empty string throws
            // NumberFormatException out of this method.
            cond.stayCount = Integer.parseInt(tmp.toString());
            isSearch = true;
        }

        // 部屋数
        tmp = intent.getSerializableExtra("room_count");
        if (tmp != null) {
            // No range check is made, so a room_count extra of 0 or below replaces the default of
            // 1 as given.
            cond.roomCount = Integer.parseInt(tmp.toString());
            isSearch = true;
        }

        // 人数
        tmp = intent.getSerializableExtra("adult_num");
        if (tmp != null) {
            cond.adultNum = Integer.parseInt(tmp.toString());
            isSearch = true;
        }

        // The sc_ key fills the school-age count and the lc_ keys fill the infant categories, each
        // parsed the same way as the counts above.
        tmp = intent.getSerializableExtra("sc_num");
        if (tmp != null) {
            cond.childSchoolNum = Integer.parseInt(tmp.toString());
            isSearch = true;
        }

        tmp = intent.getSerializableExtra("lc_num_bed_meal");
        if (tmp != null) {
            cond.childBedMealNum = Integer.parseInt(tmp.toString());
            isSearch = true;
        }

        tmp = intent.getSerializableExtra("lc_num_meal_only");
        if (tmp != null) {
            cond.childMealOnlyNum = Integer.parseInt(tmp.toString());
            isSearch = true;
        }

        tmp = intent.getSerializableExtra("lc_num_bed_only");
        if (tmp != null) {
            cond.childBedOnlyNum = Integer.parseInt(tmp.toString());
            isSearch = true;
        }

        tmp = intent.getSerializableExtra("lc_num_no_bed_meal");
        if (tmp != null) {
            cond.childNoBedMealNum = Integer.parseInt(tmp.toString());
            isSearch = true;
        }

        // 価格レンジ
        tmp = intent.getSerializableExtra("min_price");
        if (tmp != null) {
            cond.minPrice = Integer.parseInt(tmp.toString());
            isSearch = true;
        }

        tmp = intent.getSerializableExtra("max_price");
        if (tmp != null) {
            cond.maxPrice = Integer.parseInt(tmp.toString());
            isSearch = true;
        }

        // A null result lets callers tell a launch carrying no search extras apart from one that
        // sets even a single field.
        return (isSearch == true) ? cond : null;
    }

    /**
     * 価格の範囲を表す文字列を作成して返す
     * @param res リソース
     * @param minPrice 最小価格
     * @param maxPrice 最大価格
     * @return 文字列
     */
    public static String formatPriceRange(final Resources res, int minPrice, int maxPrice) {
        // The number pattern comes from a string resource; a new DecimalFormat is built on every
        // call.
        DecimalFormat price = new DecimalFormat(res.getString(R.string.price_format));
        StringBuilder builder = new StringBuilder();
        // Example: min 0 and max 30000 gives the min title, then the tilde text, then 30000
        // formatted with the resource pattern.
        if (minPrice > 0) {
            builder.append(price.format(minPrice));
        } else {
            builder.append(res.getString(R.string.price_min_title));
        }
        // The separator is always appended, whichever side falls back to its title text.
        builder.append(res.getString(R.string.price_tilde));
        if (maxPrice > 0) {
            builder.append(price.format(maxPrice));
        } else {
            builder.append(res.getString(R.string.price_max_title));
        }
        return builder.toString();
    }

    /**
     * 設定済み(null以外・正の値)の条件のみコピーする
     */
    public void mergeFrom(@NonNull DpSearchCondition src) {
        // The @NonNull annotation is not enforced at runtime, so a null source is treated as
        // nothing to merge.
        if (src == null) {
            return;
        }
        // 行き
        if (src.outwardBoardYear != null) {
            // String fields copy only when the source is non-null, so an empty string in the
            // source does overwrite this field.
            this.outwardBoardYear = src.outwardBoardYear;
        }

        if (src.outwardBoardMonth != null) {
            this.outwardBoardMonth = src.outwardBoardMonth;
        }

        if (src.outwardBoardDay != null) {
            this.outwardBoardDay = src.outwardBoardDay;
        }

        if (src.outwardDepAptCd != null) {
            this.outwardDepAptCd = src.outwardDepAptCd;
        }
        if (src.outwardDepDistrictCd != null) {
            this.outwardDepDistrictCd = src.outwardDepDistrictCd;
        }

        if (src.outwardArrAptCd != null) {
            this.outwardArrAptCd = src.outwardArrAptCd;
        }
        if (src.outwardArrDistrictCd != null) {
            this.outwardArrDistrictCd = src.outwardArrDistrictCd;
        }

        if (src.selectedOutwardFlightKey != null) {
            this.selectedOutwardFlightKey = src.selectedOutwardFlightKey;
        }

        // 帰り
        if (src.homewardBoardYear != null) {
            this.homewardBoardYear = src.homewardBoardYear;
        }

        if (src.homewardBoardMonth != null) {
            this.homewardBoardMonth = src.homewardBoardMonth;
        }

        if (src.homewardBoardDay != null) {
            this.homewardBoardDay = src.homewardBoardDay;
        }

        if (src.homewardDepAptCd != null) {
            this.homewardDepAptCd = src.homewardDepAptCd;
        }
        if (src.homewardDepDistrictCd != null) {
            this.homewardDepDistrictCd = src.homewardDepDistrictCd;
        }

        if (src.homewardArrAptCd != null) {
            homewardArrAptCd = src.homewardArrAptCd;
        }
        if (src.homewardArrDistrictCd != null) {
            homewardArrDistrictCd = src.homewardArrDistrictCd;
        }

        if (src.selectedHomewardFlightKey != null) {
            selectedHomewardFlightKey = src.selectedHomewardFlightKey;
        }

        // 宿泊期間
        if (src.stayYear != null) {
            stayYear = src.stayYear;
        }

        if (src.stayMonth != null) {
            stayMonth = src.stayMonth;
        }

        if (src.stayDay != null) {
            stayDay = src.stayDay;
        }

        // Integer fields copy only when positive, so a zero or negative source value leaves this
        // field as it was.
        if (src.stayCount > 0) {
            stayCount = src.stayCount;
        }

        // 部屋数
        if (src.roomCount > 0) {
            // A default-constructed source has roomCount 1 and adultNum 2, both positive. Merging
            // it therefore sets these two fields to 1 and 2 even if the source's caller never
            // touched them.
            roomCount = src.roomCount;
        }

        // 人数
        if (src.adultNum > 0) {
            adultNum = src.adultNum;
        }

        if (src.childSchoolNum > 0) {
            childSchoolNum = src.childSchoolNum;
        }
        if (src.childBedMealNum > 0) {
            childBedMealNum = src.childBedMealNum;
        }
        if (src.childMealOnlyNum > 0) {
            childMealOnlyNum = src.childMealOnlyNum;
        }
        if (src.childBedOnlyNum > 0) {
            childBedOnlyNum = src.childBedOnlyNum;
        }
        if (src.childNoBedMealNum > 0) {
            childNoBedMealNum = src.childNoBedMealNum;
        }
        if (src.childAccompaniedNum > 0) {
            childAccompaniedNum = src.childAccompaniedNum;
        }

        // 価格レンジ
        if (src.minPrice > 0) {
            minPrice = src.minPrice;
        }

        // The picked fare, hotel and plan fields are not merged; this object keeps its own.
        if (src.maxPrice > 0) {
            maxPrice = src.maxPrice;
        }
    }

    /**
     * 会社キーに対応したPrefsから条件を復元する。
     *
     * @param carrier 会社キー
     * @param pref 保存されたPreferences
     */
    public void loadFromPreferences(int carrier, @NonNull SharedPreferences pref) {

        // Carriers 1, 2 and 3 each use their own key prefix. Any other number throws
        // IllegalArgumentException before any field changes.
        switch (carrier) {
            // JAL
            case 1:
                loadJalPreferences(pref);
                break;
            // ANA
            case 2:
                loadAnaPreferences(pref);
                break;
            // JR
            case 3:
                loadJrPreferences(pref);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * PrefsからANA用の条件を読み込む。
     *
     * @param pref 保存されたPreferences
     */
    public final void loadAnaPreferences(@NonNull SharedPreferences pref) {
        // 行き
        this.outwardBoardYear         = pref.getString("dp_ana_outward_board_year", null);
        // String keys default to null, so a key missing from storage clears the field. The int
        // keys below default to the field's current value, so a missing int key keeps it.
        this.outwardBoardMonth        = pref.getString("dp_ana_outward_board_month", null);
        this.outwardBoardDay          = pref.getString("dp_ana_outward_board_day", null);
        this.outwardDepAptCd          = pref.getString("dp_ana_outward_dep_apt_cd", null);
        this.outwardDepDistrictCd     = pref.getString("dp_ana_outward_dep_district_cd", null);
        this.outwardArrAptCd          = pref.getString("dp_ana_outward_arr_apt_cd", null);
        this.outwardArrDistrictCd     = pref.getString("dp_ana_outward_arr_district_cd", null);

        // 帰り
        this.homewardBoardYear         = pref.getString("dp_ana_homeward_board_year", null);
        this.homewardBoardMonth        = pref.getString("dp_ana_homeward_board_month", null);
        this.homewardBoardDay          = pref.getString("dp_ana_homeward_board_day", null);
        this.homewardDepAptCd          = pref.getString("dp_ana_homeward_dep_apt_cd", null);
        this.homewardDepDistrictCd     = pref.getString("dp_ana_homeward_dep_district_cd", null);
        this.homewardArrAptCd          = pref.getString("dp_ana_homeward_arr_apt_cd", null);
        this.homewardArrDistrictCd     = pref.getString("dp_ana_homeward_arr_district_cd", null);

        // 宿泊期間
        this.stayYear  = pref.getString("dp_ana_stay_year", null);
        this.stayMonth = pref.getString("dp_ana_stay_month", null);
        this.stayDay   = pref.getString("dp_ana_stay_day", null);
        // Example: with no stored stay count, a fresh instance keeps stayCount 0, and roomCount
        // and adultNum likewise stay 1 and 2.
        this.stayCount = pref.getInt("dp_ana_stay_count", this.stayCount);

        // 部屋数
        this.roomCount = pref.getInt("dp_ana_room_count", this.roomCount);

        // 人数
        this.adultNum = pref.getInt("dp_ana_adult_num", this.adultNum);

        this.childSchoolNum = pref.getInt("dp_ana_sc_num", this.childSchoolNum);
        this.childBedMealNum = pref.getInt("dp_ana_lc_num_bed_meal", this.childBedMealNum);
        this.childMealOnlyNum = pref.getInt("dp_ana_lc_num_meal_only", this.childMealOnlyNum);
        this.childBedOnlyNum = pref.getInt("dp_ana_lc_num_bed_only", this.childBedOnlyNum);
        this.childNoBedMealNum = pref.getInt("dp_ana_lc_num_no_bed_meal", this.childNoBedMealNum);
        this.childAccompaniedNum = pref.getInt("dp_ana_lc_num_accompanied", this.childAccompaniedNum);

        // 価格レンジ
        this.minPrice = pref.getInt("dp_ana_min_price", this.minPrice);
        this.maxPrice = pref.getInt("dp_ana_max_price", this.maxPrice);
    }

    /**
     * PrefsからJR用の価格レンジを読み込む。
     *
     * @param pref 保存されたPreferences
     */
    public void loadJrPriceRange(@NonNull SharedPreferences pref) {
        // 価格レンジ
        this.minPrice = pref.getInt("dp_jr_min_price", 0);
        // Both bounds use the same keys as the full carrier 3 loader. That loader keeps the
        // current values when a key is missing; here a missing key resets the bound to 0, meaning
        // no bound.
        this.maxPrice = pref.getInt("dp_jr_max_price", 0);
    }

    /**
     * PrefsからJAL用の条件を読み込む。
     *
     * @param pref 保存されたPreferences
     */
    public final void loadJalPreferences(@NonNull SharedPreferences pref) {
        // 行き
        this.outwardBoardYear         = pref.getString("dp_jal_outward_board_year", null);
        // Same key layout and defaults as the carrier 2 loader under the carrier 1 prefix.
        this.outwardBoardMonth        = pref.getString("dp_jal_outward_board_month", null);
        this.outwardBoardDay          = pref.getString("dp_jal_outward_board_day", null);
        this.outwardDepAptCd          = pref.getString("dp_jal_outward_dep_apt_cd", null);
        this.outwardDepDistrictCd     = pref.getString("dp_jal_outward_dep_district_cd", null);
        this.outwardArrAptCd          = pref.getString("dp_jal_outward_arr_apt_cd", null);
        this.outwardArrDistrictCd     = pref.getString("dp_jal_outward_arr_district_cd", null);

        // 帰り
        this.homewardBoardYear         = pref.getString("dp_jal_homeward_board_year", null);
        this.homewardBoardMonth        = pref.getString("dp_jal_homeward_board_month", null);
        this.homewardBoardDay          = pref.getString("dp_jal_homeward_board_day", null);
        this.homewardDepAptCd          = pref.getString("dp_jal_homeward_dep_apt_cd", null);
        this.homewardDepDistrictCd     = pref.getString("dp_jal_homeward_dep_district_cd", null);
        this.homewardArrAptCd          = pref.getString("dp_jal_homeward_arr_apt_cd", null);
        this.homewardArrDistrictCd     = pref.getString("dp_jal_homeward_arr_district_cd", null);

        // 宿泊期間
        this.stayYear  = pref.getString("dp_jal_stay_year", null);
        this.stayMonth = pref.getString("dp_jal_stay_month", null);
        this.stayDay   = pref.getString("dp_jal_stay_day", null);
        this.stayCount = pref.getInt("dp_jal_stay_count", this.stayCount);

        // 部屋数
        this.roomCount = pref.getInt("dp_jal_room_count", this.roomCount);

        // 人数
        this.adultNum = pref.getInt("dp_jal_adult_num", this.adultNum);

        this.childSchoolNum = pref.getInt("dp_jal_sc_num", this.childSchoolNum);
        this.childBedMealNum = pref.getInt("dp_jal_lc_num_bed_meal", this.childBedMealNum);
        this.childMealOnlyNum = pref.getInt("dp_jal_lc_num_meal_only", this.childMealOnlyNum);
        this.childBedOnlyNum = pref.getInt("dp_jal_lc_num_bed_only", this.childBedOnlyNum);
        this.childNoBedMealNum = pref.getInt("dp_jal_lc_num_no_bed_meal", this.childNoBedMealNum);
        this.childAccompaniedNum = pref.getInt("dp_jal_lc_num_accompanied", this.childAccompaniedNum);

        // 価格レンジ
        this.minPrice = pref.getInt("dp_jal_min_price", this.minPrice);
        this.maxPrice = pref.getInt("dp_jal_max_price", this.maxPrice);
    }

    /**
     * PrefsからJR用の条件を読み込む。宿泊年月日は読み込まない。
     *
     * @param pref 保存されたPreferences
     */
    public final void loadJrPreferences(@NonNull SharedPreferences pref) {
        // 行き
        this.outwardBoardYear         = pref.getString("dp_jr_outward_board_year", null);
        // Stay year, month and day are not read for carrier 3, so they keep their current values.
        // When they are empty, getStayYear, getStayMonth and getStayDay fall back to the outward
        // board date.
        this.outwardBoardMonth        = pref.getString("dp_jr_outward_board_month", null);
        this.outwardBoardDay          = pref.getString("dp_jr_outward_board_day", null);
        this.outwardDepAptCd          = pref.getString("dp_jr_outward_dep_apt_cd", null);
        this.outwardDepDistrictCd     = pref.getString("dp_jr_outward_dep_district_cd", null);
        this.outwardArrAptCd          = pref.getString("dp_jr_outward_arr_apt_cd", null);
        this.outwardArrDistrictCd     = pref.getString("dp_jr_outward_arr_district_cd", null);

        // 帰り
        this.homewardBoardYear         = pref.getString("dp_jr_homeward_board_year", null);
        this.homewardBoardMonth        = pref.getString("dp_jr_homeward_board_month", null);
        this.homewardBoardDay          = pref.getString("dp_jr_homeward_board_day", null);
        this.homewardDepAptCd          = pref.getString("dp_jr_homeward_dep_apt_cd", null);
        this.homewardDepDistrictCd     = pref.getString("dp_jr_homeward_dep_district_cd", null);
        this.homewardArrAptCd          = pref.getString("dp_jr_homeward_arr_apt_cd", null);
        this.homewardArrDistrictCd     = pref.getString("dp_jr_homeward_arr_district_cd", null);

        // 宿泊期間
        this.stayCount = pref.getInt("dp_jr_stay_count", this.stayCount);

        // 部屋数
        this.roomCount = pref.getInt("dp_jr_room_count", this.roomCount);

        // 人数
        this.adultNum = pref.getInt("dp_jr_adult_num", this.adultNum);

        this.childSchoolNum = pref.getInt("dp_jr_sc_num", this.childSchoolNum);
        this.childBedMealNum = pref.getInt("dp_jr_lc_num_bed_meal", this.childBedMealNum);
        this.childMealOnlyNum = pref.getInt("dp_jr_lc_num_meal_only", this.childMealOnlyNum);
        this.childBedOnlyNum = pref.getInt("dp_jr_lc_num_bed_only", this.childBedOnlyNum);
        this.childNoBedMealNum = pref.getInt("dp_jr_lc_num_no_bed_meal", this.childNoBedMealNum);
        this.childAccompaniedNum = pref.getInt("dp_jr_lc_num_accompanied", this.childAccompaniedNum);

        // 価格レンジ
        this.minPrice = pref.getInt("dp_jr_min_price", this.minPrice);
        this.maxPrice = pref.getInt("dp_jr_max_price", this.maxPrice);
    }

    /**
     * 帰り日付setter(Calendar用)
     *
     * @param returnDate 日付 Calendar
     */
    public void setHomewardDate(@NonNull Calendar returnDate) {
        // Each part is formatted from the same instant with its own SimpleDateFormat. The Date is
        // rendered in the default time zone, not the Calendar's own zone. Since MM and dd already
        // give two digits, the padding setters pass month and day through unchanged.
        this.homewardBoardYear = new SimpleDateFormat("yyyy", Locale.getDefault()).format(returnDate.getTime());
        setHomewardMonth(new SimpleDateFormat("MM", Locale.getDefault()).format(returnDate.getTime()));
        setHomewardDay(new SimpleDateFormat("dd", Locale.getDefault()).format(returnDate.getTime()));
    }

    /**
     * 帰り日セッター
     *
     * @param returnDay 日
     */
    public void setHomewardDay(String returnDay) {
        // A single character gains a leading zero, for example 7 becomes 07. Any other length,
        // empty included, is stored as given, and a null argument throws NullPointerException.
        if (returnDay.length() == 1) {
            this.homewardBoardDay = '0' + returnDay;
        } else {
            this.homewardBoardDay = returnDay;
        }
    }

    /**
     * 帰り月セッター
     *
     * @param returnMonth 月
     */
    public void setHomewardMonth(String returnMonth) {
        // Same padding rule as setHomewardDay: 3 becomes 03, and 12 stays 12.
        if (returnMonth.length() == 1) {
            this.homewardBoardMonth = '0' + returnMonth;
        } else {
            this.homewardBoardMonth = returnMonth;
        }
    }

    /**
     * 往路日付setter(Calendar用)
     *
     * @param outDateCal 日付
     */
    public void setOutwardDate(@NonNull Calendar outDateCal) {
        // Same steps as setHomewardDate, writing the outward fields instead.
        this.outwardBoardYear = new SimpleDateFormat("yyyy", Locale.getDefault()).format(outDateCal.getTime());
        setOutwardMonth(new SimpleDateFormat("MM", Locale.getDefault()).format(outDateCal.getTime()));
        setOutwardDay(new SimpleDateFormat("dd", Locale.getDefault()).format(outDateCal.getTime()));
    }

    /**
     * 往路日セッター
     *
     * @param outDay 日付
     */
    public void setOutwardDay(String outDay) {
        // One character is padded to two, for example 5 becomes 05; longer text is stored
        // unchanged.
        if (outDay.length() == 1) {
            this.outwardBoardDay = '0' + outDay;
        } else {
            this.outwardBoardDay = outDay;
        }
    }

    /**
     * 往路月セッター
     *
     * @param month 月
     */
    public void setOutwardMonth(String month) {
        if (month.length() == 1) {
            this.outwardBoardMonth = '0' + month;
        } else {
            this.outwardBoardMonth = month;
        }
    }

    /**
     * 滞在日付をセット
     */
    public void setStayDate(String stayDate) {
        // Null or input shorter than eight characters leaves all three stay fields unchanged, and
        // characters past the eighth are ignored.
        if (stayDate == null || stayDate.length() < 8) {
            return;
        }
        // The text is split by position without checking for digits: characters 0 to 3 are the
        // year, 4 and 5 the month, and 6 and 7 the day.
        this.stayYear = stayDate.substring(0, 4);
        this.stayMonth = stayDate.substring(4, 6);
        this.stayDay = stayDate.substring(6, 8);
    }

    /**
     * 会社キーに対応したPrefsに保存。
     *
     * @param carrier 会社キー
     * @param ed 編集対象
     */
    public void saveToPreferences(int carrier, @NonNull SharedPreferences.Editor ed) {
        // Uses the same carrier numbering as loadFromPreferences, and an unknown number throws
        // before anything is put into the editor. Nothing here commits or applies the editor, so
        // the caller must.
        switch (carrier) {
            // JAL
            case 1:
                saveJalPreferences(ed);
                break;
            // ANA
            case 2:
                saveAnaPreferences(ed);
                break;
            // JR
            case 3:
                saveJrPreferences(ed);
                break;
            default:
                throw new IllegalArgumentException("Invalid carrier id");
        }
    }

    /**
     * ANA用の条件をPrefsに保存する。
     *
     * @param ed 編集対象
     */
    public final void saveAnaPreferences(SharedPreferences.Editor ed) {
        // 行き
        ed.putString("dp_ana_outward_board_year", this.outwardBoardYear);
        // Writes the keys the carrier 2 loader reads. A null string passed to putString removes
        // the key, which the loader then reads back as null. Selected flight keys and the picked
        // fare, hotel and plan are not saved.
        ed.putString("dp_ana_outward_board_month", this.outwardBoardMonth);
        ed.putString("dp_ana_outward_board_day", this.outwardBoardDay);
        ed.putString("dp_ana_outward_dep_apt_cd", this.outwardDepAptCd);
        ed.putString("dp_ana_outward_dep_district_cd", this.outwardDepDistrictCd);
        ed.putString("dp_ana_outward_arr_apt_cd", this.outwardArrAptCd);
        ed.putString("dp_ana_outward_arr_district_cd", this.outwardArrDistrictCd);

        // 帰り
        ed.putString("dp_ana_homeward_board_year", this.homewardBoardYear);
        ed.putString("dp_ana_homeward_board_month", this.homewardBoardMonth);
        ed.putString("dp_ana_homeward_board_day", this.homewardBoardDay);
        ed.putString("dp_ana_homeward_dep_apt_cd", this.homewardDepAptCd);
        ed.putString("dp_ana_homeward_dep_district_cd", this.homewardDepDistrictCd);
        ed.putString("dp_ana_homeward_arr_apt_cd", this.homewardArrAptCd);
        ed.putString("dp_ana_homeward_arr_district_cd", this.homewardArrDistrictCd);

        // 宿泊期間
        ed.putString("dp_ana_stay_year", this.stayYear);
        ed.putString("dp_ana_stay_month", this.stayMonth);
        ed.putString("dp_ana_stay_day", this.stayDay);
        ed.putInt("dp_ana_stay_count", this.stayCount);

        // 部屋数
        ed.putInt("dp_ana_room_count", this.roomCount);

        // 人数
        ed.putInt("dp_ana_adult_num", this.adultNum);

        ed.putInt("dp_ana_sc_num", this.childSchoolNum);
        ed.putInt("dp_ana_lc_num_bed_meal", this.childBedMealNum);
        ed.putInt("dp_ana_lc_num_meal_only", this.childMealOnlyNum);
        ed.putInt("dp_ana_lc_num_bed_only", this.childBedOnlyNum);
        ed.putInt("dp_ana_lc_num_no_bed_meal", this.childNoBedMealNum);
        ed.putInt("dp_ana_lc_num_accompanied", this.childAccompaniedNum);

        // 価格レンジ
        ed.putInt("dp_ana_min_price", this.minPrice);
        ed.putInt("dp_ana_max_price", this.maxPrice);
    }

    /**
     * JR用の価格レンジをPrefsに保存する。
     *
     * @param ed 編集対象
     */
    public void saveJrPriceRange(SharedPreferences.Editor ed) {
        // 価格レンジ
        ed.putInt("dp_jr_min_price", this.minPrice);
        // Uses the same two keys as the full carrier 3 saver, so whichever of the two runs last
        // sets the stored bounds.
        ed.putInt("dp_jr_max_price", this.maxPrice);
    }

    /**
     * JAL用の条件をPrefsに保存する。
     *
     * @param ed 編集対象
     */
    public final void saveJalPreferences(SharedPreferences.Editor ed) {
        // 行き
        ed.putString("dp_jal_outward_board_year", this.outwardBoardYear);
        // Mirrors the keys the carrier 1 loader reads, with the same null-removes-key behaviour
        // for strings.
        ed.putString("dp_jal_outward_board_month", this.outwardBoardMonth);
        ed.putString("dp_jal_outward_board_day", this.outwardBoardDay);
        ed.putString("dp_jal_outward_dep_apt_cd", this.outwardDepAptCd);
        ed.putString("dp_jal_outward_dep_district_cd", this.outwardDepDistrictCd);
        ed.putString("dp_jal_outward_arr_apt_cd", this.outwardArrAptCd);
        ed.putString("dp_jal_outward_arr_district_cd", this.outwardArrDistrictCd);

        // 帰り
        ed.putString("dp_jal_homeward_board_year", this.homewardBoardYear);
        ed.putString("dp_jal_homeward_board_month", this.homewardBoardMonth);
        ed.putString("dp_jal_homeward_board_day", this.homewardBoardDay);
        ed.putString("dp_jal_homeward_dep_apt_cd", this.homewardDepAptCd);
        ed.putString("dp_jal_homeward_dep_district_cd", this.homewardDepDistrictCd);
        ed.putString("dp_jal_homeward_arr_apt_cd", this.homewardArrAptCd);
        ed.putString("dp_jal_homeward_arr_district_cd", this.homewardArrDistrictCd);

        // 宿泊期間
        ed.putString("dp_jal_stay_year", this.stayYear);
        ed.putString("dp_jal_stay_month", this.stayMonth);
        ed.putString("dp_jal_stay_day", this.stayDay);
        ed.putInt("dp_jal_stay_count", this.stayCount);

        // 部屋数
        ed.putInt("dp_jal_room_count", this.roomCount);

        // 人数
        ed.putInt("dp_jal_adult_num", this.adultNum);

        ed.putInt("dp_jal_sc_num", this.childSchoolNum);
        ed.putInt("dp_jal_lc_num_bed_meal", this.childBedMealNum);
        ed.putInt("dp_jal_lc_num_meal_only", this.childMealOnlyNum);
        ed.putInt("dp_jal_lc_num_bed_only", this.childBedOnlyNum);
        ed.putInt("dp_jal_lc_num_no_bed_meal", this.childNoBedMealNum);
        ed.putInt("dp_jal_lc_num_accompanied", this.childAccompaniedNum);

        // 価格レンジ
        ed.putInt("dp_jal_min_price", this.minPrice);
        ed.putInt("dp_jal_max_price", this.maxPrice);
    }

    /**
     * JR用の条件をPrefsに保存する。宿泊年月日は保存しない。
     *
     * @param ed 編集対象
     */
    public final void saveJrPreferences(SharedPreferences.Editor ed) {
        // 行き
        ed.putString("dp_jr_outward_board_year", this.outwardBoardYear);
        // Stay year, month and day are not written for carrier 3, matching its loader; stayCount
        // and the other ints are.
        ed.putString("dp_jr_outward_board_month", this.outwardBoardMonth);
        ed.putString("dp_jr_outward_board_day", this.outwardBoardDay);
        ed.putString("dp_jr_outward_dep_apt_cd", this.outwardDepAptCd);
        ed.putString("dp_jr_outward_dep_district_cd", this.outwardDepDistrictCd);
        ed.putString("dp_jr_outward_arr_apt_cd", this.outwardArrAptCd);
        ed.putString("dp_jr_outward_arr_district_cd", this.outwardArrDistrictCd);

        // 帰り
        ed.putString("dp_jr_homeward_board_year", this.homewardBoardYear);
        ed.putString("dp_jr_homeward_board_month", this.homewardBoardMonth);
        ed.putString("dp_jr_homeward_board_day", this.homewardBoardDay);
        ed.putString("dp_jr_homeward_dep_apt_cd", this.homewardDepAptCd);
        ed.putString("dp_jr_homeward_dep_district_cd", this.homewardDepDistrictCd);
        ed.putString("dp_jr_homeward_arr_apt_cd", this.homewardArrAptCd);
        ed.putString("dp_jr_homeward_arr_district_cd", this.homewardArrDistrictCd);

        // 宿泊期間
        ed.putInt("dp_jr_stay_count", this.stayCount);

        // 部屋数
        ed.putInt("dp_jr_room_count", this.roomCount);

        // 人数
        ed.putInt("dp_jr_adult_num", this.adultNum);

        ed.putInt("dp_jr_sc_num", this.childSchoolNum);
        ed.putInt("dp_jr_lc_num_bed_meal", this.childBedMealNum);
        ed.putInt("dp_jr_lc_num_meal_only", this.childMealOnlyNum);
        ed.putInt("dp_jr_lc_num_bed_only", this.childBedOnlyNum);
        ed.putInt("dp_jr_lc_num_no_bed_meal", this.childNoBedMealNum);
        ed.putInt("dp_jr_lc_num_accompanied", this.childAccompaniedNum);

        // 価格レンジ
        ed.putInt("dp_jr_min_price", this.minPrice);
        ed.putInt("dp_jr_max_price", this.maxPrice);
    }

    /**
     * クエリパラメータ生成
     *
     * @param params 追加するMap
     */
    public void toQueryParams(@NonNull LinkedHashMap<String, String> params) {
        // 行き
        DpConditionHelper.putStringOrRemove(params, "outwardBoardYear", outwardBoardYear);
        // Values go to DpConditionHelper in a fixed order into a LinkedHashMap, whose iteration
        // follows first insertion. District codes and the picked fare, hotel and plan are not
        // passed.
        DpConditionHelper.putStringOrRemove(params, "outwardBoardMonth", outwardBoardMonth);
        DpConditionHelper.putStringOrRemove(params, "outwardBoardDay", outwardBoardDay);
        DpConditionHelper.putStringOrRemove(params, "outwardDepAptCd", outwardDepAptCd);
        DpConditionHelper.putStringOrRemove(params, "outwardArrAptCd", outwardArrAptCd);
        DpConditionHelper.putStringOrRemove(params, "selectedOutwardFlightKey", selectedOutwardFlightKey);

        // 帰り
        DpConditionHelper.putStringOrRemove(params, "homewardBoardYear", homewardBoardYear);
        DpConditionHelper.putStringOrRemove(params, "homewardBoardMonth", homewardBoardMonth);
        DpConditionHelper.putStringOrRemove(params, "homewardBoardDay", homewardBoardDay);
        DpConditionHelper.putStringOrRemove(params, "homewardDepAptCd", homewardDepAptCd);
        DpConditionHelper.putStringOrRemove(params, "homewardArrAptCd", homewardArrAptCd);
        DpConditionHelper.putStringOrRemove(params, "selectedHomewardFlightKey", selectedHomewardFlightKey);


        // 宿泊期間
        DpConditionHelper.putStringOrRemove(params, "stayYear", getStayYear());
        // The stay values come from the getters, so an unset stay date is sent part by part as the
        // outward board date. The count is the result of getStayDays, not the raw field.
        DpConditionHelper.putStringOrRemove(params, "stayMonth", getStayMonth());
        DpConditionHelper.putStringOrRemove(params, "stayDay", getStayDay());
        DpConditionHelper.putIntOrRemove(params, "stayCount", getStayDays());


        // Room and adult counts are passed as the raw fields, including the defaults of 1 and 2.
        DpConditionHelper.putIntOrRemove(params, "roomCount", roomCount);

        DpConditionHelper.putIntOrRemove(params, "adultNum", adultNum);

        // The six child counts go out under numbered keys: child1 is the school-age count, child2
        // to child5 the four infant categories in field order, and child6 the accompanied infant.
        DpConditionHelper.putIntOrRemove(params, "child1Num", childSchoolNum);
        DpConditionHelper.putIntOrRemove(params, "child2Num", childBedMealNum);
        DpConditionHelper.putIntOrRemove(params, "child3Num", childMealOnlyNum);
        DpConditionHelper.putIntOrRemove(params, "child4Num", childBedOnlyNum);
        DpConditionHelper.putIntOrRemove(params, "child5Num", childNoBedMealNum);
        DpConditionHelper.putIntOrRemove(params, "child6Num", childAccompaniedNum);

        // 価格レンジ
        DpConditionHelper.putIntOrRemove(params, "minPrice", minPrice);
        DpConditionHelper.putIntOrRemove(params, "maxPrice", maxPrice);
    }

    /**
     * コンストラクタ
     */
    public DpSearchCondition() {
        // 行き
        this.outwardBoardYear         = null;
        // These resets repeat the field defaults. Fields not named here, such as child counts,
        // prices and the picked fare, hotel and plan, start at 0 or null.
        this.outwardBoardMonth        = null;
        this.outwardBoardDay          = null;
        this.outwardDepAptCd          = null;
        this.outwardDepDistrictCd     = null;
        this.outwardArrAptCd          = null;
        this.outwardArrDistrictCd     = null;
        this.selectedOutwardFlightKey = null;

        // 帰り
        this.homewardBoardYear         = null;
        this.homewardBoardMonth        = null;
        this.homewardBoardDay          = null;
        this.homewardDepAptCd          = null;
        this.homewardDepDistrictCd     = null;
        this.homewardArrAptCd          = null;
        this.homewardArrDistrictCd     = null;
        this.selectedHomewardFlightKey = null;

        // 宿泊期間
        this.stayYear  = null;
        this.stayMonth = null;
        this.stayDay   = null;
        this.stayCount = 0;

        // 部屋数
        this.roomCount = 1;

        // 人数
        this.adultNum = 2;
    }

    // Mapから値を取ってくる。型が合わない場合はそこで打ち切る
    @SuppressWarnings("unchecked")
    public DpSearchCondition(@NonNull Map<String, Object> params) {
        // Every cast runs before any field is set. A wrong-typed top-level entry therefore throws
        // ClassCastException at its cast, the catch swallows it, and the object keeps its
        // initialiser values of one room, two adults and null or 0 elsewhere.
        try {
            Map<String, Object> budgetRange = (Map<String, Object>) params.get("budgetRange");
            // The generic casts are unchecked, so a guestCount map holding non-Integer values
            // passes here and fails later inside applyGuestCounts, which catches it on its own.
            Map<String, Integer> guestCount = (Map<String, Integer>) params.get("guestCount");
            String homewardArrApt = (String) params.get("homewardArrAptCd");
            String homewardBoardDate = (String) params.get("homewardBoardDate");
            String homewardDepApt = (String) params.get("homewardDepAptCd");
            String outwardArrApt = (String) params.get("outwardArrAptCd");
            String outwardBoardDate = (String) params.get("outwardBoardDate");
            String outwardDepApt = (String) params.get("outwardDepAptCd");
            Integer num = (Integer) params.get("roomCount");
            Map<String, Object> period = (Map<String, Object>) params.get("stayPeriod");

            // Board dates go through setDateFromYyyymmdd, which throws
            // StringIndexOutOfBoundsException for a string shorter than eight characters. The
            // catch below does not handle that exception, so it leaves the constructor.
            if (guestCount != null) applyGuestCounts(guestCount);
            if (homewardArrApt != null) this.homewardArrAptCd = homewardArrApt;
            if (homewardBoardDate != null) setDateFromYyyymmdd(homewardBoardDate, 2);
            if (homewardDepApt != null) this.homewardDepAptCd = homewardDepApt;
            if (outwardArrApt != null) this.outwardArrAptCd = outwardArrApt;
            if (outwardBoardDate != null) setDateFromYyyymmdd(outwardBoardDate, 1);
            if (outwardDepApt != null) this.outwardDepAptCd = outwardDepApt;
            if (num != null) this.roomCount = num;
            // The stay period is applied last, and a ClassCastException from its inner casts
            // reaches the catch below after the earlier fields have already been set.
            if (period != null) applyStayPeriod(period);
        } catch (ClassCastException ex) {}
    }

    /**
     * Writes eight outward strings, eight homeward strings and three stay strings, then eleven
     * ints, then the fare code, fare price, hotel code and plan code. The Parcel constructor reads
     * this exact sequence, so adding, removing or reordering a field means changing both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 行き
        dest.writeString(this.outwardBoardYear);
        dest.writeString(this.outwardBoardMonth);
        dest.writeString(this.outwardBoardDay);
        dest.writeString(this.outwardDepAptCd);
        dest.writeString(this.outwardDepDistrictCd);
        dest.writeString(this.outwardArrAptCd);
        dest.writeString(this.outwardArrDistrictCd);
        dest.writeString(this.selectedOutwardFlightKey);

        // 帰り
        dest.writeString(this.homewardBoardYear);
        dest.writeString(this.homewardBoardMonth);
        dest.writeString(this.homewardBoardDay);
        dest.writeString(this.homewardDepAptCd);
        dest.writeString(this.homewardDepDistrictCd);
        dest.writeString(this.homewardArrAptCd);
        dest.writeString(this.homewardArrDistrictCd);
        dest.writeString(this.selectedHomewardFlightKey);

        // 宿泊期間
        dest.writeString(this.stayYear);
        dest.writeString(this.stayMonth);
        dest.writeString(this.stayDay);
        dest.writeInt(this.stayCount);
        // 部屋数
        dest.writeInt(this.roomCount);
        // 人数
        dest.writeInt(this.adultNum);

        dest.writeInt(this.childSchoolNum);
        dest.writeInt(this.childBedMealNum);
        dest.writeInt(this.childMealOnlyNum);
        dest.writeInt(this.childBedOnlyNum);
        dest.writeInt(this.childNoBedMealNum);
        dest.writeInt(this.childAccompaniedNum);

        // 価格レンジ
        dest.writeInt(this.minPrice);
        dest.writeInt(this.maxPrice);

        // 選択済みの運賃・宿・プラン
        dest.writeString(this.flightFareCode);
        dest.writeInt(this.flightFarePrice);
        dest.writeString(this.hotelCode);
        dest.writeString(this.planCode);
    }

    /**
     * Reads values strictly in writeToParcel order, and the field initialisers are overwritten. A
     * Parcel written with a different layout would shift every later value.
     */
    public DpSearchCondition(Parcel in) {
        // 行き
        this.outwardBoardYear         = in.readString();
        this.outwardBoardMonth        = in.readString();
        this.outwardBoardDay          = in.readString();
        this.outwardDepAptCd          = in.readString();
        this.outwardDepDistrictCd     = in.readString();
        this.outwardArrAptCd          = in.readString();
        this.outwardArrDistrictCd     = in.readString();
        this.selectedOutwardFlightKey = in.readString();

        // 帰り
        this.homewardBoardYear         = in.readString();
        this.homewardBoardMonth        = in.readString();
        this.homewardBoardDay          = in.readString();
        this.homewardDepAptCd          = in.readString();
        this.homewardDepDistrictCd     = in.readString();
        this.homewardArrAptCd          = in.readString();
        this.homewardArrDistrictCd     = in.readString();
        this.selectedHomewardFlightKey = in.readString();

        // 宿泊期間
        this.stayYear  = in.readString();
        this.stayMonth = in.readString();
        this.stayDay   = in.readString();
        this.stayCount = in.readInt();

        // 部屋数
        this.roomCount = in.readInt();

        // 人数
        this.adultNum = in.readInt();

        this.childSchoolNum = in.readInt();
        this.childBedMealNum = in.readInt();
        this.childMealOnlyNum = in.readInt();
        this.childBedOnlyNum = in.readInt();
        this.childNoBedMealNum = in.readInt();
        this.childAccompaniedNum = in.readInt();

        // 価格レンジ
        this.minPrice = in.readInt();
        this.maxPrice = in.readInt();

        // 選択済みの運賃・宿・プラン
        this.flightFareCode = in.readString();
        this.flightFarePrice = in.readInt();
        this.hotelCode = in.readString();
        this.planCode = in.readString();
    }

    @Override
    public int describeContents() {
        // 特殊なオブジェクトを含むんでなければ0
        return 0;
    }

    @Override
    public DpSearchCondition clone() {
        // Starts from a no-argument instance and then copies every field, so no value is left at a
        // constructor default. String references are shared, and because fields are reassigned
        // rather than mutated, later edits to one copy never show in the other.
        final DpSearchCondition copy = new DpSearchCondition();
        // 行き
        copy.outwardBoardYear = this.outwardBoardYear;
        copy.outwardBoardMonth = this.outwardBoardMonth;
        copy.outwardBoardDay = this.outwardBoardDay;
        copy.outwardDepAptCd = this.outwardDepAptCd;
        copy.outwardDepDistrictCd = this.outwardDepDistrictCd;
        copy.outwardArrAptCd = this.outwardArrAptCd;
        copy.outwardArrDistrictCd = this.outwardArrDistrictCd;
        copy.selectedOutwardFlightKey = this.selectedOutwardFlightKey;

        // 帰り
        copy.homewardBoardYear = this.homewardBoardYear;
        copy.homewardBoardMonth = this.homewardBoardMonth;
        copy.homewardBoardDay = this.homewardBoardDay;
        copy.homewardDepAptCd = this.homewardDepAptCd;
        copy.homewardDepDistrictCd = this.homewardDepDistrictCd;
        copy.homewardArrAptCd = this.homewardArrAptCd;
        copy.homewardArrDistrictCd = this.homewardArrDistrictCd;
        copy.selectedHomewardFlightKey = this.selectedHomewardFlightKey;

        // 宿泊期間
        copy.stayYear = this.stayYear;
        copy.stayMonth = this.stayMonth;
        copy.stayDay = this.stayDay;
        copy.stayCount = this.stayCount;

        // 部屋数
        copy.roomCount = this.roomCount;
        // 人数
        copy.adultNum = this.adultNum;

        copy.childSchoolNum = this.childSchoolNum;
        copy.childBedMealNum = this.childBedMealNum;
        copy.childMealOnlyNum = this.childMealOnlyNum;
        copy.childBedOnlyNum = this.childBedOnlyNum;
        copy.childNoBedMealNum = this.childNoBedMealNum;
        copy.childAccompaniedNum = this.childAccompaniedNum;

        // 価格レンジ
        copy.minPrice = this.minPrice;
        copy.maxPrice = this.maxPrice;
        copy.flightFareCode = this.flightFareCode;
        copy.flightFarePrice = this.flightFarePrice;
        copy.hotelCode = this.hotelCode;
        copy.planCode = this.planCode;

        return copy;
    }

    /**
     * 検索条件反映
     *
     * @param cond 検索条件
     */
    public void applySearchCondition(@Nullable SearchCondition cond) {
        // A null condition leaves this object unchanged.
        if (cond == null) {
            return;
        }

        if (cond.stayDate != null) {
            // The stay date is formatted as yyyyMMdd in the default locale and then split by
            // setStayDate into the three stay fields.
            setStayDate((new SimpleDateFormat("yyyyMMdd", Locale.getDefault())).format(cond.stayDate));
        }

        // 宿泊日数
        if (cond.stayCount != 0) {
            // Here zero means not set and leaves the field as it was; any non-zero value, negative
            // included, is copied. mergeFrom differs: it requires a positive value.
            this.stayCount = cond.stayCount;
        }

        // 部屋数
        if (cond.roomCount != 0) {
            this.roomCount = cond.roomCount;
        }

        // 人数
        if (cond.adultCount != 0) {
            this.adultNum = cond.adultCount;
        }

        if (cond.elementarySchoolCount != 0) {
            this.childSchoolNum = cond.elementarySchoolCount;
        }
        if (cond.infantMealAndBedCount != 0) {
            this.childBedMealNum = cond.infantMealAndBedCount;
        }
        if (cond.infantMealOnlyCount != 0) {
            this.childMealOnlyNum = cond.infantMealOnlyCount;
        }
        if (cond.infantBedOnlyCount != 0) {
            this.childBedOnlyNum = cond.infantBedOnlyCount;
        }
        if (cond.infantNoOptionsCount != 0) {
            this.childNoBedMealNum = cond.infantNoOptionsCount;
        }

        // 価格レンジ
        if (cond.minRate != 0) {
            this.minPrice = cond.minRate;
        }
        if (cond.maxRate != 0) {
            this.maxPrice = cond.maxRate;
        }
    }

    /**
     * 部屋数・人数の概要文字列を作成して返す
     *
     * @param res Resources
     * @return 文字列
     */
    @NonNull
    public String getGuestSummary(@NonNull Resources res) {
        // Passes room count, adult count and the sum of all six child counts to the resource
        // format. Example: child counts 1, 0, 2, 0, 0 and 1 give a child total of 4.
        return String.format(
                res.getString(R.string.ose01z_ds_toast_summary_descprition_format),
                roomCount,
                adultNum,
                childSchoolNum + childBedMealNum + childMealOnlyNum + childBedOnlyNum + childNoBedMealNum + childAccompaniedNum);
    }

    /**
     * 価格レンジをテキストにした結果を返す
     *
     * @param res リソース
     * @return 文字列
     */
    public String getPriceRangeText(Resources res) {
        // Uses this object's own bounds, so zero or negative bounds show the min or max title
        // text.
        return formatPriceRange(res, minPrice, maxPrice);
    }

    /**
     * 宿泊日数を返す。未設定なら往路・復路の搭乗日から計算する(最大13)
     *
     * @return 日数
     */
    public int getStayDays() {
        // A positive stayCount takes precedence even if the board dates span a different number of
        // days.
        if (stayCount > 0) {
            return stayCount;
        }

        // Missing or unparsable parts make parseBoardDate return null, and the result is then 0.
        Date from = parseBoardDate(outwardBoardYear, outwardBoardMonth, outwardBoardDay);
        Date to = parseBoardDate(homewardBoardYear, homewardBoardMonth, homewardBoardDay);
        if (from == null || to == null) {
            return 0;
        }

        long term = to.getTime() - from.getTime();
        // Whole days by rounded division of milliseconds: 259,200,000 ms gives 3, and a 23-hour
        // gap across a daylight-saving change gives 1.
        long days = Math.round(term / 86400000.0);
        // The result is clamped to 0 through 13. A 20-day gap returns 13, and a homeward date on
        // or before the outward date returns 0.
        if (13 < days) {
            return 13;
        } else if (0 < days) {
            return (int) days;
        } else {
            return 0;
        }
    }

    @Nullable
    public String getStayDateKey() {
        // All three stay parts must be non-empty to be used, and failing that all three outward
        // parts. The two sources are never mixed, unlike getStayYear, getStayMonth and getStayDay,
        // which fall back one part at a time.
        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(stayYear) && !TextUtils.isEmpty(stayMonth) && !TextUtils.isEmpty(stayDay)) {
            // 宿泊日が設定されていればそれを使う
            builder.append(stayYear).append(stayMonth).append(stayDay);
            return builder.toString();
        } else if (!TextUtils.isEmpty(outwardBoardYear) && !TextUtils.isEmpty(outwardBoardMonth) && !TextUtils.isEmpty(outwardBoardDay)) {
            // 往路の搭乗日を使う
            builder.append(outwardBoardYear).append(outwardBoardMonth).append(outwardBoardDay);
            return builder.toString();
        } else {
            return null;
        }
    }

    /**
     * 滞在の日
     *
     * @return 宿泊日(未設定なら往路の搭乗日)
     */
    public String getStayDay() {
        // Empty as well as null counts as unset, and the fallback value may itself be null.
        if (!TextUtils.isEmpty(stayDay)) {
            return stayDay;
        } else {
            return outwardBoardDay;
        }
    }

    @Nullable
    public String getStayDescription(@NonNull Resources res) {
        // dstFmt is the display pattern and srcFmt the numeric pattern, both read from string
        // resources. The key from getStayDateKey must fit srcFmt for any text to be produced.
        SimpleDateFormat dstFmt = new SimpleDateFormat(res.getString(R.string.default_date_regex), Locale.getDefault());
        SimpleDateFormat srcFmt = new SimpleDateFormat(res.getString(R.string.default_numeric_date_regex), Locale.getDefault());
        String stayDateKey = getStayDateKey();
        if (stayDateKey == null) {
            return null;
        }
        Date stayDate;
        try {
            // A key that does not fit the numeric pattern throws ParseException, and the method
            // then returns null rather than partial text.
            stayDate = srcFmt.parse(stayDateKey);
        } catch (ParseException e) {
            return null;
        }

        // The night count comes from getStayDays, so it may be derived from the board dates when
        // stayCount is 0.
        String desc = String.format(
                res.getString(R.string.fmt_stay_description),
                dstFmt.format(stayDate),
                getStayDays());

        return desc;
    }

    /**
     * 滞在の月
     *
     * @return 宿泊月(未設定なら往路の搭乗月)
     */
    public String getStayMonth() {
        // Empty as well as null counts as unset, and the outward month returned in that case may
        // be null.
        if (!TextUtils.isEmpty(stayMonth)) {
            return stayMonth;
        } else {
            return outwardBoardMonth;
        }
    }

    /**
     * 滞在の年
     *
     * @return 宿泊年(未設定なら往路の搭乗年)
     */
    public String getStayYear() {
        // Same fallback rule as getStayMonth, applied to the year.
        if (!TextUtils.isEmpty(stayYear)) {
            return stayYear;
        } else {
            return outwardBoardYear;
        }
    }

    // type: 1=行き, 2=帰り
    public boolean differsFrom(int type, DpSearchCondition condition) {
        // Board dates are compared as joined strings. A null part reads as the text null on both
        // sides, so two wholly unset dates count as equal.
        if (!condition.getBoardDate(type).equals(getBoardDate(type))) {
            return true;
        }
        if (type == 1) {
            // The passed condition's airport codes must be non-null, because equals is called on
            // them. A null code on this object simply counts as different.
            if (!condition.outwardDepAptCd.equals(this.outwardDepAptCd) ||
                    !condition.outwardArrAptCd.equals(this.outwardArrAptCd)) {
                return true;
            }
        }
        // Types 1 and 2 each check their own airport pair. Any other type compares only the
        // homeward board date through getBoardDate and then returns false.
        if (type == 2) {
            if (!condition.homewardDepAptCd.equals(this.homewardDepAptCd) ||
                    !condition.homewardArrAptCd.equals(this.homewardArrAptCd)) {
                return true;
            }
        }
        return false;
    }

    public final void applyGuestCounts(@NonNull Map<String, Integer> counts) {
        // All reads happen before any assignment. A non-Integer value throws ClassCastException
        // when stored into its local, and the catch then leaves every field unchanged.
        try {
            Integer adultCount = counts.get("adults");
            Integer symCount = counts.get("elementarySchoolStudents");
            Integer mbCount = counts.get("infantWithMealAndBed");
            Integer moCount = counts.get("infantWithMealOnly");
            Integer boCount = counts.get("infantWithBedOnly");
            Integer noCount = counts.get("infantWithNoOptions");
            Integer accCount = counts.get("accompanyingInfant");

            // adults is copied for any non-null value, zero included, while each child count must
            // be positive. Example: adults 0 with elementarySchoolStudents 0 sets adultNum to 0
            // and leaves childSchoolNum as it was.
            if (adultCount != null) adultNum = adultCount;
            if (symCount != null && symCount > 0) childSchoolNum = symCount;
            if (mbCount != null && mbCount > 0) childBedMealNum = mbCount;
            if (moCount != null && moCount > 0) childMealOnlyNum = moCount;
            if (boCount != null && boCount > 0) childBedOnlyNum = boCount;
            if (noCount != null && noCount > 0) childNoBedMealNum = noCount;
            if (accCount != null && accCount > 0) childAccompaniedNum = accCount;

        } catch (ClassCastException ex) {
            // 値がIntegerでない場合は以降を無視する
        }
    }

    public final void applyStayPeriod(Map<String, Object> period) {
        // A value that is not a String throws ClassCastException to the caller, and the Map
        // constructor catches it there.
        String date = (String) period.get("from");

        if (date != null) {
            // from must have at least eight characters in yyyyMMdd order, or substring throws
            // StringIndexOutOfBoundsException; no digit check is made.
            stayYear = date.substring(0, 4);
            stayMonth = date.substring(4, 6);
            stayDay = date.substring(6, 8);
        }
        // A count of 0 is stored as given, which getStayDays then treats as unset.
        Integer count = (Integer) period.get("count");
        if (count != null) {
            stayCount = count;
        }
    }

    public final Date parseBoardDate(String year, String month, String day) {
        // StringBuilder.append writes a null part as the text null, so the parse fails and the
        // method returns null.
        StringBuilder builder = new StringBuilder();
        builder.append(year);
        builder.append(month);
        builder.append(day);
        // SimpleDateFormat is lenient by default, so a day such as 32 rolls into the next month
        // instead of failing, and parse(String) ignores any text after a successful match.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            return sdf.parse(builder.toString());
        } catch (ParseException e) {
            return null;
        }
    }

    // type: 1=行き, 2=帰り
    public final void setDateFromYyyymmdd(String dateStr, int type) {
        // A type other than 1 or 2, or a null string, returns without changing anything.
        if (type != 2 && type != 1)
            return;
        if (dateStr == null)
            return;

        // Splits by position: characters 0 to 3 are the year, 4 and 5 the month, and 6 and 7 the
        // day. A string shorter than eight characters throws StringIndexOutOfBoundsException, and
        // a longer one is cut.
        String year = dateStr.substring(0, 4);
        String month = dateStr.substring(4, 6);
        String day = dateStr.substring(6, 8);

        // Type 2 fills the homeward fields; type 1, the only other type left after the check
        // above, fills the outward fields.
        if (type == 2) {
            homewardBoardYear = year;
            homewardBoardMonth = month;
            homewardBoardDay = day;
        } else {
            outwardBoardYear = year;
            outwardBoardMonth = month;
            outwardBoardDay = day;
        }
    }

    // type: 1=行き, それ以外=帰り
    @Nullable
    public String getBoardDate(int type) {

        // Concatenation turns null parts into the text null, so the result is always a string; it
        // is eight digits when all three parts are set in two-digit form.
        if (type == 1) {
            return outwardBoardYear + outwardBoardMonth + outwardBoardDay;
        }
        return homewardBoardYear + homewardBoardMonth + homewardBoardDay;
    }
}
