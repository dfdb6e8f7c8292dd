/*
 * Reads the privacy policy list kept in preferences as a JSON array of objects and answers
 * questions about it: the web URL for a policy flag, whether a policy is marked changed, which
 * policies have a new version, and a prompt string naming the changed ones. Each method re-reads
 * and re-parses the stored string, so results follow the latest stored list and nothing is cached.
 * The URL getters use the stored h5Url only when the device reports a network connection and the
 * URL is non-empty, and otherwise use a bundled asset page. Parse errors are logged and turned
 * into empty or false results.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私声明工具类,用来读取隐私声明状态
 */
public class PrivacyUtils {


    /**
     * Flags matched against each entry's policyFlag. An entry with no policyFlag reads as 0
     * through optInt, so it never matches any of these.
     */
    public static final int  PrivacyHaotingFlag = 1;
    public static final int  PrivacyYFBFlag = 2;
    public static final int  PrivacyEbuyFlag = 3;
    public static final int  PrivacyYFBYSFlag = 4;
    public static final int  PrivacySuningEbuyFlag = 5;


    /**
     * 获取对应的链接地址 如果获取不到返回空字符串
     * @param context
     * @param policyFlag
     * @return
     */
    public static String getPrivacyByPolicyFlag(Context context, int policyFlag) {
        String PrivacyPolicy = PreferenceUtils.getPrivacyPolicyList(context);
        try {
            // Each element must be a JSON object. A non-object element makes getJSONObject throw,
            // which ends the whole lookup with an empty string instead of skipping that element.
            JSONArray jsonArray = new JSONArray(PrivacyPolicy);
            for (int i = 0; i < jsonArray.length(); i++) {
                int policyFlagI = jsonArray.getJSONObject(i).optInt("policyFlag");
                String h5UrlI = jsonArray.getJSONObject(i).optString("h5Url");
                // The first entry with a matching flag wins, even if its h5Url is empty, and later
                // duplicates are never read. A missing h5Url comes back from optString as an empty
                // string.
                if (policyFlagI == policyFlag) {
                    return h5UrlI;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error("JSONException: " + e);
            return "";
        }
        // Reached when no entry carries the flag, including on an empty array, so "not found" and
        // a parse failure both give an empty string.
        LogUtils.error("PrivacyPolicy is empty ");
        return "";
    }
    /**
     * 获取苏宁隐私url
     *
     * @param context
     */
    public static String getSuningPrivacyStatementUrl(Context context) {
        // The network check runs first, so the stored list is not read when offline. When online,
        // an empty or missing URL also falls back to the asset page. On success the lookup runs
        // twice, and each run parses the list again.
        if (NetworkUtils.isNetworkConnected(context) && !TextUtils.isEmpty(PrivacyUtils.getPrivacyByPolicyFlag(context,PrivacySuningEbuyFlag ))) {
            return PrivacyUtils.getPrivacyByPolicyFlag(context, PrivacySuningEbuyFlag );
        } else {
            return "file:///android_asset/PrivacySuningStatement.htm";
        }
    }

    /**
     * 获取耳机隐私url
     *
     * @param context
     * @return
     */
    public static String getHeadsetPrivacyStatementUrl(Context context) {
        // Same rule as the other getters, here for flag 1.
        if (NetworkUtils.isNetworkConnected(context) && !TextUtils.isEmpty(PrivacyUtils.getPrivacyByPolicyFlag( context,PrivacyHaotingFlag ))) {
            return PrivacyUtils.getPrivacyByPolicyFlag( context, PrivacyHaotingFlag);
        } else {
            return "file:///android_asset/PrivacyHaoting.htm";
        }
    }

    /**
     *  获取易购url
     * @return
     */
    public static String getPrivacyEbuyUrl(Context context) {
        if (NetworkUtils.isNetworkConnected(context) && !TextUtils.isEmpty(PrivacyUtils.getPrivacyByPolicyFlag(context, PrivacyEbuyFlag ))) {
            return PrivacyUtils.getPrivacyByPolicyFlag(context, PrivacyEbuyFlag );
        } else {
            return "file:///android_asset/PrivacyEbuy.htm";
        }
    }
    /**
     *  获取yfb url
     * @return
     */
    public static String getPrivacyYFBUrl(Context context) {
        if (NetworkUtils.isNetworkConnected(context) && !TextUtils.isEmpty(PrivacyUtils.getPrivacyByPolicyFlag(context, PrivacyYFBFlag ))) {
            return PrivacyUtils.getPrivacyByPolicyFlag(context, PrivacyYFBFlag );
        } else {
            return "file:///android_asset/PrivacyYFB.htm";
        }
    }

    /**
     *  获取yfbys url
     * @return
     */
    public static String getPrivacyYFBYSUrl(Context context) {
        if (NetworkUtils.isNetworkConnected(context) && !TextUtils.isEmpty(PrivacyUtils.getPrivacyByPolicyFlag(context, PrivacyYFBYSFlag ))) {
            return PrivacyUtils.getPrivacyByPolicyFlag(context, PrivacyYFBYSFlag );
        } else {
            return "file:///android_asset/PrivacyYFBYS.htm";
        }
    }


    /**
     *  获取对应的隐私是否修改过
     * @return
     */
    public static boolean isPrivacyChanged(Context context, int policyFlag) {

        String PrivacyPolicy = PreferenceUtils.getPrivacyPolicyList(context);
        try {
            JSONArray jsonArray = new JSONArray(PrivacyPolicy);
            for (int i = 0; i < jsonArray.length(); i++) {
                int policyFlagI = jsonArray.getJSONObject(i).optInt("policyFlag");
                int stateI = jsonArray.getJSONObject(i).optInt("state");
                if (policyFlagI == policyFlag) {
                   // Only state 2 counts. Any other value, or a missing state read as 0, gives
                   // false. As with the URL lookup, the first entry with the flag decides.
                   boolean ret = (stateI == 2);
                    //state=2为已修改
                    return ret;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error("JSONException: " + e);
            return false;
        }
        // An unknown flag reads as not changed.
        LogUtils.error("PrivacyPolicy is empty ");
        return false;

    }

    /**
     *  获取隐私修改列表的Json 和版本ID
     * @return
     */
    public static String  getPolicyChangedListJson(Context context,String memberId) {

        String PrivacyPolicy = PreferenceUtils.getPrivacyPolicyList(context);
        try {
            JSONArray jsonArray = new JSONArray(PrivacyPolicy);
            JSONArray policyList = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                int oldVersionIdI = jsonArray.getJSONObject(i).optInt("oldVersionId");
                int versionIdI = jsonArray.getJSONObject(i).optInt("versionId");
                int policyIdI = jsonArray.getJSONObject(i).optInt("policyId");
              // An entry is listed when versionId differs from oldVersionId, and an entry with
              // neither field reads 0 for both and is left out. For example, {policyId 7,
              // oldVersionId 2, versionId 3} and {policyId 8, oldVersionId 4, versionId 4} give
              // {"custNum": memberId, "policyList": [{"policyId": 7, "versionId": 3}]}.
              if(oldVersionIdI!=versionIdI) {
                  JSONObject objectListItem = new JSONObject();
                  objectListItem.put("policyId",policyIdI);
                  objectListItem.put("versionId",versionIdI);
                  policyList.put(objectListItem);
              }
            }
            // With no version changes the result still carries custNum and an empty policyList.
            JSONObject objectList = new JSONObject();
            objectList.put("custNum",memberId);
            objectList.put("policyList",policyList);
            return objectList.toString();//返回json对象
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error("JSONException: " + e);
            return "";
        }

    }

    /**
     *  获取local保存的隐私是否有修改的,是否需要重新授权的标记
     * @return
     */
    public static boolean isPrivacyListChanged(Context context){
        // Each check re-parses the stored list. The result is true if any of the five flags has
        // state 2.
        boolean isPrivacyStatementChanged=isPrivacyChanged(context,PrivacyUtils.PrivacyHaotingFlag);
        boolean isPrivacyYFBChanged=isPrivacyChanged(context,PrivacyUtils.PrivacyYFBFlag);
        boolean isPrivacyEbuyChanged=isPrivacyChanged(context,PrivacyUtils.PrivacyEbuyFlag);
        boolean isPrivacyYFBYSChanged=isPrivacyChanged(context,PrivacyUtils.PrivacyYFBYSFlag);
        boolean isPrivacySuningEbuyFlagChanged=isPrivacyChanged(context,PrivacyUtils.PrivacySuningEbuyFlag);
        boolean result=isPrivacyStatementChanged||isPrivacyYFBChanged||isPrivacyEbuyChanged||isPrivacyYFBYSChanged||isPrivacySuningEbuyFlagChanged;
        LogUtils.debug("isPrivacyListChanged result:"+result+" PrivacyStatementChanged:"+isPrivacyStatementChanged
                +" isPrivacyYFBChanged:"+isPrivacyYFBChanged
                +" isPrivacyEbuyChanged:"+isPrivacyEbuyChanged
                +" isPrivacyYFBYSChanged:"+isPrivacyYFBYSChanged
                +" isPrivacySuningEbuyFlagChanged:"+isPrivacySuningEbuyFlagChanged);
        return result;
    }

    public static String getChangedListString(Context context) {
        // The result is built from a fixed prefix, then each changed entry's name placed between
        // two fixed characters and followed by a separator, then a fixed suffix.
        String changedListString = "\u60a8\u9700\u8981\u540c\u610f";
        String PrivacyPolicy = PreferenceUtils.getPrivacyPolicyList(context);
        try {
            JSONArray jsonArray = new JSONArray(PrivacyPolicy);
            for (int i = 0; i < jsonArray.length(); i++) {
                int stateI = jsonArray.getJSONObject(i).optInt("state");
                // Unlike isPrivacyChanged, this collects every entry with state 2, whatever its
                // policyFlag.
                if (stateI == 2) {
                    //state=2为已修改
                    String privacyName = "\u300a" + jsonArray.getJSONObject(i).optString("name") + "\u300b" + "\u3001";
                    changedListString = changedListString + privacyName;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error("JSONException: " + e);
            // A parse failure returns an empty string with neither prefix nor suffix.
            return "";
        }
        // 去掉末尾多余的顿号
        if (changedListString.endsWith("\u3001")) {
            changedListString = changedListString.substring(0, changedListString.length() - 1);
        }
        // With no changed entries nothing is trimmed, and the result is the prefix followed
        // directly by the suffix.
        return changedListString + "\u65b9\u53ef\u4f7f\u7528\u672c\u8f6f\u4ef6";

    }

}
