/*
 * Holds one flight option with its vacancy data: Gson fills it by the @SerializedName keys and
 * ORMLite stores it in dp_vacant_seat, with every column except cabin_class declared non-null.
 * isSfjExistBetweenHndAndKkj treats departureAirports, arrivalAirports and carrierCode as
 * comma-separated lists in the same segment order, so equal positions must describe the same
 * flight segment. boardDate, outInFlg, carrierId and version have no JSON key override, so Gson
 * matches them only by their Java names.
 */
package net.brisavik.android.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentUri;

import java.io.Serializable;

/**
 * 空席情報
 *
 */
@DatabaseTable(tableName = "dp_vacant_seat")
@DefaultContentUri(authority = "net.brisavik.android.dp", path = "DpVacantSeat")
public class DpVacantSeat implements Serializable {

    /**
     * 非定型データ区切り文字
     */
    private static final String MESSAGE_DELIMITER = ",";

    /**
     * 最小データサイズ
     */
    private static final int MIN_CONTENTS_SIZE = 1;

	/* id(自動採番) */
    @DatabaseField(columnName = "_id", generatedId = true)
    public Integer _id;
	/* versionNo */
    @DatabaseField(columnName = "_version", canBeNull = false)
    public String version;
    /* 到着空港 */
    @SerializedName("arrApos")
    @DatabaseField(columnName = "arr_airports", canBeNull = false)
    public String arrivalAirports;
    /* キャリアID */
    @DatabaseField(columnName = "carrier_id", canBeNull = false)
    public Integer carrierId;
    /* 到着空港名称 */
    @SerializedName("arrAptNames")
    @DatabaseField(columnName = "arr_airport_names", canBeNull = false)
    public String arrivalAirportNames;
    /* 到着時間 */
    @SerializedName("arrTimes")
    @DatabaseField(columnName = "arr_times", canBeNull = false)
    public String arrivalTimes;
    /* 乗継フラグ */
    @SerializedName("airTransitFlg")
    @DatabaseField(columnName = "air_transit_flg", canBeNull = false)
    public String airTransitFlag;
    /* 予約クラス */
    @SerializedName("bookingClass")
    @DatabaseField(columnName = "booking_class", canBeNull = false)
    public String bookingClass;
    /* 搭乗日 */
    @DatabaseField(columnName = "board_ymd", canBeNull = false)
    public String boardDate;
    /* キャリアコード */
    @SerializedName("carrierCd")
    @DatabaseField(columnName = "carrier_code", canBeNull = false)
    public String carrierCode;
    /* 出発空港 */
    @SerializedName("depApos")
    @DatabaseField(columnName = "dep_airports", canBeNull = false)
    public String departureAirports;
    /* 出発空港名称 */
    @SerializedName("depAptNames")
    @DatabaseField(columnName = "dep_airport_names", canBeNull = false)
    public String departureAirportNames;
    /* 出発時間 */
    @SerializedName("depTimes")
    @DatabaseField(columnName = "dep_times", canBeNull = false)
    public String departureTimes;
    /* 便キー */
    @SerializedName("flightKey")
    @DatabaseField(columnName = "flight_key", canBeNull = false)
    public String flightKeys;
    /* 便名 */
    @SerializedName("flightNos")
    @DatabaseField(columnName = "flight_nos", canBeNull = false)
    public String flightNumbers;
    /* 出発時間ラベル */
    @SerializedName("depTimeLabel")
    @DatabaseField(columnName = "dep_time_label", canBeNull = false)
    public String departureTimeLabel;
    /* 到着時間ラベル */
    @SerializedName("arrTimeLabel")
    @DatabaseField(columnName = "arr_time_label", canBeNull = false)
    public String arrivalTimeLabel;
    /* 空席数ラベル */
    @SerializedName("vacantSeatNumLabel")
    @DatabaseField(columnName = "vacant_seat_num_label", canBeNull = false)
    public String vacantSeatNumLabel;
    /* 往路復路フラグ */
    @DatabaseField(columnName = "out_in_flg", canBeNull = false)
    public Integer outInFlg;
    /* 空席数 */
    @SerializedName("vacantSeatNum")
    @DatabaseField(columnName = "vacant_seat_num", canBeNull = false)
    public Integer vacantSeatNum;
    /* 大人料金ラベル */
    @SerializedName("selectedBalanceAdultLabel")
    @DatabaseField(columnName = "selected_balance_adult_label", canBeNull = false)
    public String selectedBalanceAdultLabel;
    /** キャビンクラス */
    @SerializedName("cabinClass")
    @DatabaseField(columnName = "cabin_class")
    public String cabinClass;
    /** 便名 */
    @SerializedName("flightNo")
    @DatabaseField(columnName = "flight_no", canBeNull = false)
    public String flightNumber;
    /** コードシェア便情報 */
    @SerializedName("isCodeSharings")
    @DatabaseField(columnName = "code_sharing", canBeNull = false)
    public String codeShareValue;
    /** 選択状態 */
    @SerializedName("selected")
    @DatabaseField(columnName = "selected", canBeNull = false)
    public String selectedSeat;
    /**
     * 内容:カンパニーロゴ設置画像URL
     */
    @SerializedName("logoImageUrl")
    @DatabaseField(columnName = "logo_image_url", canBeNull = false)
    public String logoImageUrls;

    /**
     * 羽田⇔北九州間にSFJまたはAMN運航の区間が含まれるか
     *
     * @return isSfjExistBetweenHndAndKkj
     */
    public boolean isSfjExistBetweenHndAndKkj() {
        // Starts false and is set true only inside the loop, so unequal list lengths, or no
        // matching segment, yield false. All three split fields must be non-null here, since split
        // is called on each of them without a check.
        boolean isSfjBetweenHndAndKkj = false;
        // 出発空港
        String tempArrayDepApo[] = departureAirports.split(MESSAGE_DELIMITER);
        // 到着空港
        String tempArrayArrApo[] = arrivalAirports.split(MESSAGE_DELIMITER);
        // キャリア
        String tempArrayCaCd[] = carrierCode.split(MESSAGE_DELIMITER);
        // 非定型データサイズチェック
        if (tempArrayDepApo.length >= MIN_CONTENTS_SIZE
                && tempArrayArrApo.length >= MIN_CONTENTS_SIZE
                && tempArrayCaCd.length >= MIN_CONTENTS_SIZE
                && tempArrayDepApo.length == tempArrayArrApo.length
                && tempArrayDepApo.length == tempArrayCaCd.length
                && tempArrayArrApo.length == tempArrayCaCd.length) {
            // Index i picks the same segment from all three arrays, which the length checks above
            // make possible. Example: departures "HND,KKJ", arrivals "KKJ,HND", carriers
            // "XXX,SFJ": at i = 0 the route HND to KKJ matches but XXX fails the carrier test, at
            // i = 1 KKJ to HND with SFJ passes, so the result is true. Both directions count, and
            // every comparison ignores case.
            for (int i = 0; i < tempArrayDepApo.length; i++) {
                // 羽田⇔北九州 SFJ or AMN
                if (("HND".equalsIgnoreCase(tempArrayDepApo[i]) && "KKJ".equalsIgnoreCase(tempArrayArrApo[i]))
                        || ("KKJ".equalsIgnoreCase(tempArrayDepApo[i]) && "HND".equalsIgnoreCase(tempArrayArrApo[i]))) {
                    // The route has matched; the segment counts only if its own carrier code is
                    // SFJ or AMN, so a matching route flown by any other carrier lets the loop go
                    // on to later segments.
                    if ("SFJ".equalsIgnoreCase(tempArrayCaCd[i])
                            || "AMN".equalsIgnoreCase(tempArrayCaCd[i])) {
                        isSfjBetweenHndAndKkj = true;
                        // One qualifying segment settles the answer, so the remaining segments are
                        // skipped.
                        break;
                    }
                }
            }
        }
        // Data that fails the size checks returns false rather than throwing, so malformed lists
        // read as having no such segment.
        return isSfjBetweenHndAndKkj;
    }
}
