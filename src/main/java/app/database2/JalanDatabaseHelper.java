/*
 * Builds, upgrades and fills the app's SQLite database through the SQLiteOpenHelper callbacks.
 * onCreate runs the static create* methods, each of which drops and recreates its tables.
 * setupDatabase then parses bundled XML and JSON assets and hands the parsed rows to replace*
 * methods, which empty a table and insert the rows again, inside one transaction. onUpgrade
 * rebuilds the reference tables, then migrates, alters or drops user tables according to the old
 * version number, and then runs the same import. onOpen re-imports the onsen rankings while a
 * stored marker differs from the one importRankingData writes.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import app.search.AppSettings;
import app.search.LogUtils;

import app.xml.AreaSearchHandler;
import app.xml.LargeAreaRankingHandler;
import app.xml.MajorCityHandler;
import app.xml.MajorCityListHandler;
import app.xml.OnsenAreaHandler2;
import app.xml.PrefectureListHandler;
import app.xml.RegionRankingHandler;
import app.xml.SmallAreaRankingHandler;
import app.xml.SpotGenreHandler;
import app.xml.StationAreaHandler;
import app.xml.TrainLineParser;
import app.xml.UseSceneParser;

import net.brisavik.android.model.StationSettingsResponse;
import net.brisavik.android.provider.suggest.HotelKeywordSearchRecentSuggestionsProvider;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * jalan アプリ用のデータベースです。
 */
public final class JalanDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Log tag used both by the debug level check and by the LogUtils start and end messages in
     * this class.
     */
    private static final String TAG = "JalanDatabase";

    /** アプリ用DBのバージョン */
    private static final int DATABASE_VERSION = 101;

    /** デバッグ用ログレベル */
    public static final boolean debugLoggable = Log.isLoggable(TAG, Log.DEBUG);

    /** toArray 用の空配列 */
    public static final ContentValues[] EMPTY_VALUES = new ContentValues[0];

    /**
     * Context given to the constructor. The import methods read assets through it, and onUpgrade,
     * onOpen and importRankingData read and write AppSettings with it, so it must be set before
     * any callback runs.
     */
    public Context context;

    /**
     * The constructor only stores the context. SQLiteOpenHelper opens the file lazily, so
     * onCreate, onUpgrade and onOpen run on the first getReadableDatabase or getWritableDatabase
     * call, not here.
     */
    public JalanDatabaseHelper(final Context context) {
        // A null cursor factory means the default cursors. Raising DATABASE_VERSION makes
        // SQLiteOpenHelper call onUpgrade with the version stored in the existing file.
        super(context, "jalan.db", null, DATABASE_VERSION);
        this.context = context;
    }

    ////////////////////////////////////////////////////////////////////////
    // onXxxx()
    @Override
    public void onCreate(final SQLiteDatabase db) {
        // エリア周り
        createAreaTable2(db);
        // 主要都市周り
        createMajorCityTable(db);
        // Tables are created before setupDatabase runs at the end. Each replace* method it reaches
        // deletes from and inserts into these tables with insertOrThrow, which would fail on a
        // missing table.
        createMajorCityExpansionTables(db);
        // よく遷移する都道府県テーブル
        createMainPrefectureTable(db);

        // 廃止テーブルの削除
        dropMajorCityTable(db);
        // 電車周り
        createTrainStationTable(db);
        // オンセン周り
        createOnsenTable(db);
        // スペシャル周り
        createSpecialTable(db);

        // 絞込項目
        createFilterConditionTable(db);
        // Both filter condition tables are filled with fixed rows while they are created. The
        // filter history table has no call of its own here; createDestinationHistoryTable below
        // creates it.
        createDpFilterConditionTable(db);

        // スポット系ジャンルテーブル
        createSpotGenreTable(db);

        // ホテル系の口コミシーン
        createHotelReviewUseScenesTable(db);

        // ホテル系
        createHotelTable(db);

        // 予約系
        createReservationTable(db);
        // 観光情報
        createSightseeingTable(db);

        // ホテルブックマーク
        createHotelBookmarkTable(db);
        // クチコミポスト
        createPostHotelReviewsTable(db);
        // ホテル閲覧履歴
        createHotelBrowseHistoryTable(db);
        // 目的地履歴・検索条件履歴
        createDestinationHistoryTable(db);
        // シチュエーション
        createSituationTables(db);

        // ＶＯＳ
        createVosTable(db);
        // 税
        createTaxTable(db);
        // 会員登録促進
        createEncourageRegistrationTables(db);

        // 観光ブックマーク
        createSightseeingWannaGoTables(db);

        // 観光おみやげ
        createSightseeingSouvenirTables(db);

        // 各種XMLの取込
        setupDatabase(db);
        // 検索キーワード履歴の初期値を保存
        saveRecentSearches(this.context);
        // vacuum 処理を実行。
        vacuumDatabaseAsync();
    }

    /**
     * Runs on every open, after onCreate or onUpgrade when those are needed. A fresh or upgraded
     * database has already passed through setupDatabase, whose importRankingData stores the
     * marker. This branch therefore fires only when the marker stored in AppSettings is missing or
     * holds another value.
     */
    @Override
    public void onOpen(final SQLiteDatabase db) {
        super.onOpen(db);

        // ランキング情報更新
        if (!"24.5.0".equals(AppSettings.getOnsenRankingUpdateVersion(this.context))) {
            // The three ranking replacements delete and reinsert rows. Wrapping them in one
            // transaction means a failure in any of them rolls all three tables back together,
            // because setTransactionSuccessful is then never reached.
            db.beginTransaction();
            try {
                // On success this also stores the marker compared above, so the next open skips
                // the re-import.
                importRankingData(db);
                db.setTransactionSuccessful();
            } finally {
                // Ends the transaction whatever happened, committing only if the success flag was
                // set. An exception thrown by the import still reaches the caller after the
                // rollback.
                db.endTransaction();
            }
        }
    }

    /**
     * Runs when DATABASE_VERSION is higher than the version stored in the file. SQLiteOpenHelper
     * calls it inside a transaction, so if an exception escapes, none of the DDL steps below
     * persist.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int old_version, final int new_version) {
        // Cleared before any early return, so an upgraded install is not treated as a first launch
        // even when the schema work below is skipped.
        AppSettings.setFirstLaunch(this.context, false);
        // A read-only handle cannot run the DDL, and equal versions need no work; in both cases
        // the schema is left untouched.
        if (db.isReadOnly() || old_version == new_version) {
            return;
        }
        // The warning speaks of destroying data because many steps below drop and recreate tables.
        // User tables such as bookmarks and history are handled only in the version branches
        // further down.
        if (Log.isLoggable(TAG, Log.WARN)) {
            Log.w(TAG, String.format("Upgrading database from version %d to %d, which will destroy all old data", old_version, new_version));
        }

        // Tables in this block are dropped and recreated whatever the old version, so their rows
        // are lost. The ones setupDatabase imports are refilled at the end of this method. The vos
        // and reservation tables start empty, and so does the special table.
        this.createVosTable(db); // ＶＯＳ
        // The campaign table is dropped and not recreated in this method.
        this.dropCampaignTable(db); // キャンペーン
        this.createAreaTable2(db); // エリア
        this.createMajorCityTable(db); // 主要都市周り
        this.createMainPrefectureTable(db); // よく遷移する都道府県
        this.createTrainStationTable(db); // 駅周り
        this.createOnsenTable(db); // オンセン周り
        // Removes the legacy town, city and country tables. It touches none of the tables rebuilt
        // around it, so its position in this sequence does not matter.
        this.dropMajorCityTable(db); // 廃止テーブルの削除
        this.createSpecialTable(db); // スペシャルテーブルの作成
        this.createFilterConditionTable(db); // 絞込項目
        this.createDpFilterConditionTable(db); // 絞込項目
        this.createReservationTable(db); // 予約周り
        this.createSpotGenreTable(db); // スポット系ジャンルテーブル
        // Everything above runs for every old version. Everything below depends on old_version
        // ranges, and several ranges overlap, so one upgrade can pass through many branches in
        // sequence.
        this.createHotelReviewUseScenesTable(db); // 口コミ：シーン

        // バージョン7以下
        if (old_version <= 7) {
            // Recreates hotel_bookmark empty, then fills it from the old bookmark_hotel table,
            // which is dropped further down.
            this.createHotelBookmarkTable(db); // ホテルブックマーク
            // Columns are renamed during the copy: message goes to summary, longitude to x and
            // latitude to y. This variant has no detail_url, so that column stays null.
            db.execSQL("INSERT INTO hotel_bookmark (" + //
                    "hotel_code, " + "hotel_name, " + "prefecture_name, " + //
                    "large_area_name, " + "small_area_name, " + "summary, " + "picture_url, " + //
                    "rating, " + "rating_count, " + "room_rate, " + //
                    "x, " + "y, " + "bookmarked_datetime" + //
                    " ) SELECT " + //
                    "hotel_code, " + "hotel_name, " + "prefecture_name, " + //
                    "large_area_name, " + "small_area_name, " + "message, " + "picture_url, " + //
                    "rating, " + "rating_count, " + "room_rate, " + //
                    "longitude, " + "latitude, " + "bookmarked_datetime" + //
                    " FROM bookmark_hotel");
        }
        // バージョン10以下
        else if (old_version <= 10) {
            // Old versions 8 to 10 run the same copy with detail_url included. Versions above 10
            // skip both branches and keep their existing hotel_bookmark rows.
            this.createHotelBookmarkTable(db); // ホテルブックマーク
            db.execSQL("INSERT INTO hotel_bookmark (" + //
                    "hotel_code, " + "hotel_name, " + "prefecture_name, " + //
                    "large_area_name, " + "small_area_name, " + //
                    "detail_url, " + "summary, " + "picture_url, " + //
                    "rating, " + "rating_count, " + "room_rate, " + //
                    "x, " + "y, " + "bookmarked_datetime" + //
                    " ) SELECT " + //
                    "hotel_code, " + "hotel_name, " + "prefecture_name, " + //
                    "large_area_name, " + "small_area_name, " + //
                    "detail_url, " + "message, " + "picture_url, " + //
                    "rating, " + "rating_count, " + "room_rate, " + //
                    "longitude, " + "latitude, " + "bookmarked_datetime" + //
                    " FROM bookmark_hotel");
        }
        // 旧ブックマークテーブルの削除
        db.execSQL("DROP TABLE IF EXISTS bookmark_building");
        // The old bookmark detail tables are dropped for every old version. IF EXISTS turns each
        // drop into a no-op when the table is already gone.
        db.execSQL("DROP TABLE IF EXISTS bookmark_leisure_service");
        db.execSQL("DROP TABLE IF EXISTS bookmark_facility_note");
        db.execSQL("DROP TABLE IF EXISTS bookmark_facility");
        db.execSQL("DROP TABLE IF EXISTS bookmark_amenity");
        db.execSQL("DROP TABLE IF EXISTS bookmark_other_bath");
        db.execSQL("DROP TABLE IF EXISTS bookmark_gallery");
        db.execSQL("DROP TABLE IF EXISTS bookmark_picture");
        db.execSQL("DROP TABLE IF EXISTS bookmark_location");
        db.execSQL("DROP TABLE IF EXISTS bookmark_access");
        // bookmark_hotel is dropped last, after the copies above have read from it. Moving this
        // drop earlier would leave the INSERT ... SELECT without a source table.
        db.execSQL("DROP TABLE IF EXISTS bookmark_hotel");

        // バージョン10以下
        if (old_version <= 10) {
            // Recreates the browse history empty; nothing is copied from the old browsing_history
            // tables dropped next. The new table already has tax_exclude_flg, which is why
            // addTaxExcludeFlgColumn below runs only for old versions above 10.
            this.createHotelBrowseHistoryTable(db); // ホテル閲覧履歴
            // 旧閲覧履歴テーブルの削除
            db.execSQL("DROP TABLE IF EXISTS browsing_history_building");
            db.execSQL("DROP TABLE IF EXISTS browsing_history_leisure_service");
            db.execSQL("DROP TABLE IF EXISTS browsing_history_facility_note");
            db.execSQL("DROP TABLE IF EXISTS browsing_history_facility");
            db.execSQL("DROP TABLE IF EXISTS browsing_history_amenity");
            db.execSQL("DROP TABLE IF EXISTS browsing_history_other_bath");
            db.execSQL("DROP TABLE IF EXISTS browsing_history_gallery");
            db.execSQL("DROP TABLE IF EXISTS browsing_history_picture");
            db.execSQL("DROP TABLE IF EXISTS browsing_history_location");
            db.execSQL("DROP TABLE IF EXISTS browsing_history_access");
            db.execSQL("DROP TABLE IF EXISTS browsing_history_hotel");
        }

        // バージョン１１以下
        if (old_version <= 11) {
            // Recreating destination_historys here also recreates filter_historys, because
            // createDestinationHistoryTable recreates that table as well.
            this.createDestinationHistoryTable(db); // 目的地履歴
        }
        // バージョン１７以下
        if (old_version <= 17) {
            // Drops the older condition history tables for old versions up to 17.
            db.execSQL("DROP TABLE IF EXISTS history_condition");
            db.execSQL("DROP TABLE IF EXISTS history_search_condition");
            db.execSQL("DROP TABLE IF EXISTS history_narrow_condition");
            db.execSQL("DROP TABLE IF EXISTS history_hotel_condition");
            db.execSQL("DROP TABLE IF EXISTS history_plan_condition");
            db.execSQL("DROP TABLE IF EXISTS history_narrow_search_condition");
            db.execSQL("DROP TABLE IF EXISTS history_narrow_hotel_condition");
            db.execSQL("DROP TABLE IF EXISTS history_narrow_plan_condition");
            // Recreated again for old versions up to 17. Each call drops the tables first, so a
            // repeat changes nothing beyond clearing rows.
            this.createDestinationHistoryTable(db); // 目的地履歴を削除・再作成
        }
        // バージョン１８以下
        if (old_version <= 18) {
            // For old version 18 the recreation comes first, so the empty destination and filter
            // history tables exist before migrateHistoryTables copies into them from
            // history_destination and history_filter.
            this.createDestinationHistoryTable(db); // 目的地履歴を削除・再作成
            // Only old version 18 migrates, because it is the only value above 17 and at most 18.
            // Older versions get the new tables without copied rows.
            if (old_version > 17) {
                migrateHistoryTables(db); // 履歴テーブルの移行を実施
            }
        } else {
            // Versions above 18 keep their filter history, so the legacy point phrase is stripped
            // in place. Version 18 gets the same stripping inside migrateHistoryTables.
            removeLegacyOnsenPointText(db);
        }
        // 目的地履歴の変更
        if (old_version <= 24) {
            // For old versions up to 24, both history tables are recreated once more with the
            // current columns. This includes the columns that later branches would otherwise add
            // with ALTER TABLE.
            this.createDestinationHistoryTable(db);
        }

        // シチュエーション
        if (old_version <= 26) {
            // Recreates the situation tables empty. replaceSituations, replaceSituationCategories
            // and replaceSituationParties fill them.
            this.createSituationTables(db);
        }

        // 検索条件履歴
        if (old_version <= 27) {
            // Recreates only filter_historys. For old versions up to 24 it was already recreated
            // through createDestinationHistoryTable.
            this.createFilterHistoryTable(db);
        }

        // 税
        if (old_version <= 33) {
            // The tax table is recreated empty for old versions up to 33.
            this.createTaxTable(db);
        }
        // 会員登録促進
        if (old_version <= 35) {
            // Recreates the member registration tables empty. replaceEncourageRegistrations and
            // replaceEncourageRegistrationContents fill them.
            this.createEncourageRegistrationTables(db);
        }
        // クチコミポスト
        if (old_version <= 35) {
            // A separate check with the same bound as the one above. It recreates the review
            // posting table empty for old versions up to 35.
            this.createPostHotelReviewsTable(db);
        }
        // 目的地履歴にカラムを追加
        if (old_version <= 36) {
            // For old versions up to 24 the table was just recreated with both columns, so the
            // first ALTER TABLE fails with a duplicate column error and the empty catch lets the
            // upgrade continue. A failure in the first call also skips the second.
            try {
                this.addDestinationTitleColumn(db);
                this.addLargeAreaListColumn(db);
            } catch (Exception e) {
            }
        }

        if (old_version > 24 && old_version <= 53) {
            // The lower bound excludes versions up to 24, whose table was recreated above with
            // these columns already present. For them, ALTER TABLE would throw outside any catch.
            this.addSearchSegmentStatusColumns(db);
        }

        if (old_version <= 57) {
            // Drops the replace_major_city tables for old versions up to 57; nothing in this class
            // recreates them.
            this.dropReplaceMajorCityTables(db);
        }
        // Old versions up to 58 get both the sightseeing bookmark tables and the sightseeing
        // tables. Versions 59 to 66 get only the sightseeing tables, and 67 and above keep both.
        if (old_version <= 58) {
            this.createSightseeingWannaGoTables(db);
            this.createSightseeingTable(db);
        } else if (old_version < 67) {
            this.createSightseeingTable(db);
        }
        if (old_version > 10 && old_version <= 62) {
            // Old versions up to 10 recreated hotel_browse_history above with tax_exclude_flg, so
            // they are excluded. Adding an existing column with ALTER TABLE would throw here.
            this.addTaxExcludeFlgColumn(db);
        }
        // URL を https に置換
        if (old_version <= 64) {
            // Rewrites stored http URLs to https in the bookmark and browse history tables before
            // the AppSettings step.
            this.migrateHttpsUrls(db);
            AppSettings.upgradePreferenceUrls(this.context);
        }
        if (old_version <= 65) {
            // Drops a retired table and creates the souvenir tables empty for old versions up to
            // 65.
            db.execSQL("DROP TABLE IF EXISTS chatbot");
            this.createSightseeingSouvenirTables(db);
        }
        if (old_version <= 71) {
            // Along with dropping a retired table, deletes destination history rows that have no
            // station code but have nonzero coordinates.
            db.execSQL("DROP TABLE IF EXISTS popular_spot");
            this.deleteInvalidDestinations(db);
        }
        if (old_version <= 73) {
            // The remaining branches only drop retired tables. Each drop uses IF EXISTS, so a
            // table that is already absent causes no error.
            db.execSQL("DROP TABLE IF EXISTS nearest_station_code_of_hotel");
            db.execSQL("DROP TABLE IF EXISTS large_area_with_many_reservations_by_prefecture");
        }
        if (old_version <= 75) {
            db.execSQL("DROP TABLE IF EXISTS reservation_percentage");
        }
        if (old_version <= 76) {
            db.execSQL("DROP TABLE IF EXISTS sightseeing_pick_up");
            db.execSQL("DROP TABLE IF EXISTS jalan_news");
        }
        if (old_version <= 83) {
            db.execSQL("DROP TABLE IF EXISTS campaign");
        }
        if (old_version <= 84) {
            db.execSQL("DROP TABLE IF EXISTS push_modal");
        }
        if (old_version <= 99) {
            // Recreates the expanded major city tables empty for old versions up to 99.
            // importMajorCitiesExpansion in setupDatabase fills them at the end of this method.
            this.createMajorCityExpansionTables(db);
        }
        // Runs for every old version, and the order of this tail matters. setupDatabase needs the
        // reference tables rebuilt above. createHotelTable runs after it and drops and recreates
        // the hotel cache tables, so their rows do not survive an upgrade. The VACUUM thread is
        // started last.
        this.dropActivityStackTable(db);

        // 検索キーワード履歴の初期値を保存
        saveRecentSearches(this.context);

        // 各種XMLの取込
        this.setupDatabase(db);

        // ホテル系テーブルの再作成
        createHotelTable(db);

        // vacuum 処理を実行。
        vacuumDatabaseAsync();
    }

    // 廃止テーブルの削除
    public static void dropMajorCityTable(final SQLiteDatabase db) {
        // IF EXISTS makes these drops no-ops when the legacy tables are absent, so both onCreate
        // and every upgrade can call this method.
        db.execSQL("DROP TABLE IF EXISTS town");
        db.execSQL("DROP TABLE IF EXISTS city");
        db.execSQL("DROP TABLE IF EXISTS country");
    }

    /**
     * アクティビティスタックテーブルを削除する
     * @param db DB
     */
    public static void dropActivityStackTable(final SQLiteDatabase db) {
        // Called once per upgrade; nothing in this class recreates the table.
        db.execSQL("DROP TABLE IF EXISTS activity_stack");
    }

    /**
     * キャンペーンテーブルを削除する
     * @param db DB
     */
    public static void dropCampaignTable(final SQLiteDatabase db) {
        // Used at the start of onUpgrade. A later branch drops the same table again, which IF
        // EXISTS turns into a no-op.
        db.execSQL("DROP TABLE IF EXISTS campaign");
    }

    /**
     * エリアのテーブルを作成します。
     */
    public static void createAreaTable2(final SQLiteDatabase db) {
        // Drops children before parents, small area first and region last, following the
        // REFERENCES chain, then recreates the tables top down. UNIQUE ON CONFLICT REPLACE on each
        // code column makes an insert with an existing code replace the old row instead of
        // failing, so when the area asset repeats a code, only the last row is kept.
        db.execSQL("DROP TABLE IF EXISTS small_area");
        db.execSQL("DROP TABLE IF EXISTS large_area");
        db.execSQL("DROP TABLE IF EXISTS prefecture");
        db.execSQL("DROP TABLE IF EXISTS region");
        // 地方
        db.execSQL("CREATE TABLE IF NOT EXISTS region (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + //
                "region_code TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " + //
                "region_name TEXT NOT NULL" + //
                ")");
        // 都道府県
        db.execSQL("CREATE TABLE IF NOT EXISTS prefecture (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + //
                "region_code TEXT NOT NULL REFERENCES region (region_code), " + //
                "prefecture_code TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " + //
                "prefecture_name TEXT NOT NULL" + //
                ")");
        // 大エリア
        db.execSQL("CREATE TABLE IF NOT EXISTS large_area (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + //
                "prefecture_code TEXT NOT NULL REFERENCES prefecture (prefecture_code), " + //
                "large_area_code TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " + //
                "large_area_name TEXT NOT NULL, " + //
                "large_area_kana TEXT" + //
                ")");
        // 小エリア
        db.execSQL("CREATE TABLE IF NOT EXISTS small_area (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + //
                "large_area_code TEXT NOT NULL REFERENCES large_area (large_area_code), " + //
                "small_area_code TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " + //
                "small_area_name TEXT NOT NULL" + //
                ")");
    }

    /**
     * 主要都市テーブルを作成します。
     */
    public static void createMajorCityTable(final SQLiteDatabase db) {
        // テーブル作成
        db.execSQL("DROP TABLE IF EXISTS major_city");
        // The two major city tables have no unique constraint, so repeated imports would pile up
        // duplicate rows. replaceMajorCities therefore deletes from both tables before inserting.
        db.execSQL("DROP TABLE IF EXISTS major_large_area");
        // major_large_area relates to major_city only through the city_code value; there is no
        // REFERENCES clause.
        db.execSQL("CREATE TABLE IF NOT EXISTS major_city (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + //
                "city_code TEXT NOT NULL, " + //
                "city_name TEXT NOT NULL " + //
                ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS major_large_area (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + //
                "city_code TEXT NOT NULL, " + //
                "large_area_code TEXT NOT NULL, " + //
                "large_area_name TEXT NOT NULL, " + //
                "large_area_kana TEXT" + //
                ")");
    }

    /**
     * 「よく遷移する都道府県」テーブルを作成します。
     */
    public static void createMainPrefectureTable(final SQLiteDatabase db) {
        // テーブル作成
        db.execSQL("DROP TABLE IF EXISTS main_prefecture");
        // main_prefecture_code is unique with REPLACE, so a repeated code in the asset leaves one
        // row, with a new _id.
        db.execSQL("CREATE TABLE IF NOT EXISTS main_prefecture (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + //
                "main_prefecture_code TEXT NOT NULL UNIQUE ON CONFLICT REPLACE)");
    }

    /**
     * 主要都市（拡大）テーブルを作成します。
     */
    public static void createMajorCityExpansionTables(final SQLiteDatabase db) {
        // テーブル作成
        db.execSQL("DROP TABLE IF EXISTS major_city_expansion");
        // Same layout as the major city tables, but kept apart so that replaceMajorCityExpansion
        // can refill these tables on their own.
        db.execSQL("DROP TABLE IF EXISTS major_large_area_expansion");
        db.execSQL("CREATE TABLE IF NOT EXISTS major_city_expansion (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + //
                "city_code TEXT NOT NULL, " + //
                "city_name TEXT NOT NULL " + //
                ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS major_large_area_expansion (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + //
                "city_code TEXT NOT NULL, " + //
                "large_area_code TEXT NOT NULL, " + //
                "large_area_name TEXT NOT NULL, " + //
                "large_area_kana TEXT" + //
                ")");
    }

    /**
     * Called by onUpgrade for old versions up to 57.
     */
    public static void dropReplaceMajorCityTables(final SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS replace_major_city");
        db.execSQL("DROP TABLE IF EXISTS replace_major_large_area");
    }

    /**
     * 駅・路線テーブルを作成します。
     */
    public static void createTrainStationTable(final SQLiteDatabase db) {
        // テーブル作成
        db.execSQL("DROP TABLE IF EXISTS train_station");
        // The four station tables are dropped and recreated together. saveTrainStations refills
        // train_station, and the XML imports refill main_train_area, main_train_station and
        // train_line.
        db.execSQL("DROP TABLE IF EXISTS train_line");
        db.execSQL("DROP TABLE IF EXISTS main_train_station");
        db.execSQL("DROP TABLE IF EXISTS main_train_area");
        // 主要駅・エリア
        db.execSQL("CREATE TABLE IF NOT EXISTS main_train_area (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + //
                "main_train_area_code TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " + //
                "main_train_area_name TEXT NOT NULL" + //
                ")");
        // 主要駅
        db.execSQL("CREATE TABLE IF NOT EXISTS main_train_station (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + //
                "main_train_area_code TEXT NOT NULL REFERENCES main_train_area (main_train_area_code), " + //
                "prefecture_code TEXT NOT NULL REFERENCES prefecture (prefecture_code), " + //
                "train_station_code TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " + //
                "train_station_name TEXT NOT NULL," + //
                "train_station_kana_name TEXT NOT NULL," + //
                "x INTEGER, y INTEGER" + //
                ")");
        // 路線一覧
        db.execSQL("CREATE TABLE IF NOT EXISTS train_line (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + //
                "prefecture_code TEXT NOT NULL REFERENCES prefecture (prefecture_code), " + //
                "train_line_code TEXT NOT NULL, " + //
                "train_line_name TEXT NOT NULL" + //
                ")");
        // 駅一覧
        db.execSQL("CREATE TABLE IF NOT EXISTS train_station (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + //
                "_version TEXT NOT NULL, " + //
                "prefecture_code TEXT NOT NULL REFERENCES prefecture (prefecture_code), " + //
                "prefecture_name TEXT NOT NULL, " + //
                "train_line_code TEXT NOT NULL, " + //
                "train_line_name TEXT NOT NULL, " + //
                "train_station_code TEXT NOT NULL, " + //
                "train_station_name TEXT NOT NULL, " + //
                "train_station_kana_name TEXT NOT NULL, " + //
                "x INTEGER, y INTEGER" + //
                ")");
    }

    /**
     * オンセンテーブルを作成します。
     */
    public static void createOnsenTable(final SQLiteDatabase db) {
        // テーブル作成
        db.execSQL("DROP TABLE IF EXISTS onsen_area");
        // The onsen area table and the three ranking tables are rebuilt together. The ranking
        // tables have no unique constraint and depend on their replace methods deleting first.
        db.execSQL("DROP TABLE IF EXISTS onsen_ranking_regions");
        db.execSQL("DROP TABLE IF EXISTS onsen_ranking_large_areas");
        db.execSQL("DROP TABLE IF EXISTS onsen_ranking_small_areas");
        // onsen_area_code is unique with REPLACE; the prefecture and large area codes may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS onsen_area (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + //
                "onsen_area_code TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " + //
                "prefecture_code TEXT REFERENCES prefecture (prefecture_code), " + //
                "large_area_code TEXT REFERENCES large_area (large_area_code), " + //
                "onsen_area_name TEXT NOT NULL, " + //
                "onsen_area_kana TEXT , " + //
                "picture_url TEXT , " + //
                "caption TEXT " + //
                ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS onsen_ranking_regions (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + //
                "region_code TEXT NOT NULL, " + //
                "region_name TEXT NOT NULL" + //
                ")");
        // Ranking rows relate to each other only through the key_onsen_code and large_onsen_code
        // values. ranking is stored as TEXT, so ordering by it compares text, which puts "10"
        // before "2".
        db.execSQL("CREATE TABLE IF NOT EXISTS onsen_ranking_large_areas (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + //
                "key_onsen_code TEXT NOT NULL, " + //
                "ranking TEXT NOT NULL, " + //
                "region_code TEXT NOT NULL, " + //
                "prefecture_code TEXT NOT NULL, " + //
                "prefecture_name TEXT NOT NULL, " + //
                "large_onsen_code TEXT NOT NULL, " + //
                "large_onsen_name TEXT NOT NULL" + //
                ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS onsen_ranking_small_areas (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + //
                "key_onsen_code TEXT NOT NULL, " + //
                "large_onsen_code TEXT NOT NULL, " + //
                "small_onsen_name TEXT NOT NULL" + //
                ")");
    }

    /**
     * 絞込条件テーブルを作成します。
     */
    public static void createFilterConditionTable(final SQLiteDatabase db) {
        // テーブル作成
        db.execSQL("DROP TABLE IF EXISTS filter_condition");
        // type, text2 and jws_value may be null. category, text1 and jws_name are NOT NULL, and
        // bindAndInsertFilterCondition checks them first, so a missing value fails with
        // IllegalArgumentException instead of an SQLite constraint error.
        db.execSQL("CREATE TABLE IF NOT EXISTS filter_condition (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "type TEXT, " + //
                "category TEXT NOT NULL, " + //
                "text1 TEXT NOT NULL, " + //
                "text2 TEXT, " + //
                "jws_name TEXT NOT NULL, " + //
                "jws_value TEXT" + //
                ")");

        // One statement is compiled and reused for every fixed row. Each helper call clears and
        // rebinds its six parameters, whose order matches this column list.
        final SQLiteStatement insertPreparedStatement = db.compileStatement("INSERT INTO filter_condition " + //
                "(type, category, text1, text2, jws_name, jws_value) VALUES " + //
                "(?, ?, ?, ?, ?, ?)");
        // The inserts run in the order written, so the _id values follow that order and a query
        // ordered by _id sees the conditions as listed here.
        try {
            // ホテルクラス
            insertSingleFilter(insertPreparedStatement, "hotelcs_5", "★★★★★　５つ星", "ホテルクラス");
            // insertSingleFilter stores jws_value 1 and leaves type and text2 null.
            insertSingleFilter(insertPreparedStatement, "hotelcs_4", "★★★★　　４つ星", "ホテルクラス");
            insertSingleFilter(insertPreparedStatement, "hotelcs_3", "★★★　　　３つ星", "ホテルクラス");
            insertSingleFilter(insertPreparedStatement, "hotelcs_2ud", "★★以下", "ホテルクラス");
            // 宿タイプ系
            insertFilterConditionWithValue(insertPreparedStatement, "h_type", "4", "ホテル・ビジネスホテル", null, "宿タイプ");
            // The h_type rows share one jws_name and differ only in jws_value; the first row here
            // stores h_type with 4.
            insertFilterConditionWithValue(insertPreparedStatement, "h_type", "1", "旅館", null, "宿タイプ");
            insertFilterConditionWithValue(insertPreparedStatement, "h_type", "2", "ペンション・民宿・ロッジ", null, "宿タイプ");
            insertFilterConditionWithValue(insertPreparedStatement, "h_type", "3", "貸別荘", null, "宿タイプ");
            insertFilterConditionWithValue(insertPreparedStatement, "h_type", "5", "公共の宿", null, "宿タイプ");

            // 主要条件
            insertFilterConditionWithText2(insertPreparedStatement, "onsen", "温泉", "施設条件", "主要条件");
            // insertFilterConditionWithText2 stores its last argument in the type column. These
            // rows therefore carry a type value, while text2 stays null.
            insertFilterConditionWithText2(insertPreparedStatement, "r_room", "露天風呂付き客室", "部屋・プラン条件", "主要条件");
            insertFilterConditionWithText2(insertPreparedStatement, "prv_bath", "貸切風呂・貸切露天", "施設条件", "主要条件");
            insertFilterConditionWithText2(insertPreparedStatement, "pub_bath", "内湯・大浴場", "施設条件", "主要条件");
            insertFilterConditionWithText2(insertPreparedStatement, "parking", "駐車場無料", "施設条件", "主要条件");
            insertFilterConditionWithText2(insertPreparedStatement, "no_smk", "禁煙ルーム", "部屋・プラン条件", "主要条件");
            insertFilterConditionWithText2(insertPreparedStatement, "net", "部屋でインターネットOK", "部屋・プラン条件", "主要条件");

            // 施設条件
            insertSingleFilter(insertPreparedStatement, "o_pool", "屋外プール", "施設条件");
            // Each of these is a single-flag condition with jws_value 1 under the same category.
            insertSingleFilter(insertPreparedStatement, "5_beach", "ビーチまで徒歩5分", "施設条件");
            insertSingleFilter(insertPreparedStatement, "5_station", "駅から徒歩5分", "施設条件");
            insertSingleFilter(insertPreparedStatement, "cvs", "コンビニまで徒歩5分", "施設条件");
            insertSingleFilter(insertPreparedStatement, "high", "じゃらんハイクラス掲載の宿", "施設条件");
            insertSingleFilter(insertPreparedStatement, "esthe", "エステ設備", "施設条件");
            insertSingleFilter(insertPreparedStatement, "p_pong", "卓球あり", "施設条件");
            insertSingleFilter(insertPreparedStatement, "o_bath", "露天風呂", "施設条件");
            insertSingleFilter(insertPreparedStatement, "v_bath", "展望風呂", "施設条件");
            insertSingleFilter(insertPreparedStatement, "sauna", "サウナ", "施設条件");
            insertSingleFilter(insertPreparedStatement, "jacz", "ジャグジー", "施設条件");
            insertSingleFilter(insertPreparedStatement, "mssg", "マッサージ", "施設条件");
            insertSingleFilter(insertPreparedStatement, "r_ski", "貸しスキー", "施設条件");
            insertSingleFilter(insertPreparedStatement, "r_brd", "貸しボード", "施設条件");
            insertSingleFilter(insertPreparedStatement, "limo", "送迎あり", "施設条件");
            insertSingleFilter(insertPreparedStatement, "pour", "温泉掛け流し", "施設条件");
            insertSingleFilter(insertPreparedStatement, "cloudy", "にごり湯", "施設条件");

            insertSingleFilter(insertPreparedStatement, "fitness", "フィットネスジム", "施設条件");
            insertSingleFilter(insertPreparedStatement, "bbq", "バーベキュー施設", "施設条件");

            // 部屋タイプ
            insertSingleFilter(insertPreparedStatement, "sng_room", "シングル", "部屋タイプ");
            insertSingleFilter(insertPreparedStatement, "twn_room", "ツイン", "部屋タイプ");
            insertSingleFilter(insertPreparedStatement, "dbl_room", "ダブル", "部屋タイプ");
            insertSingleFilter(insertPreparedStatement, "tri_room", "トリプル", "部屋タイプ");
            insertSingleFilter(insertPreparedStatement, "4bed_room", "４ベッド", "部屋タイプ");
            insertSingleFilter(insertPreparedStatement, "jpn_room", "和室", "部屋タイプ");
            insertSingleFilter(insertPreparedStatement, "j_w_room", "和洋室", "部屋タイプ");

            // 食事のタイプ
            insertSingleFilter(insertPreparedStatement, "no_meal", "食事なし", "食事タイプ");
            insertSingleFilter(insertPreparedStatement, "b_only", "朝のみ食事あり", "食事タイプ");
            insertSingleFilter(insertPreparedStatement, "l_only", "昼のみ食事あり", "食事タイプ");
            insertSingleFilter(insertPreparedStatement, "d_only", "夕のみ食事あり", "食事タイプ");
            insertSingleFilter(insertPreparedStatement, "bl_meals", "朝/昼のみ食事あり", "食事タイプ");
            insertSingleFilter(insertPreparedStatement, "2_meals", "朝/夕のみ食事あり", "食事タイプ");
            insertSingleFilter(insertPreparedStatement, "ld_meals", "昼/夕のみ食事あり", "食事タイプ");
            insertSingleFilter(insertPreparedStatement, "3_meals", "朝/昼/夕食事あり", "食事タイプ");

            // 部屋・プラン条件
            insertSingleFilter(insertPreparedStatement, "room_b", "部屋で朝食", "部屋・プラン条件");
            insertSingleFilter(insertPreparedStatement, "room_d", "部屋で夕食", "部屋・プラン条件");
            insertSingleFilter(insertPreparedStatement, "prv_b", "個室で朝食", "部屋・プラン条件");
            insertSingleFilter(insertPreparedStatement, "prv_d", "個室で夕食", "部屋・プラン条件");

            insertSingleFilter(insertPreparedStatement, "early_in", "チェックイン14時以前", "部屋・プラン条件");
            insertSingleFilter(insertPreparedStatement, "late_out", "チェックアウト11時以降", "部屋・プラン条件");

            insertSingleFilter(insertPreparedStatement, "sp_room", "特別室・離れ・スイート", "部屋・プラン条件");
        } finally {
            // Closing in finally releases the compiled statement even when a helper throws because
            // of a null argument; the exception still propagates.
            insertPreparedStatement.close();
        }
    }

    /**
     * DP用の絞込条件テーブルを作成します。
     */
    public static void createDpFilterConditionTable(final SQLiteDatabase db) {
        // テーブル作成
        db.execSQL("DROP TABLE IF EXISTS dp_filter_condition");
        // Same columns as filter_condition, in a separate table with its own jws names, filled the
        // same way.
        db.execSQL("CREATE TABLE IF NOT EXISTS dp_filter_condition (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "type TEXT, " + //
                "category TEXT NOT NULL, " + //
                "text1 TEXT NOT NULL, " + //
                "text2 TEXT, " + //
                "jws_name TEXT NOT NULL, " + //
                "jws_value TEXT" + //
                ")");

        final SQLiteStatement insertPreparedStatement = db.compileStatement("INSERT INTO dp_filter_condition " + //
                "(type, category, text1, text2, jws_name, jws_value) VALUES " + //
                "(?, ?, ?, ?, ?, ?)");
        try {
            // 食事条件
            insertFilterConditionWithValue(insertPreparedStatement, "mealType", "0", "食事なし", null, "食事タイプ");
            // The mealType rows differ only in jws_value, which runs from 0 to 3.
            insertFilterConditionWithValue(insertPreparedStatement, "mealType", "1", "朝のみ食事あり", null, "食事タイプ");
            insertFilterConditionWithValue(insertPreparedStatement, "mealType", "2", "夕のみ食事あり", null, "食事タイプ");
            insertFilterConditionWithValue(insertPreparedStatement, "mealType", "3", "朝/夕のみ食事あり", null, "食事タイプ");

            // 部屋条件
            insertSingleFilter(insertPreparedStatement, "roomSingle", "シングル", "部屋タイプ");
            insertSingleFilter(insertPreparedStatement, "roomTwin", "ツイン", "部屋タイプ");
            insertSingleFilter(insertPreparedStatement, "roomDouble", "ダブル", "部屋タイプ");
            insertSingleFilter(insertPreparedStatement, "roomTriple", "トリプル", "部屋タイプ");
            insertSingleFilter(insertPreparedStatement, "room4bed", "４ベッド", "部屋タイプ");
            insertSingleFilter(insertPreparedStatement, "roomJstyle", "和室", "部屋タイプ");
            insertSingleFilter(insertPreparedStatement, "roomHwstyle", "和洋室", "部屋タイプ");

            // 宿タイプ系
            insertSingleFilter(insertPreparedStatement, "yadHb", "ホテル・ビジネスホテル", "宿タイプ");
            // Unlike the h_type rows in filter_condition, each lodging type here has its own
            // jws_name with jws_value 1.
            insertSingleFilter(insertPreparedStatement, "yadRk", "旅館", "宿タイプ");
            insertSingleFilter(insertPreparedStatement, "yadPm", "ペンション・民宿・ロッジ", "宿タイプ");
            insertSingleFilter(insertPreparedStatement, "yadKc", "貸別荘", "宿タイプ");
            insertSingleFilter(insertPreparedStatement, "yadKy", "公共の宿", "宿タイプ");

            // 主要条件
            insertFilterConditionWithText2(insertPreparedStatement, "careOnsen", "温泉", "施設条件", "主要条件");
            insertFilterConditionWithText2(insertPreparedStatement, "carePribateBath", "露天風呂付き客室", "部屋・プラン条件", "主要条件");
            insertFilterConditionWithText2(insertPreparedStatement, "careBathRent", "貸切風呂・貸切露天", "施設条件", "主要条件");
            insertFilterConditionWithText2(insertPreparedStatement, "careBath", "内湯・大浴場", "施設条件", "主要条件");
            insertFilterConditionWithText2(insertPreparedStatement, "carePak", "駐車場無料", "施設条件", "主要条件");
            insertFilterConditionWithText2(insertPreparedStatement, "careNsmr", "禁煙ルーム", "部屋・プラン条件", "主要条件");
            insertFilterConditionWithText2(insertPreparedStatement, "careItnr", "部屋でインターネットOK", "部屋・プラン条件", "主要条件");
            // This table has eight type-tagged rows, one more than filter_condition; the extra one
            // is careDinRoom.
            insertFilterConditionWithText2(insertPreparedStatement, "careDinRoom", "部屋で夕食", "部屋・プラン条件", "主要条件");
        } finally {
            insertPreparedStatement.close();
        }
    }

    /**
     * 予約テーブルを作成します。
     */
    public static void createReservationTable(final SQLiteDatabase db) {
        // テーブル作成
        db.execSQL("DROP TABLE IF EXISTS reservation");
        // All three reservation tables are dropped and recreated empty. No column is unique, so
        // inserting the same reservation twice keeps two rows.
        db.execSQL("DROP TABLE IF EXISTS reservation_history");
        db.execSQL("DROP TABLE IF EXISTS reservation_use_coupons");
        db.execSQL("CREATE TABLE IF NOT EXISTS reservation (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "_version TEXT NOT NULL, " + //
                "reservation_code TEXT, " + //
                "reservation_type TEXT, " + //
                "hotel_code TEXT, " + //
                "hotel_name TEXT, " + //
                "checkin_date TEXT, " + //
                "persons INTEGER, " + //
                "total TEXT, " + //
                "settlement_type TEXT, " + //
                "service_type TEXT, " + //
                "service_rate INTEGER, " + //
                "tax_type TEXT, " + //
                "checkout_date TEXT, " + //
                "display_sightseeing INTEGER, " + //
                "ai_concierge_chat_url TEXT, " + //
                "ai_concierge_lp_url TEXT, " + //
                "get_point INTEGER, " + "common_get_point INTEGER, " + "common_cmp_get_point INTEGER, " + "rest_common_get_point INTEGER," +
                " limited_get_point INTEGER, " + "member_stage_name TEXT, " + "stgp_get_point TEXT, " + "total_get_score TEXT " + ")");
        // reservation_history adds point usage, review and cancel columns. kuchikomi_available
        // defaults to 0 when an insert leaves it out.
        db.execSQL("CREATE TABLE IF NOT EXISTS reservation_history (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "_version TEXT NOT NULL, " + //
                "reservation_code TEXT, " + //
                "reservation_type TEXT, " + //
                "hotel_code TEXT, " + //
                "hotel_name TEXT, " + //
                "checkin_date TEXT, " + //
                "persons INTEGER, " + //
                "total TEXT, " + //
                "settlement_type TEXT, " + //
                "service_type TEXT, " + //
                "service_rate INTEGER, " + //
                "tax_type TEXT, " + //
                "use_point TEXT, " + //
                "use_point_detail TEXT, " + //
                "reason_code TEXT, " + //
                "kuchikomi_available INTEGER NOT NULL DEFAULT 0, " + //
                "cancel_type TEXT, " + //
                "point_campaign_list TEXT, " + //
                "get_point INTEGER, " + "common_get_point INTEGER, " + "common_cmp_get_point INTEGER, " + "rest_common_get_point INTEGER," +
                " limited_get_point INTEGER, " + "member_stage_name TEXT, " + "stgp_get_point TEXT, " +
                "total_get_score TEXT " + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS reservation_use_coupons (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "_version TEXT NOT NULL, " + //
                "reservation_code TEXT, " + //
                "discount_coupon_id TEXT, " + //
                "discount_coupon_name TEXT, " + //
                "discount_coupon_price TEXT " + " )");
    }

    /**
     * スポット系のジャンルテーブルを作成します。
     */
    public static void createSpotGenreTable(final SQLiteDatabase db) {
        // テーブル作成
        db.execSQL("DROP TABLE IF EXISTS sightseeing_spot_small_genre");
        // The genre codes are UNIQUE without an ON CONFLICT clause, so the default ABORT applies.
        // A duplicate code in a genre asset makes insertOrThrow throw, which rolls back the whole
        // setupDatabase transaction.
        db.execSQL("DROP TABLE IF EXISTS sightseeing_spot_middle_genre");
        db.execSQL("CREATE TABLE IF NOT EXISTS sightseeing_spot_middle_genre (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "sightseeing_spot_middle_genre_code TEXT NOT NULL UNIQUE, " + "sightseeing_spot_middle_genre_name TEXT NOT NULL" + //
                ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS sightseeing_spot_small_genre (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "sightseeing_spot_small_genre_code TEXT NOT NULL UNIQUE, " + "sightseeing_spot_small_genre_name TEXT NOT NULL" + //
                ");");
    }

    /**
     * スペシャルのテーブルを作成します。
     */
    public static void createSpecialTable(final SQLiteDatabase db) {
        // テーブル作成
        db.execSQL("DROP TABLE IF EXISTS special_ad_parameter");
        // Child tables are dropped before special and special_category, and then the tables are
        // recreated parent first.
        db.execSQL("DROP TABLE IF EXISTS special_parameter");
        db.execSQL("DROP TABLE IF EXISTS special_item");
        db.execSQL("DROP TABLE IF EXISTS special");
        db.execSQL("DROP TABLE IF EXISTS special_category");
        db.execSQL("CREATE TABLE IF NOT EXISTS special_category (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "special_category_id TEXT NOT NULL, " + //
                "category_name TEXT NOT NULL, " + //
                "category_order INTEGER NOT NULL " + //
                ")");
        // special_id gets an index right after this table. read_flg, special_order and last_update
        // are NOT NULL with no default, so every insert must supply them.
        db.execSQL("CREATE TABLE IF NOT EXISTS special (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "special_id TEXT NOT NULL, " + //
                "special_category_id TEXT NOT NULL, " + //
                "special_name TEXT NOT NULL, " + //
                "catchcopy TEXT, " + //
                "picture_url TEXT, " + //
                "special_order INTEGER NOT NULL, " + //
                "read_flg INTEGER NOT NULL, " + //
                "last_update TEXT NOT NULL " + //
                ")");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_special_id$special ON special (special_id);");
        // ON DELETE CASCADE acts only while SQLite foreign key enforcement is on. replaceSpecials
        // deletes each child table explicitly, so it does not depend on cascading.
        db.execSQL("CREATE TABLE IF NOT EXISTS special_item (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "special_id TEXT NOT NULL REFERENCES special (special_id) ON DELETE CASCADE, " + //
                "section_name TEXT, " + //
                "item_name TEXT, " + //
                "ssc TEXT, " + //
                "prefecture_code TEXT " + //
                ")");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_special_id$special_item ON special_item (special_id);");
        db.execSQL("CREATE TABLE IF NOT EXISTS special_parameter (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "special_id TEXT NOT NULL REFERENCES special (special_id) ON DELETE CASCADE, " + //
                "key TEXT, " + //
                "value TEXT " + //
                ")");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_special_id$special_parameter ON special_parameter (special_id);");
        db.execSQL("CREATE TABLE IF NOT EXISTS special_ad_parameter (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "special_id TEXT NOT NULL REFERENCES special (special_id) ON DELETE CASCADE, " + //
                "key TEXT, " + //
                "value TEXT " + //
                ")");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_special_id$special_ad_parameter ON special_ad_parameter (special_id);");
    }

    /**
     * ホテル系の口コミシーンテーブル
     */
    public static void createHotelReviewUseScenesTable(final SQLiteDatabase db) {
        // use_scene_code is unique with REPLACE, so a code repeated in the scene asset keeps only
        // the later row.
        db.execSQL("DROP TABLE IF EXISTS hotel_review_use_scenes");
        db.execSQL("CREATE TABLE IF NOT EXISTS hotel_review_use_scenes (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + //
                "use_scene_code TEXT NOT NULL UNIQUE ON CONFLICT REPLACE," + //
                "use_scene_name TEXT NOT NULL " + //
                ")");
    }

    /**
     * ホテル系のテーブルを作成します。
     */
    public static void createHotelTable(final SQLiteDatabase db) {
        // テーブル削除
        db.execSQL("DROP TABLE IF EXISTS hotel");
        // Ten cache tables are dropped, including hotels_v2, which is not recreated here; the
        // other nine are recreated empty.
        db.execSQL("DROP TABLE IF EXISTS map");
        db.execSQL("DROP TABLE IF EXISTS plan");
        db.execSQL("DROP TABLE IF EXISTS photo_gallery");
        db.execSQL("DROP TABLE IF EXISTS review");
        db.execSQL("DROP TABLE IF EXISTS plan_vacant_rooms");
        db.execSQL("DROP TABLE IF EXISTS area_vacant_rooms");
        db.execSQL("DROP TABLE IF EXISTS hotel_article");
        db.execSQL("DROP TABLE IF EXISTS hotel_article_plan");
        // plan_vacant_rooms below is the only table here with a unique column. Its
        // plan_vacant_rooms_id uses REPLACE, so inserting an existing id overwrites the earlier
        // row.
        db.execSQL("DROP TABLE IF EXISTS hotels_v2");

        // ホテル
        db.execSQL("CREATE TABLE IF NOT EXISTS hotel (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "_version TEXT NOT NULL, " + //
                "hotel_code TEXT NOT NULL, " + "hotel_name TEXT NOT NULL, " + //
                "prefecture_name TEXT NOT NULL, " + "large_area_name TEXT NOT NULL, " + //
                "small_area_name TEXT NOT NULL, " + //
                "summary TEXT, " + //
                "onsen_name TEXT, " + //
                "picture_url TEXT, " + //
                "picture2_url TEXT, " + //
                "picture3_url TEXT, " + //
                "picture4_url TEXT, " + //
                "picture5_url TEXT, " + //
                "nearest_station_1 TEXT, " + //
                "rating NUMERIC, " + //
                "rating_count INTEGER, " + //
                "room_rate TEXT, " + //
                "room_rate_yen TEXT," + //
                "x INTEGER, " + //
                "y INTEGER, " + //
                "distance TEXT, " + //
                "reward_point_rate TEXT, " + //
                "cashless_campaign_end_date TEXT, " + //
                "gtt_policy_icon_name_1 TEXT, " + "stay_start_day_1 TEXT, " + "stay_end_day_1 TEXT, " + //
                "gtt_policy_icon_name_2 TEXT, " + "stay_start_day_2 TEXT, " + "stay_end_day_2 TEXT, " + "midnight INTEGER, " + //
                "advCd TEXT, " + "advDispCd TEXT, " + //
                "badge TEXT, " + "badge_array TEXT, " + //
                "access_summary TEXT, " + //
                "plan_count INTEGER, " + //
                "hotel_detail_url TEXT, " + //
                "get_usable_discount_coupon_flg INTEGER, " + //
                "point_reward_campaign_icon_name TEXT, " + //
                "point_reward_campaign_end_date TEXT, " + //
                "stage_limited_display_cd TEXT " + //
                ")");

        // マップ
        db.execSQL("CREATE TABLE IF NOT EXISTS map (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "_version TEXT NOT NULL, " + //
                "hotel_code TEXT NOT NULL, " + //
                "hotel_name TEXT NOT NULL, " + //
                "prefecture_name TEXT NOT NULL, " + //
                "large_area_name TEXT NOT NULL, " + //
                "small_area_name TEXT NOT NULL, " + //
                "summary TEXT, " + //
                "onsen_name TEXT, " + //
                "picture_url TEXT, " + //
                "picture2_url TEXT, " + //
                "picture3_url TEXT, " + //
                "picture4_url TEXT, " + //
                "picture5_url TEXT, " + //
                "nearest_station_1 TEXT, " + //
                "rating NUMERIC, " + //
                "rating_count INTEGER, " + //
                "room_rate TEXT, " + //
                "room_rate_yen TEXT," + //
                "x INTEGER, " + //
                "y INTEGER, " + //
                "distance TEXT, " + "midnight INTEGER " + //
                ")");

        // フォトギャラリー
        db.execSQL("CREATE TABLE IF NOT EXISTS photo_gallery (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "_version TEXT NOT NULL, " + //
                "photo_gallery_category TEXT, " + //
                "photo_gallery_caption TEXT, " + //
                "photo_gallery_url TEXT " + //
                ")");

        // プラン
        db.execSQL("CREATE TABLE IF NOT EXISTS plan (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "_version TEXT NOT NULL, " + "plan_code TEXT, " + "plan_name TEXT, " + "plan_picture_url TEXT, " + "room_code TEXT, " + //
                "room_name TEXT, " + //
                "room_stock TEXT, " + //
                "room_rate TEXT, " + //
                "room_rate_yen TEXT, " + //
                "rate_type TEXT, " + "meal_type TEXT, " + "facilities TEXT, " + //
                "midnight INTEGER, " + //
                "room_plan_price_sum TEXT, " + "OriginalRoomPlanPriceSum TEXT, " + "RoomPlanDiscountRate TEXT, " +
                "StageLimitedDisplayCD TEXT, " + "PromotionPlanSalExclusionDateFlg TEXT, " + "DiscountPlanDispKind TEXT, " +
                "PointRate TEXT, " + "TotalPoint TEXT, " + "total_score TEXT, " + "default_point_rate TEXT, " + "stgp_point_rate TEXT, " + //
                "point_campaign_rate TEXT, " + //
                "point_icon_kbn TEXT, " + //
                "dayuse INTEGER, " + //
                // ホテル
                "hotel_code TEXT, " + "hotel_name TEXT, " + "hotel_catch_copy TEXT, " + "hotel_picture_url TEXT, " + //
                "hotel_address TEXT, " + //
                // 評価
                "number_of_ratings TEXT, " + "rating TEXT, " +
                // 部屋在庫
                "plan_flg INTEGER, " + "last_room_flg INTEGER, " + "room_num_of_plan INTEGER, " + "room_display_flg INTEGER, " +
                "sort_priority INTEGER, " + //
                // 割引クーポン用
                "check_in TEXT, " + "check_out TEXT, " + "discount_coupon_id TEXT, " + "discount_coupon_discount_price TEXT, " +
                "got_discount_coupon_flg TEXT, " + //
                "gtt_plan_flg TEXT, " + //
                "gtt_discount_rate TEXT, " + //
                "gtt_plan_price TEXT, " + //
                "gtt_plan_price_exclude_tax TEXT, " + //
                "gtt_policy_name TEXT, " + //
                "total_point_v2 TEXT, " + //
                "total_score_v2 TEXT, " + //
                "sample_rate_v2 TEXT, " + //
                "room_plan_price_sum_v2 TEXT, " + //
                "short_lng_sty TEXT " + //
                ")");

        // 口コミ
        db.execSQL("CREATE TABLE IF NOT EXISTS review (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "_version TEXT NOT NULL, " + //
                "rating REAL, " + "checkin TEXT, " + "nickname TEXT, " + "sex TEXT, " + //
                "ages TEXT, " + "message TEXT, " + "post_date TEXT, " + "plan_name TEXT, " + "room_rates TEXT, " + //
                "rating_room REAL, " + "rating_bath REAL, " + "rating_morning REAL, " + "rating_dinner REAL, " + "rating_service REAL, " + //
                "rating_clean REAL, " + //
                "reply_opened INTEGER NOT NULL DEFAULT 0, " + //
                "reply_name TEXT, " + "reply_message TEXT, " + "reply_date TEXT, " +
                "title TEXT" + //
                ")");

        // プラン空室
        db.execSQL("CREATE TABLE IF NOT EXISTS plan_vacant_rooms (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "_version TEXT NOT NULL, " + //
                "plan_vacant_rooms_id TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " + //
                "date INTEGER NOT NULL, " + // 宿泊日
                "daily_login_url TEXT, " + // 遷移先
                "rate INTEGER NOT NULL DEFAULT 0, " + //
                "rate_in_charge INTEGER NOT NULL DEFAULT 0, " + //
                "original_rate TEXT, " + //
                "original_rate_in_charge INTEGER, " + //
                "stock INTEGER NOT NULL DEFAULT 0, " + // 在庫数
                "excl_date INTEGER NOT NULL DEFAULT 0, " + // 除外日
                "point_discount INTEGER NOT NULL DEFAULT 0," + //
                "plan_discount INTEGER NOT NULL DEFAULT 0," + //
                "point_campaign_icon INTEGER NOT NULL DEFAULT 0," + //
                "tax_rate REAL NOT NULL DEFAULT 0" + // 消費税率
                ")");

        // 宿泊日単位のエリア空室
        db.execSQL("CREATE TABLE IF NOT EXISTS area_vacant_rooms (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "_version TEXT NOT NULL, " + //
                "file_no INTEGER NOT NULL DEFAULT 0, " + //
                "large_area_code TEXT NOT NULL, " + //
                "large_area_name TEXT NOT NULL, " + //
                "date INTEGER NOT NULL DEFAULT 0, " + // 宿泊日
                "hotel_count INTEGER NOT NULL DEFAULT 0" + //
                ")");

        // 宿の記事
        db.execSQL("CREATE TABLE IF NOT EXISTS hotel_article (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "_version TEXT NOT NULL, " + //
                "article_type TEXT NOT NULL, " + // 記事種別
                "article_id TEXT NOT NULL, " + // 記事ID
                "category_id TEXT, " + // カテゴリID
                "title TEXT NOT NULL, " + // タイトル
                "cont_date TEXT NOT NULL, " + //
                "update_date TEXT, " + // 更新日
                "event_type TEXT, " + // イベントタイプ
                "event_start_date TEXT, " + // イベント開始日
                "event_end_date TEXT, " + // イベント終了日
                "image_id TEXT, " + // 画像ID
                "image_path_s TEXT, " + // 画像パス(S)
                "image_path_m TEXT, " + // 画像パス(M)
                "image_path_l TEXT, " + // 画像パス(L)
                "body TEXT NOT NULL, " + // 記事内容
                "recommend_flag INTEGER NOT NULL DEFAULT 0, " + //
                "plan_code TEXT, " + // プランコード
                "plan_name TEXT, " + // プラン名
                "room_plan_count INTEGER NOT NULL DEFAULT 0 " + //
                ")");
        // hotel_article_plan relates to hotel_article only through the article_id value.
        db.execSQL("CREATE TABLE IF NOT EXISTS hotel_article_plan (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "_version TEXT NOT NULL, " + //
                "article_id TEXT NOT NULL, " + // 記事ID
                "room_type_cd TEXT NOT NULL, " + //
                "room_type_name TEXT NOT NULL, " + //
                "room_facl_cd TEXT, " + //
                "low_price TINTEGER NOT NULL DEFAULT 0," + // 最低価格
                "low_price_unit TEXT  NOT NULL, " + //
                "low_price_num TINTEGER NOT NULL DEFAULT 0 " + //
                ")");
    }

    /**
     * 観光情報のテーブルを作成します。
     */
    public static void createSightseeingTable(final SQLiteDatabase db) {
        // テーブル作成
        db.execSQL("DROP TABLE IF EXISTS sightseeing");
        // Six sightseeing tables are dropped and recreated empty; sightseeing and sightseeing_map
        // share the same column list.
        db.execSQL("DROP TABLE IF EXISTS sightseeing_map");
        db.execSQL("DROP TABLE IF EXISTS sightseeing_review");
        db.execSQL("DROP TABLE IF EXISTS sightseeing_selectable_genre_category");
        db.execSQL("DROP TABLE IF EXISTS sightseeing_destination_city");
        db.execSQL("DROP TABLE IF EXISTS sightseeing_destination_town");
        db.execSQL("CREATE TABLE IF NOT EXISTS sightseeing (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "_version TEXT NOT NULL, " + //
                "sightseeing_code TEXT NOT NULL, " + "sightseeing_genre TEXT, " + "sightseeing_spot_genre_code TEXT, " + //
                "sightseeing_name TEXT NOT NULL, " + "prefecture_name TEXT NOT NULL, " + "prefecture_code TEXT NOT NULL, " + //
                "large_area_name TEXT NOT NULL, " + "large_area_code TEXT NOT NULL, " + //
                "picture_url TEXT, " + "period TEXT, " + //
                "summary TEXT, " + "rating REAL, " + "rating_count INTEGER, " + //
                "x INTEGER, " + "y INTEGER," + //
                "city_name TEXT, " + "city_code TEXT, " + //
                "town_name TEXT, " + "town_code TEXT, " + //
                "spot_tag_name TEXT, " + "disp_site TEXT, " + "user_name TEXT, " + "comment TEXT, " + //
                "major_flg TEXT, comp_lone_flg TEXT, comp_couple_flg TEXT, comp_friends_flg TEXT, comp_senior_flg TEXT, comp_one_flg TEXT, "
                + "breakfast TEXT, lunch TEXT, dinner TEXT, " + "distance TEXT " + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS sightseeing_map (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "_version TEXT NOT NULL, " + //
                "sightseeing_code TEXT NOT NULL, " + "sightseeing_genre TEXT, " + "sightseeing_spot_genre_code TEXT, " + //
                "sightseeing_name TEXT NOT NULL, " + "prefecture_name TEXT NOT NULL, " + "prefecture_code TEXT NOT NULL, " + //
                "large_area_name TEXT NOT NULL, " + "large_area_code TEXT NOT NULL, " + //
                "picture_url TEXT, " + "period TEXT, " + //
                "summary TEXT, " + "rating REAL, " + "rating_count INTEGER, " + //
                "x INTEGER, " + "y INTEGER," + //
                "city_name TEXT, " + "city_code TEXT, " + //
                "town_name TEXT, " + "town_code TEXT, " + //
                "spot_tag_name TEXT, " + "disp_site TEXT, " + "user_name TEXT, " + "comment TEXT, " + //
                "major_flg TEXT, comp_lone_flg TEXT, comp_couple_flg TEXT, comp_friends_flg TEXT, comp_senior_flg TEXT, comp_one_flg TEXT, "
                + "breakfast TEXT, lunch TEXT, dinner TEXT, " + "distance TEXT " + ")");

        // Every review field is TEXT except rating, which is REAL.
        db.execSQL("CREATE TABLE IF NOT EXISTS sightseeing_review (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "_version TEXT NOT NULL, " + //
                "rating REAL, " + //
                "checkin_year TEXT, checkin_month TEXT, checkin_date TEXT, " + //
                "nickname TEXT, sex TEXT, ages TEXT, comment TEXT, picture_url TEXT, title TEXT, " + //
                "kuchikomi_gourmet_place TEXT, kuchikomi_gourmet_service TEXT, kuchikomi_gourmet_taste TEXT, " + //
                "kuchikomi_gourmet_price TEXT, kuchikomi_gourmet_atmosphere TEXT, " + //
                "kuchikomi_breakfast TEXT, kuchikomi_lunch TEXT, kuchikomi_dinner TEXT, " + //
                "kuchikomi_picture_caption TEXT, " + "kuchikomi_companion TEXT, " + //
                "kuchikomi_numbe_of_people TEXT, kuchikomi_family_members TEXT, kuchikomi_age_of_child TEXT, " + //
                "kuchikomi_sojourn_time TEXT, kuchikomi_congestion TEXT, kuchikomi_travel TEXT, " + //
                "kuchikomi_posted_date TEXT " + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS sightseeing_selectable_genre_category (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "sightseeing_category_type TEXT NOT NULL, " + //
                "sightseeing_selectable_genre_category_id TEXT NOT NULL, " + //
                "sightseeing_selectable_genre_category_name TEXT NOT NULL, " + //
                "sightseeing_selectable_genre_tag_id TEXT NOT NULL, " + //
                "sightseeing_selectable_genre_tag_name TEXT NOT NULL" + //
                ");");

        // The city and town tables chain by value: each town row carries a city code, and each
        // city row carries a large area code.
        db.execSQL("CREATE TABLE IF NOT EXISTS sightseeing_destination_city (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "sightseeing_destination_largearea_cd TEXT NOT NULL," + //
                "sightseeing_destination_city_cd TEXT NOT NULL, " + //
                "sightseeing_destination_city_name TEXT NOT NULL" + //
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS sightseeing_destination_town (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "sightseeing_destination_city_cd TEXT NOT NULL, " + //
                "sightseeing_destination_town_cd TEXT NOT NULL, " + //
                "sightseeing_destination_town_name TEXT NOT NULL" + //
                ");");
    }

    /**
     * 観光ブックマークテーブルを作成します。
     */
    public static void createSightseeingWannaGoTables(final SQLiteDatabase db) {
        // テーブル作成
        db.execSQL("DROP TABLE IF EXISTS sightseeing_wanna_go");
        // The wanna_go table and its sync copy share one layout. sightseeing_spt_evt_id is unique
        // with REPLACE in both, so saving an id again replaces its row and gives it a new _id.
        db.execSQL("DROP TABLE IF EXISTS sync_sightseeing_wanna_go");
        db.execSQL("DROP TABLE IF EXISTS sightseeing_wanna_go_in_order_of_near");
        db.execSQL("CREATE TABLE IF NOT EXISTS sightseeing_wanna_go (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "sightseeing_category_type TEXT NOT NULL, " + //
                "sightseeing_spt_evt_id TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " + //
                "sightseeing_register_server_date TEXT , " + //
                "sightseeing_register_local_date TEXT NOT NULL, " + //
                "sightseeing_update_local_date TEXT NOT NULL, " + //
                "sightseeing_sync_state TEXT NOT NULL, " + //
                "sightseeing_selected TEXT" + //
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS sync_sightseeing_wanna_go (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "sightseeing_category_type TEXT NOT NULL, " + //
                "sightseeing_spt_evt_id TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " + //
                "sightseeing_register_server_date TEXT , " + //
                "sightseeing_register_local_date TEXT NOT NULL, " + //
                "sightseeing_update_local_date TEXT NOT NULL, " + //
                "sightseeing_sync_state TEXT NOT NULL, " + //
                "sightseeing_selected TEXT" + //
                ");");

        // Holds only the category type and the spot or event id; that id column also uses REPLACE
        // on conflict.
        db.execSQL("CREATE TABLE IF NOT EXISTS sightseeing_wanna_go_in_order_of_near (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "wanna_go_in_order_of_near_category_type TEXT NOT NULL, " + //
                "wanna_go_in_order_of_near_spt_evt_id TEXT NOT NULL UNIQUE ON CONFLICT REPLACE" + //
                ");");
    }

    /**
     * 観光おみやげテーブルを作成します。
     */
    public static void createSightseeingSouvenirTables(final SQLiteDatabase db) {
        // テーブル作成
        db.execSQL("DROP TABLE IF EXISTS sightseeing_souvenir");
        // The souvenir child tables relate to sightseeing_souvenir through the souvenir_id value
        // and carry seq_no for ordering.
        db.execSQL("DROP TABLE IF EXISTS sightseeing_souvenir_spot"); // おみやげに関連する観光スポット
        db.execSQL("DROP TABLE IF EXISTS sightseeing_souvenir_pict"); // おみやげ画像の一覧

        // おみやげ
        db.execSQL("CREATE TABLE IF NOT EXISTS sightseeing_souvenir (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "souvenir_id TEXT NOT NULL UNIQUE ON CONFLICT REPLACE,"
                + "souvenir_name TEXT NOT NULL, " + "outline TEXT NOT NULL, "
                + "prefecture_code TEXT NOT NULL, " + "large_area_code TEXT, "
                + "order_no INTEGER ," + "disp_kbn TEXT," + "del_flg TEXT"
                + ");");

        // 関連スポット
        db.execSQL("CREATE TABLE IF NOT EXISTS sightseeing_souvenir_spot (" + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "souvenir_id TEXT NOT NULL, " + "spot_id TEXT NOT NULL, " + "seq_no INTEGER" + ");");

        // 画像一覧
        db.execSQL("CREATE TABLE IF NOT EXISTS sightseeing_souvenir_pict (" + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "souvenir_id TEXT NOT NULL, " + "seq_no INTEGER" + ");");
    }

    /**
     * VOS テーブルを作成します。
     */
    public static void createVosTable(final SQLiteDatabase db) {
        // テーブル作成
        db.execSQL("DROP TABLE IF EXISTS vos");
        // vos_code is unique with REPLACE. replaceVos relies on this: it inserts without deleting
        // first, so a repeated code overwrites the existing row instead of duplicating it.
        db.execSQL("CREATE TABLE IF NOT EXISTS vos (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + //
                "service_code TEXT, " + //
                "vos_code TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " + //
                "show_landing_page INTEGER, " + //
                "call_back TEXT, " + //
                "expire_date TEXT, " + //
                "received_date INTEGER" + //
                ")");
    }

    /**
     * 税テーブルを作成します。
     */
    public static void createTaxTable(final SQLiteDatabase db) {
        // テーブル作成
        db.execSQL("DROP TABLE IF EXISTS tax");
        // tax_rate may be null, while api_name and tax_display_mode must be present.
        db.execSQL("CREATE TABLE IF NOT EXISTS tax (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "api_name TEXT NOT NULL, " + //
                "tax_display_mode TEXT NOT NULL, " + //
                "tax_rate REAL " + //
                ")");
    }

    /**
     * 会員登録促進テーブルを作成します。
     */
    public static void createEncourageRegistrationTables(final SQLiteDatabase db) {
        // テーブル作成
        db.execSQL("DROP TABLE IF EXISTS encourage_registration");
        // Each of the two member registration tables is dropped right before its own CREATE.
        db.execSQL("CREATE TABLE IF NOT EXISTS encourage_registration (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "id TEXT NOT NULL, " + //
                "title_url TEXT " + //
                ")");

        // テーブル作成
        db.execSQL("DROP TABLE IF EXISTS encourage_registration_contents");
        db.execSQL("CREATE TABLE IF NOT EXISTS encourage_registration_contents (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "id TEXT NOT NULL, " + //
                "content_url TEXT " + //
                ")");
    }

    /**
     * クチコミポストのテーブルを作成します。
     */
    public static void createPostHotelReviewsTable(final SQLiteDatabase db) {
        // テーブル作成
        db.execSQL("DROP TABLE IF EXISTS post_hotel_reviews");
        // reservation_code is unique with REPLACE, so the table keeps one row per reservation. The
        // rating and cost columns default to -1 when omitted, and open defaults to 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS post_hotel_reviews (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "reservation_code TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " + // 予約コード
                "room_rating INTEGER NOT NULL DEFAULT -1, " + // 客室・施設評価
                "breakfast_rating INTEGER NOT NULL DEFAULT -1, " + // 朝食評価
                "service_rating INTEGER NOT NULL DEFAULT -1, " + // 接客・サービス評価
                "bath_rating INTEGER NOT NULL DEFAULT -1, " + // 大浴場・露天風呂評価
                "dinner_rating INTEGER NOT NULL DEFAULT -1, " + // 夕食評価
                "clean_rating INTEGER NOT NULL DEFAULT -1, " + // 清潔さ評価
                "total_rating INTEGER NOT NULL DEFAULT -1, " + // 総合評価
                "scene TEXT, " + // シーン
                "comment TEXT, " + // コメント
                "cost INTEGER NOT NULL DEFAULT -1, " + // 利用代金
                "open INTEGER NOT NULL DEFAULT 1, " + // 公開フラグ
                "register_date INTEGER NOT NULL, " + // 登録日
                "title TEXT " + // タイトル
                ")");
    }

    /**
     * シチュエーション関連のテーブルを作成します。
     */
    public static void createSituationTables(final SQLiteDatabase db) {
        // Drops in this order: the mapping tables first, then the situation children and
        // situation, then categories and parties.
        db.execSQL("DROP TABLE IF EXISTS situation_party_situation");
        db.execSQL("DROP TABLE IF EXISTS situation_category_situation");

        db.execSQL("DROP TABLE IF EXISTS situation_area");
        db.execSQL("DROP TABLE IF EXISTS situation_parameter");
        db.execSQL("DROP TABLE IF EXISTS situation");

        db.execSQL("DROP TABLE IF EXISTS situation_category");
        db.execSQL("DROP TABLE IF EXISTS situation_party");

        // situation テーブル
        db.execSQL("CREATE TABLE IF NOT EXISTS situation (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "situation_id TEXT NOT NULL, " + //
                "name TEXT NOT NULL, " + //
                "search_type TEXT NOT NULL, " + //
                "search_word TEXT, " + //
                "situation_order INTEGER NOT NULL " + // 表示順
                ")");
        // Index on situation_id for lookups in the situation table.
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_situation_id$situation ON situation (situation_id);");

        // situation area テーブル
        db.execSQL("CREATE TABLE IF NOT EXISTS situation_area (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "situation_id TEXT NOT NULL, " + //
                "name TEXT NOT NULL, " + //
                "section_name TEXT, " + //
                "ssc TEXT, " + //
                "latitude TEXT, " + //
                "longitude TEXT, " + //
                "area_order INTEGER NOT NULL " + // 表示順
                ")");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_situation_id$situation ON situation_area (situation_id);");

        // situation category テーブル
        db.execSQL("CREATE TABLE IF NOT EXISTS situation_category (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "category_code TEXT NOT NULL, " + //
                "name TEXT NOT NULL, " + //
                "category_order INTEGER NOT NULL " + // 表示順
                ")");

        // situation category situation マッピング テーブル
        db.execSQL("CREATE TABLE IF NOT EXISTS situation_category_situation (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "category_code TEXT NOT NULL, " + //
                "situation_id TEXT NOT NULL " + //
                ")");

        // situation party テーブル
        db.execSQL("CREATE TABLE IF NOT EXISTS situation_party (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "party_code TEXT NOT NULL, " + //
                "name TEXT NOT NULL, " + //
                "adult_number INTEGER NOT NULL , " + //
                "party_order INTEGER NOT NULL " + // 表示順
                ")");

        // situation party situation マッピング テーブル
        db.execSQL("CREATE TABLE IF NOT EXISTS situation_party_situation (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "party_code TEXT NOT NULL, " + //
                "situation_id TEXT NOT NULL " + //
                ")");

        // situation parameter テーブル
        db.execSQL("CREATE TABLE IF NOT EXISTS situation_parameter (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "situation_id TEXT NOT NULL, " + //
                "key TEXT, " + //
                "value TEXT " + //
                ")");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_situation_id$situation_parameter ON situation_parameter (situation_id);");
    }

    /**
     * 検索条件の履歴テーブルを作成します。
     */
    public static void createFilterHistoryTable(final SQLiteDatabase db) {
        // テーブル作成
        db.execSQL("DROP TABLE IF EXISTS filter_historys");
        // filter_history_id is unique with REPLACE. Column names mirror the filter jws names, with
        // a leading digit spelled out; for example, 5_station is stored as five_station and
        // 4bed_room as four_bed_room.
        db.execSQL("CREATE TABLE IF NOT EXISTS filter_historys (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "filter_history_id TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " + //
                "stay_date TEXT, " + "stay_count INTEGER NOT NULL, " + //
                "room_count INTEGER NOT NULL, " + "adult_num INTEGER NOT NULL, " + //
                "sc_num INTEGER, " + //
                "lc_num_bed_meal INTEGER, " + "lc_num_meal_only INTEGER, " + //
                "lc_num_bed_only INTEGER, " + "lc_num_no_bed_meal INTEGER, " + //
                "min_rate INTEGER DEFAULT 0, " + "max_rate INTEGER DEFAULT 0, " + //
                "midnightFlg INTEGER," + //
                // 宿タイプ
                "h_type TEXT, " + //
                // 施設条件
                "five_station TEXT, " + "five_beach TEXT, " + "five_slope TEXT, " + "cvs TEXT, " + "parking TEXT, " + //
                "onsen TEXT, " + "pour TEXT, " + //
                "cloudy TEXT, " + "o_bath TEXT, " + "pub_bath TEXT, " + //
                "prv_bath TEXT, " + "v_bath TEXT, " + "sauna TEXT, " + "jacz TEXT, " + //
                "mssg TEXT, " + "esthe TEXT, " + "p_pong TEXT, " + //
                "limo TEXT, " + "i_pool TEXT, " + "o_pool TEXT, " + //
                "fitness TEXT, " + "gym TEXT, " + //
                "p_field TEXT, " + //
                "bbq TEXT, " + //
                "hall TEXT, " + //
                "r_ski TEXT, " + "r_brd TEXT, " + //
                "pet TEXT, " + //
                "c_card TEXT, " + //
                // ホテルクラス
                "high TEXT, " + //
                "hotelcs_5 TEXT, " + "hotelcs_4 TEXT, " + "hotelcs_3 TEXT, " + "hotelcs_2ud TEXT, " + //
                // 部屋タイプ
                "sng_room INTEGER, " + "twn_room INTEGER, " + "dbl_room INTEGER, " + "tri_room INTEGER, " + "four_bed_room INTEGER, "
                + "jpn_room INTEGER, " + "j_w_room INTEGER, " + //
                // 食事タイプ
                "no_meal INTEGER, " + "b_only INTEGER, " + "l_only INTEGER, " + "d_only INTEGER, " + "bl_meals INTEGER, " + //
                "two_meals INTEGER, " + "ld_meals INTEGER, " + "three_meals INTEGER, " + //
                // 部屋・プラン条件
                "prv_b INTEGER, " + "prv_d INTEGER, " + "room_b INTEGER, " + "room_d INTEGER, " + "no_smk INTEGER, " + "net INTEGER, "
                + "r_room INTEGER, " + "sp_room INTEGER, " + "early_in INTEGER, " + "late_out INTEGER, " + //
                "bath_to INTEGER, " + //
                // 表示用の文字列
                "string_date TEXT, " + //
                "string_person TEXT, " + //
                "string_rate TEXT, " + //
                "string_hotel_condition TEXT, " + "string_plan_condition TEXT, " + "update_date INTEGER NOT NULL, " + //
                "dayuse INTEGER " + //
                ")");
    }

    /**
     * 目的地履歴テーブルを作成します。
     */
    public static void createDestinationHistoryTable(final SQLiteDatabase db) {
        // Drops and recreates destination_historys with every column the ALTER TABLE helpers add,
        // then rebuilds filter_historys as well, so any call clears both history tables.
        db.execSQL("DROP TABLE IF EXISTS destination_historys");
        db.execSQL("CREATE TABLE IF NOT EXISTS destination_historys (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "destination_history_id TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " + // 履歴ＩＤ
                "major_city_code TEXT, " + // 主要都市コード
                "prefecture_code TEXT, " + // 都道府県コード
                "large_area_code TEXT, " + // 大エリアコード
                "small_area_code TEXT, " + // 小エリアコード
                "x INTEGER DEFAULT 0, " + //
                "y INTEGER DEFAULT 0, " + //
                "train_prefecture_code TEXT, " + // 路線の都道府県コード
                "train_line_code TEXT, " + // 路線コード
                "train_station_code TEXT, " + // 駅コード
                "onsen_prefecture_code TEXT, " + // オンセンエリアの都道府県コード
                "onsen_area_code TEXT, " + // オンセンエリアコード
                "onsen_code TEXT, " + // 温泉コード
                "destination_name TEXT, " + // 目的地名
                "string_destination TEXT, " + // 表示用の目的地
                "update_date INTEGER NOT NULL, " + // 更新日時
                "destination_title TEXT DEFAULT NULL, " + "large_area_list TEXT DEFAULT NULL, " +
                "multiple_search_segment_status TEXT DEFAULT NULL," + "map_search_segment_status TEXT DEFAULT NULL" + ")");

        // 検索条件履歴
        createFilterHistoryTable(db);
    }

    /**
     * 目的地履歴に検索セグメントの状態カラムを追加します。
     */
    public static void addSearchSegmentStatusColumns(final SQLiteDatabase db) {
        // 複数検索セグメント
        db.execSQL("ALTER TABLE destination_historys ADD multiple_search_segment_status TEXT DEFAULT NULL");
        // マップ検索セグメント
        db.execSQL("ALTER TABLE destination_historys ADD map_search_segment_status TEXT DEFAULT NULL");
    }

    /**
     * 目的地履歴に destination_title カラムを追加します。
     */
    public static void addDestinationTitleColumn(final SQLiteDatabase db) {
        // ALTER TABLE ADD throws if the column already exists; onUpgrade wraps this call in a
        // catch.
        db.execSQL("ALTER TABLE destination_historys ADD destination_title TEXT DEFAULT NULL");
    }

    /**
     * 目的地履歴に large_area_list カラムを追加します。
     */
    public static void addLargeAreaListColumn(final SQLiteDatabase db) {
        // Same duplicate-column rule as addDestinationTitleColumn; onUpgrade calls it in the same
        // try block, right after that method.
        db.execSQL("ALTER TABLE destination_historys ADD large_area_list TEXT DEFAULT NULL");
    }

    /**
     * 駅コードを持たず座標のある目的地履歴を削除します。
     */
    public static void deleteInvalidDestinations(final SQLiteDatabase db) {
        // Rows whose x or y is 0, the column default, are kept, and so are rows with null
        // coordinates, because comparisons with NULL are not true. A row with a null station code
        // and x 10, y 20 is deleted; one with x 0, y 500 stays.
        db.execSQL("DELETE FROM destination_historys WHERE train_station_code is null and x != 0 and y != 0");
    }

    /**
     * ホテルブックマークテーブルを作成します。
     */
    public static void createHotelBookmarkTable(final SQLiteDatabase db) {
        // Drops both bookmark tables together, so the sync copy is rebuilt whenever hotel_bookmark
        // is.
        db.execSQL("DROP TABLE IF EXISTS hotel_bookmark");
        db.execSQL("DROP TABLE IF EXISTS sync_hotel_bookmark");
        db.execSQL("CREATE TABLE IF NOT EXISTS hotel_bookmark (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "hotel_code TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " + // ホテルコード
                "hotel_name TEXT NOT NULL, " + //
                "prefecture_name TEXT, " + //
                "large_area_name TEXT, " + //
                "small_area_name TEXT, " + "summary TEXT, " + // 概要
                "picture_url TEXT, " + // 画像URL
                "nearest_station_1 TEXT, " + "rating TEXT, " + "rating_count TEXT, " + // 評価の数
                "room_rate TEXT, " + "x TEXT, " + //
                "y TEXT, " + //
                "detail_url TEXT, " + // 詳細URL
                "bookmarked_datetime TEXT NOT NULL, " + // ブックマーク日時
                "selected INTEGER NOT NULL DEFAULT 0, " + // 選択フラグ
                "sync_date TEXT, " + // 同期日時
                "sync_state INTEGER DEFAULT 1" + // 同期状態
                ")");
        // Indexes for lookups by hotel code and for ordering by bookmark time.
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_hotel_code$hotel_bookmark ON hotel_bookmark (hotel_code);");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_bookmarked_datetime$hotel_bookmark ON hotel_bookmark (bookmarked_datetime);");

        // 同期用ブックマークテーブル
        db.execSQL("CREATE TABLE IF NOT EXISTS sync_hotel_bookmark (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "hotel_code TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " + // ホテルコード
                "hotel_name TEXT NOT NULL, " + //
                "prefecture_name TEXT, " + //
                "large_area_name TEXT, " + //
                "small_area_name TEXT, " + "summary TEXT, " + // 概要
                "picture_url TEXT, " + // 画像URL
                "nearest_station_1 TEXT, " + "rating TEXT, " + "rating_count TEXT, " + // 評価の数
                "room_rate TEXT, " + "x TEXT, " + //
                "y TEXT, " + //
                "detail_url TEXT, " + // 詳細URL
                "bookmarked_datetime TEXT NOT NULL, " + // ブックマーク日時
                "selected INTEGER NOT NULL DEFAULT 0, " + // 選択フラグ
                "sync_date TEXT, " + // 同期日時
                "sync_state INTEGER DEFAULT 1" + // 同期状態
                ")");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_hotel_code$sync_hotel_bookmark ON sync_hotel_bookmark (hotel_code);");
    }

    /**
     * ホテル閲覧履歴テーブルを作成します。
     */
    public static void createHotelBrowseHistoryTable(final SQLiteDatabase db) {
        // hotel_code is unique with REPLACE, so browsing a hotel again replaces its row and gives
        // it a new _id. browse_datetime and selected have no default and must be supplied.
        db.execSQL("DROP TABLE IF EXISTS hotel_browse_history");
        db.execSQL("CREATE TABLE IF NOT EXISTS hotel_browse_history (" + //
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + //
                "hotel_code TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, " + // ホテルコード
                "hotel_name TEXT NOT NULL, " + //
                "prefecture_name TEXT, " + //
                "large_area_name TEXT, " + //
                "small_area_name TEXT, " + //
                "summary TEXT, " + // 概要
                "picture_url TEXT, " + // 画像URL
                "nearest_station_1 TEXT, " + //
                "rating TEXT, " + //
                "rating_count TEXT, " + // 評価の数
                "room_rate TEXT, " + //
                "x TEXT, " + //
                "y TEXT, " + //
                "detail_url TEXT, " + // 詳細URL
                "browse_datetime TEXT NOT NULL," + // 閲覧日時
                "selected INTEGER NOT NULL," + // 選択フラグ
                "tax_exclude_flg TEXT DEFAULT NULL" + // 税抜きフラグ
                ")");
    }

    /**
     * ホテル閲覧履歴に税抜きフラグのカラムを追加します。
     */
    public static void addTaxExcludeFlgColumn(final SQLiteDatabase db) {
        // Called only for old versions 11 to 62, whose browse history table onUpgrade has not
        // recreated with this column.
        db.execSQL("ALTER TABLE hotel_browse_history ADD tax_exclude_flg TEXT DEFAULT NULL");
    }

    /**
     * SAX パーサーを生成します。
     */
    public static SAXParser newSaxParser() {
        // Creates a new parser on each call. The checked configuration and SAX exceptions become
        // IllegalStateException, so callers need no throws clause.
        try {
            return SAXParserFactory.newInstance().newSAXParser();
        } catch (final ParserConfigurationException e) {
            throw new IllegalStateException(e.getMessage(), e);
        } catch (final SAXException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * アプリ用のDBのデータを構築します。
     */
    public final void setupDatabase(final SQLiteDatabase db) {
        // One parser is shared by the XML imports below, which run one after another. The station
        // JSON import runs before the transaction opens and uses its own transactions in
        // saveTrainStations.
        final SAXParser xmlparser = newSaxParser();

        // Train Station
        this.importTrainStations(db);

        // トランザクション開始
        db.beginTransaction();
        // Every import inside this try shares one transaction. Any exception from a parse or from
        // insertOrThrow skips setTransactionSuccessful, and endTransaction then rolls back all the
        // deletes and inserts made since beginTransaction.
        try {
            // Areas
            this.setupAreas(db, xmlparser);
            // Major Cities
            this.importMajorCities(db, xmlparser);
            // Major Cities expansion
            this.importMajorCitiesExpansion(db, xmlparser);
            // Main Prefectures
            this.importMainPrefectures(db, xmlparser);
            // Main Train Stations
            this.importMainTrainStations(db, xmlparser);
            // Train Lines
            this.importTrainLines(db, xmlparser);
            // Onsen Areas
            this.importOnsenAreas(db, xmlparser);
            // Onsen Rankings
            this.importRankingData(db);
            // Spot Genres
            this.importSpotMiddleGenres(db, xmlparser);
            // Middle genres and small genres each write their own table, so the order of these two
            // calls does not change the result.
            this.importSpotSmallGenres(db, xmlparser);
            // Hotel Review Scenes
            this.importHotelReviewUseScenes(db, xmlparser);
            // Reached only when every import has returned normally.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // Xml Parsing
    /**
     * 地域キャッシュXMLを取り込みます。
     */
    public final void setupAreas(final SQLiteDatabase db, final SAXParser xmlparser) {
        // AreaSearchHandler collects all area rows into a single list. replaceAreas tells them
        // apart by the name key each row holds.
        LogUtils.logInfo(TAG, "setupAreas start");
        final AreaSearchHandler handler = new AreaSearchHandler();
        this.parseXmlAsset(xmlparser, handler, "cache-areas.xml");
        // Passing the shared zero-length array to toArray makes the list allocate a ContentValues
        // array of the right size.
        replaceAreas(db, handler.areaRows.toArray(EMPTY_VALUES));
        LogUtils.logInfo(TAG, "setupAreas end");
    }

    /**
     * 駅一覧の JSON アセットを読み込み、ContentValues に変換します。
     */
    @NonNull
    public final ContentValues[] loadTrainStations(@NonNull final Context context) {
        // Returns converted rows even when reading fails: any exception is logged, trainstation
        // stays null, and that null is passed to TrainStationConverter.toContentValues.
        LogUtils.logInfo(TAG, "parseTrainStations start");
        // 返り値
        StationSettingsResponse trainstation = null;
        // IO
        final Gson mapper = new GsonBuilder().create();
        InputStream trainStationsIs = null;
        InputStreamReader trainStationsIsr = null;
        try {
            // Opened through the resources' AssetManager under a fixed asset name.
            trainStationsIs = context.getResources().getAssets().open("cache-train-stations_3650_0_1.json");
            // Decodes the asset explicitly as UTF-8, not with the platform default charset.
            trainStationsIsr = new InputStreamReader(trainStationsIs, "UTF-8");

            // Gson maps the JSON onto StationSettingsResponse. Malformed content throws and is
            // caught below.
            trainstation = (StationSettingsResponse) mapper.fromJson(trainStationsIsr, new TypeToken<StationSettingsResponse>() {
            }.getType());

        } catch (final Exception e) {
            LogUtils.logErrorWithThrowable("JalanDatabase:parseTrainStations", e.getMessage(), e);
        } finally {
            // The reader is closed before the stream it wraps. A close failure is logged rather
            // than thrown, so it does not replace the parsed result.
            try {
                if (trainStationsIsr != null) {
                    trainStationsIsr.close();
                }
                if (trainStationsIs != null) {
                    trainStationsIs.close();
                }
            } catch (final IOException e) {
                LogUtils.logErrorWithThrowable("JalanDatabase:parseTrainStations", e.getMessage(), e);
            }
        }
        LogUtils.logInfo(TAG, "parseTrainStations end");
        return TrainStationConverter.toContentValues(trainstation);
    }

    /**
     * 駅一覧を取り込みます。
     */
    public final void importTrainStations(final SQLiteDatabase db) {
        // Reads the asset through the stored context and writes through saveTrainStations, which
        // manages its own transactions.
        saveTrainStations(db, loadTrainStations(this.context));
    }

    /**
     * 主要都市キャッシュXMLを取り込みます。
     */
    public final void importMajorCities(final SQLiteDatabase db, final SAXParser xmlparser) {
        final MajorCityListHandler handler = new MajorCityListHandler();
        this.parseXmlAsset(xmlparser, handler, "cache-major_cities.xml");
        // replaceMajorCities routes each row by whether it holds city_name or large_area_name.
        replaceMajorCities(db, handler.cities.toArray(EMPTY_VALUES));
    }

    /**
     * 「よく遷移する都道府県」キャッシュXMLを取り込みます。
     */
    public final void importMainPrefectures(final SQLiteDatabase db, final SAXParser xmlparser) {
        final PrefectureListHandler handler = new PrefectureListHandler();
        this.parseXmlAsset(xmlparser, handler, "cache-main-prefectures.xml");
        replaceMainPrefectures(db, handler.prefectures.toArray(EMPTY_VALUES));
    }

    /**
     * 主要駅キャッシュXMLを取り込みます。
     */
    public final void importMainTrainStations(final SQLiteDatabase db, final SAXParser xmlparser) {
        // StationAreaHandler exposes the areas as a map, whose values are taken in the map's
        // iteration order, and the stations as a list.
        final StationAreaHandler handler = new StationAreaHandler();
        this.parseXmlAsset(xmlparser, handler, "cache-main-train-stations.xml");

        // エリアと駅を null 区切りで連結する
        final ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        values.addAll(handler.areas.values());
        // The null marks where the areas end and the stations start;
        // replaceMainTrainAreasAndStations switches tables when it reaches it. Two areas and three
        // stations give [A, A, null, S, S, S].
        values.add(null);
        values.addAll(handler.stations);

        // toArray keeps the null element in its position; EMPTY_VALUES only supplies the array
        // type.
        replaceMainTrainAreasAndStations(db, values.toArray(EMPTY_VALUES));
    }

    /**
     * 路線キャッシュXMLを取り込みます。
     */
    public final void importTrainLines(final SQLiteDatabase db, final SAXParser xmlparser) {
        final TrainLineParser handler = new TrainLineParser();
        this.parseXmlAsset(xmlparser, handler, "cache-train-lines.xml");
        replaceTrainLines(db, handler.trainLines.toArray(EMPTY_VALUES));
    }

    /**
     * オンセンキャッシュXMLを取り込みます。
     */
    public final void importOnsenAreas(final SQLiteDatabase db, final SAXParser xmlparser) {
        final OnsenAreaHandler2 handler2 = new OnsenAreaHandler2();
        this.parseXmlAsset(xmlparser, handler2, "cache-onsen-areas.xml");
        replaceOnsenAreas(db, handler2.areas.toArray(EMPTY_VALUES));
    }

    /**
     * スポットの中ジャンルキャッシュXMLを取り込みます。
     */
    public final void importSpotMiddleGenres(final SQLiteDatabase db, final SAXParser xmlparser) {
        // SpotGenreHandler is given the column names to use in each row, so one handler class
        // serves both genre tables.
        final SpotGenreHandler handler = new SpotGenreHandler("sightseeing_spot_middle_genre_code", "sightseeing_spot_middle_genre_name");
        this.parseXmlAsset(xmlparser, handler, "cache-spot-middle-genre.xml");
        replaceSightseeingSpotMiddleGenres(db, handler.genres.toArray(EMPTY_VALUES));
    }

    /**
     * スポットの小ジャンルキャッシュXMLを取り込みます。
     */
    public final void importSpotSmallGenres(final SQLiteDatabase db, final SAXParser xmlparser) {
        final SpotGenreHandler handler = new SpotGenreHandler("sightseeing_spot_small_genre_code", "sightseeing_spot_small_genre_name");
        this.parseXmlAsset(xmlparser, handler, "cache-spot-small-genre.xml");
        replaceSightseeingSpotSmallGenres(db, handler.genres.toArray(EMPTY_VALUES));
    }

    /**
     * 口コミのシーンキャッシュXMLを取り込みます。
     */
    public final void importHotelReviewUseScenes(final SQLiteDatabase db, final SAXParser xmlparser) {
        final UseSceneParser handler = new UseSceneParser();
        this.parseXmlAsset(xmlparser, handler, "cache-hotel-review-use-scenes.xml");
        replaceHotelReviewUseScenes(db, handler.scenes.toArray(EMPTY_VALUES));
    }

    /**
     * オンセンランキング３種を取り込みます。
     */
    public final void importRankingData(final SQLiteDatabase db) {
        // Creates its own parser so it can also run from onOpen, outside setupDatabase.
        final SAXParser xmlparser = newSaxParser();
        this.importRankingRegions(db, xmlparser);
        this.importRankingLargeAreas(db, xmlparser);
        // The marker is stored only after all three imports return. If one throws, the marker
        // keeps its old value and onOpen retries on the next open.
        this.importRankingSmallAreas(db, xmlparser);

        // ランキング情報更新情報の格納
        AppSettings.setOnsenRankingUpdateVersion(this.context, "24.5.0");
    }

    /**
     * 主要都市（拡大）エリアキャッシュXMLを取り込みます。
     */
    public final void importMajorCitiesExpansion(final SQLiteDatabase db, final SAXParser xmlparser) {
        final MajorCityHandler handler = new MajorCityHandler();
        this.parseXmlAsset(xmlparser, handler, "cache-major-cities-expansion.xml");
        replaceMajorCityExpansion(db, handler.cities.toArray(EMPTY_VALUES));
    }

    /**
     * オンセンランキング 地方を取り込みます。
     */
    public final void importRankingRegions(final SQLiteDatabase db, final SAXParser xmlparser) {
        final RegionRankingHandler handler = new RegionRankingHandler();
        this.parseXmlAsset(xmlparser, handler, "cache-ranking-regions.xml");
        replaceOnsenRankingRegions(db, handler.ranks.toArray(EMPTY_VALUES));
    }

    /**
     * オンセンランキング 大エリアを取り込みます。
     */
    public final void importRankingLargeAreas(final SQLiteDatabase db, final SAXParser xmlparser) {
        final LargeAreaRankingHandler handler = new LargeAreaRankingHandler();
        this.parseXmlAsset(xmlparser, handler, "cache-ranking-large-areas.xml");
        replaceOnsenRankingLargeAreas(db, handler.ranks.toArray(EMPTY_VALUES));
    }

    /**
     * オンセンランキング 小エリアを取り込みます。
     */
    public final void importRankingSmallAreas(final SQLiteDatabase db, final SAXParser xmlparser) {
        final SmallAreaRankingHandler handler = new SmallAreaRankingHandler();
        this.parseXmlAsset(xmlparser, handler, "cache-ranking-small-areas.xml");
        replaceOnsenRankingSmallAreas(db, handler.ranks.toArray(EMPTY_VALUES));
    }

    ////////////////////////////////////////////////////////////////////////
    // EXTENSIONS
    /**
     * 文字列のURLのスキームを置換します。
     */
    public final void replaceUrlScheme(final SQLiteDatabase db, final String table_name, final String[] column_names, final String match_string,
            final String replace_string) {

        // One builder is reused for every column; setLength(0) clears it before each statement is
        // built.
        final StringBuilder buff = new StringBuilder();
        for (final String column : column_names) {
            buff.setLength(0);
            buff.append("UPDATE ").append(table_name);
            buff.append(" SET ").append(column).append(" = replace( ");
            buff.append(column);
            buff.append(" , '").append(match_string).append("', '").append(replace_string).append("' ) ");
            buff.append(" WHERE ").append(column);
            // Only values matching this fixed host pattern are rewritten; values pointing to other
            // hosts keep http. SQLite LIKE ignores case for ASCII letters.
            buff.append(" LIKE '%http://www%.brisavik.net%'");
            // Each column gets its own UPDATE, so matching is done per column. In one row,
            // detail_url may change while a picture_url on another host does not.
            db.execSQL(buff.toString());
        }
    }

    /**
     * ブックマーク・閲覧履歴の URL を https に置換します。
     */
    public final void migrateHttpsUrls(final SQLiteDatabase db) {
        // 置換
        this.replaceUrlScheme(db, "hotel_bookmark", new String[] { "detail_url", "picture_url" }, "http://", "https://");
        // Applies the same two columns to the sync bookmark table and the browse history, so all
        // three user tables are switched to https together.
        this.replaceUrlScheme(db, "sync_hotel_bookmark", new String[] { "detail_url", "picture_url" }, "http://", "https://");
        this.replaceUrlScheme(db, "hotel_browse_history", new String[] { "detail_url", "picture_url" }, "http://", "https://");
    }

    /**
     * 旧履歴テーブルから新履歴テーブルへ移行します。
     */
    public static void migrateHistoryTables(final SQLiteDatabase db) {
        // 履歴を新テーブルに複製
        db.execSQL("INSERT INTO destination_historys (" + //
                "      destination_history_id, " + //
                "      prefecture_code, " + //
                "      large_area_code, " + //
                "      small_area_code, " + //
                "      x, " + //
                "      y, " + //
                "      train_prefecture_code, " + //
                "      train_line_code, " + //
                "      train_station_code, " + //
                "      onsen_prefecture_code, " + //
                "      onsen_area_code, " + //
                "      destination_name, " + //
                "      string_destination, " + //
                "      update_date " + //
                "  )" + //
                "SELECT " + //
                "      destination_history_id, " + //
                "      prefecture_code, " + //
                "      large_area_code, " + //
                "      small_area_code, " + //
                "      x, " + //
                "      y, " + //
                "      train_prefecture_code, " + //
                "      train_line_code, " + //
                "      train_station_code, " + //
                "      onsen_prefecture_code, " + //
                "      onsen_code, " + //
                "      destination_name, " + //
                "      string_destination, " + //
                "      update_date " + //
                " FROM history_destination");
        // Copies saved filter conditions column by column. l_only, bl_meals, ld_meals, three_meals
        // and dayuse are not listed, so migrated rows get null there. The destination copy above
        // maps the old onsen_code into onsen_area_code and leaves major_city_code and onsen_code
        // null.
        db.execSQL("INSERT INTO filter_historys (" + //
                "      filter_history_id, " + //
                "      stay_date, " + //
                "      stay_count, " + //
                "      room_count, " + //
                "      adult_num, " + //
                "      sc_num, " + //
                "      lc_num_bed_meal, " + //
                "      lc_num_meal_only, " + //
                "      lc_num_bed_only, " + //
                "      lc_num_no_bed_meal, " + //
                "      min_rate, " + //
                "      max_rate, " + //
                "      midnightFlg, " + //
                "      h_type, " + //
                "      five_station, " + //
                "      five_beach, " + //
                "      five_slope, " + //
                "      cvs, " + //
                "      parking, " + //
                "      onsen, " + //
                "      pour, " + //
                "      cloudy, " + //
                "      o_bath, " + //
                "      pub_bath, " + //
                "      prv_bath, " + //
                "      v_bath, " + //
                "      sauna, " + //
                "      jacz, " + //
                "      mssg, " + //
                "      esthe, " + //
                "      p_pong, " + //
                "      limo, " + //
                "      i_pool, " + //
                "      o_pool, " + //
                "      fitness, " + //
                "      gym, " + //
                "      p_field, " + //
                "      bbq, " + //
                "      hall, " + //
                "      r_ski, " + //
                "      r_brd, " + //
                "      pet, " + //
                "      c_card, " + //
                "      high, " + //
                "      hotelcs_5, " + //
                "      hotelcs_4, " + //
                "      hotelcs_3, " + //
                "      hotelcs_2ud, " + //
                "      sng_room, " + //
                "      twn_room, " + //
                "      dbl_room, " + //
                "      tri_room, " + //
                "      four_bed_room, " + //
                "      jpn_room, " + //
                "      j_w_room, " + //
                "      no_meal, " + //
                "      b_only, " + //
                "      d_only, " + //
                "      two_meals, " + //
                "      prv_b, " + //
                "      prv_d, " + //
                "      room_b, " + //
                "      room_d, " + //
                "      no_smk, " + //
                "      net, " + //
                "      r_room, " + //
                "      sp_room, " + //
                "      early_in, " + //
                "      late_out, " + //
                "      bath_to, " + //
                "      string_date, " + //
                "      string_person, " + //
                "      string_rate, " + //
                "      string_hotel_condition, " + //
                "      string_plan_condition, " + //
                "      update_date " + //
                "  )" + //
                "SELECT " + //
                "      filter_history_id, " + //
                "      stay_date, " + //
                "      stay_count, " + //
                "      room_count, " + //
                "      adult_num, " + //
                "      sc_num, " + //
                "      lc_num_bed_meal, " + //
                "      lc_num_meal_only, " + //
                "      lc_num_bed_only, " + //
                "      lc_num_no_bed_meal, " + //
                "      min_rate, " + //
                "      max_rate, " + //
                "      midnightFlg, " + //
                "      h_type, " + //
                "      five_station, " + //
                "      five_beach, " + //
                "      five_slope, " + //
                "      cvs, " + //
                "      parking, " + //
                "      onsen, " + //
                "      pour, " + //
                "      cloudy, " + //
                "      o_bath, " + //
                "      pub_bath, " + //
                "      prv_bath, " + //
                "      v_bath, " + //
                "      sauna, " + //
                "      jacz, " + //
                "      mssg, " + //
                "      esthe, " + //
                "      p_pong, " + //
                "      limo, " + //
                "      i_pool, " + //
                "      o_pool, " + //
                "      fitness, " + //
                "      gym, " + //
                "      p_field, " + //
                "      bbq, " + //
                "      hall, " + //
                "      r_ski, " + //
                "      r_brd, " + //
                "      pet, " + //
                "      c_card, " + //
                "      high, " + //
                "      hotelcs_5, " + //
                "      hotelcs_4, " + //
                "      hotelcs_3, " + //
                "      hotelcs_2ud, " + //
                "      sng_room, " + //
                "      twn_room, " + //
                "      dbl_room, " + //
                "      tri_room, " + //
                "      four_bed_room, " + //
                "      jpn_room, " + //
                "      j_w_room, " + //
                "      no_meal, " + //
                "      b_only, " + //
                "      d_only, " + //
                "      two_meals, " + //
                "      prv_b, " + //
                "      prv_d, " + //
                "      room_b, " + //
                "      room_d, " + //
                "      no_smk, " + //
                "      net, " + //
                "      r_room, " + //
                "      sp_room, " + //
                "      early_in, " + //
                "      late_out, " + //
                "      bath_to, " + //
                "      string_date, " + //
                "      string_person, " + //
                "      string_rate, " + //
                "      string_hotel_condition, " + //
                "      string_plan_condition, " + //
                "      update_date " + //
                " FROM history_filter");

        // 「旧じゃらんポイントが使える宿」の文言を削除
        removeLegacyOnsenPointText(db);

        // 移行元削除
        db.execSQL("DROP TABLE IF EXISTS history_destination");
        // The source tables are dropped only after both copies and the phrase cleanup have run; if
        // a copy throws, this point is never reached.
        db.execSQL("DROP TABLE IF EXISTS history_filter");
    }

    /**
     * 検索条件の履歴から「旧じゃらんポイントが使える宿」の文言を削除します。
     */
    public static void removeLegacyOnsenPointText(final SQLiteDatabase db) {
        // The three removals run in this order so that no separator is left behind. With X as the
        // phrase, A、X、B loses the comma-prefixed form in the first call and becomes A、B. X、B has
        // no match in the first call and loses X with its trailing comma in the second. A lone X
        // is removed by the third.
        removeFromHotelCondition(db, "、旧じゃらんポイントが使える宿");
        removeFromHotelCondition(db, "旧じゃらんポイントが使える宿、");
        removeFromHotelCondition(db, "旧じゃらんポイントが使える宿");
    }

    /**
     * 検索条件履歴の宿条件文字列から文字列を削除します。
     */
    public static void removeFromHotelCondition(final SQLiteDatabase db, final String text) {
        // Updates every filter_historys row, since there is no WHERE clause; rows without the text
        // are written back unchanged.
        final StringBuilder sb = new StringBuilder();

        sb.setLength(0);
        sb.append("UPDATE ").append("filter_historys");
        sb.append(" SET string_hotel_condition = replace( ").append("string_hotel_condition");
        // The text is embedded in a quoted SQL literal without escaping, so it must not contain a
        // single quote. replace() with an empty string deletes each occurrence.
        sb.append(", '").append(text).append("', '").append("')");

        db.execSQL(sb.toString());
    }

    /**
     * エリアのデータを置き換えます。
     */
    public static int replaceAreas(final SQLiteDatabase db, final ContentValues[] rows) {
        // テーブルからエリアのデータを削除します。
        db.delete("small_area", null, null);
        // Children are deleted before parents, the same order createAreaTable2 uses for its drops.
        db.delete("large_area", null, null);
        db.delete("prefecture", null, null);
        db.delete("region", null, null);

        // 含まれるキーで登録先を振り分ける
        for (final ContentValues row : rows) {
            // The order of these checks decides the target table: a row holding both region_name
            // and prefecture_name goes to region.
            if (row.containsKey("region_name")) {
                db.insertOrThrow("region", null, row);
            } else if (row.containsKey("prefecture_name")) {
                db.insertOrThrow("prefecture", null, row);
            } else if (row.containsKey("large_area_name")) {
                db.insertOrThrow("large_area", null, row);
            } else if (row.containsKey("small_area_name")) {
                db.insertOrThrow("small_area", null, row);
            } else {
                // A row with none of the four name keys throws. Inside setupDatabase, that rolls
                // back these deletes and inserts together with the rest of the import.
                throw new SQLException("Failed to insert row into areas");
            }
        }

        // Returns the input length. This equals the number of rows inserted whenever the method
        // returns normally, because each row is either inserted or causes an exception.
        return rows.length;
    }

    /**
     * 主要都市のデータを置き換えます。
     */
    public static int replaceMajorCities(final SQLiteDatabase db, final ContentValues[] rows) {
        // テーブルから主要都市のデータを削除します。
        db.delete("major_city", null, null);
        db.delete("major_large_area", null, null);

        // 主要都市のデータをDBに書き込みます。
        for (final ContentValues row : rows) {
            // city_name is checked first, so a row with both keys goes to major_city.
            if (row.containsKey("city_name")) {
                db.insertOrThrow("major_city", null, row);
            } else if (row.containsKey("large_area_name")) {
                db.insertOrThrow("major_large_area", null, row);
            } else {
                throw new SQLException("Failed to insert row into majorcities");
            }
        }

        return rows.length;
    }

    /**
     * 主要都市（拡大）のデータを置き換えます。
     */
    public static int replaceMajorCityExpansion(final SQLiteDatabase db, final ContentValues[] rows) {
        // テーブルから主要都市のデータを削除します。
        db.delete("major_city_expansion", null, null);
        // Mirrors replaceMajorCities, but against the expansion tables.
        db.delete("major_large_area_expansion", null, null);

        // 主要都市のデータをDBに書き込みます。
        for (final ContentValues row : rows) {
            if (row.containsKey("city_name")) {
                db.insertOrThrow("major_city_expansion", null, row);
            } else if (row.containsKey("large_area_name")) {
                db.insertOrThrow("major_large_area_expansion", null, row);
            } else {
                throw new SQLException("Failed to insert row into majorcitiesexpansion");
            }
        }

        return rows.length;
    }

    /**
     * 「よく遷移する都道府県」のデータを置き換えます。
     */
    public static int replaceMainPrefectures(final SQLiteDatabase db, final ContentValues[] rows) {
        // Inserts the rows as given; the unique code column with REPLACE keeps one row per code.
        db.delete("main_prefecture", null, null);

        for (final ContentValues row : rows) {
            db.insertOrThrow("main_prefecture", null, row);
        }

        return rows.length;
    }

    /**
     * 主要駅エリアと主要駅のデータを置き換えます。rows はエリア、null、駅の順に並びます。
     */
    public static int replaceMainTrainAreasAndStations(final SQLiteDatabase db, final ContentValues[] rows) {
        // offset is shared by both loops: the first loop stops just past the null separator, and
        // the second resumes from there.
        int offset = 0;
        final int size = rows.length;

        // テーブルから主要駅データを全て削除します。
        db.delete("main_train_station", null, null);
        db.delete("main_train_area", null, null);

        for (; offset < size; offset++) {
            final ContentValues area = rows[offset];
            if (area == null) {
                // Steps past the separator so the second loop starts at the first station. For
                // [A1, A2, null, S1], A1 and A2 go to main_train_area, offset becomes 3, and S1
                // goes to main_train_station.
                offset++;
                break;
            }
            db.insertOrThrow("main_train_area", null, area);
        }
        for (; offset < size; offset++) {
            final ContentValues station = rows[offset];
            // A second null ends the station part, and anything after it is ignored. With no null
            // at all, every row goes to main_train_area.
            if (station == null) {
                break;
            }
            db.insertOrThrow("main_train_station", null, station);
        }

        // The count includes the separator, so [A1, A2, null, S1] returns 4 although three rows
        // were inserted.
        return rows.length;
    }

    /**
     * 路線を更新します。
     */
    public static int replaceTrainLines(final SQLiteDatabase db, final ContentValues[] rows) {
        // train_line has no unique column, so clearing it first is what stops the lines from
        // doubling on each import.
        db.delete("train_line", null, null);

        for (final ContentValues row : rows) {
            db.insertOrThrow("train_line", null, row);
        }

        return rows.length;
    }

    /**
     * 駅一覧を保存します。
     */
    public static int saveTrainStations(final SQLiteDatabase db, final ContentValues[] rows) {
        LogUtils.logInfo(TAG, "saveStationSettings start");

        // The delete runs in its own transaction before the inserts. Inside an outer transaction,
        // such as the one onCreate and onUpgrade run in, both steps persist only when that outer
        // transaction commits.
        db.beginTransaction();
        try {
            // Only rows whose _version equals this fixed literal are deleted; rows with any other
            // _version stay in train_station.
            db.delete("train_station", "_version = ? ", new String[] { "00000000" });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        db.beginTransaction();
        try {
            for (final ContentValues row : rows) {
                // Unlike insertOrThrow, insert returns -1 on failure instead of throwing, so a bad
                // row is skipped and the batch still commits.
                db.insert("train_station", null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        LogUtils.logInfo(TAG, "saveStationSettings end");
        // Returns the input length, not the number of rows insert actually stored.
        return rows.length;
    }

    /**
     * オンセンエリアのデータを置き換えます。
     */
    public static int replaceOnsenAreas(final SQLiteDatabase db, final ContentValues[] rows) {
        // onsen_area_code is unique with REPLACE, so a repeated code ends up as one row.
        db.delete("onsen_area", null, null);

        for (final ContentValues row : rows) {
            db.insertOrThrow("onsen_area", null, row);
        }

        return rows.length;
    }

    /**
     * オンセンランキング 地方のデータを置き換えます。
     */
    public static int replaceOnsenRankingRegions(final SQLiteDatabase db, final ContentValues[] rows) {
        // The three ranking replacements share one pattern: delete every row, then insert each row
        // or throw.
        db.delete("onsen_ranking_regions", null, null);

        for (final ContentValues row : rows) {
            db.insertOrThrow("onsen_ranking_regions", null, row);
        }

        return rows.length;
    }

    /**
     * オンセンランキング 大エリアのデータを置き換えます。
     */
    public static int replaceOnsenRankingLargeAreas(final SQLiteDatabase db, final ContentValues[] rows) {
        db.delete("onsen_ranking_large_areas", null, null);

        for (final ContentValues row : rows) {
            db.insertOrThrow("onsen_ranking_large_areas", null, row);
        }

        return rows.length;
    }

    /**
     * オンセンランキング 小エリアのデータを置き換えます。
     */
    public static int replaceOnsenRankingSmallAreas(final SQLiteDatabase db, final ContentValues[] rows) {
        db.delete("onsen_ranking_small_areas", null, null);

        for (final ContentValues row : rows) {
            db.insertOrThrow("onsen_ranking_small_areas", null, row);
        }

        return rows.length;
    }

    /**
     * シチュエーションのデータを置き換えます。rows はシチュエーション、エリア、パラメータの順に null 区切りで並びます。
     */
    public static int replaceSituations(final SQLiteDatabase db, final ContentValues[] rows) {
        // Expects three groups separated by null: situations, then areas, then parameters.
        int offset = 0;
        final int size = rows.length;

        // Clears only these three tables; the category and party tables are handled by their own
        // replace methods.
        db.delete("situation_area", null, null);
        db.delete("situation_parameter", null, null);
        db.delete("situation", null, null);

        for (; offset < size; offset++) {
            final ContentValues situation = rows[offset];
            if (situation == null) {
                // Steps past the first separator. For [s1, null, a1, a2, null, p1], this inserts
                // one situation, two areas and one parameter.
                offset++;
                break;
            }
            db.insertOrThrow("situation", null, situation);
        }
        for (; offset < size; offset++) {
            final ContentValues area = rows[offset];
            if (area == null) {
                offset++;
                break;
            }
            db.insertOrThrow("situation_area", null, area);
        }
        for (; offset < size; offset++) {
            final ContentValues parameter = rows[offset];
            if (parameter == null) {
                break;
            }
            db.insertOrThrow("situation_parameter", null, parameter);
        }

        // As in the other separated replacements, the returned length includes the null entries.
        return rows.length;
    }

    /**
     * シチュエーションカテゴリのデータを置き換えます。rows はカテゴリ、null、対応付けの順に並びます。
     */
    public static int replaceSituationCategories(final SQLiteDatabase db, final ContentValues[] rows) {
        // Expects two groups separated by null: categories, then category-to-situation mappings.
        int offset = 0;
        final int size = rows.length;
        db.delete("situation_category", null, null);
        db.delete("situation_category_situation", null, null);

        for (; offset < size; offset++) {
            final ContentValues category = rows[offset];
            if (category == null) {
                offset++;
                break;
            }
            db.insertOrThrow("situation_category", null, category);
        }
        for (; offset < size; offset++) {
            final ContentValues categorysituation = rows[offset];
            if (categorysituation == null) {
                break;
            }
            db.insertOrThrow("situation_category_situation", null, categorysituation);
        }

        return rows.length;
    }

    /**
     * シチュエーションの同行者のデータを置き換えます。rows は同行者、null、対応付けの順に並びます。
     */
    public static int replaceSituationParties(final SQLiteDatabase db, final ContentValues[] rows) {
        // Same two-group layout as replaceSituationCategories, here for parties and
        // party-to-situation mappings.
        int offset = 0;
        final int size = rows.length;
        db.delete("situation_party", null, null);
        db.delete("situation_party_situation", null, null);

        for (; offset < size; offset++) {
            final ContentValues party = rows[offset];
            if (party == null) {
                offset++;
                break;
            }
            db.insertOrThrow("situation_party", null, party);
        }
        for (; offset < size; offset++) {
            final ContentValues partysituation = rows[offset];
            if (partysituation == null) {
                break;
            }
            db.insertOrThrow("situation_party_situation", null, partysituation);
        }

        return rows.length;
    }

    /**
     * スペシャルのデータを置き換えます。rows は各テーブルのデータが null 区切りで並びます。
     *
     * @return 登録した行数
     */
    public static int replaceSpecials(final SQLiteDatabase db, final ContentValues[] rows) {
        // Unlike the other replace methods, this one returns the number of rows inserted, so
        // separators are not counted.
        int inserted = 0;
        int offset = 0;
        final int size = rows.length;

        // Child tables are deleted before special and special_category, so the result does not
        // depend on cascade settings.
        db.delete("special_ad_parameter", null, null);
        db.delete("special_parameter", null, null);
        db.delete("special_item", null, null);
        db.delete("special", null, null);
        db.delete("special_category", null, null);

        // Groups map to these tables in this order. For [c1, null, s1, s2, null, i1], the first
        // three tables get 1, 2 and 1 rows, the parameter tables get none, and the method returns
        // 4.
        final String[] targets = { "special_category", "special", "special_item", "special_parameter", "special_ad_parameter" };
        for (final String target : targets) {
            // offset carries over from one target to the next. Once the rows run out, the
            // remaining targets get no rows.
            for (; offset < size; offset++) {
                final ContentValues spts = rows[offset];
                if (spts == null) {
                    // Moves past the separator before switching to the next target table.
                    offset++;
                    break;
                }
                db.insertOrThrow(target, null, spts);
                inserted++;
            }
        }
        return inserted;
    }

    /**
     * キャンペーンを登録します。
     */
    public static int replaceCampaigns(final SQLiteDatabase db, final ContentValues[] rows) {
        // Appends without clearing the table first; among the replace methods, only this one and
        // replaceVos skip the delete.
        for (final ContentValues value : rows) {
            db.insertOrThrow("campaign", null, value);
        }
        return rows.length;
    }

    /**
     * ホテル口コミの利用シーンのデータを置き換えます。
     */
    public static int replaceHotelReviewUseScenes(final SQLiteDatabase db, final ContentValues[] rows) {
        // テーブルからデータを削除します。
        db.delete("hotel_review_use_scenes", null, null);

        for (final ContentValues row : rows) {
            db.insertOrThrow("hotel_review_use_scenes", null, row);
        }

        return rows.length;
    }

    /**
     * スポットの中ジャンルのデータを置き換えます。
     */
    public static int replaceSightseeingSpotMiddleGenres(final SQLiteDatabase db, final ContentValues[] rows) {
        // The genre codes are UNIQUE with the default ABORT, so a duplicate code makes
        // insertOrThrow throw.
        db.delete("sightseeing_spot_middle_genre", null, null);

        for (final ContentValues row : rows) {
            db.insertOrThrow("sightseeing_spot_middle_genre", null, row);
        }

        return rows.length;
    }

    /**
     * スポットの小ジャンルのデータを置き換えます。
     */
    public static int replaceSightseeingSpotSmallGenres(final SQLiteDatabase db, final ContentValues[] rows) {
        db.delete("sightseeing_spot_small_genre", null, null);

        for (final ContentValues row : rows) {
            db.insertOrThrow("sightseeing_spot_small_genre", null, row);
        }

        return rows.length;
    }

    /**
     * VOS 情報を登録します。
     */
    public static int replaceVos(final SQLiteDatabase db, final ContentValues[] rows) {
        // Appends without deleting. The REPLACE rule on vos_code turns a repeated code into an
        // overwrite of the existing row.
        for (final ContentValues row : rows) {
            db.insertOrThrow("vos", null, row);
        }
        return rows.length;
    }

    /**
     * 検索キーワード履歴の初期値を保存します。
     */
    public static void saveRecentSearches(final Context context) {
        // Saves eleven fixed search phrases as recent keyword suggestions, fetching the provider
        // helper again for each phrase. onCreate and onUpgrade both call this, so an upgrade saves
        // the phrases again.
        HotelKeywordSearchRecentSuggestionsProvider.getRecentSuggestions(context).saveRecentQuery("一人旅 温泉", null);
        HotelKeywordSearchRecentSuggestionsProvider.getRecentSuggestions(context).saveRecentQuery("直前予約", null);
        HotelKeywordSearchRecentSuggestionsProvider.getRecentSuggestions(context).saveRecentQuery("一人旅 部屋食", null);
        HotelKeywordSearchRecentSuggestionsProvider.getRecentSuggestions(context).saveRecentQuery("ディズニー", null);
        HotelKeywordSearchRecentSuggestionsProvider.getRecentSuggestions(context).saveRecentQuery("露天風呂付き客室", null);
        HotelKeywordSearchRecentSuggestionsProvider.getRecentSuggestions(context).saveRecentQuery("誕生日", null);
        HotelKeywordSearchRecentSuggestionsProvider.getRecentSuggestions(context).saveRecentQuery("箱根", null);
        HotelKeywordSearchRecentSuggestionsProvider.getRecentSuggestions(context).saveRecentQuery("赤ちゃん", null);
        HotelKeywordSearchRecentSuggestionsProvider.getRecentSuggestions(context).saveRecentQuery("バイキング", null);
        HotelKeywordSearchRecentSuggestionsProvider.getRecentSuggestions(context).saveRecentQuery("ペット", null);
        HotelKeywordSearchRecentSuggestionsProvider.getRecentSuggestions(context).saveRecentQuery("直前割", null);
    }

    /**
     * 会員登録促進のデータを置き換えます。
     */
    public static int replaceEncourageRegistrations(final SQLiteDatabase db, final ContentValues[] rows) {
        // Clears the table first, so after a normal return it holds exactly the given rows.
        db.delete("encourage_registration", null, null);

        for (final ContentValues row : rows) {
            db.insertOrThrow("encourage_registration", null, row);
        }

        return rows.length;
    }

    /**
     * 会員登録促進のコンテンツのデータを置き換えます。
     */
    public static int replaceEncourageRegistrationContents(final SQLiteDatabase db, final ContentValues[] rows) {
        db.delete("encourage_registration_contents", null, null);

        for (final ContentValues row : rows) {
            db.insertOrThrow("encourage_registration_contents", null, row);
        }

        return rows.length;
    }

    /**
     * jws_value を "1" として絞込条件を登録します。
     */
    public static long insertSingleFilter(final SQLiteStatement insertPreparedStatement, final String jwsName, final String text1,
            final String category) {
        // Binds jws_value 1 with null text2 and null type, the form used by the single-flag rows
        // in both filter tables.
        return bindAndInsertFilterCondition(insertPreparedStatement, jwsName, "1", text1, null, category, null);
    }

    /**
     * jws_value を "1" とし、type を指定して絞込条件を登録します。
     */
    public static long insertFilterConditionWithText2(final SQLiteStatement insertPreparedStatement, final String jwsName,
            final String text1, final String category, final String type) {
        // The fifth argument reaches the type column through the id parameter of
        // bindAndInsertFilterCondition; text2 is bound as null.
        return bindAndInsertFilterCondition(insertPreparedStatement, jwsName, "1", text1, null, category, type);
    }

    /**
     * jws_value を指定して絞込条件を登録します。
     */
    public static long insertFilterConditionWithValue(final SQLiteStatement insertPreparedStatement, final String jwsName,
            final String jwsValue, final String text1, final String text2, final String category) {
        // Leaves type null and binds jwsValue as given, for example h_type with 4.
        return bindAndInsertFilterCondition(insertPreparedStatement, jwsName, jwsValue, text1, text2, category, null);
    }

    /**
     * 絞込条件の値をバインドして登録します。
     */
    public static long bindAndInsertFilterCondition(final SQLiteStatement insertPreparedStatement, //
            final String jwsName, final String jwsValue, final String text1, final String text2, final String category, final String id) {
        // Clears the previous row's values so that no parameter carries an old value into this
        // row.
        insertPreparedStatement.clearBindings();

        // type
        if (id == null) {
            // Index 1 is the type column of the compiled INSERT; the id argument fills it, or NULL
            // when id is null.
            insertPreparedStatement.bindNull(1);
        } else {
            insertPreparedStatement.bindString(1, id);
        }
        // category, text1 and jwsName are required because their columns are NOT NULL. Checking
        // them here raises IllegalArgumentException before executeInsert runs for this row.
        if (category == null) {
            throw new IllegalArgumentException("category must not be null");
        }
        insertPreparedStatement.bindString(2, category);
        if (text1 == null) {
            throw new IllegalArgumentException("text1 must not be null");
        }
        insertPreparedStatement.bindString(3, text1);
        // text2 and jwsValue are optional and become SQL NULL when null.
        if (text2 == null) {
            insertPreparedStatement.bindNull(4);
        } else {
            insertPreparedStatement.bindString(4, text2);
        }
        if (jwsName == null) {
            throw new IllegalArgumentException("jwsName must not be null");
        }
        insertPreparedStatement.bindString(5, jwsName);
        if (jwsValue == null) {
            insertPreparedStatement.bindNull(6);
        } else {
            insertPreparedStatement.bindString(6, jwsValue);
        }

        // Returns the new row id, or -1 if the insert did not succeed.
        return insertPreparedStatement.executeInsert();
    }

    ////////////////////////////////////////////////////////////////////////
    // PARSING
    /**
     * アセットの XML をパースします。
     */
    public final void parseXmlAsset(final SAXParser xmlparser, final DefaultHandler handler, final String file_name) {

        // Opens the named asset through the context's AssetManager and streams it into the
        // handler. The handler collects rows in its own public fields, which the caller reads
        // afterwards.
        try {
            final InputStream input = this.context.getAssets().open(file_name);
            try {
                // The shared parser handles one document at a time; the calls to this method are
                // sequential.
                xmlparser.parse(input, handler);
            } catch (final SAXException e) {
                // Parse errors are rethrown unchecked, so inside setupDatabase they abort both the
                // transaction and the import.
                throw new IllegalStateException(e.getMessage(), e);
            } finally {
                // The stream is closed whether or not parsing succeeds. A close failure is an
                // IOException and is wrapped below.
                input.close();
            }
        } catch (final IOException e) {
            // Covers both an asset that cannot be opened and a failure while closing the stream.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * 別スレッドで VACUUM を実行します。
     */
    public final void vacuumDatabaseAsync() {
        // Starts a plain thread and returns at once, without waiting for VACUUM to finish.
        new Thread() {
            @Override
            public void run() {
                // Calls getWritableDatabase on the new thread instead of reusing the handle passed
                // to onCreate or onUpgrade. VACUUM rebuilds the file, reclaiming the space left by
                // dropped tables.
                JalanDatabaseHelper.this.getWritableDatabase().execSQL("VACUUM");
            }
        }.start();
    }
}
