/*
 * Each call to getPattern looks up the test's assigned case in AbTestRepository, and nothing is
 * cached here. isSuggestPattern only compares a case name with the suggest case.
 */
package shared.app.core.abtest;

import android.content.Context;

import abtest.AbTestRepository;

import net.brisavik.android.abtest.AbTest;

/** The top screen's A/B test (YADO_0014): its case name, and whether that case uses the suggest screen. */
public final class AbTestManager {

    private static final String TEST_ID = "YADO_0014";
    private static final String SUGGEST_CASE = "X_YADO_0014";

    private final Context context;

    private AbTestManager(Context context) {
        // Keeps the application context so the manager does not hold an activity.
        this.context = context.getApplicationContext();
    }

    public static AbTestManager getInstance(Context context) {
        return new AbTestManager(context);
    }

    public String getPattern() {
        AbTest test = AbTestRepository.ensureInstance(context).queryTest(TEST_ID);
        // Null when the repository has no record for the test, and isSuggestPattern reads null as
        // false.
        return test != null ? test.caseName : null;
    }

    public static boolean isSuggestPattern(String pattern) {
        return SUGGEST_CASE.equals(pattern);
    }
}
