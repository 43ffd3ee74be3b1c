/*
 * Stores and reads express stations through Room. A batch upsert and a full delete run as Kotlin
 * suspend calls inside transactions, and three queries return LiveData that reruns whenever
 * express_stations changes. The constructor builds one insertion adapter and one reusable delete
 * statement tied to the database, and the write methods borrow them per call. The read methods
 * bind their string arguments once into a pooled RoomSQLiteQuery, map cursor rows into
 * ExpressStationEntity objects, and release the statement only when the Callable behind the
 * LiveData is finalized.
 */
package dao;

import android.database.Cursor;

import app.db.dao.ExpressStationDao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import net.brisavik.android.rentacar.infrastructure.db.entity.ExpressStationEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class ExpressStationDao_Impl extends ExpressStationDao {
  public final RoomDatabase database;

  /**
   * Holds the compiled INSERT OR REPLACE and binds one entity at a time through bind(); insertAll
   * is its only caller here.
   */
  public final EntityInsertionAdapter<ExpressStationEntity> insertionAdapter;

  /**
   * A reusable DELETE statement; each acquire() must be paired with a release() so the compiled
   * statement can be handed out again.
   */
  public final SharedSQLiteStatement deleteAllStatement;

  public ExpressStationDao_Impl(@NonNull final RoomDatabase __db) {
    this.database = __db;
    // Built once per DAO instance and reused by every insertAll call.
    this.insertionAdapter = new EntityInsertionAdapter<ExpressStationEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE makes a row that collides with an existing row on a unique or primary key
        // replace it instead of aborting the insert, so re-sending stations already stored
        // overwrites them.
        return "INSERT OR REPLACE INTO `express_stations` (`id`,`code`,`type`,`name`,`timestamp`,`groupCode`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final ExpressStationEntity entity) {
        // Bind indexes follow the column list in createQuery(): id 1, code 2, type 3, name 4, timestamp 5,
        // groupCode 6. Any change to that list means renumbering every bind here.
        statement.bindLong(1, entity.getId());
        // Each nullable string takes the first branch when absent, so bindString only receives non-null
        // text.
        if (entity.getCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCode());
        }
        if (entity.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getType());
        }
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        statement.bindLong(5, entity.getTimestamp());
        if (entity.getGroupCode() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getGroupCode());
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No WHERE clause, so each run empties the whole table.
        final String _query = "DELETE FROM express_stations";
        return _query;
      }
    };
  }

  /**
   * The Object return with a trailing Continuation is the Java shape of a Kotlin suspend function;
   * passing true to CoroutinesRoom.execute runs the Callable as a transactional write on Room's
   * transaction executor.
   */
  @Override
  public Object insertAll(final List<ExpressStationEntity> stations,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // setTransactionSuccessful() is reached only when insert() returns without throwing, while endTransaction() runs on every path. setTransactionSuccessful()
        // must stay after the inserts and before the return. An empty stations list still goes
        // through beginTransaction(), setTransactionSuccessful() and endTransaction().
        database.beginTransaction();
        try {
          // All stations share one transaction, so a failure on any row also undoes the rows
          // already inserted in this call.
          insertionAdapter.insert(stations);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // _stmt is taken from acquire() before beginTransaction() and is handed back through release() after endTransaction() in the
        // finally block, even when executeUpdateDelete() throws.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
          // The count of deleted rows is discarded; observers of getAll see an empty list once the
          // tracker picks up the change.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteAllStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  @NonNull
  public LiveData<List<ExpressStationEntity>> getAll() {
    final String _sql = "SELECT * FROM express_stations ORDER BY id";
    // No arguments, so 0 bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Rows come back in id order, and any write to express_stations, including insertAll and
    // deleteAll, makes the LiveData run call() again.
    return database.getInvalidationTracker().createLiveData(new String[]{"express_stations"}, false, new Callable<List<ExpressStationEntity>>() {
      @Override
      @Nullable
      public List<ExpressStationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Name lookups throw if a column is missing from the SELECT * result, so a mismatch
          // between the table and ExpressStationEntity fails loudly here.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfGroupCode = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCode");
          final List<ExpressStationEntity> _result = new ArrayList<ExpressStationEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ExpressStationEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpCode;
            // NULL text columns stay null in the entity, while id and timestamp are read as plain
            // numbers with no null check.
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
            // Constructor arguments run id, code, type, name, timestamp, groupCode, the same order
            // as the insert column list.
            _item = new ExpressStationEntity(_tmpId,_tmpCode,_tmpType,_tmpName,_tmpTimestamp,_tmpGroupCode);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The parameters arrive as (code, type), but the SQL binds type at index 1 and code at index 2;
   * keep the bind indexes in SQL order, not parameter order.
   */
  @Override
  @NonNull
  public LiveData<ExpressStationEntity> findByTypeAndCode(final String code, final String type) {
    final String _sql = "SELECT * FROM express_stations WHERE type = ? AND code = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null type binds NULL, and type = NULL is never true in SQL, so the query finds no row and
    // the LiveData emits null.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 2;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    // Watches express_stations only; the false argument runs call() outside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"express_stations"}, false, new Callable<ExpressStationEntity>() {
      @Override
      @Nullable
      public ExpressStationEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfGroupCode = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCode");
          final ExpressStationEntity _result;
          // LIMIT 1 leaves at most one row; with none, moveToFirst() returns false and the
          // LiveData value is null, so observers must handle a missing station.
          if (_cursor.moveToFirst()) {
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
            _result = new ExpressStationEntity(_tmpId,_tmpCode,_tmpType,_tmpName,_tmpTimestamp,_tmpGroupCode);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Released when this Callable is garbage collected, because every rerun of call() needs
        // the bound type and code.
        _statement.release();
      }
    });
  }

  /**
   * Same lookup as findByTypeAndCode with groupCode added as a third condition; bind order is type
   * 1, code 2, groupCode 3, which again differs from the parameter order.
   */
  @Override
  @NonNull
  public LiveData<ExpressStationEntity> findByTypeCodeAndGroup(final String code, final String type,
      final String groupCode) {
    final String _sql = "SELECT * FROM express_stations WHERE type = ? AND code = ? AND groupCode = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 2;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    _argIndex = 3;
    // A null groupCode cannot match stations whose groupCode is NULL, because groupCode = NULL is
    // never true, so such stations are not found by this query.
    if (groupCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupCode);
    }
    return database.getInvalidationTracker().createLiveData(new String[]{"express_stations"}, false, new Callable<ExpressStationEntity>() {
      @Override
      @Nullable
      public ExpressStationEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfGroupCode = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCode");
          final ExpressStationEntity _result;
          // Moving to the first row is enough since LIMIT 1 caps the result; if several stations
          // share type, code and groupCode, the SQL does not fix which one comes back.
          if (_cursor.moveToFirst()) {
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
            _result = new ExpressStationEntity(_tmpId,_tmpCode,_tmpType,_tmpName,_tmpTimestamp,_tmpGroupCode);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Kept until finalization so reruns still see the three bound values.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are registered, since every field maps to an int, long or String column.
    return Collections.emptyList();
  }
}
