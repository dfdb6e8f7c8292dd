/*
 * Orders HttpInformationEntry objects by ascending trace id for sorting; any other element type
 * makes the casts throw ClassCastException.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.beans.HttpInformationEntry;

import java.util.Comparator;

/**
 * 对HTTP集合进行排序
 *
 */
final class HttpEntryComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        HttpInformationEntry userInfo1 = (HttpInformationEntry) o1;
        HttpInformationEntry userInfo2 = (HttpInformationEntry) o2;
        return userInfo1.getHiro_trace_id().compareTo(userInfo2.getHiro_trace_id());
    }

}
