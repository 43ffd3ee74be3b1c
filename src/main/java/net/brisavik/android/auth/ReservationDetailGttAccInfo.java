/*
 * Holds one entry of the reservation's gttAccList as plain text fields, amount included, all
 * starting null.
 */
package net.brisavik.android.auth;

public final class ReservationDetailGttAccInfo {

    public String accCampaignName;
    public String gttPolicyName;

    public String gttPolicyKind;
    public String accPrice;    // 金額

    public String attentionNotesNormal;
    public String attentionNotesImportant;


    public String accQR;
    public String accLpLinkPath;


}
