/*
 * Saves and looks up send_msg_room_bean rows, each an id and a timestamp, through a Room database.
 * find runs a blocking query on the calling thread and maps the first match into a
 * SendMsgRoomBean. insert is a suspending write that CoroutinesRoom runs before resuming the given
 * continuation. The insert SQL is compiled once in the constructor and reused by every call.
 */
package com.valtemex.melody.utils.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SendMsgRoomDao_Impl implements SendMsgRoomDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfInsert;

  public SendMsgRoomDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Compiled on first use and shared by later inserts, so each acquire must be matched by a
    // release.
    this.__preparedStmtOfInsert = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "insert into send_msg_room_bean values (?,?)";
        return _query;
      }
    };
  }

  @SuppressWarnings("unchecked")
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public SendMsgRoomBean find(final long id) {
    final String _sql = "select * from send_msg_room_bean where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Rows are read straight from the live cursor, so the finally block closes it before returning
    // the pooled query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final SendMsgRoomBean _result;
      // Only the first row is read; when no row has this id, the result is null.
      if(_cursor.moveToFirst()) {
        _result = new SendMsgRoomBean();
        final Long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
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
  public Object insert(final long id, final long timestamp, Continuation<? super Unit> p2) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The SQL names no columns, so id and then timestamp must follow the table's column order.
        final SupportSQLiteStatement _stmt = __preparedStmtOfInsert.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, timestamp);
        __db.beginTransaction();
        try {
          // If executeInsert throws, setTransactionSuccessful is skipped and endTransaction rolls
          // the write back.
          _stmt.executeInsert();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfInsert.release(_stmt);
        }
      }
    }, p2);
  }
}
