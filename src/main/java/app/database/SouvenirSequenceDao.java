/*
 * Stores and reads sequence numbers for souvenirs in the SouvenirSequenceContract table and turns
 * them into display labels. getSeqLabel and getSeqNameValues both go through queryBySouvenirId.
 * Each formats seq_no with a string resource that combines part of the souvenir id, the full id
 * and the sequence number. The first returns one label and the second returns one NameValueBean
 * per row.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import contract.SouvenirSequenceContract;
import jp.co.velravik.rs1.androidlib.commons.NameValueBean;
import net.brisavik.android.R;

/**
 * お土産シーケンスデータにアクセスします
 */
public final class SouvenirSequenceDao {

    /** 取得用カラム */
    public static final String[] columns = {
            "_id",
            "souvenir_id",
            "seq_no"
    };

    public final ContentResolver resolver;

    public SouvenirSequenceDao(@NonNull Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * すべてのデータを削除します
     */
    public void clear() {
        resolver.delete(SouvenirSequenceContract.CONTENT_URI, null, null);
    }

    /**
     * お土産IDに該当するデータのラベルを取得します
     *
     * @param context コンテキスト
     * @param souvenirId お土産ID
     * @return 該当したときラベルを返します。該当しないときnullを返します。
     */
    public String getSeqLabel(@NonNull Context context, @NonNull String souvenirId) {
        String result = null;
        // try-with-resources closes the cursor on every path when one was returned, including the
        // early return.
        try (Cursor cursor = queryBySouvenirId(souvenirId)) {
            if (cursor == null) return null;

            // Only the first row is formatted before the break; with no rows the result stays
            // null.
            while (cursor.moveToNext()) {
                final String seqNo = cursor.getString(cursor.getColumnIndex("seq_no"));
                // substring(5, 8) takes the characters at positions 5 to 7, so souvenirId must be
                // at least 8 characters long or a StringIndexOutOfBoundsException is thrown.
                result =  context.getString(R.string.form_header_selector_souvenir, souvenirId.substring(5, 8), souvenirId, seqNo);
                break;
            }
        }
        return result;
    }

    /**
     * お土産IDを基に該当するNameValueBeanを取得します
     *
     * @param context コンテキスト
     * @param souvenirId お土産ID
     * @return 該当データリスト
     */
    public List<NameValueBean> getSeqNameValues(@NonNull Context context, @NonNull String souvenirId) {
        final List<NameValueBean> result = new ArrayList<>();
        // The method never returns null: with no cursor or no rows it returns an empty list.
        try (Cursor cursor = queryBySouvenirId(souvenirId)) {
            if (cursor == null) return result;

            while (cursor.moveToNext()) {
                final String seqNo = cursor.getString(cursor.getColumnIndex("seq_no"));
                final NameValueBean nv;
                final String labelText = context.getString(R.string.form_header_selector_souvenir, souvenirId.substring(5, 8), souvenirId, seqNo);
                // seq_no is the bean's first argument and the formatted label its second. The list
                // follows provider row order because the query passes no sort order.
                nv = new NameValueBean(seqNo, labelText);
                result.add(nv);
            }
        }
        return result;
    }

    /**
     * 一括保存します
     *
     * @param values お土産シーケンスデータリスト
     */
    public void insertAll(@NonNull List<ContentValues> values) {
        resolver.bulkInsert(SouvenirSequenceContract.CONTENT_URI, values.toArray(EMPTY_VALUES));
    }

    /**
     * お土産IDをキーにデータを取得します
     *
     * @param souvenirId お土産ID
     * @return 該当データ
     */
    public Cursor queryBySouvenirId(@NonNull String souvenirId) {
        return resolver.query(
                SouvenirSequenceContract.CONTENT_URI,
                columns,
                "souvenir_id = ?",
                new String[]{ souvenirId },
                null);
    }
    /** toArray用の空配列 */
    public static final ContentValues[] EMPTY_VALUES = new ContentValues[]{};
}
