package com.mivaro.statistics.beans;

import com.mivaro.statistics.monitor.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything one web page load reported: its page timing, its resources and its Ajax requests.
 */
public class WebViewInfoEntry {
    private PageDataEntry pageData;
    private ArrayList<ResDataEntry> resData;
    private List<AjaxDataEntry> ajaxData;

    public PageDataEntry getPageData() {
        return pageData;
    }

    public void setPageData(PageDataEntry pageData) {
        this.pageData = pageData;
    }

    public ArrayList<ResDataEntry> getResData() {
        return resData;
    }

    public void setResData(ArrayList<ResDataEntry> resData) {
        this.resData = resData;
    }

    public List<AjaxDataEntry> getAjaxData() {
        return ajaxData;
    }

    public void setAjaxData(List<AjaxDataEntry> ajaxData) {
        this.ajaxData = ajaxData;
    }

    /** The number of records in this entry: the page, its resources and its Ajax requests. */
    public int getActionCount() {
        return (pageData == null ? 0 : 1) + (resData == null ? 0 : resData.size())
                + (ajaxData == null ? 0 : ajaxData.size());
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
