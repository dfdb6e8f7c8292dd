/*
 * Lists the device's software update history. It reads the version passed in the launching intent,
 * posts it to the OTA history endpoint, and appends the returned entries to a list adapter. The
 * pending request is kept so onDestroy can cancel it.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.adapter.VersionDescAdapter;
import com.mivaro.ailabs.soundbox.bean.VersionData;
import com.mivaro.ailabs.soundbox.bean.VersionDesc;
import com.mivaro.ailabs.soundbox.bean.VersionDescResp;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;

import java.util.List;

import okhttp3.Call;

public class VersionDescActivity extends BaseActivity{

    /**
     * Value of the "version" intent extra. It stays null if the extra or the intent is missing,
     * and is then sent as-is.
     */
    private String mVersion;
    private Activity mActivity;
    private VersionDescAdapter mVersionDescAdapter;
    /**
     * Handle for the in-flight history request; it is non-null from the moment the request is sent
     * until onDestroy.
     */
    private Call mDeviceOtaHistoryCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_version_desc);
        // initData must come before queryDeviceOtaHistory, which sends mVersion, and before
        // initView, which builds the adapter with mActivity.
        initData();
        initToolbar(true);
        setTitle("版本说明");
        initView();
        queryDeviceOtaHistory(mVersion);
    }

    private void initData() {
        mActivity = this;
        Intent intent = getIntent();
        if (intent != null) {
            mVersion = intent.getStringExtra("version");
        }
    }

    private void initView() {
        ListView listView = (ListView) findViewById(R.id.version_desc_list);
        mVersionDescAdapter = new VersionDescAdapter(mActivity);
        listView.setAdapter(mVersionDescAdapter);
    }
    /**
     * 查询软件更新版本历史
     */
    private void queryDeviceOtaHistory(String currentDeviceVersion) {
        showLoading();
        String mDeviceOtaHistoryUrl = SoundBoxConfig.getInstance().mDeviceOtaHistoryUrl;
        RequestParams params = new RequestParams();
        params.put("deviceVersion",currentDeviceVersion);
        // The same URL is passed both as the request URL and as the first argument of
        // createPostRequest. The response is parsed as VersionDescResp.
        mDeviceOtaHistoryCall = CommonOkHttpClient.post(CommonRequest.createPostRequest(mDeviceOtaHistoryUrl, mDeviceOtaHistoryUrl, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                hideLoading();
                VersionDescResp versionDescResp = (VersionDescResp) responseObj;
                List<VersionDesc> data = null;
                // The entry list lives one level down, in the data of the response's data. A null
                // at either level leaves data null.
                if (versionDescResp != null && versionDescResp.getData() != null){
                    VersionData versionData = versionDescResp.getData();
                    data = versionData.getData();
                }
                if (data != null){
                    // addData is followed by an explicit notifyDataSetChanged so the ListView
                    // redraws. With null data the list keeps its current contents.
                    mVersionDescAdapter.addData(data);
                    mVersionDescAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A failure only clears the loading indicator; no error is shown, and the list
                // stays empty.
                hideLoading();
            }

            @Override
            public void onCommonResponse(Object responseObj) {

            }
        },VersionDescResp.class));
    }

    @Override
    protected void onDestroy() {
        if (mDeviceOtaHistoryCall != null) {
            // Cancels the request if it is still pending and drops the handle before the activity
            // goes away.
            mDeviceOtaHistoryCall.cancel();
            mDeviceOtaHistoryCall = null;
        }
        super.onDestroy();
    }

}
