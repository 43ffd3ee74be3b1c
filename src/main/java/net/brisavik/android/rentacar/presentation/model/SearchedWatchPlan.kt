/*
 * Holds a watched plan, the search result item it was found with (if any) and a default rent
 * date-time flag. Display texts are built once at construction through TextProvider, and each
 * falls back to an empty string, 0 or empty text when the item or field is null. toPlanCondition
 * merges car and plan data from the item with dates and locations from the watch plan. Only the
 * three constructor values are parcelled, so the labels are rebuilt when the parcel constructor
 * runs.
 */
package net.brisavik.android.rentacar.presentation.model

import android.os.Parcel
import android.os.Parcelable
import app.ui.util.modeLabel
import app.ui.util.toText
import app.util.ParcelUtils
import kotlin.jvm.JvmField
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.WatchPlan
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.domain.vo.SearchPlanResultItem
import rentacar.model.DisplayMode
import text.TextProvider

data class SearchedWatchPlan(
    val watchPlan: WatchPlan,
    val searchItem: SearchPlanResultItem? = null,
    val defaultRentDateTime: Boolean,
) : Parcelable {
    /**
     * Enterprise name and rent office name fill the two slots, and each becomes an empty string
     * when missing.
     */
    val title = TextProvider.factory.format(
        R.string.enterprise_office_format,
        searchItem?.enterprise?.name ?: "",
        searchItem?.rentOffice?.id?.name ?: ""
    )

    /**
     * Formats the plan's pointValue with R.string.H7, using 0 when there is no search item.
     */
    val passengerCountLabel = TextProvider.factory.format(
        R.string.H7,
        searchItem?.plan?.pointValue ?: 0
    )

    val transmissionLabel = searchItem?.car?.transmissionType?.let { it.toText() } ?: TextProvider.factory.text("")

    val fuelTypeLabel = searchItem?.car?.smokingType?.let { it.toText() } ?: TextProvider.factory.text("")

    val capacityLabel = searchItem?.car?.capacity?.let { it.toText() } ?: TextProvider.factory.text("")

    val smokingLabel = searchItem?.plan?.compensationIcon?.let { it.modeLabel() } ?: TextProvider.factory.text("")

    /**
     * Uses the same format and arguments as title.
     */
    val subtitle = TextProvider.factory.format(
        R.string.enterprise_office_format,
        searchItem?.enterprise?.name ?: "",
        searchItem?.rentOffice?.id?.name ?: "",
    )

    /**
     * Formats the plan's totalFee with R.string.template_yen, using 0 when there is no search
     * item.
     */
    val luggageCountLabel = TextProvider.factory.format(R.string.template_yen, searchItem?.plan?.totalFee ?: 0)

    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in the private constructor: watch plan, then
     * search item, then the flag.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.watchPlan, flags)
        dest.writeParcelable(this.searchItem, flags)
        ParcelUtils.writeBoolean(dest, this.defaultRentDateTime)
    }

    /**
     * Returns null when searchItem is null. enterpriseId is left null and compensation is always
     * ALL. The return office is optional.
     */
    fun toPlanCondition() = searchItem?.let {
        PlanCondition(
            enterpriseId = null,
            planId = it.plan.id,
            carSize = it.car.size,
            carGenres = it.car.genres,
            rentDateTime = watchPlan.rentDateTime,
            returnDateTime = watchPlan.returnDateTime,
            rentLocationName = watchPlan.rentLocationName,
            returnLocationId = watchPlan.returnLocationId,
            rentOfficeId = searchItem.rentOffice.id,
            returnOfficeId = searchItem.returnOffice?.id,
            defaultRentDateTime = defaultRentDateTime,
            compensation = DisplayMode.ALL,
        )
    }

    /**
     * The !! throws if watchPlan reads back null, while a null searchItem is accepted.
     */
    private constructor(parcel: Parcel) : this(
        watchPlan = parcel.readParcelable(WatchPlan::class.java.classLoader)!!,
        searchItem = parcel.readParcelable(SearchPlanResultItem::class.java.classLoader),
        defaultRentDateTime = ParcelUtils.readBoolean(parcel),
    )

    companion object {
        // @JvmField exposes CREATOR as a static field, which the Android Parcelable framework
        // looks up by name.
        @JvmField
        val CREATOR: Parcelable.Creator<SearchedWatchPlan> = object : Parcelable.Creator<SearchedWatchPlan> {
            override fun createFromParcel(source: Parcel): SearchedWatchPlan = SearchedWatchPlan(source)

            override fun newArray(size: Int): Array<SearchedWatchPlan?> = arrayOfNulls(size)
        }
    }
}
