/*
 * Keeps a history of searches on the RoomDatabase passed in. Each entry pairs a rent location and
 * a return location (code, type, group code) with a timestamp. A higher id counts as newer: getAll
 * lists rows newest first, and observeLatest emits only the top row, re-running whenever
 * search_histories changes. insert and deleteById each run in their own transaction, and
 * insertAndTrim runs the superclass steps as one blocking transaction.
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

import app.db.dao.SearchHistoryDao;
import net.brisavik.android.rentacar.infrastructure.db.entity.SearchHistoryEntity;

/**
 * Room implementation of SearchHistoryDao, written in the generated style from the queries SearchHistoryDao declares.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchHistoryDao_Impl extends SearchHistoryDao {
  // All statements, transactions and the observeLatest query run against this database.
  private final RoomDatabase __db;

  // Writes one history row per call, binding id and seven fields to eight placeholders.
  private final EntityInsertionAdapter<SearchHistoryEntity> __insertionAdapterOfSearchHistoryEntity;

  // A single compiled delete-by-id statement, reused across calls through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public SearchHistoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistoryEntity = new EntityInsertionAdapter<SearchHistoryEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 gets an id assigned by
        // the database instead of 0. A non-zero id that already exists replaces that row.
        return "INSERT OR REPLACE INTO `search_histories` (`id`,`rentLocationCode`,`rentLocationType`,`rentLocationGroupCode`,`returnLocationCode`,`returnLocationType`,`returnLocationGroupCode`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SearchHistoryEntity entity) {
        // Slot 1 holds the raw id that nullif inspects. Slots 2 to 7 are rent code, rent type,
        // rent group code, return code, return type and return group code, and slot 8 is the
        // timestamp.
        statement.bindLong(1, entity.getId());
        if (entity.getRentLocationCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getRentLocationCode());
        }
        if (entity.getRentLocationType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getRentLocationType());
        }
        if (entity.getRentLocationGroupCode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getRentLocationGroupCode());
        }
        if (entity.getReturnLocationCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getReturnLocationCode());
        }
        if (entity.getReturnLocationType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getReturnLocationType());
        }
        if (entity.getReturnLocationGroupCode() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getReturnLocationGroupCode());
        }
        statement.bindLong(8, entity.getTimestamp());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM search_histories WHERE id = ?";
        return _query;
      }
    };
  }

  // One-shot suspend read of every history row, highest id first. An empty table yields an empty
  // list.
  @Override
  public Object getAll(final Continuation<? super List<SearchHistoryEntity>> $completion) {
    final String _sql = "SELECT * FROM search_histories ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Plain read outside a transaction. The statement runs once, so the finally releases it with
    // the cursor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SearchHistoryEntity>>() {
      @Override
      @NonNull
      public List<SearchHistoryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column is looked up by name, so the constructor arguments below do not depend on
          // the table's column order.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRentLocationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "rentLocationCode");
          final int _cursorIndexOfRentLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "rentLocationType");
          final int _cursorIndexOfRentLocationGroupCode = CursorUtil.getColumnIndexOrThrow(_cursor, "rentLocationGroupCode");
          final int _cursorIndexOfReturnLocationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "returnLocationCode");
          final int _cursorIndexOfReturnLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "returnLocationType");
          final int _cursorIndexOfReturnLocationGroupCode = CursorUtil.getColumnIndexOrThrow(_cursor, "returnLocationGroupCode");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // Pre-sized from the row count, and filled in cursor order so the descending id order is
          // kept.
          final List<SearchHistoryEntity> _result = new ArrayList<SearchHistoryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SearchHistoryEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpRentLocationCode;
            if (_cursor.isNull(_cursorIndexOfRentLocationCode)) {
              _tmpRentLocationCode = null;
            } else {
              _tmpRentLocationCode = _cursor.getString(_cursorIndexOfRentLocationCode);
            }
            final String _tmpRentLocationType;
            if (_cursor.isNull(_cursorIndexOfRentLocationType)) {
              _tmpRentLocationType = null;
            } else {
              _tmpRentLocationType = _cursor.getString(_cursorIndexOfRentLocationType);
            }
            final String _tmpRentLocationGroupCode;
            if (_cursor.isNull(_cursorIndexOfRentLocationGroupCode)) {
              _tmpRentLocationGroupCode = null;
            } else {
              _tmpRentLocationGroupCode = _cursor.getString(_cursorIndexOfRentLocationGroupCode);
            }
            final String _tmpReturnLocationCode;
            if (_cursor.isNull(_cursorIndexOfReturnLocationCode)) {
              _tmpReturnLocationCode = null;
            } else {
              _tmpReturnLocationCode = _cursor.getString(_cursorIndexOfReturnLocationCode);
            }
            final String _tmpReturnLocationType;
            if (_cursor.isNull(_cursorIndexOfReturnLocationType)) {
              _tmpReturnLocationType = null;
            } else {
              _tmpReturnLocationType = _cursor.getString(_cursorIndexOfReturnLocationType);
            }
            final String _tmpReturnLocationGroupCode;
            if (_cursor.isNull(_cursorIndexOfReturnLocationGroupCode)) {
              _tmpReturnLocationGroupCode = null;
            } else {
              _tmpReturnLocationGroupCode = _cursor.getString(_cursorIndexOfReturnLocationGroupCode);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new SearchHistoryEntity(_tmpId,_tmpRentLocationCode,_tmpRentLocationType,_tmpRentLocationGroupCode,_tmpReturnLocationCode,_tmpReturnLocationType,_tmpReturnLocationGroupCode,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // LiveData of the single row with the highest id. It emits null while the table is empty and
  // re-queries after any write to search_histories, including insert and deleteById.
  @Override
  @NonNull
  public LiveData<SearchHistoryEntity> observeLatest() {
    final String _sql = "SELECT * FROM search_histories ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    return __db.getInvalidationTracker().createLiveData(new String[] {"search_histories"}, false, new Callable<SearchHistoryEntity>() {
      @Override
      @Nullable
      public SearchHistoryEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRentLocationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "rentLocationCode");
          final int _cursorIndexOfRentLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "rentLocationType");
          final int _cursorIndexOfRentLocationGroupCode = CursorUtil.getColumnIndexOrThrow(_cursor, "rentLocationGroupCode");
          final int _cursorIndexOfReturnLocationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "returnLocationCode");
          final int _cursorIndexOfReturnLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "returnLocationType");
          final int _cursorIndexOfReturnLocationGroupCode = CursorUtil.getColumnIndexOrThrow(_cursor, "returnLocationGroupCode");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final SearchHistoryEntity _result;
          // LIMIT 1 leaves at most one row, and a false moveToFirst means the table is empty.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpRentLocationCode;
            if (_cursor.isNull(_cursorIndexOfRentLocationCode)) {
              _tmpRentLocationCode = null;
            } else {
              _tmpRentLocationCode = _cursor.getString(_cursorIndexOfRentLocationCode);
            }
            final String _tmpRentLocationType;
            if (_cursor.isNull(_cursorIndexOfRentLocationType)) {
              _tmpRentLocationType = null;
            } else {
              _tmpRentLocationType = _cursor.getString(_cursorIndexOfRentLocationType);
            }
            final String _tmpRentLocationGroupCode;
            if (_cursor.isNull(_cursorIndexOfRentLocationGroupCode)) {
              _tmpRentLocationGroupCode = null;
            } else {
              _tmpRentLocationGroupCode = _cursor.getString(_cursorIndexOfRentLocationGroupCode);
            }
            final String _tmpReturnLocationCode;
            if (_cursor.isNull(_cursorIndexOfReturnLocationCode)) {
              _tmpReturnLocationCode = null;
            } else {
              _tmpReturnLocationCode = _cursor.getString(_cursorIndexOfReturnLocationCode);
            }
            final String _tmpReturnLocationType;
            if (_cursor.isNull(_cursorIndexOfReturnLocationType)) {
              _tmpReturnLocationType = null;
            } else {
              _tmpReturnLocationType = _cursor.getString(_cursorIndexOfReturnLocationType);
            }
            final String _tmpReturnLocationGroupCode;
            if (_cursor.isNull(_cursorIndexOfReturnLocationGroupCode)) {
              _tmpReturnLocationGroupCode = null;
            } else {
              _tmpReturnLocationGroupCode = _cursor.getString(_cursorIndexOfReturnLocationGroupCode);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _result = new SearchHistoryEntity(_tmpId,_tmpRentLocationCode,_tmpRentLocationType,_tmpRentLocationGroupCode,_tmpReturnLocationCode,_tmpReturnLocationType,_tmpReturnLocationGroupCode,_tmpTimestamp);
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
        // Released only when the callable is collected, because each invalidation reuses this
        // statement.
        _statement.release();
      }
    });
  }

  // Inserts or replaces one entity inside a transaction. With id 0 it becomes a new row; with an
  // existing id it overwrites that row.
  @Override
  public Object insert(final SearchHistoryEntity data, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If the insert throws, success is never marked and endTransaction rolls the write back.
          __insertionAdapterOfSearchHistoryEntity.insert(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes the row with the given id. An id with no matching row deletes nothing and does not
  // fail.
  @Override
  public Object deleteById(final int id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        // The id fills the single placeholder before the transaction begins.
        _stmt.bindLong(1, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // The statement is returned after the transaction ends, on success or failure, so the
          // next call can acquire it.
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  // Runs the superclass insertAndTrim in one transaction on the calling thread. Every statement it
  // runs commits together, or all of them roll back if it throws.
  @Override
  public void insertAndTrim(final SearchHistoryEntity entity) {
    __db.beginTransaction();
    try {
      super.insertAndTrim(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The DAO asks the database for no type converters.
  @NonNull
  public static List<Class<?>> requiredConverterTypes() {
    return Collections.emptyList();
  }
}
