/*
 * Reads and writes the booking_room_bean table through Room. isUnread reports whether a room id
 * has no stored row, insert records a room id with its timestamp, and delete removes a room's row.
 * Each write runs in its own transaction on the shared RoomDatabase. The insert and delete
 * statements are built once in the constructor and reused on every call.
 */
package com.valtemex.melody.utils.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Data access for booking_room_bean. Every method blocks the calling thread.
 */
public final class BookingRoomDao_Impl implements BookingRoomDao {
  private final RoomDatabase __db;

  /**
   * OR REPLACE: recording a room again overwrites its time.
   */
  private final EntityInsertionAdapter<BookingRoomBean> __insertionAdapterOfBookingRoomBean;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public BookingRoomDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookingRoomBean = new EntityInsertionAdapter<BookingRoomBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `booking_room_bean` (`id`,`timestamp`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookingRoomBean value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getTimestamp());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from booking_room_bean where id = ?";
        return _query;
      }
    };
  }

  @SuppressWarnings("unchecked")
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public boolean isUnread(final long roomId) {
    // NOT EXISTS turns presence into a flag. With room 5 stored, the subquery finds a row and the
    // result is 0, so isUnread(5) returns false. With no row stored, it returns true.
    final String _sql = "select not exists (select 1 from booking_room_bean where id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roomId);
    // Room throws here if the caller is inside a suspending transaction.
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

  @Override
  public void insert(final BookingRoomBean bookingRoomBean) {
    __db.assertNotSuspendingTransaction();
    // If setTransactionSuccessful is never reached, endTransaction rolls the insert back, so a
    // failed write leaves the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookingRoomBean.insert(bookingRoomBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final long roomId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction opens. A room id with no row deletes nothing and
    // raises no error.
    _stmt.bindLong(_argIndex, roomId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement is handed back in finally, after the transaction ends, so the next
      // delete can reuse it even after an exception.
      __preparedStmtOfDelete.release(_stmt);
    }
  }
}
