/*
 * Gson binding for the coupon status reply: a Response holding a list of Coupon entries, each
 * pairing a coupon id with its "getStatus" string.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import net.brisavik.android.rest.client.DpJsonClient;

public class DpCouponStatusResponse extends DpJsonClient.DpBaseResponse {
    @SerializedName("response")
    public Response response;

    public static class Coupon implements Serializable {
        @SerializedName("couponId")
        public String couponId;
        @SerializedName("getStatus")
        public String couponStatus;
    }

    /**
     * Null when the key is absent; DpCouponStatusApi checks for that before reading it.
     */
    public static class Response implements Serializable {
        @SerializedName("couponList")
        public List<Coupon> couponList;
    }
}
