/*
 * Stores and reads notifications in the notification table through Room. insertList adds a batch
 * and leaves rows already present untouched, while setRead and setHide change one flag on one row
 * by id. getLastOne fetches the newest row by sendTime, and queryPage reads one page of a group's
 * visible rows. Both reads rebuild NotificationBean objects column by column from a cursor, and
 * every write runs in its own transaction on the shared RoomDatabase. The insert adapter and the
 * two update statements are built once in the constructor and reused across calls.
 */
package com.valtemex.melody.utils.db;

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

/**
 * Data access for notification. Every method blocks the calling thread and throws if used inside a
 * suspending transaction.
 */
public final class NotificationDao_Impl implements NotificationDao {
  private final RoomDatabase __db;

  /**
   * Writes a whole NotificationBean with OR IGNORE, so a row already stored keeps all its columns.
   */
  private final EntityInsertionAdapter<NotificationBean> __insertionAdapterOfNotificationBean;

  private final SharedSQLiteStatement __preparedStmtOfSetRead;

  private final SharedSQLiteStatement __preparedStmtOfSetHide;

  /**
   * The three statements created here are kept for the life of the DAO and reused, so their SQL
   * text must keep matching the queries declared on the interface.
   */
  public NotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationBean = new EntityInsertionAdapter<NotificationBean>(__db) {
      @Override
      public String createQuery() {
        // The thirteen columns here must stay in the same order as the bind indexes 1 to 13 below.
        return "INSERT OR IGNORE INTO `notification` (`id`,`type`,`avatar`,`content`,`sendTime`,`extra`,`isRead`,`isHide`,`title`,`groupId`,`richContent`,`targetRichContent`,`componentType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationBean value) {
        // id is the primary key, so a second row with the same id is the conflict that OR IGNORE
        // skips. id and sendTime are non-null in the bean and bound directly.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        if (value.getAvatar() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatar());
        }
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        stmt.bindLong(5, value.getSendTime());
        if (value.getExtra() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExtra());
        }
        // The two flags are stored as 1 for true and 0 for false.
        final int _tmp;
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isHide() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        if (value.getTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTitle());
        }
        // A null groupId is stored as SQL NULL, and such a row never matches queryPage's groupId =
        // ? filter, because NULL never equals a bound value.
        if (value.getGroupId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getGroupId());
        }
        if (value.getRichContent() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRichContent());
        }
        if (value.getTargetRichContent() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTargetRichContent());
        }
        if (value.getComponentType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getComponentType());
        }
      }
    };
    // Parameter 1 is the new flag and parameter 2 the id, following the order of the ? marks.
    // setRead and setHide bind them in that same order.
    this.__preparedStmtOfSetRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update notification set isRead = ? where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetHide = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update notification set isHide = ? where id = ?";
        return _query;
      }
    };
  }

  @SuppressWarnings("unchecked")
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertList(final List<NotificationBean> list) {
    // The whole list is written in one transaction, so if inserting throws partway, none of the
    // batch is kept, and an empty list commits nothing. Within one list, if two beans share id 42,
    // the first is stored and the second skipped, because OR IGNORE already sees the first row.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationBean.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void setRead(final long id, final boolean read) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetRead.acquire();
    int _argIndex = 1;
    // true binds 1 and false binds 0. An id with no row updates nothing and raises no error; the
    // count that executeUpdateDelete returns is not used.
    final int _tmp = read ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returning the statement after endTransaction, inside finally, lets the next setRead reuse
      // it even when the update throws.
      __preparedStmtOfSetRead.release(_stmt);
    }
  }

  @Override
  public void setHide(final long id, final boolean hide) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetHide.acquire();
    int _argIndex = 1;
    // queryPage filters on isHide = 0, so setHide(id, true) drops the row from every later page
    // without deleting it.
    final int _tmp = hide ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetHide.release(_stmt);
    }
  }

  @Override
  public NotificationBean getLastOne() {
    // Sorting by sendTime descending and taking one row gives the newest notification across all
    // groups. When two rows share the top sendTime, the query does not fix which one is returned.
    final String _sql = "select * from notification order by sendTime desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name because select * does not promise an order. A
      // missing column throws instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfIsHide = CursorUtil.getColumnIndexOrThrow(_cursor, "isHide");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfRichContent = CursorUtil.getColumnIndexOrThrow(_cursor, "richContent");
      final int _cursorIndexOfTargetRichContent = CursorUtil.getColumnIndexOrThrow(_cursor, "targetRichContent");
      final int _cursorIndexOfComponentType = CursorUtil.getColumnIndexOrThrow(_cursor, "componentType");
      final NotificationBean _result;
      // On an empty table moveToFirst is false, and the method returns null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final long _tmpSendTime;
        _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
        final String _tmpExtra;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra = null;
        } else {
          _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        final boolean _tmpIsRead;
        final int _tmp;
        // Any non-zero stored value reads as true, not only 1.
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        final boolean _tmpIsHide;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsHide);
        _tmpIsHide = _tmp_1 != 0;
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final Long _tmpGroupId;
        // getLong alone cannot report NULL, so without this check a missing groupId would come
        // back as a number instead of null.
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        final String _tmpRichContent;
        if (_cursor.isNull(_cursorIndexOfRichContent)) {
          _tmpRichContent = null;
        } else {
          _tmpRichContent = _cursor.getString(_cursorIndexOfRichContent);
        }
        final String _tmpTargetRichContent;
        if (_cursor.isNull(_cursorIndexOfTargetRichContent)) {
          _tmpTargetRichContent = null;
        } else {
          _tmpTargetRichContent = _cursor.getString(_cursorIndexOfTargetRichContent);
        }
        final String _tmpComponentType;
        if (_cursor.isNull(_cursorIndexOfComponentType)) {
          _tmpComponentType = null;
        } else {
          _tmpComponentType = _cursor.getString(_cursorIndexOfComponentType);
        }
        _result = new NotificationBean(_tmpId,_tmpType,_tmpAvatar,_tmpContent,_tmpSendTime,_tmpExtra,_tmpIsRead,_tmpIsHide,_tmpTitle,_tmpGroupId,_tmpRichContent,_tmpTargetRichContent,_tmpComponentType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released whether or not building the bean
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NotificationBean> queryPage(final long groupId, final int offset, final int count) {
    // SQLite reads LIMIT a,b as offset a, then count b. With offset 20 and count 10, the query
    // skips the group's 20 newest visible rows and returns the next 10, still newest first.
    final String _sql = "select * from notification where groupId = ? and isHide = 0 order by sendTime desc limit ?,?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    _argIndex = 2;
    // offset and count are bound as the second and third parameters in that order; swapping them
    // would turn the page size into the skip count.
    _statement.bindLong(_argIndex, offset);
    _argIndex = 3;
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sendTime");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfIsHide = CursorUtil.getColumnIndexOrThrow(_cursor, "isHide");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfRichContent = CursorUtil.getColumnIndexOrThrow(_cursor, "richContent");
      final int _cursorIndexOfTargetRichContent = CursorUtil.getColumnIndexOrThrow(_cursor, "targetRichContent");
      final int _cursorIndexOfComponentType = CursorUtil.getColumnIndexOrThrow(_cursor, "componentType");
      // If no rows match, the result is an empty list, never null.
      final List<NotificationBean> _result = new ArrayList<NotificationBean>(_cursor.getCount());
      // moveToNext starts before the first row and visits each row once in newest-first order.
      // Each row becomes a fresh NotificationBean whose extraBody and richContentBody stay null.
      while(_cursor.moveToNext()) {
        final NotificationBean _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final long _tmpSendTime;
        _tmpSendTime = _cursor.getLong(_cursorIndexOfSendTime);
        final String _tmpExtra;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra = null;
        } else {
          _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        final boolean _tmpIsHide;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsHide);
        _tmpIsHide = _tmp_1 != 0;
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        final String _tmpRichContent;
        if (_cursor.isNull(_cursorIndexOfRichContent)) {
          _tmpRichContent = null;
        } else {
          _tmpRichContent = _cursor.getString(_cursorIndexOfRichContent);
        }
        final String _tmpTargetRichContent;
        if (_cursor.isNull(_cursorIndexOfTargetRichContent)) {
          _tmpTargetRichContent = null;
        } else {
          _tmpTargetRichContent = _cursor.getString(_cursorIndexOfTargetRichContent);
        }
        final String _tmpComponentType;
        if (_cursor.isNull(_cursorIndexOfComponentType)) {
          _tmpComponentType = null;
        } else {
          _tmpComponentType = _cursor.getString(_cursorIndexOfComponentType);
        }
        _item = new NotificationBean(_tmpId,_tmpType,_tmpAvatar,_tmpContent,_tmpSendTime,_tmpExtra,_tmpIsRead,_tmpIsHide,_tmpTitle,_tmpGroupId,_tmpRichContent,_tmpTargetRichContent,_tmpComponentType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
