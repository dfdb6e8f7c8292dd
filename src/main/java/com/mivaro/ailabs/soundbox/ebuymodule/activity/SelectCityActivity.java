/*
 * Second step of the province, city and district address picker. It reads the ProvinceBean passed
 * under KEY_PROVINCE, fetches that province's cities by its code, and lists them. Tapping a city
 * posts the CityBean on the event bus and opens SelectDistrictActivity with the bean under
 * KEY_CITY. The page stays on the stack until a TownBean arrives on the bus and finishes it, so
 * choosing a town closes this page together with the other picker pages.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.activity;

import android.content.Intent;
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
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.ebuymodule.R;
import com.mivaro.ailabs.soundbox.ebuymodule.adapter.CityListAdapter;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.CityBean;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.CityResp;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.ProvinceBean;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.TownBean;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择城市
 */
public class SelectCityActivity extends BaseActivity {

    /*城市列表：市*/
    private ListView mCityList;
    /* ------Define name for value pass to other Acitivity------*/
    public static final String KEY_CITY = "KEY_CITY";

    /*获取城市列表数据的url TAG*/
    private static final String TAG_URL = "get_city_url";

    /*列表项适配器*/
    private CityListAdapter mCitListadapter;

    /**
     * Province chosen on the previous page. It is set from the intent in initData and read only
     * there.
     */
    private ProvinceBean mProvinceBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebuy_activity_select_province);
        initToolbar(true);
        setTitle("选择城市");

        initUi();
        // Must follow initUi, because the listener is attached to the list that initUi looks up.
        setUiClick();
        initData();
        //注册到事件主线
        EventBusUtils.register(this);

    }

    /**
     * 初始化布局
     */
    void initUi(){
        mCityList = (ListView) findViewById(R.id.goods_receipe_province_list);
    }

    /**
     * 获取数据
     */
    void initData(){
        showLoading();

        Intent intent =getIntent();
        // The extra is required: getProvCode is called on it with no null check, so starting this
        // page without it throws.
        mProvinceBean = intent.getParcelableExtra(SelectProvinceActivity.KEY_PROVINCE);
        // The province code goes straight into the query string; for example, pCode 11 gives the
        // city URL followed by ?pCode=11. The RequestParams stay empty.
        String pCode =mProvinceBean.getProvCode();

        //创建网络请求并发送,及其实现处理网络回调
        CommonOkHttpClient.get(CommonRequest.createGetRequest(
                TAG_URL,
                SoundBoxConfig.getInstance().mGetCityUrl + "?"
                        + "pCode="+pCode ,
                new RequestParams()
        ), new DisposeDataHandle(new DisposeDataListener(){
            @Override
            public void onSuccess(Object responseObj) {
                hideLoading();
                CityResp cityResp = (CityResp)responseObj;
                updateUi(cityResp);
            }

            @Override
            public void onFailure(Object reasonObj) {
                hideLoading();
                ResponseUtils.showErroMsg(reasonObj);
            }

            @Override
            public void onCommonResponse(Object responseObj) {

            }
        }, CityResp.class));

    }

    /**
     * 设置点击事件
     */
    void setUiClick(){
        mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so it belongs to the CityBean list that the
                // last successful response installed.
                CityBean cityBean=(CityBean)parent.getItemAtPosition(position);

                //将选中市信息传递给选择区/县页面
                Intent intent =new Intent(SelectCityActivity.this, SelectDistrictActivity.class);
                intent.putExtra(KEY_CITY,cityBean);
                // Posted before the next page starts, for any subscriber to CityBean.
                EventBusUtils.post(cityBean);
                startActivity(intent);
            }
        });
    }

    /**
     * 页面数据刷新
     */
    void updateUi(CityResp cityResp){
        // A null response leaves the list as it was. Otherwise the data list is handed to a new
        // adapter as it is.
        if(cityResp !=null){
            List<CityBean > cityList = cityResp.getData();
            mCitListadapter = new CityListAdapter(SelectCityActivity.this,cityList);
            mCityList.setAdapter(mCitListadapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a destroyed page stops receiving TownBean
        // events.
        EventBusUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTownBean(TownBean townBean) {
        //选中镇后关闭本页面
        LogX.d("onEventBusTownBean", "市" + townBean.getTownName());
        // Any non-null TownBean closes the page, whatever town it names.
        if(townBean !=null){
            finish();
        }
    }
}
