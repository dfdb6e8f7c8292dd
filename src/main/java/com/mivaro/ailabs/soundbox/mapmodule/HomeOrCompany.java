/*
 * One saved address with a type code that tells home from company; type is a string, so it is
 * compared as text.
 */
package com.mivaro.ailabs.soundbox.mapmodule;

/**
 * 用户的常用地址：type 为 "1" 家，"2" 公司。
 */
public class HomeOrCompany {
    private String type;
    private String address;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
