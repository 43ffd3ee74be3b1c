/*
 * Carries the member profile with the inherited error fields. It holds ids and nickname,
 * normalized and raw email parts, names in kanji, kana and roman forms, and birth date, age and
 * related flags. It also holds sex, status strings, a list of MemberAddress entries and
 * mail-magazine and card permission flags. writeToParcel writes these as one flat sequence and the
 * Parcel constructor reads them back one for one, so the two methods form a single format that
 * must change together.
 */
package net.brisavik.android.auth.json.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * memberInfo.json INFO
 */
public class MemberInfo extends AbstractAuth implements Parcelable {

    /** CAPID */
    public String capMemberId;
    /** ニックネーム */
    public String nickName;
    /** (正規化)メールアドレス ID */
    public String emailId;
    /** (正規化)メールアドレス ドメイン */
    public String emailDomain;
    /** 配信タイプ */
    public String sendType;
    /** (生)メールアドレス ID */
    public String sEmailId;
    /** (生)メールアドレス ドメイン */
    public String sEmailDomain;
    /** 氏名1（漢字） */
    public String simei1Kj;
    /** 氏名2（漢字） */
    public String simei2Kj;
    /** 氏名1（カナ） */
    public String simei1Kn;
    /** 氏名2（カナ） */
    public String simei2Kn;
    /** 氏名1（ローマ字） */
    public String simei1Eng;
    /** 氏名2（ローマ字） */
    public String simei2Eng;
    /** 生年月日 */
    public String birthDay;
    /** 年齢 */
    public String ages;
    /** 18歳未満フラグ */
    public String minorFlg;
    /** 高校生禁止フラグ */
    public String ageDownFlg;
    /** 性別 */
    public String sex;
    /** 無断キャンセルフラグ */
    public String noshow_flg;
    /** e-mail status */
    public String email_status;
    /** s-e-mail status */
    public String s_email_status;
    /** 住所 */
    public List<MemberAddress> addr;
    /** メルマガ可否フラグ */
    public String mailMagRcvFlg;
    /** ランク外メルマガ可否フラグ */
    public String closedMailmagRcvFlg;
    /** CAPメルマガ可否フラグ */
    public String capMailmagRcvFlg;
    /** カードの登録可否 */
    public String cldmPermission;


    public MemberInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The inherited error list and verErrorCd lead the sequence, as they do in CardInfo,
        // PointInfo and CampaignInfo. The error part is decoded before any member data.
        dest.writeTypedList(error);
        dest.writeString(verErrorCd);
        dest.writeString(capMemberId);
        dest.writeString(nickName);
        dest.writeString(emailId);
        dest.writeString(emailDomain);
        dest.writeString(sendType);
        dest.writeString(sEmailId);
        dest.writeString(sEmailDomain);
        // Names are written in pairs per form, 1 then 2, for kanji, kana and roman. The
        // constructor reads them in that exact order.
        dest.writeString(simei1Kj);
        dest.writeString(simei2Kj);
        dest.writeString(simei1Kn);
        dest.writeString(simei2Kn);
        dest.writeString(simei1Eng);
        dest.writeString(simei2Eng);
        dest.writeString(birthDay);
        dest.writeString(ages);
        dest.writeString(minorFlg);
        dest.writeString(ageDownFlg);
        dest.writeString(sex);
        dest.writeString(noshow_flg);
        dest.writeString(email_status);
        dest.writeString(s_email_status);
        // addr is written as a typed list between the status strings and the mail flags. A null
        // list is read back as null and an empty list as empty.
        dest.writeTypedList(addr);
        dest.writeString(mailMagRcvFlg);
        dest.writeString(closedMailmagRcvFlg);
        dest.writeString(capMailmagRcvFlg);
        dest.writeString(cldmPermission);
    }

    /**
     * Fields are assigned in write order. Apart from error and addr every field is a String, so a
     * misordered string read raises no error; it silently moves a value into another field.
     */
    public MemberInfo(Parcel in) {
        error = in.createTypedArrayList(Error.CREATOR);
        verErrorCd = in.readString();
        capMemberId = in.readString();
        nickName = in.readString();
        emailId = in.readString();
        emailDomain = in.readString();
        sendType = in.readString();
        sEmailId = in.readString();
        sEmailDomain = in.readString();
        simei1Kj = in.readString();
        simei2Kj = in.readString();
        simei1Kn = in.readString();
        simei2Kn = in.readString();
        simei1Eng = in.readString();
        simei2Eng = in.readString();
        birthDay = in.readString();
        ages = in.readString();
        minorFlg = in.readString();
        ageDownFlg = in.readString();
        sex = in.readString();
        noshow_flg = in.readString();
        email_status = in.readString();
        s_email_status = in.readString();
        // MemberAddress.CREATOR is passed directly to build each element, so no class loader is
        // needed here.
        addr = in.createTypedArrayList(MemberAddress.CREATOR);
        mailMagRcvFlg = in.readString();
        closedMailmagRcvFlg = in.readString();
        capMailmagRcvFlg = in.readString();
        cldmPermission = in.readString();
    }

    /**
     * The framework calls this to rebuild a MemberInfo from a Parcel.
     */
    public static final Creator<MemberInfo> CREATOR = new Creator<MemberInfo>() {
        @Override
        public MemberInfo createFromParcel(Parcel in) {
            return new MemberInfo(in);
        }

        @Override
        public MemberInfo[] newArray(int size) {
            return new MemberInfo[size];
        }
    };

}
