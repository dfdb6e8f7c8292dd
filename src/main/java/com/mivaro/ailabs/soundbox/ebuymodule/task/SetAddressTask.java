/*
 * Posts a receiver address for the current device to the configured set-address URL and reports
 * the result to the caller's Handler. setDefaultAddress copies the fields of a CustomerInfoBean,
 * plus the current device id, into a JSON body. It sends that body with the common header params
 * under the tag set_default_tag. The HTTP client then calls onSuccess or onFailure through
 * disposeData, and each forwards the raw response object in a Message.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.task;

import android.os.Handler;
import android.os.Message;

import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.ebuymodule.bean.CustomerInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAddressTask implements DisposeDataListener {

    public static final int CODE_FAILED = 2166;
    public static final int CODE_SUCCESS = 2166;
    private static final String TAG_SET_DEFAULT_TAG = "set_default_tag";

    private Handler mHandler;
    /**
     * Package-private. It carries this listener into each request so that replies reach onSuccess
     * and onFailure.
     */
    DisposeDataHandle disposeData = new DisposeDataHandle(this);

    public SetAddressTask(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onCommonResponse(Object o) {

    }

    @Override
    public void onSuccess(Object o) {
        // what is set from CODE_SUCCESS, and the handler gets the unparsed response object in obj.
        Message msg = mHandler.obtainMessage();
        msg.what = CODE_SUCCESS;
        msg.obj = o;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(Object o) {
        // what is set from CODE_FAILED, and whatever the client reported as the failure goes in
        // obj.
        Message msg = mHandler.obtainMessage();
        msg.what = CODE_FAILED;
        msg.obj = o;
        mHandler.sendMessage(msg);
    }

    /**
     * 设置默认地址
     */
    public void setDefaultAddress(CustomerInfoBean customerInfoBean) {
        // The device id is read when the call runs, so the address is saved against whichever
        // device is current at that moment.
        String deviceId = SoundBoxManager.getInstance().getCurrentDuerDeviceDeviceId();
        try {
            JSONObject object = new JSONObject();
            // addrNum is sent as a string, so an address number of 3 goes out as "3".
            object.put("addrNum", String.valueOf(customerInfoBean.getAddrNum()));
            object.put("deviceId", deviceId);
            object.put("provinceCode", customerInfoBean.getProvinceCode());
            object.put("provinceName", customerInfoBean.getProvinceName());
            object.put("cityCode", customerInfoBean.getCityCode());
            object.put("cityName", customerInfoBean.getCityName());
            object.put("districtName", customerInfoBean.getDistrictName());
            object.put("districtCode", customerInfoBean.getDistrictCode());
            object.put("townCode", customerInfoBean.getTownCode());
            object.put("townName", customerInfoBean.getTownName());
            object.put("detailAddress", customerInfoBean.getDetailAddress());
            object.put("receiverName", customerInfoBean.getReceiverName());
            object.put("receiverTel", customerInfoBean.getReceiverTel());

            // The JSON is sent as a string body, and only if every put above succeeded.
            CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG_SET_DEFAULT_TAG,
                    SoundBoxConfig.getInstance().mSetAddressUrl, CommonRequest.getHeadParams(), object.toString()),
                    disposeData);

        } catch (JSONException e) {
            // On a JSONException no request is sent and no Message is posted, so the handler never
            // hears back.
            e.printStackTrace();
        }
    }
}
