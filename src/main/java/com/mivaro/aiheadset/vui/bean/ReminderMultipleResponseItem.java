package com.mivaro.aiheadset.vui.bean;

import java.util.List;

/**
 * 提醒列表响应数据类型
 */

public class ReminderMultipleResponseItem extends BaseResponseItem {

    private List<ReminderResponseItem> mMeminderResponseItemList;
    private int pageIndex;

    public ReminderMultipleResponseItem() {
        super(ResponseType.REMINDER_MULTIPLE);
    }

    /**
     * This constructor delegates to the no-arg constructor, so type is REMINDER_MULTIPLE. Type and
     * time are set as for the no-arg constructor.
     */
    public ReminderMultipleResponseItem(List<ReminderResponseItem> meminderResponseItemList, int pageIndex) {
        this();
        mMeminderResponseItemList = meminderResponseItemList;
        this.pageIndex = pageIndex;
    }

    public List<ReminderResponseItem> getmMeminderResponseItemList() {
        return mMeminderResponseItemList;
    }

    public void setmMeminderResponseItemList(List<ReminderResponseItem> meminderResponseItemList) {
        mMeminderResponseItemList = meminderResponseItemList;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

}
