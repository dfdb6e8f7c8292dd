/*
 * First step of the address picker. It fetches the full province list with no query parameters and
 * shows it. Tapping a province posts the ProvinceBean on the event bus and opens
 * SelectCityActivity with the bean under KEY_PROVINCE, and the city and district pages pass their
 * own picks on the same way. This page stays open beneath them until a TownBean is posted, which
 * finishes it together with the later pages.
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
import com.mivaro.ailabs.soundbox.ebuymodule.adapter.ProvinceListAdapter;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.ProvinceBean;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.ProvinceResp;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.TownBean;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectProvinceActivity extends BaseActivity {
    /**
     * Used as the request tag of the province query.
     */
    private static final String TAG = SelectProvinceActivity.class.getSimpleName();

    private static final int CODE = 0x5a;

    private static final int DELAY_TIME = 500;

    /* ---------------- Declare controls-------------------*/
    private ListView mProvinceList;

    // 选择省后传到选择市活动中的区分标志(用来获取省或者市的信息)
    public static final String KEY_PROVINCE = "key_province";

    /*列表项适配器*/
    private ProvinceListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebuy_activity_select_province);
        initToolbar(true);
        setTitle("选择省份");

        // initUi must come first, because setUiClick attaches the listener to the list that initUi
        // finds.
        initUi();
        setUiClick();
        initData();

        //注册到事件主线
        EventBusUtils.register(this);
    }

    /**
     * 初始化布局
     */
    void initUi(){
        mProvinceList = (ListView) findViewById(R.id.goods_receipe_province_list);
    }

    /**
     * 获取数据
     */
    void initData(){
        //创建网络请求并发送,及其实现处理网络回调
        showLoading();
        // Sends no parameters: the whole province list comes from the configured URL alone.
        CommonOkHttpClient.get(CommonRequest.createGetRequest(
                TAG,
                SoundBoxConfig.getInstance().mGetProvinceUrl ,
                new RequestParams()
        ), new DisposeDataHandle(new DisposeDataListener(){
            @Override
            public void onSuccess(Object responseObj) {
                hideLoading();
                ProvinceResp provinceResp = (ProvinceResp)responseObj;

                updateUi(provinceResp);
            }

            @Override
            public void onFailure(Object reasonObj) {
                hideLoading();
                ResponseUtils.showErroMsg(reasonObj);
            }

            @Override
            public void onCommonResponse(Object responseObj) {

            }

        }, ProvinceResp.class));

    }

    /**
     * 页面数据刷新
     */
    void updateUi(ProvinceResp provinceResp){
        // A null response leaves the list unchanged. Otherwise the data list is handed to a new
        // adapter as it is.
        if(provinceResp !=null){
            List<ProvinceBean > provinceList = provinceResp.getData();
            adapter = new ProvinceListAdapter(this,provinceList);
            mProvinceList.setAdapter(adapter);
        }
    }

    /**
     * 设置点击事件
     */
    void setUiClick(){
        mProvinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so it belongs to the province list from the
                // last successful response.
                ProvinceBean provinceBean = (ProvinceBean) parent.getItemAtPosition(position);

                //将选中省信息传递给选择市页面
                Intent intent =new Intent(SelectProvinceActivity.this, SelectCityActivity.class);
                intent.putExtra(KEY_PROVINCE,provinceBean);
                // Posted before SelectCityActivity starts, for any subscriber to ProvinceBean.
                EventBusUtils.post(provinceBean);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a destroyed page stops receiving TownBean
        // events.
        EventBusUtils.unregister(this);
    }

    /**
     * This uses ThreadMode.MAIN. A TownBean is delivered here on the UI thread, whichever thread
     * posts it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusTownBean(TownBean townBean) {
        //选中镇后关闭本页面
        Log.d(TAG, "省=" + townBean.getTownName());
        // Any non-null TownBean closes this page, which is the first one in the chain.
        if(townBean !=null){
            finish();
        }
    }

}
