/*
 * Static helpers for audio screens: one turns a play-history entry into a played percentage
 * string, and the other maps a column type and sort string to a sort flag of 1 or 0.
 */
package com.mivaro.aiheadset.fragment.audio;

import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;

import java.text.DecimalFormat;

/**
 * 音频工具类
 */
public class AudioUtil {

    /**
     * 计算播放历史的已播百分比，sort为0时按正序，否则按倒序计算
     */
    public static String getPlayedNumberPercentage(AudioHistoryBean audioHistory) {
        // Examples with 10 items and curIndex 4: sort 0 gives (4+1)/10, which is "50"; another
        // sort gives (10-4)/10, which is "60". DecimalFormat "0" rounds to a whole number.
        int curIndex = audioHistory.getCurIndex();
        int totalCount = audioHistory.getTotalCount();
        // Guards against division by zero.
        if (totalCount == 0) {
            return "100";
        } else if (curIndex >= totalCount) {//curIndex超出范围，按已完成处理
            return "100";
        } else {
            if (audioHistory.getSort() == 0) {
                curIndex = curIndex + 1;
            } else {
                curIndex = totalCount - curIndex;
            }

            float percent = ((float) curIndex / (float) totalCount) * 100;
            DecimalFormat decimalFormat = new DecimalFormat("0");
            String percentNumberStr = decimalFormat.format(percent);
            // A rounded "100" is kept only when the last item is reached and the stored position
            // is Integer.MAX_VALUE. Otherwise it is capped to "99". Example: 200 of 200 with any
            // other position gives "99".
            if (percentNumberStr.equals("100")) {
                //注意这里可能还没有真正播完，需要特殊处理一下
                if (curIndex == totalCount && audioHistory.getCurPosition() == Integer.MAX_VALUE) {
                    percentNumberStr = "100";
                } else {
                    percentNumberStr = "99";
                }
            } else if (percentNumberStr.equals("0")) {
                percentNumberStr = "1";
            }
            return percentNumberStr;
        }
    }

    /**
     * 根据栏目类型和排序值返回排序方式（1或0）
     */
    public static int getSortInt(int radioCheckedId, String sort) {
        // Any column id in this table gives 1 whatever the sort. For other ids, sort "0" gives 1
        // and anything else gives 0.
        int[] intarray = {37, 34, 33, 32, 31, 30,29,25,24,23,22,21,20,18,17,16,15,14,12,8,7,4};
        for (int i = 0; i < intarray.length; i++) {
            if (intarray[i] == radioCheckedId) {
                return 1;
            }
        }
        if (sort.equals("0")) {
            return 1;
        }
        return 0;
    }

}
