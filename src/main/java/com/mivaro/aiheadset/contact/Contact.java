/*
 * Holds one phone book entry. ContactManager.init builds it once per contact id and then appends
 * numbers to the mutable list that getNumbers returns. The two reading lists hold one inner list
 * per name character and are package-private, so code outside this package can't read them.
 */
package com.mivaro.aiheadset.contact;

import java.util.ArrayList;
import java.util.List;

/**
 * A phone book entry: name, numbers and the readings of each character of the name.
 */
public class Contact {
    private final String id;
    private final String name;
    private final List<String> numbers = new ArrayList<>();
    private final List<List<String>> pinyin;
    private final List<List<String>> pinyinToneSensitive;

    public Contact(String id, String name, List<List<String>> pinyin, List<List<String>> pinyinToneSensitive) {
        this.id = id;
        this.name = name;
        this.pinyin = pinyin;
        this.pinyinToneSensitive = pinyinToneSensitive;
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

    List<List<String>> getPinyin() {
        return pinyin;
    }

    List<List<String>> getPinyinToneSensitive() {
        return pinyinToneSensitive;
    }
}
