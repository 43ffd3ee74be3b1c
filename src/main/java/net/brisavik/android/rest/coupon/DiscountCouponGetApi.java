/*
 * Describes a POST endpoint that takes a list of coupon ids in a JSON body and returns a Result
 * entry per coupon along with an overall status. RestApi sets a JSON content type and sends the
 * access token as a header. The body is a generic map, which DiscountCouponGetClient builds by
 * passing RequestParams through Gson and back. The reply gives an overall resultStatus, per-coupon
 * results and an errors list.
 */
package net.brisavik.android.rest.coupon;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.brisavik.android.rest.JalanJsonApi;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;

public class DiscountCouponGetApi extends JalanJsonApi {

    private static final String API_PATH = "/rs/rsp0300/Rst0313Action.do";

    private static final String REQUEST_HEADER = "X-Oauth-Access-Token";

    public static final String W_MRS0046 = "W_MRS0046";
    public static final String W_MRS0047 = "W_MRS0047";
    public static final String W_MRS0048 = "W_MRS0048";
    public static final String W_MRS0049 = "W_MRS0049";
    public static final String W_MRS0050 = "W_MRS0050";
    public static final String W_MRS0051 = "W_MRS0051";
    public static final String W_MRS0052 = "W_MRS0052";
    public static final String W_MRS0053 = "W_MRS0053";

    private static final String CONTENT_TYPE = "Content-type: application/json";
    public interface RestApi {
        @Headers({CONTENT_TYPE})
        @POST(API_PATH)
        void getDiscountCoupon(@Header(REQUEST_HEADER) String token, @Body Map<String, Object> map, Callback<Response> callback);
    }

    public static class RequestParams extends JalanJsonRequest {

        private static final long serialVersionUID = 7621225356218305536L;

        /**
         * One element of the discountCoupons array sent in the body.
         */
        public static class DiscountCoupon implements Serializable {

            private static final long serialVersionUID = -5381770888972199592L;

            @SerializedName("discountCouponId")
            private String discountCouponId;
            @SerializedName("mailMagazineReceiveFlg")
            private String mailMagazineReceiveFlg;

            /**
             * mailMagazineReceiveFlg is kept only when it equals "0" or "1"; any other value,
             * including null, leaves the field null. Gson by default leaves null fields out of its
             * JSON, so the key is then omitted. For example, ("A1", "2") serialises to just
             * {"discountCouponId":"A1"}.
             */
            public DiscountCoupon(String discountCouponId, String mailMagazineReceiveFlg) {
                this.discountCouponId = discountCouponId;
                if (TextUtils.equals(mailMagazineReceiveFlg, "0") || TextUtils.equals(mailMagazineReceiveFlg, "1")) {
                    this.mailMagazineReceiveFlg = mailMagazineReceiveFlg;
                }
            }

            /**
             * Unlike the constructor, this setter stores any value without the "0"/"1" check.
             */
            public void setMailMagazineReceiveFlg(String mailMagazineReceiveFlg) {
                this.mailMagazineReceiveFlg = mailMagazineReceiveFlg;
            }
        }

        @SerializedName("key")
        private String key;
        @SerializedName("discountCoupons")
        private List<DiscountCoupon> discountCoupons;

        /**
         * Stores the caller's list itself, so later changes to it are seen when the request is
         * serialised.
         */
        public RequestParams(@NonNull List<RequestParams.DiscountCoupon> discountCoupons) {
            this.discountCoupons = discountCoupons;
        }

        /**
         * DiscountCouponGetClient.execute calls this before the body map is built, so the key is
         * part of that map.
         */
        public void setKey(String key) {
            this.key = key;
        }

    }

    /**
     * Gson leaves errors and results null when absent and resultStatus at 0.
     */
    public static class Response extends JalanJsonResponse {

        private static final long serialVersionUID = 4153949182393678089L;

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
         * Outcome for one coupon id, with its own code and resultStatus, separate from the
         * Response-level resultStatus.
         */
        public static class Result implements Serializable {

            private static final long serialVersionUID = 1890049521848659755L;

            @SerializedName("code")
            private String code;
            @SerializedName("discountCouponId")
            private String discountCouponId;
            @SerializedName("message")
            private String message;
            @SerializedName("resultStatus")
            private int resultStatus;

            public String getCode() {
                return code;
            }

            public String getDiscountCouponId() {
                return discountCouponId;
            }

            public String getMessage() {
                return message;
            }

            public int getResultStatus() {
                return resultStatus;
            }
        }

        /**
         * Declared as ArrayList, so Gson creates an ArrayList for it when the key is present.
         */
        @SerializedName("errors")
        private ArrayList<Error> errors;
        @SerializedName("resultStatus")
        private int resultStatus;
        @SerializedName("results")
        private List<Result> results;

        public ArrayList<Error> getErrors() {
            return errors;
        }

        public int getResultStatus() {
            return resultStatus;
        }

        public List<Result> getResults() {
            return results;
        }
    }

}
