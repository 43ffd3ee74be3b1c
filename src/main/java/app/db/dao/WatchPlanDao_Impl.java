/*
 * Implements WatchPlanDao against the watch_plans table of a RoomDatabase: it inserts rows with
 * INSERT OR REPLACE, deletes rows by plan and office or all at once, and reads every row with the
 * highest id first. Every write suspends the caller and runs inside a transaction, through
 * CoroutinesRoom.execute or, for insertAndTrim, withTransaction. getAll runs outside a transaction
 * and can be cancelled. Statements built once in the constructor are shared across calls and must
 * be released after each use. Both the insert binding and the cursor reading depend on the fifteen
 * columns keeping their names and order.
 */
package app.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.brisavik.android.rentacar.infrastructure.db.entity.WatchPlanEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WatchPlanDao_Impl extends WatchPlanDao {
  // Database that every statement and query here runs against; its beginTransaction and
  // endTransaction calls bracket each write.
  private final RoomDatabase __db;

  // Builds the INSERT OR REPLACE statement once and binds a WatchPlanEntity's fields to it on each
  // insert call.
  private final EntityInsertionAdapter<WatchPlanEntity> __insertionAdapterOfWatchPlanEntity;

  // Shared delete statement: each call must acquire it, bind both arguments and release it, or
  // later calls cannot reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPlanAndOffice;

  // Shared statement with no arguments that deletes every row; acquired and released the same way
  // as the plan-and-office delete.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WatchPlanDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWatchPlanEntity = new EntityInsertionAdapter<WatchPlanEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) writes an entity id of 0 as NULL, so the database picks the key, while a
        // nonzero id is stored as given and, under OR REPLACE, replaces a row whose unique key it
        // matches.
        return "INSERT OR REPLACE INTO `watch_plans` (`id`,`planId`,`rentOfficeId`,`rentDateTime`,`returnDateTime`,`rentLocationCode`,`rentLocationType`,`rentLocationName`,`returnLocationCode`,`returnLocationType`,`timestamp`,`rentLatitude`,`rentLongitude`,`returnLatitude`,`returnLongitude`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final WatchPlanEntity entity) {
        // Parameter indexes 1 to 15 follow the column list order in createQuery, so a column added
        // or moved there needs the same change here and in getAll.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getPlanId());
        statement.bindLong(3, entity.getRentOfficeId());
        // Each nullable text field binds SQL NULL explicitly, because a null cannot be passed to
        // bindString.
        if (entity.getRentDateTime() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getRentDateTime());
        }
        if (entity.getReturnDateTime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getReturnDateTime());
        }
        if (entity.getRentLocationCode() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getRentLocationCode());
        }
        // rentLocationType is bound as a plain number with no null check, unlike
        // returnLocationType below, which may be null.
        statement.bindLong(7, entity.getRentLocationType());
        if (entity.getRentLocationName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getRentLocationName());
        }
        if (entity.getReturnLocationCode() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getReturnLocationCode());
        }
        if (entity.getReturnLocationType() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getReturnLocationType());
        }
        statement.bindLong(11, entity.getTimestamp());
        if (entity.getRentLatitude() == null) {
          statement.bindNull(12);
        } else {
          // Latitude and longitude are read from the entity and stored as text, not as numbers.
          statement.bindString(12, entity.getRentLatitude());
        }
        if (entity.getRentLongitude() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getRentLongitude());
        }
        if (entity.getReturnLatitude() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getReturnLatitude());
        }
        if (entity.getReturnLongitude() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getReturnLongitude());
        }
      }
    };
    this.__preparedStmtOfDeleteByPlanAndOffice = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A row is removed only when both columns match: with planId 5 and rentOfficeId 12, a row
        // with plan 5 and office 7 stays.
        final String _query = "DELETE FROM watch_plans WHERE planId = ? AND rentOfficeId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM watch_plans";
        return _query;
      }
    };
  }

  // Lets the lambda in insertAndTrim call the superclass's insertAndTrim; calling this class's
  // override there would call itself again and never end.
  private Object upsertViaSuper(final WatchPlanEntity entity,
      final Continuation<? super Unit> $completion) {
    return super.insertAndTrim(entity, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object deleteByPlanAndOffice(final int planId, final int rentOfficeId,
      final Continuation<? super Unit> $completion) {
    // The true argument makes Room run the callable on its transaction executor and suspend the
    // caller until it returns.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPlanAndOffice.acquire();
        int _argIndex = 1;
        // Argument indexes follow the order of the ? marks: planId first, rentOfficeId second.
        _stmt.bindLong(_argIndex, planId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, rentOfficeId);
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the delete back.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // endTransaction runs first and the statement is released afterwards, on success and on
          // failure alike, so the shared statement always goes back for reuse.
          __db.endTransaction();
          __preparedStmtOfDeleteByPlanAndOffice.release(_stmt);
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
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Deleting from an empty table is not an error; the statement just changes no rows.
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
  public Object insert(final WatchPlanEntity entity, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Because of OR REPLACE, inserting an entity whose nonzero id already exists overwrites
          // that row instead of failing.
          __insertionAdapterOfWatchPlanEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAndTrim(final WatchPlanEntity entity,
      final Continuation<? super Unit> $completion) {
    // The inherited insertAndTrim runs inside one transaction, so all of its database steps commit
    // together or are rolled back together.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> upsertViaSuper(entity, __cont), $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<WatchPlanEntity>> $completion) {
    // Highest id first: rows with ids 1, 2 and 3 come back as 3, 2, 1.
    final String _sql = "SELECT * FROM watch_plans ORDER BY id DESC";
    // The query takes no bound arguments, so the argument count is 0; the pooled query object is
    // released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets cancelling the calling coroutine stop the query while it is still running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened, because the query only reads.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<WatchPlanEntity>>() {
      @Override
      @NonNull
      public List<WatchPlanEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop; a missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "planId");
          final int _cursorIndexOfRentOfficeId = CursorUtil.getColumnIndexOrThrow(_cursor, "rentOfficeId");
          final int _cursorIndexOfRentDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "rentDateTime");
          final int _cursorIndexOfReturnDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "returnDateTime");
          final int _cursorIndexOfRentLocationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "rentLocationCode");
          final int _cursorIndexOfRentLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "rentLocationType");
          final int _cursorIndexOfRentLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "rentLocationName");
          final int _cursorIndexOfReturnLocationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "returnLocationCode");
          final int _cursorIndexOfReturnLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "returnLocationType");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfRentLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "rentLatitude");
          final int _cursorIndexOfRentLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "rentLongitude");
          final int _cursorIndexOfReturnLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "returnLatitude");
          final int _cursorIndexOfReturnLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "returnLongitude");
          // The list is sized to the row count up front; an empty table returns an empty list, not
          // null.
          final List<WatchPlanEntity> _result = new ArrayList<WatchPlanEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final WatchPlanEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpPlanId;
            _tmpPlanId = _cursor.getInt(_cursorIndexOfPlanId);
            final int _tmpRentOfficeId;
            _tmpRentOfficeId = _cursor.getInt(_cursorIndexOfRentOfficeId);
            final String _tmpRentDateTime;
            // Nullable columns are checked with isNull first, so SQL NULL becomes a Java null and
            // not an empty or default value.
            if (_cursor.isNull(_cursorIndexOfRentDateTime)) {
              _tmpRentDateTime = null;
            } else {
              _tmpRentDateTime = _cursor.getString(_cursorIndexOfRentDateTime);
            }
            final String _tmpReturnDateTime;
            if (_cursor.isNull(_cursorIndexOfReturnDateTime)) {
              _tmpReturnDateTime = null;
            } else {
              _tmpReturnDateTime = _cursor.getString(_cursorIndexOfReturnDateTime);
            }
            final String _tmpRentLocationCode;
            if (_cursor.isNull(_cursorIndexOfRentLocationCode)) {
              _tmpRentLocationCode = null;
            } else {
              _tmpRentLocationCode = _cursor.getString(_cursorIndexOfRentLocationCode);
            }
            final int _tmpRentLocationType;
            _tmpRentLocationType = _cursor.getInt(_cursorIndexOfRentLocationType);
            final String _tmpRentLocationName;
            if (_cursor.isNull(_cursorIndexOfRentLocationName)) {
              _tmpRentLocationName = null;
            } else {
              _tmpRentLocationName = _cursor.getString(_cursorIndexOfRentLocationName);
            }
            final String _tmpReturnLocationCode;
            if (_cursor.isNull(_cursorIndexOfReturnLocationCode)) {
              _tmpReturnLocationCode = null;
            } else {
              _tmpReturnLocationCode = _cursor.getString(_cursorIndexOfReturnLocationCode);
            }
            // returnLocationType is read into an Integer so that NULL survives, while
            // rentLocationType above is read as a primitive int.
            final Integer _tmpReturnLocationType;
            if (_cursor.isNull(_cursorIndexOfReturnLocationType)) {
              _tmpReturnLocationType = null;
            } else {
              _tmpReturnLocationType = _cursor.getInt(_cursorIndexOfReturnLocationType);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpRentLatitude;
            if (_cursor.isNull(_cursorIndexOfRentLatitude)) {
              _tmpRentLatitude = null;
            } else {
              _tmpRentLatitude = _cursor.getString(_cursorIndexOfRentLatitude);
            }
            final String _tmpRentLongitude;
            if (_cursor.isNull(_cursorIndexOfRentLongitude)) {
              _tmpRentLongitude = null;
            } else {
              _tmpRentLongitude = _cursor.getString(_cursorIndexOfRentLongitude);
            }
            final String _tmpReturnLatitude;
            if (_cursor.isNull(_cursorIndexOfReturnLatitude)) {
              _tmpReturnLatitude = null;
            } else {
              _tmpReturnLatitude = _cursor.getString(_cursorIndexOfReturnLatitude);
            }
            final String _tmpReturnLongitude;
            if (_cursor.isNull(_cursorIndexOfReturnLongitude)) {
              _tmpReturnLongitude = null;
            } else {
              _tmpReturnLongitude = _cursor.getString(_cursorIndexOfReturnLongitude);
            }
            // Constructor arguments follow the same fifteen-column order used in the insert
            // binding.
            _item = new WatchPlanEntity(_tmpId,_tmpPlanId,_tmpRentOfficeId,_tmpRentDateTime,_tmpReturnDateTime,_tmpRentLocationCode,_tmpRentLocationType,_tmpRentLocationName,_tmpReturnLocationCode,_tmpReturnLocationType,_tmpTimestamp,_tmpRentLatitude,_tmpRentLongitude,_tmpReturnLatitude,_tmpReturnLongitude);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the query object released even when reading a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
