/*
 * Supplies the fixed set of analytics variables sent with location context, built fresh on each
 * call to getVariables. The constructor keeps the given Location, while the list is assembled only
 * from constant arguments. Two entries are wrapped in ReplacingVariableIfNonEmptyValue, and the
 * others are passed to the caller unwrapped.
 */
package net.brisavik.android.analytics.model.data

import android.location.Location

import net.brisavik.android.analytics.model.variable.Account
import net.brisavik.android.analytics.model.variable.BaseVariable
import net.brisavik.android.analytics.model.variable.CapId
import net.brisavik.android.analytics.model.variable.CapIdWithDate
import net.brisavik.android.analytics.model.variable.CharSet
import net.brisavik.android.analytics.model.variable.CurrencyCode
import net.brisavik.android.analytics.model.variable.DebugTracking
import net.brisavik.android.analytics.model.variable.Evar9
import net.brisavik.android.analytics.model.variable.OfflineLimit
import net.brisavik.android.analytics.model.variable.OfflineThrottleDelay
import net.brisavik.android.analytics.model.variable.Prop57
import net.brisavik.android.analytics.model.variable.ReplacingVariableIfNonEmptyValue
import net.brisavik.android.analytics.model.variable.Server
import net.brisavik.android.analytics.model.variable.Ssl
import net.brisavik.android.analytics.model.variable.Timestamp
import net.brisavik.android.analytics.model.variable.TrackOffline
import net.brisavik.android.analytics.model.variable.TrackingServer
import net.brisavik.android.analytics.model.variable.VisitorDate
import net.brisavik.android.analytics.model.variable.VisitorId

class LocationContextData(val location: Location) {
    /**
     * Returns a new list on every call, in exactly the order written here, so callers that iterate
     * it see Account first and the eVar111 entry last. String arguments such as "prop9", "native"
     * and "D=c9" are handed to each variable's constructor as they stand. Only the CapId and
     * CapIdWithDate entries go through the ReplacingVariableIfNonEmptyValue wrapper.
     */
    fun getVariables(): List<BaseVariable> {
        return listOf(
            Account(),
            DebugTracking(),
            CharSet(),
            CurrencyCode(),
            OfflineLimit(),
            OfflineThrottleDelay(),
            Server(),
            Ssl(),
            TrackingServer(),
            TrackOffline(),
            VisitorId(),
            VisitorDate("prop9"),
            Timestamp("prop46"),
            ReplacingVariableIfNonEmptyValue(CapId("prop48")),
            Prop57("native"),
            Evar9("D=c9"),
            ReplacingVariableIfNonEmptyValue(CapIdWithDate("eVar111"))
        )
    }
}
