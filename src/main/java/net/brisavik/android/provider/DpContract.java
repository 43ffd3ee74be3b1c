/*
 * Defines twenty tables reached through one content authority: for each, the column names, table
 * name, URI path, URI match codes and content URI, plus converters between table rows and model
 * objects. Each nested table class pairs an ALL_COLUMNS projection with a ColumnIndices class
 * whose constants are positions in that projection, so a row read with that projection is decoded
 * by index rather than by name lookup. Writes go model, then createContentValues, then
 * ContentValues keyed by column name. Reads go query with ALL_COLUMNS, then move the cursor onto a
 * row, then loadFromCursor builds a fresh model. The classes hold only static final fields and
 * static methods and are never instantiated.
 */
package net.brisavik.android.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * All tables share AUTHORITY "net.brisavik.android.dp" and are told apart only by path and URI
 * pattern code. The MANY/ONE code pairs used in this file are 1/2, 3/4 and so on up to 39/40, each
 * once. A new table must take an unused pair, which is 41/42 or higher. Reusing a code would make
 * two paths map to the same match result wherever these constants are registered together.
 */
public final class DpContract {

    /**
     * Private so that DpContract stays a holder for its nested table classes and no instance of it
     * is ever created.
     */
    private DpContract() {
    }

    /**
     * Contract for the dp_keyword_hotel table, which has 24 columns: _id from BaseColumns, then
     * _version, then 22 table-specific columns. It uses match codes 1 and 2. loadFromCursor reads
     * only _id as an int and reads the other 23 with getString, including every column whose name
     * ends in _flg or _cd. The matching model fields are therefore filled as strings, even where a
     * column name suggests a flag or a code.
     */
    public static final class DpKeywordHotel implements BaseColumns {
        /**
         * database version
         */
        public static final String _VERSION = "_version";
        /**
         * ken_name
         */
        public static final String KEN_NAME = "ken_name";
        /**
         * huge_area_name
         */
        public static final String HUGE_AREA_NAME = "huge_area_name";
        /**
         * yad_image_url
         */
        public static final String YAD_IMAGE_URL = "yad_image_url";
        /**
         * dp_banner_image_url
         */
        public static final String DP_BANNER_IMAGE_URL = "dp_banner_image_url";
        /**
         * yado_name
         */
        public static final String YADO_NAME = "yado_name";
        /**
         * yado_type_name
         */
        public static final String YADO_TYPE_NAME = "yado_type_name";
        /**
         * yad_copy
         */
        public static final String YAD_COPY = "yad_copy";
        /**
         * yad_adrs
         */
        public static final String YAD_ADRS = "yad_adrs";
        /**
         * yad_cat
         */
        public static final String YAD_CAT = "yad_cat";
        /**
         * acs_summary
         */
        public static final String ACS_SUMMARY = "acs_summary";
        /**
         * yad_no
         */
        public static final String YAD_NO = "yad_no";
        /**
         * ken_cd
         */
        public static final String KEN_CD = "ken_cd";
        /**
         * lrg_cd
         */
        public static final String LRG_CD = "lrg_cd";
        /**
         * new_blog_flg
         */
        public static final String NEW_BLOG_FLG = "new_blog_flg";
        /**
         * photo_gallery_flg
         */
        public static final String PHOTO_GALLERY_FLG = "photo_gallery_flg";
        /**
         * high_class_flg
         */
        public static final String HIGH_CLASS_FLG = "high_class_flg";
        /**
         * nta_ref_flg
         */
        public static final String NTA_REF_FLG = "nta_ref_flg";
        /**
         * jal_ref_flg
         */
        public static final String JAL_REF_FLG = "jal_ref_flg";
        /**
         * ana_ref_flg
         */
        public static final String ANA_REF_FLG = "ana_ref_flg";
        /**
         * nta_logo_url
         */
        public static final String NTA_LOGO_URL = "nta_logo_url";
        /**
         * jal_logo_url
         */
        public static final String JAL_LOGO_URL = "jal_logo_url";
        /**
         * ana_logo_url
         */
        public static final String ANA_LOGO_URL = "ana_logo_url";

        /**
         * MIME_TYPE type name
         */
        public static final String MIMETYPE_NAME = "net.brisavik.android.provider.provider";
        /**
         * MIME_TYPE type
         */
        public static final String MIMETYPE_TYPE = "dp_keyword_hotel";

        /**
         * table name
         */
        public static final String TABLE_NAME = "dp_keyword_hotel";
        /**
         * authority
         */
        public static final String AUTHORITY = "net.brisavik.android.dp";
        /**
         * path
         */
        public static final String CONTENT_URI_PATH = "DpKeywordHotel";
        /**
         * URI pattern 1(getAll)
         */
        public static final int CONTENT_URI_PATTERN_MANY = 1;
        /**
         * URI pattern 2(getById)
         */
        public static final int CONTENT_URI_PATTERN_ONE = 2;
        /**
         * URI
         */
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(
                AUTHORITY).appendPath(CONTENT_URI_PATH).build();
        /**
         * All Columns
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID, DpKeywordHotel._VERSION, KEN_NAME, HUGE_AREA_NAME, YAD_IMAGE_URL,
                DP_BANNER_IMAGE_URL, YADO_NAME, YADO_TYPE_NAME, YAD_COPY, YAD_ADRS, YAD_CAT,
                ACS_SUMMARY, YAD_NO, KEN_CD, LRG_CD, NEW_BLOG_FLG, PHOTO_GALLERY_FLG,
                HIGH_CLASS_FLG, NTA_REF_FLG, JAL_REF_FLG, ANA_REF_FLG, NTA_LOGO_URL, JAL_LOGO_URL,
                ANA_LOGO_URL
        };

        /**
         * Private; the class only groups constants and the two static converters, so nothing
         * creates it.
         */
        private DpKeywordHotel() {
        }

        /**
         * Positions of the 24 columns in ALL_COLUMNS, numbered 0 to 23 in exactly that array's
         * order, and loadFromCursor reads by these numbers only. If a name is inserted into
         * ALL_COLUMNS without renumbering here, every later read shifts. For example, a new column
         * after KEN_NAME would make position 3 return that column instead of huge_area_name, and
         * each field after it would be off by one.
         */
        public static final class ColumnIndices {
            /**
             * id index
             */
            public static final int _ID = 0;
            /**
             * _version index
             */
            public static final int _VERSION = 1;
            /**
             * ken_name index
             */
            public static final int KEN_NAME = 2;
            /**
             * huge_area_name index
             */
            public static final int HUGE_AREA_NAME = 3;
            /**
             * yad_image_url index
             */
            public static final int YAD_IMAGE_URL = 4;
            /**
             * dp_banner_image_url index
             */
            public static final int DP_BANNER_IMAGE_URL = 5;
            /**
             * yado_name index
             */
            public static final int YADO_NAME = 6;
            /**
             * yado_type_name index
             */
            public static final int YADO_TYPE_NAME = 7;
            /**
             * yad_copy index
             */
            public static final int YAD_COPY = 8;
            /**
             * yad_adrs index
             */
            public static final int YAD_ADRS = 9;
            /**
             * yad_cat index
             */
            public static final int YAD_CAT = 10;
            /**
             * acs_summary index
             */
            public static final int ACS_SUMMARY = 11;
            /**
             * yad_no index
             */
            public static final int YAD_NO = 12;
            /**
             * ken_cd index
             */
            public static final int KEN_CD = 13;
            /**
             * lrg_cd index
             */
            public static final int LRG_CD = 14;
            /**
             * new_blog_flg index
             */
            public static final int NEW_BLOG_FLG = 15;
            /**
             * photo_gallery_flg index
             */
            public static final int PHOTO_GALLERY_FLG = 16;
            /**
             * high_class_flg index
             */
            public static final int HIGH_CLASS_FLG = 17;
            /**
             * nta_ref_flg index
             */
            public static final int NTA_REF_FLG = 18;
            /**
             * jal_ref_flg index
             */
            public static final int JAL_REF_FLG = 19;
            /**
             * ana_ref_flg index
             */
            public static final int ANA_REF_FLG = 20;
            /**
             * nta_logo_url index
             */
            public static final int NTA_LOGO_URL = 21;
            /**
             * jal_logo_url index
             */
            public static final int JAL_LOGO_URL = 22;
            /**
             * ana_logo_url index
             */
            public static final int ANA_LOGO_URL = 23;

            /**
             * Private for the same reason as the outer class: ColumnIndices is a set of int
             * constants and is never instantiated.
             */
            private ColumnIndices() {
            }
        }

        /**
         * create ContentValue
         * 
         * @param model model
         * @return ContentValue
         */
        public static ContentValues createContentValues(net.brisavik.android.model.DpKeywordHotel model) {
            // Builds the write-side values for one dp_keyword_hotel row, putting 24 entries, one
            // per name in ALL_COLUMNS. Entries are keyed by column name, so the order of the put
            // calls has no effect; only the reading side depends on order. Passing a null model
            // fails with a NullPointerException at the first field access. A null String field is
            // put as a null value, so the column is passed on as null rather than being left out.
            ContentValues values = new ContentValues();
            // _id is put like any other column, so these values carry the model's own id and an
            // insert or update receives exactly that id rather than omitting the column.
            values.put(_ID, model._id);
            // The model's version string goes into _version; loadFromCursor reads it back with
            // getString, so it round-trips as text.
            values.put(_VERSION, model.version);
            values.put(KEN_NAME, model.kenName);
            values.put(HUGE_AREA_NAME, model.hugeAreaName);
            // The image and banner URL columns are copied as plain strings; nothing here checks or
            // rewrites them.
            values.put(YAD_IMAGE_URL, model.yadImageUrl);
            values.put(DP_BANNER_IMAGE_URL, model.dpBannerImageUrl);
            values.put(YADO_NAME, model.yadoName);
            values.put(YADO_TYPE_NAME, model.yadoTypeName);
            values.put(YAD_COPY, model.yadCopy);
            values.put(YAD_ADRS, model.yadAdrs);
            values.put(YAD_CAT, model.yadCat);
            values.put(ACS_SUMMARY, model.acsSummary);
            values.put(YAD_NO, model.yadNo);
            values.put(KEN_CD, model.kenCd);
            values.put(LRG_CD, model.lrgCd);
            // The four _flg columns that start here are written from whatever type the model
            // fields have, but loadFromCursor reads them back with getString. On a SQLite-backed
            // cursor a numeric 1 in one of these columns therefore comes back as the text "1".
            values.put(NEW_BLOG_FLG, model.newBlogFlg);
            values.put(PHOTO_GALLERY_FLG, model.photoGalleryFlg);
            values.put(HIGH_CLASS_FLG, model.highClassFlg);
            values.put(NTA_REF_FLG, model.ntaRefFlg);
            values.put(JAL_REF_FLG, model.jalRefFlg);
            values.put(ANA_REF_FLG, model.anaRefFlg);
            // The three logo URL columns end the list at positions 21 to 23, matching the tail of
            // ALL_COLUMNS.
            values.put(NTA_LOGO_URL, model.ntaLogoUrl);
            values.put(JAL_LOGO_URL, model.jalLogoUrl);
            values.put(ANA_LOGO_URL, model.anaLogoUrl);
            return values;
        }

        /**
         * load from Cursor(all columns)
         * 
         * @param cursor cursor
         * @return model
         */
        public static net.brisavik.android.model.DpKeywordHotel loadFromCursor(Cursor cursor) {
            // Creates a new model from the row the cursor currently points at, reading each column
            // by its ColumnIndices position. It neither moves nor closes the cursor, so the caller
            // must put the cursor on a row first (for example when moveToNext returns true) and
            // close it afterwards. The cursor's projection must be ALL_COLUMNS, or the same 24
            // names in the same order. Any other order silently puts column values into the wrong
            // fields.
            net.brisavik.android.model.DpKeywordHotel model = new net.brisavik.android.model.DpKeywordHotel();
            // getInt gives a 32-bit value, so this read only carries ids up to 2147483647.
            model._id = cursor.getInt(ColumnIndices._ID);
            // _version is read as text, the same form createContentValues wrote it in.
            model.version = cursor.getString(ColumnIndices._VERSION);
            model.kenName = cursor.getString(ColumnIndices.KEN_NAME);
            model.hugeAreaName = cursor.getString(ColumnIndices.HUGE_AREA_NAME);
            model.yadImageUrl = cursor.getString(ColumnIndices.YAD_IMAGE_URL);
            model.dpBannerImageUrl = cursor.getString(ColumnIndices.DP_BANNER_IMAGE_URL);
            model.yadoName = cursor.getString(ColumnIndices.YADO_NAME);
            model.yadoTypeName = cursor.getString(ColumnIndices.YADO_TYPE_NAME);
            model.yadCopy = cursor.getString(ColumnIndices.YAD_COPY);
            model.yadAdrs = cursor.getString(ColumnIndices.YAD_ADRS);
            model.yadCat = cursor.getString(ColumnIndices.YAD_CAT);
            model.acsSummary = cursor.getString(ColumnIndices.ACS_SUMMARY);
            // yad_no, ken_cd and lrg_cd are read as strings, so any leading zeros stored in a text
            // column come back intact; nothing here converts them to numbers.
            model.yadNo = cursor.getString(ColumnIndices.YAD_NO);
            model.kenCd = cursor.getString(ColumnIndices.KEN_CD);
            model.lrgCd = cursor.getString(ColumnIndices.LRG_CD);
            // The _flg columns from position 15 to 20 are all read with getString, so callers
            // comparing them must compare strings, not ints.
            model.newBlogFlg = cursor.getString(ColumnIndices.NEW_BLOG_FLG);
            model.photoGalleryFlg = cursor.getString(ColumnIndices.PHOTO_GALLERY_FLG);
            model.highClassFlg = cursor.getString(ColumnIndices.HIGH_CLASS_FLG);
            model.ntaRefFlg = cursor.getString(ColumnIndices.NTA_REF_FLG);
            model.jalRefFlg = cursor.getString(ColumnIndices.JAL_REF_FLG);
            model.anaRefFlg = cursor.getString(ColumnIndices.ANA_REF_FLG);
            // The last three reads take positions 21, 22 and 23. Position 23 is the final one,
            // which is why ALL_COLUMNS must hold 24 names for this method to work.
            model.ntaLogoUrl = cursor.getString(ColumnIndices.NTA_LOGO_URL);
            model.jalLogoUrl = cursor.getString(ColumnIndices.JAL_LOGO_URL);
            model.anaLogoUrl = cursor.getString(ColumnIndices.ANA_LOGO_URL);
            return model;
        }
    }

    /**
     * Contract for the dp_hotel table, which has 12 columns under match codes 15 and 16. Apart
     * from _id, loadFromCursor reads only carrier_id and room_plan_count as ints. The last three
     * column names are camelCase strings (ratePolicyYadFlg, ratePolicyRate,
     * getUsableDiscountCouponFlg), unlike the snake_case names elsewhere in this class. Using the
     * constants keeps every query on exactly the spelling the converters use.
     */
    public static final class DpHotel implements BaseColumns {
        /**
         * database version
         */
        public static final String _VERSION = "_version";
        /**
         * carrier_id
         */
        public static final String CARRIER_ID = "carrier_id";
        /**
         * hotel_code
         */
        public static final String HOTEL_CODE = "hotel_code";
        /**
         * hotel_name
         */
        public static final String HOTEL_NAME = "hotel_name";
        /**
         * hotel_catch
         */
        public static final String HOTEL_CATCH = "hotel_catch";
        /**
         * access_summary
         */
        public static final String ACCESS_SUMMARY = "access_summary";
        /**
         * room_plan_count
         */
        public static final String ROOM_PLAN_COUNT = "room_plan_count";
        /**
         * picture_url
         */
        public static final String PICTURE_URL = "picture_url";
        /**
         * ratePolicyYadFlg
         */
        public static final String RATEPOLICYYADFLG = "ratePolicyYadFlg";
        /**
         * ratePolicyRate
         */
        public static final String RATEPOLICYRATE = "ratePolicyRate";
        /**
         * getUsableDiscountCouponFlg
         */
        public static final String GETUSABLEDISCOUNTCOUPONFLG = "getUsableDiscountCouponFlg";

        /**
         * MIME_TYPE type name
         */
        public static final String MIMETYPE_NAME = "net.brisavik.android.provider.provider";
        /**
         * MIME_TYPE type
         */
        public static final String MIMETYPE_TYPE = "dp_hotel";

        /**
         * table name
         */
        public static final String TABLE_NAME = "dp_hotel";
        /**
         * authority
         */
        public static final String AUTHORITY = "net.brisavik.android.dp";
        /**
         * path
         */
        public static final String CONTENT_URI_PATH = "DpHotel";
        /**
         * URI pattern 1(getAll)
         */
        public static final int CONTENT_URI_PATTERN_MANY = 15;
        /**
         * URI pattern 2(getById)
         */
        public static final int CONTENT_URI_PATTERN_ONE = 16;
        /**
         * URI
         */
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(
                AUTHORITY).appendPath(CONTENT_URI_PATH).build();
        /**
         * All Columns
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID, DpHotel._VERSION, CARRIER_ID, HOTEL_CODE, HOTEL_NAME, HOTEL_CATCH,
                ACCESS_SUMMARY, ROOM_PLAN_COUNT, PICTURE_URL, RATEPOLICYYADFLG, RATEPOLICYRATE,
                GETUSABLEDISCOUNTCOUPONFLG
        };

        /**
         * Private; only the constants and static converters are meant to be used.
         */
        private DpHotel() {
        }

        /**
         * Positions 0 to 11 in ALL_COLUMNS order. For example, PICTURE_URL is 8 because
         * picture_url is the ninth name in that array, after _id, _version and six hotel columns.
         * Changing ALL_COLUMNS without renumbering these makes loadFromCursor read the wrong
         * columns.
         */
        public static final class ColumnIndices {
            /**
             * id index
             */
            public static final int _ID = 0;
            /**
             * _version index
             */
            public static final int _VERSION = 1;

            /**
             * carrier_id index
             */
            public static final int CARRIER_ID = 2;
            /**
             * hotel_code index
             */
            public static final int HOTEL_CODE = 3;
            /**
             * hotel_name index
             */
            public static final int HOTEL_NAME = 4;
            /**
             * hotel_catch index
             */
            public static final int HOTEL_CATCH = 5;
            /**
             * access_summary index
             */
            public static final int ACCESS_SUMMARY = 6;
            /**
             * room_plan_count index
             */
            public static final int ROOM_PLAN_COUNT = 7;
            /**
             * picture_url index
             */
            public static final int PICTURE_URL = 8;
            /**
             * ratePolicyYadFlg index
             */
            public static final int RATEPOLICYYADFLG = 9;
            /**
             * ratePolicyRate index
             */
            public static final int RATEPOLICYRATE = 10;
            /**
             * getUsableDiscountCouponFlg index
             */
            public static final int GETUSABLEDISCOUNTCOUPONFLG = 11;

            private ColumnIndices() {
            }
        }

        /**
         * create ContentValue
         * 
         * @param model model
         * @return ContentValue
         */
        public static ContentValues createContentValues(net.brisavik.android.model.DpHotel model) {
            // Builds the 12 write-side entries for a dp_hotel row, keyed by column name so the put
            // order is irrelevant. A null model throws a NullPointerException at the first field
            // access. Null String fields are put as null values.
            ContentValues values = new ContentValues();
            // As in every table here, the model's _id is written explicitly, so stored rows keep
            // the ids the models carry.
            values.put(_ID, model._id);
            values.put(_VERSION, model.version);
            // carrier_id is one of the two non-id columns that loadFromCursor reads back with
            // getInt; room_plan_count is the other.
            values.put(CARRIER_ID, model.carrierId);
            values.put(HOTEL_CODE, model.hotelCode);
            values.put(HOTEL_NAME, model.hotelName);
            values.put(HOTEL_CATCH, model.hotelCatch);
            values.put(ACCESS_SUMMARY, model.accessSummary);
            values.put(ROOM_PLAN_COUNT, model.roomPlanCount);
            values.put(PICTURE_URL, model.pictureUrl);
            // The three camelCase-named columns take model fields of the same name. Their keys
            // must match those exact strings for the values to land in the intended columns.
            values.put(RATEPOLICYYADFLG, model.ratePolicyYadFlg);
            values.put(RATEPOLICYRATE, model.ratePolicyRate);
            values.put(GETUSABLEDISCOUNTCOUPONFLG, model.getUsableDiscountCouponFlg);
            return values;
        }

        /**
         * load from Cursor(all columns)
         * 
         * @param cursor cursor
         * @return model
         */
        public static net.brisavik.android.model.DpHotel loadFromCursor(Cursor cursor) {
            // Builds a DpHotel model from the cursor's current row by position. The cursor must
            // already be on a row, and its projection must list the 12 names of ALL_COLUMNS in
            // order. The cursor is not moved or closed here.
            net.brisavik.android.model.DpHotel model = new net.brisavik.android.model.DpHotel();
            model._id = cursor.getInt(ColumnIndices._ID);
            model.version = cursor.getString(ColumnIndices._VERSION);
            // carrier_id is read with getInt. On a SQLite-backed cursor a NULL here reads as 0, so
            // a missing carrier looks the same as carrier 0 to the model.
            model.carrierId = cursor.getInt(ColumnIndices.CARRIER_ID);
            model.hotelCode = cursor.getString(ColumnIndices.HOTEL_CODE);
            model.hotelName = cursor.getString(ColumnIndices.HOTEL_NAME);
            model.hotelCatch = cursor.getString(ColumnIndices.HOTEL_CATCH);
            model.accessSummary = cursor.getString(ColumnIndices.ACCESS_SUMMARY);
            // room_plan_count is read as an int, so a NULL count also loads as 0 on a
            // SQLite-backed cursor.
            model.roomPlanCount = cursor.getInt(ColumnIndices.ROOM_PLAN_COUNT);
            model.pictureUrl = cursor.getString(ColumnIndices.PICTURE_URL);
            // The rate-policy columns come back as strings; this method does not interpret them.
            model.ratePolicyYadFlg = cursor.getString(ColumnIndices.RATEPOLICYYADFLG);
            model.ratePolicyRate = cursor.getString(ColumnIndices.RATEPOLICYRATE);
            // model.getUsableDiscountCouponFlg is a field assignment that happens to start with
            // "get", not a getter call. Index 11 is the last column of this table.
            model.getUsableDiscountCouponFlg = cursor.getString(
                    ColumnIndices.GETUSABLEDISCOUNTCOUPONFLG);
            return model;
        }
    }

    /**
     * Contract for the dp_hotel_plan table, which has 39 columns under match codes 11 and 12.
     * loadFromCursor reads these as ints: _id, carrier_id, breakfast_flg, dinner_flg,
     * room_plan_price_adult, point, stock_room_count and the fifteen room and amenity *_code
     * columns. Labels, coupon fields, status and encrypted reservation data are read as strings.
     * DpRoomPlan shares many of these column names but reads almost all of them as strings. The
     * two converters are therefore not interchangeable even where names match.
     */
    public static final class DpHotelPlan implements BaseColumns {
        /**
         * database version
         */
        public static final String _VERSION = "_version";
        /**
         * carrier_id
         */
        public static final String CARRIER_ID = "carrier_id";
        /**
         * hotel_code
         */
        public static final String HOTEL_CODE = "hotel_code";
        /**
         * plan_code
         */
        public static final String PLAN_CODE = "plan_code";
        /**
         * plan_name
         */
        public static final String PLAN_NAME = "plan_name";
        /**
         * breakfast_flg
         */
        public static final String BREAKFAST_FLG = "breakfast_flg";
        /**
         * dinner_flg
         */
        public static final String DINNER_FLG = "dinner_flg";
        /**
         * room_type_code
         */
        public static final String ROOM_TYPE_CODE = "room_type_code";
        /**
         * room_type_name
         */
        public static final String ROOM_TYPE_NAME = "room_type_name";
        /**
         * room_plan_price_label
         */
        public static final String ROOM_PLAN_PRICE_LABEL = "room_plan_price_label";
        /**
         * room_plan_price_adult_label
         */
        public static final String ROOM_PLAN_PRICE_ADULT_LABEL = "room_plan_price_adult_label";
        /**
         * room_plan_price_adult
         */
        public static final String ROOM_PLAN_PRICE_ADULT = "room_plan_price_adult";
        /**
         * point
         */
        public static final String POINT = "point";
        /**
         * stock_room_count
         */
        public static final String STOCK_ROOM_COUNT = "stock_room_count";
        /**
         * single_code
         */
        public static final String SINGLE_CODE = "single_code";
        /**
         * semi_double_code
         */
        public static final String SEMI_DOUBLE_CODE = "semi_double_code";
        /**
         * twin_code
         */
        public static final String TWIN_CODE = "twin_code";
        /**
         * double_code
         */
        public static final String DOUBLE_CODE = "double_code";
        /**
         * triple_code
         */
        public static final String TRIPLE_CODE = "triple_code";
        /**
         * quad_code
         */
        public static final String QUAD_CODE = "quad_code";
        /**
         * japanese_room_code
         */
        public static final String JAPANESE_ROOM_CODE = "japanese_room_code";
        /**
         * japanese_western_room_code
         */
        public static final String JAPANESE_WESTERN_ROOM_CODE = "japanese_western_room_code";
        /**
         * other_room_code
         */
        public static final String OTHER_ROOM_CODE = "other_room_code";
        /**
         * bath_code
         */
        public static final String BATH_CODE = "bath_code";
        /**
         * toilet_code
         */
        public static final String TOILET_CODE = "toilet_code";
        /**
         * open_air_bath_code
         */
        public static final String OPEN_AIR_BATH_CODE = "open_air_bath_code";
        /**
         * special_room_code
         */
        public static final String SPECIAL_ROOM_CODE = "special_room_code";
        /**
         * internet_code
         */
        public static final String INTERNET_CODE = "internet_code";
        /**
         * non_smoking_code
         */
        public static final String NON_SMOKING_CODE = "non_smoking_code";
        /**
         * discount_coupon_campaign_url
         */
        public static final String DISCOUNT_COUPON_CAMPAIGN_URL = "discount_coupon_campaign_url";
        /**
         * discount_coupon_id
         */
        public static final String DISCOUNT_COUPON_ID = "discount_coupon_id";
        /**
         * discount_price
         */
        public static final String DISCOUNT_PRICE = "discount_price";
        /**
         * get_status
         */
        public static final String GET_STATUS = "get_status";
        /**
         * reservation_data_encrypt
         */
        public static final String RESERVATION_DATA_ENCRYPT = "reservation_data_encrypt";
        /**
         * create_date_label
         */
        public static final String CREATE_DATE_LABEL = "create_date_label";
        /**
         * roomPlanPriceRateDiscountLabel
         */
        public static final String ROOMPLANPRICERATEDISCOUNTLABEL =
                "roomPlanPriceRateDiscountLabel";
        /**
         * discount_coupon_1st
         */
        public static final String DISCOUNT_COUPON_1ST = "discount_coupon_1st";
        /**
         * discount_coupon_2nd
         */
        public static final String DISCOUNT_COUPON_2ND = "discount_coupon_2nd";

        /**
         * MIME_TYPE type name
         */
        public static final String MIMETYPE_NAME = "net.brisavik.android.provider.provider";
        /**
         * MIME_TYPE type
         */
        public static final String MIMETYPE_TYPE = "dp_hotel_plan";

        /**
         * table name
         */
        public static final String TABLE_NAME = "dp_hotel_plan";
        /**
         * authority
         */
        public static final String AUTHORITY = "net.brisavik.android.dp";
        /**
         * path
         */
        public static final String CONTENT_URI_PATH = "DpHotelPlan";
        /**
         * URI pattern 1(getAll)
         */
        public static final int CONTENT_URI_PATTERN_MANY = 11;
        /**
         * URI pattern 2(getById)
         */
        public static final int CONTENT_URI_PATTERN_ONE = 12;
        /**
         * URI
         */
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(
                AUTHORITY).appendPath(CONTENT_URI_PATH).build();
        /**
         * All Columns
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID, DpHotelPlan._VERSION, CARRIER_ID, HOTEL_CODE, PLAN_CODE, PLAN_NAME,
                BREAKFAST_FLG, DINNER_FLG, ROOM_TYPE_CODE, ROOM_TYPE_NAME, ROOM_PLAN_PRICE_LABEL,
                ROOM_PLAN_PRICE_ADULT_LABEL, ROOM_PLAN_PRICE_ADULT, POINT, STOCK_ROOM_COUNT,
                SINGLE_CODE, SEMI_DOUBLE_CODE, TWIN_CODE, DOUBLE_CODE, TRIPLE_CODE, QUAD_CODE,
                JAPANESE_ROOM_CODE, JAPANESE_WESTERN_ROOM_CODE, OTHER_ROOM_CODE, BATH_CODE,
                TOILET_CODE, OPEN_AIR_BATH_CODE, SPECIAL_ROOM_CODE, INTERNET_CODE, NON_SMOKING_CODE,
                DISCOUNT_COUPON_CAMPAIGN_URL, DISCOUNT_COUPON_ID, DISCOUNT_PRICE, GET_STATUS,
                RESERVATION_DATA_ENCRYPT, CREATE_DATE_LABEL, ROOMPLANPRICERATEDISCOUNTLABEL,
                DISCOUNT_COUPON_1ST, DISCOUNT_COUPON_2ND
        };

        /**
         * Private; this class is only a namespace.
         */
        private DpHotelPlan() {
        }

        /**
         * Positions 0 to 38 in ALL_COLUMNS order. For example, GET_STATUS is 33 because get_status
         * is the 34th name in that array. The fifteen *_code columns occupy the consecutive run
         * from 15 (single_code) to 29 (non_smoking_code).
         */
        public static final class ColumnIndices {
            /**
             * id index
             */
            public static final int _ID = 0;
            /**
             * _version index
             */
            public static final int _VERSION = 1;

            /**
             * carrier_id index
             */
            public static final int CARRIER_ID = 2;
            /**
             * hotel_code index
             */
            public static final int HOTEL_CODE = 3;
            /**
             * plan_code index
             */
            public static final int PLAN_CODE = 4;
            /**
             * plan_name index
             */
            public static final int PLAN_NAME = 5;
            /**
             * breakfast_flg index
             */
            public static final int BREAKFAST_FLG = 6;
            /**
             * dinner_flg index
             */
            public static final int DINNER_FLG = 7;
            /**
             * room_type_code index
             */
            public static final int ROOM_TYPE_CODE = 8;
            /**
             * room_type_name index
             */
            public static final int ROOM_TYPE_NAME = 9;
            /**
             * room_plan_price_label index
             */
            public static final int ROOM_PLAN_PRICE_LABEL = 10;
            /**
             * room_plan_price_adult_label index
             */
            public static final int ROOM_PLAN_PRICE_ADULT_LABEL = 11;
            /**
             * room_plan_price_adult index
             */
            public static final int ROOM_PLAN_PRICE_ADULT = 12;
            /**
             * point index
             */
            public static final int POINT = 13;
            /**
             * stock_room_count index
             */
            public static final int STOCK_ROOM_COUNT = 14;
            /**
             * single_code index
             */
            public static final int SINGLE_CODE = 15;
            /**
             * semi_double_code index
             */
            public static final int SEMI_DOUBLE_CODE = 16;
            /**
             * twin_code index
             */
            public static final int TWIN_CODE = 17;
            /**
             * double_code index
             */
            public static final int DOUBLE_CODE = 18;
            /**
             * triple_code index
             */
            public static final int TRIPLE_CODE = 19;
            /**
             * quad_code index
             */
            public static final int QUAD_CODE = 20;
            /**
             * japanese_room_code index
             */
            public static final int JAPANESE_ROOM_CODE = 21;
            /**
             * japanese_western_room_code index
             */
            public static final int JAPANESE_WESTERN_ROOM_CODE = 22;
            /**
             * other_room_code index
             */
            public static final int OTHER_ROOM_CODE = 23;
            /**
             * bath_code index
             */
            public static final int BATH_CODE = 24;
            /**
             * toilet_code index
             */
            public static final int TOILET_CODE = 25;
            /**
             * open_air_bath_code index
             */
            public static final int OPEN_AIR_BATH_CODE = 26;
            /**
             * special_room_code index
             */
            public static final int SPECIAL_ROOM_CODE = 27;
            /**
             * internet_code index
             */
            public static final int INTERNET_CODE = 28;
            /**
             * non_smoking_code index
             */
            public static final int NON_SMOKING_CODE = 29;
            /**
             * discount_coupon_campaign_url index
             */
            public static final int DISCOUNT_COUPON_CAMPAIGN_URL = 30;
            /**
             * discount_coupon_id index
             */
            public static final int DISCOUNT_COUPON_ID = 31;
            /**
             * discount_price index
             */
            public static final int DISCOUNT_PRICE = 32;
            /**
             * get_status index
             */
            public static final int GET_STATUS = 33;
            /**
             * reservation_data_encrypt index
             */
            public static final int RESERVATION_DATA_ENCRYPT = 34;
            /**
             * create_date_label index
             */
            public static final int CREATE_DATE_LABEL = 35;
            /**
             * roomPlanPriceRateDiscountLabel index
             */
            public static final int ROOMPLANPRICERATEDISCOUNTLABEL = 36;
            /**
             * discount_coupon_1st index
             */
            public static final int DISCOUNT_COUPON_1ST = 37;
            /**
             * discount_coupon_2nd index
             */
            public static final int DISCOUNT_COUPON_2ND = 38;

            /**
             * Private; nothing instantiates the index holder.
             */
            private ColumnIndices() {
            }
        }

        /**
         * create ContentValue
         * 
         * @param model model
         * @return ContentValue
         */
        public static ContentValues createContentValues(net.brisavik.android.model.DpHotelPlan model) {
            // Builds the 39 write-side entries for a dp_hotel_plan row, one put per column, keyed
            // by name. A null model throws a NullPointerException at the first field access; null
            // String fields are put as null values.
            ContentValues values = new ContentValues();
            values.put(_ID, model._id);
            values.put(_VERSION, model.version);
            values.put(CARRIER_ID, model.carrierId);
            values.put(HOTEL_CODE, model.hotelCode);
            values.put(PLAN_CODE, model.planCode);
            values.put(PLAN_NAME, model.planName);
            // breakfastFlag and dinnerFlag fill the two _flg columns; loadFromCursor reads both
            // back with getInt, so they round-trip as numbers in this table.
            values.put(BREAKFAST_FLG, model.breakfastFlag);
            values.put(DINNER_FLG, model.dinnerFlag);
            values.put(ROOM_TYPE_CODE, model.roomTypeCode);
            values.put(ROOM_TYPE_NAME, model.roomTypeName);
            values.put(ROOM_PLAN_PRICE_LABEL, model.roomPlanPriceLabel);
            values.put(ROOM_PLAN_PRICE_ADULT_LABEL, model.roomPlanPriceAdultLabel);
            // room_plan_price_adult is the numeric price; the two price *_LABEL columns before it
            // hold display strings, and both kinds are stored side by side.
            values.put(ROOM_PLAN_PRICE_ADULT, model.roomPlanPriceAdult);
            values.put(POINT, model.point);
            values.put(STOCK_ROOM_COUNT, model.stockRoomCount);
            // The fifteen room and amenity codes from single_code to non_smoking_code are written
            // in the same order they appear in ALL_COLUMNS. That order only matters for reading,
            // but keeping it makes the two methods easy to compare.
            values.put(SINGLE_CODE, model.singleCode);
            values.put(SEMI_DOUBLE_CODE, model.semiDoubleCode);
            values.put(TWIN_CODE, model.twinCode);
            values.put(DOUBLE_CODE, model.doubleCode);
            values.put(TRIPLE_CODE, model.tripleCode);
            values.put(QUAD_CODE, model.quadCode);
            values.put(JAPANESE_ROOM_CODE, model.japaneseRoomCode);
            values.put(JAPANESE_WESTERN_ROOM_CODE, model.japaneseWesternRoomCode);
            values.put(OTHER_ROOM_CODE, model.otherRoomCode);
            values.put(BATH_CODE, model.bathCode);
            values.put(TOILET_CODE, model.toiletCode);
            values.put(OPEN_AIR_BATH_CODE, model.openAirBathCode);
            values.put(SPECIAL_ROOM_CODE, model.specialRoomCode);
            values.put(INTERNET_CODE, model.internetCode);
            values.put(NON_SMOKING_CODE, model.nonSmokingCode);
            values.put(DISCOUNT_COUPON_CAMPAIGN_URL, model.discountCouponCampaignUrl);
            values.put(DISCOUNT_COUPON_ID, model.discountCouponId);
            values.put(DISCOUNT_PRICE, model.discountPrice);
            // The get_status column is filled from model.couponAquisitionStatus. The column and
            // field names differ, so this line is where the two are tied together.
            values.put(GET_STATUS, model.couponAquisitionStatus);
            // reservation_data_encrypt is copied as an opaque string; nothing in this class
            // encodes or decodes it.
            values.put(RESERVATION_DATA_ENCRYPT, model.reservationDataEncrypt);
            values.put(CREATE_DATE_LABEL, model.createDateLabel);
            values.put(ROOMPLANPRICERATEDISCOUNTLABEL, model.roomPlanPriceRateDiscountLabel);
            // discount_coupon_1st and discount_coupon_2nd exist only in this table. They are the
            // final two columns, at positions 37 and 38.
            values.put(DISCOUNT_COUPON_1ST, model.discountCoupon1st);
            values.put(DISCOUNT_COUPON_2ND, model.discountCoupon2nd);
            return values;
        }

        /**
         * load from Cursor(all columns)
         * 
         * @param cursor cursor
         * @return model
         */
        public static net.brisavik.android.model.DpHotelPlan loadFromCursor(Cursor cursor) {
            // Builds a DpHotelPlan model from the cursor's current row, reading all 39 columns by
            // position. The cursor must already be on a row and must have been queried with
            // ALL_COLUMNS or the same names in the same order. It is neither moved nor closed.
            net.brisavik.android.model.DpHotelPlan model = new net.brisavik.android.model.DpHotelPlan();
            model._id = cursor.getInt(ColumnIndices._ID);

            model.version = cursor.getString(ColumnIndices._VERSION);
            // carrier_id is read as an int; on a SQLite-backed cursor a NULL loads as 0.
            model.carrierId = cursor.getInt(ColumnIndices.CARRIER_ID);
            model.hotelCode = cursor.getString(ColumnIndices.HOTEL_CODE);
            model.planCode = cursor.getString(ColumnIndices.PLAN_CODE);
            model.planName = cursor.getString(ColumnIndices.PLAN_NAME);
            // Here breakfast_flg and dinner_flg are read with getInt. DpRoomPlan and
            // DpItineraryHotelInfo read columns of the same names with getString, so the model
            // field types differ across those classes.
            model.breakfastFlag = cursor.getInt(ColumnIndices.BREAKFAST_FLG);
            model.dinnerFlag = cursor.getInt(ColumnIndices.DINNER_FLG);
            model.roomTypeCode = cursor.getString(ColumnIndices.ROOM_TYPE_CODE);
            model.roomTypeName = cursor.getString(ColumnIndices.ROOM_TYPE_NAME);
            model.roomPlanPriceLabel = cursor.getString(ColumnIndices.ROOM_PLAN_PRICE_LABEL);
            model.roomPlanPriceAdultLabel = cursor.getString(
                    ColumnIndices.ROOM_PLAN_PRICE_ADULT_LABEL);
            // The adult price, point and stock count are numeric in this table. With a
            // SQLite-backed cursor, a NULL in any of them loads as 0 and cannot be told apart from
            // a real zero.
            model.roomPlanPriceAdult = cursor.getInt(ColumnIndices.ROOM_PLAN_PRICE_ADULT);
            model.point = cursor.getInt(ColumnIndices.POINT);
            model.stockRoomCount = cursor.getInt(ColumnIndices.STOCK_ROOM_COUNT);
            // Each room and amenity code from position 15 to 29 is read as an int. For example, a
            // twin_code of 1 lands in model.twinCode as the number 1, not the text "1".
            model.singleCode = cursor.getInt(ColumnIndices.SINGLE_CODE);
            model.semiDoubleCode = cursor.getInt(ColumnIndices.SEMI_DOUBLE_CODE);
            model.twinCode = cursor.getInt(ColumnIndices.TWIN_CODE);
            model.doubleCode = cursor.getInt(ColumnIndices.DOUBLE_CODE);
            model.tripleCode = cursor.getInt(ColumnIndices.TRIPLE_CODE);
            model.quadCode = cursor.getInt(ColumnIndices.QUAD_CODE);
            model.japaneseRoomCode = cursor.getInt(ColumnIndices.JAPANESE_ROOM_CODE);
            model.japaneseWesternRoomCode = cursor.getInt(ColumnIndices.JAPANESE_WESTERN_ROOM_CODE);
            model.otherRoomCode = cursor.getInt(ColumnIndices.OTHER_ROOM_CODE);
            model.bathCode = cursor.getInt(ColumnIndices.BATH_CODE);
            model.toiletCode = cursor.getInt(ColumnIndices.TOILET_CODE);
            model.openAirBathCode = cursor.getInt(ColumnIndices.OPEN_AIR_BATH_CODE);
            model.specialRoomCode = cursor.getInt(ColumnIndices.SPECIAL_ROOM_CODE);
            model.internetCode = cursor.getInt(ColumnIndices.INTERNET_CODE);
            model.nonSmokingCode = cursor.getInt(ColumnIndices.NON_SMOKING_CODE);
            model.discountCouponCampaignUrl = cursor.getString(
                    ColumnIndices.DISCOUNT_COUPON_CAMPAIGN_URL);
            model.discountCouponId = cursor.getString(ColumnIndices.DISCOUNT_COUPON_ID);
            // discount_price is read as a string although it names a price, and comes back exactly
            // as stored with no parsing.
            model.discountPrice = cursor.getString(ColumnIndices.DISCOUNT_PRICE);
            // get_status returns to couponAquisitionStatus, mirroring the pairing used on the
            // write side.
            model.couponAquisitionStatus = cursor.getString(ColumnIndices.GET_STATUS);
            model.reservationDataEncrypt = cursor.getString(ColumnIndices.RESERVATION_DATA_ENCRYPT);
            model.createDateLabel = cursor.getString(ColumnIndices.CREATE_DATE_LABEL);
            model.roomPlanPriceRateDiscountLabel = cursor.getString(
                    ColumnIndices.ROOMPLANPRICERATEDISCOUNTLABEL);
            // The two coupon columns at 37 and 38 are the highest positions read, so the
            // projection must have at least 39 entries.
            model.discountCoupon1st = cursor.getString(ColumnIndices.DISCOUNT_COUPON_1ST);
            model.discountCoupon2nd = cursor.getString(ColumnIndices.DISCOUNT_COUPON_2ND);
            return model;
        }
    }

    /**
     * Contract for the dp_room_plan table, the widest here at 49 columns, under match codes 9 and
     * 10. loadFromCursor reads only _id and carrier_id as ints. Every other column is read as a
     * string, including point, stock_room_count, the flags and all room and amenity codes. Six
     * child price label columns, numbered 1 to 6, map to model fields with descriptive names; the
     * pairing is fixed in the two converters below.
     */
    public static final class DpRoomPlan implements BaseColumns {
        /**
         * database version
         */
        public static final String _VERSION = "_version";
        /**
         * carrier_id
         */
        public static final String CARRIER_ID = "carrier_id";
        /**
         * plan_code
         */
        public static final String PLAN_CODE = "plan_code";
        /**
         * plan_name
         */
        public static final String PLAN_NAME = "plan_name";
        /**
         * breakfast_flg
         */
        public static final String BREAKFAST_FLG = "breakfast_flg";
        /**
         * dinner_flg
         */
        public static final String DINNER_FLG = "dinner_flg";
        /**
         * checkin_start_time_label
         */
        public static final String CHECKIN_START_TIME_LABEL = "checkin_start_time_label";
        /**
         * checkin_last_time_label
         */
        public static final String CHECKIN_LAST_TIME_LABEL = "checkin_last_time_label";
        /**
         * checkout_last_time_label
         */
        public static final String CHECKOUT_LAST_TIME_LABEL = "checkout_last_time_label";
        /**
         * plan_explain_label
         */
        public static final String PLAN_EXPLAIN_LABEL = "plan_explain_label";
        /**
         * room_type_code
         */
        public static final String ROOM_TYPE_CODE = "room_type_code";
        /**
         * room_type_name
         */
        public static final String ROOM_TYPE_NAME = "room_type_name";
        /**
         * room_plan_picture_url
         */
        public static final String ROOM_PLAN_PICTURE_URL = "room_plan_picture_url";
        /**
         * room_plan_picture_caption
         */
        public static final String ROOM_PLAN_PICTURE_CAPTION = "room_plan_picture_caption";
        /**
         * room_type_explain_label
         */
        public static final String ROOM_TYPE_EXPLAIN_LABEL = "room_type_explain_label";
        /**
         * room_plan_price_label
         */
        public static final String ROOM_PLAN_PRICE_LABEL = "room_plan_price_label";
        /**
         * room_plan_price_adult_label
         */
        public static final String ROOM_PLAN_PRICE_ADULT_LABEL = "room_plan_price_adult_label";
        /**
         * room_plan_price_child_1_label
         */
        public static final String ROOM_PLAN_PRICE_CHILD_1_LABEL = "room_plan_price_child_1_label";
        /**
         * room_plan_price_child_2_label
         */
        public static final String ROOM_PLAN_PRICE_CHILD_2_LABEL = "room_plan_price_child_2_label";
        /**
         * room_plan_price_child_3_label
         */
        public static final String ROOM_PLAN_PRICE_CHILD_3_LABEL = "room_plan_price_child_3_label";
        /**
         * room_plan_price_child_4_label
         */
        public static final String ROOM_PLAN_PRICE_CHILD_4_LABEL = "room_plan_price_child_4_label";
        /**
         * room_plan_price_child_5_label
         */
        public static final String ROOM_PLAN_PRICE_CHILD_5_LABEL = "room_plan_price_child_5_label";
        /**
         * room_plan_price_child_6_label
         */
        public static final String ROOM_PLAN_PRICE_CHILD_6_LABEL = "room_plan_price_child_6_label";
        /**
         * price_memo_label
         */
        public static final String PRICE_MEMO_LABEL = "price_memo_label";
        /**
         * point
         */
        public static final String POINT = "point";
        /**
         * stock_room_count
         */
        public static final String STOCK_ROOM_COUNT = "stock_room_count";
        /**
         * single_code
         */
        public static final String SINGLE_CODE = "single_code";
        /**
         * semi_double_code
         */
        public static final String SEMI_DOUBLE_CODE = "semi_double_code";
        /**
         * twin_code
         */
        public static final String TWIN_CODE = "twin_code";
        /**
         * double_code
         */
        public static final String DOUBLE_CODE = "double_code";
        /**
         * triple_code
         */
        public static final String TRIPLE_CODE = "triple_code";
        /**
         * quad_code
         */
        public static final String QUAD_CODE = "quad_code";
        /**
         * japanese_room_code
         */
        public static final String JAPANESE_ROOM_CODE = "japanese_room_code";
        /**
         * japanese_western_room_code
         */
        public static final String JAPANESE_WESTERN_ROOM_CODE = "japanese_western_room_code";
        /**
         * other_room_code
         */
        public static final String OTHER_ROOM_CODE = "other_room_code";
        /**
         * bath_code
         */
        public static final String BATH_CODE = "bath_code";
        /**
         * toilet_code
         */
        public static final String TOILET_CODE = "toilet_code";
        /**
         * open_air_bath_code
         */
        public static final String OPEN_AIR_BATH_CODE = "open_air_bath_code";
        /**
         * special_room_code
         */
        public static final String SPECIAL_ROOM_CODE = "special_room_code";
        /**
         * internet_code
         */
        public static final String INTERNET_CODE = "internet_code";
        /**
         * non_smoking_code
         */
        public static final String NON_SMOKING_CODE = "non_smoking_code";
        /**
         * settlement_flg
         */
        public static final String SETTLEMENT_FLG = "settlement_flg";
        /**
         * reservation_data_encrypt
         */
        public static final String RESERVATION_DATA_ENCRYPT = "reservation_data_encrypt";
        /**
         * discount_coupon_campaign_url
         */
        public static final String DISCOUNT_COUPON_CAMPAIGN_URL = "discount_coupon_campaign_url";
        /**
         * discount_coupon_id
         */
        public static final String DISCOUNT_COUPON_ID = "discount_coupon_id";
        /**
         * discount_price
         */
        public static final String DISCOUNT_PRICE = "discount_price";
        /**
         * get_status
         */
        public static final String GET_STATUS = "get_status";
        /**
         * room_plan_price_rate_discount_label
         */
        public static final String ROOM_PLAN_PRICE_RATE_DISCOUNT_LABEL =
                "room_plan_price_rate_discount_label";

        /**
         * MIME_TYPE type name
         */
        public static final String MIMETYPE_NAME = "net.brisavik.android.provider.provider";
        /**
         * MIME_TYPE type
         */
        public static final String MIMETYPE_TYPE = "dp_room_plan";

        /**
         * table name
         */
        public static final String TABLE_NAME = "dp_room_plan";
        /**
         * authority
         */
        public static final String AUTHORITY = "net.brisavik.android.dp";
        /**
         * path
         */
        public static final String CONTENT_URI_PATH = "DpRoomPlan";
        /**
         * URI pattern 1(getAll)
         */
        public static final int CONTENT_URI_PATTERN_MANY = 9;
        /**
         * URI pattern 2(getById)
         */
        public static final int CONTENT_URI_PATTERN_ONE = 10;
        /**
         * URI
         */
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(
                AUTHORITY).appendPath(CONTENT_URI_PATH).build();
        /**
         * All Columns
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID, DpRoomPlan._VERSION, CARRIER_ID, PLAN_CODE, PLAN_NAME, BREAKFAST_FLG,
                DINNER_FLG, CHECKIN_START_TIME_LABEL, CHECKIN_LAST_TIME_LABEL,
                CHECKOUT_LAST_TIME_LABEL, PLAN_EXPLAIN_LABEL, ROOM_TYPE_CODE, ROOM_TYPE_NAME,
                ROOM_PLAN_PICTURE_URL, ROOM_PLAN_PICTURE_CAPTION, ROOM_TYPE_EXPLAIN_LABEL,
                ROOM_PLAN_PRICE_LABEL, ROOM_PLAN_PRICE_ADULT_LABEL, ROOM_PLAN_PRICE_CHILD_1_LABEL,
                ROOM_PLAN_PRICE_CHILD_2_LABEL, ROOM_PLAN_PRICE_CHILD_3_LABEL,
                ROOM_PLAN_PRICE_CHILD_4_LABEL, ROOM_PLAN_PRICE_CHILD_5_LABEL,
                ROOM_PLAN_PRICE_CHILD_6_LABEL, PRICE_MEMO_LABEL, POINT, STOCK_ROOM_COUNT,
                SINGLE_CODE, SEMI_DOUBLE_CODE, TWIN_CODE, DOUBLE_CODE, TRIPLE_CODE, QUAD_CODE,
                JAPANESE_ROOM_CODE, JAPANESE_WESTERN_ROOM_CODE, OTHER_ROOM_CODE, BATH_CODE,
                TOILET_CODE, OPEN_AIR_BATH_CODE, SPECIAL_ROOM_CODE, INTERNET_CODE, NON_SMOKING_CODE,
                SETTLEMENT_FLG, RESERVATION_DATA_ENCRYPT, DISCOUNT_COUPON_CAMPAIGN_URL,
                DISCOUNT_COUPON_ID, DISCOUNT_PRICE, GET_STATUS, ROOM_PLAN_PRICE_RATE_DISCOUNT_LABEL
        };

        /**
         * Private; the class exists only for its static members.
         */
        private DpRoomPlan() {
        }

        /**
         * Positions 0 to 48 in ALL_COLUMNS order. For example, ROOM_PLAN_PRICE_CHILD_1_LABEL is 18
         * and CHILD_6 is 23, so the six child labels are contiguous. SETTLEMENT_FLG at 42 sits
         * between the amenity codes and the reservation and coupon columns.
         */
        public static final class ColumnIndices {
            /**
             * id index
             */
            public static final int _ID = 0;
            /**
             * _version index
             */
            public static final int _VERSION = 1;
            /**
             * carrier_id index
             */
            public static final int CARRIER_ID = 2;
            /**
             * plan_code index
             */
            public static final int PLAN_CODE = 3;
            /**
             * plan_name index
             */
            public static final int PLAN_NAME = 4;
            /**
             * breakfast_flg index
             */
            public static final int BREAKFAST_FLG = 5;
            /**
             * dinner_flg index
             */
            public static final int DINNER_FLG = 6;
            /**
             * checkin_start_time_label index
             */
            public static final int CHECKIN_START_TIME_LABEL = 7;
            /**
             * checkin_last_time_label index
             */
            public static final int CHECKIN_LAST_TIME_LABEL = 8;
            /**
             * checkout_last_time_label index
             */
            public static final int CHECKOUT_LAST_TIME_LABEL = 9;
            /**
             * plan_explain_label index
             */
            public static final int PLAN_EXPLAIN_LABEL = 10;
            /**
             * room_type_code index
             */
            public static final int ROOM_TYPE_CODE = 11;
            /**
             * room_type_name index
             */
            public static final int ROOM_TYPE_NAME = 12;
            /**
             * room_plan_picture_url index
             */
            public static final int ROOM_PLAN_PICTURE_URL = 13;
            /**
             * room_plan_picture_caption index
             */
            public static final int ROOM_PLAN_PICTURE_CAPTION = 14;
            /**
             * room_type_explain_label index
             */
            public static final int ROOM_TYPE_EXPLAIN_LABEL = 15;
            /**
             * room_plan_price_label index
             */
            public static final int ROOM_PLAN_PRICE_LABEL = 16;
            /**
             * room_plan_price_adult_label index
             */
            public static final int ROOM_PLAN_PRICE_ADULT_LABEL = 17;
            /**
             * room_plan_price_child_1_label index
             */
            public static final int ROOM_PLAN_PRICE_CHILD_1_LABEL = 18;
            /**
             * room_plan_price_child_2_label index
             */
            public static final int ROOM_PLAN_PRICE_CHILD_2_LABEL = 19;
            /**
             * room_plan_price_child_3_label index
             */
            public static final int ROOM_PLAN_PRICE_CHILD_3_LABEL = 20;
            /**
             * room_plan_price_child_4_label index
             */
            public static final int ROOM_PLAN_PRICE_CHILD_4_LABEL = 21;
            /**
             * room_plan_price_child_5_label index
             */
            public static final int ROOM_PLAN_PRICE_CHILD_5_LABEL = 22;
            /**
             * room_plan_price_child_6_label index
             */
            public static final int ROOM_PLAN_PRICE_CHILD_6_LABEL = 23;
            /**
             * price_memo_label index
             */
            public static final int PRICE_MEMO_LABEL = 24;
            /**
             * point index
             */
            public static final int POINT = 25;
            /**
             * stock_room_count index
             */
            public static final int STOCK_ROOM_COUNT = 26;
            /**
             * single_code index
             */
            public static final int SINGLE_CODE = 27;
            /**
             * semi_double_code index
             */
            public static final int SEMI_DOUBLE_CODE = 28;
            /**
             * twin_code index
             */
            public static final int TWIN_CODE = 29;
            /**
             * double_code index
             */
            public static final int DOUBLE_CODE = 30;
            /**
             * triple_code index
             */
            public static final int TRIPLE_CODE = 31;
            /**
             * quad_code index
             */
            public static final int QUAD_CODE = 32;
            /**
             * japanese_room_code index
             */
            public static final int JAPANESE_ROOM_CODE = 33;
            /**
             * japanese_western_room_code index
             */
            public static final int JAPANESE_WESTERN_ROOM_CODE = 34;
            /**
             * other_room_code index
             */
            public static final int OTHER_ROOM_CODE = 35;
            /**
             * bath_code index
             */
            public static final int BATH_CODE = 36;
            /**
             * toilet_code index
             */
            public static final int TOILET_CODE = 37;
            /**
             * open_air_bath_code index
             */
            public static final int OPEN_AIR_BATH_CODE = 38;
            /**
             * special_room_code index
             */
            public static final int SPECIAL_ROOM_CODE = 39;
            /**
             * internet_code index
             */
            public static final int INTERNET_CODE = 40;
            /**
             * non_smoking_code index
             */
            public static final int NON_SMOKING_CODE = 41;
            /**
             * settlement_flg index
             */
            public static final int SETTLEMENT_FLG = 42;
            /**
             * reservation_data_encrypt index
             */
            public static final int RESERVATION_DATA_ENCRYPT = 43;
            /**
             * discount_coupon_campaign_url index
             */
            public static final int DISCOUNT_COUPON_CAMPAIGN_URL = 44;
            /**
             * discount_coupon_id index
             */
            public static final int DISCOUNT_COUPON_ID = 45;
            /**
             * discount_price index
             */
            public static final int DISCOUNT_PRICE = 46;
            /**
             * get_status index
             */
            public static final int GET_STATUS = 47;
            /**
             * room_plan_price_rate_discount_label index
             */
            public static final int ROOM_PLAN_PRICE_RATE_DISCOUNT_LABEL = 48;

            /**
             * Private; never instantiated.
             */
            private ColumnIndices() {
            }
        }

        /**
         * create ContentValue
         * 
         * @param model model
         * @return ContentValue
         */
        public static ContentValues createContentValues(net.brisavik.android.model.DpRoomPlan model) {
            // Builds the 49 write-side entries for a dp_room_plan row, keyed by column name. A
            // null model throws a NullPointerException at the first field access; null String
            // fields are put as null values.
            ContentValues values = new ContentValues();
            values.put(_ID, model._id);
            values.put(_VERSION, model.version);
            values.put(CARRIER_ID, model.carrierId);
            values.put(PLAN_CODE, model.planCode);
            values.put(PLAN_NAME, model.planName);
            values.put(BREAKFAST_FLG, model.breakfastFlag);
            values.put(DINNER_FLG, model.dinnerFlag);
            values.put(CHECKIN_START_TIME_LABEL, model.checkinStartTimeLabel);
            values.put(CHECKIN_LAST_TIME_LABEL, model.checkinLastTimeLabel);
            values.put(CHECKOUT_LAST_TIME_LABEL, model.checkoutLastTimeLabel);
            values.put(PLAN_EXPLAIN_LABEL, model.planExplainLabel);
            // ROOM_TYPE_CODE is filled from model.roomTypeCd; the field name is shorter than the
            // column name.
            values.put(ROOM_TYPE_CODE, model.roomTypeCd);
            values.put(ROOM_TYPE_NAME, model.roomTypeName);
            values.put(ROOM_PLAN_PICTURE_URL, model.roomPlanPictureUrl);
            values.put(ROOM_PLAN_PICTURE_CAPTION, model.roomPlanPictureCaption);
            values.put(ROOM_TYPE_EXPLAIN_LABEL, model.roomTypeExplainLabel);
            values.put(ROOM_PLAN_PRICE_LABEL, model.roomPlanPriceLabel);
            values.put(ROOM_PLAN_PRICE_ADULT_LABEL, model.roomPlanPriceAdultLabel);
            // The six child price label columns take, in order, roomPlanPriceScLabel,
            // roomPlanPriceLcBedMealLabel, roomPlanPriceLcMealOnlyLabel,
            // roomPlanPriceLcBedOnlyLabel, roomPlanPriceLcNoBedMealLabel and
            // roomPlanPriceAccompaniedLabel. loadFromCursor uses the same pairing, so changing one
            // side alone would move labels between fields.
            values.put(ROOM_PLAN_PRICE_CHILD_1_LABEL, model.roomPlanPriceScLabel);
            values.put(ROOM_PLAN_PRICE_CHILD_2_LABEL, model.roomPlanPriceLcBedMealLabel);
            values.put(ROOM_PLAN_PRICE_CHILD_3_LABEL, model.roomPlanPriceLcMealOnlyLabel);
            values.put(ROOM_PLAN_PRICE_CHILD_4_LABEL, model.roomPlanPriceLcBedOnlyLabel);
            values.put(ROOM_PLAN_PRICE_CHILD_5_LABEL, model.roomPlanPriceLcNoBedMealLabel);
            values.put(ROOM_PLAN_PRICE_CHILD_6_LABEL, model.roomPlanPriceAccompaniedLabel);
            values.put(PRICE_MEMO_LABEL, model.priceMemoLabel);
            // The point column is filled from model.acquisitionPoint; DpHotelPlan fills its column
            // of the same name from a field called point.
            values.put(POINT, model.acquisitionPoint);
            values.put(STOCK_ROOM_COUNT, model.stockRoomCount);
            values.put(SINGLE_CODE, model.singleCode);
            values.put(SEMI_DOUBLE_CODE, model.semiDoubleCode);
            values.put(TWIN_CODE, model.twinCode);
            values.put(DOUBLE_CODE, model.doubleCode);
            values.put(TRIPLE_CODE, model.tripleCode);
            values.put(QUAD_CODE, model.quadCode);
            values.put(JAPANESE_ROOM_CODE, model.japaneseRoomCode);
            values.put(JAPANESE_WESTERN_ROOM_CODE, model.japaneseWesternRoomCode);
            values.put(OTHER_ROOM_CODE, model.otherRoomCode);
            values.put(BATH_CODE, model.bathCode);
            values.put(TOILET_CODE, model.toiletCode);
            values.put(OPEN_AIR_BATH_CODE, model.openAirBathCode);
            values.put(SPECIAL_ROOM_CODE, model.specialRoomCode);
            values.put(INTERNET_CODE, model.internetCode);
            // NON_SMOKING_CODE is filled from model.nonSmokingRoomCode, again a field name that
            // differs from the column name.
            values.put(NON_SMOKING_CODE, model.nonSmokingRoomCode);
            // settlement_flg exists only in this table among those defined here.
            values.put(SETTLEMENT_FLG, model.settlementFlag);
            values.put(RESERVATION_DATA_ENCRYPT, model.reservationDataEncrypt);
            values.put(DISCOUNT_COUPON_CAMPAIGN_URL, model.discountCouponCampaignUrl);
            values.put(DISCOUNT_COUPON_ID, model.discountCouponId);
            // DISCOUNT_PRICE is filled from model.discountCouponPrice, where DpHotelPlan uses a
            // field named discountPrice.
            values.put(DISCOUNT_PRICE, model.discountCouponPrice);
            // get_status takes model.couponAquisitionStatus, the same pairing DpHotelPlan uses.
            values.put(GET_STATUS, model.couponAquisitionStatus);
            values.put(ROOM_PLAN_PRICE_RATE_DISCOUNT_LABEL, model.roomPlanPriceRateDiscountLabel);
            return values;
        }

        /**
         * load from Cursor(all columns)
         * 
         * @param cursor cursor
         * @return model
         */
        public static net.brisavik.android.model.DpRoomPlan loadFromCursor(Cursor cursor) {
            // Builds a DpRoomPlan model from the cursor's current row by position, covering all 49
            // columns. The cursor must already be on a row and be queried with ALL_COLUMNS or the
            // same names in the same order. It is neither moved nor closed here.
            net.brisavik.android.model.DpRoomPlan model = new net.brisavik.android.model.DpRoomPlan();
            model._id = cursor.getInt(ColumnIndices._ID);
            model.version = cursor.getString(ColumnIndices._VERSION);
            // carrier_id is the only column besides _id read with getInt; a NULL loads as 0 on a
            // SQLite-backed cursor.
            model.carrierId = cursor.getInt(ColumnIndices.CARRIER_ID);
            model.planCode = cursor.getString(ColumnIndices.PLAN_CODE);
            model.planName = cursor.getString(ColumnIndices.PLAN_NAME);
            // The meal flags are read as strings in this table. A numeric 1 in the column would
            // arrive as "1" with a SQLite-backed cursor.
            model.breakfastFlag = cursor.getString(ColumnIndices.BREAKFAST_FLG);
            model.dinnerFlag = cursor.getString(ColumnIndices.DINNER_FLG);
            model.checkinStartTimeLabel = cursor.getString(ColumnIndices.CHECKIN_START_TIME_LABEL);
            model.checkinLastTimeLabel = cursor.getString(ColumnIndices.CHECKIN_LAST_TIME_LABEL);
            model.checkoutLastTimeLabel = cursor.getString(ColumnIndices.CHECKOUT_LAST_TIME_LABEL);
            model.planExplainLabel = cursor.getString(ColumnIndices.PLAN_EXPLAIN_LABEL);
            // room_type_code returns to roomTypeCd, matching the write side.
            model.roomTypeCd = cursor.getString(ColumnIndices.ROOM_TYPE_CODE);
            model.roomTypeName = cursor.getString(ColumnIndices.ROOM_TYPE_NAME);
            model.roomPlanPictureUrl = cursor.getString(ColumnIndices.ROOM_PLAN_PICTURE_URL);
            model.roomPlanPictureCaption = cursor.getString(
                    ColumnIndices.ROOM_PLAN_PICTURE_CAPTION);
            model.roomTypeExplainLabel = cursor.getString(ColumnIndices.ROOM_TYPE_EXPLAIN_LABEL);
            model.roomPlanPriceLabel = cursor.getString(ColumnIndices.ROOM_PLAN_PRICE_LABEL);
            model.roomPlanPriceAdultLabel = cursor.getString(
                    ColumnIndices.ROOM_PLAN_PRICE_ADULT_LABEL);
            // Child label 1 returns to roomPlanPriceScLabel; the next five reads continue the same
            // one-to-one pairing up to label 6 and roomPlanPriceAccompaniedLabel.
            model.roomPlanPriceScLabel = cursor.getString(
                    ColumnIndices.ROOM_PLAN_PRICE_CHILD_1_LABEL);
            model.roomPlanPriceLcBedMealLabel = cursor.getString(
                    ColumnIndices.ROOM_PLAN_PRICE_CHILD_2_LABEL);
            model.roomPlanPriceLcMealOnlyLabel = cursor.getString(
                    ColumnIndices.ROOM_PLAN_PRICE_CHILD_3_LABEL);
            model.roomPlanPriceLcBedOnlyLabel = cursor.getString(
                    ColumnIndices.ROOM_PLAN_PRICE_CHILD_4_LABEL);
            model.roomPlanPriceLcNoBedMealLabel = cursor.getString(
                    ColumnIndices.ROOM_PLAN_PRICE_CHILD_5_LABEL);
            model.roomPlanPriceAccompaniedLabel = cursor.getString(
                    ColumnIndices.ROOM_PLAN_PRICE_CHILD_6_LABEL);
            model.priceMemoLabel = cursor.getString(ColumnIndices.PRICE_MEMO_LABEL);
            // point and stock_room_count are strings here, so a stored 120 comes back as "120" and
            // a NULL as null rather than 0.
            model.acquisitionPoint = cursor.getString(ColumnIndices.POINT);
            model.stockRoomCount = cursor.getString(ColumnIndices.STOCK_ROOM_COUNT);
            // The amenity codes from position 27 to 41 are read with getString, unlike the getInt
            // reads DpHotelPlan uses for the same column names.
            model.singleCode = cursor.getString(ColumnIndices.SINGLE_CODE);
            model.semiDoubleCode = cursor.getString(ColumnIndices.SEMI_DOUBLE_CODE);
            model.twinCode = cursor.getString(ColumnIndices.TWIN_CODE);
            model.doubleCode = cursor.getString(ColumnIndices.DOUBLE_CODE);
            model.tripleCode = cursor.getString(ColumnIndices.TRIPLE_CODE);
            model.quadCode = cursor.getString(ColumnIndices.QUAD_CODE);
            model.japaneseRoomCode = cursor.getString(ColumnIndices.JAPANESE_ROOM_CODE);
            model.japaneseWesternRoomCode = cursor.getString(
                    ColumnIndices.JAPANESE_WESTERN_ROOM_CODE);
            model.otherRoomCode = cursor.getString(ColumnIndices.OTHER_ROOM_CODE);
            model.bathCode = cursor.getString(ColumnIndices.BATH_CODE);
            model.toiletCode = cursor.getString(ColumnIndices.TOILET_CODE);
            model.openAirBathCode = cursor.getString(ColumnIndices.OPEN_AIR_BATH_CODE);
            model.specialRoomCode = cursor.getString(ColumnIndices.SPECIAL_ROOM_CODE);
            model.internetCode = cursor.getString(ColumnIndices.INTERNET_CODE);
            model.nonSmokingRoomCode = cursor.getString(ColumnIndices.NON_SMOKING_CODE);
            // settlement_flg at 42 is read as text.
            model.settlementFlag = cursor.getString(ColumnIndices.SETTLEMENT_FLG);
            model.reservationDataEncrypt = cursor.getString(ColumnIndices.RESERVATION_DATA_ENCRYPT);
            model.discountCouponCampaignUrl = cursor.getString(
                    ColumnIndices.DISCOUNT_COUPON_CAMPAIGN_URL);
            model.discountCouponId = cursor.getString(ColumnIndices.DISCOUNT_COUPON_ID);
            model.discountCouponPrice = cursor.getString(ColumnIndices.DISCOUNT_PRICE);
            model.couponAquisitionStatus = cursor.getString(ColumnIndices.GET_STATUS);
            // Position 48 is the last one read, so the projection must contain all 49 names.
            model.roomPlanPriceRateDiscountLabel = cursor.getString(
                    ColumnIndices.ROOM_PLAN_PRICE_RATE_DISCOUNT_LABEL);
            return model;
        }
    }

    /**
     * Contract for the dp_itinerary table, which has 10 columns under match codes 21 and 22. Each
     * row carries a use day with its display label, the out_flg and in_flg strings, and three
     * integer passenger and seat counts. loadFromCursor reads _id, carrier_id and the three air_*
     * counts as ints and everything else as strings.
     */
    public static final class DpItinerary implements BaseColumns {
        /**
         * database version
         */
        public static final String _VERSION = "_version";
        /**
         * carrier_id
         */
        public static final String CARRIER_ID = "carrier_id";
        /**
         * use_day_label
         */
        public static final String USE_DAY_LABEL = "use_day_label";
        /**
         * use_day
         */
        public static final String USE_DAY = "use_day";
        /**
         * out_flg
         */
        public static final String OUT_FLG = "out_flg";
        /**
         * in_flg
         */
        public static final String IN_FLG = "in_flg";
        /**
         * air_adult_count
         */
        public static final String AIR_ADULT_COUNT = "air_adult_count";
        /**
         * air_child_count
         */
        public static final String AIR_CHILD_COUNT = "air_child_count";
        /**
         * air_seat_count
         */
        public static final String AIR_SEAT_COUNT = "air_seat_count";

        /**
         * MIME_TYPE type name
         */
        public static final String MIMETYPE_NAME = "net.brisavik.android.provider.provider";
        /**
         * MIME_TYPE type
         */
        public static final String MIMETYPE_TYPE = "dp_itinerary";

        /**
         * table name
         */
        public static final String TABLE_NAME = "dp_itinerary";
        /**
         * authority
         */
        public static final String AUTHORITY = "net.brisavik.android.dp";
        /**
         * path
         */
        public static final String CONTENT_URI_PATH = "DpItinerary";
        /**
         * URI pattern 1(getAll)
         */
        public static final int CONTENT_URI_PATTERN_MANY = 21;
        /**
         * URI pattern 2(getById)
         */
        public static final int CONTENT_URI_PATTERN_ONE = 22;
        /**
         * URI
         */
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(
                AUTHORITY).appendPath(CONTENT_URI_PATH).build();
        /**
         * All Columns
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID, _VERSION, CARRIER_ID, USE_DAY_LABEL, USE_DAY, OUT_FLG, IN_FLG, AIR_ADULT_COUNT,
                AIR_CHILD_COUNT, AIR_SEAT_COUNT
        };

        /**
         * Private; this class is only a namespace.
         */
        private DpItinerary() {
        }

        /**
         * Positions 0 to 9 in ALL_COLUMNS order. For example, USE_DAY is 4 because use_day follows
         * use_day_label in that array.
         */
        public static final class ColumnIndices {
            /**
             * id index
             */
            public static final int _ID = 0;
            /**
             * _version index
             */
            public static final int _VERSION = 1;

            /**
             * carrier_id index
             */
            public static final int CARRIER_ID = 2;

            /**
             * use_day_label index
             */
            public static final int USE_DAY_LABEL = 3;

            /**
             * use_day index
             */
            public static final int USE_DAY = 4;

            /**
             * out_flg index
             */
            public static final int OUT_FLG = 5;

            /**
             * in_flg index
             */
            public static final int IN_FLG = 6;

            /**
             * air_adult_count index
             */
            public static final int AIR_ADULT_COUNT = 7;

            /**
             * air_child_count index
             */
            public static final int AIR_CHILD_COUNT = 8;

            /**
             * air_seat_count index
             */
            public static final int AIR_SEAT_COUNT = 9;

            private ColumnIndices() {
            }
        }

        /**
         * create ContentValue
         * 
         * @param model dpItinerary
         * @return ContentValue
         */
        public static ContentValues createContentValues(net.brisavik.android.model.DpItinerary model) {
            // Builds the 10 write-side entries for a dp_itinerary row, keyed by column name. A
            // null model throws a NullPointerException at the first field access.
            ContentValues values = new ContentValues();
            values.put(_ID, model._id);
            values.put(_VERSION, model.version);
            values.put(CARRIER_ID, model.carrierId);
            // use_day_label and use_day are filled from useDateLabel and useDate; the columns say
            // "day" while the fields say "date".
            values.put(USE_DAY_LABEL, model.useDateLabel);
            values.put(USE_DAY, model.useDate);
            // out_flg and in_flg are written from outFlag and inFlag and read back as strings.
            values.put(OUT_FLG, model.outFlag);
            values.put(IN_FLG, model.inFlag);
            // The three air_* counts are read back with getInt, so they round-trip as numbers.
            values.put(AIR_ADULT_COUNT, model.airAdultCount);
            values.put(AIR_CHILD_COUNT, model.airChildCount);
            values.put(AIR_SEAT_COUNT, model.airSeatCount);
            return values;
        }

        /**
         * load from Cursor(all columns)
         * 
         * @param cursor cursor
         * @return model
         */
        public static net.brisavik.android.model.DpItinerary loadFromCursor(Cursor cursor) {
            // Builds a DpItinerary model from the cursor's current row by position. The cursor
            // must already be on a row and be queried with ALL_COLUMNS or the same 10 names in
            // order. It is neither moved nor closed.
            net.brisavik.android.model.DpItinerary model = new net.brisavik.android.model.DpItinerary();
            model._id = cursor.getInt(ColumnIndices._ID);
            model.version = cursor.getString(ColumnIndices._VERSION);
            model.carrierId = cursor.getInt(ColumnIndices.CARRIER_ID);
            model.useDateLabel = cursor.getString(ColumnIndices.USE_DAY_LABEL);
            model.useDate = cursor.getString(ColumnIndices.USE_DAY);
            // Both direction flags come back as text; callers compare them as strings.
            model.outFlag = cursor.getString(ColumnIndices.OUT_FLG);
            model.inFlag = cursor.getString(ColumnIndices.IN_FLG);
            // The adult, child and seat counts are read as ints. On a SQLite-backed cursor a NULL
            // in any of them loads as 0, indistinguishable from an actual count of zero.
            model.airAdultCount = cursor.getInt(ColumnIndices.AIR_ADULT_COUNT);
            model.airChildCount = cursor.getInt(ColumnIndices.AIR_CHILD_COUNT);
            model.airSeatCount = cursor.getInt(ColumnIndices.AIR_SEAT_COUNT);
            return model;
        }
    }

    /**
     * Contract for the dp_itinerary_air table, which has 14 columns under match codes 7 and 8. Its
     * TABLE_NAME, MIMETYPE_TYPE and path all end in "Air", not in "AirInfo" like the class name.
     * In the constants above, BOARDING_DATE is declared before AIR_CLASS, but ALL_COLUMNS lists
     * air_class first. The positional indices follow ALL_COLUMNS, not declaration order.
     */
    public static final class DpItineraryAirInfo implements BaseColumns {
        /**
         * database version
         */
        public static final String _VERSION = "_version";
        /**
         * carrier_id
         */
        public static final String CARRIER_ID = "carrier_id";
        /**
         * use_day
         */
        public static final String USE_DAY = "use_day";
        /**
         * carrier_code
         */
        public static final String CARRIER_CODE = "carrier_code";
        /**
         * flight_no
         */
        public static final String FLIGHT_NO = "flight_no";
        /**
         * dep_airport_name
         */
        public static final String DEP_AIRPORT_NAME = "dep_airport_name";
        /**
         * dep_time
         */
        public static final String DEP_TIME = "dep_time";
        /**
         * arr_airport_name
         */
        public static final String ARR_AIRPORT_NAME = "arr_airport_name";
        /**
         * arr_time
         */
        public static final String ARR_TIME = "arr_time";
        /**
         * boarding_date
         */
        public static final String BOARDING_DATE = "boarding_date";
        /**
         * air_class
         */
        public static final String AIR_CLASS = "air_class";
        /**
         * codeshare_value
         */
        public static final String CODESHARE_VALUE = "codeshare_value";
        /**
         * logo_image_url
         */
        public static final String LOGO_IMAGE_URL = "logo_image_url";

        /**
         * MIME_TYPE type name
         */
        public static final String MIMETYPE_NAME = "net.brisavik.android.provider.provider";
        /**
         * MIME_TYPE type
         */
        public static final String MIMETYPE_TYPE = "dp_itinerary_air";

        /**
         * table name
         */
        public static final String TABLE_NAME = "dp_itinerary_air";
        /**
         * authority
         */
        public static final String AUTHORITY = "net.brisavik.android.dp";
        /**
         * path
         */
        public static final String CONTENT_URI_PATH = "DpItineraryAir";
        /**
         * URI pattern 1(getAll)
         */
        public static final int CONTENT_URI_PATTERN_MANY = 7;
        /**
         * URI pattern 2(getById)
         */
        public static final int CONTENT_URI_PATTERN_ONE = 8;
        /**
         * URI
         */
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(
                AUTHORITY).appendPath(CONTENT_URI_PATH).build();
        /**
         * All Columns
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID, DpItineraryAirInfo._VERSION, CARRIER_ID, USE_DAY, CARRIER_CODE, FLIGHT_NO,
                DEP_AIRPORT_NAME, DEP_TIME, ARR_AIRPORT_NAME, ARR_TIME, AIR_CLASS, BOARDING_DATE,
                CODESHARE_VALUE, LOGO_IMAGE_URL
        };

        /**
         * Private; never instantiated.
         */
        private DpItineraryAirInfo() {
        }

        /**
         * Positions 0 to 13 taken from ALL_COLUMNS: AIR_CLASS is 10 and BOARDING_DATE is 11, the
         * reverse of how their name constants are declared. Renumbering to match declaration order
         * without also reordering ALL_COLUMNS would swap the two fields on every read.
         */
        public static final class ColumnIndices {
            /**
             * id index
             */
            public static final int _ID = 0;
            /**
             * _version index
             */
            public static final int _VERSION = 1;

            /**
             * carrier_id index
             */
            public static final int CARRIER_ID = 2;

            /**
             * use_day index
             */
            public static final int USE_DAY = 3;

            /**
             * carrier_code index
             */
            public static final int CARRIER_CODE = 4;

            /**
             * flight_no index
             */
            public static final int FLIGHT_NO = 5;

            /**
             * dep_airport_name index
             */
            public static final int DEP_AIRPORT_NAME = 6;

            /**
             * dep_time index
             */
            public static final int DEP_TIME = 7;

            /**
             * arr_airport_name index
             */
            public static final int ARR_AIRPORT_NAME = 8;

            /**
             * arr_time index
             */
            public static final int ARR_TIME = 9;

            /**
             * air_class index
             */
            public static final int AIR_CLASS = 10;

            /**
             * boarding_date index
             */
            public static final int BOARDING_DATE = 11;

            /**
             * codeshare_value index
             */
            public static final int CODESHARE_VALUE = 12;

            /**
             * logo_image_url index
             */
            public static final int LOGO_IMAGE_URL = 13;

            private ColumnIndices() {
            }
        }

        /**
         * create ContentValue
         * 
         * @param model model
         * @return ContentValue
         */
        public static ContentValues createContentValues(net.brisavik.android.model.DpItineraryAirInfo model) {
            // Builds the 14 write-side entries for a dp_itinerary_air row, keyed by column name.
            // The put order, which also places air_class before boarding_date, has no effect on
            // the stored row. A null model throws a NullPointerException at the first field
            // access.
            ContentValues values = new ContentValues();
            values.put(_ID, model._id);
            values.put(_VERSION, model.version);
            values.put(CARRIER_ID, model.carrierId);
            // use_day takes model.useDate, as in DpItinerary.
            values.put(USE_DAY, model.useDate);
            values.put(CARRIER_CODE, model.carrierCode);
            // The abbreviated columns map to spelled-out fields: flight_no to flightNumber, dep_*
            // to departure*, and arr_* to arrival*.
            values.put(FLIGHT_NO, model.flightNumber);
            values.put(DEP_AIRPORT_NAME, model.departureAirportName);
            values.put(DEP_TIME, model.departureTime);
            values.put(ARR_AIRPORT_NAME, model.arrivalAirportName);
            values.put(ARR_TIME, model.arrivalTime);
            values.put(AIR_CLASS, model.airClass);
            values.put(BOARDING_DATE, model.boardingDate);
            // codeshare_value and logo_image_url are the last two columns, at positions 12 and 13.
            values.put(CODESHARE_VALUE, model.codeshareValue);
            values.put(LOGO_IMAGE_URL, model.logoImageUrl);
            return values;
        }

        /**
         * load from Cursor(all columns)
         * 
         * @param cursor cursor
         * @return model
         */
        public static net.brisavik.android.model.DpItineraryAirInfo loadFromCursor(Cursor cursor) {
            // Builds a DpItineraryAirInfo model from the cursor's current row by position. It
            // relies on the projection matching ALL_COLUMNS order, including air_class before
            // boarding_date. The cursor is not moved or closed.
            net.brisavik.android.model.DpItineraryAirInfo model = new net.brisavik.android.model.DpItineraryAirInfo();
            model._id = cursor.getInt(ColumnIndices._ID);
            model.version = cursor.getString(ColumnIndices._VERSION);
            // carrier_id is read as an int; a NULL loads as 0 on a SQLite-backed cursor.
            model.carrierId = cursor.getInt(ColumnIndices.CARRIER_ID);
            model.useDate = cursor.getString(ColumnIndices.USE_DAY);
            model.carrierCode = cursor.getString(ColumnIndices.CARRIER_CODE);
            model.flightNumber = cursor.getString(ColumnIndices.FLIGHT_NO);
            model.departureAirportName = cursor.getString(ColumnIndices.DEP_AIRPORT_NAME);
            // Departure and arrival times are read as strings and stored unparsed.
            model.departureTime = cursor.getString(ColumnIndices.DEP_TIME);
            model.arrivalAirportName = cursor.getString(ColumnIndices.ARR_AIRPORT_NAME);
            model.arrivalTime = cursor.getString(ColumnIndices.ARR_TIME);
            // air_class is read from position 10 and boarding_date from 11, matching ALL_COLUMNS
            // rather than the declaration order of the name constants.
            model.airClass = cursor.getString(ColumnIndices.AIR_CLASS);
            model.boardingDate = cursor.getString(ColumnIndices.BOARDING_DATE);
            model.codeshareValue = cursor.getString(ColumnIndices.CODESHARE_VALUE);
            model.logoImageUrl = cursor.getString(ColumnIndices.LOGO_IMAGE_URL);
            return model;
        }
    }

    /**
     * Contract for the dp_itinerary_hotel table, which has 23 columns under match codes 39 and 40,
     * the highest pair in this file. loadFromCursor reads _id, carrier_id and the three room
     * counts (adult, child, rooms) as ints, and everything else as strings. That includes
     * breakfast_flg and dinner_flg, which DpHotelPlan reads as ints. TABLE_NAME and path end in
     * "Hotel", not "HotelInfo".
     */
    public static final class DpItineraryHotelInfo implements BaseColumns {
        /**
         * database version
         */
        public static final String _VERSION = "_version";
        /**
         * carrier_id
         */
        public static final String CARRIER_ID = "carrier_id";
        /**
         * use_day
         */
        public static final String USE_DAY = "use_day";
        /**
         * hotel_name
         */
        public static final String HOTEL_NAME = "hotel_name";
        /**
         * hotel_code
         */
        public static final String HOTEL_CODE = "hotel_code";
        /**
         * plan_name
         */
        public static final String PLAN_NAME = "plan_name";
        /**
         * plan_code
         */
        public static final String PLAN_CODE = "plan_code";
        /**
         * room_type_name
         */
        public static final String ROOM_TYPE_NAME = "room_type_name";
        /**
         * room_type_code
         */
        public static final String ROOM_TYPE_CODE = "room_type_code";
        /**
         * room_bath_toilet_code
         */
        public static final String ROOM_BATH_TOILET_CODE = "room_bath_toilet_code";
        /**
         * room_adult_count
         */
        public static final String ROOM_ADULT_COUNT = "room_adult_count";
        /**
         * room_child_count
         */
        public static final String ROOM_CHILD_COUNT = "room_child_count";
        /**
         * room_count
         */
        public static final String ROOM_COUNT = "room_count";
        /**
         * breakfast_flg
         */
        public static final String BREAKFAST_FLG = "breakfast_flg";
        /**
         * dinner_flg
         */
        public static final String DINNER_FLG = "dinner_flg";
        /**
         * picture_url
         */
        public static final String PICTURE_URL = "picture_url";
        /**
         * picture_caption
         */
        public static final String PICTURE_CAPTION = "picture_caption";
        /**
         * renpaku_msg_1
         */
        public static final String RENPAKU_MSG_1 = "renpaku_msg_1";
        /**
         * renpaku_msg_2
         */
        public static final String RENPAKU_MSG_2 = "renpaku_msg_2";
        /**
         * prefecture_code
         */
        public static final String PREFECTURE_CODE = "prefecture_code";
        /**
         * large_area_code
         */
        public static final String LARGE_AREA_CODE = "large_area_code";
        /**
         * ratePolicyYadFlg
         */
        public static final String RATEPOLICYYADFLG = "ratePolicyYadFlg";

        /**
         * MIME_TYPE type name
         */
        public static final String MIMETYPE_NAME = "net.brisavik.android.provider.provider";
        /**
         * MIME_TYPE type
         */
        public static final String MIMETYPE_TYPE = "dp_itinerary_hotel";

        /**
         * table name
         */
        public static final String TABLE_NAME = "dp_itinerary_hotel";
        /**
         * authority
         */
        public static final String AUTHORITY = "net.brisavik.android.dp";
        /**
         * path
         */
        public static final String CONTENT_URI_PATH = "DpItineraryHotel";
        /**
         * URI pattern 1(getAll)
         */
        public static final int CONTENT_URI_PATTERN_MANY = 39;
        /**
         * URI pattern 2(getById)
         */
        public static final int CONTENT_URI_PATTERN_ONE = 40;
        /**
         * URI
         */
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(
                AUTHORITY).appendPath(CONTENT_URI_PATH).build();
        /**
         * All Columns
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID, _VERSION, CARRIER_ID, USE_DAY, HOTEL_NAME, HOTEL_CODE, PLAN_NAME, PLAN_CODE,
                ROOM_TYPE_NAME, ROOM_TYPE_CODE, ROOM_BATH_TOILET_CODE, ROOM_ADULT_COUNT,
                ROOM_CHILD_COUNT, ROOM_COUNT, BREAKFAST_FLG, DINNER_FLG, PICTURE_URL,
                PICTURE_CAPTION, RENPAKU_MSG_1, RENPAKU_MSG_2, PREFECTURE_CODE, LARGE_AREA_CODE,
                RATEPOLICYYADFLG
        };

        /**
         * Private; only static members are used.
         */
        private DpItineraryHotelInfo() {
        }

        /**
         * Positions 0 to 22 in ALL_COLUMNS order. For example, ROOM_COUNT is 13, right after the
         * adult and child counts at 11 and 12, and RATEPOLICYYADFLG closes the list at 22.
         */
        public static final class ColumnIndices {
            /**
             * id index
             */
            public static final int _ID = 0;
            /**
             * _version index
             */
            public static final int _VERSION = 1;

            /**
             * carrier_id index
             */
            public static final int CARRIER_ID = 2;

            /**
             * use_day index
             */
            public static final int USE_DAY = 3;

            /**
             * hotel_name index
             */
            public static final int HOTEL_NAME = 4;

            /**
             * hotel_code index
             */
            public static final int HOTEL_CODE = 5;

            /**
             * plan_name index
             */
            public static final int PLAN_NAME = 6;

            /**
             * plan_code index
             */
            public static final int PLAN_CODE = 7;

            /**
             * room_type_name index
             */
            public static final int ROOM_TYPE_NAME = 8;

            /**
             * room_type_code index
             */
            public static final int ROOM_TYPE_CODE = 9;

            /**
             * room_bath_toilet_code index
             */
            public static final int ROOM_BATH_TOILET_CODE = 10;

            /**
             * room_adult_count index
             */
            public static final int ROOM_ADULT_COUNT = 11;

            /**
             * room_child_count index
             */
            public static final int ROOM_CHILD_COUNT = 12;

            /**
             * room_count index
             */
            public static final int ROOM_COUNT = 13;

            /**
             * breakfast_flg index
             */
            public static final int BREAKFAST_FLG = 14;

            /**
             * dinner_flg index
             */
            public static final int DINNER_FLG = 15;

            /**
             * picture_url index
             */
            public static final int PICTURE_URL = 16;

            /**
             * picture_caption index
             */
            public static final int PICTURE_CAPTION = 17;

            /**
             * renpaku_msg_1 index
             */
            public static final int RENPAKU_MSG_1 = 18;

            /**
             * renpaku_msg_2 index
             */
            public static final int RENPAKU_MSG_2 = 19;

            /**
             * prefecture_code index
             */
            public static final int PREFECTURE_CODE = 20;

            /**
             * large_area_code index
             */
            public static final int LARGE_AREA_CODE = 21;

            /**
             * ratePolicyYadFlg index
             */
            public static final int RATEPOLICYYADFLG = 22;

            /**
             * Private; never instantiated.
             */
            private ColumnIndices() {
            }
        }

        /**
         * create ContentValue
         * 
         * @param model dpItineraryHotelInfo
         * @return ContentValue
         */
        public static ContentValues createContentValues(net.brisavik.android.model.DpItineraryHotelInfo model) {
            // Builds the 23 write-side entries for a dp_itinerary_hotel row, keyed by column name.
            // A null model throws a NullPointerException at the first field access; null String
            // fields are put as null values.
            ContentValues values = new ContentValues();
            values.put(_ID, model._id);
            values.put(_VERSION, model.version);
            values.put(CARRIER_ID, model.carrierId);
            // use_day takes model.useDate, the same pairing as in the other itinerary tables.
            values.put(USE_DAY, model.useDate);
            values.put(HOTEL_NAME, model.hotelName);
            values.put(HOTEL_CODE, model.hotelCode);
            values.put(PLAN_NAME, model.planName);
            values.put(PLAN_CODE, model.planCode);
            values.put(ROOM_TYPE_NAME, model.roomTypeName);
            values.put(ROOM_TYPE_CODE, model.roomTypeCode);
            // room_bath_toilet_code is one combined column here, while the plan tables keep
            // separate bath_code and toilet_code columns.
            values.put(ROOM_BATH_TOILET_CODE, model.roomBathToiletCode);
            // The three room counts are read back with getInt, so they round-trip as numbers.
            values.put(ROOM_ADULT_COUNT, model.roomAdultCount);
            values.put(ROOM_CHILD_COUNT, model.roomChildCount);
            values.put(ROOM_COUNT, model.roomCount);
            values.put(BREAKFAST_FLG, model.breakfastFlag);
            values.put(DINNER_FLG, model.dinnerFlag);
            values.put(PICTURE_URL, model.pictureUrl);
            values.put(PICTURE_CAPTION, model.pictureCaption);
            // renpaku_msg_1 and renpaku_msg_2 are filled from renpakuMessage1 and renpakuMessage2.
            values.put(RENPAKU_MSG_1, model.renpakuMessage1);
            values.put(RENPAKU_MSG_2, model.renpakuMessage2);
            values.put(PREFECTURE_CODE, model.prefectureCode);
            values.put(LARGE_AREA_CODE, model.largeAreaCode);
            // ratePolicyYadFlg keeps the camelCase column name also used in dp_hotel.
            values.put(RATEPOLICYYADFLG, model.ratePolicyYadFlg);

            return values;
        }

        /**
         * load from Cursor(all columns)
         * 
         * @param cursor cursor
         * @return model
         */
        public static net.brisavik.android.model.DpItineraryHotelInfo loadFromCursor(Cursor cursor) {
            // Builds a DpItineraryHotelInfo model from the cursor's current row by position. The
            // cursor must already be on a row and be queried with ALL_COLUMNS or the same 23 names
            // in order. It is not moved or closed.
            net.brisavik.android.model.DpItineraryHotelInfo model = new net.brisavik.android.model.DpItineraryHotelInfo();
            model._id = cursor.getInt(ColumnIndices._ID);
            model.version = cursor.getString(ColumnIndices._VERSION);
            // carrier_id is read as an int; a NULL loads as 0 on a SQLite-backed cursor.
            model.carrierId = cursor.getInt(ColumnIndices.CARRIER_ID);
            model.useDate = cursor.getString(ColumnIndices.USE_DAY);
            model.hotelName = cursor.getString(ColumnIndices.HOTEL_NAME);
            model.hotelCode = cursor.getString(ColumnIndices.HOTEL_CODE);
            model.planName = cursor.getString(ColumnIndices.PLAN_NAME);
            model.planCode = cursor.getString(ColumnIndices.PLAN_CODE);
            model.roomTypeName = cursor.getString(ColumnIndices.ROOM_TYPE_NAME);
            model.roomTypeCode = cursor.getString(ColumnIndices.ROOM_TYPE_CODE);
            // room_bath_toilet_code is read as a string, like the other code columns in this
            // table.
            model.roomBathToiletCode = cursor.getString(ColumnIndices.ROOM_BATH_TOILET_CODE);
            // The adult, child and room counts are ints, and a NULL in any of them loads as 0.
            model.roomAdultCount = cursor.getInt(ColumnIndices.ROOM_ADULT_COUNT);
            model.roomChildCount = cursor.getInt(ColumnIndices.ROOM_CHILD_COUNT);
            model.roomCount = cursor.getInt(ColumnIndices.ROOM_COUNT);
            // The meal flags are strings here, so a stored numeric 1 comes back as "1" with a
            // SQLite-backed cursor.
            model.breakfastFlag = cursor.getString(ColumnIndices.BREAKFAST_FLG);
            model.dinnerFlag = cursor.getString(ColumnIndices.DINNER_FLG);
            model.pictureUrl = cursor.getString(ColumnIndices.PICTURE_URL);
            model.pictureCaption = cursor.getString(ColumnIndices.PICTURE_CAPTION);
            model.renpakuMessage1 = cursor.getString(ColumnIndices.RENPAKU_MSG_1);
            model.renpakuMessage2 = cursor.getString(ColumnIndices.RENPAKU_MSG_2);
            // prefecture_code and large_area_code come back as text, so values with leading zeros
            // keep them.
            model.prefectureCode = cursor.getString(ColumnIndices.PREFECTURE_CODE);
            model.largeAreaCode = cursor.getString(ColumnIndices.LARGE_AREA_CODE);
            model.ratePolicyYadFlg = cursor.getString(ColumnIndices.RATEPOLICYYADFLG);

            return model;
        }
    }

    /**
     * Contract for the dp_vacant_seat table, which has 26 columns under match codes 37 and 38.
     * Several columns have plural names (flight_nos, dep_times, dep_airports, dep_airport_names,
     * arr_times, arr_airports, arr_airport_names, flight_key). Each holds a single string value
     * that this class stores and returns unchanged, without splitting it. loadFromCursor reads
     * _id, carrier_id, out_in_flg and vacant_seat_num as ints.
     */
    public static final class DpVacantSeat implements BaseColumns {
        /**
         * database version
         */
        public static final String _VERSION = "_version";
        /**
         * carrier_id
         */
        public static final String CARRIER_ID = "carrier_id";
        /**
         * out_in_flg
         */
        public static final String OUT_IN_FLG = "out_in_flg";
        /**
         * board_ymd
         */
        public static final String BOARD_YMD = "board_ymd";
        /**
         * selected
         */
        public static final String SELECTED = "selected";
        /**
         * flight_no
         */
        public static final String FLIGHT_NO = "flight_no";
        /**
         * cabin_class
         */
        public static final String CABIN_CLASS = "cabin_class";
        /**
         * booking_class
         */
        public static final String BOOKING_CLASS = "booking_class";
        /**
         * carrier_code
         */
        public static final String CARRIER_CODE = "carrier_code";
        /**
         * air_transit_flg
         */
        public static final String AIR_TRANSIT_FLG = "air_transit_flg";
        /**
         * dep_time_label
         */
        public static final String DEP_TIME_LABEL = "dep_time_label";
        /**
         * arr_time_label
         */
        public static final String ARR_TIME_LABEL = "arr_time_label";
        /**
         * vacant_seat_num
         */
        public static final String VACANT_SEAT_NUM = "vacant_seat_num";
        /**
         * vacant_seat_num_label
         */
        public static final String VACANT_SEAT_NUM_LABEL = "vacant_seat_num_label";
        /**
         * selected_balance_adult_label
         */
        public static final String SELECTED_BALANCE_ADULT_LABEL = "selected_balance_adult_label";
        /**
         * flight_nos
         */
        public static final String FLIGHT_NOS = "flight_nos";
        /**
         * dep_times
         */
        public static final String DEP_TIMES = "dep_times";
        /**
         * dep_airports
         */
        public static final String DEP_AIRPORTS = "dep_airports";
        /**
         * dep_airport_names
         */
        public static final String DEP_AIRPORT_NAMES = "dep_airport_names";
        /**
         * arr_times
         */
        public static final String ARR_TIMES = "arr_times";
        /**
         * arr_airports
         */
        public static final String ARR_AIRPORTS = "arr_airports";
        /**
         * arr_airport_names
         */
        public static final String ARR_AIRPORT_NAMES = "arr_airport_names";
        /**
         * flight_key
         */
        public static final String FLIGHT_KEY = "flight_key";
        /**
         * code_sharing
         */
        public static final String CODE_SHARING = "code_sharing";
        /**
         * logo_image_url
         */
        public static final String LOGO_IMAGE_URL = "logo_image_url";

        /**
         * MIME_TYPE type name
         */
        public static final String MIMETYPE_NAME = "net.brisavik.android.provider.provider";
        /**
         * MIME_TYPE type
         */
        public static final String MIMETYPE_TYPE = "dp_vacant_seat";

        /**
         * table name
         */
        public static final String TABLE_NAME = "dp_vacant_seat";
        /**
         * authority
         */
        public static final String AUTHORITY = "net.brisavik.android.dp";
        /**
         * path
         */
        public static final String CONTENT_URI_PATH = "DpVacantSeat";
        /**
         * URI pattern 1(getAll)
         */
        public static final int CONTENT_URI_PATTERN_MANY = 37;
        /**
         * URI pattern 2(getById)
         */
        public static final int CONTENT_URI_PATTERN_ONE = 38;
        /**
         * URI
         */
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(
                AUTHORITY).appendPath(CONTENT_URI_PATH).build();
        /**
         * All Columns
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID, _VERSION, CARRIER_ID, OUT_IN_FLG, BOARD_YMD, SELECTED, FLIGHT_NO, CABIN_CLASS,
                BOOKING_CLASS, CARRIER_CODE, AIR_TRANSIT_FLG, DEP_TIME_LABEL, ARR_TIME_LABEL,
                VACANT_SEAT_NUM, VACANT_SEAT_NUM_LABEL, SELECTED_BALANCE_ADULT_LABEL, FLIGHT_NOS,
                DEP_TIMES, DEP_AIRPORTS, DEP_AIRPORT_NAMES, ARR_TIMES, ARR_AIRPORTS,
                ARR_AIRPORT_NAMES, FLIGHT_KEY, CODE_SHARING, LOGO_IMAGE_URL
        };

        /**
         * Private; this class is a namespace only.
         */
        private DpVacantSeat() {
        }

        /**
         * Positions 0 to 25 in ALL_COLUMNS order. For example, VACANT_SEAT_NUM is 13 and its
         * display label VACANT_SEAT_NUM_LABEL is 14. The plural columns run from 16 to 22.
         */
        public static final class ColumnIndices {
            /**
             * id index
             */
            public static final int _ID = 0;
            /**
             * _version index
             */
            public static final int _VERSION = 1;

            /**
             * carrier_id index
             */
            public static final int CARRIER_ID = 2;

            /**
             * out_in_flg index
             */
            public static final int OUT_IN_FLG = 3;

            /**
             * board_ymd index
             */
            public static final int BOARD_YMD = 4;

            /**
             * selected index
             */
            public static final int SELECTED = 5;

            /**
             * flight_no index
             */
            public static final int FLIGHT_NO = 6;

            /**
             * cabin_class index
             */
            public static final int CABIN_CLASS = 7;

            /**
             * booking_class index
             */
            public static final int BOOKING_CLASS = 8;

            /**
             * carrier_code index
             */
            public static final int CARRIER_CODE = 9;

            /**
             * air_transit_flg index
             */
            public static final int AIR_TRANSIT_FLG = 10;

            /**
             * dep_time_label index
             */
            public static final int DEP_TIME_LABEL = 11;

            /**
             * arr_time_label index
             */
            public static final int ARR_TIME_LABEL = 12;

            /**
             * vacant_seat_num index
             */
            public static final int VACANT_SEAT_NUM = 13;

            /**
             * vacant_seat_num_label index
             */
            public static final int VACANT_SEAT_NUM_LABEL = 14;

            /**
             * selected_balance_adult_label index
             */
            public static final int SELECTED_BALANCE_ADULT_LABEL = 15;

            /**
             * flight_nos index
             */
            public static final int FLIGHT_NOS = 16;

            /**
             * dep_times index
             */
            public static final int DEP_TIMES = 17;

            /**
             * dep_airports index
             */
            public static final int DEP_AIRPORTS = 18;

            /**
             * dep_airport_names index
             */
            public static final int DEP_AIRPORT_NAMES = 19;

            /**
             * arr_times index
             */
            public static final int ARR_TIMES = 20;

            /**
             * arr_airports index
             */
            public static final int ARR_AIRPORTS = 21;

            /**
             * arr_airport_names index
             */
            public static final int ARR_AIRPORT_NAMES = 22;

            /**
             * flight_key index
             */
            public static final int FLIGHT_KEY = 23;

            /**
             * code_sharing index
             */
            public static final int CODE_SHARING = 24;

            /**
             * logo_image_url index
             */
            public static final int LOGO_IMAGE_URL = 25;

            /**
             * Private; never instantiated.
             */
            private ColumnIndices() {
            }
        }

        /**
         * create ContentValue
         * 
         * @param model model
         * @return ContentValue
         */
        public static ContentValues createContentValues(net.brisavik.android.model.DpVacantSeat model) {
            // Builds the 26 write-side entries for a dp_vacant_seat row, keyed by column name. A
            // null model throws a NullPointerException at the first field access; null String
            // fields are put as null values.
            ContentValues values = new ContentValues();
            values.put(_ID, model._id);
            values.put(_VERSION, model.version);
            values.put(CARRIER_ID, model.carrierId);
            // out_in_flg is written from outInFlg and read back with getInt. That is unlike the
            // separate out_flg and in_flg string columns of dp_itinerary.
            values.put(OUT_IN_FLG, model.outInFlg);
            // board_ymd takes model.boardDate, and selected takes model.selectedSeat; in both
            // cases the column and field names differ.
            values.put(BOARD_YMD, model.boardDate);
            values.put(SELECTED, model.selectedSeat);
            values.put(FLIGHT_NO, model.flightNumber);
            values.put(CABIN_CLASS, model.cabinClass);
            values.put(BOOKING_CLASS, model.bookingClass);
            values.put(CARRIER_CODE, model.carrierCode);
            values.put(AIR_TRANSIT_FLG, model.airTransitFlag);
            values.put(DEP_TIME_LABEL, model.departureTimeLabel);
            values.put(ARR_TIME_LABEL, model.arrivalTimeLabel);
            // vacant_seat_num holds the numeric seat count; vacant_seat_num_label, put next, holds
            // its display string. The two are stored independently and nothing keeps them in sync.
            values.put(VACANT_SEAT_NUM, model.vacantSeatNum);
            values.put(VACANT_SEAT_NUM_LABEL, model.vacantSeatNumLabel);
            values.put(SELECTED_BALANCE_ADULT_LABEL, model.selectedBalanceAdultLabel);
            // The plural columns take plural-named String fields and are copied as single strings.
            values.put(FLIGHT_NOS, model.flightNumbers);
            values.put(DEP_TIMES, model.departureTimes);
            values.put(DEP_AIRPORTS, model.departureAirports);
            values.put(DEP_AIRPORT_NAMES, model.departureAirportNames);
            values.put(ARR_TIMES, model.arrivalTimes);
            values.put(ARR_AIRPORTS, model.arrivalAirports);
            values.put(ARR_AIRPORT_NAMES, model.arrivalAirportNames);
            // flight_key takes model.flightKeys, code_sharing takes model.codeShareValue, and
            // logo_image_url takes model.logoImageUrls. The last is the table's final column, at
            // position 25.
            values.put(FLIGHT_KEY, model.flightKeys);
            values.put(CODE_SHARING, model.codeShareValue);
            values.put(LOGO_IMAGE_URL, model.logoImageUrls);
            return values;
        }

        /**
         * load from Cursor(all columns)
         * 
         * @param cursor cursor
         * @return model
         */
        public static net.brisavik.android.model.DpVacantSeat loadFromCursor(Cursor cursor) {
            // Builds a DpVacantSeat model from the cursor's current row by position. The cursor
            // must already be on a row and be queried with ALL_COLUMNS or the same 26 names in
            // order. It is not moved or closed.
            net.brisavik.android.model.DpVacantSeat model = new net.brisavik.android.model.DpVacantSeat();
            model._id = cursor.getInt(ColumnIndices._ID);
            model.version = cursor.getString(ColumnIndices._VERSION);
            model.carrierId = cursor.getInt(ColumnIndices.CARRIER_ID);
            // out_in_flg is read as an int; a NULL loads as 0 on a SQLite-backed cursor, the same
            // as a stored 0.
            model.outInFlg = cursor.getInt(ColumnIndices.OUT_IN_FLG);
            model.boardDate = cursor.getString(ColumnIndices.BOARD_YMD);
            // selected is read as a string into selectedSeat, not as a boolean or int.
            model.selectedSeat = cursor.getString(ColumnIndices.SELECTED);
            model.flightNumber = cursor.getString(ColumnIndices.FLIGHT_NO);
            model.cabinClass = cursor.getString(ColumnIndices.CABIN_CLASS);
            model.bookingClass = cursor.getString(ColumnIndices.BOOKING_CLASS);
            model.carrierCode = cursor.getString(ColumnIndices.CARRIER_CODE);
            model.airTransitFlag = cursor.getString(ColumnIndices.AIR_TRANSIT_FLG);
            model.departureTimeLabel = cursor.getString(ColumnIndices.DEP_TIME_LABEL);
            model.arrivalTimeLabel = cursor.getString(ColumnIndices.ARR_TIME_LABEL);
            // vacant_seat_num is read as an int, while the label right after it is read as text.
            model.vacantSeatNum = cursor.getInt(ColumnIndices.VACANT_SEAT_NUM);
            model.vacantSeatNumLabel = cursor.getString(ColumnIndices.VACANT_SEAT_NUM_LABEL);
            model.selectedBalanceAdultLabel = cursor.getString(
                    ColumnIndices.SELECTED_BALANCE_ADULT_LABEL);
            // The plural columns are read as one string each into their plural-named fields,
            // matching what createContentValues wrote.
            model.flightNumbers = cursor.getString(ColumnIndices.FLIGHT_NOS);
            model.departureTimes = cursor.getString(ColumnIndices.DEP_TIMES);
            model.departureAirports = cursor.getString(ColumnIndices.DEP_AIRPORTS);
            model.departureAirportNames = cursor.getString(ColumnIndices.DEP_AIRPORT_NAMES);
            model.arrivalTimes = cursor.getString(ColumnIndices.ARR_TIMES);
            model.arrivalAirports = cursor.getString(ColumnIndices.ARR_AIRPORTS);
            model.arrivalAirportNames = cursor.getString(ColumnIndices.ARR_AIRPORT_NAMES);
            model.flightKeys = cursor.getString(ColumnIndices.FLIGHT_KEY);
            model.codeShareValue = cursor.getString(ColumnIndices.CODE_SHARING);
            model.logoImageUrls = cursor.getString(ColumnIndices.LOGO_IMAGE_URL);
            return model;
        }
    }

    /**
     * Contract for the dp_jr_destination table, which has 5 columns under match codes 35 and 36
     * and no _version column. The name constants are declared destination-first, but ALL_COLUMNS
     * lists departure_name and departure_code first. The positional indices follow that array.
     */
    public static final class DpJrDestination implements BaseColumns {
        /**
         * destination_name
         */
        public static final String DESTINATION_NAME = "destination_name";
        /**
         * destination_code
         */
        public static final String DESTINATION_CODE = "destination_code";

        /**
         * departure_name
         */
        public static final String DEPARTURE_NAME = "departure_name";
        /**
         * departure_code
         */
        public static final String DEPARTURE_CODE = "departure_code";

        /**
         * MIME_TYPE type name
         */
        public static final String MIMETYPE_NAME = "net.brisavik.android.provider.provider";
        /**
         * MIME_TYPE type
         */
        public static final String MIMETYPE_TYPE = "dp_jr_destination";

        /**
         * table name
         */
        public static final String TABLE_NAME = "dp_jr_destination";
        /**
         * authority
         */
        public static final String AUTHORITY = "net.brisavik.android.dp";
        /**
         * path
         */
        public static final String CONTENT_URI_PATH = "DpJrDestination";
        /**
         * URI pattern 1(getAll)
         */
        public static final int CONTENT_URI_PATTERN_MANY = 35;
        /**
         * URI pattern 2(getById)
         */
        public static final int CONTENT_URI_PATTERN_ONE = 36;
        /**
         * URI
         */
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(
                AUTHORITY).appendPath(CONTENT_URI_PATH).build();
        /**
         * All Columns
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID, DEPARTURE_NAME, DEPARTURE_CODE, DESTINATION_NAME, DESTINATION_CODE
        };

        /**
         * Private; only static members are used.
         */
        private DpJrDestination() {
        }

        /**
         * Positions follow ALL_COLUMNS, not declaration order: DEPARTURE_NAME 1, DEPARTURE_CODE 2,
         * DESTINATION_NAME 3, DESTINATION_CODE 4. Swapping the pairs here without also swapping
         * them in ALL_COLUMNS would load departure values into destination fields.
         */
        public static final class ColumnIndices {
            /**
             * id index
             */
            public static final int _ID = 0;

            /**
             * departure_name index
             */
            public static final int DEPARTURE_NAME = 1;

            /**
             * departure_code index
             */
            public static final int DEPARTURE_CODE = 2;

            /**
             * destination_name index
             */
            public static final int DESTINATION_NAME = 3;

            /**
             * destination_code index
             */
            public static final int DESTINATION_CODE = 4;

            /**
             * Private; never instantiated.
             */
            private ColumnIndices() {
            }
        }

        /**
         * create ContentValue
         * 
         * @param model model
         * @return ContentValue
         */
        public static ContentValues createContentValues(net.brisavik.android.model.DpJrDestination model) {
            // Builds the 5 write-side entries for a dp_jr_destination row, keyed by column name,
            // with no _version entry. A null model throws a NullPointerException at the first
            // field access.
            ContentValues values = new ContentValues();
            values.put(_ID, model._id);
            values.put(DEPARTURE_NAME, model.departureName);
            values.put(DEPARTURE_CODE, model.departureCode);
            values.put(DESTINATION_NAME, model.destinationName);
            values.put(DESTINATION_CODE, model.destinationCode);
            return values;
        }

        /**
         * load from Cursor(all columns)
         * 
         * @param cursor cursor
         * @return model
         */
        public static net.brisavik.android.model.DpJrDestination loadFromCursor(Cursor cursor) {
            // Builds a DpJrDestination model from the cursor's current row by position. The cursor
            // must already be on a row and be queried with ALL_COLUMNS, departure columns first.
            // Only _id is read as an int; the four name and code columns are strings. The cursor
            // is not moved or closed.
            net.brisavik.android.model.DpJrDestination model = new net.brisavik.android.model.DpJrDestination();
            model._id = cursor.getInt(ColumnIndices._ID);
            model.departureName = cursor.getString(ColumnIndices.DEPARTURE_NAME);
            model.departureCode = cursor.getString(ColumnIndices.DEPARTURE_CODE);
            model.destinationName = cursor.getString(ColumnIndices.DESTINATION_NAME);
            model.destinationCode = cursor.getString(ColumnIndices.DESTINATION_CODE);
            return model;
        }
    }

    /**
     * Contract for the dp_jr_prefecture table, which has 5 columns under match codes 19 and 20 and
     * no _version column. Each row pairs a destination name and code with a prefecture name and
     * code, in that order in ALL_COLUMNS. Only _id is read as an int.
     */
    public static final class DpJrPrefecture implements BaseColumns {
        /**
         * destination_name
         */
        public static final String DESTINATION_NAME = "destination_name";
        /**
         * destination_code
         */
        public static final String DESTINATION_CODE = "destination_code";

        /**
         * prefecture_name
         */
        public static final String PREFECTURE_NAME = "prefecture_name";
        /**
         * prefecture_code
         */
        public static final String PREFECTURE_CODE = "prefecture_code";

        /**
         * MIME_TYPE type name
         */
        public static final String MIMETYPE_NAME = "net.brisavik.android.provider.provider";
        /**
         * MIME_TYPE type
         */
        public static final String MIMETYPE_TYPE = "dp_jr_prefecture";

        /**
         * table name
         */
        public static final String TABLE_NAME = "dp_jr_prefecture";
        /**
         * authority
         */
        public static final String AUTHORITY = "net.brisavik.android.dp";
        /**
         * path
         */
        public static final String CONTENT_URI_PATH = "DpJrPrefecture";
        /**
         * URI pattern 1(getAll)
         */
        public static final int CONTENT_URI_PATTERN_MANY = 19;
        /**
         * URI pattern 2(getById)
         */
        public static final int CONTENT_URI_PATTERN_ONE = 20;
        /**
         * URI
         */
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(
                AUTHORITY).appendPath(CONTENT_URI_PATH).build();
        /**
         * All Columns
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID, DESTINATION_NAME, DESTINATION_CODE, PREFECTURE_NAME, PREFECTURE_CODE
        };

        /**
         * Private; this class is a namespace only.
         */
        private DpJrPrefecture() {
        }

        /**
         * Positions 1 to 4 follow ALL_COLUMNS: the destination pair at 1 and 2, the prefecture
         * pair at 3 and 4.
         */
        public static final class ColumnIndices {
            /**
             * id index
             */
            public static final int _ID = 0;

            /**
             * destination_name index
             */
            public static final int DESTINATION_NAME = 1;

            /**
             * destination_code index
             */
            public static final int DESTINATION_CODE = 2;

            /**
             * prefecture_name index
             */
            public static final int PREFECTURE_NAME = 3;

            /**
             * prefecture_code index
             */
            public static final int PREFECTURE_CODE = 4;

            /**
             * Private; never instantiated.
             */
            private ColumnIndices() {
            }
        }

        /**
         * create ContentValue
         * 
         * @param model model
         * @return ContentValue
         */
        public static ContentValues createContentValues(net.brisavik.android.model.DpJrPrefecture model) {
            // Builds the 5 write-side entries for a dp_jr_prefecture row, keyed by column name. A
            // null model throws a NullPointerException at the first field access.
            ContentValues values = new ContentValues();
            values.put(_ID, model._id);
            values.put(DESTINATION_NAME, model.destinationName);
            values.put(DESTINATION_CODE, model.destinationCode);
            values.put(PREFECTURE_NAME, model.prefectureName);
            values.put(PREFECTURE_CODE, model.prefectureCode);
            return values;
        }

        /**
         * load from Cursor(all columns)
         * 
         * @param cursor cursor
         * @return model
         */
        public static net.brisavik.android.model.DpJrPrefecture loadFromCursor(Cursor cursor) {
            // Builds a DpJrPrefecture model from the cursor's current row, reading the four code
            // and name columns as strings by position. The cursor must already be on a row, be
            // queried with ALL_COLUMNS, and is not moved or closed.
            net.brisavik.android.model.DpJrPrefecture model = new net.brisavik.android.model.DpJrPrefecture();
            model._id = cursor.getInt(ColumnIndices._ID);
            model.destinationName = cursor.getString(ColumnIndices.DESTINATION_NAME);
            model.destinationCode = cursor.getString(ColumnIndices.DESTINATION_CODE);
            model.prefectureName = cursor.getString(ColumnIndices.PREFECTURE_NAME);
            model.prefectureCode = cursor.getString(ColumnIndices.PREFECTURE_CODE);
            return model;
        }
    }

    /**
     * Contract for the dp_jr_hotel_area table, which has 5 columns under match codes 29 and 30 and
     * no _version column. Each row pairs a prefecture name and code with a hotel area name and
     * code. The column layout mirrors dp_jr_prefecture, one level further down.
     */
    public static final class DpJrHotelArea implements BaseColumns {
        /**
         * prefecture_name
         */
        public static final String PREFECTURE_NAME = "prefecture_name";
        /**
         * prefecture_code
         */
        public static final String PREFECTURE_CODE = "prefecture_code";

        /**
         * hotel_area_name
         */
        public static final String HOTEL_AREA_NAME = "hotel_area_name";
        /**
         * hotel_area_code
         */
        public static final String HOTEL_AREA_CODE = "hotel_area_code";

        /**
         * MIME_TYPE type name
         */
        public static final String MIMETYPE_NAME = "net.brisavik.android.provider.provider";
        /**
         * MIME_TYPE type
         */
        public static final String MIMETYPE_TYPE = "dp_jr_hotel_area";

        /**
         * table name
         */
        public static final String TABLE_NAME = "dp_jr_hotel_area";
        /**
         * authority
         */
        public static final String AUTHORITY = "net.brisavik.android.dp";
        /**
         * path
         */
        public static final String CONTENT_URI_PATH = "DpJrHotelArea";
        /**
         * URI pattern 1(getAll)
         */
        public static final int CONTENT_URI_PATTERN_MANY = 29;
        /**
         * URI pattern 2(getById)
         */
        public static final int CONTENT_URI_PATTERN_ONE = 30;
        /**
         * URI
         */
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(
                AUTHORITY).appendPath(CONTENT_URI_PATH).build();
        /**
         * All Columns
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID, PREFECTURE_NAME, PREFECTURE_CODE, HOTEL_AREA_NAME, HOTEL_AREA_CODE
        };

        /**
         * Private; only static members are used.
         */
        private DpJrHotelArea() {
        }

        /**
         * Positions follow ALL_COLUMNS: the prefecture pair at 1 and 2, the hotel area pair at 3
         * and 4.
         */
        public static final class ColumnIndices {
            /**
             * id index
             */
            public static final int _ID = 0;

            /**
             * prefecture_name index
             */
            public static final int PREFECTURE_NAME = 1;

            /**
             * prefecture_code index
             */
            public static final int PREFECTURE_CODE = 2;

            /**
             * hotel_area_name index
             */
            public static final int HOTEL_AREA_NAME = 3;

            /**
             * hotel_area_code index
             */
            public static final int HOTEL_AREA_CODE = 4;

            /**
             * Private; never instantiated.
             */
            private ColumnIndices() {
            }
        }

        /**
         * create ContentValue
         * 
         * @param model model
         * @return ContentValue
         */
        public static ContentValues createContentValues(net.brisavik.android.model.DpJrHotelArea model) {
            // Builds the 5 write-side entries for a dp_jr_hotel_area row, keyed by column name. A
            // null model throws a NullPointerException at the first field access.
            ContentValues values = new ContentValues();
            values.put(_ID, model._id);
            values.put(PREFECTURE_NAME, model.prefectureName);
            values.put(PREFECTURE_CODE, model.prefectureCode);
            values.put(HOTEL_AREA_NAME, model.hotelAreaName);
            values.put(HOTEL_AREA_CODE, model.hotelAreaCode);
            return values;
        }

        /**
         * load from Cursor(all columns)
         * 
         * @param cursor cursor
         * @return model
         */
        public static net.brisavik.android.model.DpJrHotelArea loadFromCursor(Cursor cursor) {
            // Builds a DpJrHotelArea model from the cursor's current row by position, reading
            // everything except _id as strings. The cursor must already be on a row, be queried
            // with ALL_COLUMNS, and is not moved or closed.
            net.brisavik.android.model.DpJrHotelArea model = new net.brisavik.android.model.DpJrHotelArea();
            model._id = cursor.getInt(ColumnIndices._ID);
            model.prefectureName = cursor.getString(ColumnIndices.PREFECTURE_NAME);
            model.prefectureCode = cursor.getString(ColumnIndices.PREFECTURE_CODE);
            model.hotelAreaName = cursor.getString(ColumnIndices.HOTEL_AREA_NAME);
            model.hotelAreaCode = cursor.getString(ColumnIndices.HOTEL_AREA_CODE);
            return model;
        }
    }

    /**
     * Contract for the dp_plan_glimpse_condition table, which has 10 columns under match codes 31
     * and 32. Besides _id, _version, carrier_id, hotel_code and is_selected, it holds five *_json
     * text columns. This class stores and returns them as opaque strings and never parses them.
     * ALL_COLUMNS ends with a trailing comma, which Java allows and which adds no element, so the
     * array still has 10 entries.
     */
    public static final class DpPlanGlimpseCondition implements BaseColumns {
        /**
         * database version
         */
        public static final String _VERSION = "_version";
        /**
         * carrier_id
         */
        public static final String CARRIER_ID = "carrier_id";
        /**
         * hotel_code
         */
        public static final String HOTEL_CODE = "hotel_code";
        /**
         * is_selected
         */
        public static final String IS_SELECTED = "is_selected";
        /**
         * dp_search_condition_json
         */
        public static final String DP_SEARCH_CONDITION_JSON = "dp_search_condition_json";
        /**
         * dp_location_condition_json
         */
        public static final String DP_LOCATION_CONDITION_JSON = "dp_location_condition_json";
        /**
         * dp_hotel_condition_json
         */
        public static final String DP_HOTEL_CONDITION_JSON = "dp_hotel_condition_json";
        /**
         * dp_plan_condition_json
         */
        public static final String DP_PLAN_CONDITION_JSON = "dp_plan_condition_json";
        /**
         * dp_work_data_condition_json
         */
        public static final String DP_WORK_DATA_CONDITION_JSON = "dp_work_data_condition_json";

        /**
         * MIME_TYPE type name
         */
        public static final String MIMETYPE_NAME = "net.brisavik.android.provider.provider";
        /**
         * MIME_TYPE type
         */
        public static final String MIMETYPE_TYPE = "dp_plan_glimpse_condition";

        /**
         * table name
         */
        public static final String TABLE_NAME = "dp_plan_glimpse_condition";
        /**
         * authority
         */
        public static final String AUTHORITY = "net.brisavik.android.dp";
        /**
         * path
         */
        public static final String CONTENT_URI_PATH = "DpPlanGlimpseCondition";
        /**
         * URI pattern 1(getAll)
         */
        public static final int CONTENT_URI_PATTERN_MANY = 31;
        /**
         * URI pattern 2(getById)
         */
        public static final int CONTENT_URI_PATTERN_ONE = 32;
        /**
         * URI
         */
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(
                AUTHORITY).appendPath(CONTENT_URI_PATH).build();
        /**
         * All Columns
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID, _VERSION, CARRIER_ID, HOTEL_CODE, IS_SELECTED, DP_SEARCH_CONDITION_JSON,
                DP_LOCATION_CONDITION_JSON, DP_HOTEL_CONDITION_JSON, DP_PLAN_CONDITION_JSON,
                DP_WORK_DATA_CONDITION_JSON,
        };

        /**
         * Private; this class is a namespace only.
         */
        private DpPlanGlimpseCondition() {
        }

        /**
         * Positions 0 to 9 in ALL_COLUMNS order. For example, IS_SELECTED is 4, and the five JSON
         * columns occupy 5 through 9.
         */
        public static final class ColumnIndices {
            /**
             * id index
             */
            public static final int _ID = 0;
            /**
             * _version index
             */
            public static final int _VERSION = 1;

            /**
             * carrier_id index
             */
            public static final int CARRIER_ID = 2;

            /**
             * hotel_code index
             */
            public static final int HOTEL_CODE = 3;

            /**
             * is_selected index
             */
            public static final int IS_SELECTED = 4;

            /**
             * dp_search_condition_json index
             */
            public static final int DP_SEARCH_CONDITION_JSON = 5;

            /**
             * dp_location_condition_json index
             */
            public static final int DP_LOCATION_CONDITION_JSON = 6;

            /**
             * dp_hotel_condition_json index
             */
            public static final int DP_HOTEL_CONDITION_JSON = 7;

            /**
             * dp_plan_condition_json index
             */
            public static final int DP_PLAN_CONDITION_JSON = 8;

            /**
             * dp_work_data_condition_json index
             */
            public static final int DP_WORK_DATA_CONDITION_JSON = 9;

            /**
             * Private; never instantiated.
             */
            private ColumnIndices() {
            }
        }

        /**
         * create ContentValue
         * 
         * @param model model
         * @return ContentValue
         */
        public static ContentValues createContentValues(net.brisavik.android.model.DpPlanGlimpseCondition model) {
            // Builds the 10 write-side entries for a dp_plan_glimpse_condition row, keyed by
            // column name. A null model throws a NullPointerException at the first field access; a
            // null JSON string is put as a null value.
            ContentValues values = new ContentValues();
            values.put(_ID, model._id);
            values.put(_VERSION, model.version);
            values.put(CARRIER_ID, model.carrierId);
            values.put(HOTEL_CODE, model.hotelCode);
            // is_selected is written from model.isSelected and read back with getString, so it
            // round-trips as text, not as a boolean.
            values.put(IS_SELECTED, model.isSelected);
            // The five JSON columns are copied verbatim; no parsing or validation happens here.
            values.put(DP_SEARCH_CONDITION_JSON, model.dpSearchConditionJson);
            values.put(DP_LOCATION_CONDITION_JSON, model.dpLocationConditionJson);
            values.put(DP_HOTEL_CONDITION_JSON, model.dpHotelConditionJson);
            values.put(DP_PLAN_CONDITION_JSON, model.dpPlanConditionJson);
            values.put(DP_WORK_DATA_CONDITION_JSON, model.dpWorkDataConditionJson);
            return values;
        }

        /**
         * load from Cursor(all columns)
         * 
         * @param cursor cursor
         * @return model
         */
        public static net.brisavik.android.model.DpPlanGlimpseCondition loadFromCursor(Cursor cursor) {
            // Builds a DpPlanGlimpseCondition model from the cursor's current row by position. The
            // cursor must already be on a row and be queried with ALL_COLUMNS or the same 10 names
            // in order. It is not moved or closed.
            net.brisavik.android.model.DpPlanGlimpseCondition model = new net.brisavik.android.model.DpPlanGlimpseCondition();
            model._id = cursor.getInt(ColumnIndices._ID);
            model.version = cursor.getString(ColumnIndices._VERSION);
            // carrier_id is read as an int; a NULL loads as 0 on a SQLite-backed cursor.
            model.carrierId = cursor.getInt(ColumnIndices.CARRIER_ID);
            model.hotelCode = cursor.getString(ColumnIndices.HOTEL_CODE);
            // is_selected is read as a string, so a stored numeric 1 comes back as "1" with a
            // SQLite-backed cursor.
            model.isSelected = cursor.getString(ColumnIndices.IS_SELECTED);
            // Each JSON column comes back as the exact string stored, or null for a NULL column.
            model.dpSearchConditionJson = cursor.getString(ColumnIndices.DP_SEARCH_CONDITION_JSON);
            model.dpLocationConditionJson = cursor.getString(
                    ColumnIndices.DP_LOCATION_CONDITION_JSON);
            model.dpHotelConditionJson = cursor.getString(ColumnIndices.DP_HOTEL_CONDITION_JSON);
            model.dpPlanConditionJson = cursor.getString(ColumnIndices.DP_PLAN_CONDITION_JSON);
            model.dpWorkDataConditionJson = cursor.getString(
                    ColumnIndices.DP_WORK_DATA_CONDITION_JSON);

            return model;
        }
    }

    /**
     * Contract for the dp_jr_prefecture_to_district table, which has 5 columns under match codes 3
     * and 4 and no _version column. Unlike the other JR tables, it lists each code before its name
     * in ALL_COLUMNS. Its second pair is district_code with region_name, not a district name. Only
     * _id is read as an int.
     */
    public static final class DpJrPrefectureToDistrictInfo implements BaseColumns {
        /**
         * prefecture_code
         */
        public static final String PREFECTURE_CODE = "prefecture_code";
        /**
         * prefecture_name
         */
        public static final String PREFECTURE_NAME = "prefecture_name";

        /**
         * district_code
         */
        public static final String DISTRICT_CODE = "district_code";
        /**
         * region_name
         */
        public static final String REGION_NAME = "region_name";

        /**
         * MIME_TYPE type name
         */
        public static final String MIMETYPE_NAME = "net.brisavik.android.provider.provider";
        /**
         * MIME_TYPE type
         */
        public static final String MIMETYPE_TYPE = "dp_jr_prefecture_to_district";

        /**
         * table name
         */
        public static final String TABLE_NAME = "dp_jr_prefecture_to_district";
        /**
         * authority
         */
        public static final String AUTHORITY = "net.brisavik.android.dp";
        /**
         * path
         */
        public static final String CONTENT_URI_PATH = "DpJrPrefectureToDistrictInfo";
        /**
         * URI pattern 1(getAll)
         */
        public static final int CONTENT_URI_PATTERN_MANY = 3;
        /**
         * URI pattern 2(getById)
         */
        public static final int CONTENT_URI_PATTERN_ONE = 4;
        /**
         * URI
         */
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(
                AUTHORITY).appendPath(CONTENT_URI_PATH).build();
        /**
         * All Columns
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID, PREFECTURE_CODE, PREFECTURE_NAME, DISTRICT_CODE, REGION_NAME
        };

        /**
         * Private; only static members are used.
         */
        private DpJrPrefectureToDistrictInfo() {
        }

        /**
         * Positions follow ALL_COLUMNS, code before name: PREFECTURE_CODE 1, PREFECTURE_NAME 2,
         * DISTRICT_CODE 3, REGION_NAME 4.
         */
        public static final class ColumnIndices {
            /**
             * id index
             */
            public static final int _ID = 0;

            /**
             * prefecture_code index
             */
            public static final int PREFECTURE_CODE = 1;

            /**
             * prefecture_name index
             */
            public static final int PREFECTURE_NAME = 2;

            /**
             * district_code index
             */
            public static final int DISTRICT_CODE = 3;

            /**
             * region_name index
             */
            public static final int REGION_NAME = 4;

            /**
             * Private; never instantiated.
             */
            private ColumnIndices() {
            }
        }

        /**
         * create ContentValue
         * 
         * @param model dpJrPrefectureToDistrictInfo
         * @return ContentValue
         */
        public static ContentValues createContentValues(net.brisavik.android.model.DpJrPrefectureToDistrictInfo model) {
            // Builds the 5 write-side entries for a dp_jr_prefecture_to_district row, keyed by
            // column name. A null model throws a NullPointerException at the first field access.
            ContentValues values = new ContentValues();
            values.put(_ID, model._id);
            values.put(PREFECTURE_CODE, model.prefectureCode);
            values.put(PREFECTURE_NAME, model.prefectureName);
            values.put(DISTRICT_CODE, model.districtCode);
            values.put(REGION_NAME, model.regionName);
            return values;
        }

        /**
         * load from Cursor(all columns)
         * 
         * @param cursor cursor
         * @return model
         */
        public static net.brisavik.android.model.DpJrPrefectureToDistrictInfo loadFromCursor(Cursor cursor) {
            // Builds a DpJrPrefectureToDistrictInfo model from the cursor's current row by
            // position, reading the four code and name columns as strings. The cursor must already
            // be on a row, be queried with ALL_COLUMNS, and is not moved or closed.
            net.brisavik.android.model.DpJrPrefectureToDistrictInfo model = new net.brisavik.android.model.DpJrPrefectureToDistrictInfo();
            model._id = cursor.getInt(ColumnIndices._ID);
            model.prefectureCode = cursor.getString(ColumnIndices.PREFECTURE_CODE);
            model.prefectureName = cursor.getString(ColumnIndices.PREFECTURE_NAME);
            model.districtCode = cursor.getString(ColumnIndices.DISTRICT_CODE);
            model.regionName = cursor.getString(ColumnIndices.REGION_NAME);
            return model;
        }
    }

    /**
     * Contract for the dp_jr_departure table, the narrowest here at 3 columns: _id, departure_name
     * and departure_code. It uses match codes 5 and 6 and has no _version column.
     */
    public static final class DpJrDeparture implements BaseColumns {
        /**
         * departure_name
         */
        public static final String DEPARTURE_NAME = "departure_name";
        /**
         * departure_code
         */
        public static final String DEPARTURE_CODE = "departure_code";

        /**
         * MIME_TYPE type name
         */
        public static final String MIMETYPE_NAME = "net.brisavik.android.provider.provider";
        /**
         * MIME_TYPE type
         */
        public static final String MIMETYPE_TYPE = "dp_jr_departure";

        /**
         * table name
         */
        public static final String TABLE_NAME = "dp_jr_departure";
        /**
         * authority
         */
        public static final String AUTHORITY = "net.brisavik.android.dp";
        /**
         * path
         */
        public static final String CONTENT_URI_PATH = "DpJrDeparture";
        /**
         * URI pattern 1(getAll)
         */
        public static final int CONTENT_URI_PATTERN_MANY = 5;
        /**
         * URI pattern 2(getById)
         */
        public static final int CONTENT_URI_PATTERN_ONE = 6;
        /**
         * URI
         */
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(
                AUTHORITY).appendPath(CONTENT_URI_PATH).build();
        /**
         * All Columns
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID, DEPARTURE_NAME, DEPARTURE_CODE
        };

        /**
         * Private; this class is a namespace only.
         */
        private DpJrDeparture() {
        }

        /**
         * Positions 0 to 2: _id, then departure_name, then departure_code, as in ALL_COLUMNS.
         */
        public static final class ColumnIndices {
            /**
             * id index
             */
            public static final int _ID = 0;

            /**
             * departure_name index
             */
            public static final int DEPARTURE_NAME = 1;

            /**
             * departure_code index
             */
            public static final int DEPARTURE_CODE = 2;

            /**
             * Private; never instantiated.
             */
            private ColumnIndices() {
            }
        }

        /**
         * create ContentValue
         * 
         * @param model dpJrDeparture
         * @return ContentValue
         */
        public static ContentValues createContentValues(net.brisavik.android.model.DpJrDeparture model) {
            // Builds the 3 write-side entries for a dp_jr_departure row, keyed by column name. A
            // null model throws a NullPointerException at the first field access.
            ContentValues values = new ContentValues();
            values.put(_ID, model._id);
            values.put(DEPARTURE_NAME, model.departureName);
            values.put(DEPARTURE_CODE, model.departureCode);
            return values;
        }

        /**
         * load from Cursor(all columns)
         * 
         * @param cursor cursor
         * @return model
         */
        public static net.brisavik.android.model.DpJrDeparture loadFromCursor(Cursor cursor) {
            // Builds a DpJrDeparture model from the cursor's current row, reading _id as an int
            // and the name and code as strings. The cursor must already be on a row, be queried
            // with ALL_COLUMNS, and is not moved or closed.
            net.brisavik.android.model.DpJrDeparture model = new net.brisavik.android.model.DpJrDeparture();
            model._id = cursor.getInt(ColumnIndices._ID);
            model.departureName = cursor.getString(ColumnIndices.DEPARTURE_NAME);
            model.departureCode = cursor.getString(ColumnIndices.DEPARTURE_CODE);
            return model;
        }
    }

    /**
     * Contract for the dp_jr_district_to_departure table, which has 6 columns under match codes 17
     * and 18 and no _version column. Each row ties a district code and name to a departure code
     * and name and carries a display_order. loadFromCursor reads display_order as an int, the only
     * column besides _id it reads that way.
     */
    public static final class DpJrDistrictToDepartureInfo implements BaseColumns {
        /**
         * district_code
         */
        public static final String DISTRICT_CODE = "district_code";
        /**
         * district_name
         */
        public static final String DISTRICT_NAME = "district_name";

        /**
         * display_order
         */
        public static final String DISPLAY_ORDER = "display_order";

        /**
         * departure_code
         */
        public static final String DEPARTURE_CODE = "departure_code";
        /**
         * departure_name
         */
        public static final String DEPARTURE_NAME = "departure_name";

        /**
         * MIME_TYPE type name
         */
        public static final String MIMETYPE_NAME = "net.brisavik.android.provider.provider";
        /**
         * MIME_TYPE type
         */
        public static final String MIMETYPE_TYPE = "dp_jr_district_to_departure";

        /**
         * table name
         */
        public static final String TABLE_NAME = "dp_jr_district_to_departure";
        /**
         * authority
         */
        public static final String AUTHORITY = "net.brisavik.android.dp";
        /**
         * path
         */
        public static final String CONTENT_URI_PATH = "DpJrDistrictToDepartureInfo";
        /**
         * URI pattern 1(getAll)
         */
        public static final int CONTENT_URI_PATTERN_MANY = 17;
        /**
         * URI pattern 2(getById)
         */
        public static final int CONTENT_URI_PATTERN_ONE = 18;
        /**
         * URI
         */
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(
                AUTHORITY).appendPath(CONTENT_URI_PATH).build();
        /**
         * All Columns
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID, DISTRICT_CODE, DISTRICT_NAME, DISPLAY_ORDER, DEPARTURE_CODE, DEPARTURE_NAME
        };

        /**
         * Private; only static members are used.
         */
        private DpJrDistrictToDepartureInfo() {
        }

        /**
         * Positions follow ALL_COLUMNS: district pair at 1 and 2, DISPLAY_ORDER at 3, departure
         * pair at 4 and 5.
         */
        public static final class ColumnIndices {
            /**
             * id index
             */
            public static final int _ID = 0;

            /**
             * district_code index
             */
            public static final int DISTRICT_CODE = 1;

            /**
             * district_name index
             */
            public static final int DISTRICT_NAME = 2;

            /**
             * display_order index
             */
            public static final int DISPLAY_ORDER = 3;

            /**
             * departure_code index
             */
            public static final int DEPARTURE_CODE = 4;

            /**
             * departure_name index
             */
            public static final int DEPARTURE_NAME = 5;

            /**
             * Private; never instantiated.
             */
            private ColumnIndices() {
            }
        }

        /**
         * create ContentValue
         * 
         * @param model dpJrDistrictToDepartureInfo
         * @return ContentValue
         */
        public static ContentValues createContentValues(net.brisavik.android.model.DpJrDistrictToDepartureInfo model) {
            // Builds the 6 write-side entries for a dp_jr_district_to_departure row, keyed by
            // column name. A null model throws a NullPointerException at the first field access.
            ContentValues values = new ContentValues();
            values.put(_ID, model._id);
            values.put(DISTRICT_CODE, model.districtCode);
            values.put(DISTRICT_NAME, model.districtName);
            // display_order is read back with getInt, so it round-trips as a number and can be
            // sorted numerically by whatever queries this table.
            values.put(DISPLAY_ORDER, model.displayOrder);
            values.put(DEPARTURE_CODE, model.departureCode);
            values.put(DEPARTURE_NAME, model.departureName);
            return values;
        }

        /**
         * load from Cursor(all columns)
         * 
         * @param cursor cursor
         * @return model
         */
        public static net.brisavik.android.model.DpJrDistrictToDepartureInfo loadFromCursor(Cursor cursor) {
            // Builds a DpJrDistrictToDepartureInfo model from the cursor's current row by
            // position. The cursor must already be on a row, be queried with ALL_COLUMNS, and is
            // not moved or closed.
            net.brisavik.android.model.DpJrDistrictToDepartureInfo model = new net.brisavik.android.model.DpJrDistrictToDepartureInfo();
            model._id = cursor.getInt(ColumnIndices._ID);
            model.districtCode = cursor.getString(ColumnIndices.DISTRICT_CODE);
            model.districtName = cursor.getString(ColumnIndices.DISTRICT_NAME);
            // display_order is read as an int. On a SQLite-backed cursor a NULL loads as 0, so
            // such rows look like they have the lowest order of zero.
            model.displayOrder = cursor.getInt(ColumnIndices.DISPLAY_ORDER);
            model.departureCode = cursor.getString(ColumnIndices.DEPARTURE_CODE);
            model.departureName = cursor.getString(ColumnIndices.DEPARTURE_NAME);
            return model;
        }
    }

    /**
     * Contract for the dp_airport table, which has 15 columns under match codes 13 and 14 and no
     * _version column. loadFromCursor reads _id, carrier_id, disp_order and
     * main_airport_disp_order as ints. main_airport_flg and all code, name and kana columns are
     * read as strings.
     */
    public static final class DpAirport implements BaseColumns {
        /**
         * carrier_id
         */
        public static final String CARRIER_ID = "carrier_id";
        /**
         * airport_code
         */
        public static final String AIRPORT_CODE = "airport_code";
        /**
         * airport_name
         */
        public static final String AIRPORT_NAME = "airport_name";
        /**
         * airport_kana
         */
        public static final String AIRPORT_KANA = "airport_kana";
        /**
         * airport_district_code
         */
        public static final String AIRPORT_DISTRICT_CODE = "airport_district_code";
        /**
         * airport_district_name
         */
        public static final String AIRPORT_DISTRICT_NAME = "airport_district_name";
        /**
         * multi_airport_city_code
         */
        public static final String MULTI_AIRPORT_CITY_CODE = "multi_airport_city_code";
        /**
         * disp_order
         */
        public static final String DISP_ORDER = "disp_order";
        /**
         * main_airport_flg
         */
        public static final String MAIN_AIRPORT_FLG = "main_airport_flg";
        /**
         * main_airport_disp_order
         */
        public static final String MAIN_AIRPORT_DISP_ORDER = "main_airport_disp_order";
        /**
         * prefecture_name
         */
        public static final String PREFECTURE_NAME = "prefecture_name";
        /**
         * prefecture_code
         */
        public static final String PREFECTURE_CODE = "prefecture_code";
        /**
         * large_area_name
         */
        public static final String LARGE_AREA_NAME = "large_area_name";
        /**
         * large_area_code
         */
        public static final String LARGE_AREA_CODE = "large_area_code";

        /**
         * MIME_TYPE type name
         */
        public static final String MIMETYPE_NAME = "net.brisavik.android.provider.provider";
        /**
         * MIME_TYPE type
         */
        public static final String MIMETYPE_TYPE = "dp_airport";

        /**
         * table name
         */
        public static final String TABLE_NAME = "dp_airport";
        /**
         * authority
         */
        public static final String AUTHORITY = "net.brisavik.android.dp";
        /**
         * path
         */
        public static final String CONTENT_URI_PATH = "DpAirport";
        /**
         * URI pattern 1(getAll)
         */
        public static final int CONTENT_URI_PATTERN_MANY = 13;
        /**
         * URI pattern 2(getById)
         */
        public static final int CONTENT_URI_PATTERN_ONE = 14;
        /**
         * URI
         */
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(
                AUTHORITY).appendPath(CONTENT_URI_PATH).build();
        /**
         * All Columns
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID, CARRIER_ID, AIRPORT_CODE, AIRPORT_NAME, AIRPORT_KANA, AIRPORT_DISTRICT_CODE,
                AIRPORT_DISTRICT_NAME, MULTI_AIRPORT_CITY_CODE, DISP_ORDER, MAIN_AIRPORT_FLG,
                MAIN_AIRPORT_DISP_ORDER, PREFECTURE_NAME, PREFECTURE_CODE, LARGE_AREA_NAME,
                LARGE_AREA_CODE
        };

        /**
         * Private; this class is a namespace only.
         */
        private DpAirport() {
        }

        /**
         * Positions 0 to 14 in ALL_COLUMNS order. For example, DISP_ORDER is 8, MAIN_AIRPORT_FLG
         * is 9 and MAIN_AIRPORT_DISP_ORDER is 10, with the prefecture and large-area pairs after
         * them.
         */
        public static final class ColumnIndices {
            /**
             * id index
             */
            public static final int _ID = 0;

            /**
             * carrier_id index
             */
            public static final int CARRIER_ID = 1;

            /**
             * airport_code index
             */
            public static final int AIRPORT_CODE = 2;

            /**
             * airport_name index
             */
            public static final int AIRPORT_NAME = 3;

            /**
             * airport_kana index
             */
            public static final int AIRPORT_KANA = 4;

            /**
             * airport_district_code index
             */
            public static final int AIRPORT_DISTRICT_CODE = 5;

            /**
             * airport_district_name index
             */
            public static final int AIRPORT_DISTRICT_NAME = 6;

            /**
             * multi_airport_city_code index
             */
            public static final int MULTI_AIRPORT_CITY_CODE = 7;

            /**
             * disp_order index
             */
            public static final int DISP_ORDER = 8;

            /**
             * main_airport_flg index
             */
            public static final int MAIN_AIRPORT_FLG = 9;

            /**
             * main_airport_disp_order index
             */
            public static final int MAIN_AIRPORT_DISP_ORDER = 10;

            /**
             * prefecture_name index
             */
            public static final int PREFECTURE_NAME = 11;

            /**
             * prefecture_code index
             */
            public static final int PREFECTURE_CODE = 12;

            /**
             * large_area_name index
             */
            public static final int LARGE_AREA_NAME = 13;

            /**
             * large_area_code index
             */
            public static final int LARGE_AREA_CODE = 14;

            /**
             * Private; never instantiated.
             */
            private ColumnIndices() {
            }
        }

        /**
         * create ContentValue
         * 
         * @param model dpAirport
         * @return ContentValue
         */
        public static ContentValues createContentValues(net.brisavik.android.model.DpAirport model) {
            // Builds the 15 write-side entries for a dp_airport row, keyed by column name. A null
            // model throws a NullPointerException at the first field access; null String fields
            // are put as null values.
            ContentValues values = new ContentValues();
            values.put(_ID, model._id);
            values.put(CARRIER_ID, model.carrierId);
            values.put(AIRPORT_CODE, model.airportCode);
            values.put(AIRPORT_NAME, model.airportName);
            values.put(AIRPORT_KANA, model.airportKana);
            values.put(AIRPORT_DISTRICT_CODE, model.airportDistrictCode);
            values.put(AIRPORT_DISTRICT_NAME, model.airportDistrictName);
            values.put(MULTI_AIRPORT_CITY_CODE, model.multiAirportCityCode);
            // disp_order and main_airport_disp_order are two separate orderings, both read back as
            // ints. main_airport_flg between them is read back as text.
            values.put(DISP_ORDER, model.dispOrder);
            values.put(MAIN_AIRPORT_FLG, model.mainAirportFlg);
            values.put(MAIN_AIRPORT_DISP_ORDER, model.mainAirportDispOrder);
            values.put(PREFECTURE_NAME, model.prefectureName);
            values.put(PREFECTURE_CODE, model.prefectureCode);
            values.put(LARGE_AREA_NAME, model.largeAreaName);
            values.put(LARGE_AREA_CODE, model.largeAreaCode);
            return values;
        }

        /**
         * load from Cursor(all columns)
         * 
         * @param cursor cursor
         * @return model
         */
        public static net.brisavik.android.model.DpAirport loadFromCursor(Cursor cursor) {
            // Builds a DpAirport model from the cursor's current row by position. The cursor must
            // already be on a row and be queried with ALL_COLUMNS or the same 15 names in order.
            // It is not moved or closed.
            net.brisavik.android.model.DpAirport model = new net.brisavik.android.model.DpAirport();
            model._id = cursor.getInt(ColumnIndices._ID);
            // carrier_id is read as an int here, directly after _id, because this table has no
            // _version column at position 1.
            model.carrierId = cursor.getInt(ColumnIndices.CARRIER_ID);
            model.airportCode = cursor.getString(ColumnIndices.AIRPORT_CODE);
            model.airportName = cursor.getString(ColumnIndices.AIRPORT_NAME);
            model.airportKana = cursor.getString(ColumnIndices.AIRPORT_KANA);
            model.airportDistrictCode = cursor.getString(ColumnIndices.AIRPORT_DISTRICT_CODE);
            model.airportDistrictName = cursor.getString(ColumnIndices.AIRPORT_DISTRICT_NAME);
            model.multiAirportCityCode = cursor.getString(ColumnIndices.MULTI_AIRPORT_CITY_CODE);
            // Both display orders are ints, and a NULL in either loads as 0 on a SQLite-backed
            // cursor.
            model.dispOrder = cursor.getInt(ColumnIndices.DISP_ORDER);
            // main_airport_flg is read as a string, so a numeric 1 arrives as "1".
            model.mainAirportFlg = cursor.getString(ColumnIndices.MAIN_AIRPORT_FLG);
            model.mainAirportDispOrder = cursor.getInt(ColumnIndices.MAIN_AIRPORT_DISP_ORDER);
            model.prefectureName = cursor.getString(ColumnIndices.PREFECTURE_NAME);
            model.prefectureCode = cursor.getString(ColumnIndices.PREFECTURE_CODE);
            model.largeAreaName = cursor.getString(ColumnIndices.LARGE_AREA_NAME);
            model.largeAreaCode = cursor.getString(ColumnIndices.LARGE_AREA_CODE);
            return model;
        }
    }

    /**
     * Contract for the dp_airport_district table, which has 4 columns under match codes 25 and 26
     * and no _version column. Each row holds a carrier_id plus an airport district code and name;
     * only _id and carrier_id are read as ints.
     */
    public static final class DpAirportDistrict implements BaseColumns {
        /**
         * carrier_id
         */
        public static final String CARRIER_ID = "carrier_id";
        /**
         * airport_district_code
         */
        public static final String AIRPORT_DISTRICT_CODE = "airport_district_code";
        /**
         * airport_district_name
         */
        public static final String AIRPORT_DISTRICT_NAME = "airport_district_name";

        /**
         * MIME_TYPE type name
         */
        public static final String MIMETYPE_NAME = "net.brisavik.android.provider.provider";
        /**
         * MIME_TYPE type
         */
        public static final String MIMETYPE_TYPE = "dp_airport_district";

        /**
         * table name
         */
        public static final String TABLE_NAME = "dp_airport_district";
        /**
         * authority
         */
        public static final String AUTHORITY = "net.brisavik.android.dp";
        /**
         * path
         */
        public static final String CONTENT_URI_PATH = "DpAirportDistrict";
        /**
         * URI pattern 1(getAll)
         */
        public static final int CONTENT_URI_PATTERN_MANY = 25;
        /**
         * URI pattern 2(getById)
         */
        public static final int CONTENT_URI_PATTERN_ONE = 26;
        /**
         * URI
         */
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(
                AUTHORITY).appendPath(CONTENT_URI_PATH).build();
        /**
         * All Columns
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID, CARRIER_ID, AIRPORT_DISTRICT_CODE, AIRPORT_DISTRICT_NAME
        };

        /**
         * Private; only static members are used.
         */
        private DpAirportDistrict() {
        }

        /**
         * Positions 0 to 3: _id, carrier_id, airport_district_code, airport_district_name, as in
         * ALL_COLUMNS.
         */
        public static final class ColumnIndices {
            /**
             * id index
             */
            public static final int _ID = 0;

            /**
             * carrier_id index
             */
            public static final int CARRIER_ID = 1;

            /**
             * airport_district_code index
             */
            public static final int AIRPORT_DISTRICT_CODE = 2;

            /**
             * airport_district_name index
             */
            public static final int AIRPORT_DISTRICT_NAME = 3;

            /**
             * Private; never instantiated.
             */
            private ColumnIndices() {
            }
        }

        /**
         * create ContentValue
         * 
         * @param model dpAirportDistrict
         * @return ContentValue
         */
        public static ContentValues createContentValues(net.brisavik.android.model.DpAirportDistrict model) {
            // Builds the 4 write-side entries for a dp_airport_district row, keyed by column name.
            // A null model throws a NullPointerException at the first field access.
            ContentValues values = new ContentValues();
            values.put(_ID, model._id);
            values.put(CARRIER_ID, model.carrierId);
            values.put(AIRPORT_DISTRICT_CODE, model.airportDistrictCode);
            values.put(AIRPORT_DISTRICT_NAME, model.airportDistrictName);
            return values;
        }

        /**
         * load from Cursor(all columns)
         * 
         * @param cursor cursor
         * @return model
         */
        public static net.brisavik.android.model.DpAirportDistrict loadFromCursor(Cursor cursor) {
            // Builds a DpAirportDistrict model from the cursor's current row by position. A NULL
            // carrier_id loads as 0 on a SQLite-backed cursor. The cursor must already be on a
            // row, be queried with ALL_COLUMNS, and is not moved or closed.
            net.brisavik.android.model.DpAirportDistrict model = new net.brisavik.android.model.DpAirportDistrict();
            model._id = cursor.getInt(ColumnIndices._ID);
            model.carrierId = cursor.getInt(ColumnIndices.CARRIER_ID);
            model.airportDistrictCode = cursor.getString(ColumnIndices.AIRPORT_DISTRICT_CODE);
            model.airportDistrictName = cursor.getString(ColumnIndices.AIRPORT_DISTRICT_NAME);
            return model;
        }
    }

    /**
     * Contract for the dp_arrival_to_departure_airport table, which has 4 columns under match
     * codes 27 and 28 and no _version column. Each row pairs an arrival airport code with a
     * departure airport code for one carrier_id. The departure column is spelled
     * dept_airport_code, while other tables in this file use the dep_ prefix.
     */
    public static final class DpArrivalToDepartureAirportInfo implements BaseColumns {
        /**
         * carrier_id
         */
        public static final String CARRIER_ID = "carrier_id";
        /**
         * arr_airport_code
         */
        public static final String ARR_AIRPORT_CODE = "arr_airport_code";
        /**
         * dept_airport_code
         */
        public static final String DEPT_AIRPORT_CODE = "dept_airport_code";

        /**
         * MIME_TYPE type name
         */
        public static final String MIMETYPE_NAME = "net.brisavik.android.provider.provider";
        /**
         * MIME_TYPE type
         */
        public static final String MIMETYPE_TYPE = "dp_arrival_to_departure_airport";

        /**
         * table name
         */
        public static final String TABLE_NAME = "dp_arrival_to_departure_airport";
        /**
         * authority
         */
        public static final String AUTHORITY = "net.brisavik.android.dp";
        /**
         * path
         */
        public static final String CONTENT_URI_PATH = "DpArrivalToDepartureAirportInfo";
        /**
         * URI pattern 1(getAll)
         */
        public static final int CONTENT_URI_PATTERN_MANY = 27;
        /**
         * URI pattern 2(getById)
         */
        public static final int CONTENT_URI_PATTERN_ONE = 28;
        /**
         * URI
         */
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(
                AUTHORITY).appendPath(CONTENT_URI_PATH).build();
        /**
         * All Columns
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID, CARRIER_ID, ARR_AIRPORT_CODE, DEPT_AIRPORT_CODE
        };

        /**
         * Private; this class is a namespace only.
         */
        private DpArrivalToDepartureAirportInfo() {
        }

        /**
         * Positions 0 to 3: _id, carrier_id, arr_airport_code, dept_airport_code, as in
         * ALL_COLUMNS.
         */
        public static final class ColumnIndices {
            /**
             * id index
             */
            public static final int _ID = 0;

            /**
             * carrier_id index
             */
            public static final int CARRIER_ID = 1;

            /**
             * arr_airport_code index
             */
            public static final int ARR_AIRPORT_CODE = 2;

            /**
             * dept_airport_code index
             */
            public static final int DEPT_AIRPORT_CODE = 3;

            /**
             * Private; never instantiated.
             */
            private ColumnIndices() {
            }
        }

        /**
         * create ContentValue
         * 
         * @param model dpArrivalToDepartureAirportInfo
         * @return ContentValue
         */
        public static ContentValues createContentValues(net.brisavik.android.model.DpArrivalToDepartureAirportInfo model) {
            // Builds the 4 write-side entries for a dp_arrival_to_departure_airport row, keyed by
            // column name. The model fields arrAirportCode and deptAirportCode follow the column
            // spellings. A null model throws a NullPointerException at the first field access.
            ContentValues values = new ContentValues();
            values.put(_ID, model._id);
            values.put(CARRIER_ID, model.carrierId);
            values.put(ARR_AIRPORT_CODE, model.arrAirportCode);
            values.put(DEPT_AIRPORT_CODE, model.deptAirportCode);
            return values;
        }

        /**
         * load from Cursor(all columns)
         * 
         * @param cursor cursor
         * @return model
         */
        public static net.brisavik.android.model.DpArrivalToDepartureAirportInfo loadFromCursor(Cursor cursor) {
            // Builds a DpArrivalToDepartureAirportInfo model from the cursor's current row by
            // position, reading carrier_id as an int and both airport codes as strings. The cursor
            // must already be on a row, be queried with ALL_COLUMNS, and is not moved or closed.
            net.brisavik.android.model.DpArrivalToDepartureAirportInfo model = new net.brisavik.android.model.DpArrivalToDepartureAirportInfo();
            model._id = cursor.getInt(ColumnIndices._ID);
            model.carrierId = cursor.getInt(ColumnIndices.CARRIER_ID);
            model.arrAirportCode = cursor.getString(ColumnIndices.ARR_AIRPORT_CODE);
            model.deptAirportCode = cursor.getString(ColumnIndices.DEPT_AIRPORT_CODE);
            return model;
        }
    }

    /**
     * Contract for the dp_small_area_to_arrival_airport table, which has 4 columns under match
     * codes 33 and 34. Its column names are identical to those of DpLargeAreaToArrivalAirportInfo,
     * but it has its own table name, path and match codes. The two share no rows through these
     * constants. Only _id is read as an int.
     */
    public static final class DpSmallAreaToArrivalAirportInfo implements BaseColumns {
        /**
         * area_code
         */
        public static final String AREA_CODE = "area_code";
        /**
         * apt_code_ana
         */
        public static final String APT_CODE_ANA = "apt_code_ana";
        /**
         * apt_code_jal
         */
        public static final String APT_CODE_JAL = "apt_code_jal";

        /**
         * MIME_TYPE type name
         */
        public static final String MIMETYPE_NAME = "net.brisavik.android.provider.provider";
        /**
         * MIME_TYPE type
         */
        public static final String MIMETYPE_TYPE = "dp_small_area_to_arrival_airport";

        /**
         * table name
         */
        public static final String TABLE_NAME = "dp_small_area_to_arrival_airport";
        /**
         * authority
         */
        public static final String AUTHORITY = "net.brisavik.android.dp";
        /**
         * path
         */
        public static final String CONTENT_URI_PATH = "DpSmallAreaToArrivalAirportInfo";
        /**
         * URI pattern 1(getAll)
         */
        public static final int CONTENT_URI_PATTERN_MANY = 33;
        /**
         * URI pattern 2(getById)
         */
        public static final int CONTENT_URI_PATTERN_ONE = 34;
        /**
         * URI
         */
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(
                AUTHORITY).appendPath(CONTENT_URI_PATH).build();
        /**
         * All Columns
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID, AREA_CODE, APT_CODE_ANA, APT_CODE_JAL
        };

        /**
         * Private; only static members are used.
         */
        private DpSmallAreaToArrivalAirportInfo() {
        }

        /**
         * Positions 0 to 3: _id, area_code, apt_code_ana, apt_code_jal, as in ALL_COLUMNS.
         */
        public static final class ColumnIndices {
            /**
             * id index
             */
            public static final int _ID = 0;

            /**
             * area_code index
             */
            public static final int AREA_CODE = 1;

            /**
             * apt_code_ana index
             */
            public static final int APT_CODE_ANA = 2;

            /**
             * apt_code_jal index
             */
            public static final int APT_CODE_JAL = 3;

            /**
             * Private; never instantiated.
             */
            private ColumnIndices() {
            }
        }

        /**
         * create ContentValue
         * 
         * @param model dpSmallAreaToArrivalAirportInfo
         * @return ContentValue
         */
        public static ContentValues createContentValues(net.brisavik.android.model.DpSmallAreaToArrivalAirportInfo model) {
            // Builds the 4 write-side entries for a dp_small_area_to_arrival_airport row, keyed by
            // column name. apt_code_ana and apt_code_jal take the model fields aptCodeANA and
            // aptCodeJAL. A null model throws a NullPointerException at the first field access.
            ContentValues values = new ContentValues();
            values.put(_ID, model._id);
            values.put(AREA_CODE, model.areaCode);
            values.put(APT_CODE_ANA, model.aptCodeANA);
            values.put(APT_CODE_JAL, model.aptCodeJAL);
            return values;
        }

        /**
         * load from Cursor(all columns)
         * 
         * @param cursor cursor
         * @return model
         */
        public static net.brisavik.android.model.DpSmallAreaToArrivalAirportInfo loadFromCursor(Cursor cursor) {
            // Builds a DpSmallAreaToArrivalAirportInfo model from the cursor's current row by
            // position, reading the area code and both airport codes as strings. The cursor must
            // already be on a row, be queried with ALL_COLUMNS, and is not moved or closed.
            net.brisavik.android.model.DpSmallAreaToArrivalAirportInfo model = new net.brisavik.android.model.DpSmallAreaToArrivalAirportInfo();
            model._id = cursor.getInt(ColumnIndices._ID);
            model.areaCode = cursor.getString(ColumnIndices.AREA_CODE);
            model.aptCodeANA = cursor.getString(ColumnIndices.APT_CODE_ANA);
            model.aptCodeJAL = cursor.getString(ColumnIndices.APT_CODE_JAL);
            return model;
        }
    }

    /**
     * Contract for the dp_large_area_to_arrival_airport table, which has 4 columns under match
     * codes 23 and 24. It has the same column names and layout as the small-area table but its own
     * table name, path and codes. Only _id is read as an int.
     */
    public static final class DpLargeAreaToArrivalAirportInfo implements BaseColumns {
        /**
         * area_code
         */
        public static final String AREA_CODE = "area_code";
        /**
         * apt_code_ana
         */
        public static final String APT_CODE_ANA = "apt_code_ana";
        /**
         * apt_code_jal
         */
        public static final String APT_CODE_JAL = "apt_code_jal";

        /**
         * MIME_TYPE type name
         */
        public static final String MIMETYPE_NAME = "net.brisavik.android.provider.provider";
        /**
         * MIME_TYPE type
         */
        public static final String MIMETYPE_TYPE = "dp_large_area_to_arrival_airport";

        /**
         * table name
         */
        public static final String TABLE_NAME = "dp_large_area_to_arrival_airport";
        /**
         * authority
         */
        public static final String AUTHORITY = "net.brisavik.android.dp";
        /**
         * path
         */
        public static final String CONTENT_URI_PATH = "DpLargeAreaToArrivalAirportInfo";
        /**
         * URI pattern 1(getAll)
         */
        public static final int CONTENT_URI_PATTERN_MANY = 23;
        /**
         * URI pattern 2(getById)
         */
        public static final int CONTENT_URI_PATTERN_ONE = 24;
        /**
         * URI
         */
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(
                AUTHORITY).appendPath(CONTENT_URI_PATH).build();
        /**
         * All Columns
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID, AREA_CODE, APT_CODE_ANA, APT_CODE_JAL
        };

        /**
         * Private; this class is a namespace only.
         */
        private DpLargeAreaToArrivalAirportInfo() {
        }

        /**
         * Positions 0 to 3 in ALL_COLUMNS order, identical in value to the small-area table's
         * indices but kept separate so each table's layout can change on its own.
         */
        public static final class ColumnIndices {
            /**
             * id index
             */
            public static final int _ID = 0;

            /**
             * area_code index
             */
            public static final int AREA_CODE = 1;

            /**
             * apt_code_ana index
             */
            public static final int APT_CODE_ANA = 2;

            /**
             * apt_code_jal index
             */
            public static final int APT_CODE_JAL = 3;

            /**
             * Private; never instantiated.
             */
            private ColumnIndices() {
            }
        }

        /**
         * create ContentValue
         * 
         * @param model dpLargeAreaToArrivalAirportInfo
         * @return ContentValue
         */
        public static ContentValues createContentValues(net.brisavik.android.model.DpLargeAreaToArrivalAirportInfo model) {
            // Builds the 4 write-side entries for a dp_large_area_to_arrival_airport row, keyed by
            // column name and filled from the same model field names as the small-area variant. A
            // null model throws a NullPointerException at the first field access.
            ContentValues values = new ContentValues();
            values.put(_ID, model._id);
            values.put(AREA_CODE, model.areaCode);
            values.put(APT_CODE_ANA, model.aptCodeANA);
            values.put(APT_CODE_JAL, model.aptCodeJAL);
            return values;
        }

        /**
         * load from Cursor(all columns)
         * 
         * @param cursor cursor
         * @return model
         */
        public static net.brisavik.android.model.DpLargeAreaToArrivalAirportInfo loadFromCursor(Cursor cursor) {
            // Builds a DpLargeAreaToArrivalAirportInfo model from the cursor's current row by
            // position, reading everything except _id as strings. The cursor must already be on a
            // row, be queried with ALL_COLUMNS, and is not moved or closed.
            net.brisavik.android.model.DpLargeAreaToArrivalAirportInfo model = new net.brisavik.android.model.DpLargeAreaToArrivalAirportInfo();
            model._id = cursor.getInt(ColumnIndices._ID);
            model.areaCode = cursor.getString(ColumnIndices.AREA_CODE);
            model.aptCodeANA = cursor.getString(ColumnIndices.APT_CODE_ANA);
            model.aptCodeJAL = cursor.getString(ColumnIndices.APT_CODE_JAL);
            return model;
        }
    }
}
