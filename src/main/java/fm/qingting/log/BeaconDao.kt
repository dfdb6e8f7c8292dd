/*
 * Room data-access interface for BeaconBean rows in the logs table: read all or by id, insert
 * singly or in batches, delete in batches.
 */
package fm.qingting.log

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import kotlin.jvm.JvmSuppressWildcards

@Dao
interface BeaconDao {

    @Query("SELECT * FROM logs")
    fun getAllBeacons(): List<BeaconBean>

    /**
     * :arg0 binds the first parameter, id.
     */
    @Query("SELECT * FROM logs WHERE id = :arg0")
    fun getBeaconsById(id: Int): List<BeaconBean>

    @Insert
    fun insertBeacon(bean: BeaconBean)

    /**
     * Returns one row id per inserted bean; LogProvider.bulkInsert returns its length.
     */
    @Insert
    @JvmSuppressWildcards
    fun insertBeacons(beans: List<BeaconBean>): LongArray

    @Delete
    @JvmSuppressWildcards
    fun deleteBeacons(beans: List<BeaconBean>)

}
