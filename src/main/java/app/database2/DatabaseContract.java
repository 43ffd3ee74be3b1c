package app.database2;

import android.net.Uri;

/**
 * URI and columns of JalanProvider's filter_condition table (route "filter_conditions"). The
 * screens name the same seven columns by their own words, so several names stand for one column.
 */
public final class DatabaseContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/filter_conditions");

    private DatabaseContract() {
    }

    public static final class Columns {
        /** _id */
        public static final String ID = "_id";
        public static final String id = ID;

        /** type */
        public static final String TYPE = "type";
        public static final String PRIORITY = TYPE;
        public static final String DISPLAY_ORDER = TYPE;
        public static final String planCode = TYPE;

        /** category: 宿タイプ, 主要条件, 施設条件, 部屋タイプ, 食事タイプ ... */
        public static final String CATEGORY = "category";
        public static final String CATEGORY_TYPE = CATEGORY;
        public static final String CATEGORY_NAME = CATEGORY;
        public static final String typeLabel = CATEGORY;

        /** text1: the label shown */
        public static final String TEXT1 = "text1";
        public static final String NAME = TEXT1;
        public static final String name = TEXT1;
        public static final String LABEL = TEXT1;
        public static final String nameColumn = TEXT1;
        /** the label PlanCondition appends */
        public static final String value = TEXT1;

        /** text2: the group under 主要条件 */
        public static final String TEXT2 = "text2";
        public static final String ICON = TEXT2;
        public static final String SORT_ORDER = TEXT2;
        public static final String SORT_NO = TEXT2;
        public static final String SEQUENCE = TEXT2;
        public static final String POSITION = TEXT2;
        public static final String DESCRIPTION = TEXT2;
        public static final String DETAIL = TEXT2;

        /** jws_name: the search parameter */
        public static final String JWS_NAME = "jws_name";
        public static final String KEY = JWS_NAME;
        public static final String CATEGORY_DIV = JWS_NAME;
        public static final String key = JWS_NAME;
        public static final String CODE = JWS_NAME;
        public static final String FEATURE_CODE = JWS_NAME;
        public static final String FACILITY_CODE = JWS_NAME;
        public static final String FORM_ID = JWS_NAME;
        public static final String typeColumn = JWS_NAME;

        /** jws_value: the parameter's value, or null for a plain flag */
        public static final String JWS_VALUE = "jws_value";
        public static final String VALUE = JWS_VALUE;
        public static final String valueColumn = JWS_VALUE;
        public static final String ENABLED = JWS_VALUE;
        public static final String UPDATED_AT = JWS_VALUE;
        public static final String SEARCH_KEY = JWS_VALUE;

        private Columns() {
        }
    }
}
