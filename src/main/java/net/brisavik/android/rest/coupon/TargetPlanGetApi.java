/*
 * Describes a GET endpoint that returns plan names for one discountCouponId. Unlike the other
 * coupon APIs here, RestApi sends no access token header: only the query map goes out. Request
 * carries the coupon id fixed at construction and an API key set later. Response exposes errors,
 * message, resultStatus and the plan list bound by Gson.
 */
package net.brisavik.android.rest.coupon;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import net.brisavik.android.rest.JalanJsonApi;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public final class TargetPlanGetApi extends JalanJsonApi {

    private static final String API_PATH = "/rs/rsp0300/Rst0312Action.do";

    public interface RestApi {

        @GET(API_PATH)
        void getPlanInfoList(
                @QueryMap Map<String, String> params, Callback<Response> callback
        );
    }

    /**
     * discountCouponId has no setter, so the constructor fixes it; key stays null until setKey is
     * called.
     */
    public static final class Request extends JalanJsonRequest {
        private static final long serialVersionUID = -2241244586664277395L;
        @SerializedName("key")
        private String key;

        @SerializedName("discountCouponId")
        private String discountCouponId;

        public Request(@NonNull String discountCouponId) {
            this.discountCouponId = discountCouponId;
        }

        public String getDiscountCouponId() {
            return discountCouponId;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * Both lists stay null when their keys are absent from the reply, and resultStatus reads 0.
     */
    public static final class Response extends JalanJsonResponse {

        private static final long serialVersionUID = -6395910409332133485L;

        @SerializedName("errors")
        private ArrayList<Error> errors;

        @SerializedName("message")
        private String message;

        @SerializedName("planInfoList")
        private ArrayList<PlanInfo> planInfoList;

        @SerializedName("resultStatus")
        private int resultStatus;

        public ArrayList<Error> getErrors() {
            return errors;
        }

        public String getMessage() {
            return message;
        }

        public ArrayList<PlanInfo> getPlanInfoList() {
            return planInfoList;
        }

        public int getResultStatus() {
            return resultStatus;
        }

        /**
         * Has the same three string fields as DiscountCouponGetApi.Response.Error, but as a
         * separate class the two types are not interchangeable.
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
         * Only planName is bound; Gson ignores any other keys the server sends for a plan.
         */
        public static final class PlanInfo implements Serializable {

            private static final long serialVersionUID = -5492411162384443790L;

            @SerializedName("planName")
            private String planName;

            public String getPlanName() {
                return planName;
            }
        }
    }
}
