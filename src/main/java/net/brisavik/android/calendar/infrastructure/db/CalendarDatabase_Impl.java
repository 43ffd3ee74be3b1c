package net.brisavik.android.calendar.infrastructure.db;

import androidx.annotation.NonNull;
import androidx.room.util.TableInfo;

import calendar.holiday.dao.HolidayDao;
import calendar.holiday.dao.HolidayDaoImpl;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class CalendarDatabase_Impl extends CalendarDatabase {
  /**
   * Volatile so the double-checked lock in holidayDao() never hands another thread a partly built
   * instance.
   */
  public volatile HolidayDao holidayDao;

  @Override
  public SupportSQLiteOpenHelper h(androidx.room.DatabaseConfiguration configuration) {
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void a(SupportSQLiteDatabase db) {
        // The master row's hash must equal the first hash string passed to the helper constructor
        // below. INSERT OR REPLACE keeps a single row with that id.
        db.E("CREATE TABLE IF NOT EXISTS `calendar_holiday` (`date` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`date`))");
        db.E("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.E("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bf6614722f3094e3283392b609ec3d86')");
      }

      @Override
      public void b(SupportSQLiteDatabase db) {
        // Drops the holiday table, then runs each registered callback. The list may be null.
        db.E("DROP TABLE IF EXISTS `calendar_holiday`");
        if (CalendarDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = CalendarDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) CalendarDatabase_Impl.this.h.get(_i)).b(db);
          }
        }
      }

      @Override
      public void c(SupportSQLiteDatabase db) throws IOException {
        if (CalendarDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = CalendarDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) CalendarDatabase_Impl.this.h.get(_i)).a(db);
          }
        }
      }

      @Override
      public void d(SupportSQLiteDatabase db) {
        // The field is set before x(db) and the callbacks run, so anything they read from it sees
        // this db.
        CalendarDatabase_Impl.this.a = db;
        CalendarDatabase_Impl.this.x(db);
        if (CalendarDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = CalendarDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) CalendarDatabase_Impl.this.h.get(_i)).c(db);
          }
        }
      }

      @Override
      public void f(SupportSQLiteDatabase db) {
        androidx.room.util.DBUtil.b(db);
      }

      @Override
      public void e(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult g(SupportSQLiteDatabase db) {
        // The expected columns must mirror the CREATE TABLE above, with date as the only
        // primary-key column. Any change there must be made here too, or the comparison below
        // fails.
        final HashMap<String, TableInfo.a_2> _columnsCalendarHoliday = new HashMap<String, TableInfo.a_2>(2);
        _columnsCalendarHoliday.put("date", new TableInfo.a_2("date", "INTEGER", true, 1, null, 1));
        _columnsCalendarHoliday.put("timestamp", new TableInfo.a_2("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.c_2> _foreignKeysCalendarHoliday = new HashSet<TableInfo.c_2>(0);
        final HashSet<TableInfo.e_2> _indicesCalendarHoliday = new HashSet<TableInfo.e_2>(0);
        final TableInfo _infoCalendarHoliday = new TableInfo("calendar_holiday", _columnsCalendarHoliday, _foreignKeysCalendarHoliday, _indicesCalendarHoliday);
        final TableInfo _existingCalendarHoliday = TableInfo.a(db, "calendar_holiday");
        if (! _infoCalendarHoliday.equals(_existingCalendarHoliday)) {
          // The message lists both the expected and the found table info, so the mismatch can be
          // compared directly.
          return new RoomOpenHelper.ValidationResult(false, "calendar_holiday(net.brisavik.android.calendar.infrastructure.db.entity.HolidayEntity).\n"
                  + " Expected:\n" + _infoCalendarHoliday + "\n"
                  + " Found:\n" + _existingCalendarHoliday);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bf6614722f3094e3283392b609ec3d86", "6a54c33d89ba63f04c172e67ed3ed1f5");
    final SupportSQLiteOpenHelper.Configuration _sqliteBuilder = SupportSQLiteOpenHelper.Configuration.a(configuration.a).c(configuration.b).b(_openHelper).a();
    final SupportSQLiteOpenHelper _helper = configuration.c.a(_sqliteBuilder);
    return _helper;
  }

  @Override
  public InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only calendar_holiday is listed, with empty shadow-table and view maps.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "calendar_holiday");
  }

  @Override
  public List<l1.a_2> j(
      @NonNull Map<Class<Object>, Object> autoMigrationSpecs) {
    // No automatic migrations are defined; the set below is empty to match.
    return Arrays.asList();
  }

  @Override
  public Set<Class<Object>> p() {
    final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Converters are looked up per DAO class; only HolidayDao is registered.
    _typeConvertersMap.put(HolidayDao.class, HolidayDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public HolidayDao holidayDao() {
    if (holidayDao != null) {
      return holidayDao;
    } else {
      // Checked again under the lock so that concurrent first calls create only one
      // HolidayDaoImpl.
      synchronized(this) {
        if(holidayDao == null) {
          holidayDao = new HolidayDaoImpl(this);
        }
        return holidayDao;
      }
    }
  }
}
