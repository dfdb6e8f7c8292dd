/*
 * Lists the user's saved home and company addresses and opens the map screen for the tapped one.
 * The addresses are fetched from the server on every onResume and put into HomeOrCompanyAdapter. A
 * row tap records its position and requests location permission. The goToFinish override then
 * reads the recorded row's type and starts MapMainActivity with it, so mPosition must be set by a
 * tap before that path runs.
 */
package com.mivaro.ailabs.soundbox.mapmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.BasePermissionActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ClickUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;

public class HomeOrCompanyActivity extends BasePermissionActivity {

    private Context mContext;
    private ListView mListView;
    private HomeOrCompanyAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_activity_home_company);
        mContext = this;

        initToolbar(true);
        String name = "";
        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("name");
        }

        // Falls back to a fixed title when no name extra was given or it is empty.
        setTitle(TextUtils.isEmpty(name) ? "位置设置" : name);

        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Fast repeat taps and taps while offline are dropped without feedback, so no
                // permission request is made.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }

                if (!NetWorkUtil.isNetworkConnected(mContext)) {
                    return;
                }

                // Stored for setMapLocation, which runs later through goToFinish rather than here.
                mPosition = i;
                requestPermissions(mContext, getLocationPermissionItem(), "位置设置", "位置信息", 919);
            }
        });

        mAdapter = new HomeOrCompanyAdapter(mContext);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on each resume refreshes the list when the user returns from MapMainActivity.
        queryUserAddress();
    }

    // 查询用户常用地址
    private void queryUserAddress() {
        // The loading indicator is hidden in both onSuccess and onFailure, so each query closes
        // its own indicator.
        showLoading();

        String url = SoundBoxConfig.getInstance().mQueryUserAddressUrl;
        String userId = AiSoundboxApplication.getInstance().getUserBeanCustNum();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        CommonOkHttpClient.get(CommonRequest.createGetRequest(url, url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object o) {
                hideLoading();
                HomeOrCompanyRes res = (HomeOrCompanyRes) o;
                // Replaces the adapter's list with the response data rather than appending, so a
                // repeat query does not duplicate rows.
                mAdapter.addDatas(res.getData());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object o) {
                hideLoading();
                ResponseUtils.showErroMsg(o);
            }

            @Override
            public void onCommonResponse(Object o) {

            }
        }, HomeOrCompanyRes.class));
    }

    private int mPosition;

    @Override
    public void goToFinish() {
        setMapLocation();
    }

    @Override
    public void goToClose() {

    }

    private void setMapLocation() {
        Intent intent = new Intent();
        intent.setClass(this, MapMainActivity.class);
        // Passes the row's type, "1" or "2" as HomeOrCompanyAdapter reads it, as the locationType
        // extra.
        String type = mAdapter.getItem(mPosition).getType();
        intent.putExtra("locationType", type);
        startActivity(intent);
    }

}
