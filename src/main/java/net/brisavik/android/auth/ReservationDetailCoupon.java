/*
 * Holds one coupon entry; couponPrice is boxed and stays null when unset.
 */
package net.brisavik.android.auth;

public final class ReservationDetailCoupon {

    public String couponName;
    public String couponId;
    public Integer couponPrice;

    public String gttDeductionFlg;
}
