/*
 * Shows a grid of smart-home device categories and opens the device list for the tapped one.
 * onCreate builds the views, then sends a single POST for the category list. Network callbacks do
 * not touch views; they post message codes to PreviewHandler (81 success, 82 failure, 1 offline),
 * whose handleMessage fills the grid or shows a toast. The grid adapter and the
 * deviceCategoryBeens field are meant to hold the same list, because a tap's position is looked up
 * in the field to pick the category to open.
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
import android.widget.GridView;

import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.mivaro.ailabs.soundbox.topicmodule.adapter.DeviceCategoryGridAdapter;
import com.mivaro.ailabs.soundbox.topicmodule.bean.DeviceCategoryBean;
import com.mivaro.ailabs.soundbox.topicmodule.bean.DeviceCategoryResp;
import com.mivaro.ailabs.soundbox.topicmodule.util.HandlerUtil;
import com.mivaro.ailabs.soundbox.topicmodule.util.MPermissionsActivity;
import com.mivaro.ailabs.soundbox.topicmodule.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category picker screen; each grid cell starts SmartHomeDeviceListActivity with the chosen
 * category's id.
 */
public class SmartHomeDeviceCategoryActivity extends MPermissionsActivity {

    private Toolbar toolbar;
    private GridView deviceCategoryGrid;
    /**
     * Starts empty and is replaced by the response list in initData, so a tap before data arrives
     * has no item to index.
     */
    private List<DeviceCategoryBean> deviceCategoryBeens = new ArrayList<>();
    private DeviceCategoryGridAdapter deviceCategoryGridAdapter;
    /**
     * Created during field initialisation, which happens on the main thread, so its messages are
     * handled on the main thread where views may be changed.
     */
    private PreviewHandler mHandler = new PreviewHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_activity_device_category_grid);
        initView();
        // Must follow initView, because the success path hands data to the adapter that initView
        // creates.
        requestDeviceTypeInfo();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Safe to dereference only because setSupportActionBar has just installed the toolbar as
        // the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        deviceCategoryGrid = (GridView) findViewById(R.id.device_category_grid);
        deviceCategoryGridAdapter = new DeviceCategoryGridAdapter(this);
        deviceCategoryGrid.setAdapter(deviceCategoryGridAdapter);
        deviceCategoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes deviceCategoryBeens directly; this is correct only while the
                // adapter shows that same list in the same order.
                StaticUtils.setElementNo(deviceCategoryBeens.get(position).getCategoryName());

                Intent intent = new Intent(SmartHomeDeviceCategoryActivity.this, SmartHomeDeviceListActivity.class);
                // SmartHomeDeviceListActivity reads this extra under the same key, so the two key
                // strings must match.
                intent.putExtra("categoryId", deviceCategoryBeens.get(position).getCategoryId());
                startActivity(intent);
            }
        });

    }


    /**
     * A null response leaves both the grid and the field unchanged.
     */
    private void initData(DeviceCategoryResp deviceCategoryResp) {
        if (deviceCategoryResp != null) {
            // The field is reassigned before the adapter gets the list so that later tap positions
            // map to the items on screen.
            deviceCategoryBeens = deviceCategoryResp.getData();
            deviceCategoryGridAdapter.addDatas(deviceCategoryBeens);
        }
    }

    public void requestDeviceTypeInfo() {
        // When offline no request is built; message code 1 shows the network-error toast instead.
        if (!NetworkUtils.isNetAvailable(this)) {
            HandlerUtil.sendMessage(mHandler, 1, null);
            return;
        }
        // Request body, for example {"clientType":1,"versionCode":<app
        // version>,"pageIndex":1,"pageCount":100}: one request for the first page only, with no
        // later pages asked for.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientType", 1);
            jsonObject.put("versionCode", DeviceUtils.getVersionCode(this));
            jsonObject.put("pageIndex", 1);
            jsonObject.put("pageCount", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both outcomes are forwarded unchanged as message objects, 82 for failure and 81 for
        // success, while onCommonResponse is left empty; DeviceCategoryResp.class is the type the
        // success object is later cast to.
        DisposeDataHandle mCategoryTypeDisposeDataHandle = new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onFailure(Object reasonObj) {
                HandlerUtil.sendMessage(mHandler, 82, reasonObj);
            }

            @Override
            public void onSuccess(Object responseObj) {
                HandlerUtil.sendMessage(mHandler, 81, responseObj);
            }

            @Override
            public void onCommonResponse(Object object) {

            }
        }, DeviceCategoryResp.class);

        // The config's category-list URL is supplied for both of the first two request arguments,
        // with the JSON string as the body.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(SoundBoxConfig.getInstance().mQueryCategoryList,
                SoundBoxConfig.getInstance().mQueryCategoryList, null, jsonObject.toString()),
                mCategoryTypeDisposeDataHandle);

    }

    /**
     * Keeps only a weak reference to the activity, so a queued message does not keep a closed
     * screen in memory.
     */
    private class PreviewHandler extends Handler {

        private WeakReference<SmartHomeDeviceCategoryActivity> ref;

        PreviewHandler(SmartHomeDeviceCategoryActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SmartHomeDeviceCategoryActivity activity = ref.get();
            // Late results are dropped once the activity has been collected or is finishing, so no
            // data or toast reaches a screen that is going away.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 81:
                    DeviceCategoryResp deviceCategoryResp = (DeviceCategoryResp) msg.obj;
                    initData(deviceCategoryResp);
                    break;
                case 82:
                    OkHttpException failure = (OkHttpException) msg.obj;
                    // A failure toast appears only when the exception carries a message; otherwise
                    // the failure passes silently.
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
        // Returns true for every item, so each menu selection counts as handled here, while only
        // the home (up) item does anything.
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
