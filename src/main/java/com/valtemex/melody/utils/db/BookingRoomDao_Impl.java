package com.valtemex.melody.utils.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

/**
 * Data access for booking_room_bean. Every method blocks the calling thread.
 */
public final class BookingRoomDao_Impl implements BookingRoomDao {
  private final RoomDatabase __db;

  public BookingRoomDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @SuppressWarnings("unchecked")
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public boolean isUnread(final long roomId) {
    final String _sql = "select not exists (select 1 from booking_room_bean where id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roomId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // The query always yields one row; its single column is 1 or 0.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
