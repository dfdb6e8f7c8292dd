/*
 * An ArrayList of installed app entries that also carries a separate top-app count.
 */
package com.mivaro.cloud.notification;

import java.util.ArrayList;

public class AppInfoList extends ArrayList<InstallAppInfo> {

    private int topAppNum;

    public int getTopAppNum() {
        return topAppNum;
    }

    public void setTopAppNum(int topAppNum) {
        this.topAppNum = topAppNum;
    }
}
