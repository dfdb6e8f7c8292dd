/*
 * Static helpers for the locally stored device identifier. Saving writes to the default
 * SharedPreferences; reading and clearing delegate to the odin library.
 */
package com.mivaro.base.login.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mivaro.odin.Odin;
import com.mivaro.odin.utils.DataUtil;

public class OdinManager {

    /**
     * 保存odin到本地
     */
    public static void saveOdin(Context context, String oldDevicesId){
        SharedPreferences pSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored under the key com.mivaro.odin with commit, which writes synchronously and returns
        // a result that is ignored here.
        pSharedPreferences.edit().putString("com.mivaro.odin",oldDevicesId).commit();
    }


    /**
     * 清除在本地的odin
     */
    public static void clearOdin(Context context){
        Odin.clearOdin(context);
    }

    public static String getOdin(Context context){
        return DataUtil.getLocalOdin(context);
    }

}
