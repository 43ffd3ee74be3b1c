/*
 * Stores and reads airport district rows for a carrier detail id through the content provider:
 * bulk insert, delete by carrier, and a CursorLoader over the carrier's districts. The Context is
 * held weakly, and each method returns 0 or null once it is gone.
 */
package app.database;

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

import net.brisavik.android.model.DpAirportDistrict;
import net.brisavik.android.provider.DpContract;

public class AirportDistrictDataSource {
    public final WeakReference<Context> contextRef;

    public AirportDistrictDataSource(@NonNull Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * 空港地方を一括登録する。
     *
     * @param districtList 空港地方のリスト
     * @param carrierDetailId キャリア詳細ID
     * @return 登録件数
     */
    public int insertDistricts(@Nullable List<DpAirportDistrict> districtList, int carrierDetailId) {
        Context context = contextRef.get();
        if (context == null || districtList == null || carrierDetailId == 0) {
            return 0;
        }

        List<ContentValues> contentValuesList = new ArrayList<>();

        for (DpAirportDistrict airportDistrict : districtList) {
            // The carrier id is written onto each caller-supplied district before conversion, so
            // the passed objects are modified; a zero id or null list has already returned 0.
            airportDistrict.carrierId = carrierDetailId;
            contentValuesList.add(DpContract.DpAirportDistrict.createContentValues(airportDistrict));
        }

        return context
                .getContentResolver()
                .bulkInsert(DpContract.DpAirportDistrict.CONTENT_URI, contentValuesList.toArray(new ContentValues[contentValuesList.size()]));
    }

    /**
     * 指定したキャリア詳細に紐付く空港地方を削除する。
     *
     * @param carrierDetailId キャリア詳細ID
     * @return 削除件数
     */
    public int deleteByCarrier(int carrierDetailId) {
        Context context = contextRef.get();
        // Removes all district rows for the carrier; zero is rejected as no carrier.
        if (context == null || carrierDetailId == 0) {
            return 0;
        }
        return context
                .getContentResolver()
                .delete(DpContract.DpAirportDistrict.CONTENT_URI, "carrier_id = ?", new String[]{Integer.toString(carrierDetailId)});
    }

    @Nullable
    public Loader<Cursor> createDistrictLoader(int carrierDetailId) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        // Unlike the other methods, there is no zero check on the carrier id. With no sort order,
        // rows come back in provider order; the CursorLoader owns the cursor it loads.
        return new CursorLoader(context,
                DpContract.DpAirportDistrict.CONTENT_URI,
                DpContract.DpAirportDistrict.ALL_COLUMNS,
                "carrier_id = ?",
                new String[]{Integer.toString(carrierDetailId)},
                null);
    }
}
