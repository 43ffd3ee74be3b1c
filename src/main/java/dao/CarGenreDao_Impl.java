/*
 * Implements the car genre queries on a Room database, each returning LiveData that reruns its
 * SELECT whenever the car_genres table changes. Both queries acquire a pooled RoomSQLiteQuery up
 * front and bind any arguments once. They then hand a Callable to the invalidation tracker, which
 * opens a cursor, maps every row into a CarGenreEntity ordered by sortOrder, and closes the
 * cursor. The statement is released only when that Callable is finalized, so it stays bound for
 * the life of the LiveData.
 */
package dao;

import android.database.Cursor;

import app.db.dao.CarGenreDao;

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

import net.brisavik.android.rentacar.infrastructure.db.entity.CarGenreEntity;

public final class CarGenreDao_Impl extends CarGenreDao {
  /**
   * Shared by both queries; the same database supplies the invalidation tracker and the cursor for
   * each run.
   */
  public final RoomDatabase database;

  public CarGenreDao_Impl(@NonNull final RoomDatabase __db) {
    this.database = __db;
  }

  @Override
  @NonNull
  public LiveData<List<CarGenreEntity>> getAll() {
    final String _sql = "SELECT * FROM car_genres ORDER BY sortOrder";
    // The query takes no arguments, so acquire is asked for 0 bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array names what the tracker watches, so a write to car_genres makes the LiveData
    // call call() again; the false argument runs call() outside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"car_genres"}, false, new Callable<List<CarGenreEntity>>() {
      @Override
      @Nullable
      public List<CarGenreEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are looked up by name, so a column missing from the SELECT * result throws
          // here instead of yielding misread data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // Sized from the row count up front; an empty table yields an empty list, not null.
          final List<CarGenreEntity> _result = new ArrayList<CarGenreEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CarGenreEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            // A NULL name stays null in the entity rather than being read as text, and displayName
            // below follows the same rule.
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
            _item = new CarGenreEntity(_tmpId,_tmpName,_tmpDisplayName,_tmpSortOrder,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Release is tied to garbage collection of this Callable, because call() may run many
        // times against the same statement.
        _statement.release();
      }
    });
  }

  @Override
  @NonNull
  public LiveData<List<CarGenreEntity>> findByIds(final List<Integer> carGenreIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM car_genres WHERE id IN (");
    final int _inputSize = carGenreIds.size();
    // For three ids this appends ?,?,? so the text reads SELECT * FROM car_genres WHERE id IN
    // (?,?,?) ORDER BY sortOrder, and _argCount below is 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY sortOrder");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Values are bound now, in list order from index 1, so later changes to carGenreIds do not
    // reach a LiveData already built. A null id binds NULL, and because id IN (NULL) is never true
    // it matches no row.
    for (Integer _item : carGenreIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    return database.getInvalidationTracker().createLiveData(new String[]{"car_genres"}, false, new Callable<List<CarGenreEntity>>() {
      @Override
      @Nullable
      public List<CarGenreEntity> call() throws Exception {
        // Every rerun reuses the ids bound above; row mapping is the same as in getAll.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final List<CarGenreEntity> _result = new ArrayList<CarGenreEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CarGenreEntity _item_1;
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
            _item_1 = new CarGenreEntity(_tmpId,_tmpName,_tmpDisplayName,_tmpSortOrder,_tmpTimestamp);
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
    // No type converters are needed, since every column maps straight to an int, long or String.
    return Collections.emptyList();
  }
}
