/*
 * Third step of the address picker. It reads the CityBean passed under KEY_CITY, fetches that
 * city's districts by its b2cCode, and lists them in the list from the province page layout.
 * Tapping a district posts the DistrictBean on the event bus and opens SelectTownActivity with the
 * bean under KEY_DISTRICT. Like the province and city pages, it finishes as soon as a TownBean is
 * posted, so the whole picker closes once a town is chosen.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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
import com.mivaro.ailabs.soundbox.ebuymodule.adapter.DistrictListAdapter;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.CityBean;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.DistrictBean;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.DistrictResp;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.TownBean;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择区县
 */
public class SelectDistrictActivity extends BaseActivity {

    /* ------Define name for value pass to other Acitivity------*/
    public static final String KEY_DISTRICT = "KEY_DISTRICT";

    /* ------Declare controls------*/
    /*城市列表：区/县*/
    private ListView mDistrictList;

    /*获取区县列表数据的url TAG*/
    private static final String TAG_URL = "get_district_url";

    /*列表项适配器*/
    private DistrictListAdapter mDistrictAdapter;

    /*选中城市的数据*/
    private CityBean mCityBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the province picker layout, and initUi looks up the same list id in it.
        setContentView(R.layout.ebuy_activity_select_province);
        initToolbar(true);
        setTitle("选择区县");

        initUi();
        setUiClick();
        // Runs after setUiClick, so the item listener is in place before any adapter is set.
        initData();
        //注册到事件主线
        EventBusUtils.register(this);
    }

    /**
     * 初始化布局
     */
    void initUi(){
        mDistrictList = (ListView) findViewById(R.id.goods_receipe_province_list);
    }

    /**
     * 获取数据
     */
    void initData(){
        Intent intent =getIntent();
        // The extra is required: getB2cCode is called on it with no null check, so a missing extra
        // throws here.
        mCityBean = intent.getParcelableExtra(SelectCityActivity.KEY_CITY);
        // The city's b2cCode, not the province code, keys the district query. For example, b2cCode
        // 5 gives the district URL followed by ?b2cCode=5.
        String b2cCode =mCityBean.getB2cCode();

        // The loading view appears only after the extra has been read, so a missing extra fails
        // before the spinner shows.
        showLoading();
        //创建网络请求并发送,及其实现处理网络回调
        CommonOkHttpClient.get(CommonRequest.createGetRequest(
                TAG_URL,
                SoundBoxConfig.getInstance().mGetDistrictUrl+ "?" +
                        "b2cCode="+b2cCode ,
                new RequestParams()
        ), new DisposeDataHandle(new DisposeDataListener(){
            @Override
            public void onSuccess(Object responseObj) {
                hideLoading();
                DistrictResp districResp = (DistrictResp)responseObj;
                updateUi(districResp);
            }

            @Override
            public void onFailure(Object reasonObj) {
                hideLoading();
                ResponseUtils.showErroMsg(reasonObj);
            }

            @Override
            public void onCommonResponse(Object responseObj) {

            }
        }, DistrictResp.class));

    }

    /**
     * 设置点击事件
     */
    void setUiClick(){
        mDistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so it belongs to the district list from the
                // last successful response.
                DistrictBean districtlBean=(DistrictBean) parent.getItemAtPosition(position);
                //将选中区/县信息传递给选择镇页面
                Intent intent =new Intent(SelectDistrictActivity.this, SelectTownActivity.class);
                intent.putExtra(KEY_DISTRICT,districtlBean);
                // Posted before SelectTownActivity starts, for any subscriber to DistrictBean.
                EventBusUtils.post(districtlBean);
                startActivity(intent);
            }
        });
    }

    /**
     * 页面数据刷新
     */
    void updateUi(DistrictResp districtResp){
        // A null response keeps the current list. Otherwise the data is passed to a new adapter as
        // it is.
        if(districtResp !=null){
            List<DistrictBean > districtList = districtResp.getData();
            mDistrictAdapter = new DistrictListAdapter(SelectDistrictActivity.this,districtList);
            mDistrictList.setAdapter(mDistrictAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the finished page drops out of TownBean
        // delivery.
        EventBusUtils.unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTownBean(TownBean townBean) {
        //选中镇后关闭本页面
        Log.d("onEventBusDemoBean", "区" + townBean.getTownName());
        if(townBean !=null){
            // Any non-null TownBean closes this page.
            finish();
        }
    }
}
