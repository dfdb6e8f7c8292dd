/*
 * A contact record set entirely through its constructor and read through getters; it has no
 * setters.
 */
package com.mivaro.voicecontroller.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 通讯录联系人及其电话号码
 */
public class ContactInfo implements Serializable {

    private String id;
    private String name;
    private List<String> numbers;

    public ContactInfo(String id, String name, List<String> numbers) {
        this.id = id;
        this.name = name;
        // The list is stored as given, not copied, so later changes to it by the caller show
        // through getNumbers.
        this.numbers = numbers;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getNumbers() {
        return numbers;
    }
}
