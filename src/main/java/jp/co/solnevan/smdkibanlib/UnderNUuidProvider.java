/*
 * Supplies the shared ID through world-readable preferences files instead of content providers.
 * get returns the value already stored in this app's file; otherwise it scans other installed
 * apps' files with the same naming, and as a last resort makes a random UUID. The result is then
 * stored so that later calls return it directly.
 */
package jp.co.solnevan.smdkibanlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import hooks.UuidHooks;

import java.util.List;
import java.util.UUID;

/**
 * UUIDの提供
 * N以下向け
 */
final class UnderNUuidProvider implements UuidProvider {
    private final Context mContext;
    private final String mPackageName;
    private final SharedPreferences mPrefs;

    public UnderNUuidProvider(final Context context) {
        this.mContext = context;
        this.mPackageName = mContext.getPackageName();
        // Opening the file world-readable is what lets the scan running in other apps read this
        // app's value.
        this.mPrefs = mContext.getSharedPreferences(mPackageName + ".rsid", Context.MODE_WORLD_READABLE);
    }

    @Override
    public String get() {
        String uuid = mPrefs.getString("recruit_share_id", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = getUuidFromOtherRlsApp();
            if (TextUtils.isEmpty(uuid)) {
                UuidHooks.beforeRandomUuid();
                uuid = UUID.randomUUID().toString();
            }
            final SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString("recruit_share_id", uuid);
            editor.commit();
        }

        return uuid;
    }

    /**
     * インストール済みの他アプリが持つIDを調べる
     */
    private String getUuidFromOtherRlsApp() {
        String uuid = null;
        final PackageManager packageManager = mContext.getPackageManager();
        // Scans every installed app, this one included, and stops at the first non-empty value;
        // the own file was already found empty, so it yields nothing.
        final List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
        for (final ApplicationInfo applicationInfo : packages) {
            try {
                final String packageName = applicationInfo.packageName;
                // A missing package throws NameNotFoundException, which only skips that app.
                final Context context = mContext.createPackageContext(packageName, 0);
                final String prefStr = packageName + ".rsid";
                final SharedPreferences prefs = context.getSharedPreferences(prefStr, Context.MODE_WORLD_READABLE);
                uuid = prefs.getString("recruit_share_id", "");
                if (!uuid.equals("")) {
                    break;
                }
            } catch (final PackageManager.NameNotFoundException nnfe) {
                //NOP
            } catch (final NullPointerException npe) {
                //NOP
            }
        }
        // Returns the last value read, which is an empty string when the last app scanned had
        // none, or null when no file was read; get treats both as empty.
        return uuid;
    }
}
