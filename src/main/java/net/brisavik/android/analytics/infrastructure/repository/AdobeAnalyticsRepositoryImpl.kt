/*
 * Turns lists of analytics variables into one context-data map and sends it to the Adobe mobile
 * SDK as a tracked action or state. Each tracking call builds a fresh VariableBuilder from device
 * values and a time moved back to the half hour, then feeds every variable through setVariable in
 * list order. Variables deferred to the end are replayed after that, and collected events and
 * products are folded into single comma-joined entries. setVariable dispatches on the variable's
 * type: conditional wrappers test what is already written, and the rest write or remove entries.
 * initialize registers extensions and configures the SDK, while start and stop forward to its
 * lifecycle calls.
 */
package net.brisavik.android.analytics.infrastructure.repository

import android.app.Application

import org.threeten.bp.ZonedDateTime

import com.adobe.marketing.mobile.Analytics
import com.adobe.marketing.mobile.Identity
import com.adobe.marketing.mobile.InvalidInitException
import com.adobe.marketing.mobile.Lifecycle
import com.adobe.marketing.mobile.LoggingMode
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.Signal
import com.adobe.marketing.mobile.UserProfile

import net.brisavik.android.analytics.domain.helper.AnalyticsConfig
import net.brisavik.android.analytics.domain.helper.AnalyticsHelper
import net.brisavik.android.analytics.domain.repository.AdobeAnalyticsRepository
import net.brisavik.android.analytics.domain.repository.AdvertisingRepository
import net.brisavik.android.analytics.domain.repository.DeviceRepository
import net.brisavik.android.analytics.extension.Loggable
import net.brisavik.android.analytics.model.data.ActionContextData
import net.brisavik.android.analytics.model.data.StateContextData
import net.brisavik.android.analytics.model.variable.AdvertisingId
import net.brisavik.android.analytics.model.variable.BaseVariable
import net.brisavik.android.analytics.model.variable.CapId
import net.brisavik.android.analytics.model.variable.CapIdWithDate
import net.brisavik.android.analytics.model.variable.Event
import net.brisavik.android.analytics.model.variable.MovingVariableToEnd
import net.brisavik.android.analytics.model.variable.Product
import net.brisavik.android.analytics.model.variable.RemovingVariable
import net.brisavik.android.analytics.model.variable.RepeatType
import net.brisavik.android.analytics.model.variable.ReplacingVariableIfEmpty
import net.brisavik.android.analytics.model.variable.ReplacingVariableIfNonEmpty
import net.brisavik.android.analytics.model.variable.ReplacingVariableIfNonEmptyValue
import net.brisavik.android.analytics.model.variable.ReplacingVariableIfNonNull
import net.brisavik.android.analytics.model.variable.ReplacingVariableIfNull
import net.brisavik.android.analytics.model.variable.Timestamp
import net.brisavik.android.analytics.model.variable.VisitorDate
import net.brisavik.android.analytics.model.variable.VisitorId
import net.brisavik.android.analytics.vo.DefaultFormat

/**
 * Adobe Analytics リポジトリ実装
 */
class AdobeAnalyticsRepositoryImpl(
    private val deviceRepository: DeviceRepository,
    private val advertisingRepository: AdvertisingRepository
) : AdobeAnalyticsRepository, Loggable {

    /**
     * Builds the map for one tracking call. The result depends on the order of the list, and on
     * the deferred items run after it.
     */
    private fun buildContextData(variables: List<BaseVariable>): Map<String, String?> {
        // アクセス起動日時を補正する
        val visitorTime = ZonedDateTime.now().let { time ->
            if (time.minute < 30) {
                // The minutes taken off are the minute when it is below 30 and the minute minus 30 otherwise: 20
                // gives 20, 45 gives 15.
                time.minusMinutes(time.minute.toLong())
            } else {
                // Only the minute field moves, and seconds stay as they are, so 14:45:12 becomes
                // 14:30:12 and 09:07:40 becomes 09:00:40.
                time.minusMinutes(time.minute - 30L)
            }
        }
        // Device values and visitorTime are read once here, so every variable in this call sees
        // the same snapshot.
        val builder = VariableBuilder(
            capId = deviceRepository.capId,
            capIdWithDate = deviceRepository.capIdWithDate,
            visitorId = deviceRepository.visitorId,
            firstRun = deviceRepository.isFirstRun,
            visitorTime = visitorTime
        )

        // Later variables overwrite earlier ones with the same key, and a conditional wrapper sees
        // only what the variables before it have written.
        variables.forEach {
            setVariable(builder,it)
        }

        // Deferred variables re-enter setVariable after the whole first pass. They win over
        // first-pass entries with the same key, and conditions inside them are judged against the
        // first-pass result.
        builder.moveToEndItems.forEach {
            setVariable(builder,it)
        }

        // Events and products are written into the map only at this point, by build.
        return builder.build()
    }

    /**
     * Per-call accumulator. Plain entries go straight into map, while events and products are kept
     * apart until build joins them.
     */
    private data class VariableBuilder(
        /** CAPID */
        val capId : String?,
        /** CAPIDwithDate */
        val capIdWithDate : String?,
        /** VisitorID */
        val visitorId : String,
        /** 初回アクセスフラグ */
        val firstRun : Boolean,
        /** アクセス起動日時 */
        val visitorTime : ZonedDateTime,
    ) {
        /**
         * Keys mapped to null are kept as entries. isVariableNull treats them the same as absent
         * keys.
         */
        val map = mutableMapOf<String, String?>()

        val events = mutableListOf<Event>()

        val products = mutableListOf<Product>()

        /**
         * Filled only by the MovingVariableToEnd branch during the first pass.
         */
        val moveToEndItems = mutableListOf<BaseVariable>()

        /**
         * All events go under the key of the first one, even if their own keys differ. Events with
         * values 1 and 2 give "1,2". With no events the joined string is blank, so nothing is
         * written and key is never unwrapped. Each event must have a non-null value.
         */
        private fun buildEvents() {
            val key = events.firstOrNull()?.key
            val value = events.joinToString(",") { item -> item.value!!.toString() }
            if (! value.isBlank()) {
                map[key!!] = value
            }
        }

        /**
         * Joined product values go under the fixed "&&products" key, which is the same key
         * RemovingVariable and the null checks use.
         */
        private fun buildProducts() {
            val value = products.joinToString(",") { item -> item.value!! }
            if (! value.isBlank()) {
                map["&&products"] = value
            }
        }

        /**
         * Events and products are written last, so they replace any plain entry that was set under
         * the same key.
         */
        fun build(): MutableMap<String, String?> {
            buildEvents()
            buildProducts()
            // 後始末をする
            moveToEndItems.clear()
            events.clear()
            products.clear()
            return map
        }
    }

    /**
     * Registers the SDK extensions in order and then starts the core, which applies environmentId
     * inside the start callback.
     */
    override fun initialize(application: Application, environmentId: String) {
        MobileCore.setApplication(application)
        // debugの場合はdebugモードにする
        MobileCore.setLogLevel(if (AnalyticsConfig.DEBUG) LoggingMode.DEBUG else LoggingMode.ERROR)
        try {
            Analytics.registerExtension()
            // The callback runs asynchronously. If the SDK reports a null or blank identifier, it
            // is replaced with the one held by AnalyticsHelper.
            Analytics.getVisitorIdentifier { visitorIdentifier ->
                // visitorIdを確認し、欠損していた場合
                if (visitorIdentifier == null || visitorIdentifier.isBlank()) {
                    // 自分で生成し直したものを再設定する
                    Analytics.setVisitorIdentifier(AnalyticsHelper.visitorId)
                }
            }
            UserProfile.registerExtension()
            Identity.registerExtension()
            Lifecycle.registerExtension()
            Signal.registerExtension()
            MobileCore.start {
                // アプリの環境IDを設定する
                MobileCore.configureWithAppID(environmentId)
            }
        } catch (tr: InvalidInitException) {
            // If a registration throws, the steps after it in the try block are skipped, and only
            // a log entry remains.
            logExp(this, "initialize", tr, "MobileCore InvalidInitException")
        }
    }

    /**
     * Sets the application again before starting lifecycle tracking with no extra context data.
     */
    override fun start(application: Application) {
        MobileCore.setApplication(application)
        MobileCore.lifecycleStart(null)
    }

    override fun stop() {
        MobileCore.lifecyclePause()
    }

    /**
     * nonEmptyValue is set only by ReplacingVariableIfNonEmptyValue and is passed down through
     * nested wrappers. When it is true, the AdvertisingId, CapId, CapIdWithDate, VisitorId and
     * RepeatType branches skip null or empty values instead of writing them. Event, Product, time
     * and plain variables ignore it.
     */
    private fun setVariable(
        builder: VariableBuilder,
        variable: BaseVariable,
        nonEmptyValue: Boolean = false
    ) {
        when (variable) {
            // 移動するのは一斉に移動させるためここでは行わない
            is MovingVariableToEnd -> {
                // Only the wrapped variable is stored. It is applied in the second pass of
                // buildContextData.
                builder.moveToEndItems.add(variable.variable)
            }
            // 入れ替え
            is ReplacingVariableIfEmpty -> {
                // An entry holding "" counts as empty here, but it does not count as null for the
                // IfNull and IfNonNull branches below.
                if (isVariableEmpty(builder, variable.targetKey)) {
                    setVariable(builder, variable.variable, nonEmptyValue)
                }
            }
            is ReplacingVariableIfNonEmpty -> {
                if (! isVariableEmpty(builder, variable.targetKey)) {
                    setVariable(builder, variable.variable, nonEmptyValue)
                }
            }
            is ReplacingVariableIfNull -> {
                // Only an absent key, or a key mapped to null, counts as null. So a value of ""
                // stops ReplacingVariableIfNull from applying.
                if (isVariableNull(builder, variable.targetKey)) {
                    setVariable(builder, variable.variable, nonEmptyValue)
                }
            }
            is ReplacingVariableIfNonNull -> {
                if (! isVariableNull(builder, variable.targetKey)) {
                    setVariable(builder, variable.variable, nonEmptyValue)
                }
            }
            is ReplacingVariableIfNonEmptyValue -> setVariable(
                builder,
                variable.variable,
                nonEmptyValue = true
            )
            // 削除
            is RemovingVariable -> {
                // Events and products are not in map yet, so removing their keys clears the
                // collected lists instead.
                when(variable.key) {
                    "&&events" -> builder.events.clear()
                    "&&products" -> builder.products.clear()
                    else -> builder.map.remove(variable.key)
                }
            }
            is AdvertisingId -> {
                // The repository returns defaultValue when ad tracking is limited, and null when
                // the lookup fails.
                val aid = advertisingRepository.getAdvertisingId(variable.defaultValue)
                if (nonEmptyValue && (aid == null || aid.isEmpty())) {
                    logWarn(this,
                        "setVariable",
                        "AdvertisingId",
                        "ignored advertisingId=$aid",
                        "nonEmptyValue=$nonEmptyValue"
                    )
                } else {
                    builder.map[variable.key] = aid
                }
            }
            is CapId -> {
                // When skipped, the key is left as it was and no warning is logged, unlike the
                // AdvertisingId branch.
                if (nonEmptyValue && (builder.capId == null || builder.capId.isEmpty())) {
                    // ignored nothing
                } else {
                    builder.map[variable.key] = builder.capId
                }
            }
            is CapIdWithDate -> {
                if (nonEmptyValue && (builder.capIdWithDate == null || builder.capIdWithDate.isEmpty())) {
                    // ignored nothing
                } else {
                    builder.map[variable.key] = builder.capIdWithDate
                }
            }
            is VisitorId -> {
                val visitorId = builder.visitorId
                if (nonEmptyValue && visitorId.isEmpty()) {
                    logWarn(this,
                        "setVariable",
                        "VisitorId",
                        "ignored visitorId=$visitorId",
                        "nonEmptyValue=$nonEmptyValue"
                    )
                } else {
                    builder.map[variable.key] = visitorId
                }
            }

            is RepeatType -> {
                // A first run picks newValue, and every later run picks repeatValue.
                val repeatType =  if (builder.firstRun) variable.newValue else variable.repeatValue
                if (nonEmptyValue && (repeatType == null || repeatType.isEmpty())) {
                    logWarn(this,
                        "setVariable",
                        "RepeatType",
                        "ignored visitorId=$repeatType",
                        "nonEmptyValue=$nonEmptyValue"
                    )
                } else {
                    builder.map[variable.key] = repeatType
                }
            }
            is Event -> builder.events.add(variable)
            is Product -> builder.products.add(variable)
            is VisitorDate -> builder.map[variable.key] = builder.visitorTime.format(DefaultFormat.VISITOR_DATE)
            is Timestamp -> builder.map[variable.key] = builder.visitorTime.format(DefaultFormat.TIMESTAMP)
            else -> builder.map[variable.key] = variable.value
        }
    }

    companion object {
        /**
         * For events and products this is the same test as isVariableEmpty: a list with no entries
         * counts as null.
         */
        private fun isVariableNull(
            builder: VariableBuilder,
            key: String
        ) = when (key) {
            "&&events" -> builder.events.isEmpty()
            "&&products" -> builder.products.isEmpty()
            else -> builder.map[key] == null
        }

        /**
         * For plain keys, an absent key, a null value and "" all count as empty.
         */
        private fun isVariableEmpty(
            builder: VariableBuilder,
            key: String
        ) = when (key) {
            "&&events" -> builder.events.isEmpty()
            "&&products" -> builder.products.isEmpty()
            else -> (builder.map[key] == null || builder.map[key]!!.isEmpty())
        }
    }

    /**
     * The map is built before the send and is logged through logWarn together with the action
     * name.
     */
    override fun trackAction(action: ActionContextData) {
        val contextData = buildContextData(action.getVariables())
        logWarn(this, "trackAction", "actionName=${action.actionName}", "contextData=${dumpMap(contextData as Map<String?, Any?>)}")
        MobileCore.trackAction(action.actionName, contextData)
    }

    /**
     * This works like trackAction, but sends under the page name as a state.
     */
    override fun trackState(state: StateContextData) {
        val contextData = buildContextData(state.getVariables())
        logWarn(this, "trackState", "pageName=${state.pageName}", "contextData=${dumpMap(contextData as Map<String?, Any?>)}")
        MobileCore.trackState(state.pageName, contextData)
    }
}
