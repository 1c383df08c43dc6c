/*
 * Reads and writes play progress in column_play. find runs a pooled one-off query and returns the
 * progress column, while insert and update each reuse one compiled statement created in the
 * constructor against the same database. Each write binds its arguments, then runs in a
 * transaction that commits only when the statement returns without throwing. The finally blocks
 * end the transaction and hand the statement back for reuse. insert writes a row whether or not
 * the id exists, whereas update leaves the table unchanged when no row has the id.
 */
package com.valtemex.melody.utils.db.column;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Data access for column_play. Every method blocks the calling thread.
 */
public final class ColumnPlayDao_Impl implements ColumnPlayDao {
  private final RoomDatabase __db;

  /**
   * Compiled once and lent out by acquire; every acquire is matched by a release in a finally
   * block, so the statement stays reusable after a failed write.
   */
  private final SharedSQLiteStatement __preparedStmtOfInsert;

  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  public ColumnPlayDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfInsert = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Values are positional, so the order (id, progress) must match the table's column order.
        final String _query = "insert or replace into column_play values (?,?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update column_play set progress = ? where id = ?";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed, since every value bound or read here is a plain long.
   */
  @SuppressWarnings("unchecked")
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Long find(final long id) {
    final String _sql = "select progress from column_play where id = ?";
    // Taken from a pool sized for one argument and released in the finally block, even when the
    // query throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory, so it stays open until the finally block
    // closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // The single selected column is read by position; no row gives null.
      if(_cursor.moveToFirst()) {
        // A row whose progress is SQL NULL also gives null, so callers can't tell it from a
        // missing row.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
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
  public void insert(final long id, final long progress) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfInsert.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, progress);
    // If executeInsert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // write back.
    __db.beginTransaction();
    try {
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfInsert.release(_stmt);
    }
  }

  @Override
  public void update(final long id, final long progress) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    // The SQL names progress before id, so progress takes slot 1: update(7, 3000) binds 3000 and
    // then 7.
    _stmt.bindLong(_argIndex, progress);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The affected-row count is dropped, so an id with no row changes nothing and raises no
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }
}
