/*
 * Creates and maintains a local SQLite database of reference data through OrmLite. onCreate
 * creates every model table and seeds it, and onUpgrade drops and recreates changed tables and
 * reloads bundled data, depending on the stored version. Each load method parses a JSON asset with
 * a Gson from createGson, swallows read or parse failures, and passes the parsed list to a
 * matching insert method. Each insert method first deletes the rows it is about to replace, either
 * all rows or one carrier's, then inserts column values built by DpContract. Before inserting,
 * parent fields are copied onto each child record.
 */
package net.brisavik.android.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.model.DpAirport;
import net.brisavik.android.model.DpAirportDistrict;
import net.brisavik.android.model.DpArrivalToDepartureAirportInfo;
import net.brisavik.android.model.DpHotel;
import net.brisavik.android.model.DpHotelPlan;
import net.brisavik.android.model.DpItinerary;
import net.brisavik.android.model.DpItineraryAirInfo;
import net.brisavik.android.model.DpItineraryHotelInfo;
import net.brisavik.android.model.DpJrDeparture;
import net.brisavik.android.model.DpJrDestination;
import net.brisavik.android.model.DpJrDistrictToDepartureInfo;
import net.brisavik.android.model.DpJrHotelArea;
import net.brisavik.android.model.DpJrPrefecture;
import net.brisavik.android.model.DpJrPrefectureToDistrictInfo;
import net.brisavik.android.model.DpKeywordHotel;
import net.brisavik.android.model.DpLargeAreaToArrivalAirportInfo;
import net.brisavik.android.model.DpPlanGlimpseCondition;
import net.brisavik.android.model.DpRoomPlan;
import net.brisavik.android.model.DpSmallAreaToArrivalAirportInfo;
import net.brisavik.android.model.DpVacantSeat;
import net.brisavik.android.rest.DpAirportResponse;
import net.brisavik.android.rest.DpJrDataResponse;
import net.brisavik.android.rest.DpJrDistrictToDepartureResponse;
import net.brisavik.android.rest.DpJrPrefectureToDistrictResponse;
import net.brisavik.android.rest.client.IntegerTypeAdapter;
import net.brisavik.android.R;

public class DpDatabase extends OrmLiteSqliteOpenHelper {

    /**
     * The helper compares this with the stored version: a device holding a lower one runs
     * onUpgrade with that value as oldVersion, and a fresh install runs onCreate.
     */
    private static final int DATABASE_VERSION = 9;
    /**
     * Application context, so the helper does not hold on to a shorter-lived context passed in;
     * the upgrade and seeding paths load their assets through it.
     */
    public final Context appContext;

    public DpDatabase(@NonNull Context context) {
        super(context, "jalan_dp.db", null, DATABASE_VERSION);
        appContext = context.getApplicationContext();
    }

    /**
     * Creates a JSON parser that reads integers through {@link IntegerTypeAdapter}.
     *
     * @return new JSON parser
     */
    public final Gson createGson() {
        // A new parser is built on each call, once per asset load; IntegerTypeAdapter decides how
        // JSON values for Integer fields are read.
        return new GsonBuilder().registerTypeAdapter(Integer.class, new IntegerTypeAdapter()).create();
    }

    /**
     * Accepts null so the finally blocks can call it when opening the asset failed before the
     * stream was assigned; an IOException on close is dropped.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

        // Table creation and seeding share this transaction. A java.sql.SQLException from
        // TableUtils is caught, setTransactionSuccessful is skipped and endTransaction rolls the
        // work back. Runtime exceptions such as android.database.SQLException from insertOrThrow
        // are not caught here; they roll back as well and reach the caller.
        db.beginTransaction();
        try {
            TableUtils.createTable(connectionSource, DpAirport.class);
            TableUtils.createTable(connectionSource, DpAirportDistrict.class);
            TableUtils.createTable(connectionSource, DpHotel.class);
            TableUtils.createTable(connectionSource, DpHotelPlan.class);
            TableUtils.createTable(connectionSource, DpVacantSeat.class);
            TableUtils.createTable(connectionSource, DpItinerary.class);
            TableUtils.createTable(connectionSource, DpItineraryAirInfo.class);
            TableUtils.createTable(connectionSource, DpItineraryHotelInfo.class);
            TableUtils.createTable(connectionSource, DpJrDeparture.class);
            TableUtils.createTable(connectionSource, DpJrDestination.class);
            TableUtils.createTable(connectionSource, DpJrPrefecture.class);
            TableUtils.createTable(connectionSource, DpJrHotelArea.class);
            TableUtils.createTable(connectionSource, DpPlanGlimpseCondition.class);
            TableUtils.createTable(connectionSource, DpLargeAreaToArrivalAirportInfo.class);
            TableUtils.createTable(connectionSource, DpSmallAreaToArrivalAirportInfo.class);
            TableUtils.createTable(connectionSource, DpArrivalToDepartureAirportInfo.class);
            TableUtils.createTable(connectionSource, DpJrPrefectureToDistrictInfo.class);
            TableUtils.createTable(connectionSource, DpJrDistrictToDepartureInfo.class);
            TableUtils.createTable(connectionSource, DpKeywordHotel.class);
            TableUtils.createTable(connectionSource, DpRoomPlan.class);

            // Seeding must come after the tables exist, since it inserts into the airport, JR and
            // district tables. It opens a nested transaction, and if that one ends without success
            // the enclosing one is rolled back too.
            seedDatabase(db);

            db.setTransactionSuccessful();
        } catch (SQLException ignored) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Dropping and recreating a table discards its rows, so tables that hold bundled data are
     * reloaded from assets within the same transaction. A caught java.sql.SQLException rolls the
     * whole upgrade back.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {

        db.beginTransaction();
        try {
            // The blocks are cumulative: every block whose bound is at least oldVersion runs,
            // oldest first. From 4 the <=5, <=6, <=8 and <=9 blocks run; from 2 every block runs,
            // so DpHotelPlan is dropped and recreated three times.
            if (oldVersion <= 2) {
                TableUtils.dropTable(connectionSource, DpHotelPlan.class, true);
                TableUtils.createTable(connectionSource, DpHotelPlan.class);
                TableUtils.dropTable(connectionSource, DpPlanGlimpseCondition.class, true);
                TableUtils.createTable(connectionSource, DpPlanGlimpseCondition.class);

                TableUtils.createTable(connectionSource, DpLargeAreaToArrivalAirportInfo.class);
                TableUtils.createTable(connectionSource, DpSmallAreaToArrivalAirportInfo.class);
                TableUtils.createTable(connectionSource, DpArrivalToDepartureAirportInfo.class);
                TableUtils.createTable(connectionSource, DpJrPrefectureToDistrictInfo.class);
                TableUtils.createTable(connectionSource, DpJrDistrictToDepartureInfo.class);
                TableUtils.createTable(connectionSource, DpKeywordHotel.class);
                // The JR mapping tables created just above start empty and are filled here, so
                // their creation must come first.
                loadPrefectureToDistricts(appContext, db);
                loadDistrictToDepartures(appContext, db);
            }
            if (oldVersion <= 3) {
                TableUtils.dropTable(connectionSource, DpVacantSeat.class, true);
                TableUtils.createTable(connectionSource, DpVacantSeat.class);
            }
            if (oldVersion <= 5) {
                TableUtils.dropTable(connectionSource, DpHotel.class, true);
                TableUtils.createTable(connectionSource, DpHotel.class);
                TableUtils.dropTable(connectionSource, DpItineraryHotelInfo.class, true);
                TableUtils.createTable(connectionSource, DpItineraryHotelInfo.class);
            }
            if (oldVersion <= 6) {
                TableUtils.dropTable(connectionSource, DpHotelPlan.class, true);
                TableUtils.createTable(connectionSource, DpHotelPlan.class);
                TableUtils.dropTable(connectionSource, DpRoomPlan.class, true);
                TableUtils.createTable(connectionSource, DpRoomPlan.class);
            }
            if (oldVersion <= 8) {
                TableUtils.dropTable(connectionSource, DpHotel.class, true);
                TableUtils.createTable(connectionSource, DpHotel.class);
                TableUtils.dropTable(connectionSource, DpHotelPlan.class, true);
                TableUtils.createTable(connectionSource, DpHotelPlan.class);
                TableUtils.dropTable(connectionSource, DpRoomPlan.class, true);
                TableUtils.createTable(connectionSource, DpRoomPlan.class);
                TableUtils.dropTable(connectionSource, DpAirportDistrict.class, true);
                TableUtils.createTable(connectionSource, DpAirportDistrict.class);
                // dp_airport_district was just recreated empty, so the district lists of both
                // carriers are loaded again; dp_airport keeps its rows.
                loadAirportDistricts(appContext, db, 1);
                loadAirportDistricts(appContext, db, 2);
            }
            if (oldVersion <= 9) {
                // Since DATABASE_VERSION is 9, every upgrade reaches this block and reloads the JR
                // data; insertJrData clears each table it refills, so rows are not doubled.
                loadJrData(appContext, db);
            }

            db.setTransactionSuccessful();
        } catch (SQLException ignored) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Fills every asset-backed table for a new database: airports and airport districts for
     * carriers 1 and 2, and the three JR data sets. With no catch, any exception ends the nested
     * transaction unsuccessfully and propagates to onCreate.
     */
    public final void seedDatabase(SQLiteDatabase db) {

        db.beginTransaction();
        try {
            loadAirports(appContext, db, 1);
            loadAirports(appContext, db, 2);
            loadJrReferenceData(appContext, db);
            loadAirportDistricts(appContext, db, 1);
            loadAirportDistricts(appContext, db, 2);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces one carrier's airport rows from its asset. If the asset is missing or fails to
     * parse, res stays null and nothing is deleted or inserted, so the stored rows remain.
     */
    public final void loadAirports(@NonNull Context context, @NonNull SQLiteDatabase sqliteDatabase, int carrierId) {

        Gson gson = createGson();
        DpAirportResponse res = null;
        InputStream in = null;
        try {
            // carrier 1 reads the JAL asset, any other the ANA asset
            if (carrierId == 1) {
                in = context.getAssets().open("cache-dp-jal-airport.json");
            } else {
                in = context.getAssets().open("cache-dp-ana-airport.json");
            }
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            Type type = new TypeToken<DpAirportResponse>() {
            }.getType();
            res = (DpAirportResponse) gson.fromJson(reader, type);
        } catch (Exception e) {
            // ignore
        } finally {
            closeQuietly(in);
        }
        // Each level of the response may be absent in the JSON, so all three are checked before
        // the list is used.
        if (res != null
                && res.response != null
                && res.response.airportInfo != null) {
            ArrayList<DpAirport> airports = res.response.airportInfo;
            insertAirports(sqliteDatabase, carrierId, airports);
        }
    }

    /**
     * The delete removes only rows whose carrier_id matches, so loading carrier 2 leaves carrier
     * 1's airports in place. Each airport is stamped with carrierId and gets the prefecture and
     * large-area names and codes copied from its nested area object, which must be non-null.
     */
    public final void insertAirports(@NonNull SQLiteDatabase sqliteDatabase,
                                     int carrierId,
                                     @NonNull List<DpAirport> airports) {

        sqliteDatabase.delete("dp_airport",
                "carrier_id = ?",
                new String[]{Integer.toString(carrierId)});
        for (DpAirport airport : airports) {
            airport.carrierId = carrierId;
            airport.prefectureName = airport.area.prefectureName;
            airport.prefectureCode = airport.area.prefectureCode;
            airport.largeAreaName = airport.area.largeAreaName;
            airport.largeAreaCode = airport.area.largeAreaCode;
            ContentValues content = DpContract.DpAirport.createContentValues(airport);
            sqliteDatabase.insertOrThrow("dp_airport", null, content);
        }
    }

    /**
     * Loads the three JR data sets in turn, each through appContext rather than the context
     * argument.
     */
    public final void loadJrReferenceData(Context context, @NonNull SQLiteDatabase sqliteDatabase) {

        loadJrData(appContext, sqliteDatabase);
        loadPrefectureToDistricts(appContext, sqliteDatabase);
        loadDistrictToDepartures(appContext, sqliteDatabase);
    }

    /**
     * Only a response with a non-null jrData reaches insertJrData; read and parse failures leave
     * the tables untouched.
     */
    public final void loadJrData(Context context, @NonNull SQLiteDatabase sqliteDatabase) {

        Gson gson = createGson();
        DpJrDataResponse res = null;
        InputStream in = null;
        try {
            in = context.getAssets().open("cache-dp-jr-areadata.json");
            // This asset is decoded as Shift_JIS, while every other asset here is read as UTF-8.
            InputStreamReader reader = new InputStreamReader(in, "SJIS");
            Type type = new TypeToken<DpJrDataResponse>() {
            }.getType();
            res = (DpJrDataResponse) gson.fromJson(reader, type);
        } catch (Exception ignored) {
            // ignore
        } finally {
            closeQuietly(in);
        }

        if (res != null && res.jrData != null) {
            insertJrData(sqliteDatabase, res.jrData);

        }
    }

    /**
     * Handles three independent sections of the JR data. Each table is cleared only when its own
     * section is present, so a missing section keeps the rows already stored.
     */
    public final void insertJrData(@NonNull SQLiteDatabase sqliteDatabase,
                                   @NonNull DpJrDataResponse.JrData jrData) {

        // Departures and destinations are cleared together because destinations are written as
        // children of departures. Every departure row is inserted, but its destinations only when
        // it has a non-empty name and code and a destination list. Each destination first takes
        // the departure's name and code, so a departure with 3 destinations gives 1 departure row
        // and 3 destination rows carrying its code.
        if (jrData.depDst != null && jrData.depDst.depList != null) {
            sqliteDatabase.delete("dp_jr_departure", null, null);
            sqliteDatabase.delete("dp_jr_destination", null, null);
            List<DpJrDeparture> list = jrData.depDst.depList;
            for (int i = 0; i < list.size(); i++) {
                ContentValues depContentValues = DpContract.DpJrDeparture.createContentValues(list.get(i));
                sqliteDatabase.insertOrThrow("dp_jr_departure", null, depContentValues);

                if (!TextUtils.isEmpty(list.get(i).departureName) &&
                        !TextUtils.isEmpty(list.get(i).departureCode) &&
                        list.get(i).dstList != null) {
                    for (int j = 0; j < list.get(i).dstList.size(); j++) {
                        list.get(i).dstList.get(j).departureName = list.get(i).departureName;
                        list.get(i).dstList.get(j).departureCode = list.get(i).departureCode;

                        ContentValues dstContentValues = DpContract.DpJrDestination.createContentValues(list.get(i).dstList.get(j));
                        sqliteDatabase.insertOrThrow("dp_jr_destination", null, dstContentValues);
                    }
                }
            }

        }
        // Prefectures are flattened under their destination the same way: rows are written only
        // under a destination with a non-empty name and code, and each carries that destination's
        // name and code.
        if (jrData.dstPref != null) {
            sqliteDatabase.delete("dp_jr_prefecture", null, null);
            List<DpJrDataResponse.JrData.DstPref.Dst> list = jrData.dstPref.dstList;
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i).destinationName) &&
                        !TextUtils.isEmpty(list.get(i).destinationCode) &&
                        list.get(i).prefList != null) {
                    for (int j = 0; j < list.get(i).prefList.size(); j++) {
                        list.get(i).prefList.get(j).destinationName = list.get(i).destinationName;
                        list.get(i).prefList.get(j).destinationCode = list.get(i).destinationCode;

                        ContentValues prefContentValues = DpContract.DpJrPrefecture.createContentValues(list.get(i).prefList.get(j));
                        sqliteDatabase.insertOrThrow("dp_jr_prefecture", null, prefContentValues);
                    }
                }
            }
        }
        // Hotel areas are flattened under their prefecture in the same way, each taking the
        // prefecture's name and code.
        if (jrData.prefArea != null) {
            sqliteDatabase.delete("dp_jr_hotel_area", null, null);
            List<DpJrDataResponse.JrData.PrefArea.Pref> list = jrData.prefArea.prefList;
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i).prefectureName) &&
                        !TextUtils.isEmpty(list.get(i).prefectureCode) &&
                        list.get(i).areaList != null) {
                    for (int j = 0; j < list.get(i).areaList.size(); j++) {
                        list.get(i).areaList.get(j).prefectureName = list.get(i).prefectureName;
                        list.get(i).areaList.get(j).prefectureCode = list.get(i).prefectureCode;

                        ContentValues prefContentValues = DpContract.DpJrHotelArea.createContentValues(list.get(i).areaList.get(j));
                        sqliteDatabase.insertOrThrow("dp_jr_hotel_area", null, prefContentValues);
                    }
                }
            }
        }
    }

    /**
     * Reads the prefecture-to-district asset; on a read or parse failure, or a missing list, the
     * table is not touched.
     */
    public final void loadPrefectureToDistricts(@NonNull Context context, @NonNull SQLiteDatabase sqliteDatabase) {

        Gson gson = createGson();
        DpJrPrefectureToDistrictResponse res = null;
        InputStream in = null;
        try {
            in = context.getAssets().open("cache-jr_prefecture_to_district.json");
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            Type type = new TypeToken<DpJrPrefectureToDistrictResponse>() {
            }.getType();
            res = (DpJrPrefectureToDistrictResponse) gson.fromJson(reader, type);
        } catch (Exception ignored) {
            // ignore
        } finally {
            closeQuietly(in);
        }

        if (res != null && res.districtList != null) {
            insertPrefectureToDistricts(sqliteDatabase, res.districtList);

        }
    }

    /**
     * Replaces the whole table with the list; entries are inserted as parsed, with no fields
     * copied in.
     */
    public final void insertPrefectureToDistricts(@NonNull SQLiteDatabase sqliteDatabase,
                                                  ArrayList<DpJrPrefectureToDistrictInfo> districtList) {

        sqliteDatabase.delete("dp_jr_prefecture_to_district", null, null);
        for (DpJrPrefectureToDistrictInfo district : districtList) {
            ContentValues prefContentValues = DpContract.DpJrPrefectureToDistrictInfo.createContentValues(district);
            sqliteDatabase.insertOrThrow("dp_jr_prefecture_to_district", null, prefContentValues);
        }
    }

    /**
     * Reads the district-to-departure asset; failures are swallowed here as in the other loaders.
     */
    public final void loadDistrictToDepartures(@NonNull Context context, @NonNull SQLiteDatabase sqliteDatabase) {

        Gson gson = createGson();
        DpJrDistrictToDepartureResponse res = null;
        InputStream in = null;
        try {
            in = context.getAssets().open("cache-jr_district_to_departure.json");
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            Type type = new TypeToken<DpJrDistrictToDepartureResponse>() {
            }.getType();
            res = (DpJrDistrictToDepartureResponse) gson.fromJson(reader, type);
        } catch (Exception ignored) {
            // ignore
        } finally {
            closeQuietly(in);
        }

        if (res != null && res.districtToDepartureList != null) {
            insertDistrictToDepartures(sqliteDatabase, res.districtToDepartureList);

        }
    }

    /**
     * Clears the table, then flattens each district's departure list. Every non-null departure
     * takes its district's code and name before insert, so 2 districts with 4 and 1 departures
     * give 5 rows.
     */
    public final void insertDistrictToDepartures(@NonNull SQLiteDatabase sqliteDatabase,
                                                 ArrayList<DpJrDistrictToDepartureResponse.DpJrDistrictToDeparture> districtToDepartureList) {

        sqliteDatabase.delete("dp_jr_district_to_departure", null, null);
        for (DpJrDistrictToDepartureResponse.DpJrDistrictToDeparture districtToDeparture : districtToDepartureList) {
            for (DpJrDistrictToDepartureInfo departure : districtToDeparture.departureList) {
                if (departure != null) {
                    departure.districtCode = districtToDeparture.districtCode;
                    departure.districtName = districtToDeparture.districtName;

                    ContentValues prefContentValues = DpContract.DpJrDistrictToDepartureInfo.createContentValues(departure);
                    sqliteDatabase.insertOrThrow("dp_jr_district_to_departure", null, prefContentValues);
                }
            }
        }
    }

    /**
     * Builds one carrier's district list from the same airport asset that loadAirports reads, then
     * replaces that carrier's district rows. The list starts with one default entry whose code and
     * name come from string resources, followed by one entry per run of consecutive airports
     * sharing a district code.
     */
    public final void loadAirportDistricts(@NonNull Context context, @NonNull SQLiteDatabase sqliteDatabase, int carrierId) {

        Gson gson = createGson();
        DpAirportResponse res = null;
        InputStream in = null;
        try {
            // carrier 1 reads the JAL asset, any other the ANA asset
            if (carrierId == 1) {
                in = context.getAssets().open("cache-dp-jal-airport.json");
            } else {
                in = context.getAssets().open("cache-dp-ana-airport.json");
            }
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            Type type = new TypeToken<DpAirportResponse>() {
            }.getType();
            res = (DpAirportResponse) gson.fromJson(reader, type);
        } catch (Exception e) {
            // ignore
        } finally {
            closeQuietly(in);
        }
        if (res != null
                && res.response != null
                && res.response.airportInfo != null) {
            ArrayList<DpAirportDistrict> districts = new ArrayList<>();
            String lastCode = null;
            DpAirportDistrict district = new DpAirportDistrict();
            district.airportDistrictCode = context.getString(R.string.prefecture_default);
            district.airportDistrictName = context.getString(R.string.large_area_default);
            districts.add(district);
            // airports are grouped by district, so a new district starts where the code changes
            for (DpAirport airport : res.response.airportInfo) {
                // lastCode starts as null, so the first airport always opens a district. Only
                // adjacent airports are compared: codes A, A, B, A give districts A, B, A after
                // the default entry, four rows in all.
                if (!airport.airportDistrictCode.equals(lastCode)) {
                    district = new DpAirportDistrict();
                    district.airportDistrictCode = airport.airportDistrictCode;
                    lastCode = district.airportDistrictCode;
                    district.airportDistrictName = airport.airportDistrictName;
                    districts.add(district);
                }
            }
            insertAirportDistricts(sqliteDatabase, carrierId, districts);
        }
    }

    /**
     * Removes only this carrier's rows and stamps each district with carrierId, so the default
     * entry is stored once for each carrier.
     */
    public final void insertAirportDistricts(@NonNull SQLiteDatabase sqliteDatabase,
                                             int carrierId,
                                             @NonNull List<DpAirportDistrict> districts) {

        sqliteDatabase.delete("dp_airport_district",
                "carrier_id = ?",
                new String[]{Integer.toString(carrierId)});
        for (DpAirportDistrict district : districts) {
            district.carrierId = carrierId;
            ContentValues content = DpContract.DpAirportDistrict.createContentValues(district);
            sqliteDatabase.insertOrThrow("dp_airport_district", null, content);
        }
    }
}
