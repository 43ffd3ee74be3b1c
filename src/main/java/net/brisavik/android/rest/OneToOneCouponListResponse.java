/*
 * Gson mapping of the one-to-one coupon list response, built on top of DpBaseResponse. The data
 * nests as follows: rtnCouponInfos holds a list of tabs, each tab holds cassette wrappers, and
 * each wrapper's cassetteInfo carries a list of wrappers around OneToOneCouponInfo. The wrapper
 * classes match JSON in which each list element is an object keyed cassetteInfo or couponInfo.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import net.brisavik.android.model.OneToOneCassetteInfo;
import net.brisavik.android.model.OneToOneCouponInfo;
import net.brisavik.android.rest.client.DpJsonClient;

public class OneToOneCouponListResponse extends DpJsonClient.DpBaseResponse {
    private static final long serialVersionUID = 4229191411685311904L;

    @SerializedName("rtnCouponInfos")
    public RtnCouponInfos rtnCouponInfos;

    @SerializedName("defaultType")
    public String defaultType;

    @SerializedName("logInFlg")
    public String logInFlg;

    @SerializedName("leadFlg")
    public String leadFlg;

    public static class RtnCouponInfos implements Serializable {
        private static final long serialVersionUID = -1292752746362161715L;

        @SerializedName("tabInfoList")
        public ArrayList<TabInfo> tabInfoList;
    }

    /**
     * A tab entry; any field missing from the JSON is left null.
     */
    public static class TabInfo implements Serializable {
        @SerializedName("tabId")
        public Integer tabId;

        @SerializedName("tabName")
        public String tabName;

        @SerializedName("cassetteInfoList")
        public ArrayList<CassetteInfoWrapper> cassetteInfoList;
    }

    public static class CassetteInfoWrapper implements Serializable {
        @SerializedName("cassetteInfo")
        public CassetteInfoResponse cassetteInfo;
    }

    /**
     * Extends OneToOneCassetteInfo's fields with the list of coupons shown in that cassette.
     */
    public static class CassetteInfoResponse extends OneToOneCassetteInfo {
        @SerializedName("couponInfoList")
        public ArrayList<CouponInfoWrapper> couponInfoList;
    }

    public static class CouponInfoWrapper implements Serializable {
        @SerializedName("couponInfo")
        public OneToOneCouponInfo couponInfo;
    }

}
