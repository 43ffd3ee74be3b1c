/*
 * Bundles an office total and a plan total with a list of result items, so a whole office search
 * result can pass through a Parcel. The constructor reads the two ints and then the list, in the
 * order writeToParcel writes them.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

data class SearchOfficeResult(val totalOffice: Int, val totalPlan: Int, val officeList: List<SearchOfficeResultItem>) : Parcelable {
  /**
   * readList appends into the new mutable list and uses the item class's class loader to rebuild
   * each SearchOfficeResultItem.
   */
  constructor(source: Parcel) : this(source.readInt(), source.readInt(),
      mutableListOf<SearchOfficeResultItem>().also { source.readList(it, SearchOfficeResultItem::class.java.classLoader) })

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(totalOffice)
    dest.writeInt(totalPlan)
    dest.writeList(officeList)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SearchOfficeResult> = object : Parcelable.Creator<SearchOfficeResult> {
      override fun createFromParcel(source: Parcel): SearchOfficeResult = SearchOfficeResult(source)
      override fun newArray(size: Int): Array<SearchOfficeResult?> = arrayOfNulls(size)
    }
  }
}
