/*
 * Declares the coupon detail call: a GET on a fixed path that sends an access token in a header
 * and the query from a string map. The Request carries the key and coupon ids. The Response's
 * discountCoupons list holds one DiscountCoupon per coupon, and Gson fills every field by its
 * @SerializedName. CouponDetailClient sets the key, sends the request through RestApi, and wraps
 * each DiscountCoupon in a CouponDetailModel.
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
import retrofit.http.Header;
import retrofit.http.QueryMap;

public final class CouponDetailApi extends JalanJsonApi {

    /**
     * Differs from CouponCalendarApi's MRS0006 constant by its W_ prefix, so the two values are
     * not interchangeable.
     */
    public static final String API_ERROR_W_MRS0006 = "W_MRS0006";

    /**
     * Relative path, appended to the base URL of the adapter that creates RestApi.
     */
    private static final String API_PATH = "/rs/rsp0300/Rst0314Action.do";
    private static final String REQUEST_HEADER = "X-Oauth-Access-Token";

    public interface RestApi {
        /**
         * The first argument becomes the X-Oauth-Access-Token header. The method returns void, so
         * Retrofit delivers the result asynchronously to the callback.
         */
        @GET(API_PATH)
        void getCalendarList(@Header(REQUEST_HEADER) String token,
                             @QueryMap Map<String, String> params,
                             Callback<Response> callback);
    }

    /**
     * The constructor does not set key; CouponDetailClient.execute fills it before sending.
     */
    public static final class Request extends JalanJsonRequest {
        private static final long serialVersionUID = -2241244586664277395L;

        @SerializedName("key")
        private String key;

        @SerializedName("discountCouponIds")
        private String discountCouponIds;

        /**
         * The one argument becomes the discountCouponIds query value unchanged, and
         * getDiscountCouponId reads the same field back.
         */
        public Request(String discountCouponId) {
            this.discountCouponIds = discountCouponId;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public String getDiscountCouponId() {
            return discountCouponIds;
        }
    }

    /**
     * CouponDetailClient does not check resultStatus or message; it decides success from
     * discountCoupons alone.
     */
    public static final class Response extends JalanJsonResponse {
        private static final long serialVersionUID = -6395910409332133485L;

        @SerializedName("resultStatus")
        private int resultStatus;

        @SerializedName("message")
        private String message;

        /**
         * With construction through a no-argument constructor, a missing errors key leaves this
         * empty list, which the client passes on as failure details.
         */
        @SerializedName("errors")
        private ArrayList<Error> errors = new ArrayList<>();

        /**
         * Unlike errors, this field has no initializer, so it is null when the JSON omits it; the
         * client treats null and empty alike as failure.
         */
        @SerializedName("discountCoupons")
        private List<DiscountCoupon> discountCoupons;

        public ArrayList<Error> getErrors() {
            return errors;
        }

        /**
         * Can return null, so check before iterating, as CouponDetailClient does.
         */
        public List<DiscountCoupon> getDiscountCoupons() {
            return discountCoupons;
        }

        public String getMessage() {
            return message;
        }

        public int getResultStatus() {
            return resultStatus;
        }

        /**
         * One server-side error entry, holding the code, message and param as text.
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

        /**
         * One coupon as the server sends it. Dates, times and flags stay raw strings, and no field
         * is parsed or checked here.
         */
        public static class DiscountCoupon implements Serializable {
            private static final long serialVersionUID = -4263110484165593757L;

            /**
             * クーポンID
             */
            @SerializedName("discountCouponId")
            private String discountCouponId;

            /**
             * クーポン名
             */
            @SerializedName("discountCouponName")
            private String discountCouponName;

            /**
             * 獲得可能クーポン期間 開始日時
             */
            @SerializedName("getStrDate")
            private String getStrDate;

            /**
             * 獲得可能クーポン期間 終了日時
             */
            @SerializedName("getEndDate")
            private String getEndDate;

            @SerializedName("availableServiceType")
            private String availableServiceType;

            /**
             * プラン名キーワード
             */
            @SerializedName("planNameKeyword")
            private String planNameKeyword;

            /**
             * 利用期間宿泊開始日
             */
            @SerializedName("stayStrDay")
            private String stayStrDay;

            /**
             * 利用期間宿泊終了日
             */
            @SerializedName("stayEndDay")
            private String stayEndDay;

            /**
             * 予約可能日時開始日
             */
            @SerializedName("rsvStrDateTime")
            private String rsvStrDateTime;

            /**
             * 予約可能日時終了日
             */
            @SerializedName("rsvEndDateTime")
            private String rsvEndDateTime;

            /**
             * プロモーションクーポンフラグ
             */
            @SerializedName("promotionCouponFlg")
            private String promotionCouponFlg;

            /**
             * 計画クーポンフラグ
             */
            @SerializedName("planningCouponFlg")
            private String planningCouponFlg;

            /**
             * 最小宿泊回数
             */
            @SerializedName("minStayCount")
            private int minStayCount;

            /**
             * 最小合計金額
             */
            @SerializedName("minTotalPrice")
            private Integer minTotalPrice;

            /**
             * クーポン使用最大数
             */
            @SerializedName("maxUseCount")
            private int maxUseCount;

            /**
             * クーポンの最大利用回数
             */
            @SerializedName("maxUsePerMemberCount")
            private Integer maxUsePerMemberCount;

            /**
             * This field is a boxed Integer, like minTotalPrice and maxUsePerMemberCount, so a
             * missing or null JSON value stays null. The int fields such as minStayCount and
             * discountPrice read 0 instead.
             */
            @SerializedName("dpMinTotalPrice")
            private Integer dpMinTotalPrice;

            /**
             * 最小人数（大人）
             */
            @SerializedName("minAdultNum")
            private int minAdultNum;

            /**
             * 最大人数（大人）
             */
            @SerializedName("maxAdultNum")
            private int maxAdultNum;

            /**
             * 最小人数（子供）
             */
            @SerializedName("minChildNum")
            private int minChildNum;

            /**
             * 最大人数（子供）
             */
            @SerializedName("maxChildNum")
            private int maxChildNum;

            @SerializedName("specificFlightsFlg")
            private String specificFlightsFlg;

            @SerializedName("capitalKbn")
            private String capitalKbn;

            @SerializedName("couponMemoStrong")
            private String couponMemoStrong;

            @SerializedName("couponMemoUsu")
            private String couponMemoUsu;

            /**
             * 値引き金額
             */
            @SerializedName("discountPrice")
            private int discountPrice;

            /**
             * 取得済みフラグ
             */
            @SerializedName("gotDiscountCouponFlg")
            private String gotDiscountCouponFlg;

            public String getAvailableServiceType() {
                return availableServiceType;
            }

            public String getCapitalKbn() {
                return capitalKbn;
            }

            public String getCouponMemoStrong() {
                return couponMemoStrong;
            }

            public String getCouponMemoUsu() {
                return couponMemoUsu;
            }

            public String getDiscountCouponId() {
                return discountCouponId;
            }

            public String getDiscountCouponName() {
                return discountCouponName;
            }

            public int getDiscountPrice() {
                return discountPrice;
            }

            /**
             * Returns null when the server omits the value or sends null.
             */
            public Integer getDpMinTotalPrice() {
                return dpMinTotalPrice;
            }

            public String getGetEndDate() {
                return getEndDate;
            }

            public String getGetStrDate() {
                return getStrDate;
            }

            /**
             * Returns the raw string the server sent, not a boolean; all four Flg fields in this
             * class are strings.
             */
            public String getGotDiscountCouponFlg() {
                return gotDiscountCouponFlg;
            }

            /**
             * Returns the int field boxed, so unlike getMinTotalPrice this never yields null; a
             * missing maxAdultNum reads as 0.
             */
            public Integer getMaxAdultNum() {
                return maxAdultNum;
            }

            /**
             * Like getMaxAdultNum, a missing maxChildNum becomes 0, never null.
             */
            public Integer getMaxChildNum() {
                return maxChildNum;
            }

            public int getMaxUseCount() {
                return maxUseCount;
            }

            /**
             * May return null, for the same reason as getDpMinTotalPrice.
             */
            public Integer getMaxUsePerMemberCount() {
                return maxUsePerMemberCount;
            }

            public int getMinAdultNum() {
                return minAdultNum;
            }

            public int getMinChildNum() {
                return minChildNum;
            }

            public int getMinStayCount() {
                return minStayCount;
            }

            /**
             * May return null, unlike getMinStayCount, which reads 0 when the value is absent.
             */
            public Integer getMinTotalPrice() {
                return minTotalPrice;
            }

            public String getPlanNameKeyword() {
                return planNameKeyword;
            }

            public String getPlanningCouponFlg() {
                return planningCouponFlg;
            }

            public String getPromotionCouponFlg() {
                return promotionCouponFlg;
            }

            /**
             * rsvStrDateTime and rsvEndDateTime are returned as the raw server strings; this class
             * applies no date format.
             */
            public String getRsvEndDateTime() {
                return rsvEndDateTime;
            }

            public String getRsvStrDateTime() {
                return rsvStrDateTime;
            }

            public String getSpecificFlightsFlg() {
                return specificFlightsFlg;
            }

            /**
             * The stay period strings are returned unparsed; CouponCalendarModel's yyyy/MM/dd
             * parsing is not applied to them here.
             */
            public String getStayEndDay() {
                return stayEndDay;
            }

            public String getStayStrDay() {
                return stayStrDay;
            }
        }
    }

}
