/*
 * Carries the spoken name and the matching contacts for a call, under the type "phone_call".
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.ContactInfo;
import java.util.ArrayList;

/**
 * 打电话：找到的联系人（为空时等待说出联系人）
 */
public class PhoneCallCommand extends Command {

    private String name;
    /**
     * The contacts are null until they are set, and the getter returns the caller's list as it was
     * given.
     */
    private ArrayList<ContactInfo> contacts;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ContactInfo> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<ContactInfo> contacts) {
        this.contacts = contacts;
    }

    @Override
    public String getCommandType() {
        return "phone_call";
    }
}
