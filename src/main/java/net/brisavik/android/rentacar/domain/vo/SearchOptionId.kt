/*
 * Pairs an integer option value with its name so that a search option can be passed through a
 * Parcel.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

data class SearchOptionId(val value: Int, val name: String) : Parcelable {
  /**
   * Reads the int before the string to mirror writeToParcel. The name assertion throws if a null
   * string was stored.
   */
  constructor(source: Parcel) : this(
    source.readInt(),
    source.readString()!!
  )

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(value)
    dest.writeString(name)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SearchOptionId> = object : Parcelable.Creator<SearchOptionId> {
      override fun createFromParcel(source: Parcel): SearchOptionId = SearchOptionId(source)
      override fun newArray(size: Int): Array<SearchOptionId?> = arrayOfNulls(size)
    }
  }
}
