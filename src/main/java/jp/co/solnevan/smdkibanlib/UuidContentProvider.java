/*
 * Serves this app's stored shared ID to other apps, but only to callers that declare the same
 * exported provider class under their own package-name authority. query checks the caller through
 * hasPermission, then reads the ID from the private preferences file named after this package and
 * returns it as a one-row cursor. Insert, update, delete and getType all throw
 * UnsupportedOperationException, so the provider is read-only.
 */
package jp.co.solnevan.smdkibanlib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 自アプリのIDを、同じプロバイダを公開している他アプリに返す ContentProvider
 */
public final class UuidContentProvider extends ContentProvider {

    /**
     * Appended to a package name to form each app's authority; the ID providers use the same
     * suffix when building query URIs and checking manifests.
     */
    static final String AUTHORITY_SUFFIX = ".jp.co.solnevan.smdkibanlib.provider";

    @Override
    public boolean onCreate() {
        // No setup is needed because each query reads preferences directly.
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
                        final String[] selectionArgs, final String sortOrder) {
        if (uri == null) {
            return null;
        }
        // Callers that fail the check receive null, the same result as when no ID is stored.
        if (!hasPermission()) {
            return null;
        }

        // uuid取得
        final SharedPreferences prefs = getContext().getSharedPreferences("" + getContext().getPackageName() + ".rsid",
                Context.MODE_PRIVATE);
        final String uuid = prefs.getString("recruit_share_id", "");
        // An empty or missing ID returns null rather than an empty cursor, so readers see no row.
        if (!TextUtils.isEmpty(uuid)) {
            // UUID があるものだけ残す
            final MatrixCursor cursor = new MatrixCursor(new String[]{"recruit_share_id"});
            cursor.addRow(new Object[]{uuid});
            return cursor;
        }

        return null;
    }

    private boolean hasPermission() {
        // 参照元に IDを返す権限があるか確認
        final String packageName = getCallingPackage();
        // An unknown calling package throws SecurityException instead of returning null, so the
        // exception reaches the caller's query.
        if (TextUtils.isEmpty(packageName)) {
            throw new SecurityException();
        }
        final PackageManager pm = getContext().getPackageManager();
        final PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
        } catch (final PackageManager.NameNotFoundException nnfe) {
            // A caller package that cannot be found is refused.
            return false;
        }
        final ProviderInfo[] providers = packageInfo.providers;
        if (providers != null && providers.length > 0) {
            for (final ProviderInfo provider : providers) {
                if (!TextUtils.equals(provider.name, UuidContentProvider.class.getName())) {
                    continue;
                }
                if (!TextUtils.equals(provider.authority,
                        packageName + UuidContentProvider.AUTHORITY_SUFFIX)) {
                    continue;
                }
                if (!provider.exported) {
                    continue;
                }
                // The three checks mirror the ones the querying side applies to its targets, so
                // both apps must declare the provider for an ID to pass between them.
                return true;
            }
        }
        return false;
    }
}
