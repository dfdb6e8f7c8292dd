/*
 * Opens the local SQLite database used for behaviour reporting. SQLiteOpenHelper calls onCreate
 * the first time the database is opened, and it creates two tables: one for error records with
 * many text columns and one for behaviour events. The version is 1 and onUpgrade is empty, so the
 * schema on existing installs changes only if onUpgrade is given code.
 */
package com.mivaro.ailabs.soundbox.commonlib.behaviorreport.dbreport;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

/**
 * 接口信息的数据库工具类，主要用于最初创建数据库，table：
 * 错误信息表：error_info
 * 行为信息表：behavior_info
 */

public class ErrorInfoDBHelper extends SQLiteOpenHelper {
    private static final String TAG = ErrorInfoDBHelper.class.getSimpleName();

    private static final String DATABASE_NAME = "aisound_behavior_info.db";
    /**
     * Raising this makes existing installs call onUpgrade instead of onCreate. Because onUpgrade
     * is empty, new columns or tables would not be added for them.
     */
    private static final int DATABASE_VERSION = 1; //数据库版本

    public ErrorInfoDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 数据库第一次被创建时onCreate会被调用
     *
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogX.d("zhsq", "-----------------onCreate----------------");
        // IF NOT EXISTS lets the statement run without error when the table is already there.
        // Every field is VARCHAR, so times and codes are stored as text, and AUTOINCREMENT keeps
        // the ids of deleted rows from being reused.
        String createTableSql = "CREATE TABLE IF NOT EXISTS error_info(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "logTime VARCHAR, " +
                "operType VARCHAR, " +
                "modelType VARCHAR, " +
                "errCode VARCHAR, " +
                "errDesc VARCHAR, " +
                "loginId VARCHAR, " +
                "userId VARCHAR, " +
                "protocol VARCHAR, " +
                "wifiSsid VARCHAR, " +
                "wifiSignal VARCHAR, " +
                "invokeTime VARCHAR, " +
                "bindTime VARCHAR, " +
                "logInfo VARCHAR, " +
                "modelId VARCHAR, " +
                "deviceId VARCHAR, " +
                "setNetwork VARCHAR)";

        db.execSQL(createTableSql);
        // Behaviour events need only a type, an element id and who did it; they share the logTime,
        // loginId and userId columns with error_info.
        String behaviorSql = "CREATE TABLE IF NOT EXISTS behavior_info(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "logTime VARCHAR, " +
                "logType VARCHAR, " +
                "elementId VARCHAR, " +
                "loginId VARCHAR, " +
                "userId VARCHAR)";
        db.execSQL(behaviorSql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
