/*
 * Gates device features on the firmware version string.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.text.TextUtils;

/**
 * 按音箱固件版本判断功能是否可用
 */
public class SoundboxVersionUtils {

    /**
     * 音箱位置设置从固件 1.0.7 起支持；版本形如 "前缀-1.0.7"，去掉点后不小于 107 即支持。
     */
    public static boolean isShowSoundboxPosition(String version) {
        if (TextUtils.isEmpty(version) || !version.contains("-")) {
            return false;
        }
        String[] versions = version.split("-");
        // A version with more than one '-', or with no '.' after the '-', counts as unsupported.
        if (versions.length != 2 || !versions[1].contains(".")) {
            return false;
        }
        // "X-1.0.7" yields "107" and passes; "X-1.0.10" yields "1010" and also passes; "X-1.0.6"
        // yields "106" and fails.
        return CommonUtils.parseIntByString(versions[1].replaceAll("\\.", "")) >= 107;
    }
}
