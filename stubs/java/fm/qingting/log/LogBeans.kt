// Stand-in for the QingTing SDK's log records (fm.qingting.log.LogBean, BeaconBean, LogDao, LogDatabaseBuilder): Room rows kept by LogProvider.
package fm.qingting.log

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Insert
import android.arch.persistence.room.PrimaryKey
import android.arch.persistence.room.Query
import android.arch.persistence.room.Room
import android.content.Context
import android.os.Parcel
import android.os.Parcelable

/**
 * One pending log line of the SDK.
 */
@Entity(tableName = "temp_data")
open class LogBean() : Parcelable {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var data: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        data = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(data)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LogBean> {
        override fun createFromParcel(parcel: Parcel): LogBean = LogBean(parcel)
        override fun newArray(size: Int): Array<LogBean?> = arrayOfNulls(size)
    }
}

/**
 * One pending beacon (usage report) of the SDK.
 */
@Entity(tableName = "logs")
open class BeaconBean() : Parcelable {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var data: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        data = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(data)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BeaconBean> {
        override fun createFromParcel(parcel: Parcel): BeaconBean = BeaconBean(parcel)
        override fun newArray(size: Int): Array<BeaconBean?> = arrayOfNulls(size)
    }
}

@Dao
interface LogDao {

    @Query("SELECT * FROM temp_data")
    fun getAllLogs(): List<LogBean>

    @Query("SELECT * FROM temp_data WHERE id = :arg0")
    fun getLogsById(id: Int): List<LogBean>

    @Insert
    fun insertLog(bean: LogBean)

    @Insert
    @JvmSuppressWildcards
    fun insertLogs(beans: List<LogBean>): LongArray

    @Delete
    @JvmSuppressWildcards
    fun deleteLogs(beans: List<LogBean>)
}

object LogDatabaseBuilder {
    fun build(context: Context): LogDatabase =
        Room.databaseBuilder(context.applicationContext, LogDatabase::class.java, "qt_log.db").build()
}
