/*
 * Lets the user pick a town within a district. The DistrictBean arrives as the "KEY_DISTRICT"
 * intent extra, and its b2cCode is sent in a GET request. The TownResp that comes back fills a
 * ListView through TownListAdapter. Tapping a row posts that TownBean on the event bus and closes
 * the screen. onCreate must run initUi before setUiClick and initData, because both use the
 * mTownList field that initUi sets.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.ebuymodule.R;
import com.mivaro.ailabs.soundbox.ebuymodule.adapter.TownListAdapter;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.DistrictBean;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.TownBean;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.TownResp;

import java.util.List;

public class SelectTownActivity extends BaseActivity {
    /**
     * Tag handed to CommonRequest.createGetRequest together with the town URL.
     */
    private static final String TAG_URL = "get_town_url";
    public static final String KEY_TOWN = "KEY_TOWN";

    private ListView mTownList;
    private TownListAdapter mTownListAdapter;
    private DistrictBean mDistrictBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the province selection layout, so initUi finds the list under its province list
        // id.
        setContentView(R.layout.ebuy_activity_select_province);
        initToolbar(true);
        setTitle("选择镇");
        initUi();
        setUiClick();
        initData();
    }

    void initUi(){
        mTownList = (ListView)findViewById(R.id.goods_receipe_province_list);
    }

    void initData(){
        showLoading();
        // The district chosen on the previous step supplies the only query parameter. With a
        // b2cCode of 123, the request goes to mGetTownUrl followed by ?b2cCode=123, while params
        // stays empty.
        mDistrictBean = getIntent().getParcelableExtra("KEY_DISTRICT");
        String b2cCode = mDistrictBean.getB2cCode();
        RequestParams params = new RequestParams();
        CommonOkHttpClient.get(CommonRequest.createGetRequest(TAG_URL, SoundBoxConfig.getInstance().mGetTownUrl + "?b2cCode=" + b2cCode, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The indicator from showLoading is hidden in both onSuccess and onFailure, so
                // either reply ends the loading state.
                hideLoading();
                // The cast relies on the handle being built with TownResp.class as the type to
                // deliver.
                TownResp townResp = (TownResp)responseObj;
                updateUi(townResp);
            }

            @Override
            public void onFailure(Object reasonObj) {
                hideLoading();
                ResponseUtils.showErroMsg(reasonObj);
            }

            @Override
            public void onCommonResponse(Object responseObj) {

            }
        }, TownResp.class));
    }

    void setUiClick(){
        mTownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's TownBean for that row. The choice leaves
                // this screen only through the posted event, after which finish closes the screen.
                TownBean townBean = (TownBean) parent.getItemAtPosition(position);
                EventBusUtils.post(townBean);
                finish();
            }
        });
    }

    void updateUi(TownResp resp){
        // A null response leaves the list with no adapter. Otherwise each call builds a fresh
        // adapter over the response data.
        if (null != resp){
            List<TownBean> townBeanList = resp.getData();
            mTownListAdapter = new TownListAdapter(this, townBeanList);
            mTownList.setAdapter(mTownListAdapter);
        }
    }

}
