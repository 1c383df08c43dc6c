/*
 * Reads the recent_at table through Room and writes nothing; it only holds the RoomDatabase it
 * queries. getAllQuery runs one select over every row, newest timestamp first, and maps each
 * cursor row to a RecentAtBean.
 */
package com.valtemex.melody.utils.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for recent_at. Every method blocks the calling thread.
 */
public final class RecentAtDao_Impl implements RecentAtDao {
  private final RoomDatabase __db;

  public RecentAtDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @SuppressWarnings("unchecked")
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<RecentAtBean> getAllQuery() {
    final String _sql = "select * from recent_at order by timestamp desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room throws here if the caller is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking columns up by name keeps the mapping right whatever order select * returns them
      // in. A missing column throws.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfWithId = CursorUtil.getColumnIndexOrThrow(_cursor, "withId");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // An empty table gives an empty list, never null. Rows that share a timestamp come back in
      // an order the query leaves open.
      final List<RecentAtBean> _result = new ArrayList<RecentAtBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentAtBean _item;
        final long _tmpUserId;
        // userId and timestamp are read with getLong and no null check, while the three text
        // columns keep SQL NULL as null.
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpWithId;
        if (_cursor.isNull(_cursorIndexOfWithId)) {
          _tmpWithId = null;
        } else {
          _tmpWithId = _cursor.getString(_cursorIndexOfWithId);
        }
        final String _tmpNickname;
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _tmpNickname = null;
        } else {
          _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        }
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item = new RecentAtBean(_tmpUserId,_tmpWithId,_tmpNickname,_tmpAvatar,_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping throws, so the cursor is closed and the pooled query returned every
      // time.
      _cursor.close();
      _statement.release();
    }
  }
}
