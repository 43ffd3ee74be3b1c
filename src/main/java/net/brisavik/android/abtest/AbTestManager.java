package net.brisavik.android.abtest;

import android.content.Context;

/** This device's A/B test cases, as the app's test manager keeps them. */
public final class AbTestManager {

    private final Context context;

    private AbTestManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AbTestManager getInstance(Context context) {
        return new AbTestManager(context);
    }

    /** The case of the test with that id, or null when the device is in none. */
    public AbTest getTest(String testId) {
        String name = app.abtest.AbTestManager.getTestcaseName(context, testId);
        if (name == null) {
            return null;
        }
        AbTest test = new AbTest();
        test.caseName = name;
        return test;
    }
}
