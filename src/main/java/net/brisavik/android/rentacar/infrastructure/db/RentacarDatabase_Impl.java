/*
 * Creates, checks, drops and clears a nine-table SQLite schema through Room, and supplies the DAO
 * objects that work on it. createOpenHelper() wraps a RoomOpenHelper.Delegate in the helper
 * factory taken from the configuration. The delegate's createAllTables(), dropAllTables() and
 * onValidateSchema() each name the same tables, and onOpen() stores the opened database before the
 * invalidation tracker is set up. createInvalidationTracker() and clearAllTables() repeat those
 * table names too, so a table that is added or renamed must be changed in every one of these
 * places. Each DAO getter passes this database object to the DAO constructor.
 */
package net.brisavik.android.rentacar.infrastructure.db;

import androidx.annotation.NonNull;
import androidx.room.util.TableInfo;

import app.db.dao.AirportDao;
import app.db.dao.AirportDao_Impl;
import app.db.dao.AreaDao;
import app.db.dao.AreaDao_Impl;
import app.db.dao.CarGenreDao;
import dao.CarGenreDao_Impl;
import app.db.dao.CarSizeDao;
import dao.CarSizeDao_Impl;
import app.db.dao.ExpressStationDao;
import dao.ExpressStationDao_Impl;
import app.db.dao.LocationDao;
import dao.LocationDao_Impl;
import app.db.dao.OptionDao;
import dao.OptionDao_Impl;
import app.db.dao.SearchHistoryDao;
import dao.SearchHistoryDao_Impl;
import app.db.dao.WatchPlanDao;
import app.db.dao.WatchPlanDao_Impl;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Keeps the schema in two forms that must agree: the SQL run by createAllTables() and the expected TableInfo set
 * built by onValidateSchema(). It also hands out one lazily created DAO of each kind per database object.
 */
public final class RentacarDatabase_Impl extends RentacarDatabase {
    /**
     * Holds the LocationDao once locationDao() has built it, and null before that. The field is
     * volatile so the unlocked null check in the getter sees a fully built object once another
     * thread has stored it. The other eight DAO fields below play the same role for their own
     * getters.
     */
    public volatile LocationDao _locationDao;

    public volatile AirportDao _airportDao;

    public volatile AreaDao _areaDao;

    public volatile OptionDao _optionDao;

    public volatile CarGenreDao _carGenreDao;

    public volatile CarSizeDao _carSizeDao;

    public volatile ExpressStationDao _expressStationDao;

    public volatile SearchHistoryDao _searchHistoryDao;

    public volatile WatchPlanDao _watchPlanDao;

    /**
     * Room calls this to get the helper that opens the file. The helper it returns does all schema
     * work through the delegate built here: create on a new file, migrate or drop on a version
     * change, and validate on open.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 8 passed to the Delegate is the schema version. The first string passed after the
        // delegate is the same value that createAllTables() writes into room_master_table. If the
        // two ever differ, the check made when the file is opened will not agree with the stored
        // row.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(8) {
            // Runs on a file that has no schema yet. Every statement uses IF NOT EXISTS, so
            // running it against a file that already has some of these tables skips those tables
            // instead of failing.
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // The id column is a plain INTEGER primary key without AUTOINCREMENT, unlike
                // search_histories and watch_plans. Every column here is NOT NULL, which is why
                // every Column for airports in onValidateSchema() passes true as its not-null
                // flag.
                db.execSQL("CREATE TABLE IF NOT EXISTS `airports` (`id` INTEGER NOT NULL, `code` TEXT NOT NULL, `type` TEXT NOT NULL, `name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `groupCode` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // The index name, its column order (code, then type) and the ascending order must
                // match the Index built for airports in onValidateSchema(). A different order counts as a
                // mismatch.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_airports_code_type` ON `airports` (`code`, `type`)");
                // The areas table has the same six columns and the same (code, type) index shape
                // as airports. Only the table and index names differ.
                db.execSQL("CREATE TABLE IF NOT EXISTS `areas` (`id` INTEGER NOT NULL, `code` TEXT NOT NULL, `type` TEXT NOT NULL, `name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `groupCode` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_areas_code_type` ON `areas` (`code`, `type`)");
                // The car_genres table has an index on timestamp alone rather than on code and
                // type. car_sizes below repeats this shape column for column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `car_genres` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `displayName` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_car_genres_timestamp` ON `car_genres` (`timestamp`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `car_sizes` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `displayName` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_car_sizes_timestamp` ON `car_sizes` (`timestamp`)");
                // The express_stations table copies the airports shape, including the two-column
                // index on code and type.
                db.execSQL("CREATE TABLE IF NOT EXISTS `express_stations` (`id` INTEGER NOT NULL, `code` TEXT NOT NULL, `type` TEXT NOT NULL, `name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `groupCode` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_express_stations_code_type` ON `express_stations` (`code`, `type`)");
                // The locations table is keyed by its text code and has no separate index. That is
                // why its index set in onValidateSchema() is left empty.
                db.execSQL("CREATE TABLE IF NOT EXISTS `locations` (`code` TEXT NOT NULL, `type` TEXT NOT NULL, `name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `groupCode` TEXT NOT NULL, PRIMARY KEY(`code`))");
                // The options table is the smallest here, with three columns. Like car_genres, it
                // carries a single-column timestamp index.
                db.execSQL("CREATE TABLE IF NOT EXISTS `options` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_options_timestamp` ON `options` (`timestamp`)");
                // Here id is declared AUTOINCREMENT, so SQLite hands out new ids that are larger
                // than any id used before, even after rows are deleted. Only rentLocationCode,
                // rentLocationType and timestamp are NOT NULL. The four remaining location columns
                // accept NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `search_histories` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `rentLocationCode` TEXT NOT NULL, `rentLocationType` TEXT NOT NULL, `rentLocationGroupCode` TEXT, `returnLocationCode` TEXT, `returnLocationType` TEXT, `returnLocationGroupCode` TEXT, `timestamp` INTEGER NOT NULL)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_search_histories_timestamp` ON `search_histories` (`timestamp`)");
                // rentLocationType and returnLocationType are INTEGER here, whereas
                // search_histories stores its location types as TEXT. The two date-time columns
                // are TEXT, and the four coordinate columns are nullable TEXT.
                db.execSQL("CREATE TABLE IF NOT EXISTS `watch_plans` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `planId` INTEGER NOT NULL, `rentOfficeId` INTEGER NOT NULL, `rentDateTime` TEXT NOT NULL, `returnDateTime` TEXT NOT NULL, `rentLocationCode` TEXT NOT NULL, `rentLocationType` INTEGER NOT NULL, `rentLocationName` TEXT NOT NULL, `returnLocationCode` TEXT, `returnLocationType` INTEGER, `timestamp` INTEGER NOT NULL, `rentLatitude` TEXT, `rentLongitude` TEXT, `returnLatitude` TEXT, `returnLongitude` TEXT)");
                // With UNIQUE, a second row with the same pair fails the constraint unless the
                // statement says how to resolve the conflict. For example, planId 10 with
                // rentOfficeId 3 can exist only once, while planId 10 with rentOfficeId 4 is still
                // allowed.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_watch_plans_key` ON `watch_plans` (`planId`, `rentOfficeId`)");
                // room_master_table is not one of the nine entity tables. It is absent from
                // dropAllTables(), clearAllTables() and the invalidation tracker, so it outlives a
                // destructive drop.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps exactly one row, so running
                // createAllTables() again overwrites the stored value instead of adding a second
                // row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4b9794ec914ef2035e0bd0f7b19a1b82')");
            }

            // Drops the nine entity tables but leaves room_master_table in place. The mCallbacks
            // entries are told of the destructive change only after the last drop.
            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // No table declares a foreign key, so the tables can be dropped in any order. The
                // list must name every table created in createAllTables(), or a stale table survives the drop.
                db.execSQL("DROP TABLE IF EXISTS `airports`");
                db.execSQL("DROP TABLE IF EXISTS `areas`");
                db.execSQL("DROP TABLE IF EXISTS `car_genres`");
                db.execSQL("DROP TABLE IF EXISTS `car_sizes`");
                db.execSQL("DROP TABLE IF EXISTS `express_stations`");
                db.execSQL("DROP TABLE IF EXISTS `locations`");
                db.execSQL("DROP TABLE IF EXISTS `options`");
                db.execSQL("DROP TABLE IF EXISTS `search_histories`");
                db.execSQL("DROP TABLE IF EXISTS `watch_plans`");
                // The list mCallbacks may be null, in which case no entries are called. Its size is read
                // once before the loop, so entries added while the loop runs are not visited.
                if (RentacarDatabase_Impl.this.mCallbacks != null) {
                    int _size = RentacarDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        // The mCallbacks entries run after all nine tables are dropped, so none of them
                        // sees a partly dropped schema.
                        RentacarDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            // Only notifies the mCallbacks entries. Table creation itself is done in
            // createAllTables(), not here.
            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                if (RentacarDatabase_Impl.this.mCallbacks != null) {
                    int _size = RentacarDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        // The mCallbacks entries are called in list order, with the same db passed to each.
                        RentacarDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // The field mDatabase is assigned before internalInitInvalidationTracker(db) and before the
                // mCallbacks entries run, so all of
                // them run after it already holds this db.
                RentacarDatabase_Impl.this.mDatabase = db;
                RentacarDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (RentacarDatabase_Impl.this.mCallbacks != null) {
                    int _size = RentacarDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        // The mCallbacks entries are called in list order here as well.
                        RentacarDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            // Nothing is prepared before migrations run, so the body is empty.
            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
            }

            // Removes Room's FTS content-sync triggers from the file after a migration. None of
            // the tables created in createAllTables() is an FTS table.
            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Checks the nine tables in a fixed order and returns at the first one whose declared
            // shape differs from what TableInfo.read finds in the file. The result is true only
            // when all nine match. Any change to a CREATE statement in createAllTables() needs the same change
            // here, or every open fails this check.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                // The capacity of 6 equals the number of columns put below. A capacity is only a
                // sizing hint, so a wrong number would not change what the check compares.
                final HashMap<String, TableInfo.Column> _columnsairports = new HashMap<String, TableInfo.Column>(6);
                // The fourth argument is the column's position in the primary key, and 0 means the
                // column is not part of it. The third argument is the not-null flag. It must be
                // true exactly where createAllTables() writes NOT NULL. For example, rentLocationGroupCode in
                // search_histories has no NOT NULL, so it is declared with false.
                _columnsairports.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // The fifth argument is the column default. It is null throughout because no
                // CREATE statement in createAllTables() has a DEFAULT clause.
                _columnsairports.put("code", new TableInfo.Column("code", "TEXT", true, 0, null, 1));
                _columnsairports.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsairports.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsairports.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnsairports.put("groupCode", new TableInfo.Column("groupCode", "TEXT", true, 0, null, 1));
                // The foreign-key set is empty for every table because no CREATE statement
                // declares a REFERENCES clause.
                final HashSet<TableInfo.ForeignKey> _foreignKeysairports = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesairports = new HashSet<TableInfo.Index>(1);
                // The arguments are the index name, the unique flag, the column list and one sort
                // order per column. So the two lists must have the same length: two columns here,
                // two "ASC" entries.
                _indicesairports.add(new TableInfo.Index("index_airports_code_type", false, Arrays.asList("code", "type"), Arrays.asList("ASC", "ASC")));
                // Bundles what the entity expects: the table name, its columns, its foreign keys
                // and its indices.
                final TableInfo _infoairports = new TableInfo("airports", _columnsairports, _foreignKeysairports, _indicesairports);
                // TableInfo.read builds the same structure from what the open file actually
                // contains. The equals call on the next line compares the two.
                final TableInfo _existingairports = TableInfo.read(db, "airports");
                // On the first mismatch this returns false at once, so the tables after it are not
                // checked. The message names the table and its entity class, then prints the
                // expected and the found TableInfo, which shows which column or index differs.
                if (!_infoairports.equals(_existingairports)) {
                    return new RoomOpenHelper.ValidationResult(false, "airports(net.brisavik.android.rentacar.infrastructure.db.entity.AirportEntity).\n"
                            + " Expected:\n" + _infoairports + "\n"
                            + " Found:\n" + _existingairports);
                }
                // The areas check repeats the airports check column for column, since the two
                // CREATE statements differ only in their names.
                final HashMap<String, TableInfo.Column> _columnsareas = new HashMap<String, TableInfo.Column>(6);
                _columnsareas.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsareas.put("code", new TableInfo.Column("code", "TEXT", true, 0, null, 1));
                _columnsareas.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsareas.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsareas.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnsareas.put("groupCode", new TableInfo.Column("groupCode", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysareas = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesareas = new HashSet<TableInfo.Index>(1);
                _indicesareas.add(new TableInfo.Index("index_areas_code_type", false, Arrays.asList("code", "type"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoareas = new TableInfo("areas", _columnsareas, _foreignKeysareas, _indicesareas);
                final TableInfo _existingareas = TableInfo.read(db, "areas");
                if (!_infoareas.equals(_existingareas)) {
                    return new RoomOpenHelper.ValidationResult(false, "areas(net.brisavik.android.rentacar.infrastructure.db.entity.AreaEntity).\n"
                            + " Expected:\n" + _infoareas + "\n"
                            + " Found:\n" + _existingareas);
                }
                // The car_genres check expects five columns plus the single-column timestamp
                // index. The car_sizes block below is identical apart from its names.
                final HashMap<String, TableInfo.Column> _columnscar_genres = new HashMap<String, TableInfo.Column>(5);
                _columnscar_genres.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnscar_genres.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnscar_genres.put("displayName", new TableInfo.Column("displayName", "TEXT", true, 0, null, 1));
                _columnscar_genres.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, 1));
                _columnscar_genres.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeyscar_genres = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicescar_genres = new HashSet<TableInfo.Index>(1);
                _indicescar_genres.add(new TableInfo.Index("index_car_genres_timestamp", false, Arrays.asList("timestamp"), Arrays.asList("ASC")));
                final TableInfo _infocar_genres = new TableInfo("car_genres", _columnscar_genres, _foreignKeyscar_genres, _indicescar_genres);
                final TableInfo _existingcar_genres = TableInfo.read(db, "car_genres");
                if (!_infocar_genres.equals(_existingcar_genres)) {
                    return new RoomOpenHelper.ValidationResult(false, "car_genres(net.brisavik.android.rentacar.infrastructure.db.entity.CarGenreEntity).\n"
                            + " Expected:\n" + _infocar_genres + "\n"
                            + " Found:\n" + _existingcar_genres);
                }
                final HashMap<String, TableInfo.Column> _columnscar_sizes = new HashMap<String, TableInfo.Column>(5);
                _columnscar_sizes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnscar_sizes.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnscar_sizes.put("displayName", new TableInfo.Column("displayName", "TEXT", true, 0, null, 1));
                _columnscar_sizes.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, 1));
                _columnscar_sizes.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeyscar_sizes = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicescar_sizes = new HashSet<TableInfo.Index>(1);
                _indicescar_sizes.add(new TableInfo.Index("index_car_sizes_timestamp", false, Arrays.asList("timestamp"), Arrays.asList("ASC")));
                final TableInfo _infocar_sizes = new TableInfo("car_sizes", _columnscar_sizes, _foreignKeyscar_sizes, _indicescar_sizes);
                final TableInfo _existingcar_sizes = TableInfo.read(db, "car_sizes");
                if (!_infocar_sizes.equals(_existingcar_sizes)) {
                    return new RoomOpenHelper.ValidationResult(false, "car_sizes(net.brisavik.android.rentacar.infrastructure.db.entity.CarSizeEntity).\n"
                            + " Expected:\n" + _infocar_sizes + "\n"
                            + " Found:\n" + _existingcar_sizes);
                }
                // The express_stations check uses the same column set as airports and areas.
                final HashMap<String, TableInfo.Column> _columnsexpress_stations = new HashMap<String, TableInfo.Column>(6);
                _columnsexpress_stations.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsexpress_stations.put("code", new TableInfo.Column("code", "TEXT", true, 0, null, 1));
                _columnsexpress_stations.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsexpress_stations.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsexpress_stations.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnsexpress_stations.put("groupCode", new TableInfo.Column("groupCode", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysexpress_stations = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesexpress_stations = new HashSet<TableInfo.Index>(1);
                _indicesexpress_stations.add(new TableInfo.Index("index_express_stations_code_type", false, Arrays.asList("code", "type"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoexpress_stations = new TableInfo("express_stations", _columnsexpress_stations, _foreignKeysexpress_stations, _indicesexpress_stations);
                final TableInfo _existingexpress_stations = TableInfo.read(db, "express_stations");
                if (!_infoexpress_stations.equals(_existingexpress_stations)) {
                    return new RoomOpenHelper.ValidationResult(false, "express_stations(net.brisavik.android.rentacar.infrastructure.db.entity.ExpressStationEntity).\n"
                            + " Expected:\n" + _infoexpress_stations + "\n"
                            + " Found:\n" + _existingexpress_stations);
                }
                // Here code sits at primary-key position 1 because locations has no id column. A
                // change of the key column in createAllTables() must move this 1 as well.
                final HashMap<String, TableInfo.Column> _columnslocations = new HashMap<String, TableInfo.Column>(5);
                _columnslocations.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, 1));
                _columnslocations.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnslocations.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnslocations.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnslocations.put("groupCode", new TableInfo.Column("groupCode", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeyslocations = new HashSet<TableInfo.ForeignKey>(0);
                // The index set is empty because createAllTables() creates no index on locations. Adding one
                // there means adding the matching Index here.
                final HashSet<TableInfo.Index> _indiceslocations = new HashSet<TableInfo.Index>(0);
                final TableInfo _infolocations = new TableInfo("locations", _columnslocations, _foreignKeyslocations, _indiceslocations);
                final TableInfo _existinglocations = TableInfo.read(db, "locations");
                if (!_infolocations.equals(_existinglocations)) {
                    return new RoomOpenHelper.ValidationResult(false, "locations(net.brisavik.android.rentacar.infrastructure.db.entity.LocationEntity).\n"
                            + " Expected:\n" + _infolocations + "\n"
                            + " Found:\n" + _existinglocations);
                }
                // The options check expects three columns plus the timestamp index.
                final HashMap<String, TableInfo.Column> _columnsoptions = new HashMap<String, TableInfo.Column>(3);
                _columnsoptions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsoptions.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsoptions.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysoptions = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesoptions = new HashSet<TableInfo.Index>(1);
                _indicesoptions.add(new TableInfo.Index("index_options_timestamp", false, Arrays.asList("timestamp"), Arrays.asList("ASC")));
                final TableInfo _infooptions = new TableInfo("options", _columnsoptions, _foreignKeysoptions, _indicesoptions);
                final TableInfo _existingoptions = TableInfo.read(db, "options");
                if (!_infooptions.equals(_existingoptions)) {
                    return new RoomOpenHelper.ValidationResult(false, "options(net.brisavik.android.rentacar.infrastructure.db.entity.OptionEntity).\n"
                            + " Expected:\n" + _infooptions + "\n"
                            + " Found:\n" + _existingoptions);
                }
                // The id column gets primary-key position 1 just as the non-AUTOINCREMENT tables
                // do. The AUTOINCREMENT keyword is not one of the properties compared in this
                // check.
                final HashMap<String, TableInfo.Column> _columnssearch_histories = new HashMap<String, TableInfo.Column>(8);
                _columnssearch_histories.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnssearch_histories.put("rentLocationCode", new TableInfo.Column("rentLocationCode", "TEXT", true, 0, null, 1));
                _columnssearch_histories.put("rentLocationType", new TableInfo.Column("rentLocationType", "TEXT", true, 0, null, 1));
                // Passes false for the four nullable location columns, matching their missing NOT
                // NULL in the search_histories CREATE statement.
                _columnssearch_histories.put("rentLocationGroupCode", new TableInfo.Column("rentLocationGroupCode", "TEXT", false, 0, null, 1));
                _columnssearch_histories.put("returnLocationCode", new TableInfo.Column("returnLocationCode", "TEXT", false, 0, null, 1));
                _columnssearch_histories.put("returnLocationType", new TableInfo.Column("returnLocationType", "TEXT", false, 0, null, 1));
                _columnssearch_histories.put("returnLocationGroupCode", new TableInfo.Column("returnLocationGroupCode", "TEXT", false, 0, null, 1));
                _columnssearch_histories.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeyssearch_histories = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicessearch_histories = new HashSet<TableInfo.Index>(1);
                _indicessearch_histories.add(new TableInfo.Index("index_search_histories_timestamp", false, Arrays.asList("timestamp"), Arrays.asList("ASC")));
                final TableInfo _infosearch_histories = new TableInfo("search_histories", _columnssearch_histories, _foreignKeyssearch_histories, _indicessearch_histories);
                final TableInfo _existingsearch_histories = TableInfo.read(db, "search_histories");
                if (!_infosearch_histories.equals(_existingsearch_histories)) {
                    return new RoomOpenHelper.ValidationResult(false, "search_histories(net.brisavik.android.rentacar.infrastructure.db.entity.SearchHistoryEntity).\n"
                            + " Expected:\n" + _infosearch_histories + "\n"
                            + " Found:\n" + _existingsearch_histories);
                }
                // There are fifteen columns, and the capacity of 15 matches them. The expected
                // types follow the CREATE statement, so rentLocationType must stay INTEGER here
                // while it is TEXT in search_histories.
                final HashMap<String, TableInfo.Column> _columnswatch_plans = new HashMap<String, TableInfo.Column>(15);
                _columnswatch_plans.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnswatch_plans.put("planId", new TableInfo.Column("planId", "INTEGER", true, 0, null, 1));
                _columnswatch_plans.put("rentOfficeId", new TableInfo.Column("rentOfficeId", "INTEGER", true, 0, null, 1));
                _columnswatch_plans.put("rentDateTime", new TableInfo.Column("rentDateTime", "TEXT", true, 0, null, 1));
                _columnswatch_plans.put("returnDateTime", new TableInfo.Column("returnDateTime", "TEXT", true, 0, null, 1));
                _columnswatch_plans.put("rentLocationCode", new TableInfo.Column("rentLocationCode", "TEXT", true, 0, null, 1));
                _columnswatch_plans.put("rentLocationType", new TableInfo.Column("rentLocationType", "INTEGER", true, 0, null, 1));
                _columnswatch_plans.put("rentLocationName", new TableInfo.Column("rentLocationName", "TEXT", true, 0, null, 1));
                // The return location columns and all four coordinate columns pass false, because
                // createAllTables() declares them without NOT NULL.
                _columnswatch_plans.put("returnLocationCode", new TableInfo.Column("returnLocationCode", "TEXT", false, 0, null, 1));
                _columnswatch_plans.put("returnLocationType", new TableInfo.Column("returnLocationType", "INTEGER", false, 0, null, 1));
                _columnswatch_plans.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnswatch_plans.put("rentLatitude", new TableInfo.Column("rentLatitude", "TEXT", false, 0, null, 1));
                _columnswatch_plans.put("rentLongitude", new TableInfo.Column("rentLongitude", "TEXT", false, 0, null, 1));
                _columnswatch_plans.put("returnLatitude", new TableInfo.Column("returnLatitude", "TEXT", false, 0, null, 1));
                _columnswatch_plans.put("returnLongitude", new TableInfo.Column("returnLongitude", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeyswatch_plans = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indiceswatch_plans = new HashSet<TableInfo.Index>(1);
                // The second argument is true only for this index, matching the UNIQUE INDEX in
                // createAllTables(). Every other index here passes false.
                _indiceswatch_plans.add(new TableInfo.Index("index_watch_plans_key", true, Arrays.asList("planId", "rentOfficeId"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infowatch_plans = new TableInfo("watch_plans", _columnswatch_plans, _foreignKeyswatch_plans, _indiceswatch_plans);
                final TableInfo _existingwatch_plans = TableInfo.read(db, "watch_plans");
                if (!_infowatch_plans.equals(_existingwatch_plans)) {
                    return new RoomOpenHelper.ValidationResult(false, "watch_plans(net.brisavik.android.rentacar.infrastructure.db.entity.WatchPlanEntity).\n"
                            + " Expected:\n" + _infowatch_plans + "\n"
                            + " Found:\n" + _existingwatch_plans);
                }
                // This point is reached only when all nine comparisons have found equal TableInfo
                // objects, so the success result carries no message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "4b9794ec914ef2035e0bd0f7b19a1b82", "2b2114cff27dedd4381f994b35d68644");
        // Takes the context and the file name from the Room configuration and installs the
        // RoomOpenHelper built above as the open callback.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        // The factory comes from the configuration, so the choice of SQLite helper implementation
        // is made outside this class. This method only returns the helper.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Builds the tracker that Room uses to learn which of these tables were written to.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These nine names must match the tables created in createAllTables(). The two maps are empty because
        // the schema has no shadow tables and no views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "airports","areas","car_genres","car_sizes","express_stations","locations","options","search_histories","watch_plans");
    }

    /**
     * Empties all nine tables but keeps their schema and the room_master_table row.
     */
    @Override
    public void clearAllTables() {
        // The base class check runs first, so a call from a thread it rejects fails before any
        // table is touched.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All nine deletes share one transaction, so a failure in the middle leaves every
            // table as it was rather than half-cleared.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `airports`");
            _db.execSQL("DELETE FROM `areas`");
            _db.execSQL("DELETE FROM `car_genres`");
            _db.execSQL("DELETE FROM `car_sizes`");
            _db.execSQL("DELETE FROM `express_stations`");
            _db.execSQL("DELETE FROM `locations`");
            _db.execSQL("DELETE FROM `options`");
            _db.execSQL("DELETE FROM `search_histories`");
            _db.execSQL("DELETE FROM `watch_plans`");
            // Reached only if all nine DELETE statements succeed. Without this mark,
            // endTransaction() rolls the deletes back.
            super.setTransactionSuccessful();
        } finally {
            // The finally block runs whether or not the deletes succeed. Closing the transaction
            // here first keeps the checkpoint and VACUUM steps outside it.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside an open transaction. If an outer transaction is still
            // active after endTransaction(), for example when this call is nested in another one,
            // the file is left unvacuumed.
            if (!_db.inTransaction()) {
                // VACUUM rebuilds the file so the pages freed by the deletes are given back
                // instead of staying in the file.
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Maps each DAO interface to the converter classes that its implementation reports, so Room
     * can check them against the converters it was given.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AirportDao.class, AirportDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(AreaDao.class, AreaDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(CarGenreDao.class, CarGenreDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(CarSizeDao.class, CarSizeDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ExpressStationDao.class, ExpressStationDao_Impl.getRequiredConverters());
        // The LocationDao, OptionDao and SearchHistoryDao implementations report their converters
        // through requiredConverterTypes(). The other six use getRequiredConverters().
        _typeConvertersMap.put(LocationDao.class, LocationDao_Impl.requiredConverterTypes());
        _typeConvertersMap.put(OptionDao.class, OptionDao_Impl.requiredConverterTypes());
        _typeConvertersMap.put(SearchHistoryDao.class, SearchHistoryDao_Impl.requiredConverterTypes());
        _typeConvertersMap.put(WatchPlanDao.class, WatchPlanDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * No auto-migration needs a spec class, so the returned set is empty.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * No auto-migrations are declared, so the spec map argument is never read and the list is
     * empty.
     */
    @Override
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = Arrays.asList();
        return _autoMigrations;
    }

    /**
     * On the common path the DAO already exists and is returned without taking the lock. When two
     * threads both see null, they enter the synchronized block one after the other, and the second
     * finds the field set and returns the first thread's instance. The lock is this database
     * object, shared by all nine getters.
     */
    @Override
    public LocationDao locationDao() {
        if (_locationDao != null) {
            return _locationDao;
        } else {
            synchronized(this) {
                // This second check is needed because another thread may have created the DAO
                // between the unlocked check and getting the lock.
                if(_locationDao == null) {
                    _locationDao = new LocationDao_Impl(this);
                }
                return _locationDao;
            }
        }
    }

    /**
     * Uses the same check, lock and recheck as locationDao(). A second database object gets its
     * own AirportDao, because the cache is an instance field.
     */
    @Override
    public AirportDao airportDao() {
        if (_airportDao != null) {
            return _airportDao;
        } else {
            synchronized(this) {
                if(_airportDao == null) {
                    _airportDao = new AirportDao_Impl(this);
                }
                return _airportDao;
            }
        }
    }

    /**
     * Builds the AreaDao on the first call and returns that cached instance on later calls.
     */
    @Override
    public AreaDao areaDao() {
        if (_areaDao != null) {
            return _areaDao;
        } else {
            synchronized(this) {
                if(_areaDao == null) {
                    _areaDao = new AreaDao_Impl(this);
                }
                return _areaDao;
            }
        }
    }

    /**
     * The OptionDao constructor receives this database, so every query it runs goes through this
     * object's open helper.
     */
    @Override
    public OptionDao optionDao() {
        if (_optionDao != null) {
            return _optionDao;
        } else {
            synchronized(this) {
                if(_optionDao == null) {
                    _optionDao = new OptionDao_Impl(this);
                }
                return _optionDao;
            }
        }
    }

    /**
     * Creates the CarGenreDao lazily. Because the lock is shared, a thread here can wait briefly
     * while another getter builds its own DAO.
     */
    @Override
    public CarGenreDao carGenreDao() {
        if (_carGenreDao != null) {
            return _carGenreDao;
        } else {
            synchronized(this) {
                if(_carGenreDao == null) {
                    _carGenreDao = new CarGenreDao_Impl(this);
                }
                return _carGenreDao;
            }
        }
    }

    /**
     * Creates the CarSizeDao lazily, in the same way as carGenreDao().
     */
    @Override
    public CarSizeDao carSizeDao() {
        if (_carSizeDao != null) {
            return _carSizeDao;
        } else {
            synchronized(this) {
                if(_carSizeDao == null) {
                    _carSizeDao = new CarSizeDao_Impl(this);
                }
                return _carSizeDao;
            }
        }
    }

    /**
     * Creates the ExpressStationDao lazily on the first call.
     */
    @Override
    public ExpressStationDao expressStationDao() {
        if (_expressStationDao != null) {
            return _expressStationDao;
        } else {
            synchronized(this) {
                if(_expressStationDao == null) {
                    _expressStationDao = new ExpressStationDao_Impl(this);
                }
                return _expressStationDao;
            }
        }
    }

    /**
     * Creates the SearchHistoryDao lazily. The volatile field lets later unlocked reads see the
     * finished object.
     */
    @Override
    public SearchHistoryDao searchHistoryDao() {
        if (_searchHistoryDao != null) {
            return _searchHistoryDao;
        } else {
            synchronized(this) {
                if(_searchHistoryDao == null) {
                    _searchHistoryDao = new SearchHistoryDao_Impl(this);
                }
                return _searchHistoryDao;
            }
        }
    }

    /**
     * Creates the WatchPlanDao lazily. Its queries run against watch_plans, whose unique (planId,
     * rentOfficeId) index is set up in createAllTables().
     */
    @Override
    public WatchPlanDao watchPlanDao() {
        if (_watchPlanDao != null) {
            return _watchPlanDao;
        } else {
            synchronized(this) {
                if(_watchPlanDao == null) {
                    _watchPlanDao = new WatchPlanDao_Impl(this);
                }
                return _watchPlanDao;
            }
        }
    }
}
