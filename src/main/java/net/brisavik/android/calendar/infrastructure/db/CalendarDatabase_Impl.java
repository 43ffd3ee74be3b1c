/*
 * Room database for the calendar with a single calendar_holiday table keyed by date.
 * createOpenHelper wires a version-1 delegate that creates, drops, opens and validates that table,
 * and passes it to the configured SQLite helper factory. The open callback records the database
 * and starts the invalidation tracker, which watches calendar_holiday. clearAllTables empties the
 * table in a transaction and then checkpoints and vacuums, while holidayDao lazily creates one
 * shared HolidayDaoImpl.
 */
package net.brisavik.android.calendar.infrastructure.db;

import androidx.annotation.NonNull;
import androidx.room.util.TableInfo;

import calendar.holiday.dao.HolidayDao;
import calendar.holiday.dao.HolidayDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class CalendarDatabase_Impl extends CalendarDatabase {
  /**
   * Volatile so that the unlocked first check in holidayDao sees a fully built instance once
   * another thread has set it.
   */
  public volatile HolidayDao holidayDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 1 is the schema version; the first hash string passed at the end equals the value
    // createAllTables writes to room_master_table, and RoomOpenHelper compares the two on open.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // date is the non-null primary key, so the table holds one row per date value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `calendar_holiday` (`date` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`date`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE keeps a single row with id 42, so recreating the tables overwrites the stored
        // hash instead of failing.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bf6614722f3094e3283392b609ec3d86')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `calendar_holiday`");
        // Callbacks hear of the destructive migration only after the table is gone; a null
        // callback list skips them.
        if (CalendarDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CalendarDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) CalendarDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (CalendarDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CalendarDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) CalendarDatabase_Impl.this.mCallbacks.get(_i)).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The field is set before internalInitInvalidationTracker(db) and the callbacks run, so anything they read from it sees
        // this db.
        CalendarDatabase_Impl.this.mDatabase = db;
        CalendarDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (CalendarDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CalendarDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) CalendarDatabase_Impl.this.mCallbacks.get(_i)).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        // Runs after each migration to remove Room's FTS content-sync triggers; this schema
        // declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsCalendarHoliday = new HashMap<String, TableInfo.Column>(2);
        // The fourth argument is the primary-key position: 1 for date, and 0 for timestamp,
        // meaning it is not part of the key.
        _columnsCalendarHoliday.put("date", new TableInfo.Column("date", "INTEGER", true, 1, null, 1));
        _columnsCalendarHoliday.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalendarHoliday = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCalendarHoliday = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCalendarHoliday = new TableInfo("calendar_holiday", _columnsCalendarHoliday, _foreignKeysCalendarHoliday, _indicesCalendarHoliday);
        final TableInfo _existingCalendarHoliday = TableInfo.read(db, "calendar_holiday");
        // Any difference in columns, types, nullability or key fails validation, with both layouts
        // in the message, and RoomOpenHelper then stops the open instead of continuing.
        if (! _infoCalendarHoliday.equals(_existingCalendarHoliday)) {
          return new RoomOpenHelper.ValidationResult(false, "calendar_holiday(net.brisavik.android.calendar.infrastructure.db.entity.HolidayEntity).\n"
                  + " Expected:\n" + _infoCalendarHoliday + "\n"
                  + " Found:\n" + _existingCalendarHoliday);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bf6614722f3094e3283392b609ec3d86", "6a54c33d89ba63f04c172e67ed3ed1f5");
    // The callback is the RoomOpenHelper, so the delegate above runs from the SQLite helper's
    // create, upgrade and open hooks.
    final SupportSQLiteOpenHelper.Configuration _sqliteBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteBuilder);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only calendar_holiday is tracked; there are no shadow or view tables to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "calendar_holiday");
  }

  @Override
  public void clearAllTables() {
    // Fails when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `calendar_holiday`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM sit in finally after endTransaction, so they run even if the
      // DELETE throws; VACUUM is skipped while an outer transaction is still open, since SQLite
      // cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Pairs the DAO with the converters HolidayDaoImpl declares, so Room can check them against
    // the configured type converters.
    _typeConvertersMap.put(HolidayDao.class, HolidayDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public HolidayDao holidayDao() {
    // Double-checked: the fast path skips the lock once the DAO exists, and the second check
    // inside the lock stops two threads from each creating one.
    if (holidayDao != null) {
      return holidayDao;
    } else {
      synchronized(this) {
        if(holidayDao == null) {
          holidayDao = new HolidayDaoImpl(this);
        }
        return holidayDao;
      }
    }
  }
}
