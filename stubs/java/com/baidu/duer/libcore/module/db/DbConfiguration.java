// Stand-in for the speaker SDK's database settings (name, folder, version, entity classes) read by DbHelper.
package com.baidu.duer.libcore.module.db;

import java.util.ArrayList;
import java.util.List;

public class DbConfiguration {
    private final String dbName;
    private final String dbFolderPath;
    private final int dbVersion;
    private final List<Class<? extends IEntity>> entityList;

    public DbConfiguration(String dbName, String dbFolderPath, int dbVersion, List<Class<? extends IEntity>> entityList) {
        this.dbName = dbName;
        this.dbFolderPath = dbFolderPath;
        this.dbVersion = dbVersion;
        this.entityList = entityList == null ? new ArrayList<Class<? extends IEntity>>() : entityList;
    }

    public String getDbName() {
        return dbName;
    }

    public String getDbFolderPath() {
        return dbFolderPath;
    }

    public int getDbVersion() {
        return dbVersion;
    }

    public List<Class<? extends IEntity>> getEntityList() {
        return entityList;
    }
}
