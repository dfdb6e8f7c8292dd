/*
 * Lists privacy-policy documents and opens the tapped one in the application's web view activity.
 * The screen registers with InternetChecker in onCreate and unregisters in onDestroy. An available
 * connection triggers an online fetch with GetPrivacyPolicyInfoTask, and an unavailable one reads
 * the local_privacy.json asset. A failed or non-success response also falls back to the asset.
 * Each source is parsed once and kept in a field, so later connectivity changes reuse it.
 * handleData turns the array into PolicyObj items and hands them to the adapter on the UI thread.
 */
package com.mivaro.aiheadset.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.PrivacyListAdapter;
import com.mivaro.aiheadset.bean.PolicyObj;
import com.mivaro.aiheadset.utils.IOUtils;
import com.mivaro.aiheadset.utils.InternetChecker;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.JsonResponseListener;
import com.mivaro.ailabs.soundbox.commonlib.task.GetPrivacyPolicyInfoTask;
import com.mivaro.statistic.Page;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私政策
 */

public class PrivacyListActivity extends BaseActivity implements InternetChecker.InternetStatusListener {

    private View root_view;
    private TextView titlebar;
    private View mBackButton;
    private Context mContext;
    private RecyclerView recyclerView;
    private PrivacyListAdapter adapter;

    /**
     * Parsed policy arrays from the server and from the asset; each stays null until first loaded
     * successfully.
     */
    private JSONArray onlineData, offlineData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //半透明状态栏
        WindowUtils.setLightStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_privacy_list);
        if (Build.VERSION.SDK_INT > 22) {
            root_view = this.findViewById(R.id.root_view);
            root_view.setPadding(0, WindowUtils.getStatusBarHeight(this), 0, 0);
        }
        mContext = this;
        initUI();
        // Registered after initUI because the connectivity callbacks load data into the adapter.
        InternetChecker.getInstance().registerInternetStatusListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InternetChecker.getInstance().unregisterInternetStatusListener(this);
    }

    private void initUI() {
        mBackButton = findViewById(R.id.btn_back);
        titlebar = (TextView) findViewById(R.id.title);
        titlebar.setText(getString(R.string.privacy_poloicy_about_text));
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_privacy_list);
        adapter = new PrivacyListAdapter(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onInternetAvailable() {
        LogUtils.debug("Internet is available, load online data.");
        loadPrivacyPolicyInfoOnline();
    }

    @Override
    public void onInternetUnavailable() {
        LogUtils.warn("Internet is unavailable, load offline data.");
        loadPrivacyPolicyInfoOffline();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public Page getCurPage() {
        return Page.UNKNOW;
    }
    /*
     * 联网时优先使用线上获取的隐私政策数据，获取成功后缓存到本地
     * 如果在线上获取失败，取离线数据中的隐私协议
     * 如果不联网，使用离线数据中的协议
     * */

    private void loadPrivacyPolicyInfoOnline() {
        // A list already fetched online is shown again without another request.
        if (onlineData != null) {
            handleData(onlineData);
            return;
        }
        // The request takes the login flag returned by isSuningLogin(null).
        GetPrivacyPolicyInfoTask task = new GetPrivacyPolicyInfoTask(this, AiSoundboxApplication.getInstance().isSuningLogin(null));
        task.setListener(new JsonResponseListener() {
            @Override
            public void onNetResponse(JSONObject jsonObject) {

                // A null response shows nothing and does not fall back to the offline list.
                if (jsonObject == null) {
                    // 没数据或者错误

                    return;
                }
                int code = jsonObject.optInt("code");
                // Only code 1000 counts as success. The privacyPolicyList array is shown and also
                // stored in preferences as a JSON string.
                if (code == 1000) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    onlineData = dataObject.optJSONArray("privacyPolicyList");
                    handleData(onlineData);
                    PreferenceUtils.setPrivacyPolicyList(mContext, onlineData.toString());
                    LogUtils.debug("getPrivacyPolicyInfo succeed");
                } else {
                    String msg = jsonObject.optString("msg");
                    LogUtils.debug(msg);
                    // Any other code shows the asset list instead.
                    loadPrivacyPolicyInfoOffline();
                }
            }

            @Override
            public void onNetErrorResponse(Object o) {
                LogUtils.error("getPrivacyPolicyInfo net error");
                loadPrivacyPolicyInfoOffline();
            }
        });
        task.execute();
    }

    private void loadPrivacyPolicyInfoOffline() {

        // The asset is read and parsed only once per activity instance.
        if (offlineData != null) {
            handleData(offlineData);
            return;
        }

        String defaultList = IOUtils.readAssets(this, "local_privacy.json");
        try {
            offlineData = new JSONArray(defaultList);

            handleData(offlineData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void handleData(JSONArray array) {
        final ArrayList<PolicyObj> list = new ArrayList<>();

        // Missing keys give an empty string for h5Url and name and 0 for policyFlag, because
        // optString and optInt are used.
        for (int i = 0; i < array.length(); i++) {
            PolicyObj obj = new PolicyObj();

            obj.h5Url = array.optJSONObject(i).optString("h5Url");
            obj.name = array.optJSONObject(i).optString("name");
            obj.policyFlag = array.optJSONObject(i).optInt("policyFlag");
            list.add(obj);

        }

        // The adapter is updated on the UI thread, since handleData is reached from network
        // callbacks as well as from the connectivity listener.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setPrivacyList(list);
                adapter.setOnItemClickLitener(new PrivacyListAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The click handler reads the list captured for this update, so positions
                        // map onto the same items the adapter was given.
                        if (list != null && list.size() > 0) {
                            PrivacyListActivity.this.toWebview(list.get(position).h5Url, list.get(position).name);
                        }

                    }
                });
            }
        });
    }

    public void toWebview(String urls, String name) {
        LogUtils.debug("toWebview url: " + urls);
        // The web view is started only when the application supplies a class name; the page gets
        // the url and title extras.
        if (AiSoundboxApplication.getInstance().getWebViewClass() != null) {
            Intent intent = new Intent();
            intent.setClassName(mContext,
                    AiSoundboxApplication.getInstance().getWebViewClass()
            );
            intent.putExtra("url", urls);
            intent.putExtra("title", name);
            startActivity(intent);
        }
    }

}
