/*
 * Lists the installed user apps in two groups, pinned apps first and the rest in pinyin order,
 * each with an on/off state, and keeps the package names of the apps switched on. onCreate builds
 * the list view, then getTopAppList loads the saved enabled package names and asks
 * TopAppRequestManager for the names to pin. Whether that request succeeds or fails, initAppList
 * scans the installed packages on an io thread and hands the two groups to the adapter on the main
 * thread. The adapter's state listener edits openPackageList as switches change, and onStop writes
 * that list back to preferences. topApps must be set before the scan starts, because the scan
 * reads it to split the groups.
 */
package com.mivaro.aiheadset.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.AppInfoAdapter;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PinyinUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.cloud.notification.InstallAppInfo;
import com.mivaro.cloud.notification.TopAppRequestManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InfoBroadcastActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView appRv;
    private RelativeLayout loadingBar;
    private ImageView iconBack;
    private AppInfoAdapter appInfoAdapter;
    // 要记录勾选的应用，所以要记录应用的包名
    private List<String> openPackageList = new ArrayList<>();
    /**
     * Package names to pin, in the order the server gives them; this stays empty when the request
     * fails.
     */
    private List<String> topApps = new ArrayList<>();
    /**
     * Both groups are filled by scanLocalInstallAppList, and the shown code only ever appends to
     * them.
     */
    private List<InstallAppInfo> otherAppInfos = new ArrayList<>();
    private List<InstallAppInfo> topAppInfos = new ArrayList<>();
    /**
     * Outer list handed to the adapter: index 0 holds topAppInfos and index 1 holds otherAppInfos
     * once a scan succeeds.
     */
    private List<List<InstallAppInfo>> allAppLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //半透明状态栏
        WindowUtils.setLightStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_info_brodcast);
        // On API 23 and above the root view is padded by the status bar height so content does not
        // sit under the transparent bar.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            //为状态栏留出空间
            RelativeLayout rlContainer = (RelativeLayout) findViewById(R.id.root_view);
            rlContainer.setPadding(0, WindowUtils.getStatusBarHeight(this), 0, 0);
        }
        initView();
        // Runs after initView because both request callbacks use appInfoAdapter and loadingBar.
        getTopAppList();
    }


    private void initView() {
        loadingBar = (RelativeLayout) findViewById(R.id.data_loading_progressbar);
        ((TextView) findViewById(R.id.category_tv)).setText("消息播报");
        TextView toSet = (TextView) findViewById(R.id.to_set);
        iconBack = (ImageView) findViewById(R.id.icon_back);
        appRv = (RecyclerView) findViewById(R.id.info_broadcast_rv);
        appRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        appInfoAdapter = new AppInfoAdapter(this, allAppLists);
        appRv.setAdapter(appInfoAdapter);
        iconBack.setOnClickListener(this);
        appInfoAdapter.setStateListener(new AppInfoAdapter.onStateListener() {
            @Override
            public void onListener(int position, boolean state, String packageName) {
                Log.d("cuiyu", "position: " + position + ",   state: " + state);
                // Empty package names are ignored; an on state adds the name once and an off state
                // removes it by value.
                if (!TextUtils.isEmpty(packageName)) {
                    if (state) {
                        if (!openPackageList.contains(packageName)) {
                            openPackageList.add(packageName);
                        }
                    } else {
                        for (int i = 0; i < openPackageList.size(); i++) {
                            if (packageName.equals(openPackageList.get(i))) {
                                openPackageList.remove(packageName);
                            }
                        }
                    }
                }

            }
        });

        // Opens the system notification-listener access screen, where the user grants the app the
        // right to read notifications.
        toSet.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取置顶包名列表
     */
    private void getTopAppList() {
        // 获取保存的包名列表
        openPackageList = PreferenceUtils.getStringList(this, "preference_state_name",
                "preference_state_key");
        // The manager gets its context before any request is made.
        TopAppRequestManager.getInstance().initContext(this);
        TopAppRequestManager.getInstance().requestSearchData(new TopAppRequestManager.LoadCallback() {
            @Override
            public void onSuccess(List<String> appList) {
                Log.d("cuiyu", "需要置顶包名数量:  " + appList.size());
                // The server list replaces topApps before the scan starts, so the pinned group
                // follows this order.
                topApps = appList;
                initAppList();
            }

            @Override
            public void onError(int errorCode) {
                // A failed request still builds the list; topApps stays empty, so every app goes
                // into the alphabetical group.
                initAppList();
                if (errorCode == NETWORK_ERROR) {
                    LogUtils.debug("NETWORK_ERROR");
                } else if (errorCode == DATA_ERROR) {
                    LogUtils.debug("DATA_ERROR");
                }
            }
        });
    }

    private void initAppList() {
        // The package scan runs on Schedulers.io and the result is observed on the main thread,
        // where the views are touched.
        Observable.create(new ObservableOnSubscribe<List<List<InstallAppInfo>>>() {
            @Override
            public void subscribe(ObservableEmitter<List<List<InstallAppInfo>>> e) throws Exception {
                // A null scan result (after an exception) ends in onError, because RxJava 2
                // emitters reject null values, so the loading bar is still hidden.
                e.onNext(scanLocalInstallAppList());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<List<InstallAppInfo>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<List<InstallAppInfo>> allAppInfos) {
                LogUtils.debug("cuiyu===========" + allAppInfos.size());
                loadingBar.setVisibility(View.GONE);
                // The adapter receives the same outer list the scan filled, and the view is
                // refreshed.
                appInfoAdapter.setAppData(allAppInfos);
                appInfoAdapter.notifyDataSetChanged();
            }


            @Override
            public void onError(Throwable e) {
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 获取应用列表， 置顶指定包名应用， 其他按拼音字母排序
     *
     * @return
     */
    public List<List<InstallAppInfo>> scanLocalInstallAppList() {
        // Builds the installed-app list, moves pinned apps into topAppInfos and sorts the rest by
        // name into otherAppInfos.
        PackageManager packageManager = this.getPackageManager();
        List<InstallAppInfo> appInfoList = new ArrayList<>();
        for (int i = 0; i < openPackageList.size(); i++) {
            Log.d("cuiyu", "获取保存的包名： " + openPackageList.get(i));
        }

        try {
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo packageInfo = packageInfos.get(i);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                String name = applicationInfo.name;
                String packageName = applicationInfo.packageName;
                String appName = applicationInfo.loadLabel(getPackageManager()).toString();
                Log.d("cy", "应用名：" + appName + ",  包名:" + packageName + ",  类名:" + name);
                //非系统应用
                if ("com.android.mms".equals(packageName) || (applicationInfo.flags & applicationInfo.FLAG_SYSTEM) == 0) {
                    InstallAppInfo appInfo = new InstallAppInfo();
                    // The switch state comes from the saved list loaded in getTopAppList.
                    if (openPackageList.contains(packageName)) {
                        appInfo.setOpenState(true);
                    } else {
                        appInfo.setOpenState(false);
                    }
                    appInfo.setAppName(appName);
                    appInfo.setPackageName(packageName);
                    // Only apps whose icon loads as non-null are added to the list.
                    if (packageInfo.applicationInfo.loadIcon(packageManager) != null) {
                        appInfo.setImage(packageInfo.applicationInfo.loadIcon(packageManager));
                        appInfoList.add(appInfo);
                    }
                }
            }
            // 按指定置顶包名，对应用进行重新排序
            // 获取置顶应用
            Log.e("cuiyu", "topApps.size(): " + topApps.size());
            // For each pinned name in order, the first matching app is moved out of appInfoList;
            // for example, topApps [b, a] with installed [a, c, b] gives a pinned group [b, a] and
            // leaves [c]. Pinned names that are not installed are skipped.
            for (int i = 0; i < topApps.size(); i++) {
                for (int j = 0; j < appInfoList.size(); j++) {
                    if (appInfoList.get(j).getPackageName().equals(topApps.get(i))) {
                        topAppInfos.add(appInfoList.get(j));
                        // The break after removal stops the inner loop, so the shifted indices are
                        // never read.
                        appInfoList.remove(j);
                        break;
                    }
                }
            }
            // 按拼音字母进行排序
            if (!appInfoList.isEmpty()) {
                otherAppInfos.addAll(listToSortByName(appInfoList));
            }
            allAppLists.add(topAppInfos);
            allAppLists.add(otherAppInfos);
            Log.e("cuiyu", "topAppInfos: " + topAppInfos.size() + ",  appInfoList " + appInfoList.size());
        } catch (Exception e) {
            Log.e("cuiyu", "获取应用包信息失败");
            return null;
        }
        return allAppLists;
    }

    /**
     * 对字符串进行排序
     *
     * @param strs
     * @return
     */
    public static String[] sort(String[] strs) {
        // Null or empty input returns null. Otherwise the array is sorted in place with a
        // Chinese-locale Collator and the same array is returned.
        if (strs == null || strs.length == 0) {
            return null;
        }
        Arrays.sort(strs, Collator.getInstance(java.util.Locale.CHINA));
        return strs;
    }

    /**
     * 通过应用名的首字母进行排序
     *
     * @param list
     * @return
     */
    public static List<InstallAppInfo> listToSortByName(List<InstallAppInfo> list) {
        // Returns null for null or empty input. Otherwise it reorders the given list in place and
        // returns that same list.
        if (list == null || list.size() == 0) {
            return null;
        }
        String appName = null;
        Map<String, InstallAppInfo> map = new HashMap<String, InstallAppInfo>();
        String[] name = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            appName = list.get(i).getAppName();
            // A name whose first character is a CJK ideograph gets the PinyinUtils.getAlphabet
            // result plus "&" in front. That key sorts against other names by its letters rather
            // than by the character itself.
            if (appName.length() > 0 && appName.substring(0, 1).matches("[\\u4e00-\\u9fa5]+")) {
                appName = PinyinUtils.getAlphabet(appName) + "&" + appName;
                name[i] = appName;
            } else {
                name[i] = appName;
            }
            // A repeated key gets "&" and the package name appended, so both apps stay in the map;
            // for example, two apps named "Notes" get the keys "Notes" and "Notes&" plus the
            // second app's package name.
            if (map.containsKey(appName)) {
                appName = appName + "&" + list.get(i).getPackageName();
                name[i] = appName;
            }
            map.put(appName, list.get(i));
        }
        name = sort(name);
        // The list is cleared and refilled in the sorted key order, looking each app up in the
        // map.
        list.clear();
        for (int i = 0; i < name.length; i++) {
            if (map.containsKey(name[i])) {
                list.add(map.get(name[i]));
            }
        }
        return list;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // 界面退出时需要保存应用状态
        PreferenceUtils.saveStringList(this, "preference_state_name",
                "preference_state_key", openPackageList);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
        // Only the back icon is registered with this listener, and it closes the screen.
        if (view.getId() == R.id.icon_back) {
            finish();
        }
    }
}
