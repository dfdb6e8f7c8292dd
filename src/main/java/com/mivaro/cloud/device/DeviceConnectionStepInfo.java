/*
 * Holds one pairing-guide step as plain fields; the lists are stored as given and are null until
 * set, and steps are ordered only by sort, so a list of steps can be sorted before display.
 */
package com.mivaro.cloud.device;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * One step of a model's pairing guide: title, tips and the pictures shown in turn every imageInterval ms.
 */
public class DeviceConnectionStepInfo implements Comparable<DeviceConnectionStepInfo> {
    private String stepTitle;
    private int sort;
    /**
     * Milliseconds between pictures; nothing here rejects zero or negative values.
     */
    private int imageInterval;
    private List<String> imageUrls;
    private List<String> tips;

    public String getStepTitle() {
        return stepTitle;
    }

    public void setStepTitle(String stepTitle) {
        this.stepTitle = stepTitle;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getImageInterval() {
        return imageInterval;
    }

    public void setImageInterval(int imageInterval) {
        this.imageInterval = imageInterval;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    /**
     * Steps are shown in ascending sort order.
     */
    @Override
    public int compareTo(@NonNull DeviceConnectionStepInfo o) {
        // Integer.compare avoids subtraction overflow; equal sort values compare as 0, and a
        // stable sort such as Collections.sort keeps those steps in their incoming order.
        return Integer.compare(sort, o.sort);
    }
}
