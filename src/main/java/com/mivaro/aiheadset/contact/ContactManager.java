/*
 * Loads phone-number rows from the Android contacts provider into an in-memory list and filters
 * that list by the per-character readings of each name. init groups rows by contact id and
 * converts each name once into tone-free and tone-marked readings. It then publishes the finished
 * list with one write to a volatile field, so a search running during a reload sees either the
 * whole old list or the whole new one. Both searches scan every contact with the same
 * position-by-position rule.
 */
package com.mivaro.aiheadset.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone book, read once by init, searched by the sound of a spoken name: a contact matches
 * when every character of its name shares a reading with the character at the same place.
 */
public class ContactManager {

    /**
     * Starts empty, so a search made before init returns an empty list.
     */
    private volatile List<Contact> contacts = Collections.emptyList();

    /**
     * The holder class loads on the first getInstance call, which creates the single instance
     * lazily and relies on class initialization for thread safety.
     */
    private static class InstanceHolder {
        private static final ContactManager INSTANCE = new ContactManager();
    }

    public static ContactManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ContactManager() {
    }

    /**
     * (Re)reads the phone book; without the contacts permission it stays empty.
     */
    public void init(Context context) {
        // Keyed by contact id so that the provider's one-row-per-number results merge into one
        // Contact each, kept in first-seen order.
        Map<String, Contact> map = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    String name = cursor.getString(1);
                    String number = cursor.getString(2);
                    // Rows without an id or a name are skipped. A row with a name but no number
                    // still creates the contact.
                    if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
                        continue;
                    }
                    // Only the first row for an id builds the Contact and its readings; later rows
                    // for that id only add numbers.
                    Contact contact = map.get(id);
                    if (contact == null) {
                        contact = new Contact(id, name, PinyinUtils.hanzi2pinyin(name),
                                PinyinUtils.hanzi2pinyinToneSensitive(name));
                        map.put(id, contact);
                    }
                    if (!TextUtils.isEmpty(number)) {
                        // Spaces and dashes are removed, e.g. "12 34-56" becomes "123456"; a
                        // number that appears twice is kept twice.
                        contact.getNumbers().add(number.replace(" ", "").replace("-", ""));
                    }
                }
            }
        } catch (SecurityException e) {
            // A refused query leaves the map empty, and the list below is then replaced by an
            // empty one. Other exceptions skip that assignment and leave the old list in place.
            LogUtils.warn("Read contacts failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        contacts = new ArrayList<>(map.values());
        LogUtils.debug("Loaded " + contacts.size() + " contacts");
    }

    /**
     * Contacts whose name sounds like the readings given (tones ignored).
     */
    public List<Contact> getContacts(List<List<String>> pinyin) {
        List<Contact> result = new ArrayList<>();
        for (Contact contact : contacts) {
            if (matches(contact.getPinyin(), pinyin)) {
                result.add(contact);
            }
        }
        return result;
    }

    /**
     * Contacts whose name sounds like the readings given, tones included.
     */
    public List<Contact> getContactsToneSensitive(List<List<String>> pinyin) {
        List<Contact> result = new ArrayList<>();
        for (Contact contact : contacts) {
            if (matches(contact.getPinyinToneSensitive(), pinyin)) {
                result.add(contact);
            }
        }
        return result;
    }

    /**
     * Requires equal length and at least one shared reading at each position: [[a],[b,c]] matches
     * [[a,d],[c]] but not [[a]]. Null or empty lists never match, so an empty query finds nothing.
     */
    private static boolean matches(List<List<String>> name, List<List<String>> query) {
        if (name == null || query == null || name.size() != query.size() || name.isEmpty()) {
            return false;
        }
        for (int i = 0; i < name.size(); i++) {
            if (Collections.disjoint(name.get(i), query.get(i))) {
                return false;
            }
        }
        return true;
    }
}
