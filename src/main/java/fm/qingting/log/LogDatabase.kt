/*
 * Room database at schema version 2 holding LogBean and BeaconBean tables, with one DAO for each.
 */
package fm.qingting.log

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase

@Database(entities = [LogBean::class, BeaconBean::class], version = 2)
abstract class LogDatabase : RoomDatabase() {
    abstract fun getLogDao(): LogDao
    abstract fun getBeaconDao(): BeaconDao
}
