/*
 * Response item carrying candidate contacts; it is tagged PHONE_CALL rather than a list type, and
 * its list stays null until set.
 */
package com.mivaro.aiheadset.vui.bean;

import java.util.List;

/**
 * 联系人列表响应数据
 */

public class ContactsListResponseItem extends BaseResponseItem {

    private List<ContactsResponseItem> contactsResponseItemList; //待选联系人的数据列表

    public ContactsListResponseItem() {
        super(ResponseType.PHONE_CALL);
    }

    public List<ContactsResponseItem> getContactsResponseItemList() {
        return contactsResponseItemList;
    }

    public void setContactsResponseItemList(List<ContactsResponseItem> contactsResponseItemList) {
        this.contactsResponseItemList = contactsResponseItemList;
    }
}
