/*
 * Gathers a plan's flags, names, check-in and check-out times, stay limits, point rates and price
 * memo, plus nested Deposit, Cancel, CancellationFreeStatus, Yad, SettleTypeChangeInfo and Warning
 * records. One call moves the whole tree through a Parcel. writeToParcel writes strings and nested
 * objects in a fixed order, and each nested type's own writeToParcel and CREATOR run inside this
 * one. The Parcel constructor reads everything back in the same order. Any nested record may be
 * null; writeParcelable records that case and readParcelable returns null for it.
 */
package net.brisavik.android.auth.json.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

/******************************************/
/* プランリスト 構造体
/******************************************/
public final class Plan implements Parcelable {
    /**
     * Most values, including flags, rates and times, are kept as strings; parsing is left to
     * callers.
     */
    public String stgpFeasibilityFlg;
    public String planName;
    public String roomTypeName;
    public String midnightFlg;
    public String closedPlanFlg;
    public String secretPlanFlg;
    public String dayUseFlg;
    public String stageLimitedDisplayCd;
    public String settleCd;
    public String pointRate;
    public String mealType;
    public String checkInStartTime;
    public String checkInLastTime;
    public String checkInDelayReportMsg;
    public String checkOutLastTime;
    public String renpakuMin;
    public String renpakuMax;
    public String renpakuMsg;
    public String childOkFlg;
    public String rsvEndDay;
    public String rsvCancelEndDay;
    public String questContents;
    public String ansNcssryFlg;
    public String yadRequestFlg;
    public String defaultPointRate;
    public String stgpPointRate;
    public String pointCampaignRate;
    public String pointIconKbn;
    public String pamphKakuninFlg;
    /**
     * Each nested field's type must be Parcelable and supply a CREATOR, or readParcelable can't
     * rebuild it.
     */
    public Deposit deposit;
    public Cancel cancel;
    public CancellationFreeStatus cancellationFreeStatus;
    public String priceMemo;
    public Yad yad;
    public SettleTypeChangeInfo settleTypeChangeInfo;
    public Warning warning;
    /**
     * todayDate is written last and read last.
     */
    public String todayDate;

    public Plan() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This sequence is the Parcel layout the constructor depends on: 29 strings, then deposit,
        // cancel and cancellationFreeStatus, then priceMemo, yad, settleTypeChangeInfo, warning,
        // and finally todayDate.
        out.writeString(stgpFeasibilityFlg);
        out.writeString(planName);
        out.writeString(roomTypeName);
        out.writeString(midnightFlg);
        out.writeString(closedPlanFlg);
        out.writeString(secretPlanFlg);
        out.writeString(dayUseFlg);
        out.writeString(stageLimitedDisplayCd);
        out.writeString(settleCd);
        out.writeString(pointRate);
        out.writeString(mealType);
        out.writeString(checkInStartTime);
        out.writeString(checkInLastTime);
        out.writeString(checkInDelayReportMsg);
        out.writeString(checkOutLastTime);
        out.writeString(renpakuMin);
        out.writeString(renpakuMax);
        out.writeString(renpakuMsg);
        out.writeString(childOkFlg);
        out.writeString(rsvEndDay);
        out.writeString(rsvCancelEndDay);
        out.writeString(questContents);
        out.writeString(ansNcssryFlg);
        out.writeString(yadRequestFlg);
        out.writeString(defaultPointRate);
        out.writeString(stgpPointRate);
        out.writeString(pointCampaignRate);
        out.writeString(pointIconKbn);
        out.writeString(pamphKakuninFlg);
        // writeParcelable stores the concrete class name ahead of the object's fields. A null
        // record is written as a marker, and a subclass instance is rebuilt as that subclass.
        out.writeParcelable(deposit, flags);
        out.writeParcelable(cancel, flags);
        out.writeParcelable(cancellationFreeStatus, flags);
        out.writeString(priceMemo);
        out.writeParcelable(yad, flags);
        out.writeParcelable(settleTypeChangeInfo, flags);
        out.writeParcelable(warning, flags);
        out.writeString(todayDate);
    }

    public Plan(Parcel in) {
        // Reads mirror writeToParcel. Inserting a field in only one of the two methods shifts
        // every value read after it.
        stgpFeasibilityFlg = in.readString();
        planName = in.readString();
        roomTypeName = in.readString();
        midnightFlg = in.readString();
        closedPlanFlg = in.readString();
        secretPlanFlg = in.readString();
        dayUseFlg = in.readString();
        stageLimitedDisplayCd = in.readString();
        settleCd = in.readString();
        pointRate = in.readString();
        mealType = in.readString();
        checkInStartTime = in.readString();
        checkInLastTime = in.readString();
        checkInDelayReportMsg = in.readString();
        checkOutLastTime = in.readString();
        renpakuMin = in.readString();
        renpakuMax = in.readString();
        renpakuMsg = in.readString();
        childOkFlg = in.readString();
        rsvEndDay = in.readString();
        rsvCancelEndDay = in.readString();
        questContents = in.readString();
        ansNcssryFlg = in.readString();
        yadRequestFlg = in.readString();
        defaultPointRate = in.readString();
        stgpPointRate = in.readString();
        pointCampaignRate = in.readString();
        pointIconKbn = in.readString();
        pamphKakuninFlg = in.readString();
        // The class loader resolves the class name stored by writeParcelable. The nested types are
        // used here without imports, so they share Plan's package and Plan's loader can find them.
        deposit = in.readParcelable(Plan.class.getClassLoader());
        cancel = in.readParcelable(Plan.class.getClassLoader());
        cancellationFreeStatus = in.readParcelable(Plan.class.getClassLoader());
        priceMemo = in.readString();
        yad = in.readParcelable(Plan.class.getClassLoader());
        settleTypeChangeInfo = in.readParcelable(Plan.class.getClassLoader());
        warning = in.readParcelable(Plan.class.getClassLoader());
        todayDate = in.readString();
    }

    /**
     * Rebuilds a Plan, and through it every nested record, from a Parcel.
     */
    public static final Parcelable.Creator<Plan> CREATOR = new Parcelable.Creator<Plan>() {
        public Plan createFromParcel(Parcel in) {
            return new Plan(in);
        }

        public Plan[] newArray(int size) {
            return new Plan[size];
        }
    };
}
