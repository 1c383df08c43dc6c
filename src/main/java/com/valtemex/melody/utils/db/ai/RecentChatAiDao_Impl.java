/*
 * Maintains the recent_ai_chat table in a Room database and converts its rows to and from
 * RecentChatAiBean. insert writes a whole bean with insert-or-replace, and delete removes rows by
 * userId; each runs in its own transaction on a statement built once in the constructor. Four
 * reads share one row-mapping loop and differ only in their SQL: rows for one userId, every row, a
 * 30-row window, and the four rows with the largest updateTime. The last three return rows newest
 * first. A column change must be made in the bind method and in all four loops together, and every
 * method blocks the calling thread.
 */
package com.valtemex.melody.utils.db.ai;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecentChatAiDao_Impl implements RecentChatAiDao {
  private final RoomDatabase __db;

  /**
   * Turns a RecentChatAiBean into one INSERT OR REPLACE, so a bean whose key clashes with a stored
   * row overwrites it.
   */
  private final EntityInsertionAdapter<RecentChatAiBean> __insertionAdapterOfRecentChatAiBean;

  /**
   * Single compiled delete by userId, taken by delete with acquire and returned with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public RecentChatAiDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentChatAiBean = new EntityInsertionAdapter<RecentChatAiBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes the clashing row and then writes the new one, so every field of the
        // bean must be filled, not just the changed ones.
        return "INSERT OR REPLACE INTO `recent_ai_chat` (`userId`,`nickname`,`gender`,`avatar`,`resume`,`authDetail`,`updateTime`,`updateMsgTime`,`lastResponse`,`lastResponseId`,`hasNew`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentChatAiBean value) {
        // Bind positions follow the column list in createQuery, 1 to 11; moving a column there
        // means renumbering here.
        stmt.bindLong(1, value.getUserId());
        // Text fields may be null; each is bound as SQL NULL rather than passed to bindString.
        if (value.getNickname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickname());
        }
        stmt.bindLong(3, value.getGender());
        if (value.getAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAvatar());
        }
        // resume, authDetail and lastResponse below follow the same null-to-NULL rule.
        if (value.getResume() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getResume());
        }
        if (value.getAuthDetail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAuthDetail());
        }
        // updateTime drives the ordering of queryAll, queryPage and queryTopFour.
        stmt.bindLong(7, value.getUpdateTime());
        stmt.bindLong(8, value.getUpdateMsgTime());
        if (value.getLastResponse() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastResponse());
        }
        // lastResponseId is a boxed Long, so an absent id is stored as NULL and not as 0.
        if (value.getLastResponseId() == null) {
          stmt.bindNull(10);
        } else {
          // Unboxed only in this branch, after the null check, so a null Long never reaches
          // bindLong.
          stmt.bindLong(10, value.getLastResponseId());
        }
        final int _tmp;
        // SQLite has no boolean column type, so hasNew is stored as 1 for true and 0 for false.
        _tmp = value.getHasNew() ? 1 : 0;
        stmt.bindLong(11, _tmp);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from recent_ai_chat where userId=?";
        return _query;
      }
    };
  }

  /**
   * Empty because every field maps to a plain SQLite type without a type converter.
   */
  @SuppressWarnings("unchecked")
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(final long userId) {
    // Checked before the shared statement is taken, so a refused call never leaves it acquired.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    // The argument is bound before the transaction starts; release in finally returns the
    // statement even when the delete throws.
    __db.beginTransaction();
    try {
      // Removes every row with this userId; no match is not an error, and the affected-row count
      // is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void insert(final RecentChatAiBean bean) {
    // The guard runs before beginTransaction, so a refused call opens no transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs inside a transaction, so a failing insert is rolled back by endTransaction instead of
      // being committed.
      __insertionAdapterOfRecentChatAiBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RecentChatAiBean> query(final long userId) {
    // Returns a list, not a single bean; the list is empty when no row has this userId.
    final String _sql = "select * from recent_ai_chat where userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // userId fills the single placeholder that acquire was told to expect.
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    // No copy and no cancellation signal: rows come straight from the live cursor, which finally
    // closes before releasing the pooled query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; since the SQL is select *, a
      // missing column throws IllegalArgumentException instead of returning half-filled beans.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfResume = CursorUtil.getColumnIndexOrThrow(_cursor, "resume");
      final int _cursorIndexOfAuthDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "authDetail");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfUpdateMsgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateMsgTime");
      final int _cursorIndexOfLastResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "lastResponse");
      final int _cursorIndexOfLastResponseId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastResponseId");
      final int _cursorIndexOfHasNew = CursorUtil.getColumnIndexOrThrow(_cursor, "hasNew");
      // Capacity comes from the row count so that adding each bean never grows the list.
      final List<RecentChatAiBean> _result = new ArrayList<RecentChatAiBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentChatAiBean _item;
        _item = new RecentChatAiBean();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpNickname;
        // NULL text stays null in the bean rather than being read through getString.
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _tmpNickname = null;
        } else {
          _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        }
        _item.setNickname(_tmpNickname);
        final int _tmpGender;
        // gender, updateTime and updateMsgTime have no NULL check, so a NULL stored there reads
        // back as 0.
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        _item.setAvatar(_tmpAvatar);
        final String _tmpResume;
        if (_cursor.isNull(_cursorIndexOfResume)) {
          _tmpResume = null;
        } else {
          _tmpResume = _cursor.getString(_cursorIndexOfResume);
        }
        _item.setResume(_tmpResume);
        final String _tmpAuthDetail;
        if (_cursor.isNull(_cursorIndexOfAuthDetail)) {
          _tmpAuthDetail = null;
        } else {
          _tmpAuthDetail = _cursor.getString(_cursorIndexOfAuthDetail);
        }
        _item.setAuthDetail(_tmpAuthDetail);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        final long _tmpUpdateMsgTime;
        // updateMsgTime is a separate timestamp from updateTime; only updateTime is used for
        // ordering in this class.
        _tmpUpdateMsgTime = _cursor.getLong(_cursorIndexOfUpdateMsgTime);
        _item.setUpdateMsgTime(_tmpUpdateMsgTime);
        final String _tmpLastResponse;
        if (_cursor.isNull(_cursorIndexOfLastResponse)) {
          _tmpLastResponse = null;
        } else {
          _tmpLastResponse = _cursor.getString(_cursorIndexOfLastResponse);
        }
        _item.setLastResponse(_tmpLastResponse);
        final Long _tmpLastResponseId;
        // getLong on a NULL column returns 0, so this check is what keeps a missing lastResponseId
        // apart from an id of 0.
        if (_cursor.isNull(_cursorIndexOfLastResponseId)) {
          _tmpLastResponseId = null;
        } else {
          // Auto-boxed into the Long field only when the column is not NULL.
          _tmpLastResponseId = _cursor.getLong(_cursorIndexOfLastResponseId);
        }
        _item.setLastResponseId(_tmpLastResponseId);
        final boolean _tmpHasNew;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasNew);
        // Any nonzero stored value is true: 1 gives true, 0 gives false, and a stray 2 would also
        // give true.
        _tmpHasNew = _tmp != 0;
        _item.setHasNew(_tmpHasNew);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecentChatAiBean> queryAll() {
    // Newest first by updateTime with no limit, so the whole table is loaded into memory in one
    // call.
    final String _sql = "select * from recent_ai_chat order by updateTime desc";
    // Zero bind arguments because the query text is fixed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The same guard as the single-user read, since this call also blocks.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same name lookups as in query; the mapping below must stay identical to the other three
      // loops.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfResume = CursorUtil.getColumnIndexOrThrow(_cursor, "resume");
      final int _cursorIndexOfAuthDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "authDetail");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfUpdateMsgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateMsgTime");
      final int _cursorIndexOfLastResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "lastResponse");
      final int _cursorIndexOfLastResponseId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastResponseId");
      final int _cursorIndexOfHasNew = CursorUtil.getColumnIndexOrThrow(_cursor, "hasNew");
      final List<RecentChatAiBean> _result = new ArrayList<RecentChatAiBean>(_cursor.getCount());
      // Each pass moves to the next row and builds one bean; the first pass moves off the position
      // before the first row.
      while(_cursor.moveToNext()) {
        final RecentChatAiBean _item;
        _item = new RecentChatAiBean();
        final long _tmpUserId;
        // userId is read without a NULL check, so it would come back as 0 if a row held NULL
        // there.
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpNickname;
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _tmpNickname = null;
        } else {
          _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        }
        _item.setNickname(_tmpNickname);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        _item.setAvatar(_tmpAvatar);
        final String _tmpResume;
        if (_cursor.isNull(_cursorIndexOfResume)) {
          _tmpResume = null;
        } else {
          _tmpResume = _cursor.getString(_cursorIndexOfResume);
        }
        _item.setResume(_tmpResume);
        final String _tmpAuthDetail;
        if (_cursor.isNull(_cursorIndexOfAuthDetail)) {
          _tmpAuthDetail = null;
        } else {
          _tmpAuthDetail = _cursor.getString(_cursorIndexOfAuthDetail);
        }
        _item.setAuthDetail(_tmpAuthDetail);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        final long _tmpUpdateMsgTime;
        _tmpUpdateMsgTime = _cursor.getLong(_cursorIndexOfUpdateMsgTime);
        _item.setUpdateMsgTime(_tmpUpdateMsgTime);
        final String _tmpLastResponse;
        if (_cursor.isNull(_cursorIndexOfLastResponse)) {
          _tmpLastResponse = null;
        } else {
          _tmpLastResponse = _cursor.getString(_cursorIndexOfLastResponse);
        }
        _item.setLastResponse(_tmpLastResponse);
        final Long _tmpLastResponseId;
        if (_cursor.isNull(_cursorIndexOfLastResponseId)) {
          _tmpLastResponseId = null;
        } else {
          // Same NULL-to-null handling for lastResponseId as in query.
          _tmpLastResponseId = _cursor.getLong(_cursorIndexOfLastResponseId);
        }
        _item.setLastResponseId(_tmpLastResponseId);
        final boolean _tmpHasNew;
        final int _tmp;
        // hasNew is decoded as in query: a nonzero stored integer is true.
        _tmp = _cursor.getInt(_cursorIndexOfHasNew);
        _tmpHasNew = _tmp != 0;
        _item.setHasNew(_tmpHasNew);
        _result.add(_item);
      }
      // The list is empty when the table has no rows.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecentChatAiBean> queryPage(final int page) {
    // The bound value is the LIMIT offset in rows, not a page count: 0 returns rows 1 to 30, 30
    // returns rows 31 to 60, and 1 returns rows 2 to 31, overlapping the first window. Callers
    // stepping through windows pass 0, 30, 60 and so on.
    final String _sql = "select * from recent_ai_chat order by updateTime desc limit ?,30 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Only the offset is bound; the window size of 30 is written into the SQL.
    _statement.bindLong(_argIndex, page);
    __db.assertNotSuspendingTransaction();
    // This is a blocking read on the calling thread, and a large offset still makes SQLite step
    // over every skipped row.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfResume = CursorUtil.getColumnIndexOrThrow(_cursor, "resume");
      final int _cursorIndexOfAuthDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "authDetail");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfUpdateMsgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateMsgTime");
      final int _cursorIndexOfLastResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "lastResponse");
      final int _cursorIndexOfLastResponseId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastResponseId");
      final int _cursorIndexOfHasNew = CursorUtil.getColumnIndexOrThrow(_cursor, "hasNew");
      // At most 30 beans; an offset at or past the row count gives an empty list.
      final List<RecentChatAiBean> _result = new ArrayList<RecentChatAiBean>(_cursor.getCount());
      // SQL gives rows with equal updateTime no fixed order across separate queries, so ties are
      // not bound to one window.
      while(_cursor.moveToNext()) {
        final RecentChatAiBean _item;
        _item = new RecentChatAiBean();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpNickname;
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _tmpNickname = null;
        } else {
          _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        }
        _item.setNickname(_tmpNickname);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        _item.setAvatar(_tmpAvatar);
        final String _tmpResume;
        if (_cursor.isNull(_cursorIndexOfResume)) {
          _tmpResume = null;
        } else {
          _tmpResume = _cursor.getString(_cursorIndexOfResume);
        }
        _item.setResume(_tmpResume);
        final String _tmpAuthDetail;
        if (_cursor.isNull(_cursorIndexOfAuthDetail)) {
          _tmpAuthDetail = null;
        } else {
          _tmpAuthDetail = _cursor.getString(_cursorIndexOfAuthDetail);
        }
        _item.setAuthDetail(_tmpAuthDetail);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        final long _tmpUpdateMsgTime;
        _tmpUpdateMsgTime = _cursor.getLong(_cursorIndexOfUpdateMsgTime);
        _item.setUpdateMsgTime(_tmpUpdateMsgTime);
        final String _tmpLastResponse;
        // lastResponse, like the other text columns, keeps NULL as null.
        if (_cursor.isNull(_cursorIndexOfLastResponse)) {
          _tmpLastResponse = null;
        } else {
          _tmpLastResponse = _cursor.getString(_cursorIndexOfLastResponse);
        }
        _item.setLastResponse(_tmpLastResponse);
        final Long _tmpLastResponseId;
        if (_cursor.isNull(_cursorIndexOfLastResponseId)) {
          _tmpLastResponseId = null;
        } else {
          _tmpLastResponseId = _cursor.getLong(_cursorIndexOfLastResponseId);
        }
        _item.setLastResponseId(_tmpLastResponseId);
        final boolean _tmpHasNew;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasNew);
        _tmpHasNew = _tmp != 0;
        _item.setHasNew(_tmpHasNew);
        _result.add(_item);
      }
      // Fresh beans are built on each call, and the cursor and query are released before the
      // caller sees the list.
      return _result;
    } finally {
      // finally runs on a normal return and on any exception from the mapping loop, so the cursor
      // never outlives the call.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecentChatAiBean> queryTopFour() {
    // A fixed window of the four rows with the largest updateTime; a table with fewer rows gives a
    // shorter list, and an empty table gives an empty one.
    final String _sql = "select * from recent_ai_chat order by updateTime desc limit 0,4 ";
    // No arguments to bind: offset 0 and count 4 are written into the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The query runs on every call; nothing from earlier calls is cached.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfResume = CursorUtil.getColumnIndexOrThrow(_cursor, "resume");
      final int _cursorIndexOfAuthDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "authDetail");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfUpdateMsgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateMsgTime");
      final int _cursorIndexOfLastResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "lastResponse");
      final int _cursorIndexOfLastResponseId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastResponseId");
      final int _cursorIndexOfHasNew = CursorUtil.getColumnIndexOrThrow(_cursor, "hasNew");
      // Holds at most four beans.
      final List<RecentChatAiBean> _result = new ArrayList<RecentChatAiBean>(_cursor.getCount());
      // Rows arrive with the largest updateTime first, so index 0 holds the most recent row.
      while(_cursor.moveToNext()) {
        final RecentChatAiBean _item;
        _item = new RecentChatAiBean();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpNickname;
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _tmpNickname = null;
        } else {
          _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        }
        _item.setNickname(_tmpNickname);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        _item.setAvatar(_tmpAvatar);
        final String _tmpResume;
        if (_cursor.isNull(_cursorIndexOfResume)) {
          _tmpResume = null;
        } else {
          _tmpResume = _cursor.getString(_cursorIndexOfResume);
        }
        _item.setResume(_tmpResume);
        final String _tmpAuthDetail;
        if (_cursor.isNull(_cursorIndexOfAuthDetail)) {
          _tmpAuthDetail = null;
        } else {
          _tmpAuthDetail = _cursor.getString(_cursorIndexOfAuthDetail);
        }
        _item.setAuthDetail(_tmpAuthDetail);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        final long _tmpUpdateMsgTime;
        _tmpUpdateMsgTime = _cursor.getLong(_cursorIndexOfUpdateMsgTime);
        _item.setUpdateMsgTime(_tmpUpdateMsgTime);
        final String _tmpLastResponse;
        if (_cursor.isNull(_cursorIndexOfLastResponse)) {
          _tmpLastResponse = null;
        } else {
          _tmpLastResponse = _cursor.getString(_cursorIndexOfLastResponse);
        }
        _item.setLastResponse(_tmpLastResponse);
        final Long _tmpLastResponseId;
        if (_cursor.isNull(_cursorIndexOfLastResponseId)) {
          _tmpLastResponseId = null;
        } else {
          _tmpLastResponseId = _cursor.getLong(_cursorIndexOfLastResponseId);
        }
        _item.setLastResponseId(_tmpLastResponseId);
        final boolean _tmpHasNew;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasNew);
        // hasNew follows the same nonzero rule as the other reads.
        _tmpHasNew = _tmp != 0;
        _item.setHasNew(_tmpHasNew);
        _result.add(_item);
      }
      // Changing these beans does not touch the stored rows until insert is called with them.
      return _result;
    } finally {
      // Closing the cursor first and then releasing the statement frees the pooled RoomSQLiteQuery
      // for other reads.
      _cursor.close();
      _statement.release();
    }
  }
}
