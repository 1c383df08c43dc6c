package app.playback.column

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.valtemex.melody.MainApplication
import com.valtemex.melody.utils.db.column.ColumnPlayBean
import com.valtemex.melody.utils.db.column.ColumnPlayDao

/**
 * The play progress of column records, kept apart from the app's main database. Room builds it
 * through PlaybackDatabase_Impl.
 */
@Database(entities = [ColumnPlayBean::class], version = 1, exportSchema = false)
abstract class PlaybackDatabase : RoomDatabase() {

    abstract fun playbackDao(): ColumnPlayDao

    companion object {
        private const val DATABASE_NAME = "playback.db"

        /**
         * Built on first use from the application context.
         */
        val instance: PlaybackDatabase by lazy {
            Room.databaseBuilder(MainApplication.getInstance(), PlaybackDatabase::class.java, DATABASE_NAME)
                .build()
        }
    }
}
