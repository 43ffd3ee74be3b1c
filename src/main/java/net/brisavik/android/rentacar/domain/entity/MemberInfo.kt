/*
 * Carries a member's profile: names, email parts, age, addresses and email verification status.
 * From these it derives display strings such as the joined email address, the full names and the
 * first usable address and phone lines. Parcelling writes the fields in a fixed order that the
 * private constructor reads back one for one.
 */
package net.brisavik.android.rentacar.domain.entity

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

import java.util.ArrayList

/**
 * @property capMemberId 会員番号
 * @property emailId メールアドレス(@以前)
 * @property emailDomain メールアドレス(@以降)
 * @property simei1Kanji 姓
 * @property simei2Kanji 名
 * @property simei1Kana 姓カナ
 * @property simei2Kana 名カナ
 * @property ages 年齢
 * @property addressList 住所リスト
 * @property emailStatus メール認証状態
 */
data class MemberInfo(
    val capMemberId: String,
    val emailId: String,
    val emailDomain: String,
    val simei1Kanji: String,
    val simei2Kanji: String,
    val simei1Kana: String,
    val simei2Kana: String,
    val ages: Int,
    val addressList: List<Address>?,
    val emailStatus: String
) : Parcelable {
    /**
     * addressList always comes back non-null here, because a fresh ArrayList is passed even when
     * the written list was null.
     */
    private constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readInt(),
        ArrayList<Address>().apply { source.readList(this, Address::class.java.classLoader) },
        source.readString()!!
    )

    /**
     * Joins the local part and the domain with a single @ between them.
     */
    val emailAddress get() = "$emailId@${emailDomain}"
    /**
     * Family and given names are separated by one half-width space.
     */
    val simeiKanjiFull get() = "$simei1Kanji $simei2Kanji"
    val simeiKanaFull get() = "$simei1Kana $simei2Kana"
    /**
     * Skips entries whose address is null or blank. The result is null when the list is null or
     * has no such entry.
     */
    val firstAddressLine1: String?
        get() = addressList
            ?.firstOrNull { !it.address.isNullOrBlank() }?.address

    /** 住所のある最初の住所のtel、なければtelのある最初の住所のtel */
    val firstAddressLine2: String?
        get() {
            // Example: for addresses [A with a blank address and tel set, B with an address and a
            // blank tel], B is picked. Because B has no tel, the result is null rather than A's
            // tel.
            val address = addressList?.firstOrNull { !it.address.isNullOrBlank() }
            return if (address == null) {
                addressList
                    ?.firstOrNull { !it.tel.isNullOrBlank() }?.tel
            } else {
                if (!address.tel.isNullOrBlank()) address.tel else null
            }
        }

    /** メール認証が未完了かどうかの判定 */
    val isEmailNotVerified: Boolean
        get() = emailStatus == "0"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(capMemberId)
        dest.writeString(emailId)
        dest.writeString(emailDomain)
        dest.writeString(simei1Kanji)
        dest.writeString(simei2Kanji)
        dest.writeString(simei1Kana)
        dest.writeString(simei2Kana)
        dest.writeInt(ages)
        dest.writeList(addressList)
        dest.writeString(emailStatus)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MemberInfo> = object : Parcelable.Creator<MemberInfo> {
            override fun createFromParcel(parcel: Parcel): MemberInfo = MemberInfo(parcel)
            override fun newArray(size: Int): Array<MemberInfo?> = arrayOfNulls(size)
        }
    }
}
