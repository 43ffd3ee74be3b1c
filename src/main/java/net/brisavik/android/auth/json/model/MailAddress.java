/*
 * Holds a member's mail-address profile: nickname, normalized email parts, points, stage data,
 * total score, benefit list and a stage purchase flag. It flattens these into a Parcel, nesting
 * Point as a Parcelable and the BenefitsInfo items as a typed list. It reads them back in the same
 * order.
 */
package net.brisavik.android.auth.json.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * memberInfo.json の mail_address 情報Class
 */
public class MailAddress implements Parcelable {

    /** ニックネーム */
    public String nickName;

    /** (正規化)メールアドレス ID */
    public String emailId;

    /** (正規化)メールアドレス ドメイン */
    public String emailDomain;

    /** ポイント */
    public Point point;

    /** 会員ステージ */
    public String memberStageCd;

    /** 会員ステージ名称 */
    public String memberStageName;

    /** 会員ステージグループID */
    public String stageGroupId;

    /** ステージ開始日 */
    public String stageStartDate;

    /** ステージ終了日 */
    public String stageEndDate;

    /** 累計成果 */
    public Integer totalScore;

    /** ランク外会員メッセージ */
    public String stageRankMsg;

    /** 特典情報 */
    public List<BenefitsInfo> benefitsInfoList;

    /** ステージ購買可否フラグ */
    public String stgpFeasibilityFlg;

    public MailAddress() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(emailId);
        dest.writeString(emailDomain);
        dest.writeParcelable(point, flags);
        dest.writeString(memberStageCd);
        dest.writeString(memberStageName);
        dest.writeString(stageGroupId);
        dest.writeString(stageStartDate);
        dest.writeString(stageEndDate);
        // totalScore is an Integer that may be null, so it goes through writeSerializable, which
        // records null as well as a boxed value. writeInt could not carry the null case.
        dest.writeSerializable(totalScore);
        dest.writeString(stageRankMsg);
        // writeTypedList marks a null list with -1, which createTypedArrayList turns back into
        // null. An absent list therefore stays distinct from an empty one.
        dest.writeTypedList(benefitsInfoList);
        dest.writeString(stgpFeasibilityFlg);
    }

    public MailAddress(Parcel in) {
        nickName = in.readString();
        emailId = in.readString();
        emailDomain = in.readString();
        point = in.readParcelable(MailAddress.class.getClassLoader());
        memberStageCd = in.readString();
        memberStageName = in.readString();
        stageGroupId = in.readString();
        stageStartDate = in.readString();
        stageEndDate = in.readString();
        // The cast matches what writeSerializable stored; a null score is read back as null.
        totalScore = (Integer)in.readSerializable();
        stageRankMsg = in.readString();
        benefitsInfoList = in.createTypedArrayList(BenefitsInfo.CREATOR);
        stgpFeasibilityFlg = in.readString();
    }

    public static final Creator<MailAddress> CREATOR = new Creator<MailAddress>() {
        @Override
        public MailAddress createFromParcel(Parcel in) {
            return new MailAddress(in);
        }

        @Override
        public MailAddress[] newArray(int size) {
            return new MailAddress[size];
        }
    };
}
