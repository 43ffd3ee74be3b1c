/*
 * Defines the app's Room database of nine entity tables and keeps its SQLite schema in step across
 * versions 1 to 8. createDatabase builds an instance, wiring a creation callback and seven
 * hand-written migrations, each applying one version step with raw SQL. On a fresh install the
 * callback seeds car_genres and car_sizes from bundled text assets, while an existing install gets
 * the same seed during the 4→5 migration, since onCreate does not run on upgrade. Context and
 * Clock are pulled lazily from Koin and shared by the callback, the migrations and both asset
 * loaders.
 */
package net.brisavik.android.rentacar.infrastructure.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import app.db.dao.AirportDao
import app.db.dao.AreaDao
import app.db.dao.CarGenreDao
import app.db.dao.CarSizeDao
import app.db.dao.ExpressStationDao
import app.db.dao.LocationDao
import app.db.dao.OptionDao
import app.db.dao.SearchHistoryDao
import app.db.dao.WatchPlanDao

import app.util.AppLogger

import net.brisavik.android.rentacar.infrastructure.db.entity.AirportEntity
import net.brisavik.android.rentacar.infrastructure.db.entity.AreaEntity
import net.brisavik.android.rentacar.infrastructure.db.entity.CarGenreEntity
import net.brisavik.android.rentacar.infrastructure.db.entity.CarSizeEntity
import net.brisavik.android.rentacar.infrastructure.db.entity.ExpressStationEntity
import net.brisavik.android.rentacar.infrastructure.db.entity.LocationEntity
import net.brisavik.android.rentacar.infrastructure.db.entity.OptionEntity
import net.brisavik.android.rentacar.infrastructure.db.entity.SearchHistoryEntity
import net.brisavik.android.rentacar.infrastructure.db.entity.WatchPlanEntity

import java.io.BufferedReader
import java.io.InputStreamReader
import java.time.Clock
import java.time.ZonedDateTime

import app.container.ApiKoinComponent

/**
 * Raising version requires adding a Migration ending at the new number to createDatabase; Room
 * compares this number with the one stored in the file to decide which migrations to run.
 */
@Database(
    entities = [
        AirportEntity::class,
        AreaEntity::class,
        CarGenreEntity::class,
        CarSizeEntity::class,
        ExpressStationEntity::class,
        LocationEntity::class,
        OptionEntity::class,
        SearchHistoryEntity::class,
        WatchPlanEntity::class,
    ],
    version = 8
)
abstract class RentacarDatabase : RoomDatabase() {

    /**
     * Room generates the bodies of these accessors in the database subclass it builds.
     */
    abstract fun airportDao(): AirportDao
    abstract fun areaDao(): AreaDao
    abstract fun carGenreDao(): CarGenreDao
    abstract fun carSizeDao(): CarSizeDao
    abstract fun expressStationDao(): ExpressStationDao
    abstract fun locationDao(): LocationDao
    abstract fun optionDao(): OptionDao
    abstract fun searchHistoryDao(): SearchHistoryDao
    abstract fun watchPlanDao(): WatchPlanDao

    /**
     * Serves as the database factory and holder of the migrations; getKoin and the log calls come
     * from the two interfaces it implements.
     */
    companion object : ApiKoinComponent, AppLogger {
        /**
         * Resolved on first access, not when the class loads, so Koin must already be started
         * before the callback, a migration that logs context, or an asset loader runs.
         */
        private val contextLazy = lazy { getKoin().get<Context>() }
        private val clockLazy = lazy { getKoin().get<Clock>() }

        private val context get() = contextLazy.value
        private val clock get() = clockLazy.value

        /**
         * Room calls onCreate only when the database file is first created, after it has built
         * every entity table, so the seed inserts find car_genres and car_sizes present.
         */
        private val callback = object : Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
                logWarn(this, "onCreate", "start")
                insertCarGenres(db)
                insertCarSizes(db)
            }
        }

        /**
         * Only rentLocationCode, rentLocationType and timestamp are required;
         * rentLocationGroupCode and the three return columns are nullable.
         */
        val migration1To2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                logWarn(this, "migrate", "1 -> 2")

                // 検索履歴

                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `search_histories` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `rentLocationCode` TEXT NOT NULL,
                        `rentLocationType` TEXT NOT NULL,
                        `rentLocationGroupCode` TEXT,
                        `returnLocationCode` TEXT,
                        `returnLocationType` TEXT,
                        `returnLocationGroupCode` TEXT,
                        `timestamp` INTEGER NOT NULL
                    )
                    """
                )

                // Non-unique index, so several rows may share one timestamp.
                db.execSQL(
                    """
                    CREATE INDEX IF NOT EXISTS `index_search_histories_timestamp` ON `search_histories` (`timestamp`)
                    """
                )
            }
        }

        val migration2To3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Moves ids from 10000 to 19999 up by 20000, e.g. 10005 becomes 30005; ids below
                // 10000 or at 20000 and above are left unchanged.
                logWarn(this, "migrate", "2 -> 3")

                // locationsのIDを変更

                db.execSQL(
                    """
                    UPDATE `locations` SET id = id + 20000 WHERE id >= 10000 AND id < 20000
                    """
                )
            }
        }

        val migration3To4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                logWarn(this, "migrate", "3 -> 4")

                // 予約ウォッチ

                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `watch_plans` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `planId` INTEGER NOT NULL,
                        `rentOfficeId` INTEGER NOT NULL,
                        `rentDateTime` TEXT NOT NULL,
                        `returnDateTime` TEXT NOT NULL,
                        `rentLocationCode` TEXT NOT NULL,
                        `rentLocationType` INTEGER NOT NULL,
                        `rentLocationName` TEXT NOT NULL,
                        `returnLocationCode` TEXT,
                        `returnLocationType` INTEGER,
                        `timestamp` INTEGER NOT NULL
                    )
                    """
                )

                // Unique over (planId, rentOfficeId): the table holds at most one row per pair,
                // and SQLite rejects an insert that repeats a pair.
                db.execSQL(
                    """
                    CREATE UNIQUE INDEX IF NOT EXISTS `index_watch_plans_key` ON `watch_plans` (`planId`, `rentOfficeId`)
                    """
                )
            }
        }

        val migration4To5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                logWarn(this, "migrate", "4 -> 5", "start", "context=$context")

                // 車種区分マスタを車種グループと車種サイズに変更

                db.execSQL(
                    """
                    DROP TABLE IF EXISTS `car_types`
                    """
                )

                // Ids are plain primary keys without AUTOINCREMENT; the seed rows supply their own
                // ids from the first field of each asset line.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `car_genres` (
                        `id` INTEGER PRIMARY KEY NOT NULL,
                        `name` TEXT NOT NULL,
                        `displayName` TEXT NOT NULL,
                        `sortOrder` INTEGER NOT NULL,
                        `timestamp` INTEGER NOT NULL
                    )
                    """
                )

                db.execSQL(
                    """
                    CREATE INDEX IF NOT EXISTS `index_car_genres_timestamp` ON `car_genres` (`timestamp`)
                    """
                )

                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `car_sizes` (
                        `id` INTEGER PRIMARY KEY NOT NULL,
                        `name` TEXT NOT NULL,
                        `displayName` TEXT NOT NULL,
                        `sortOrder` INTEGER NOT NULL,
                        `timestamp` INTEGER NOT NULL
                    )
                    """
                )
                db.execSQL(
                    """
                    CREATE INDEX IF NOT EXISTS `index_car_sizes_timestamp` ON `car_sizes` (`timestamp`)
                    """
                )

                // Seeds here because an upgrading install never passes through the creation
                // callback; both tables were just created, so they start empty.
                insertCarGenres(db)
                insertCarSizes(db)
            }
        }

        val migration5To6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Adds four nullable TEXT coordinate columns; existing watch_plans rows get NULL
                // in each, and the 7→8 step later fills some of them.
                logWarn(this, "migrate", "5 -> 6", "start", "context=$context")

                // 予約ウォッチ

                db.execSQL("ALTER TABLE `watch_plans` ADD COLUMN `rentLatitude` TEXT")

                db.execSQL("ALTER TABLE `watch_plans` ADD COLUMN `rentLongitude` TEXT")

                db.execSQL("ALTER TABLE `watch_plans` ADD COLUMN `returnLatitude` TEXT")

                db.execSQL("ALTER TABLE `watch_plans` ADD COLUMN `returnLongitude` TEXT")
            }
        }

        val migration6To7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The DROP has no IF EXISTS, so this step fails if locations is missing at version
                // 6; any rows it held are discarded, not copied into the new table.
                logWarn(this, "migrate", "6 -> 7", "start", "context=$context")

                // マスタ再整備 (タイムスタンプを追加、groupCodeを追加)

                db.execSQL("""DROP TABLE `locations`""")

                // The recreated locations table is keyed by the code text instead of an integer id
                // and gains timestamp and groupCode.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `locations` (
                        `code` TEXT PRIMARY KEY NOT NULL,
                        `type` TEXT NOT NULL,
                        `name` TEXT NOT NULL,
                        `timestamp` INTEGER NOT NULL,
                        `groupCode` TEXT NOT NULL
                    )
                    """
                )

                // airports, areas and express_stations share one column layout; each gets a
                // non-unique index on (code, type), so lookups by that pair avoid a full scan and
                // duplicate pairs stay allowed.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `airports` (
                        `id` INTEGER PRIMARY KEY NOT NULL,
                        `code` TEXT NOT NULL,
                        `type` TEXT NOT NULL,
                        `name` TEXT NOT NULL,
                        `timestamp` INTEGER NOT NULL,
                        `groupCode` TEXT NOT NULL
                    )
                    """
                )
                db.execSQL(
                    """
                    CREATE INDEX IF NOT EXISTS `index_airports_code_type` ON `airports` (`code`, `type`)
                    """
                )

                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `areas` (
                        `id` INTEGER PRIMARY KEY NOT NULL,
                        `code` TEXT NOT NULL,
                        `type` TEXT NOT NULL,
                        `name` TEXT NOT NULL,
                        `timestamp` INTEGER NOT NULL,
                        `groupCode` TEXT NOT NULL
                    )
                    """
                )
                db.execSQL(
                    """
                    CREATE INDEX IF NOT EXISTS `index_areas_code_type` ON `areas` (`code`, `type`)
                    """
                )

                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `express_stations` (
                        `id` INTEGER PRIMARY KEY NOT NULL,
                        `code` TEXT NOT NULL,
                        `type` TEXT NOT NULL,
                        `name` TEXT NOT NULL,
                        `timestamp` INTEGER NOT NULL,
                        `groupCode` TEXT NOT NULL
                    )
                    """
                )
                db.execSQL(
                    """
                    CREATE INDEX IF NOT EXISTS `index_express_stations_code_type` ON `express_stations` (`code`, `type`)
                    """
                )
            }
        }

        val migration7To8 = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // First statement: rows with an empty rentLocationCode and rentLocationName equal
                // to the given text get type 101; rows already at 101 are skipped by the != test.
                logWarn(this, "migrate", "7 -> 8", "start", "context=$context")

                // 指定地の貸出場所を種別101に揃え、空の緯度経度を0.0で埋める

                db.execSQL(
                    """
                    UPDATE `watch_plans`
                        SET
                            `rentLocationType` = 101
                        WHERE
                            (`rentLocationType` != 101)
                            AND `rentLocationCode` = ""
                            AND `rentLocationName` = "指定地"
                    """
                )

                // Order matters: a row set to 101 by the previous statement is also covered here.
                // Both coordinates must be empty or NULL; a row with rentLatitude "35.6" and an
                // empty rentLongitude keeps its values.
                db.execSQL(
                    """
                    UPDATE `watch_plans`
                        SET
                            `rentLatitude`  = "0.0",
                            `rentLongitude` = "0.0"
                        WHERE
                            `rentLocationType` = 101
                            AND (`rentLatitude` = "" OR `rentLatitude` IS NULL)
                            AND (`rentLongitude` = "" OR `rentLongitude` IS NULL)
                    """
                )
            }
        }

        /**
         * Each migration moves one version, so Room chains them: a file at version 5 runs 5→6, 6→7
         * and 7→8 in order. Each call builds a new instance, so callers keep the one returned.
         */
        fun createDatabase(context: Context): RentacarDatabase {
            return Room.databaseBuilder(
                context,
                RentacarDatabase::class.java,
                "jalan_rentacar.db"
            ).addCallback(callback)
                .addMigrations(migration1To2)
                .addMigrations(migration2To3)
                .addMigrations(migration3To4)
                .addMigrations(migration4To5)
                .addMigrations(migration5To6)
                .addMigrations(migration6To7)
                .addMigrations(migration7To8)
                .build()
        }

        // アセットの「|」区切りマスタを car_genres に登録する (空行で終了)
        private fun insertCarGenres(db: SupportSQLiteDatabase) {
            // Reads until end of file or the first line whose first field is blank; lines after
            // that one are never read. Each line must hold at least four |-separated fields (id,
            // name, displayName, sortOrder), otherwise indexing items[1] to items[3] throws.
            logWarn(this, "insertCarGenre", "start")
            // use closes both stream and reader, also when an insert throws; the asset is decoded
            // as UTF-8.
            context.assets.open("jalan/rentacar/master/car_genre_master.txt").use { inputStream ->
                BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8), 8192).use { reader ->
                    while (true) {
                        var line = reader.readLine() ?: break
                        val items = line.split("|")
                        if (items.isEmpty() || items[0].isBlank()) {
                            logDebug(
                                this, "migrate", "ASSET_PATH_CAR_GENRE_MASTER", "items.isEmpty=${items.isEmpty()}", "items[0].isEmpty=${items[0].isEmpty()}"
                            )
                            break
                        }
                        // id and sortOrder are inserted unquoted as numbers, name and displayName
                        // inside double quotes. The two-character sequence backslash-n in
                        // displayName becomes a real newline, so "Small\nCar" is stored on two
                        // lines. The timestamp is epoch seconds from the injected Clock, read once
                        // per row.
                        db.execSQL(
                            """
                                    INSERT INTO `car_genres` VALUES (
                                        ${items[0]},
                                        "${items[1]}",
                                        "${items[2].replace("""\n""", "\n")}",
                                        ${items[3]},
                                        ${ZonedDateTime.now(clock).toEpochSecond()}
                                    )
                                    """
                        )
                    }
                }
            }
        }

        // アセットの「|」区切りマスタを car_sizes に登録する (空行で終了)
        private fun insertCarSizes(db: SupportSQLiteDatabase) {
            // Same line format, stopping rule and value handling as insertCarGenres, writing to
            // car_sizes from its own asset.
            logWarn(this, "insertCarSize", "start")
            context.assets.open("jalan/rentacar/master/car_size_master.txt").use { inputStream ->
                BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8), 8192).use { reader ->
                    while (true) {
                        var line = reader.readLine() ?: break
                        val items = line.split("|")
                        if (items.isEmpty() || items[0].isBlank()) {
                            logDebug(
                                this, "migrate", "ASSET_PATH_CAR_SIZE_MASTER", "items.isEmpty=${items.isEmpty()}", "items[0].isEmpty=${items[0].isEmpty()}"
                            )
                            break
                        }
                        db.execSQL(
                            """
                                    INSERT INTO `car_sizes` VALUES (
                                        ${items[0]},
                                        "${items[1]}",
                                        "${items[2].replace("""\n""", "\n")}",
                                        ${items[3]},
                                        ${ZonedDateTime.now(clock).toEpochSecond()}
                                    )
                                    """
                        )
                    }
                }
            }
        }
    }
}
