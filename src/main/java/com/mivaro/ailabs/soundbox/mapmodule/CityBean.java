/*
 * Mutable row of the city picker: a display name plus the pinyin spelling and a header letter,
 * which can be used to group rows and to match them against the letter index.
 */
package com.mivaro.ailabs.soundbox.mapmodule;

/**
 * 城市选择列表中的一个城市：名称来自城市表，拼音与首字母（header）由 CityUtils 生成。
 */
public class CityBean {
    private String name;
    private String pinyin;
    private String header;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
