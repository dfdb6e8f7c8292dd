/*
 * Lists the devices of one smart-home category and opens a tapped device's page in the common web
 * view. The category id comes in through the "categoryId" intent extra and is put into a single
 * POST request; the network callbacks post codes 97 (success), 98 (failure) or 1 (offline) to
 * PreviewHandler, which updates the screen on the main thread. initData either shows the list or
 * swaps it for an empty-state tip. The deviceListBeens field and the adapter are meant to hold the
 * same list, since tap positions are looked up in the field.
 */
package com.mivaro.ailabs.soundbox.topicmodule.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewCommonActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.mivaro.ailabs.soundbox.topicmodule.adapter.DeviceListAdapter;
import com.mivaro.ailabs.soundbox.topicmodule.bean.DeviceListBean;
import com.mivaro.ailabs.soundbox.topicmodule.bean.DeviceListResp;
import com.mivaro.ailabs.soundbox.topicmodule.util.HandlerUtil;
import com.mivaro.ailabs.soundbox.topicmodule.util.MPermissionsActivity;
import com.mivaro.ailabs.soundbox.topicmodule.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device list for one category, reached from SmartHomeDeviceCategoryActivity.
 */
public class SmartHomeDeviceListActivity extends MPermissionsActivity {
    private Toolbar toolbar;
    private ListView deviceList;
    private DeviceListAdapter deviceListAdapter;
    /**
     * Set once in onCreate from the intent and sent unchanged as the request's categoryId.
     */
    private String categoryId;
    /**
     * Indexed by tap position, so it must be the same list the adapter displays.
     */
    List<DeviceListBean> deviceListBeens = new ArrayList<>();
    private PreviewHandler mHandler = new PreviewHandler(this);
    /**
     * Empty-state view, shown in place of rv_list_content when the server returns no devices.
     */
    private View tips_null;
    private TextView tipInfo;
    private RelativeLayout rv_list_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_activity_device_list);
        // Requires the launching intent to carry extras; a missing "categoryId" string leaves the
        // field null and that null is put into the request.
        categoryId = getIntent().getExtras().getString("categoryId");
        initView();
        // Runs after initView, because the response handler shows and hides views and uses the
        // adapter that initView creates.
        requestDeviceListInfo();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        rv_list_content = (RelativeLayout) findViewById(R.id.rv_list_content);
        tips_null = findViewById(R.id.tips_null);
        tipInfo = (TextView) findViewById(R.id.tip_info);
        // Fixed empty-state text meaning "no supported devices for now", shown only when tips_null
        // is made visible.
        tipInfo.setText("暂时没有支持的设备");
        deviceList = (ListView) findViewById(R.id.device_list);
        deviceListAdapter = new DeviceListAdapter(this);
        deviceList.setAdapter(deviceListAdapter);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SmartHomeDeviceListActivity.this, WebViewCommonActivity.class);
                // The SKU name becomes the web page title and the B2C URL its address, both read
                // from the item at the tapped position.
                intent.putExtra("title", deviceListBeens.get(position).getSkuName());
                intent.putExtra("url", deviceListBeens.get(position).getB2cUrl());
                startActivity(intent);
            }
        });
    }

    /**
     * Three outcomes: a null response changes nothing; a non-empty list shows the list and hides
     * the tip; an empty list hides the list and shows the tip without touching the adapter.
     */
    private void initData(DeviceListResp deviceListResp) {
        if (deviceListResp != null) {
            // Reassigned before the size check so that tap lookups match what the adapter is
            // given.
            deviceListBeens = deviceListResp.getData();
            if (deviceListBeens.size() != 0) {
                rv_list_content.setVisibility(View.VISIBLE);
                tips_null.setVisibility(View.GONE);
                deviceListAdapter.addDatas(deviceListBeens);
            } else {
                rv_list_content.setVisibility(View.GONE);
                tips_null.setVisibility(View.VISIBLE);
            }
        }
    }

    public void requestDeviceListInfo() {
        // Offline: code 1 shows the network-error toast, and no request is sent.
        if (!NetworkUtils.isNetAvailable(this)) {
            HandlerUtil.sendMessage(mHandler, 1, null);
            return;
        }
        // Same paging fields as the category request plus categoryId, for example
        // {"categoryId":"<id>","clientType":1,"versionCode":<app
        // version>,"pageIndex":1,"pageCount":100}; only the first page is fetched.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("categoryId", categoryId);
            jsonObject.put("clientType", 1);
            jsonObject.put("versionCode", DeviceUtils.getVersionCode(this));
            jsonObject.put("pageIndex", 1);
            jsonObject.put("pageCount", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses codes 97 and 98 rather than the category screen's 81 and 82; the handler switch
        // must use the same values as these calls.
        DisposeDataHandle mCategoryTypeDisposeDataHandle = new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onFailure(Object reasonObj) {
                HandlerUtil.sendMessage(mHandler, 98, reasonObj);
            }

            @Override
            public void onSuccess(Object responseObj) {
                HandlerUtil.sendMessage(mHandler, 97, responseObj);
            }

            @Override
            public void onCommonResponse(Object object) {

            }
        }, DeviceListResp.class);

        // The SKU-list URL is passed for both of the first two arguments, with the JSON text as
        // the body.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(SoundBoxConfig.getInstance().mQueryCategorySkuList,
                SoundBoxConfig.getInstance().mQueryCategorySkuList, null, jsonObject.toString()),
                mCategoryTypeDisposeDataHandle);

    }


    /**
     * Weakly holds the activity so a message still in the queue does not keep a finished screen
     * alive.
     */
    private class PreviewHandler extends Handler {

        private WeakReference<SmartHomeDeviceListActivity> ref;

        PreviewHandler(SmartHomeDeviceListActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SmartHomeDeviceListActivity activity = ref.get();
            // Results arriving after the activity has been collected or is finishing are dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 97:
                    // Assumes the success object is a DeviceListResp, the class given to
                    // DisposeDataHandle.
                    DeviceListResp deviceListResp = (DeviceListResp) msg.obj;
                    initData(deviceListResp);
                    break;
                case 98:
                    OkHttpException failure = (OkHttpException) msg.obj;
                    // Shown only when the failure carries a message; other failures leave the
                    // screen as it was.
                    if (failure != null && failure.getEmsg() != null) {
                        ToastUtil.showToast(getApplicationContext(), failure.getEmsg().toString());
                    }
                    break;
                case 1:
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.topic_net_error));
                    break;
                default:
                    break;
            }
        }
    }


    /***********************
     * toolbar back button 监听
     *****************************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item finishes the activity, but true is returned for every item, so
        // each one is treated as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }
}
