/*
 * Caches the JSON text of home-page replay categories in replay_data, one row per categoryId.
 * insert stores a ReplayDataBean through an insertion adapter inside a transaction that commits
 * only if the adapter doesn't throw. getByCategory returns just the data column for a category.
 * Null comes back both when the category has no row and when its data was stored as null.
 */
package com.valtemex.melody.utils.db.home;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Data access for replay_data. Every method blocks the calling thread.
 */
public final class ReplayDataDao_Impl implements ReplayDataDao {
  private final RoomDatabase __db;

  /**
   * OR REPLACE: storing a category again overwrites its cached data.
   */
  private final EntityInsertionAdapter<ReplayDataBean> __insertionAdapterOfReplayDataBean;

  public ReplayDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReplayDataBean = new EntityInsertionAdapter<ReplayDataBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `replay_data` (`categoryId`,`data`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReplayDataBean value) {
        // categoryId is the primary key bound to slot 1, so a second insert for the same category
        // replaces the first.
        stmt.bindLong(1, value.getCategoryId());
        // Null data becomes SQL NULL, so storing a bean without data clears the category's cached
        // text.
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData());
        }
      }
    };
  }

  @SuppressWarnings("unchecked")
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public String getByCategory(final long categoryId) {
    final String _sql = "select data from replay_data where categoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    __db.assertNotSuspendingTransaction();
    // false leaves the cursor uncopied and open, so the finally block closes it and returns the
    // pooled query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // The single selected column is read by position.
      if(_cursor.moveToFirst()) {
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

  @Override
  public void insert(final ReplayDataBean replayDataBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and runs its own statement; a throw here means the transaction is never
      // marked successful and is rolled back.
      __insertionAdapterOfReplayDataBean.insert(replayDataBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
