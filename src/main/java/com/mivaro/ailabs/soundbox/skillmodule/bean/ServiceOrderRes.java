/*
 * Groups a record count with the list of ServiceOrder items; the count is a String, not a number,
 * so any arithmetic on it needs parsing first and must allow for null.
 */
package com.mivaro.ailabs.soundbox.skillmodule.bean;

import java.util.List;

public class ServiceOrderRes {
    private String totolRecords;
    private List<ServiceOrder> bangkeOrder;

    public String getTotolRecords() {
        return totolRecords;
    }

    public void setTotolRecords(String totolRecords) {
        this.totolRecords = totolRecords;
    }

    public List<ServiceOrder> getBangkeOrder() {
        return bangkeOrder;
    }

    public void setBangkeOrder(List<ServiceOrder> bangkeOrder) {
        this.bangkeOrder = bangkeOrder;
    }
}
