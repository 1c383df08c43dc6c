/*
 * Implements AppDatabase for Room. createOpenHelper and createInvalidationTracker run while the
 * database is built; the open helper then runs the delegate when the file is first opened: it
 * creates the tables on a new file, checks the schema against the entities, and sets up change
 * tracking on each open. The same twelve table names appear in createAllTables, dropAllTables,
 * onValidateSchema, createInvalidationTracker and clearAllTables, and the column definitions in
 * createAllTables and onValidateSchema must match exactly, so a change to one entity touches all
 * of them. The DAO getters share one lock, the database object itself.
 */
package com.valtemex.melody.utils.db;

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

import com.valtemex.melody.utils.db.ai.AudioReadDao;
import com.valtemex.melody.utils.db.ai.AudioReadDao_Impl;
import com.valtemex.melody.utils.db.ai.RecentChatAiDao;
import com.valtemex.melody.utils.db.ai.RecentChatAiDao_Impl;
import com.valtemex.melody.utils.db.em_user.EmUserInfoDao;
import com.valtemex.melody.utils.db.em_user.EmUserInfoDao_Impl;
import com.valtemex.melody.utils.db.first_recommend_room.FirstRecommendRoomDao;
import com.valtemex.melody.utils.db.first_recommend_room.FirstRecommendRoomDao_Impl;
import com.valtemex.melody.utils.db.home.PodcastDao;
import com.valtemex.melody.utils.db.home.PodcastDao_Impl;
import com.valtemex.melody.utils.db.home.RecommendDataDao;
import com.valtemex.melody.utils.db.home.RecommendDataDao_Impl;
import com.valtemex.melody.utils.db.home.ReplayDataDao;
import com.valtemex.melody.utils.db.home.ReplayDataDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room implementation of AppDatabase, loaded by Room.databaseBuilder by its name. Version 1
 * creates every table at once; each DAO is built on first use and then reused.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * One cached DAO per getter, null until its first call; volatile, so a thread that reads a
   * non-null value outside the lock sees a DAO that another thread has fully built.
   */
  private volatile NotificationDao _notificationDao;

  private volatile EmUserInfoDao _emUserInfoDao;

  private volatile RecentGuestDao _recentGuestDao;

  private volatile RecentAtDao _recentAtDao;

  private volatile SendMsgRoomDao _sendMsgRoomDao;

  private volatile BookingRoomDao _bookingRoomDao;

  private volatile FirstRecommendRoomDao _firstRecommendRoomDao;

  private volatile RecentChatAiDao _recentChatAiDao;

  private volatile AudioReadDao _audioReadDao;

  private volatile PodcastDao _podcastDao;

  /**
   * Backs recommendDao(); the field and the class say RecommendData, while the getter keeps the
   * name declared in AppDatabase.
   */
  private volatile RecommendDataDao _recommendDataDao;

  private volatile ReplayDataDao _replayDataDao;

  /**
   * The helper returned here does not open the file yet; the first read or write opens it, and
   * only then do the delegate's methods below run.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Delegate(1) carries the schema version, the same 1 as in AppDatabase's @Database. The hash
    // passed at the end of this call is the one createAllTables stores, and on each open
    // RoomOpenHelper compares the stored hash with it, failing the open when they differ.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      // Runs when the file has no tables yet, and again after dropAllTables; IF NOT EXISTS leaves
      // alone any table that is already there.
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // One row per notification, keyed by id; groupId is the only nullable INTEGER, and every
        // TEXT column may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `avatar` TEXT, `content` TEXT, `sendTime` INTEGER NOT NULL, `extra` TEXT, `isRead` INTEGER NOT NULL, `isHide` INTEGER NOT NULL, `title` TEXT, `groupId` INTEGER, `richContent` TEXT, `targetRichContent` TEXT, `componentType` TEXT, PRIMARY KEY(`id`))");
        // The key is the text hxUid, which may not be null, so a lookup of one user's nickname and
        // avatar by that id goes through the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `local_em_user` (`hxUid` TEXT NOT NULL, `nickname` TEXT, `avatar` TEXT, PRIMARY KEY(`hxUid`))");
        // recent_guest and recent_at (the next line) have the same five columns; userId is the
        // key, so a second row for the same user collides with the first, and what happens then
        // depends on the DAO's conflict rule.
        db.execSQL("CREATE TABLE IF NOT EXISTS `recent_guest` (`userId` INTEGER NOT NULL, `withId` TEXT, `nickname` TEXT, `avatar` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `recent_at` (`userId` INTEGER NOT NULL, `withId` TEXT, `nickname` TEXT, `avatar` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        // In SQLite a column declared INTEGER PRIMARY KEY is the rowid, so although id may be null
        // here, inserting a null id makes SQLite assign the next number; this holds for the two
        // tables below as well.
        db.execSQL("CREATE TABLE IF NOT EXISTS `send_msg_room_bean` (`id` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `booking_room_bean` (`id` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `first_recommend_room_bean` (`id` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Eleven columns keyed by userId; lastResponseId is the only nullable INTEGER, and
        // updateTime and updateMsgTime are two separate not-null values.
        db.execSQL("CREATE TABLE IF NOT EXISTS `recent_ai_chat` (`userId` INTEGER NOT NULL, `nickname` TEXT, `gender` INTEGER NOT NULL, `avatar` TEXT, `resume` TEXT, `authDetail` TEXT, `updateTime` INTEGER NOT NULL, `updateMsgTime` INTEGER NOT NULL, `lastResponse` TEXT, `lastResponseId` INTEGER, `hasNew` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        // Both columns are not null; aiUserId is a plain column with no index, so a query by it
        // scans the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `audio_read` (`id` INTEGER NOT NULL, `aiUserId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // podcast, recommend_data and replay_data (the next two lines) share one shape: a row per
        // categoryId, with that category's data kept as nullable text.
        db.execSQL("CREATE TABLE IF NOT EXISTS `podcast` (`categoryId` INTEGER NOT NULL, `data` TEXT, PRIMARY KEY(`categoryId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `recommend_data` (`categoryId` INTEGER NOT NULL, `data` TEXT, PRIMARY KEY(`categoryId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `replay_data` (`categoryId` INTEGER NOT NULL, `data` TEXT, PRIMARY KEY(`categoryId`))");
        // room_master_table is Room's own table; it is not an entity, so it is missing from
        // dropAllTables, clearAllTables and the invalidation tracker.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, holding the schema's identity
        // hash for the checks on later opens.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '45e688d540c86f4b2ae7aee3fc6545bb')");
      }

      // Drops the twelve entity tables in the same order createAllTables made them;
      // room_master_table stays, and createAllTables rewrites its row when it rebuilds the tables.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `notification`");
        db.execSQL("DROP TABLE IF EXISTS `local_em_user`");
        db.execSQL("DROP TABLE IF EXISTS `recent_guest`");
        db.execSQL("DROP TABLE IF EXISTS `recent_at`");
        db.execSQL("DROP TABLE IF EXISTS `send_msg_room_bean`");
        db.execSQL("DROP TABLE IF EXISTS `booking_room_bean`");
        db.execSQL("DROP TABLE IF EXISTS `first_recommend_room_bean`");
        db.execSQL("DROP TABLE IF EXISTS `recent_ai_chat`");
        db.execSQL("DROP TABLE IF EXISTS `audio_read`");
        db.execSQL("DROP TABLE IF EXISTS `podcast`");
        db.execSQL("DROP TABLE IF EXISTS `recommend_data`");
        db.execSQL("DROP TABLE IF EXISTS `replay_data`");
        // mCallbacks holds the RoomDatabase.Callback objects given to the builder; the null check
        // covers the case where that list is null.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Runs after the tables are gone and before they are created again, so a callback sees
            // a file that has no entity tables.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs once, for a new file, after createAllTables; it passes the fresh database to each
      // builder callback.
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
        // RoomDatabase keeps this connection as its open database before the tracker and the
        // callbacks below use it.
        mDatabase = db;
        // Sets up the triggers the InvalidationTracker reads to learn which tables changed.
        internalInitInvalidationTracker(db);
        // Callbacks run last, once change tracking is in place.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Removes Room's sync triggers for FTS tables before a migration changes the schema; no
      // table in this schema is an FTS table.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing needs restoring after a migration, because onPreMigrate removed no triggers that
      // belong to this schema.
      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      /**
       * Compares each table found in the file with the columns its entity expects; a difference
       * stops the open with the expected and found schema.
       */
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // The capacity 13 is the column count. Each Column gives the name, the SQL type, whether
        // it is NOT NULL, its place in the primary key (1 for the first key column, 0 for a column
        // outside the key), no default value, and that it comes from the entity.
        final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(13);
        // id: INTEGER, NOT NULL, and the only key column, which matches `id INTEGER NOT NULL` with
        // PRIMARY KEY(`id`) in createAllTables.
        _columnsNotification.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("sendTime", new TableInfo.Column("sendTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("isHide", new TableInfo.Column("isHide", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // groupId is nullable (false), the same as the plain `groupId INTEGER` in the CREATE
        // statement.
        _columnsNotification.put("groupId", new TableInfo.Column("groupId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("richContent", new TableInfo.Column("richContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("targetRichContent", new TableInfo.Column("targetRichContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("componentType", new TableInfo.Column("componentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets, because the entity declares no foreign keys and no indices; the file's table
        // must have none either.
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotification = new TableInfo("notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
        // TableInfo.read describes the table as it actually stands in the open file: its columns,
        // keys and indices.
        final TableInfo _existingNotification = TableInfo.read(db, "notification");
        // The first table that differs ends the check with a failure, so the tables after it are
        // not compared at all.
        if (!_infoNotification.equals(_existingNotification)) {
          // The message names the table and its entity class, then prints the expected and found
          // descriptions, so the mismatching column can be read from the log.
          return new RoomOpenHelper.ValidationResult(false, "notification(com.valtemex.melody.utils.db.NotificationBean).\n"
                  + " Expected:\n" + _infoNotification + "\n"
                  + " Found:\n" + _existingNotification);
        }
        // The key hxUid is TEXT and not null, the only table here whose key is not an INTEGER.
        final HashMap<String, TableInfo.Column> _columnsLocalEmUser = new HashMap<String, TableInfo.Column>(3);
        _columnsLocalEmUser.put("hxUid", new TableInfo.Column("hxUid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalEmUser.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalEmUser.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalEmUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalEmUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalEmUser = new TableInfo("local_em_user", _columnsLocalEmUser, _foreignKeysLocalEmUser, _indicesLocalEmUser);
        final TableInfo _existingLocalEmUser = TableInfo.read(db, "local_em_user");
        if (!_infoLocalEmUser.equals(_existingLocalEmUser)) {
          return new RoomOpenHelper.ValidationResult(false, "local_em_user(com.valtemex.melody.utils.db.LocalEmUserBean).\n"
                  + " Expected:\n" + _infoLocalEmUser + "\n"
                  + " Found:\n" + _existingLocalEmUser);
        }
        // Five columns keyed by userId; only userId and timestamp are not null.
        final HashMap<String, TableInfo.Column> _columnsRecentGuest = new HashMap<String, TableInfo.Column>(5);
        _columnsRecentGuest.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentGuest.put("withId", new TableInfo.Column("withId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentGuest.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentGuest.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentGuest.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentGuest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentGuest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentGuest = new TableInfo("recent_guest", _columnsRecentGuest, _foreignKeysRecentGuest, _indicesRecentGuest);
        final TableInfo _existingRecentGuest = TableInfo.read(db, "recent_guest");
        if (!_infoRecentGuest.equals(_existingRecentGuest)) {
          return new RoomOpenHelper.ValidationResult(false, "recent_guest(com.valtemex.melody.utils.db.RecentGuestBean).\n"
                  + " Expected:\n" + _infoRecentGuest + "\n"
                  + " Found:\n" + _existingRecentGuest);
        }
        // Same columns as recent_guest, compared on their own against the recent_at table.
        final HashMap<String, TableInfo.Column> _columnsRecentAt = new HashMap<String, TableInfo.Column>(5);
        _columnsRecentAt.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAt.put("withId", new TableInfo.Column("withId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAt.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAt.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAt.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentAt = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentAt = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentAt = new TableInfo("recent_at", _columnsRecentAt, _foreignKeysRecentAt, _indicesRecentAt);
        final TableInfo _existingRecentAt = TableInfo.read(db, "recent_at");
        if (!_infoRecentAt.equals(_existingRecentAt)) {
          return new RoomOpenHelper.ValidationResult(false, "recent_at(com.valtemex.melody.utils.db.RecentAtBean).\n"
                  + " Expected:\n" + _infoRecentAt + "\n"
                  + " Found:\n" + _existingRecentAt);
        }
        // The capacity 2 is the column count: id and timestamp.
        final HashMap<String, TableInfo.Column> _columnsSendMsgRoomBean = new HashMap<String, TableInfo.Column>(2);
        // The key column is nullable here (false with position 1), as in the CREATE statement; a
        // not-null flag here would fail against the file.
        _columnsSendMsgRoomBean.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSendMsgRoomBean.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSendMsgRoomBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSendMsgRoomBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSendMsgRoomBean = new TableInfo("send_msg_room_bean", _columnsSendMsgRoomBean, _foreignKeysSendMsgRoomBean, _indicesSendMsgRoomBean);
        final TableInfo _existingSendMsgRoomBean = TableInfo.read(db, "send_msg_room_bean");
        if (!_infoSendMsgRoomBean.equals(_existingSendMsgRoomBean)) {
          return new RoomOpenHelper.ValidationResult(false, "send_msg_room_bean(com.valtemex.melody.utils.db.SendMsgRoomBean).\n"
                  + " Expected:\n" + _infoSendMsgRoomBean + "\n"
                  + " Found:\n" + _existingSendMsgRoomBean);
        }
        // Same two columns and the same nullable key as send_msg_room_bean.
        final HashMap<String, TableInfo.Column> _columnsBookingRoomBean = new HashMap<String, TableInfo.Column>(2);
        _columnsBookingRoomBean.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookingRoomBean.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookingRoomBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookingRoomBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookingRoomBean = new TableInfo("booking_room_bean", _columnsBookingRoomBean, _foreignKeysBookingRoomBean, _indicesBookingRoomBean);
        final TableInfo _existingBookingRoomBean = TableInfo.read(db, "booking_room_bean");
        if (!_infoBookingRoomBean.equals(_existingBookingRoomBean)) {
          return new RoomOpenHelper.ValidationResult(false, "booking_room_bean(com.valtemex.melody.utils.db.BookingRoomBean).\n"
                  + " Expected:\n" + _infoBookingRoomBean + "\n"
                  + " Found:\n" + _existingBookingRoomBean);
        }
        // Same shape again; its entity class lives in the first_recommend_room package, as the
        // message below shows.
        final HashMap<String, TableInfo.Column> _columnsFirstRecommendRoomBean = new HashMap<String, TableInfo.Column>(2);
        _columnsFirstRecommendRoomBean.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirstRecommendRoomBean.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFirstRecommendRoomBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFirstRecommendRoomBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFirstRecommendRoomBean = new TableInfo("first_recommend_room_bean", _columnsFirstRecommendRoomBean, _foreignKeysFirstRecommendRoomBean, _indicesFirstRecommendRoomBean);
        final TableInfo _existingFirstRecommendRoomBean = TableInfo.read(db, "first_recommend_room_bean");
        if (!_infoFirstRecommendRoomBean.equals(_existingFirstRecommendRoomBean)) {
          return new RoomOpenHelper.ValidationResult(false, "first_recommend_room_bean(com.valtemex.melody.utils.db.first_recommend_room.FirstRecommendRoomBean).\n"
                  + " Expected:\n" + _infoFirstRecommendRoomBean + "\n"
                  + " Found:\n" + _existingFirstRecommendRoomBean);
        }
        // Eleven columns keyed by userId; gender, updateTime, updateMsgTime and hasNew are not
        // null, and so is the key.
        final HashMap<String, TableInfo.Column> _columnsRecentAiChat = new HashMap<String, TableInfo.Column>(11);
        _columnsRecentAiChat.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAiChat.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAiChat.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAiChat.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAiChat.put("resume", new TableInfo.Column("resume", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAiChat.put("authDetail", new TableInfo.Column("authDetail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAiChat.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAiChat.put("updateMsgTime", new TableInfo.Column("updateMsgTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAiChat.put("lastResponse", new TableInfo.Column("lastResponse", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // lastResponseId is the only nullable INTEGER among the eleven columns.
        _columnsRecentAiChat.put("lastResponseId", new TableInfo.Column("lastResponseId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentAiChat.put("hasNew", new TableInfo.Column("hasNew", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentAiChat = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentAiChat = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentAiChat = new TableInfo("recent_ai_chat", _columnsRecentAiChat, _foreignKeysRecentAiChat, _indicesRecentAiChat);
        final TableInfo _existingRecentAiChat = TableInfo.read(db, "recent_ai_chat");
        if (!_infoRecentAiChat.equals(_existingRecentAiChat)) {
          return new RoomOpenHelper.ValidationResult(false, "recent_ai_chat(com.valtemex.melody.utils.db.ai.RecentChatAiBean).\n"
                  + " Expected:\n" + _infoRecentAiChat + "\n"
                  + " Found:\n" + _existingRecentAiChat);
        }
        // Both columns are NOT NULL; only id is part of the key.
        final HashMap<String, TableInfo.Column> _columnsAudioRead = new HashMap<String, TableInfo.Column>(2);
        _columnsAudioRead.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioRead.put("aiUserId", new TableInfo.Column("aiUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAudioRead = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAudioRead = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAudioRead = new TableInfo("audio_read", _columnsAudioRead, _foreignKeysAudioRead, _indicesAudioRead);
        final TableInfo _existingAudioRead = TableInfo.read(db, "audio_read");
        if (!_infoAudioRead.equals(_existingAudioRead)) {
          return new RoomOpenHelper.ValidationResult(false, "audio_read(com.valtemex.melody.utils.db.ai.AudioReadBean).\n"
                  + " Expected:\n" + _infoAudioRead + "\n"
                  + " Found:\n" + _existingAudioRead);
        }
        // podcast: categoryId is the not-null key and data is nullable text, one row per category.
        final HashMap<String, TableInfo.Column> _columnsPodcast = new HashMap<String, TableInfo.Column>(2);
        _columnsPodcast.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcast.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPodcast = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPodcast = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPodcast = new TableInfo("podcast", _columnsPodcast, _foreignKeysPodcast, _indicesPodcast);
        final TableInfo _existingPodcast = TableInfo.read(db, "podcast");
        if (!_infoPodcast.equals(_existingPodcast)) {
          return new RoomOpenHelper.ValidationResult(false, "podcast(com.valtemex.melody.utils.db.home.PodcastDataBean).\n"
                  + " Expected:\n" + _infoPodcast + "\n"
                  + " Found:\n" + _existingPodcast);
        }
        // Same shape as podcast; its entity is the one behind recommendDao().
        final HashMap<String, TableInfo.Column> _columnsRecommendData = new HashMap<String, TableInfo.Column>(2);
        _columnsRecommendData.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendData.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecommendData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecommendData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecommendData = new TableInfo("recommend_data", _columnsRecommendData, _foreignKeysRecommendData, _indicesRecommendData);
        final TableInfo _existingRecommendData = TableInfo.read(db, "recommend_data");
        if (!_infoRecommendData.equals(_existingRecommendData)) {
          return new RoomOpenHelper.ValidationResult(false, "recommend_data(com.valtemex.melody.utils.db.home.RecommendDataBean).\n"
                  + " Expected:\n" + _infoRecommendData + "\n"
                  + " Found:\n" + _existingRecommendData);
        }
        // Same shape as podcast; this is the last table checked.
        final HashMap<String, TableInfo.Column> _columnsReplayData = new HashMap<String, TableInfo.Column>(2);
        _columnsReplayData.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReplayData.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReplayData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReplayData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReplayData = new TableInfo("replay_data", _columnsReplayData, _foreignKeysReplayData, _indicesReplayData);
        final TableInfo _existingReplayData = TableInfo.read(db, "replay_data");
        if (!_infoReplayData.equals(_existingReplayData)) {
          return new RoomOpenHelper.ValidationResult(false, "replay_data(com.valtemex.melody.utils.db.home.ReplayDataBean).\n"
                  + " Expected:\n" + _infoReplayData + "\n"
                  + " Found:\n" + _existingReplayData);
        }
        // Reached only when all twelve tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "45e688d540c86f4b2ae7aee3fc6545bb");
    // The file name is config.name, which AppDatabase.create passes to the builder as
    // DATABASE_NAME; the callback above handles create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory is the one set on the builder; AppDatabase.create sets none, so Room's default,
    // backed by the platform's SQLite, builds the helper.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Watches the twelve entity tables, so that observable queries rerun when a write changes one of
   * them.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the created tables exactly; a table missing here would change without
    // observers hearing of it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notification","local_em_user","recent_guest","recent_at","send_msg_room_bean","booking_room_bean","first_recommend_room_bean","recent_ai_chat","audio_read","podcast","recommend_data","replay_data");
  }

  /**
   * Empties every entity table but keeps the tables and room_master_table, so the schema and its
   * identity hash survive.
   */
  @Override
  public void clearAllTables() {
    // This check returns without failing when main-thread queries are allowed, as
    // AppDatabase.create allows them.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All twelve deletes share one transaction; if any of them throws, setTransactionSuccessful
      // is skipped and endTransaction rolls back every delete.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `notification`");
      _db.execSQL("DELETE FROM `local_em_user`");
      _db.execSQL("DELETE FROM `recent_guest`");
      _db.execSQL("DELETE FROM `recent_at`");
      _db.execSQL("DELETE FROM `send_msg_room_bean`");
      _db.execSQL("DELETE FROM `booking_room_bean`");
      _db.execSQL("DELETE FROM `first_recommend_room_bean`");
      _db.execSQL("DELETE FROM `recent_ai_chat`");
      _db.execSQL("DELETE FROM `audio_read`");
      _db.execSQL("DELETE FROM `podcast`");
      _db.execSQL("DELETE FROM `recommend_data`");
      _db.execSQL("DELETE FROM `replay_data`");
      // Marks the transaction to be committed; endTransaction in the finally block does the
      // commit.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even after a rollback; a FULL checkpoint writes the write-ahead log back into the
      // main file before the VACUUM below.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer transaction, for example when this method is called within one.
      if (!_db.inTransaction()) {
        // Rebuilds the file so the space the deleted rows held is given back.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO to the converter classes its implementation needs from the builder;
   * AppDatabase.create adds no converters, so a DAO listing one here would make the build fail.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(NotificationDao.class, NotificationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EmUserInfoDao.class, EmUserInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecentGuestDao.class, RecentGuestDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecentAtDao.class, RecentAtDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SendMsgRoomDao.class, SendMsgRoomDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BookingRoomDao.class, BookingRoomDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FirstRecommendRoomDao.class, FirstRecommendRoomDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecentChatAiDao.class, RecentChatAiDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AudioReadDao.class, AudioReadDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PodcastDao.class, PodcastDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecommendDataDao.class, RecommendDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReplayDataDao.class, ReplayDataDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * An empty set: the schema declares no auto-migration specs.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * No auto-migrations, since the schema has only version 1; a later version needs its migrations
   * given another way.
   */
  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  /**
   * Double-checked lazy creation: the unlocked read serves every call after the first, and the
   * check inside the lock stops two threads from building two DAOs.
   */
  @Override
  public NotificationDao notificationDao() {
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      // The lock is the database object, which every getter below shares, so building different
      // DAOs at the same time is serialized.
      synchronized(this) {
        if(_notificationDao == null) {
          // The implementation is given this database, and its queries run through it.
          _notificationDao = new NotificationDao_Impl(this);
        }
        return _notificationDao;
      }
    }
  }

  /**
   * Built the same way; EmUserInfoDao_Impl serves the local_em_user table.
   */
  @Override
  public EmUserInfoDao emUserInfoDao() {
    if (_emUserInfoDao != null) {
      return _emUserInfoDao;
    } else {
      synchronized(this) {
        if(_emUserInfoDao == null) {
          _emUserInfoDao = new EmUserInfoDao_Impl(this);
        }
        return _emUserInfoDao;
      }
    }
  }

  /**
   * Built the same way as notificationDao.
   */
  @Override
  public RecentGuestDao recentGuestDao() {
    if (_recentGuestDao != null) {
      return _recentGuestDao;
    } else {
      synchronized(this) {
        if(_recentGuestDao == null) {
          _recentGuestDao = new RecentGuestDao_Impl(this);
        }
        return _recentGuestDao;
      }
    }
  }

  /**
   * Built the same way; this DAO serves the recent_at table, whose columns match recent_guest's.
   */
  @Override
  public RecentAtDao recentAtDao() {
    if (_recentAtDao != null) {
      return _recentAtDao;
    } else {
      synchronized(this) {
        if(_recentAtDao == null) {
          _recentAtDao = new RecentAtDao_Impl(this);
        }
        return _recentAtDao;
      }
    }
  }

  /**
   * Built the same way as the other getters.
   */
  @Override
  public SendMsgRoomDao sendMsgRoomDao() {
    if (_sendMsgRoomDao != null) {
      return _sendMsgRoomDao;
    } else {
      synchronized(this) {
        if(_sendMsgRoomDao == null) {
          _sendMsgRoomDao = new SendMsgRoomDao_Impl(this);
        }
        return _sendMsgRoomDao;
      }
    }
  }

  /**
   * Built the same way as the other getters.
   */
  @Override
  public BookingRoomDao bookingRoomDao() {
    if (_bookingRoomDao != null) {
      return _bookingRoomDao;
    } else {
      synchronized(this) {
        if(_bookingRoomDao == null) {
          _bookingRoomDao = new BookingRoomDao_Impl(this);
        }
        return _bookingRoomDao;
      }
    }
  }

  /**
   * Built the same way as the other getters.
   */
  @Override
  public FirstRecommendRoomDao firstRecommendRoomDao() {
    if (_firstRecommendRoomDao != null) {
      return _firstRecommendRoomDao;
    } else {
      synchronized(this) {
        if(_firstRecommendRoomDao == null) {
          _firstRecommendRoomDao = new FirstRecommendRoomDao_Impl(this);
        }
        return _firstRecommendRoomDao;
      }
    }
  }

  /**
   * Built the same way; this DAO serves the recent_ai_chat table.
   */
  @Override
  public RecentChatAiDao recentChatAiDao() {
    if (_recentChatAiDao != null) {
      return _recentChatAiDao;
    } else {
      synchronized(this) {
        if(_recentChatAiDao == null) {
          _recentChatAiDao = new RecentChatAiDao_Impl(this);
        }
        return _recentChatAiDao;
      }
    }
  }

  /**
   * Built the same way; this DAO serves the audio_read table.
   */
  @Override
  public AudioReadDao audioReadDao() {
    if (_audioReadDao != null) {
      return _audioReadDao;
    } else {
      synchronized(this) {
        if(_audioReadDao == null) {
          _audioReadDao = new AudioReadDao_Impl(this);
        }
        return _audioReadDao;
      }
    }
  }

  /**
   * Built the same way; this DAO serves the podcast table.
   */
  @Override
  public PodcastDao podcastDao() {
    if (_podcastDao != null) {
      return _podcastDao;
    } else {
      synchronized(this) {
        if(_podcastDao == null) {
          _podcastDao = new PodcastDao_Impl(this);
        }
        return _podcastDao;
      }
    }
  }

  /**
   * Built the same way; it is stored in _recommendDataDao even though the getter is named
   * recommendDao.
   */
  @Override
  public RecommendDataDao recommendDao() {
    if (_recommendDataDao != null) {
      return _recommendDataDao;
    } else {
      synchronized(this) {
        if(_recommendDataDao == null) {
          _recommendDataDao = new RecommendDataDao_Impl(this);
        }
        return _recommendDataDao;
      }
    }
  }

  /**
   * The last getter, built the same way; this DAO serves the replay_data table.
   */
  @Override
  public ReplayDataDao replayDataDao() {
    if (_replayDataDao != null) {
      return _replayDataDao;
    } else {
      synchronized(this) {
        if(_replayDataDao == null) {
          _replayDataDao = new ReplayDataDao_Impl(this);
        }
        return _replayDataDao;
      }
    }
  }
}
