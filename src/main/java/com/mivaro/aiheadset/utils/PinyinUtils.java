/*
 * Converts Chinese text to pinyin with the pinyin4j library. Each character becomes a list of its
 * readings in lowercase, with or without tone numbers, and getAlphabet returns the first letter of
 * the first character's reading. Both public list methods only choose a format and share one
 * conversion loop.
 */
package com.mivaro.aiheadset.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    public static ArrayList<List<String>> hanzi2pinyin(String hanzi) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        return hanzi2pinyin(hanzi, format);
    }

    /**
     * Returns one list per char, in input order. Chars below 128 are kept as they are. Other chars
     * get their distinct non-empty readings, and a char with no reading, or whose format fails,
     * falls back to itself, so no list is empty. Example: 中 has two tones, so without tones both
     * readings are zhong and the duplicate check keeps one; with tone numbers it keeps zhong1 and
     * zhong4.
     */
    private static ArrayList<List<String>> hanzi2pinyin(String hanzi, HanyuPinyinOutputFormat format) {
        ArrayList<List<String>> array = new ArrayList<>();
        for (int i = 0; i < hanzi.length(); i++) {
            List <String> out = new LinkedList<>();
            array.add(out);
            char c = hanzi.charAt(i);
            if (c >= 128) {
                try {
                    String[] py = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    if (py != null) {
                        for (String py0 : py) {
                            if (!TextUtils.isEmpty(py0) && !out.contains(py0)) {
                                out.add(py0);
                            }
                        }
                    }
                } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                    badHanyuPinyinOutputFormatCombination.printStackTrace();
                }
            }
            if (out.size() == 0) {
                out.add(String.valueOf(c));
            }
        }
        return array;
    }

    /**
     * 获取拼音,带有声调
     * @param chinese : source
     * @return 每个字符的拼音列表
     */
    public static ArrayList<List<String>> hanzi2pinyinToneSensitive(String chinese) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
        return hanzi2pinyin(chinese, format);
    }

    /**
     * 获取拼音首字母
     * @param sChinese : source
     * @return :FirstLetter
     */
    public static String getAlphabet(String sChinese) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        String[] py = null;
        char ch = sChinese.charAt(0);
        try {
            py = PinyinHelper.toHanyuPinyinStringArray(ch, format);
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        if (py == null || py.length == 0) {
            return String.valueOf(ch);
        }
        return py[0].substring(0, 1);
    }
}
