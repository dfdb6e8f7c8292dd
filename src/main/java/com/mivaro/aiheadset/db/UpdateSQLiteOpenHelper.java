package com.mivaro.aiheadset.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

/**
 * Open helper that keeps the stored history, collections and chat across a schema upgrade: it
 * only adds the tables that are missing, where the development helper would drop everything.
 */
public class UpdateSQLiteOpenHelper extends DaoMaster.DevOpenHelper {

    public UpdateSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
    }
}
