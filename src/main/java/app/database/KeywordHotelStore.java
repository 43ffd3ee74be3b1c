/*
 * Keeps keyword hotel rows in the DpKeywordHotel table, scoped to the version string given at
 * construction. Inserts stamp that version on every model, the delete removes only rows of that
 * version, and the loader reads only that version. Stores built with different versions therefore
 * work on separate sets of rows. The loader also narrows rows by three reference flags, according
 * to refusal settings read from AppSettings.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.search.AppSettings;

import net.brisavik.android.model.DpKeywordHotel;
import net.brisavik.android.provider.DpContract;

public class KeywordHotelStore {
    public final WeakReference<Context> contextRef;
    public final String version;

    public KeywordHotelStore(@NonNull Context context, @NonNull String version) {
        this.contextRef = new WeakReference<>(context);
        this.version = version;
    }

    /**
     * Writes the store's version into each model before conversion, so the passed models are
     * changed in place. Returns the inserted count, or 0 for a null list or a collected Context.
     */
    public int insertAll(@Nullable ArrayList<DpKeywordHotel> KeywordHotels) {
        final Context context = contextRef.get();

        if (context != null && KeywordHotels != null) {
            final List<ContentValues> valuesList = new ArrayList<>();

            for (DpKeywordHotel model : KeywordHotels) {
                model.version = version;
                valuesList.add(DpContract.DpKeywordHotel.createContentValues(model));
            }

            final ContentResolver resolver = context.getContentResolver();

            return resolver.bulkInsert(
                    DpContract.DpKeywordHotel.CONTENT_URI,
                    valuesList.toArray(new ContentValues[valuesList.size()])
            );
        } else {
            return 0;
        }
    }

    public int deleteAll() {
        final Context context = contextRef.get();

        if (context != null) {
            final ContentResolver resolver = context.getContentResolver();

            return resolver.delete(
                    DpContract.DpKeywordHotel.CONTENT_URI,
                    "_version = ?",
                    new String[]{version}
            );
        } else {
            return 0;
        }
    }

    /**
     * Builds "_version = ?" plus an OR group over each flag whose setting is not refused. With JAL
     * refused and the other two allowed, the selection is "_version = ?  AND (ana_ref_flg == '1'
     * OR nta_ref_flg == '1' )". With all three refused, no group is added and only the version
     * filter applies.
     */
    @Nullable
    public Loader<Cursor> queryFiltered() {
        final Context context = contextRef.get();

        if (context != null) {
            final StringBuilder sb = new StringBuilder();

            if (!AppSettings.isDpTopJalRefused(context)) {
                sb.append(" AND (");
                sb.append("jal_ref_flg");
                sb.append(" == '1' ");
            }

            if (!AppSettings.isDpTopAnaRefused(context)) {
                // A non-empty builder means the group is already open, so this term joins it with
                // OR; otherwise the term opens the group.
                if (sb.length() > 0) {
                    sb.append(" OR ");
                } else {
                    sb.append(" AND (");
                }

                sb.append("ana_ref_flg");
                sb.append(" == '1' ");
            }

            // The JR refusal setting controls the nta_ref_flg column.
            if (!AppSettings.isDpTopJrRefused(context)) {
                if (sb.length() > 0) {
                    sb.append(" OR ");
                } else {
                    sb.append(" AND (");
                }

                sb.append("nta_ref_flg");
                sb.append(" == '1' ");
            }

            // Closes the group only when one was opened.
            if (sb.length() > 0) {
                sb.append(")");
            }

            return new CursorLoader(
                    context,
                    DpContract.DpKeywordHotel.CONTENT_URI,
                    DpContract.DpKeywordHotel.ALL_COLUMNS,
                    "_version = ? " + sb.toString(),
                    new String[]{version},
                    null
            );
        } else {
            return null;
        }
    }
}
