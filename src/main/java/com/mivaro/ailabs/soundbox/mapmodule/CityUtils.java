/*
 * Builds the city list for the city picker from a raw JSON resource. The text is parsed with Gson
 * into CityResp, and each city is given a toneless lowercase pinyin spelling and an uppercase
 * first-letter header. The list is then sorted so cities with an A–Z header come first in pinyin
 * order, which is the grouping that CityAdapter and CityView rely on. Read and parse failures are
 * logged and produce an empty list rather than an exception.
 */
package com.mivaro.ailabs.soundbox.mapmodule;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CityUtils {

    private static final String TAG = "CityUtils";

    /**
     * Returns an empty list when the resource is empty or fails to parse, and otherwise returns
     * CityResp's own list, which may be null or empty, after filling in pinyin and header and
     * sorting it in place.
     */
    public static List<CityBean> readCities(Context context) {
        List<CityBean> list = new ArrayList<>();

        // 缓存json字符串
        StringBuffer stringBuffer = new StringBuffer("");
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(R.raw.city);
            InputStreamReader sr = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(sr);

            String line = "";
            while ((line = br.readLine()) != null) {
                stringBuffer.append(line).append("\n");
            }
        } catch (Exception e) {
            LogX.e(TAG, "e=" + e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogX.e(TAG, "e=" + e);
                }
            }
        }
        // stringBuffer中是返回的json
        if (TextUtils.isEmpty(stringBuffer)) {
            return list;
        }

        CityResp cityResp = null;
        try {
            Gson gson = new Gson();//  解析
            cityResp = gson.fromJson(stringBuffer.toString(), CityResp.class);
        } catch (Exception e) {
            LogX.e(TAG, "e=" + e);
        }
        if (cityResp == null) {
            return list;
        }

        list = cityResp.getCities();
        if (list == null || list.isEmpty()) {
            return list;
        }

        // Declared outside the loop, so a city whose pinyin comes back empty keeps the previous
        // city's header instead of getting an empty one.
        String header = "";
        for (CityBean bean : list) {
            String name = bean.getName();

            // 设置拼音
            String pinyin = getPingYin(name);
            if (!TextUtils.isEmpty(pinyin)) {
                // For a name whose pinyin is "beijing", the header becomes "B".
                header = pinyin.substring(0, 1).toUpperCase();
            }

            LogX.d(TAG, "pinyin=" + pinyin + ";name=" + name);

            bean.setPinyin(pinyin);
            bean.setHeader(header);
        }

        // Sorting happens after every bean has its header and pinyin, because the comparator reads
        // both.
        Collections.sort(list, new Comparator<CityBean>() {
            @Override
            public int compare(CityBean bean1, CityBean bean2) {
                return sort(bean1, bean2);
            }
        });

        return list;
    }

    /**
     * 汉字转换为汉语拼音
     *
     * @param hanzi 汉字
     * @return 汉语拼音
     */
    private static String getPingYin(String hanzi) {
        // 初始化为小写
        HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
        // Lowercase, no tone marks, and "v" for ü, so readings compare as plain ASCII-like
        // strings.
        outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        String pingYin = "";
        // Leading and trailing whitespace is dropped before conversion, so it never reaches the
        // pinyin.
        char[] pingYinChars = hanzi.trim().toCharArray();
        String[] currentPinyin;
        try {
            for (char pingYinChar : pingYinChars) {
                // Only characters in the CJK range U+4E00–U+9FA5 are converted; digits, Latin
                // letters and punctuation are copied unchanged.
                if (Character.toString(pingYinChar).matches("[\\u4E00-\\u9FA5]+")) {
                    // For a character with several readings, the library returns all of them and
                    // only the first is kept.
                    currentPinyin = PinyinHelper.toHanyuPinyinStringArray(pingYinChar, outputFormat);
                    pingYin += currentPinyin[0];
                } else {
                    pingYin += Character.toString(pingYinChar);
                }
            }

            // Overrides the whole-name result for these four exact strings with a different
            // first-syllable spelling; any other string, including longer names containing them,
            // is left as produced.
            if ("zhangzhi".equals(pingYin)) {
                pingYin = "changzhi";
            } else if ("zhangchun".equals(pingYin)) {
                pingYin = "changchun";
            } else if ("zhangsha".equals(pingYin)) {
                pingYin = "changsha";
            } else if ("zhongqing".equals(pingYin)) {
                pingYin = "chongqing";
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            LogX.e(TAG, "e=" + e);
        }

        LogX.d(TAG, "output=" + pingYin);
        return pingYin;
    }

    /**
     * A city with an empty header or pinyin sorts after all others. When both headers are
     * A–Z, the pinyin decides. A letter header sorts before a non-letter one. Two non-letter
     * headers compare equal.
     */
    private static int sort(CityBean bean1, CityBean bean2) {
        String header1 = bean1.getHeader();
        String header2 = bean2.getHeader();
        String pinyin1 = bean1.getPinyin();
        String pinyin2 = bean2.getPinyin();

        boolean empty1 = TextUtils.isEmpty(header1) || TextUtils.isEmpty(pinyin1);
        boolean empty2 = TextUtils.isEmpty(header2) || TextUtils.isEmpty(pinyin2);
        if (empty1 || empty2) {
            return empty1 == empty2 ? 0 : (empty1 ? 1 : -1);
        }

        // Uppercasing means header case does not affect whether a header counts as a letter.
        header1 = header1.toUpperCase();
        header2 = header2.toUpperCase();

        char ch1 = header1.charAt(0);
        char ch2 = header2.charAt(0);

        if (ch1 >= 'A' && ch1 <= 'Z') {

            if (ch2 >= 'A' && ch2 <= 'Z') {

                // Plain string comparison of the lowercase pinyin, so "baoding" sorts before
                // "beijing" because 'a' is less than 'e' at the second character.
                return pinyin1.compareTo(pinyin2);

            } else {
                return -1;
            }
        } else {
            return (ch2 >= 'A' && ch2 <= 'Z') ? 1 : 0;
        }
    }

}
