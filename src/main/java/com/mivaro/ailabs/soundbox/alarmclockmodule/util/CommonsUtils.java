/*
 * Small UI helpers that convert between dp and px using display density and give a voice bar a
 * width that grows with its length. They also check typed text and show a notice dialog with one
 * button.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.util;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.ailabs.soundbox.alarmclockmodule.R;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.GenericDialog;

public class CommonsUtils {

    //根据语音时长计算语音条宽度(px)
    public synchronized static int getVoiceLineWight(Context context, int voiceSize) {
        // The width is a 60 dp base for one second plus 10 dp for each further second. For
        // example, 5 seconds gives 100 dp, which becomes 200 px at density 2.0.
        int width = (voiceSize - 1) * 10 + 60;
        width = CommonsUtils.dip2px(context, width);
        return width;
    }

    // 跟进手机分辨率从dip转成px
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number. For
        // example, 3 dp at density 1.5 is 4.5 + 0.5, which gives 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    // 根据手机分辨率从px转成dip
    public static int px2dip(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    //是否是中文字符
    private static boolean isChinese(String strName) {
        char[] ch = strName.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            // One character between 0x4E00 and 0x9FFF is enough, and the two bounds
            // themselves count.
            if (c >= 0x4E00 && c <= 0x9FFF) {
                return true;
            }
        }
        return false;
    }

    //是否是英文字符数字
    private static boolean isStringContainNumberWith(String strName) {
        String regex = "[A-Za-z0-9]+";
        return strName.matches(regex);
    }

    //输入框只支持数字
    private static boolean deptNumInputShouldNumber(String str) {
        String regex = "[0-9]*";
        return str.matches(regex);
    }

    /**
     * 判断输入字符串是否是正常的
     * @return true 含中文、纯数字或英文数字
     */
    public static boolean isMatch(String str){
        if (TextUtils.isEmpty(str))
            return false;
        // Returns true when the whole text is ASCII letters and digits, or when any character
        // falls in the 0x4E00–0x9FFF range. So "ab12" passes and "a-b!" fails.
        return isStringContainNumberWith(str) ||
                isChinese(str) || deptNumInputShouldNumber(str);
    }

    public static void  showTripDialog(Context context){
        GenericDialog dialog = new GenericDialog(context,R.style.CommonDialogStyle);
        dialog.setOnListener(new GenericDialog.OnListener() {
            @Override
            public void onLeft() {

            }

            @Override
            public void onRight() {

            }
        });
        // The content is set after showView and the right button is then hidden, so the dialog
        // shows one button. Both listener callbacks are empty.
        dialog.showView();
        dialog.setContent("\u5c0fBiu\u53ea\u652f\u6301\u4e2d\u6587\u54e6\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
        dialog.hideRight();
    }

}
