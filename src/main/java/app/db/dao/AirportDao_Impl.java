/*
 * Stores and reads airport rows in the airports table of a Room database. Writes are suspend
 * functions: insertAll and deleteAll each run one statement inside a transaction through Room's
 * coroutine helper and report Unit to the continuation. Reads return LiveData whose query reruns
 * whenever the invalidation tracker sees the airports table change, turning each cursor row into
 * an AirportEntity column by column. Every member works on the one RoomDatabase passed in, and the
 * insert and delete statements are built once in the constructor and then reused.
 */
package app.db.dao;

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

import net.brisavik.android.rentacar.infrastructure.db.entity.AirportEntity;

/**
 * Room implementation of AirportDao, written in the generated style from the queries AirportDao declares.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AirportDao_Impl extends AirportDao {
  // The database that every statement and query here runs against; it also provides the
  // transactions and invalidation tracking used below.
  private final RoomDatabase __db;

  // Room compiles it from createQuery and reuses it for each entity. INSERT OR REPLACE means a row
  // that clashes on a key or unique constraint is replaced instead of raising an error.
  private final EntityInsertionAdapter<AirportEntity> __insertionAdapterOfAirportEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AirportDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAirportEntity = new EntityInsertionAdapter<AirportEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `airports` (`id`,`code`,`type`,`name`,`timestamp`,`groupCode`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AirportEntity entity) {
        // Positions 1 to 6 follow the column list in createQuery. id and timestamp are primitives
        // and are always bound, while each string column is bound as SQL NULL when its getter
        // returns null.
        statement.bindLong(1, entity.getId());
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
    // One shared compiled statement for the delete: acquire hands it out and release returns it,
    // so later calls reuse it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM airports";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<AirportEntity> entities, final Continuation<? super Unit> $completion) {
    // With the flag set to true, Room runs the callable on its transaction executor and resumes
    // the continuation with the callable's result.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAirportEntity.insert(entities);
          // Only a transaction marked successful commits in endTransaction. If insert throws, this
          // line is skipped and the finally block rolls back the whole batch. An empty list
          // commits with no rows written.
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
        // The statement is acquired before the transaction and released only after endTransaction
        // in the finally block, so it is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // With no WHERE clause every row of airports is removed; the count of affected rows is
          // discarded.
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

  @Override
  @NonNull
  public LiveData<List<AirportEntity>> getAll() {
    final String _sql = "SELECT * FROM airports ORDER BY id";
    // The query takes no arguments, hence a count of 0; the same query object is reused on every
    // rerun.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    // The query does not run here: it runs in the callable, and runs again each time the airports
    // table is invalidated while the LiveData is observed. The false flag means it does not run
    // inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"airports"}, false, new Callable<List<AirportEntity>>() {
      @Override
      @Nullable
      public List<AirportEntity> call() throws Exception {
        // The trailing null passes no cancellation signal, so a query that has started runs to
        // completion.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so their order in the table does not matter; a missing
          // column makes the lookup throw.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfGroupCode = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCode");
          // The list is sized from the row count, so an empty table yields an empty list, not
          // null.
          final List<AirportEntity> _result = new ArrayList<AirportEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AirportEntity _item_1;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpCode;
            // Each string column is read only after an isNull check, so a NULL reaches the entity
            // as null. id and timestamp are read directly.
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
            _item_1 = new AirportEntity(_tmpId,_tmpCode,_tmpType,_tmpName,_tmpTimestamp,_tmpGroupCode);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or the entity
          // constructor throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The acquired query object goes back to Room's pool only when this callable is finalized,
        // because the LiveData may rerun the query at any time until then.
        _statement.release();
      }
    });
  }

  @Override
  @NonNull
  public LiveData<AirportEntity> findByTypeAndCode(final String code, final String type) {
    // A null argument is bound as SQL NULL, and type = NULL is never true in SQL, so a null type
    // or code matches no row and the LiveData emits null.
    final String _sql = "SELECT * FROM airports WHERE type = ? AND code = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Arguments are bound in SQL order, type first and then code, which is the reverse of the
    // method's parameter order.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex++;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    _argIndex++;
    return __db.getInvalidationTracker().createLiveData(new String[] {"airports"}, false, new Callable<AirportEntity>() {
      @Override
      @Nullable
      public AirportEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfGroupCode = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCode");
          final AirportEntity _result;
          // LIMIT 1 together with moveToFirst keeps at most one row. When no row has both the
          // given type and the given code, the result is null.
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
            _result = new AirportEntity(_tmpId,_tmpCode,_tmpType,_tmpName,_tmpTimestamp,_tmpGroupCode);
          } else {
            _result = null;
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

  @Override
  @NonNull
  public LiveData<AirportEntity> findByTypeCodeAndGroup(final String code, final String type, final String groupCode) {
    // A row must match all three columns. As in the two-argument lookup, a null argument matches
    // no row.
    final String _sql = "SELECT * FROM airports WHERE type = ? AND code = ? AND groupCode = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Binding order again follows the SQL, type then code then groupCode, not the method's
    // parameter order.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex++;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    _argIndex++;
    if (groupCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupCode);
    }
    _argIndex++;
    return __db.getInvalidationTracker().createLiveData(new String[] {"airports"}, false, new Callable<AirportEntity>() {
      @Override
      @Nullable
      public AirportEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfGroupCode = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCode");
          final AirportEntity _result;
          // Only the first row is read; with no match the LiveData emits null instead of an
          // entity.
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
            _result = new AirportEntity(_tmpId,_tmpCode,_tmpType,_tmpName,_tmpTimestamp,_tmpGroupCode);
          } else {
            _result = null;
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

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column maps to an int, a long or a String.
    return Collections.emptyList();
  }
}
