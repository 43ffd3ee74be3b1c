/*
 * Describes one GET endpoint that returns coupon entries, used through Retrofit's callback style.
 * RestApi sends an access token as a header and a string map as URL query parameters.
 * RequestParams carries yadNo, start and count plus a key that the client fills in. Gson binds the
 * JSON reply into Response. Its couponInfoList holds one CouponInfoList per coupon, and its errors
 * list feeds the client's success-or-failure decision. CouponInfoList.getDiscountCoupon turns an
 * entry into the app's DiscountCoupon model.
 */
package net.brisavik.android.rest.coupon;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.rest.JalanJsonApi;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.QueryMap;

/**
 * Holds the endpoint's Retrofit interface and its Gson-bound request and response types, and keeps
 * no state of its own.
 */
public class CouponListGetApi extends JalanJsonApi {

    /**
     * Relative path that Retrofit resolves against the rest adapter's endpoint; Retrofit 1
     * requires it to begin with a slash.
     */
    private static final String API_PATH = "/rs/rsp0300/Rst0310Action.do";

    private static final String REQUEST_HEADER = "X-Oauth-Access-Token";

    /**
     * Retrofit interface whose void method with a Callback runs asynchronously, returning at once
     * and later delivering the decoded Response or the failure to the callback.
     */
    public interface RestApi {
        @GET(API_PATH)
        void getCouponList(@Header(REQUEST_HEADER) String token, @QueryMap Map<String, String> params, Callback<Response> callback);
    }

    public static class RequestParams extends JalanJsonRequest {

        private static final long serialVersionUID = -3717199938299900478L;

        /**
         * Not set by the constructor, so it stays null until setKey is called;
         * CouponListGetClient.execute does this with its API key just before sending.
         */
        @SerializedName("key")
        private String key;
        @SerializedName("yadNo")
        private String yadNo;
        @SerializedName("start")
        private int start;
        @SerializedName("count")
        private int count;

        /**
         * start and count are stored as given with no range check, so a zero or negative count is
         * passed on unchanged.
         */
        public RequestParams(String yadNo, int start, int count) {
            this.yadNo = yadNo;
            this.start = start;
            this.count = count;
        }

        public void setKey(String key) {
            this.key = key;
        }

    }

    /**
     * Gson fills these fields by JSON name; a list missing from the reply stays null rather than
     * empty, and resultStatus and totalCount read 0.
     */
    public static class Response extends JalanJsonResponse {

        private static final long serialVersionUID = 4641848098560620513L;

        /**
         * One coupon entry. Numeric fields are boxed Integers, so a value missing from the JSON
         * stays null and can be told apart from 0. The three flags are primitive booleans and read
         * false when missing.
         */
        public static class CouponInfoList implements Serializable {

            private static final long serialVersionUID = 6231395061530643828L;

            @SerializedName("allPlanApplyFlg")
            private boolean allPlanApplyFlg;
            @SerializedName("capitalKbn")
            private String capitalKbn;
            @SerializedName("cardSettleKbn")
            private String cardSettleKbn;
            @SerializedName("couponMemoStrong")
            private String couponMemoStrong;
            @SerializedName("couponMemoUsu")
            private String couponMemoUsu;
            @SerializedName("discountCouponId")
            private String discountCouponId;
            @SerializedName("discountCouponName")
            private String discountCouponName;
            @SerializedName("discountCouponStatus")
            private String discountCouponStatus;
            @SerializedName("discountCouponType")
            private String discountCouponType;
            /**
             * Boxed, so it is null when absent; getDiscountCoupon unboxes it and therefore needs
             * it present.
             */
            @SerializedName("discountPrice")
            private Integer discountPrice;
            @SerializedName("getEndDateTime")
            private String getEndDateTime;
            @SerializedName("getStrDateTime")
            private String getStrDateTime;
            @SerializedName("gotDiscountCouponFlg")
            private boolean gotDiscountCouponFlg;
            @SerializedName("issueCount")
            private Integer issueCount;
            @SerializedName("kwdKbn")
            private Integer kwdKbn;
            @SerializedName("maxAdultNum")
            private Integer maxAdultNum;
            @SerializedName("maxAge")
            private Integer maxAge;
            @SerializedName("maxChildNum")
            private Integer maxChildNum;
            @SerializedName("maxIssueCount")
            private Integer maxIssueCount;
            @SerializedName("maxUseCount")
            private Integer maxUseCount;
            @SerializedName("maxUsePerMemberCount")
            private Integer maxUsePerMemberCount;
            @SerializedName("minAdultNum")
            private Integer minAdultNum;
            @SerializedName("minAge")
            private Integer minAge;
            @SerializedName("minChildNum")
            private Integer minChildNum;
            @SerializedName("minRoomCount")
            private Integer minRoomCount;
            @SerializedName("minStayCount")
            private Integer minStayCount;
            @SerializedName("minTotalPrice")
            private Integer minTotalPrice;
            /**
             * Null when the reply omits the key; an empty JSON array gives an empty list.
             */
            @SerializedName("planNameKeywords")
            private ArrayList<String> planNameKeywords;
            @SerializedName("planningCouponFlg")
            private boolean planningCouponFlg;
            @SerializedName("rsvEndDateTime")
            private String rsvEndDateTime;
            @SerializedName("rsvStrDateTime")
            private String rsvStrDateTime;
            /**
             * Bound from the JSON key in the annotation, not from the field name, so
             * getStayEndDate returns whatever the reply sends under that key.
             */
            @SerializedName("tayEndDate")
            private String stayEndDate;
            @SerializedName("stayStartDate")
            private String stayStartDate;
            @SerializedName("useAlertMessage")
            private String useAlertMessage;

            public String getCapitalKbn() {
                return capitalKbn;
            }

            public String getCardSettleKbn() {
                return cardSettleKbn;
            }

            public String getCouponMemoStrong() {
                return couponMemoStrong;
            }

            public String getCouponMemoUsu() {
                return couponMemoUsu;
            }

            /**
             * Builds a new model object on every call. The id and name pass through,
             * gotDiscountCouponFlg becomes "1" for true and "0" for false, and the third argument
             * is null. discountPrice is unboxed, so a null price throws NullPointerException here.
             */
            public DiscountCoupon getDiscountCoupon() {
                return new DiscountCoupon(discountCouponId, gotDiscountCouponFlg ? "1" : "0", null,
                        discountCouponName, discountPrice.intValue());
            }

            public String getDiscountCouponId() {
                return discountCouponId;
            }

            public String getDiscountCouponName() {
                return discountCouponName;
            }

            public String getDiscountCouponStatus() {
                return discountCouponStatus;
            }

            public String getDiscountCouponType() {
                return discountCouponType;
            }

            /**
             * Returns the boxed value, which is null when absent, without the unboxing that
             * getDiscountCoupon does.
             */
            public Integer getDiscountPrice() {
                return discountPrice;
            }

            public String getGetEndDateTime() {
                return getEndDateTime;
            }

            public String getGetStrDateTime() {
                return getStrDateTime;
            }

            public Integer getIssueCount() {
                return issueCount;
            }

            public Integer getKwdKbn() {
                return kwdKbn;
            }

            public Integer getMaxAdultNum() {
                return maxAdultNum;
            }

            public Integer getMaxAge() {
                return maxAge;
            }

            public Integer getMaxChildNum() {
                return maxChildNum;
            }

            public Integer getMaxIssueCount() {
                return maxIssueCount;
            }

            public Integer getMaxUseCount() {
                return maxUseCount;
            }

            public Integer getMaxUsePerMemberCount() {
                return maxUsePerMemberCount;
            }

            public Integer getMinAdultNum() {
                return minAdultNum;
            }

            public Integer getMinAge() {
                return minAge;
            }

            public Integer getMinChildNum() {
                return minChildNum;
            }

            public Integer getMinRoomCount() {
                return minRoomCount;
            }

            public Integer getMinStayCount() {
                return minStayCount;
            }

            public Integer getMinTotalPrice() {
                return minTotalPrice;
            }

            /**
             * Returns the list Gson created, not a copy, so changes made through it alter this
             * entry.
             */
            public ArrayList<String> getPlanNameKeywords() {
                return planNameKeywords;
            }

            public String getRsvEndDateTime() {
                return rsvEndDateTime;
            }

            public String getRsvStrDateTime() {
                return rsvStrDateTime;
            }

            public String getStayEndDate() {
                return stayEndDate;
            }

            public String getStayStartDate() {
                return stayStartDate;
            }

            public String getUseAlertMessage() {
                return useAlertMessage;
            }

            public boolean isAllPlanApplyFlg() {
                return allPlanApplyFlg;
            }

            public boolean isGotDiscountCouponFlg() {
                return gotDiscountCouponFlg;
            }

            public boolean isPlanningCouponFlg() {
                return planningCouponFlg;
            }

        }

        /**
         * One item of the reply's errors array, with code, message and param kept as strings.
         */
        public static class Errors implements Serializable {

            private static final long serialVersionUID = -5307787413196333167L;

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
         * Null when the reply carries no couponInfoList.
         */
        @SerializedName("couponInfoList")
        private List<CouponInfoList> couponInfoList;
        /**
         * CouponListGetClient checks this through CouponRepository.isErrorFree to choose between
         * its success and failure callbacks.
         */
        @SerializedName("errors")
        private List<Errors> errors;
        @SerializedName("message")
        private String message;
        /**
         * Reads 0 when absent from the JSON, the same as totalCount below.
         */
        @SerializedName("resultStatus")
        private int resultStatus;
        @SerializedName("totalCount")
        private int totalCount;

        /**
         * Returns the parsed list itself, or null when absent.
         */
        public List<CouponInfoList> getCouponInfoList() {
            return couponInfoList;
        }

        public List<Errors> getErrors() {
            return errors;
        }

        public String getMessage() {
            return message;
        }

        public int getResultStatus() {
            return resultStatus;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }

}
