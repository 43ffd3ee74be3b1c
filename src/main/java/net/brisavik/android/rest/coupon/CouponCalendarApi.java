/*
 * Declares the coupon calendar call: a GET on a fixed path whose query comes from a string map,
 * plus the Request and Response types. The Request's Gson-named fields supply that map. The
 * Response holds a status, a message, errors and one StayDateInfo per day. CouponCalendarClient
 * sets the key on a Request, sends it through RestApi, and splits stayDateInfoList into months.
 */
package net.brisavik.android.rest.coupon;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.brisavik.android.rest.JalanJsonApi;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public final class CouponCalendarApi extends JalanJsonApi {

    public static final String API_ERROR_MRS0006 = "MRS0006";

    /**
     * Relative path, appended to the base URL of the adapter that creates RestApi.
     */
    private static final String API_PATH = "/rs/rsp0300/Rst0311Action.do";

    public interface RestApi {
        /**
         * The method returns void, so Retrofit delivers the result asynchronously to the callback.
         */
        @GET(API_PATH)
        void getCalendarList(@QueryMap Map<String, String> params,
                                    Callback<Response> callback);
    }

    /**
     * The constructor leaves key null; CouponCalendarClient.execute sets it before sending.
     */
    public static final class Request extends JalanJsonRequest {
        private static final long serialVersionUID = -2241244586664277395L;

        @SerializedName("key")
        private String key;

        /**
         * クーポンID
         */
        @SerializedName("discountCouponId")
        private String discountCouponId;

        /**
         * 期間設定 開始日
         */
        @SerializedName("stayStartDate")
        private String stayStartDate;

        /**
         * 期間設定 終了日
         */
        @SerializedName("stayEndDate")
        private String stayEndDate;

        /**
         * Values are stored as given; no date parsing or checking happens here.
         */
        public Request(String discountCouponId, String stayStartDate, String stayEndDate) {
            this.discountCouponId = discountCouponId;
            this.stayStartDate = stayStartDate;
            this.stayEndDate = stayEndDate;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public String getDiscountCouponId() {
            return discountCouponId;
        }

        public String getStayStartDate() {
            return stayStartDate;
        }

        public String getStayEndDate() {
            return stayEndDate;
        }
    }

    public static final class Response extends JalanJsonResponse {
        private static final long serialVersionUID = -6395910409332133485L;

        @SerializedName("resultStatus")
        private int resultStatus;

        @SerializedName("message")
        private String message;

        /**
         * If Gson builds the object through a no-argument constructor, a missing errors key leaves
         * this empty list, which the client's isEmpty() test relies on. The same holds for
         * stayDateInfoList.
         */
        @SerializedName("errors")
        private ArrayList<Error> errors = new ArrayList<Error>();

        @SerializedName("stayDateInfoList")
        private ArrayList<StayDateInfo> stayDateInfoList = new ArrayList<StayDateInfo>();

        public List<Error> getErrors() {
            return errors;
        }

        public String getMessage() {
            return message;
        }

        public List<StayDateInfo> getStayDateInfoList() {
            return stayDateInfoList;
        }

        public int getResultStatus() {
            return resultStatus;
        }

        /**
         * One calendar day. stayDate is parsed later by CouponCalendarModel as yyyy/MM/dd, and
         * canUseFlg arrives as a JSON boolean.
         */
        public static final class StayDateInfo implements Serializable {
            private static final long serialVersionUID = -5492411162384443790L;

            /**
             * 宿泊日
             */
            @SerializedName("stayDate")
            private String stayDate;

            /**
             * 利用可能フラグ
             */
            @SerializedName("canUseFlg")
            private boolean canUseFlg;

            public String getStayDate() {
                return stayDate;
            }

            public boolean isCanUseFlg() {
                return canUseFlg;
            }
        }

        /**
         * One server-side error entry; the client passes the whole list to the listener's failure
         * callback.
         */
        public static final class Error implements Serializable {
            private static final long serialVersionUID = -1132255920790451280L;

            @SerializedName("code")
            private String code;

            @SerializedName("message")
            private String message;

            @SerializedName("param")
            private String param;

            public String getCode() {
                return code;
            }

            public String getMessage() {
                return message;
            }

            public String getParam() {
                return param;
            }
        }
    }

}
