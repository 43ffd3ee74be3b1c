/*
 * Keeps a table that pairs an arrival airport code with a departure airport code for a carrier
 * detail id. insertDepartureMap turns each response entry's code list into one pair row.
 * deleteByCarrier clears a carrier's pairs, and getDepartureAirportCode finds the departure code
 * for an arrival code. The Context is held weakly, and each method returns 0 or null once it has
 * been cleared.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.model.DpArrivalToDepartureAirportInfo;
import net.brisavik.android.provider.DpContract;
import net.brisavik.android.rest.DpDepartureAirportMapResponse;

public class ArrivalDepartureDataSource {
    public final WeakReference<Context> contextRef;

    /**
     * 空港IDのコードの最小数、空港IDは (arr, dept)ペアであるため、最小2とする。
     */
    public static int MIN_CODE_COUNT = 2;

    /**
     * arr の 空港ID配列のインデックス
     */
    public static int ARR_INDEX = 0;

    /**
     * dept の 空港ID配列のインデックス
     */
    public static int DEPT_INDEX = 1;

    public ArrivalDepartureDataSource(@NonNull Context context) {
        this.contextRef = new WeakReference<>(context);
    }
    /**
     * 到着-出発マップ情報を一括登録する。
     *
     * @param departureAirportMapList 到着-出発マップ情報のリスト
     * @param carrierDetailId キャリア詳細ID
     * @return 登録件数
     */
    public int insertDepartureMap(@Nullable List<DpDepartureAirportMapResponse.DepartureAirportMap> departureAirportMapList, int carrierDetailId) {
        Context context = contextRef.get();
        // A zero carrier id is not rejected here, unlike in the other two methods, so rows can be
        // stored with carrier_id 0.
        if (context == null || departureAirportMapList == null) {
            return 0;
        }

        List<ContentValues> contentValuesList = new ArrayList<>();

        // Entries with a missing list or fewer than MIN_CODE_COUNT codes are skipped, so a
        // one-code list adds no row, and codes past the first two are ignored; e.g. ["AAA", "BBB",
        // "CCC"] gives arrival AAA and departure BBB.
        for (DpDepartureAirportMapResponse.DepartureAirportMap departureAirportMap : departureAirportMapList) {
            // 想定外なデータは無視する
            if (departureAirportMap.airportCode == null || departureAirportMap.airportCode.size() < MIN_CODE_COUNT) {
                continue;
            }
            DpArrivalToDepartureAirportInfo depAirportInfo = new DpArrivalToDepartureAirportInfo();
            depAirportInfo.carrierId = carrierDetailId;
            depAirportInfo.arrAirportCode = departureAirportMap.airportCode.get(ARR_INDEX);
            depAirportInfo.deptAirportCode = departureAirportMap.airportCode.get(DEPT_INDEX);

            contentValuesList.add(DpContract.DpArrivalToDepartureAirportInfo.createContentValues(depAirportInfo));
        }

        // The count covers only entries that passed the check; if all are skipped, a zero-length
        // array is passed.
        return context
                .getContentResolver()
                .bulkInsert(DpContract.DpArrivalToDepartureAirportInfo.CONTENT_URI, contentValuesList.toArray(new ContentValues[contentValuesList.size()]));
    }

    /**
     * 指定したキャリア詳細に紐付く到着-出発マッピングを削除する。
     *
     * @param carrierDetailId キャリア詳細ID
     * @return 削除件数
     */
    public int deleteByCarrier(int carrierDetailId) {

        Context context = contextRef.get();
        if (context == null || carrierDetailId == 0) {
            return 0;
        }
        return context
                .getContentResolver()
                .delete(DpContract.DpArrivalToDepartureAirportInfo.CONTENT_URI, "carrier_id = ?", new String[]{Integer.toString(carrierDetailId)});
    }

    /**
     * 到着空港のペアの出発空港コードを取得する。
     *
     * @param carrierDetailId キャリア詳細ID
     * @param arrAirportCode 到着空港コード
     * @return 対の出発空港コード。
     */
    @Nullable
    public String getDepartureAirportCode(int carrierDetailId, @Nullable String arrAirportCode) {
        String deptAirportCode = null;

        Context context = contextRef.get();
        // Null is returned early for a cleared context, a zero id or an empty arrival code.
        if (context == null || carrierDetailId == 0 || TextUtils.isEmpty(arrAirportCode)) {
            return deptAirportCode;
        }
        Cursor cursor = null;
        try {
            cursor = context
                    .getContentResolver()
                    .query(DpContract.DpArrivalToDepartureAirportInfo.CONTENT_URI,
                            new String[]{"dept_airport_code"},
                            "carrier_id = ? AND arr_airport_code = ?",
                            new String[]{Integer.toString(carrierDetailId), arrAirportCode},
                            null);
            // If several rows share the arrival code, only the first row from the provider is
            // used.
            if (cursor != null && cursor.moveToFirst()) {
                deptAirportCode = cursor.getString(cursor.getColumnIndex("dept_airport_code"));
            }
        } finally {
            // The finally block closes the cursor on every path, including an exception from
            // getString.
            if (cursor != null) cursor.close();
        }

        return deptAirportCode;
    }
}
