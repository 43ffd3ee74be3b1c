/*
 * Holds one plan-and-coupon search hit as an immutable value that can be passed through a Parcel.
 * The secondary constructor and writeToParcel must stay in lockstep, since each reads or writes
 * the six parts in one fixed order. fromSearchOfficeResult builds an item from an office search
 * result by taking that office's first plan. equals and hashCode compare every part, so two items
 * built from equal parts count as equal.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable

/**
 * プラン・クーポン検索結果のうち、1件のプラン・クーポンを保持するアイテムクラス。
 */
class SearchPlanResultItem(
        val car: Car,
        val coupon: SearchedCoupon,
        val enterprise: Enterprise,
        val plan: Plan,
        val rentOffice: SearchedOffice,
        val returnOffice: SearchedOffice?) : Parcelable {
    /**
     * Reads the six values in exactly the order writeToParcel writes them. Only the return office
     * may come back null; a null in any of the other five makes the non-null assertion throw.
     */
    constructor(source: Parcel) : this(
            source.readParcelable<Car>(Car::class.java.classLoader)!!,
            source.readParcelable<SearchedCoupon>(SearchedCoupon::class.java.classLoader)!!,
            source.readParcelable<Enterprise>(Enterprise::class.java.classLoader)!!,
            source.readParcelable<Plan>(Plan::class.java.classLoader)!!,
            source.readParcelable<SearchedOffice>(SearchedOffice::class.java.classLoader)!!,
            source.readParcelable<SearchedOffice?>(SearchedOffice::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(car, flags)
        writeParcelable(coupon, flags)
        writeParcelable(enterprise, flags)
        writeParcelable(plan, flags)
        writeParcelable(rentOffice, flags)
        writeParcelable(returnOffice, flags)
    }

    companion object {
        /**
         * SearchOfficeResultItem内のレンタカープラン情報から選択したプラン情報を元に
         * SearchPlanResultItemを生成する。常にnullは入らない。
         */
        fun fromSearchOfficeResult(item: SearchOfficeResultItem): SearchPlanResultItem {
            val office = item.officePlan.officeInfo
            // Only the first plan of the office is used, and first() throws NoSuchElementException
            // if planList is empty.
            val plan = item.officePlan.planList.first()
            // The rental office is rebuilt from the office info alone, so its midnightFee and
            // oneWayFee take the default of 0, while the return office comes straight from the
            // plan.
            return SearchPlanResultItem(
                car = plan.car,
                coupon = plan.coupon,
                enterprise = item.enterprise,
                plan = plan.plan,
                rentOffice = SearchedOffice(id = office.id, access = office.access, currentLocationDistance = office.currentLocationDistance),
                returnOffice = plan.returnOffice)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SearchPlanResultItem> = object : Parcelable.Creator<SearchPlanResultItem> {
            override fun createFromParcel(source: Parcel): SearchPlanResultItem = SearchPlanResultItem(source)
            override fun newArray(size: Int): Array<SearchPlanResultItem?> = arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean = if (this === other) true else other is SearchPlanResultItem &&
            other.car == car &&
            other.coupon == coupon &&
            other.enterprise == enterprise &&
            other.plan == plan &&
            other.rentOffice == rentOffice &&
            other.returnOffice == returnOffice

    override fun hashCode(): Int {
        var result: Int = car.hashCode()
        result = 31 * result + coupon.hashCode()
        result = 31 * result + enterprise.hashCode()
        result = 31 * result + plan.hashCode()
        result = 31 * result + rentOffice.hashCode()
        // A null returnOffice goes through Kotlin's Any?.hashCode() and adds 0, so a null return
        // office hashes without throwing.
        result = 31 * result + returnOffice.hashCode()
        return result
    }

    override fun toString(): String {
        return "SearchPlanResultItem(car=$car, coupon=$coupon, enterprise=$enterprise, plan=$plan, rentOffice=$rentOffice, returnOffice=$returnOffice)"
    }
}
