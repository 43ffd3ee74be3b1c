/*
 * Carries a base URL, a score rate and an optional group code between Android components by
 * writing the three strings into a Parcel and reading them back in the same order.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

data class ScoreInfo(val baseUrl: String, val scoreRate: String, val groupCode: String? = null) : Parcelable {
  /**
   * Reads must follow the order in writeToParcel. Only groupCode may be null, so it alone is read
   * without the non-null assertion.
   */
  constructor(source: Parcel) : this(source.readString()!!, source.readString()!!, source.readString())

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(baseUrl)
    dest.writeString(scoreRate)
    dest.writeString(groupCode)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ScoreInfo> = object : Parcelable.Creator<ScoreInfo> {
      override fun createFromParcel(source: Parcel): ScoreInfo = ScoreInfo(source)
      override fun newArray(size: Int): Array<ScoreInfo?> = arrayOfNulls(size)
    }
  }
}
