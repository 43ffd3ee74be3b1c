/*
 * Looks up rows in the provider at DpProviderContract.CONTENT_URI whose category column equals a
 * given value, using the ContentResolver taken from the supplied context.
 */
package app.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import app.database2.DpProviderContract;

/**
 * カテゴリデータにアクセスする
 */
public final class CategoryDao {

    public final ContentResolver resolver;

    public CategoryDao(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * カテゴリを元にデータを検索する
     *
     * @param columns 取得するカラム群
     * @param category カテゴリ
     */
    public Cursor queryByCategory(String[] columns, String category) {
        // The category is bound as a selection argument, and no sort order is given. The caller
        // owns the returned Cursor and must close it.
        return resolver.query(
                DpProviderContract.CONTENT_URI,
                columns,
                "category = ?",
                new String[]{ category },
                null);
    }
}
