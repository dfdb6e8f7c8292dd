/*
 * Loads the account's delivery addresses for the current speaker device and shows them in a list
 * with an empty-state text. The address whose number matches the number passed in the intent is
 * marked as selected. Tapping an address hands it to SetAddressTask; its result arrives as a
 * message on MyHandler and is routed to onSetAddressResult, which closes the screen on code "0".
 * The activity registers with the event bus in onCreate and unregisters in onDestroy, where
 * pending handler messages are also dropped, and any BaseResp event triggers a fresh query.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.ebuymodule.R;
import com.mivaro.ailabs.soundbox.ebuymodule.adapter.ContactPointListAdapter;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.AllAddressResp;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.BaseResp;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.CustomerInfoBean;
import com.mivaro.ailabs.soundbox.ebuymodule.task.SetAddressTask;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址：列出账号的收货地址，购物设置页当前使用的地址（EBuySetActivity.KEY_ADDRESS_NUM）标为选中；
 * 点选一条即设为语音购物的收货地址并返回；可新增或编辑地址（编辑页保存后以 BaseResp 事件通知本页刷新）。
 */
public class GoodsReceiptAddressActvity extends BaseActivity {

    private static final String TAG = GoodsReceiptAddressActvity.class.getSimpleName();

    private ListView mAddressList;
    private TextView mEmptyView;
    /**
     * The address number currently in use, or -1 when the intent carries none.
     */
    private int mAddressNum;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place, never
     * replaced, and then followed by notifyDataSetChanged.
     */
    private final List<CustomerInfoBean> mAddresses = new ArrayList<>();
    private ContactPointListAdapter mAdapter;
    /**
     * Holds the activity only weakly, so a late task result does not keep a finished screen in
     * memory.
     */
    private Handler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebuy_activity_goods_receipt_address);
        initToolbar(true);
        setTitle(getString(R.string.ebuy_goods_receipt_title));
        mAddressNum = getIntent().getIntExtra(EBuySetActivity.KEY_ADDRESS_NUM, -1);

        mEmptyView = (TextView) findViewById(R.id.goods_receipt_empty);
        mAddressList = (ListView) findViewById(R.id.goods_receipt_list);
        mAdapter = new ContactPointListAdapter(this, mAddresses);
        mAddressList.setAdapter(mAdapter);
        mAddressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The indicator is hidden later, in onSetAddressResult, when the task reports back
                // through mHandler.
                showLoading();
                new SetAddressTask(mHandler).setDefaultAddress(mAdapter.getItem(position));
            }
        });
        Button addButton = (Button) findViewById(R.id.goods_receipt_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GoodsReceiptAddressActvity.this, EditAndAddAddressActvity.class));
            }
        });
        // Registration lasts until onDestroy, so an address saved on the edit screen reloads this
        // list while this screen sits underneath it.
        EventBusUtils.register(this);
        queryAddresses();
    }

    /**
     * GET with customer and device id. The reply is parsed as AllAddressResp and passed to
     * showAddresses, while a transport failure only shows an error and leaves the current list
     * untouched.
     */
    private void queryAddresses() {
        showLoading();
        RequestParams params = new RequestParams();
        params.put("customerId", AiSoundboxApplication.getInstance().getUserBeanCustNum());
        params.put("deviceId", SoundBoxManager.getInstance().getCurrentDuerDeviceDeviceId());
        String url = SoundBoxConfig.getInstance().mQueryContactInfos;
        CommonOkHttpClient.get(CommonRequest.createGetRequest(TAG, url, CommonRequest.getHeadParams(), params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        hideLoading();
                        showAddresses((AllAddressResp) responseObj);
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        hideLoading();
                        ResponseUtils.showErroMsg(reasonObj);
                    }

                    @Override
                    public void onCommonResponse(Object responseObj) {
                    }
                }, AllAddressResp.class));
    }

    private void showAddresses(AllAddressResp resp) {
        // A non-"0" code shows the server's description and keeps the previous list and
        // empty-state as they were.
        if (!"0".equals(resp.getCode())) {
            ToastUtil.shortToast(this, resp.getDesc());
            return;
        }
        mAddresses.clear();
        if (resp.getData() != null) {
            for (CustomerInfoBean bean : resp.getData()) {
                // Selection is recomputed on every load: with mAddressNum 2, the address whose
                // addrNum is "2" is selected and every other one is cleared.
                bean.setSelected(CommonUtils.parseIntByString(bean.getAddrNum()) == mAddressNum);
                mAddresses.add(bean);
            }
        }
        mAdapter.notifyDataSetChanged();
        // A null data list leaves mAddresses empty, so the empty text is shown.
        mEmptyView.setVisibility(mAddresses.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 新增或编辑地址保存成功
     */
    @Subscribe
    public void onAddressSaved(BaseResp resp) {
        // Any BaseResp posted on the bus reloads the list, whatever its code.
        queryAddresses();
    }

    /**
     * An OkHttpException or null counts as failure. Otherwise the object's string form is parsed
     * as JSON, and code "0" closes the screen while any other code shows desc.
     */
    private void onSetAddressResult(Object obj) {
        hideLoading();
        if (obj instanceof OkHttpException || obj == null) {
            ResponseUtils.showErroMsg(obj);
            return;
        }
        try {
            JSONObject json = new JSONObject(obj.toString());
            if ("0".equals(json.optString("code"))) {
                finish();
            } else {
                ToastUtil.shortToast(this, json.optString("desc"));
            }
        } catch (Exception e) {
            // Text that is not valid JSON falls back to the common error message.
            ResponseUtils.showErroMsg(null);
        }
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        // Drops queued results so none is delivered after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private static class MyHandler extends Handler {
        private final WeakReference<GoodsReceiptAddressActvity> mActivityReference;

        MyHandler(GoodsReceiptAddressActvity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GoodsReceiptAddressActvity activity = mActivityReference.get();
            // Only CODE_SUCCESS messages are forwarded, and only while the activity has not been
            // collected.
            if (activity != null && msg.what == SetAddressTask.CODE_SUCCESS) {
                activity.onSetAddressResult(msg.obj);
            }
        }
    }
}
