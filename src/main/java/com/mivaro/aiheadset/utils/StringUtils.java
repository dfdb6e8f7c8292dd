package com.mivaro.aiheadset.utils;

import com.mivaro.aiheadset.tostring.ToStringProcess;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static String listToString(List list) {
        return ToStringProcess.listToString(list);
    }

    public static String listToString(List list, String className) {
        return ToStringProcess.listToString(list, className);
    }



    public static String objectToString(Object object) {
        return ToStringProcess.objectToString(object);
    }

    public static String objectToStringWithSuperFields(Object object) {
        return ToStringProcess.objectToStringWithSuper(object,true,false);
    }

    /**
     * 获取一个字符串的长度，显示的长度一个汉字算1个长度，两个其他字符算1个长度
     * 返回的是向上取整
     */
    public static double getStringLength(String value) {
        double valueLength = 0;
        String chinese = "[\u4e00-\u9fa5]";
        /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为1，否则为0.5 */
        for (int i = 0; i < value.length(); i++) {
            /* 获取一个字符 */
            String temp = value.substring(i, i + 1);
            /* 判断是否为中文字符 */
            if (temp.matches(chinese)) {
                /* 中文字符长度为1 */
                valueLength += 1;
            } else {
                /* 其他字符长度为0.5 */
                valueLength += 0.5;
            }
        }
        /* 进位取整 */
        valueLength = Math.ceil(valueLength);

        return valueLength;
    }

    // 取单个字符串长度
    public static int getCharNumber(String s) {
        int valueLength = 0;
        String chinese = "[\u4e00-\u9fa5]";
        int tmp;
        // 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1
        for (int i = 0; i < s.length(); i++) {
            // 获取一个字符
            String temp = s.substring(i, i + 1);
            // 判断是否为中文字符
            if (temp.matches(chinese)) {
                // 中文字符长度为2
                tmp = 2;
            } else {
                tmp = 1;
            }
            valueLength += tmp;
        }
        return valueLength;
    }

    /**
     * 检测String是否是emoji字符串
     *
     * @param source
     * @return
     */
    public static boolean isEmoji(String source) {
        String pattern = "[^\\u0000-\\uFFFF]";
        Pattern pub = Pattern.compile(pattern);
        Matcher matcher = pub.matcher(source);
        return matcher.find();
    }

    public static final String NICK_NAME = "^[-_a-zA-Z0-9\u4e00-\u9fa5]+$";
    public static boolean isNickName(String s) {
        Pattern pub = Pattern.compile(NICK_NAME);
        Matcher matcher = pub.matcher(s);
        return matcher.find();
    }

    /**
     * 为指定位数的字符串添加-类似电话号码
     * @param phone
     * @return
     */
    public static String addSeparator (String phone){
        if(phone.length() > 7){
            String head = phone.substring(0,3);
            String number = phone.substring(3,6);
            String end = phone.substring(6);
            phone = head +"-" +number +"-" +end;
        }
        return phone;
    }

    /**
     * 去除字符串中的空白和回车换行
     * @param emailContent
     * @return
     */
    public static String removeBlank(String emailContent) {
        String dest = "";
        if (emailContent != null) {
            Pattern p = Pattern.compile("\t|\r|\n|\\s*");
            Matcher m = p.matcher(emailContent);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10" is above "1.9". Missing parts
     * count as 0, and a part that is no number compares as text.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i].trim() : "0";
            String y = i < b.length ? b[i].trim() : "0";
            int result;
            try {
                result = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                result = x.compareTo(y);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
