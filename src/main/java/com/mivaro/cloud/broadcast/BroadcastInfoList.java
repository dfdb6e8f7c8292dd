package com.mivaro.cloud.broadcast;

import java.util.ArrayList;

/**
 * One tab of the broadcast page: its group title and its radio entries. Handed to the tab
 * fragment as a Serializable argument.
 */
public class BroadcastInfoList extends ArrayList<BroadcastInfo> {
    private String groupTitle;

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }
}
