/*
 * Reads and writes the recent_guest table through Room. insert stores a chosen guest keyed by
 * userId and replaces any row with that id. getAllQuery returns every guest newest timestamp
 * first, so choosing a guest again moves it to the top of the list. The insert statement is built
 * once in the constructor and reused on every call.
 */
package com.valtemex.melody.utils.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for recent_guest. Every method blocks the calling thread.
 */
public final class RecentGuestDao_Impl implements RecentGuestDao {
  private final RoomDatabase __db;

  /**
   * OR REPLACE: choosing a guest again overwrites the row with the new timestamp.
   */
  private final EntityInsertionAdapter<RecentGuestBean> __insertionAdapterOfRecentGuestBean;

  public RecentGuestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentGuestBean = new EntityInsertionAdapter<RecentGuestBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `recent_guest` (`userId`,`withId`,`nickname`,`avatar`,`timestamp`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentGuestBean value) {
        // userId is bound first; it is the primary key that decides the OR REPLACE conflict.
        // withId, nickname and avatar may be null and are stored as SQL NULL.
        stmt.bindLong(1, value.getUserId());
        if (value.getWithId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWithId());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNickname());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAvatar());
        }
        // timestamp orders getAllQuery. Inserting guest 7 at 100, guest 9 at 200 and then guest 7
        // again at 300 leaves two rows, read back as 7 then 9.
        stmt.bindLong(5, value.getTimestamp());
      }
    };
  }

  @SuppressWarnings("unchecked")
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final RecentGuestBean recentGuestBean) {
    __db.assertNotSuspendingTransaction();
    // Each insert gets its own transaction. If the write throws before setTransactionSuccessful,
    // endTransaction rolls it back and any earlier row for that guest stays.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentGuestBean.insert(recentGuestBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RecentGuestBean> getAllQuery() {
    final String _sql = "select * from recent_guest order by timestamp desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room throws here if the caller is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfWithId = CursorUtil.getColumnIndexOrThrow(_cursor, "withId");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // No rows gives an empty list, never null. Each row becomes a new RecentGuestBean, with null
      // text columns kept as null.
      final List<RecentGuestBean> _result = new ArrayList<RecentGuestBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentGuestBean _item;
        final long _tmpUserId;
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
        _item = new RecentGuestBean(_tmpUserId,_tmpWithId,_tmpNickname,_tmpAvatar,_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing in finally returns the pooled query even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
