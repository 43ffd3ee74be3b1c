package app.abtest

import android.content.Context

/**
 * Reads the A/B test assignments that AbTestManager keeps (the "sds-abtest" cache).
 */
object AbTestHelper {

    /**
     * The case this device is in for the test testId, e.g. "SMJALAN_20536_A"; null when none.
     */
    @JvmStatic
    fun getTestCase(context: Context, testId: String): String? =
        AbTestManager.getTestcaseName(context, testId)

    /**
     * Every case this device is in, ordered by test id and joined by ","; null when there are none.
     */
    @JvmStatic
    fun getSessionId(context: Context): String? {
        if (AbTestManager.abtestCache.isEmpty()) {
            AbTestManager.loadCachedAbtests(context)
        }
        return AbTestManager.abtestCache.values
            .filter { !it.testcaseName.isNullOrEmpty() }
            .sortedBy { it.testId }
            .joinToString(",") { it.testcaseName }
            .ifEmpty { null }
    }
}
