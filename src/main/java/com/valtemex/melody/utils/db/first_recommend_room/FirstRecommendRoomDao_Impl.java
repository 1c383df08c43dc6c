/*
 * Records, in first_recommend_room_bean, which user ids have been shown the recommended-room
 * dialog and when. find reads an id's row through a pooled query and maps it into a
 * FirstRecommendRoomBean by column name. insert writes id and timestamp through one reused
 * statement inside a transaction, and replaces any row with the same id because id is the primary
 * key.
 */
package com.valtemex.melody.utils.db.first_recommend_room;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Data access for first_recommend_room_bean. Every method blocks the calling thread.
 */
public final class FirstRecommendRoomDao_Impl implements FirstRecommendRoomDao {
  private final RoomDatabase __db;

  /**
   * Compiled once; insert lends it out with acquire and hands it back in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfInsert;

  public FirstRecommendRoomDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfInsert = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Values are positional, so the order (id, timestamp) must match the table's column order.
        final String _query = "insert or replace into first_recommend_room_bean values (?,?)";
        return _query;
      }
    };
  }

  @SuppressWarnings("unchecked")
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public FirstRecommendRoomBean find(final long id) {
    final String _sql = "select * from first_recommend_room_bean where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so a change to the table's column order doesn't break the
      // mapping; a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final FirstRecommendRoomBean _result;
      if(_cursor.moveToFirst()) {
        // The bean is built empty and filled through its setters.
        _result = new FirstRecommendRoomBean();
        final Long _tmpId;
        // id is nullable on the bean, so a NULL id stays null; timestamp has no such check.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.setTimestamp(_tmpTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final long id, final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfInsert.acquire();
    int _argIndex = 1;
    // The same id twice replaces the old timestamp: insert(5, 1000) and then insert(5, 2000) leave
    // the single row (5, 2000).
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, timestamp);
    // If executeInsert throws, the transaction is not marked successful and endTransaction rolls
    // it back; the statement is released either way.
    __db.beginTransaction();
    try {
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfInsert.release(_stmt);
    }
  }
}
