/*
 * Keeps A/B test case names in a content provider and answers per-test variant questions from that
 * store. startSync asks AbTestManager to refresh. Its onSuccess callback copies the case name for
 * each entry of targetVersions into the provider through upsertTest. In every outcome,
 * notifyListener then tells the stored Listener that the round has ended. Reads go through
 * queryTest, which returns null while FeatureToggle.isEnabled() is true and otherwise reads the
 * first provider row whose TEST_VERSION_NAME matches. The per-test getters pass on only their
 * accepted case names and give null for anything else, and the static predicates classify a case
 * name already read.
 */
package abtest;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.abtest.AbTestManager;
import app.net.NetworkUtils;
import app.search.FeatureToggle;
import app.search.AppSettings;

import net.brisavik.android.abtest.AbTest;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.abtest.AbTestProvider;

/**
 * AbTestの簡便なアクセスを提供するクラス
 */
public final class AbTestRepository implements AbTestManager.Listener{

    /**
     * Lazily created shared instance; once it is set, later ensureInstance calls return it and
     * ignore the Context they are given.
     */
    public static AbTestRepository instance = null;

    /**
     * Creates the shared instance on the first call only, so the Context passed on that first call
     * is the one this instance holds from then on.
     */
    @NonNull
    public static AbTestRepository ensureInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new AbTestRepository(context);
        }

        return instance;
    }

    /**
     * Returns the same shared instance as ensureInstance, creating it on first use.
     */
    @NonNull
    public static AbTestRepository getInstance(@NonNull Context context) {
        return ensureInstance(context);
    }

    public final Context context;
    /**
     * Taken once at construction and used for every provider query, insert and update below.
     */
    public final ContentResolver resolver;
    /**
     * Set by startSync and read by notifyListener; null means completions go unreported.
     */
    public AbTestRepository.Listener listener;

    /**
     * AbTest コンテントプロバイダの処理を行うクラス
     */
    public AbTestRepository(Context context) {
        // The Context is stored as passed, and when the instance is built through ensureInstance
        // it lives in a static field.
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Told when a startSync round ends, whether by success, error, or no refresh being started.
     */
    public interface Listener {
        void onComplete();
    }

    /**
     * Non-forced write: a missing row is inserted, but an existing row is updated only when
     * AppSettings.isDisplayFlagEnabled returns true.
     */
    public final void upsertTest(@NonNull AbTest test) {
        upsertTest(test, false);
    }

    /**
     * Writes CASE_NAME for the test's version name. It inserts a row with both columns when none
     * matches, otherwise updates the matched row by _id when force or the display flag is true,
     * and writes nothing if neither holds. The update sets only CASE_NAME, so the stored
     * TEST_VERSION_NAME is left as it was.
     */
    public void upsertTest(@NonNull AbTest test, boolean force) {
        ContentValues values = new ContentValues();
        values.put("CASE_NAME", test.caseName);

        // A null lookup leads to an insert; this lookup reads stored rows even while
        // FeatureToggle.isEnabled() is true.
        AbTest record = queryStoredTest(test.testVersionName);
        // Example: with no row for the version, CASE_NAME and TEST_VERSION_NAME are inserted
        // together; with a stored row whose _id is 5, the update's selection becomes _id=? with
        // argument "5".
        if (record == null) {
            values.put("TEST_VERSION_NAME", test.testVersionName);
            resolver.insert(AbTestProvider.CONTENT_URI, values);
        } else if (force || AppSettings.isDisplayFlagEnabled(context)) {
            // Update
            resolver.update(
                    AbTestProvider.CONTENT_URI,
                    values,
                    "_id=?",
                    new String[] { Integer.toString(record.id) });
        }
    }

    /**
     * Returns true when no record is readable, either because none is stored or because
     * FeatureToggle is on; with a record, true only for the two listed case names, so any other
     * stored case gives false.
     */
    @AbTestAnnotation(targetVersion = "24_4_0_1")
    public boolean isVisible24_4(){
        AbTest record = queryTest("24_4_0_1");
        if(record != null) {
            return "1X_24_4_0".equals(record.caseName) || "invisible_case".equals(record.caseName);
        }
        return true;
    }

    /**
     * The stored case (variant) name of the test named targetVersion, as the callers' fields
     * annotated with that target read it; null when no record is stored.
     */
    @Nullable
    public String getVariant(@Nullable String targetVersion) {
        // Goes through queryTest, so null also comes back while FeatureToggle.isEnabled() is true
        // or for an empty targetVersion; unlike the per-test getters, any stored case name is
        // returned unfiltered.
        AbTest record = queryTest(targetVersion);
        return record != null ? record.caseName : null;
    }

    // region AbTestMangr
    public static final String[] targetVersions = new String[] {
            "19_2_0_1",
            "24_4_0_1",
            "YADO_0021",
            "YADO_0027",
            "YADO_0029",
            "YADO_0036",
            "YADO_0037",
            "YADO_0043",
            "SMJALAN_20307",
            "SMJALAN_21278",
            "SMJALAN_21285",
            "SMJALAN_21414",
            "SMJALAN_21779",
            "SMJALAN_21276",
            "SMJALAN_20468",
            "SMJALAN_21556",
            "SMJALAN_22214",
            "SMJALAN_22798"
    };

    /**
     * Notifies at once when offline or when refreshAbtests returns false; otherwise the notice
     * waits for onSuccess or onError.
     */
    public void startSync(@Nullable Listener listener) {
        // Stored before the refresh starts, because onSuccess and onError read this field when
        // they run.
        this.listener = listener;
        if (NetworkUtils.isConnected(context.getApplicationContext())) {
            // Sets the interval to zero before every refresh request made here.
            AbTestManager.setCheckInterval(0L);
            // Returning on true leaves the completion notice to the callbacks; a false result
            // falls through to the immediate notice below.
            if (AbTestManager.refreshAbtests(context, this)) {
                return;
            }
        }
        notifyListener();
    }

    // 取得したケースを各テストバージョンごとに保存する
    @Override
    public void onSuccess() {
        // Only versions listed in targetVersions are copied. An empty or null case name skips that
        // version and leaves any stored row as it is. Each write is the non-forced upsert, so
        // existing rows change only when the display flag is on.
        for (String targetVersion : targetVersions) {
            String caseName = AbTestManager.getTestcaseName(context, targetVersion);
            if (!TextUtils.isEmpty(caseName)) {
                AbTest test = new AbTest();
                test.caseName = caseName;
                test.testVersionName = targetVersion;
                upsertTest(test);
            }
        }
        // Called after every write, so a listener that reads the repository in onComplete sees the
        // copied cases.
        notifyListener();
    }

    @Override
    public void onError(Exception e) {
        // The exception is not passed on; the listener gets the same onComplete call as on
        // success.
        notifyListener();
    }
    // endregion

    public final void notifyListener() {
        // Does nothing when startSync was given null; the field is not cleared afterwards, so a
        // later onSuccess or onError calls the same listener again.
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * Returns the stored case name only when it is one of the six accepted names; an unrecognised
     * value, no record, or an enabled FeatureToggle all give null.
     */
    @AbTestAnnotation(targetVersion = "19_2_0_1")
    @Nullable
    public String get19_2_0Case(){
        AbTest record = queryTest("19_2_0_1");
        if(record != null) {
            if ("invisible_case".equals(record.caseName)
                    || "1X_19_2_0".equals(record.caseName)
                    || "1A_19_2_0".equals(record.caseName)
                    || "1B_19_2_0".equals(record.caseName)
                    || "1C_19_2_0".equals(record.caseName)
                    || "1D_19_2_0".equals(record.caseName)) {
                return record.caseName;
            }
        }
        return null;
    }

    /**
     * True only for the four lettered variants; the invisible case, the X case and null give
     * false, so it can take get19_2_0Case's result directly.
     */
    @AbTestAnnotation(targetVersion = "19_2_0_1")
    public static boolean is19_2_0Any(@Nullable String caseName){
        return "1A_19_2_0".equals(caseName)
                || "1B_19_2_0".equals(caseName)
                || "1C_19_2_0".equals(caseName)
                || "1D_19_2_0".equals(caseName);
    }

    /**
     * Maps each lettered variant to a one-letter code, e.g. the A variant gives "C" and the D
     * variant gives "F"; empty, X, invisible or unknown input gives null.
     */
    @AbTestAnnotation(targetVersion = "19_2_0_1")
    @Nullable
    public static String mapVariantToCode(@Nullable String variant){
        // This guard keeps null out of the switch, which would throw NullPointerException on a
        // null String.
        if(TextUtils.isEmpty(variant)){
            return null;
        }
        switch (variant){
            case "1A_19_2_0":
                return "C";
            case "1B_19_2_0":
                return "D";
            case "1C_19_2_0":
                return "E";
            case "1D_19_2_0":
                return "F";
            default:
                return null;
        }
    }

    /**
     * Same result as queryTest, including null while FeatureToggle is enabled.
     */
    public AbTest findTest(String targetVersion) {
        AbTest result = queryTest(targetVersion);
        if (result == null) {
            return null;
        }
        return result;
    }

    /**
     * Read path for every getter here: returns null for all versions while
     * FeatureToggle.isEnabled() is true, otherwise delegates to queryStoredTest.
     */
    @Nullable
    public final AbTest queryTest(@Nullable String targetVersion){
        if (FeatureToggle.isEnabled()) {
            return null;
        }
        return queryStoredTest(targetVersion);
    }

    @Nullable
    private AbTest queryStoredTest(@Nullable String targetVersion) {
        if (TextUtils.isEmpty(targetVersion)) {
            return null;
        }
        AbTest test = null;
        Cursor cursor = resolver.query(
                AbTestProvider.CONTENT_URI,
                null,
                "TEST_VERSION_NAME = ?",
                new String[] { targetVersion },
                null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                test = new AbTest();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing
                // from the provider's result.
                String caseName = cursor.getString(cursor.getColumnIndexOrThrow("CASE_NAME"));
                test.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                test.caseName = caseName;
                test.createDate = cursor.getLong(cursor.getColumnIndexOrThrow("CREATE_DATE"));
                test.testVersionName = cursor.getString(cursor.getColumnIndexOrThrow("TEST_VERSION_NAME"));
            }
        } finally {
            // Runs in finally, so the cursor is closed whether the row was read or a column lookup
            // threw.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return test;
    }

    /**
     * Accepts the invisible, X, A and B cases; any other stored value gives null.
     */
    @AbTestAnnotation(targetVersion = "YADO_0043")
    public String getYado0043Case() {
        AbTest record = queryTest("YADO_0043");
        if (record != null) {
            if ("invisible_case".equals(record.caseName)
                    || "X_YADO_0043".equals(record.caseName)
                    || "A_YADO_0043".equals(record.caseName)
                    || "B_YADO_0043".equals(record.caseName)) {
                return record.caseName;
            }
        }
        return null;
    }

    /**
     * True only for the A and B cases; null, X and invisible give false.
     */
    public static boolean isYado0043AOrB(String caseName) {
        return "A_YADO_0043".equals(caseName) || "B_YADO_0043".equals(caseName);
    }


    /**
     * Filters the stored case to invisible, X, A or B and returns null otherwise.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21276")
    public String getSmjalan21276Case() {
        AbTest record = queryTest("SMJALAN_21276");
        if (record != null) {
            if ("invisible_case".equals(record.caseName)
                    || "SMJALAN_21276_X".equals(record.caseName)
                    || "SMJALAN_21276_A".equals(record.caseName)
                    || "SMJALAN_21276_B".equals(record.caseName)) {
                return record.caseName;
            }
        }
        return null;
    }

    /**
     * Exact match on the A case; null or any other name gives false.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21276")
    public static boolean isSmjalan21276A(String caseName) {
        return "SMJALAN_21276_A".equals(caseName);
    }

    /**
     * Exact match on the B case; null or any other name gives false.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21276")
    public static boolean isSmjalan21276B(String caseName) {
        return "SMJALAN_21276_B".equals(caseName);
    }


    /**
     * Passes on the invisible, X, A or B case and null for anything else.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public String getSmjalan21278Case() {
        AbTest record = queryTest("SMJALAN_21278");
        if (record != null) {
            if ("invisible_case".equals(record.caseName)
                    || "SMJALAN_21278_X".equals(record.caseName)
                    || "SMJALAN_21278_A".equals(record.caseName)
                    || "SMJALAN_21278_B".equals(record.caseName)) {
                return record.caseName;
            }
        }
        return null;
    }

    /**
     * True for A or B; the X and invisible cases give false.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public static boolean isSmjalan21278AOrB(String caseName) {
        return "SMJALAN_21278_A".equals(caseName) || "SMJALAN_21278_B".equals(caseName);
    }

    /**
     * True only for the A case.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public static boolean isSmjalan21278A(String caseName) {
        return "SMJALAN_21278_A".equals(caseName);
    }

    /**
     * True only for the B case.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public static boolean isSmjalan21278B(String caseName) {
        return "SMJALAN_21278_B".equals(caseName);
    }

    /**
     * Passes on the invisible, X, A or B case and null for anything else.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_20307")
    public String getSmjalan20307Case() {
        AbTest record = queryTest("SMJALAN_20307");
        if (record != null) {
            if ("invisible_case".equals(record.caseName)
                    || "SMJALAN_20307_X".equals(record.caseName)
                    || "SMJALAN_20307_A".equals(record.caseName)
                    || "SMJALAN_20307_B".equals(record.caseName)) {
                return record.caseName;
            }
        }
        return null;
    }

    /**
     * True for either the A or the B case, false for X, invisible and null.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_20307")
    public static boolean isSmjalan20307(String caseName) {
        return "SMJALAN_20307_A".equals(caseName) || "SMJALAN_20307_B".equals(caseName);
    }

    /**
     * Five names are accepted here, the invisible, X, A, B and C cases; others give null.
     */
    @AbTestAnnotation(targetVersion = "YADO_0037")
    public String getYado0037Case(){
        AbTest record = queryTest("YADO_0037");
        if(record != null) {
            if ("invisible_case".equals(record.caseName)
                    || "X_YADO_0037".equals(record.caseName)
                    || "A_YADO_0037".equals(record.caseName)
                    || "B_YADO_0037".equals(record.caseName)
                    || "C_YADO_0037".equals(record.caseName)) {
                return record.caseName;
            }
        }
        return null;
    }

    /**
     * The A case is excluded: true only for B and C.
     */
    @AbTestAnnotation(targetVersion = "YADO_0037")
    public static boolean isYado0037BOrC(String caseName){
        return "B_YADO_0037".equals(caseName) || "C_YADO_0037".equals(caseName);
    }



    /**
     * Accepts only the invisible, X and A cases.
     */
    @AbTestAnnotation(targetVersion = "YADO_0029")
    public String getYado0029Case(){
        AbTest record = queryTest("YADO_0029");
        if(record != null) {
            if ("invisible_case".equals(record.caseName)
                    || "X_YADO_0029".equals(record.caseName)
                    || "A_YADO_0029".equals(record.caseName)) {
                return record.caseName;
            }
        }
        return null;
    }

    /**
     * True only for the A case.
     */
    @AbTestAnnotation(targetVersion = "YADO_0029")
    public static boolean isYado0029(String caseName){
        return "A_YADO_0029".equals(caseName);
    }



    /**
     * Accepts only the invisible, X and A cases.
     */
    @AbTestAnnotation(targetVersion = "YADO_0036")
    public String getYado0036Case(){
        AbTest record = queryTest("YADO_0036");
        if(record != null) {
            if ("invisible_case".equals(record.caseName)
                    || "X_YADO_0036".equals(record.caseName)
                    || "A_YADO_0036".equals(record.caseName)) {
                return record.caseName;
            }
        }
        return null;
    }

    /**
     * True only for the A case.
     */
    @AbTestAnnotation(targetVersion = "YADO_0036")
    public static boolean isYado0036(String caseName){
        return "A_YADO_0036".equals(caseName);
    }


    /**
     * Accepts only the invisible, X and A cases.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21779")
    public String getSmjalan21779Case(){
        AbTest record = queryTest("SMJALAN_21779");
        if(record != null) {
            if ("invisible_case".equals(record.caseName)
                    || "SMJALAN_21779_X".equals(record.caseName)
                    || "SMJALAN_21779_A".equals(record.caseName)) {
                return record.caseName;
            }
        }
        return null;
    }

    /**
     * True only for the A case; X, invisible and null give false.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21779")
    public static boolean isSmjalan21779(String caseNameOrVariant){
        return "SMJALAN_21779_A".equals(caseNameOrVariant);
    }

    /**
     * Accepts only the invisible, X and A cases; callers compare the result themselves.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21414")
    public String getSmjalan21414Case(){
        AbTest record = queryTest("SMJALAN_21414");
        if(record != null) {
            if ("invisible_case".equals(record.caseName)
                    || "SMJALAN_21414_X".equals(record.caseName)
                    || "SMJALAN_21414_A".equals(record.caseName)) {
                return record.caseName;
            }
        }
        return null;
    }

    /**
     * Accepts only the invisible, X and A cases and gives null otherwise.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_22214")
    public String getSmjalan22214Case(){
        AbTest record = queryTest("SMJALAN_22214");
        if(record != null) {
            if ("invisible_case".equals(record.caseName)
                    || "SMJALAN_22214_X".equals(record.caseName)
                    || "SMJALAN_22214_A".equals(record.caseName)) {
                return record.caseName;
            }
        }
        return null;
    }

    /**
     * Accepts only the invisible, X and A cases.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21556")
    public String getSmjalan21556Case(){
        AbTest record = queryTest("SMJALAN_21556");
        if(record != null) {
            if ("invisible_case".equals(record.caseName)
                    || "SMJALAN_21556_X".equals(record.caseName)
                    || "SMJALAN_21556_A".equals(record.caseName)) {
                return record.caseName;
            }
        }
        return null;
    }

    /**
     * True only for the A case.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21556")
    public static boolean isSmjalan21556(String caseNameOrVariant){
        return "SMJALAN_21556_A".equals(caseNameOrVariant);
    }

    /**
     * Accepts only the invisible, X and A cases and gives null otherwise.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_20468")
    public String getSmjalan20468Case(){
        AbTest record = queryTest("SMJALAN_20468");
        if(record != null) {
            if ("invisible_case".equals(record.caseName)
                    || "SMJALAN_20468_X".equals(record.caseName)
                    || "SMJALAN_20468_A".equals(record.caseName)) {
                return record.caseName;
            }
        }
        return null;
    }


    /**
     * Accepts only the invisible, X and A cases.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_22798")
    public String getSmjalan22798Case(){
        AbTest record = queryTest("SMJALAN_22798");
        if(record != null) {
            if ("invisible_case".equals(record.caseName)
                    || "SMJALAN_22798_X".equals(record.caseName)
                    || "SMJALAN_22798_A".equals(record.caseName)) {
                return record.caseName;
            }
        }
        return null;
    }

    /**
     * True only for the A case.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_22798")
    public static boolean isSmjalan22798(String caseNameOrVariant){
        return "SMJALAN_22798_A".equals(caseNameOrVariant);
    }

    /**
     * Accepts only the invisible, X and A cases and gives null otherwise.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21285")
    public String getSmjalan21285Case(){
        AbTest record = queryTest("SMJALAN_21285");
        if(record != null) {
            if ("invisible_case".equals(record.caseName)
                    || "SMJALAN_21285_X".equals(record.caseName)
                    || "SMJALAN_21285_A".equals(record.caseName)) {
                return record.caseName;
            }
        }
        return null;
    }

    /**
     * True for B or C; A, X, invisible and null give false.
     */
    @AbTestAnnotation(targetVersion = "YADO_0021")
    public static boolean isYado0021BOrC(String caseNameOrVariant){
        return "B_YADO_0021".equals(caseNameOrVariant) || "C_YADO_0021".equals(caseNameOrVariant);
    }

    /**
     * True for A or B; C is excluded.
     */
    @AbTestAnnotation(targetVersion = "YADO_0021")
    public static boolean isYado0021AOrB(String caseNameOrVariant){
        return "A_YADO_0021".equals(caseNameOrVariant) || "B_YADO_0021".equals(caseNameOrVariant);
    }

    /**
     * True for any of the three lettered cases, false for X, invisible and null.
     */
    @AbTestAnnotation(targetVersion = "YADO_0021")
    public static boolean isYado0021Any(String caseNameOrVariant){
        return "A_YADO_0021".equals(caseNameOrVariant)
                || "B_YADO_0021".equals(caseNameOrVariant)
                || "C_YADO_0021".equals(caseNameOrVariant);
    }

    /**
     * Five names pass, the invisible, X, A, B and C cases; others give null.
     */
    @AbTestAnnotation(targetVersion = "YADO_0021")
    public String getYado0021Case(){
        AbTest record = queryTest("YADO_0021");
        if(record != null) {
            if ("invisible_case".equals(record.caseName)
                    || "X_YADO_0021".equals(record.caseName)
                    || "A_YADO_0021".equals(record.caseName)
                    || "B_YADO_0021".equals(record.caseName)
                    || "C_YADO_0021".equals(record.caseName)) {
                return record.caseName;
            }
        }
        return null;
    }


    /**
     * Accepts only the invisible, X and A cases.
     */
    @AbTestAnnotation(targetVersion = "YADO_0027")
    public String getYado0027Case(){
        AbTest record = queryTest("YADO_0027");
        if(record != null) {
            if ("invisible_case".equals(record.caseName)
                    || "X_YADO_0027".equals(record.caseName)
                    || "A_YADO_0027".equals(record.caseName)) {
                return record.caseName;
            }
        }
        return null;
    }

    /**
     * True only for the A case.
     */
    @AbTestAnnotation(targetVersion = "YADO_0027")
    public static boolean isYado0027(String caseNameOrVariant){
        return "A_YADO_0027".equals(caseNameOrVariant);
    }
}
