/*
 * Stores and reads holiday rows, each a date int and a timestamp long, in the calendar_holiday
 * table through Room. Every method takes a Continuation and hands its work to Room's coroutine
 * helpers instead of returning data directly. Writes run inside a transaction. The two reads are
 * passed a CancellationSignal that Room can use to cancel the query, and each releases its query
 * object when done. The insert adapter and delete statement are built once in the constructor and
 * reused by insertAll and deleteAll. replaceAll runs the superclass version inside one
 * transaction, so its database work commits or rolls back together.
 */
package calendar.holiday.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import net.brisavik.android.calendar.infrastructure.db.entity.HolidayEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HolidayDaoImpl extends HolidayDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<HolidayEntity> __insertionAdapterOfHolidayEntity;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HolidayDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE makes a conflicting row be replaced rather than fail the insert. Bind index 1 is
    // date and index 2 is timestamp, matching the column list.
    this.__insertionAdapterOfHolidayEntity = new EntityInsertionAdapter<HolidayEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `calendar_holiday` (`date`,`timestamp`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final HolidayEntity entity) {
        statement.bindLong(1, entity.getDate());
        statement.bindLong(2, entity.getTimestamp());
      }
    };
    // One compiled DELETE is shared; each use acquires it and must release it afterwards.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM calendar_holiday";
        return _query;
      }
    };
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it is returned even if the delete throws. The delete is committed
        // only if setTransactionSuccessful was reached.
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
    }, continuation);
  }

  // Wraps the superclass's replaceAll in withTransaction; if that work throws, none of its changes
  // are kept.
  @Override
  public Object replaceAll(final List<HolidayEntity> holidays,
      final Continuation<? super Unit> continuation) {
    // 基底クラスの処理をトランザクション内で実行する
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> HolidayDaoImpl.super.replaceAll(holidays, __cont), continuation);
  }

  @Override
  public Object insertAll(final List<HolidayEntity> holidays,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The shared insert statement is applied to each entity in list order. An empty list
          // commits an empty transaction.
          __insertionAdapterOfHolidayEntity.insert(holidays);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object findBetween(final int start, final int end,
      final Continuation<? super List<HolidayEntity>> p2) {
    // BETWEEN includes both ends, so start 5 and end 10 returns dates 5 through 10 in ascending
    // order. A start greater than the end returns an empty list.
    final String _sql = "SELECT * from calendar_holiday WHERE date BETWEEN ? AND ? ORDER BY date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<HolidayEntity>>() {
      @Override
      public List<HolidayEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query; a missing column throws instead
          // of reading the wrong data.
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // The list is sized to the cursor's row count, so it does not grow while rows are read.
          final List<HolidayEntity> _result = new ArrayList<HolidayEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HolidayEntity _item;
            final int _tmpDate;
            _tmpDate = _cursor.getInt(_cursorIndexOfDate);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new HolidayEntity(_tmpDate,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The cursor is closed and the query object released in finally, whether reading
          // succeeds or throws.
          _statement.release();
        }
      }
    }, p2);
  }

  @Override
  public Object getEarliestTimestamp(final Continuation<? super Long> continuation) {
    // Returns the smallest timestamp. The result is null both when the table is empty and when
    // that row's timestamp is NULL.
    final String _sql = "SELECT timestamp FROM calendar_holiday ORDER BY timestamp LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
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
          _statement.release();
        }
      }
    }, continuation);
  }

  // No type converters are needed, because both columns map directly to int and long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
