/*
 * Content provider that lets callers store, read and delete LogBean and BeaconBean records kept in
 * a Room database, with each record passed as bytes in an entry named data. The path picks the
 * table, temp_data for logs and logs for beacons, each with an optional numeric id. The database
 * is built on first use under the instance lock. Unknown URIs throw IllegalArgumentException, and
 * update is not supported.
 */
package fm.qingting.log

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import fm.qingting.common.serialization.SerializationUtil
import fm.qingting.common.exception.ExceptionReporter

class LogProvider : ContentProvider() {

    /**
     * Maps URIs to code 1 for LogBean paths and 2 for BeaconBean paths; filled in onCreate.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    private var logDatabase: LogDatabase? = null

    /**
     * Synchronized so concurrent provider calls build at most one database per provider instance.
     */
    @Synchronized
    private fun getDatabase(): LogDatabase {
        var db = logDatabase
        if (db == null) {
            db = LogDatabaseBuilder.build(context!!)
            logDatabase = db
        }
        return db
    }

    override fun onCreate(): Boolean {
        // Only URIs with this exact authority match; the bare path and path/<number> forms map to
        // the same code.
        val authority = context!!.packageName + ".fm.qingting.log"
        uriMatcher.addURI(authority, "temp_data", 1)
        uriMatcher.addURI(authority, "temp_data" + "/#", 1)
        uriMatcher.addURI(authority, "logs", 2)
        uriMatcher.addURI(authority, "logs" + "/#", 2)
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        when (uriMatcher.match(uri)) {
            1 -> {
                val dao = getDatabase().getLogDao()
                val id = ContentUris.parseId(uri).toInt()
                // A .../temp_data/0 URI selects every log; any other id filters by that id.
                val logs = if (id == 0) dao.getAllLogs() else dao.getLogsById(id)
                // One row per record, each holding the bean's serialized bytes in the single data
                // column.
                val cursor = MatrixCursor(arrayOf("data"), logs.size)
                for (log in logs) {
                    cursor.addRow(arrayOf<Any?>(SerializationUtil.toByteArray(log)))
                }
                return cursor
            }
            2 -> {
                val dao = getDatabase().getBeaconDao()
                // Same scheme as the log branch: id 0 returns every beacon.
                val id = ContentUris.parseId(uri).toInt()
                val beacons = if (id == 0) dao.getAllBeacons() else dao.getBeaconsById(id)
                val cursor = MatrixCursor(arrayOf("data"), beacons.size)
                for (beacon in beacons) {
                    cursor.addRow(arrayOf<Any?>(SerializationUtil.toByteArray(beacon)))
                }
                return cursor
            }
            else -> return throwUnknownUri(uri)
        }
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // A null values map fails at values!! in either branch.
        assert(values != null)
        when (uriMatcher.match(uri)) {
            1 -> {
                // SerializationUtil turns the data entry's bytes into a LogBean before it is
                // inserted.
                val log = SerializationUtil.toParcelable(values!!.getAsByteArray("data"), LogBean::class.java)
                getDatabase().getLogDao().insertLog(log)
            }
            2 -> {
                val beacon = SerializationUtil.toParcelable(values!!.getAsByteArray("data"), BeaconBean::class.java)
                getDatabase().getBeaconDao().insertBeacon(beacon)
            }
            else -> throwUnknownUri(uri)
        }
        // No row URI is returned, so callers get null even when the insert succeeds.
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        when (uriMatcher.match(uri)) {
            1 -> {
                val logs = ArrayList<LogBean>()
                // selection is a comma-separated id list and selectionArgs is ignored; e.g.
                // "3,7,x" deletes ids 3 and 7 while x is reported and skipped, unless
                // ExceptionReporter's debug mode rethrows. A null selection throws.
                for (id in selection!!.split(",")) {
                    try {
                        logs.add(LogBean().apply {
                            this.id = id.toLong()
                        })
                    } catch (e: Exception) {
                        ExceptionReporter.report("Wrong selection $selection", e)
                    }
                }
                getDatabase().getLogDao().deleteLogs(logs)
                // The count is the number of parsed ids, whether or not each matched a row.
                return logs.size
            }
            2 -> {
                val beacons = ArrayList<BeaconBean>()
                for (id in selection!!.split(",")) {
                    try {
                        beacons.add(BeaconBean().apply {
                            this.id = id.toLong()
                        })
                    } catch (e: Exception) {
                        ExceptionReporter.report("Wrong selection $selection", e)
                    }
                }
                getDatabase().getBeaconDao().deleteBeacons(beacons)
                return beacons.size
            }
            else -> return throwUnknownUri(uri)
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException()
    }

    override fun bulkInsert(uri: Uri, values: Array<ContentValues>): Int {
        when (uriMatcher.match(uri)) {
            1 -> {
                // The whole batch is converted before one DAO call, so if a conversion throws,
                // nothing from this batch has reached the DAO.
                val logs = ArrayList<LogBean>(values.size)
                for (value in values) {
                    val log = SerializationUtil.toParcelable(value.getAsByteArray("data"), LogBean::class.java)
                    logs.add(log)
                }
                return getDatabase().getLogDao().insertLogs(logs).size
            }
            2 -> {
                val beacons = ArrayList<BeaconBean>(values.size)
                for (value in values) {
                    val beacon = SerializationUtil.toParcelable(value.getAsByteArray("data"), BeaconBean::class.java)
                    beacons.add(beacon)
                }
                // The count is the size of the row-id array insertBeacons returns, one entry per
                // inserted bean; e.g. 3 values give 3.
                return getDatabase().getBeaconDao().insertBeacons(beacons).size
            }
            else -> return throwUnknownUri(uri)
        }
    }

    /**
     * Returning Nothing lets each when branch call it in place of a value.
     */
    private fun throwUnknownUri(uri: Uri): Nothing {
        throw IllegalArgumentException("Unknown uri $uri")
    }
}
