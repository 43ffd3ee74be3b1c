/*
 * Declares the Retrofit interface and Gson models for posting view-count requests, for a single
 * hotel or for several in bulk. A Request carries a tagged hotel id. The two response types wrap
 * one Data entry or a list of them, and each entry pairs a key holding that kind of tag with a
 * count and an update time.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

/**
 * 施設閲覧数を取得するAPIクラス
 */
public final class HotelBrowseCountApi extends JalanJsonApi {

    private static final String CONTENT_TYPE = "Content-type: application/json";

    public static final String RELEASE_API_PATH = "https://api.example/";
    public static final String DEBUG_API_PATH = "https://api.stg.example/";

    /**
     * Prefix joined to each hotel id, with the colon separating it from the id.
     */
    public static final String JALAN_ENVIRONMENT_TAG =  "jn1prd" + ":";


    /**
     * Asynchronous Retrofit calls: each result arrives through the Callback rather than as a
     * return value.
     */
    public interface RestApi {

        /**
         * 単施設での閲覧人数取得アクセスを取得
         */
        @Headers(CONTENT_TYPE)
        @POST("/")
        void getSingleHotelBrowseCount(@Body Map<String, String> requests, Callback<SingleResponse> callback);

        /**
         * 複数施設での閲覧人数取得アクセスを取得
         */
        @Headers(CONTENT_TYPE)
        @POST("/bulk")
        void getMultiHotelBrowseCount(@Body List<Map<String, String>> requests, Callback<MultiResponse> callback);
    }

    public static final class Request extends JalanJsonRequest {

        private static final long serialVersionUID = 5906185985201923996L;

        @SerializedName("org_tag_yado")
        private final String orgTagYado;

        /**
         * The id is appended as given; for example, "123" becomes "jn1prd:123".
         */
        public Request(String hotelId) {
            orgTagYado = JALAN_ENVIRONMENT_TAG + hotelId;
        }

        public String getOrgTagYado() {
            return orgTagYado;
        }

    }

    public static final class SingleResponse extends JalanJsonResponse {

        private static final long serialVersionUID = -5582425865312437498L;

        @SerializedName("data")
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static final class MultiResponse extends JalanJsonResponse {

        private static final long serialVersionUID = 1226344856533895184L;

        /**
         * Gson leaves this null when the field is absent from the JSON.
         */
        @SerializedName("data")
        private List<Data> data;

        public List<Data> getData() {
            return data;
        }
    }

    /**
     * One result entry: key carries an org_tag_yado, value holds uuCount, and updatedAt is kept as
     * raw text.
     */
    public static final class Data implements Serializable {

        private static final long serialVersionUID = 3934829711769648567L;

        @SerializedName("key")
        private Key key;

        @SerializedName("value")
        private Value value;

        @SerializedName("updatedAt")
        private String updatedAt;

        public Key getKey() {
            return key;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public Value getValue() {
            return value;
        }

        public static class Value implements Serializable {

            private static final long serialVersionUID = -5586542716033237120L;

            /**
             * Stays 0 when the field is missing, because Gson leaves absent int fields at their
             * default.
             */
            @SerializedName("uuCount")
            private int uuCount;

            public int getUuCount() {
                return uuCount;
            }
        }

        public static class Key implements Serializable {

            private static final long serialVersionUID = 2438812340782879396L;

            @SerializedName("org_tag_yado")
            private String orgTagYado;

            public String getOrgTagYado() {
                return orgTagYado;
            }
        }

    }

}
