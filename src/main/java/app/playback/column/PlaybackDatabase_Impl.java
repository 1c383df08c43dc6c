/*
 * Room opens playback.db through this class. createOpenHelper wraps a RoomOpenHelper whose
 * delegate creates column_play on a new file, checks the stored schema of an existing one, and
 * sets up change tracking on each open. The invalidation tracker watches column_play, and
 * playbackDao hands out one lazily built DAO. clearAllTables empties the table, then checkpoints
 * the log and vacuums the file.
 */
package app.playback.column;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.valtemex.melody.utils.db.column.ColumnPlayDao;
import com.valtemex.melody.utils.db.column.ColumnPlayDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room implementation of PlaybackDatabase, loaded by Room.databaseBuilder by its name.
 */
public final class PlaybackDatabase_Impl extends PlaybackDatabase {
  private volatile ColumnPlayDao _columnPlayDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Version 1 and the hash passed after the delegate must match PlaybackDatabase's version and
    // the hash written in createAllTables; on open, RoomOpenHelper compares this hash with the one
    // stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // These columns must stay in step with the expected map in onValidateSchema, or a freshly
        // created file fails its own validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `column_play` (`id` INTEGER NOT NULL, `progress` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, so recreating the tables
        // overwrites the stored hash instead of adding a second one.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '09c1c67221c3e60bf0189ea10db96e5a')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Only column_play is dropped, and the callbacks hear of the destructive migration after
        // the drop.
        db.execSQL("DROP TABLE IF EXISTS `column_play`");
        // mCallbacks is null when no callbacks were added, hence the check before each loop.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase is set first so that the tracker and the callbacks below already see the open
        // database.
        mDatabase = db;
        // Sets up the triggers the InvalidationTracker reads to learn which tables changed.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      /**
       * Compares each table found in the file with the columns its entity expects; a difference
       * stops the open with the expected and found schema.
       */
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsColumnPlay = new HashMap<String, TableInfo.Column>(2);
        // The arguments are name, type, not-null, position in the primary key (1 for id; 0 means
        // progress is not part of it) and default value.
        _columnsColumnPlay.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsColumnPlay.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysColumnPlay = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesColumnPlay = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoColumnPlay = new TableInfo("column_play", _columnsColumnPlay, _foreignKeysColumnPlay, _indicesColumnPlay);
        // TableInfo.read describes the table actually in the file, and equals compares columns,
        // foreign keys and indices; for example, a progress column stored as TEXT fails here, with
        // both descriptions in the message.
        final TableInfo _existingColumnPlay = TableInfo.read(db, "column_play");
        if (!_infoColumnPlay.equals(_existingColumnPlay)) {
          return new RoomOpenHelper.ValidationResult(false, "column_play(com.valtemex.melody.utils.db.column.ColumnPlayBean).\n"
                  + " Expected:\n" + _infoColumnPlay + "\n"
                  + " Found:\n" + _existingColumnPlay);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "09c1c67221c3e60bf0189ea10db96e5a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no FTS shadow tables and no views, only column_play is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "column_play");
  }

  @Override
  public void clearAllTables() {
    // Room refuses this call on the main thread unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `column_play`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps run in finally after the transaction ends, so they run even if the delete
      // failed; VACUUM is skipped while an outer transaction is still open, because SQLite cannot
      // vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ColumnPlayDao.class, ColumnPlayDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migrations, so this set and the list below stay empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public ColumnPlayDao playbackDao() {
    // The volatile field is read without the lock and checked again under it, so two threads never
    // build two DAOs.
    if (_columnPlayDao != null) {
      return _columnPlayDao;
    } else {
      synchronized(this) {
        if(_columnPlayDao == null) {
          _columnPlayDao = new ColumnPlayDao_Impl(this);
        }
        return _columnPlayDao;
      }
    }
  }
}
