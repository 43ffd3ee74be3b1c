package app.common.core.util;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's cache directory (downloaded images and responses) when the home screen
 * finishes.
 */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    public static void clear(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
