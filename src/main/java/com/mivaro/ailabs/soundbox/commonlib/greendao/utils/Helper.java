/*
 * Opens the database through the DaoMaster open helper. On a schema version change it drops and
 * recreates every table, so stored rows are lost.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.utils;

import android.content.Context;

import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * 打开应用数据库 soundbox.db；表结构版本变化时重建全部表。
 */
public class Helper extends DaoMaster.OpenHelper {

    public static final String DB_NAME = "soundbox.db";

    public Helper(Context context) {
        super(context, DB_NAME);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // onCreate must follow, or the database is left with no tables.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
