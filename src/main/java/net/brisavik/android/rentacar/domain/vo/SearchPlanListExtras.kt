/*
 * Carries optional list metadata for search results, currently a nullable total count, and passes
 * it between Android components as a Parcelable. equals, hashCode and toString are written by hand
 * on that single field. Parcelling writes and reads just that nullable integer through
 * ParcelUtils.
 */
package net.brisavik.android.rentacar.domain.vo

import android.os.Parcel
import android.os.Parcelable
import app.util.ParcelUtils
import kotlin.jvm.JvmField

/**
 * 検索結果リスト付加情報
 */
class SearchPlanListExtras(
    /**
     * 合計数
     */
    val total: Int?
) : Parcelable {

    private constructor(source: Parcel) : this(
        ParcelUtils.readIntegerObject(source)
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality depends only on total, so two instances with a null total are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SearchPlanListExtras) {
            return false
        }
        if (total != other.total) {
            return false
        }
        return true
    }

    /**
     * A null total hashes to 0, which keeps the hash consistent with equals.
     */
    override fun hashCode(): Int {
        return total?.hashCode() ?: 0
    }

    override fun toString() = "SearchPlanListExtras(total=$total)"

    /**
     * The constructor reads back exactly this one value, so any new field must be added in the
     * same order in both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        ParcelUtils.writeIntegerObject(dest, total)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchPlanListExtras> = object : Parcelable.Creator<SearchPlanListExtras> {
            override fun createFromParcel(source: Parcel) = SearchPlanListExtras(source)
            override fun newArray(size: Int) = arrayOfNulls<SearchPlanListExtras>(size)
        }
    }

}
