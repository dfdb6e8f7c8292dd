/*
 * One candidate contact: id, name and a single number string, all null until set. It does not
 * extend BaseResponseItem, so it carries no response type.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * 待选联系人，numbers为其第一个号码
 */
public class ContactsResponseItem {

    private String id;
    private String name;
    private String numbers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumbers() {
        return numbers;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }
}
