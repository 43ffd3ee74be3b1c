/*
 * Keeps the car size and genre ids of a search and renders them as comma-separated analytics
 * strings, with sizes prefixed by s and genres by a. The id list is parcelled as a plain list.
 */
package net.brisavik.android.rentacar.presentation.model.analytics

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import net.brisavik.android.rentacar.domain.vo.CarGenreId
import net.brisavik.android.rentacar.domain.vo.CarSizeId
import net.brisavik.android.rentacar.domain.vo.CarTypeId
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition

data class SearchedCarType(private val ids: List<CarTypeId>) : Parcelable {

    /**
     * readList fills the new ArrayList using CarTypeId's class loader, mirroring writeList in
     * writeToParcel.
     */
    private constructor(parcel: Parcel) : this(
        ArrayList<CarTypeId>().apply { parcel.readList(this, CarTypeId::class.java.classLoader) }
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchedCarType> = object : Parcelable.Creator<SearchedCarType> {
            override fun createFromParcel(parcel: Parcel): SearchedCarType = SearchedCarType(parcel)

            override fun newArray(size: Int): Array<SearchedCarType?> = arrayOfNulls(size)
        }

        // Sizes are placed before genres, other CarTypeId kinds are dropped, and a null carTypeIds
        // gives an empty list.
        fun fromCondition(condition: SearchPlanCondition): SearchedCarType {
            val list = mutableListOf<CarTypeId>().apply {
                addAll(condition.carTypeIds?.filterIsInstance<CarSizeId>() ?: emptyList())
                addAll(condition.carTypeIds?.filterIsInstance<CarGenreId>() ?: emptyList())
            }
            return SearchedCarType(list)
        }
    }

    /**
     * For ids [CarSizeId 2, CarGenreId 5, CarGenreId 7] this yields "a5,a7", and with no genre ids
     * it is an empty string.
     */
    val genreIdsString: String
        get() = ids.filterIsInstance<CarGenreId>().joinToString(",") { "a${it.value}" }

    val sizeIdsString: String
        get() = ids.filterIsInstance<CarSizeId>().joinToString(",") { "s${it.value}" }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(ids)
    }
}
