/*
 * Keeps a map from lower-cased app labels to package names for launchable apps, so an app name can
 * be resolved to a package. init stores the application context, registers for package add, remove
 * and replace broadcasts, loads the exclusion strings and builds the map. Each such broadcast
 * rebuilds the whole map. Entries come first from a resource array of label=target pairs, then
 * from launcher activities not listed in the system-app array, with a second key for the label
 * stripped of excluded strings. Lookups fail before init, and destroy unregisters the receiver and
 * drops the map.
 */
package com.mivaro.aiheadset.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalAppManager {

    private Context context;
    /**
     * Keys are lower-case labels; values are package names or, for resource entries, the right
     * side of the pair. The map is replaced, not mutated, on refresh.
     */
    private Map<String, String> mAppMap;
    private List<String> appNameExcludeChars;
    /**
     * Any add, remove or replace broadcast rebuilds the whole map instead of patching the one
     * package.
     */
    private BroadcastReceiver mAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.info("Receive action " + intent.getAction() + ", refresh APP list.");
            mAppMap = getAllInstalledApps();
        }
    };

    private static class InstanceHolder {
        private static LocalAppManager INSTANCE = new LocalAppManager();
    }

    private LocalAppManager() {

    }

    public static LocalAppManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(mAppReceiver, filter);
        appNameExcludeChars = new ArrayList<>();
        // The exclusion list combines resource entries with five punctuation strings appended
        // here, and cleanAppName removes them in list order.
        appNameExcludeChars.addAll(Arrays.asList(context.getResources().getStringArray(R.array.app_name_exclude_array)));
        appNameExcludeChars.add("@");
        appNameExcludeChars.add("?");
        appNameExcludeChars.add("<");
        appNameExcludeChars.add("'");
        appNameExcludeChars.add("\"");
        // The map is built only after appNameExcludeChars is filled, because getAllInstalledApps
        // calls cleanAppName on every label.
        mAppMap = getAllInstalledApps();
        LogUtils.debug("mAppMap = " + mAppMap);
    }

    public void destroy() {
        // Requires init to have run, because context is null before it; after destroy,
        // getPackageName throws IllegalStateException.
        context.getApplicationContext().unregisterReceiver(mAppReceiver);
        mAppMap = null;
    }

    private Map<String, String> getAllInstalledApps() {
        PackageManager packageManager = context.getPackageManager();
        Intent mainIntent = new Intent("android.intent.action.MAIN", null);
        mainIntent.addCategory("android.intent.category.LAUNCHER");

        List<ResolveInfo> resolvedInfos = packageManager.queryIntentActivities(mainIntent, 0);
        List<String> systemApps = Arrays.asList(context.getResources().getStringArray(R.array.system_app_array));
        Map<String, String> appMap = new HashMap<>();
        // Only entries that split into exactly two parts are kept: "music=page" gives key "music",
        // while "a=b=c" is skipped.
        for (String app : Arrays.asList(context.getResources().getStringArray(R.array.innear_page_array))) {
            String[] result = app.split("=");
            if (result.length == 2) {
                appMap.put(result[0].toLowerCase(), result[1]);
            }
        }

        // Launcher apps are added after the resource entries, so an installed app whose
        // lower-cased label equals a resource key overwrites it.
        for (ResolveInfo resolvedInfo : resolvedInfos) {
            String appLabel = packageManager.getApplicationLabel(resolvedInfo.activityInfo.applicationInfo).toString();
            String packageName = resolvedInfo.activityInfo.applicationInfo.packageName;
            if (!systemApps.contains(packageName)) {
                appMap.put(appLabel.toLowerCase(), packageName);
                // Example: "Tom's App" is stored as "tom's app" and, because "'" is excluded, also
                // as "toms app", both mapping to the same package.
                String cleanLabel = cleanAppName(appLabel);
                if (!cleanLabel.equals(appLabel)) {
                    appMap.put(cleanLabel.toLowerCase(), packageName);
                }
            }
        }
        return appMap;
    }

    private String cleanAppName(String appLabel) {
        String newLabel = appLabel;
        for (String removeChar : appNameExcludeChars) {
            if (newLabel.contains(removeChar)) {
                newLabel = newLabel.replace(removeChar, "");
            }
        }

        return newLabel;
    }

    public String getPackageName(String label) {
        if (mAppMap == null) {
            throw new IllegalStateException("LocalAppLoader is not initialized yet.");
        }
        // Tries the label as given, then upper-case, then lower-case. Keys are stored lower-case,
        // so "Music" misses twice and then matches "music"; null means no match.
        String packageName = mAppMap.get(label);
        if (packageName == null) {
            packageName = mAppMap.get(label.toUpperCase());
        }

        if (packageName == null) {
            packageName = mAppMap.get(label.toLowerCase());
        }

        return packageName;
    }

    public Map<String, String> getVaguePackageName(String label) {
        HashMap<String, String> map = new HashMap<>();
        // Matches by substring in both directions: label "play music" matches key "music", and
        // label "mus" also matches key "music".
        for (Map.Entry<String, String> entry: mAppMap.entrySet()){
            if (entry.getKey().contains(label) || entry.getKey().contains(label.toUpperCase()) || entry.getKey().contains(label.toLowerCase())
                    || label.contains(entry.getKey()) || label.contains(entry.getKey().toUpperCase()) || label.contains(entry.getKey().toLowerCase())){
                LogUtils.debug("entry.getKey() = " + entry.getKey());
                map.put(entry.getKey(), entry.getValue());
            }
        }

        return map;
    }


    /**
     * 获取应用名称
     */
    public synchronized static String getAppName(Context context) {
        // Resolves the name through labelRes; if that lookup throws, the trace is printed and null
        // is returned.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取指定包名应用的图标，应用不存在时返回 null
     */
    public synchronized static Bitmap getBitmap(Context context, String packageName) {
        PackageManager pm = null;
        ApplicationInfo appInfo = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            appInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 应用未安装
            appInfo = null;
        }
        if (appInfo != null) {
            Drawable icon = pm.getApplicationIcon(appInfo);
            // Bitmap-backed icons are returned as their own bitmap; any other drawable is drawn
            // onto a new ARGB_8888 bitmap.
            if (icon instanceof BitmapDrawable) {
                return ((BitmapDrawable) icon).getBitmap();
            }
            // Intrinsic size is -1 for drawables without one, so the floor of 1 keeps createBitmap
            // from getting a non-positive size: -1 x -1 becomes 1 x 1.
            int width = Math.max(icon.getIntrinsicWidth(), 1);
            int height = Math.max(icon.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, width, height);
            icon.draw(canvas);
            return bitmap;
        }

        return null;
    }
}
