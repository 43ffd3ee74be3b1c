/*
 * Caches sightseeing genre data from a SightseeingGenreResponse in the SightseeingGenreContract
 * table, as one row per tag in each category, labelled with the caller's category type. saveGenres
 * flattens the response and bulk-inserts the rows. hasCategory reports whether a type is already
 * cached, queryByCategoryType returns a CursorLoader for it, and clear drops the rows of every
 * type. saveGenres only adds rows, so replacing a type's data needs clear first.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import java.util.ArrayList;
import java.util.List;

import contract.SightseeingGenreContract;
import net.brisavik.android.rest.SightseeingGenreResponse;

/**
 * ローカルのDBに見どころジャンルを展開します。
 */
public final class SightseeingGenreCache {

    /**
     * Kept as a strong reference because CursorLoader needs a context; the context therefore stays
     * reachable for as long as this object does.
     */
    public final Context context;
    public final ContentResolver resolver;

    public static final String[] columns = {
            "_id",
            "sightseeing_category_type",
            "sightseeing_selectable_genre_category_id",
            "sightseeing_selectable_genre_category_name",
            "sightseeing_selectable_genre_tag_id",
            "sightseeing_selectable_genre_tag_name"
    };

    public SightseeingGenreCache(Context context) {
        this.resolver = context.getContentResolver();
        this.context = context;
    }

    /**
     * 一括保存します
     *
     * @param values 見どころジャンルデータ
     */
    public int insertAll(List<ContentValues> values) {
        // EMPTY_VALUES serves only as the array type for toArray, and an empty list inserts
        // nothing. The provider's insert count is returned.
        return resolver.bulkInsert(SightseeingGenreContract.CONTENT_URI, values.toArray(EMPTY_VALUES));
    }

    /**
     * 指定したカテゴリータイプのデータを取得するローダーを返します
     *
     * @param sightSeeingCategoryType カテゴリータイプ
     */
    public CursorLoader queryByCategoryType(String sightSeeingCategoryType) {
        return new CursorLoader(
                context,
                SightseeingGenreContract.CONTENT_URI,
                columns,
                "sightseeing_category_type = ?",
                new String[]{ sightSeeingCategoryType },
                null);
    }

    /**
     * 過去のデータを削除します
     */
    public void clear() {
        // A null selection deletes every row across all category types.
        resolver.delete(SightseeingGenreContract.CONTENT_URI, null, null);
    }

    /**
     * カテゴリーを取得しているか返却します
     *
     * @param sightSeeingCategoryType カテゴリータイプ
     * @return 取得しているならtrue
     */
    public boolean hasCategory(String sightSeeingCategoryType) {
        if (TextUtils.isEmpty(sightSeeingCategoryType)) {
            return false;
        }
        try (Cursor cursor = resolver.query(
                SightseeingGenreContract.CONTENT_URI,
                columns,
                "sightseeing_category_type = ?",
                new String[]{ sightSeeingCategoryType },
                null)) {
            // The null check covers a provider that returns no cursor; that case counts as not
            // cached.
            return cursor != null && cursor.getCount() > 0;
        }
    }

    /**
     * 見どころジャンルレスポンスを登録用ContentValuesにしてDBに保存します
     *
     * @param response レスポンス
     * @param categoryType カテゴリータイプ
     */
    public void saveGenres(SightseeingGenreResponse response, String categoryType) {
        // 取得失敗は保持しない
        if (response == null || !"0".equals(response.result)) return;

        // カテゴリーリストが空の場合は何もせず終了
        if (response.categoryList == null || response.categoryList.isEmpty()) return;

        // Example: two categories with 3 and 0 tags give 3 rows, all from the first category, and
        // each row repeats its category's id and name beside one tag. tagList must be non-null for
        // every category.
        final List<ContentValues> values = new ArrayList<>();
        // カテゴリーリストをDB登録用モデルに編集
        for (SightseeingGenreResponse.CategoryList categoryList : response.categoryList) {
            // タグリスト件数分だけ登録
            for (int i = 0; i < categoryList.tagList.size(); i++) {
                ContentValues value = new ContentValues();
                value.put("sightseeing_category_type", categoryType);
                value.put("sightseeing_selectable_genre_category_id", categoryList.categoryId);
                value.put("sightseeing_selectable_genre_category_name", categoryList.categoryName);
                value.put("sightseeing_selectable_genre_tag_id", categoryList.tagList.get(i).tagId);
                value.put("sightseeing_selectable_genre_tag_name", categoryList.tagList.get(i).tagName);

                values.add(value);
            }
        }

        // 見どころジャンルリストが空の場合は何もせず終了
        if (!values.isEmpty()) {
            // The insert count from insertAll is dropped, so callers of saveGenres get no count
            // back.
            insertAll(values);
        }
    }

    /** toArray用の空配列 */
    public static final ContentValues[] EMPTY_VALUES = new ContentValues[]{};
}
