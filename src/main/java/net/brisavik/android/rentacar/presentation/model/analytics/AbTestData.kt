/*
 * Carries A/B test case strings and adds the full test case as an Evar66 variable to analytics
 * action or state data. Both fields are nullable, and when allTestCase is null the returned data
 * gets no extra variable.
 */
package net.brisavik.android.rentacar.presentation.model.analytics

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import net.brisavik.android.analytics.model.variable.Evar66

data class AbTestData(
    val testCase: String? = null,
    val allTestCase: String? = null
) : Parcelable {
    /**
     * Works on the result of duplicate() and returns it after adding the variable.
     */
    fun applyToAction(actionData: ActionData) = actionData.duplicate().apply {
        allTestCase?.let { value -> addVariable(Evar66(value)) }
    }

    fun applyToState(stateData: StateData) = stateData.copy().apply {
        allTestCase?.let { value -> addVariable(Evar66(value)) }
    }

    override fun describeContents(): Int = 0

    /**
     * The private constructor reads the strings back in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(testCase)
        dest.writeString(allTestCase)
    }

    private constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AbTestData> = object : Parcelable.Creator<AbTestData> {
            override fun createFromParcel(parcel: Parcel): AbTestData = AbTestData(parcel)

            override fun newArray(size: Int): Array<AbTestData?> = arrayOfNulls(size)
        }
    }
}
