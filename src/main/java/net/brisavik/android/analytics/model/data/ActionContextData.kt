/*
 * Defines the variables attached to every tracked action, tied to an action name. getVariables
 * builds a fresh list on each call, in a fixed order: ten configuration variables, then seven
 * custom ones. Both the class and the method are open, so a subclass can replace the name or the
 * list.
 */
package net.brisavik.android.analytics.model.data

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

open class ActionContextData(open val actionName: String) {
  open fun getVariables(): List<BaseVariable> {
      // The ten entries before VisitorId are built with no arguments; Account's value depends on
      // AnalyticsConfig.DEBUG. CapId and CapIdWithDate carry only a key and a null value, and each
      // is wrapped in ReplacingVariableIfNonEmptyValue.
      return listOf<BaseVariable>(
        // 全アクション共通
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

        // 全アクション共通 独自変数
        VisitorId(),
        VisitorDate("prop9"),
        Timestamp("prop46"),
        ReplacingVariableIfNonEmptyValue(CapId("prop48")),
        Prop57("native"),
        Evar9("D=c9"),
        ReplacingVariableIfNonEmptyValue(CapIdWithDate("eVar111")),
      )
    }
}
