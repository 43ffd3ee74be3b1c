/*
 * Maps rows of the locations table, and of the areas, airports and express_stations tables, to
 * Room entities on the RoomDatabase passed in. The constructor builds an insert-or-replace adapter
 * and a shared delete statement once, and the suspend writes reuse them inside transactions.
 * LiveData reads are re-run by the invalidation tracker whenever a table they name changes.
 * findLatestTimestamp is a one-shot suspend read. Every read maps cursor columns by name and turns
 * SQL NULL into null for string fields.
 */
package dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.db.dao.LocationDao;
import net.brisavik.android.rentacar.infrastructure.db.entity.LocationEntity;
import net.brisavik.android.rentacar.infrastructure.db.entity.helper.LocationCommonEntity;

/**
 * Room implementation of LocationDao, written in the generated style from the queries LocationDao declares.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocationDao_Impl extends LocationDao {
  // Every statement, transaction and LiveData query goes through this database, and the other two
  // fields are built against it.
  private final RoomDatabase __db;

  // Binds five entity fields to the five placeholders of the insert, in column order.
  private final EntityInsertionAdapter<LocationEntity> __insertionAdapterOfLocationEntity;

  // A single compiled delete statement, taken with acquire and returned with release on each
  // deleteAll call so it is not recompiled.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LocationDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationEntity = new EntityInsertionAdapter<LocationEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, a row that conflicts on a key or unique value replaces the stored row
        // instead of failing, so re-inserting the same data acts as an upsert.
        return "INSERT OR REPLACE INTO `locations` (`code`,`type`,`name`,`timestamp`,`groupCode`) VALUES (?,?,?,?,?)";
      }

      // Placeholders are 1-based and follow the column list: code 1, type 2, name 3, timestamp 4,
      // groupCode 5. Null strings go through bindNull.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LocationEntity entity) {
        if (entity.getCode() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCode());
        }
        if (entity.getType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getType());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        statement.bindLong(4, entity.getTimestamp());
        if (entity.getGroupCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getGroupCode());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM locations";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<LocationEntity> entities, final Continuation<? super Unit> $completion) {
    // The true flag runs the callable in a transaction context, and the explicit begin and end
    // below nest inside it.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfLocationEntity.insert(entities);
          // Marking success before endTransaction is what commits. If insert throws on any
          // element, this line is skipped and the whole batch rolls back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in the finally, so it is
        // returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  // Builds the IN list at call time with one placeholder per element. For types ["A", "B"] the SQL
  // becomes SELECT * FROM locations WHERE type IN (?,?) ORDER BY code, with "A" bound to 1 and "B"
  // to 2.
  @Override
  @NonNull
  public LiveData<List<LocationEntity>> findByTypes(final List<String> types) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM locations WHERE type IN (");
    final int _inputSize = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY code");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : types) {
      // A null element binds SQL NULL, and no row matches that slot because a comparison with NULL
      // is never true.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The false flag means the query runs outside a transaction. The callable runs again on every
    // invalidation of locations and reuses the same bound statement.
    return __db.getInvalidationTracker().createLiveData(new String[] {"locations"}, false, new Callable<List<LocationEntity>>() {
      @Override
      @Nullable
      public List<LocationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name on each run, so the mapping does not depend on the
          // column order of SELECT *.
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfGroupCode = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCode");
          // Sized from the row count. An empty table gives an empty list, not null.
          final List<LocationEntity> _result = new ArrayList<LocationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocationEntity _item_1;
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpGroupCode;
            if (_cursor.isNull(_cursorIndexOfGroupCode)) {
              _tmpGroupCode = null;
            } else {
              _tmpGroupCode = _cursor.getString(_cursorIndexOfGroupCode);
            }
            _item_1 = new LocationEntity(_tmpCode,_tmpType,_tmpName,_tmpTimestamp,_tmpGroupCode);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement has to outlive every re-run, so it is released only when the callable is
      // garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // WHERE belongs only to the second SELECT, so areaType filters areas alone. With areaType "X"
  // the result holds every locations row plus the areas rows whose type is "X". A null areaType
  // matches no areas, which leaves only the locations rows.
  @Override
  @NonNull
  public LiveData<List<LocationCommonEntity>> loadLocationGroups(final String areaType) {
    // The constant column gives locations rows an id. In a UNION, result column names come from
    // the first SELECT, so every row is read through these names and locations rows always report
    // id 0.
    final String _sql = "SELECT 0 AS id, * FROM locations UNION ALL SELECT * FROM areas WHERE type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (areaType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, areaType);
    }
    _argIndex++;
    // Both tables are observed, because a change to either one alters the union.
    return __db.getInvalidationTracker().createLiveData(new String[] {"locations","areas"}, false, new Callable<List<LocationCommonEntity>>() {
      @Override
      @Nullable
      public List<LocationCommonEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfGroupCode = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCode");
          final List<LocationCommonEntity> _result = new ArrayList<LocationCommonEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocationCommonEntity _item_1;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpGroupCode;
            if (_cursor.isNull(_cursorIndexOfGroupCode)) {
              _tmpGroupCode = null;
            } else {
              _tmpGroupCode = _cursor.getString(_cursorIndexOfGroupCode);
            }
            _item_1 = new LocationCommonEntity(_tmpId,_tmpCode,_tmpType,_tmpName,_tmpTimestamp,_tmpGroupCode);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The same text is bound to all three LIKE placeholders: areas, then airports, then
  // express_stations. The pattern is used as given, so the caller must supply any % wildcards; for
  // "%port%" each branch matches names containing port. A null query makes every LIKE yield NULL,
  // which gives an empty result.
  @Override
  @NonNull
  public LiveData<List<LocationCommonEntity>> searchByName(final String query) {
    // In each branch, GROUP BY code keeps only MIN(id) per code. If ids 4 and 9 both have code
    // "C", only row 4 survives. Each branch sorts its survivors by id inside its own subquery, and
    // UNION ALL keeps duplicates across tables.
    final String _sql = "SELECT * FROM (SELECT * FROM areas WHERE id IN (SELECT MIN(id) FROM areas WHERE name LIKE ? GROUP BY code) ORDER BY id) UNION ALL SELECT * FROM (SELECT * FROM airports WHERE id IN (SELECT MIN(id) FROM airports WHERE name LIKE ? GROUP BY code) ORDER BY id) UNION ALL SELECT * FROM (SELECT * FROM express_stations WHERE id IN (SELECT MIN(id) FROM express_stations WHERE name LIKE ? GROUP BY code) ORDER BY id)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex++;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex++;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex++;
    // A change to any of the three tables re-runs the whole search.
    return __db.getInvalidationTracker().createLiveData(new String[] {"areas","airports","express_stations"}, false, new Callable<List<LocationCommonEntity>>() {
      @Override
      @Nullable
      public List<LocationCommonEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfGroupCode = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCode");
          final List<LocationCommonEntity> _result = new ArrayList<LocationCommonEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocationCommonEntity _item_1;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpGroupCode;
            if (_cursor.isNull(_cursorIndexOfGroupCode)) {
              _tmpGroupCode = null;
            } else {
              _tmpGroupCode = _cursor.getString(_cursorIndexOfGroupCode);
            }
            _item_1 = new LocationCommonEntity(_tmpId,_tmpCode,_tmpType,_tmpName,_tmpTimestamp,_tmpGroupCode);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the largest timestamp in locations. The result is null when the table is empty or when
  // that top value is NULL.
  @Override
  public Object findLatestTimestamp(final Continuation<? super Long> $completion) {
    final String _sql = "SELECT timestamp FROM locations ORDER BY timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // DESC LIMIT 1 leaves at most one row, so only column 0 of the first row is read.
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released straight after its single run, because unlike the LiveData
          // statements it is never reused.
          _statement.release();
        }
      }
    }, $completion);
  }

  // The DAO asks the database for no type converters.
  @NonNull
  public static List<Class<?>> requiredConverterTypes() {
    return Collections.emptyList();
  }
}
