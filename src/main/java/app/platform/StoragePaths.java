package app.platform;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

public final class StoragePaths {

    public static String getDataDirPath(Context context) {
        return context.getDataDir().getPath();
    }

    /**
     * Returns the path to a code cache directory.
     * Falls back to the cache directory, then to "&lt;data&gt;/cache".
     */
    @NonNull
    public static String getCodeCachePath(@NonNull Context context) {
        File cacheDir = context.getCodeCacheDir();
        if (cacheDir != null) {
            return cacheDir.getPath();
        }
        cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            return cacheDir.getPath();
        }
        // Last resort builds the path only; the directory is not created here.
        return new File(getDataDirPath(context), "cache").getPath();
    }

    /**
     * Returns the path to the app's files directory, or "&lt;data&gt;/files" if it is unavailable.
     */
    @NonNull
    public static String getFilesDirPath(@NonNull Context context) {
        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            return filesDir.getPath();
        }
        return new File(getDataDirPath(context), "files").getPath();
    }

    /**
     * getDir creates the directory if needed and names it "app_flutter" under the data directory,
     * which the fallback path repeats.
     */
    @NonNull
    public static String getFlutterDirPath(@NonNull Context context) {
        File flutterDir = context.getDir("flutter", Context.MODE_PRIVATE);
        if (flutterDir != null) {
            return flutterDir.getPath();
        }
        return new File(getDataDirPath(context), "app_flutter").getPath();
    }
}
