/*
 * Supplies a device-wide shared ID by asking content providers. get first queries this app's own
 * UuidContentProvider, then queries other installed apps whose manifest declares an exported
 * UuidContentProvider under the expected authority, and finally falls back to a random UUID. A
 * value found in another app or newly created is written to the private preferences file that this
 * app's own provider reads, so later calls and other apps see the same value.
 */
package jp.co.solnevan.smdkibanlib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import hooks.UuidHooks;

import java.util.List;
import java.util.UUID;

/**
 * UUIDの提供
 */
final class OverMarshmallowUuidProvider implements UuidProvider {

    private final Context mContext;
    private final String mPackageName;
    private final SharedPreferences mPrefs;

    public OverMarshmallowUuidProvider(final Context context) {
        this.mContext = context;
        this.mPackageName = mContext.getPackageName();
        // The file name, package name plus .rsid, is the same one UuidContentProvider reads, which
        // links what is stored here to what the provider serves.
        this.mPrefs = mContext.getSharedPreferences(mPackageName + ".rsid", Context.MODE_PRIVATE);
    }

    @Override
    public String get() {
        // 自分自身の provider から取得
        final String uuid = getUuid(mPackageName);
        // A value from the own provider is returned without writing it back, since it was read
        // from these same preferences.
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        String rsid = getUuidFromOtherRlsApp();

        if (TextUtils.isEmpty(rsid)) {
            // The hook runs only when neither source yields a value, just before a new random ID
            // is made.
            UuidHooks.beforeRandomUuid();
            rsid = UUID.randomUUID().toString();
        }
        // Values found in another app are stored here too; commit writes synchronously before the
        // method returns.
        final SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("recruit_share_id", rsid);
        editor.commit();
        return rsid;
    }

    /**
     * インストール済みの他アプリが持つIDを調べる
     */
    private String getUuidFromOtherRlsApp() {
        final PackageManager pm = mContext.getPackageManager();
        final List<ApplicationInfo> appList;

        appList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        String uid = null;
        if (appList.isEmpty()) {
            //一覧が空の場合はランチャーアクティビティのパッケージからUUIDを探す
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> activitys = pm.queryIntentActivities(intent, 0);
            // Stops at the first launcher package that returns a non-empty ID; a
            // NullPointerException from one entry only skips that entry.
            for (ResolveInfo val : activitys) {
                try {
                    uid = findUuid(val.activityInfo.packageName);
                    if (!TextUtils.isEmpty(uid)) {
                        break;
                    }
                } catch (NullPointerException npe) {
                    //NOP
                }
            }
        } else {
            //インストール済みアプリからUUIDを取り出す
            for (ApplicationInfo app : appList) {
                // Same search over the installed list; order follows what the package manager
                // returns, so the first match wins.
                try {
                    uid = findUuid(app.packageName);
                    if (!TextUtils.isEmpty(uid)) {
                        break;
                    }
                } catch (NullPointerException npe) {
                    //NOP
                }
            }
        }

        // Null when no app supplied an ID.
        return uid;
    }

    private String findUuid(String packageName) {
        try {
            // Skipping the own package avoids querying this app's provider a second time.
            if (TextUtils.equals(mPackageName, packageName)) {
                // 自分自身を skip
                return null;
            }
            // Only apps declaring the matching exported provider are queried; a package that has
            // disappeared throws NameNotFoundException, which is caught below and treated as no
            // result.
            if (!hasPermission(packageName)) {
                return null;
            }
            final String uuid = getUuid(packageName);
            if (!TextUtils.isEmpty(uuid)) {
                return uuid;
            }
        } catch (final PackageManager.NameNotFoundException nnfe) {
            //NOP
        }
        return null;
    }

    private String getUuid(final String targetPackage) {
        // The authority is the target package name followed by AUTHORITY_SUFFIX, the same form
        // UuidContentProvider checks on its callers.
        final Uri uri = Uri.parse("content://" + targetPackage + UuidContentProvider.AUTHORITY_SUFFIX);
        final Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    final String uuid;
                    // recruit_share_id カラムから取得 (null チェックが必要)
                    if (!cursor.isNull(cursor.getColumnIndex("recruit_share_id"))) {
                        uuid = cursor.getString(cursor.getColumnIndex("recruit_share_id"));
                    } else {
                        uuid = null;
                    }
                    if (!TextUtils.isEmpty(uuid)) {
                        return uuid;
                    }
                }
            } finally {
                // The finally block closes the cursor on every path, including the early return.
                cursor.close();
            }
        }
        return null;
    }

    private boolean hasPermission(final String targetPackage) throws PackageManager.NameNotFoundException {
        // uuid にアクセス可能か返す
        final ProviderInfo[] providers = mContext.getPackageManager()
                .getPackageInfo(targetPackage, PackageManager.GET_PROVIDERS).providers;

        if (providers != null && providers.length > 0) {
            for (ProviderInfo provider : providers) {
                // Matches by provider class name, then requires the authority to be the package
                // name plus the suffix and the provider to be exported; any one mismatch moves on
                // to the next provider.
                if (TextUtils.equals(provider.name, UuidContentProvider.class.getName())) {
                    if (TextUtils.equals(provider.authority,
                            targetPackage + UuidContentProvider.AUTHORITY_SUFFIX)
                            && provider.exported) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
