/*
 * Holds a single password-shape check that scans the characters once.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

/**
 * 字符串规则
 */
public class StringUtil {

    /**
     * 密码须是字母加数字或符号的组合：至少含一个字母和一个非字母字符
     */
    public static boolean checkInput(String input) {
        if (input == null) {
            return false;
        }
        boolean hasLetter = false;
        boolean hasOther = false;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Only ASCII letters count as letters; digits, symbols, spaces and non-ASCII
            // characters count as the other kind, so "abc1" passes while "abc", "123" and "" fail.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                hasLetter = true;
            } else {
                hasOther = true;
            }
        }
        return hasLetter && hasOther;
    }
}
