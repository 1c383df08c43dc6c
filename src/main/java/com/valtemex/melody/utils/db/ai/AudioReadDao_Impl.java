/*
 * Records audio_read rows that pair an id with an aiUserId, through a Room database. setAudioRead
 * writes one AudioReadBean with insert-or-replace inside its own transaction, and isAudioRead
 * reads back every row for a given aiUserId. Both run blocking on the calling thread.
 */
package com.valtemex.melody.utils.db.ai;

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

public final class AudioReadDao_Impl implements AudioReadDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AudioReadBean> __insertionAdapterOfAudioReadBean;

  public AudioReadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAudioReadBean = new EntityInsertionAdapter<AudioReadBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes on a unique key overwrite the stored one instead of
        // failing.
        return "INSERT OR REPLACE INTO `audio_read` (`id`,`aiUserId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioReadBean value) {
        // Positions follow the column list: 1 is id, 2 is aiUserId.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAiUserId());
      }
    };
  }

  @SuppressWarnings("unchecked")
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<AudioReadBean> isAudioRead(final long id) {
    // The argument is matched against aiUserId; an empty list, never null, comes back when nothing
    // matches.
    final String _sql = "select * from audio_read where aiUserId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAiUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "aiUserId");
      // Sized from the row count so that adding each row never grows the list.
      final List<AudioReadBean> _result = new ArrayList<AudioReadBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AudioReadBean _item;
        _item = new AudioReadBean();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpAiUserId;
        _tmpAiUserId = _cursor.getLong(_cursorIndexOfAiUserId);
        _item.setAiUserId(_tmpAiUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void setAudioRead(final AudioReadBean audioReadBean) {
    // Fails fast inside a suspending transaction, where this blocking write is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The write commits only when insert returns normally; a thrown error leaves the transaction
      // unmarked, so it rolls back.
      __insertionAdapterOfAudioReadBean.insert(audioReadBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
