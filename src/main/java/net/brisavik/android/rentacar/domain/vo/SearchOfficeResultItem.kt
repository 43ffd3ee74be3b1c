/*
 * Splits search results into nested parcelable layers. Each item pairs an enterprise with an
 * office plan. Each office plan pairs an office with its plan list. Each plan info groups a plan,
 * a coupon, a car and an optional return office. Every layer writes its fields in declaration
 * order, and its Parcel constructor reads them back in that same order. Nested values are left to
 * their own parcelable handling.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

import net.brisavik.android.rentacar.domain.entity.Office

data class SearchOfficeResultItem(val enterprise: Enterprise, val officePlan: OfficePlan) : Parcelable {
  /**
   * The non-null assertions throw if the parcel holds null for either value, so both must be
   * present when written.
   */
  constructor(source: Parcel) : this(
    source.readParcelable<Enterprise>(Enterprise::class.java.classLoader)!!,
    source.readParcelable<OfficePlan>(OfficePlan::class.java.classLoader)!!
  )

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeParcelable(enterprise, flags)
    dest.writeParcelable(officePlan, flags)
  }

  companion object {
    /**
     * The companion field is exposed as a static field so the framework can find it when
     * rebuilding items from a Parcel.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<SearchOfficeResultItem> = object : Parcelable.Creator<SearchOfficeResultItem> {
      override fun createFromParcel(source: Parcel): SearchOfficeResultItem = SearchOfficeResultItem(source)
      override fun newArray(size: Int): Array<SearchOfficeResultItem?> = arrayOfNulls(size)
    }
  }

  data class OfficePlan(val officeInfo: Office, val planList: List<PlanInfo>) : Parcelable {
    /**
     * The office is read first and the plan list second, matching writeToParcel. The list is
     * refilled through readList using PlanInfo's class loader.
     */
    constructor(source: Parcel) : this(
      source.readParcelable<Office>(Office::class.java.classLoader)!!,
      mutableListOf<PlanInfo>().also { source.readList(it, PlanInfo::class.java.classLoader) })

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeParcelable(officeInfo, flags)
      dest.writeList(planList)
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<OfficePlan> = object : Parcelable.Creator<OfficePlan> {
        override fun createFromParcel(source: Parcel): OfficePlan = OfficePlan(source)
        override fun newArray(size: Int): Array<OfficePlan?> = arrayOfNulls(size)
      }
    }

    data class PlanInfo(val plan: Plan, val coupon: SearchedCoupon,
        val car: Car, val returnOffice: SearchedOffice?) : Parcelable {
      constructor(source: Parcel) : this(
        source.readParcelable<Plan>(Plan::class.java.classLoader)!!,
        source.readParcelable<SearchedCoupon>(SearchedCoupon::class.java.classLoader)!!,
        source.readParcelable<Car>(Car::class.java.classLoader)!!,
        source.readParcelable<SearchedOffice>(SearchedOffice::class.java.classLoader))

      override fun describeContents(): Int = 0

      override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(plan, flags)
        dest.writeParcelable(coupon, flags)
        dest.writeParcelable(car, flags)
        // A null returnOffice is written as a null marker and comes back as null. That is why this
        // read alone skips the non-null assertion in the constructor.
        dest.writeParcelable(returnOffice, flags)
      }

      companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlanInfo> = object : Parcelable.Creator<PlanInfo> {
          override fun createFromParcel(source: Parcel): PlanInfo = PlanInfo(source)
          override fun newArray(size: Int): Array<PlanInfo?> = arrayOfNulls(size)
        }
      }
    }
  }
}
