/*
 * Stores option rows (id, name, timestamp) on the RoomDatabase passed in. Suspend writes run in
 * transactions, getAll is a LiveData list that refreshes when options changes, and
 * findLatestTimestamp is a suspend lookup. replaceAll wraps the superclass steps in one blocking
 * transaction on the calling thread.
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

import app.db.dao.OptionDao;
import net.brisavik.android.rentacar.infrastructure.db.entity.OptionEntity;

/**
 * Room implementation of OptionDao, written in the generated style from the queries OptionDao declares.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OptionDao_Impl extends OptionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OptionEntity> __insertionAdapterOfOptionEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public OptionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOptionEntity = new EntityInsertionAdapter<OptionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // A conflicting row replaces the stored one instead of being rejected.
        return "INSERT OR REPLACE INTO `options` (`id`,`name`,`timestamp`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final OptionEntity entity) {
        // id and timestamp are bound as numbers on every insert, and only name can be NULL.
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        statement.bindLong(3, entity.getTimestamp());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM options";
        return _query;
      }
    };
  }

  // Runs the superclass replaceAll in one transaction on the calling thread, not through a
  // coroutine. If it throws, setTransactionSuccessful is skipped and every change it made rolls
  // back. Otherwise all changes commit together at endTransaction.
  @Override
  public void replaceAll(final List<OptionEntity> entities) {
    __db.beginTransaction();
    try {
      super.replaceAll(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object insertAll(final List<OptionEntity> entities, final Continuation<? super Unit> $completion) {
    // The list is inserted in one transaction, so a failure on any element rolls back the whole
    // list.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfOptionEntity.insert(entities);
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
        // The shared statement is acquired per call and released after the transaction ends, even
        // when the delete fails.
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

  // Rows come back in ascending id order. The LiveData re-queries when options changes and emits
  // an empty list for an empty table.
  @Override
  @NonNull
  public LiveData<List<OptionEntity>> getAll() {
    final String _sql = "SELECT * FROM options ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    return __db.getInvalidationTracker().createLiveData(new String[] {"options"}, false, new Callable<List<OptionEntity>>() {
      @Override
      @Nullable
      public List<OptionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final List<OptionEntity> _result = new ArrayList<OptionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OptionEntity _item_1;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item_1 = new OptionEntity(_tmpId,_tmpName,_tmpTimestamp);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only on collection, because every invalidation re-runs this same statement.
        _statement.release();
      }
    });
  }

  // Returns the highest timestamp, or null for an empty table or a NULL top value.
  @Override
  public Object findLatestTimestamp(final Continuation<? super Long> $completion) {
    final String _sql = "SELECT timestamp FROM options ORDER BY timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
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
          // The statement is used once, so it is released together with the cursor.
          _statement.release();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> requiredConverterTypes() {
    return Collections.emptyList();
  }
}
