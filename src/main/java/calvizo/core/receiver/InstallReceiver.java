/*
 * Relays an incoming broadcast to a list of other BroadcastReceiver classes chosen by name, then
 * saves the intent's "referrer" extra to the default shared preferences. The constructor registers
 * candidate class names through addReceiver, which drops duplicates and names that
 * ReceiverValidator.isAvailable rejects. On each broadcast, onReceive creates a fresh instance of
 * every registered class by reflection and calls each one in registration order. Only after all of
 * them have run does it store the referrer. Subclasses can change which receivers run and how the
 * referrer is kept by overriding addReceiver and storeReferrer.
 */
package calvizo.core.receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

import calvizo.core.util.ReceiverValidator;

@TargetApi(Build.VERSION_CODES.DONUT)
public class InstallReceiver extends BroadcastReceiver {
    /**
     * Registration order is the order the targets are called in; holds only names that passed
     * addReceiver's checks.
     */
    protected ArrayList<String> receiverClassNames = new ArrayList<String>();

    public InstallReceiver() {
        // AdMob
        addReceiver("com.admob.android.ads.analytics.InstallReceiver");

        // AppAdForce
        addReceiver("jp.appAdForce.android.InstallReceiver");

        // GA
        addReceiver("com.google.android.apps.analytics.AnalyticsReceiver");

        // Tapjoy
        addReceiver("com.tapjoy.TapjoyReferralTracker");
    }

    /**
     * Returns null instead of throwing on any failure, such as a missing class, no public no-arg
     * constructor, or a class that is not a BroadcastReceiver, so onReceive just skips that name.
     */
    private BroadcastReceiver createReceiver(String className) {
        BroadcastReceiver receiver = null;
        try {
            receiver = (BroadcastReceiver) Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.w("r2core", "Failed to create an instance: " + e.getMessage());
        }
        return receiver;
    }

    /**
     * Extension Point: Derived class may override for customaizing.
     */
    protected void storeReferrer(Context context, Intent intent) {
        // When the extra is absent, nothing is written and any previously stored value is kept; a
        // later referrer overwrites the earlier one.
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            preferences.edit().putString("referrerString", referrer).commit();
        }
    }

    /**
     * Extension Point: Derived class may override for customaizing.
     */
    protected void addReceiver(String className) {
        // Because the constructor calls this, an override runs before the subclass's own field
        // initializers; contains is a linear scan, so a repeated name is ignored.
        if (!receiverClassNames.contains(className) && ReceiverValidator.isAvailable(className)) {
            receiverClassNames.add(className);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("r2core", "InstallReceivers: " + receiverClassNames);
        // Every instance is created before any is called, so the list holds only receivers that
        // were built successfully.
        ArrayList<BroadcastReceiver> targetReceivers = new ArrayList<BroadcastReceiver>(
                receiverClassNames.size());
        for (String className : receiverClassNames) {
            BroadcastReceiver receiver = createReceiver(className);
            if (receiver != null) {
                targetReceivers.add(receiver);
            }
        }

        // onReceive
        for (BroadcastReceiver target : targetReceivers) {
            // Each call is guarded on its own so one target throwing an Exception neither stops
            // the remaining targets nor skips storeReferrer.
            try {
                target.onReceive(context, intent);
                Log.i("r2core", "Done: " + target);
            } catch (Exception e) {
                Log.w("r2core", e);
            }
        }

        // Runs last, after every target has seen the intent.
        storeReferrer(context, intent);
    }
}
