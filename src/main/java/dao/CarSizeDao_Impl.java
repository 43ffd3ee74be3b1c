/*
 * Implements the car size queries on a Room database, returning LiveData whose SELECT reruns each
 * time the car_sizes table changes. Each query acquires a pooled RoomSQLiteQuery, binds its
 * arguments once, and passes a Callable to the invalidation tracker. On each run the Callable
 * reads the cursor into CarSizeEntity objects in sortOrder and closes it. The statement is
 * released only when the Callable is finalized, keeping its bindings alive for as long as the
 * LiveData exists.
 */
package dao;

import android.database.Cursor;

import app.db.dao.CarSizeDao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomDatabase;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import net.brisavik.android.rentacar.infrastructure.db.entity.CarSizeEntity;

public final class CarSizeDao_Impl extends CarSizeDao {
  /**
   * One database backs both queries, serving as the source of the invalidation tracker and of
   * every cursor.
   */
  public final RoomDatabase database;

  public CarSizeDao_Impl(@NonNull final RoomDatabase __db) {
    this.database = __db;
  }

  @Override
  @NonNull
  public LiveData<List<CarSizeEntity>> getAll() {
    final String _sql = "SELECT * FROM car_sizes ORDER BY sortOrder";
    // No arguments, hence 0 bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only car_sizes is watched: any write to it triggers call() again, and the false argument
    // keeps that run outside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"car_sizes"}, false, new Callable<List<CarSizeEntity>>() {
      @Override
      @Nullable
      public List<CarSizeEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Lookup by column name throws if the SELECT * result lacks a column, rather than
          // reading the wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // Capacity comes from the row count; with no rows the result is an empty list, never
          // null.
          final List<CarSizeEntity> _result = new ArrayList<CarSizeEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CarSizeEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            // NULL in name or displayName becomes null in the entity instead of being read as a
            // string.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final int _tmpSortOrder;
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new CarSizeEntity(_tmpId,_tmpName,_tmpDisplayName,_tmpSortOrder,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The bound statement must outlive every call() run, so it is handed back only when this
        // Callable is garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  @NonNull
  public LiveData<List<CarSizeEntity>> findByIds(final List<Integer> carSizeIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM car_sizes WHERE id IN (");
    final int _inputSize = carSizeIds.size();
    // With four ids the SQL becomes SELECT * FROM car_sizes WHERE id IN (?,?,?,?) ORDER BY
    // sortOrder and _argCount is 4.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY sortOrder");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding happens here, once, in list order from index 1, so editing carSizeIds afterwards
    // does not change the LiveData. A null element binds NULL, which id IN (...) can never match.
    for (Integer _item : carSizeIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    return database.getInvalidationTracker().createLiveData(new String[]{"car_sizes"}, false, new Callable<List<CarSizeEntity>>() {
      @Override
      @Nullable
      public List<CarSizeEntity> call() throws Exception {
        // Each rerun uses the ids bound above and maps rows exactly as getAll does.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final List<CarSizeEntity> _result = new ArrayList<CarSizeEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CarSizeEntity _item_1;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final int _tmpSortOrder;
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item_1 = new CarSizeEntity(_tmpId,_tmpName,_tmpDisplayName,_tmpSortOrder,_tmpTimestamp);
            _result.add(_item_1);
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

  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list because no column needs a type converter; all fields are int, long or
    // String.
    return Collections.emptyList();
  }
}
