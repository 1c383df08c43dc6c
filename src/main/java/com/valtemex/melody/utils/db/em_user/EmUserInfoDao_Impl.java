/*
 * Stores and reads cached IM user profiles (hxUid, nickname, avatar) in local_em_user. insert
 * passes a LocalEmUserBean to an insertion adapter that maps its three properties onto an INSERT
 * OR REPLACE, so a row that clashes on a unique key is replaced. update rewrites only nickname and
 * avatar through a reused statement. Both writes run in a transaction that commits only when the
 * statement doesn't throw. getEmUserBean maps a whole row back into a bean by column name, while
 * queryHxUid reads just the key column.
 */
package com.valtemex.melody.utils.db.em_user;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valtemex.melody.utils.db.LocalEmUserBean;

import java.util.Collections;
import java.util.List;

/**
 * Data access for local_em_user. Every method blocks the calling thread.
 */
public final class EmUserInfoDao_Impl implements EmUserInfoDao {
  private final RoomDatabase __db;

  /**
   * Binds a bean's properties by position, in the column order its INSERT names, and turns a null
   * nickname or avatar into SQL NULL.
   */
  private final EntityInsertionAdapter<LocalEmUserBean> __insertionAdapterOfLocalEmUserBean;

  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  public EmUserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalEmUserBean = new EntityInsertionAdapter<LocalEmUserBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `local_em_user` (`hxUid`,`nickname`,`avatar`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalEmUserBean value) {
        // hxUid is bound without a null check, and bindString rejects null, so the bean must carry
        // an id.
        stmt.bindString(1, value.getHxUid());
        if (value.getNickname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickname());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatar());
        }
      }
    };
    // Compiled once in the constructor; update lends it out with acquire and returns it with
    // release in its finally block.
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update local_em_user set nickname = ?, avatar = ? where hxUid = ?";
        return _query;
      }
    };
  }

  @SuppressWarnings("unchecked")
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final LocalEmUserBean emUserBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter acquires, binds and releases its own statement. The surrounding transaction
      // makes the write commit or roll back as one unit.
      __insertionAdapterOfLocalEmUserBean.insert(emUserBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final String hxUid, final String nickname, final String avatar) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    // A null nickname or avatar is written as SQL NULL, clearing the stored value rather than
    // keeping it: update("u1", null, "a.png") empties nickname and sets avatar.
    if (nickname == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, nickname);
    }
    _argIndex = 2;
    if (avatar == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, avatar);
    }
    _argIndex = 3;
    // hxUid goes last to match the WHERE placeholder. When no row has it, the update changes
    // nothing and raises no error.
    _stmt.bindString(_argIndex, hxUid);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public LocalEmUserBean getEmUserBean(final String hxUid) {
    final String _sql = "select * from local_em_user where hxUid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, hxUid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name because select * leaves column order to the table; a missing
      // column throws instead of returning a wrong field.
      final int _cursorIndexOfHxUid = CursorUtil.getColumnIndexOrThrow(_cursor, "hxUid");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final LocalEmUserBean _result;
      if(_cursor.moveToFirst()) {
        final String _tmpHxUid;
        // hxUid is read without a null check, unlike the two optional columns below.
        _tmpHxUid = _cursor.getString(_cursorIndexOfHxUid);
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
        // Only the first row is mapped; any further rows are ignored.
        _result = new LocalEmUserBean(_tmpHxUid,_tmpNickname,_tmpAvatar);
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
  public String queryHxUid(final String hxUid) {
    final String _sql = "select hxUid from local_em_user where hxUid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, hxUid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // The single selected column is read by position.
      if(_cursor.moveToFirst()) {
        // Null here covers both no matching row and a stored NULL key.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
