/*
 * Declares the app's Room database: twelve entity classes, each kept in its own table, and one
 * abstract DAO getter per entity, which AppDatabase_Impl implements. create opens the file named
 * by DATABASE_NAME with main-thread queries allowed, and callers then reach each table through the
 * getters.
 */
package com.valtemex.melody.utils.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.valtemex.melody.utils.db.ai.AudioReadBean
import com.valtemex.melody.utils.db.ai.AudioReadDao
import com.valtemex.melody.utils.db.ai.RecentChatAiBean
import com.valtemex.melody.utils.db.ai.RecentChatAiDao
import com.valtemex.melody.utils.db.em_user.EmUserInfoDao
import com.valtemex.melody.utils.db.first_recommend_room.FirstRecommendRoomBean
import com.valtemex.melody.utils.db.first_recommend_room.FirstRecommendRoomDao
import com.valtemex.melody.utils.db.home.PodcastDao
import com.valtemex.melody.utils.db.home.PodcastDataBean
import com.valtemex.melody.utils.db.home.RecommendDataBean
import com.valtemex.melody.utils.db.home.RecommendDataDao
import com.valtemex.melody.utils.db.home.ReplayDataBean
import com.valtemex.melody.utils.db.home.ReplayDataDao

/**
 * The app's own database. Room builds it through AppDatabase_Impl.
 */
@Database(
    entities = [
        NotificationBean::class,
        LocalEmUserBean::class,
        RecentGuestBean::class,
        RecentAtBean::class,
        SendMsgRoomBean::class,
        BookingRoomBean::class,
        FirstRecommendRoomBean::class,
        RecentChatAiBean::class,
        AudioReadBean::class,
        PodcastDataBean::class,
        RecommendDataBean::class,
        ReplayDataBean::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * Schema version 1 with no exported schema: changing any entity's columns changes the identity
 * hash kept in the file, and create gives the builder no migrations, so a file of the old shape no
 * longer opens.
 */
abstract class AppDatabase : RoomDatabase() {

    /**
     * Each getter returns the DAO for one table; AppDatabase_Impl builds it on the first call and
     * returns the same object after that.
     */
    abstract fun notificationDao(): NotificationDao

    abstract fun emUserInfoDao(): EmUserInfoDao

    abstract fun recentGuestDao(): RecentGuestDao

    abstract fun recentAtDao(): RecentAtDao

    abstract fun sendMsgRoomDao(): SendMsgRoomDao

    abstract fun bookingRoomDao(): BookingRoomDao

    abstract fun firstRecommendRoomDao(): FirstRecommendRoomDao

    abstract fun recentChatAiDao(): RecentChatAiDao

    abstract fun audioReadDao(): AudioReadDao

    abstract fun podcastDao(): PodcastDao

    /**
     * The home-page cache of the recommend categories.
     */
    abstract fun recommendDao(): RecommendDataDao

    abstract fun replayDataDao(): ReplayDataDao

    companion object {
        /**
         * The name of the file in the app's databases folder; a different name opens a new, empty
         * database and leaves the old file where it is.
         */
        private const val DATABASE_NAME = "melody.db"

        /**
         * Main-thread queries are allowed: the IM user lookup (EmUserDataManager
         * .queryUserOnMainThreadSync) reads the database on the main thread.
         */
        @JvmStatic
        fun create(context: Context): AppDatabase {
            // Each call builds a separate AppDatabase on the same file; nothing here keeps or
            // reuses an instance.
            return Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME)
                .allowMainThreadQueries()
                .build()
        }
    }
}
