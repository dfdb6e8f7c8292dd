/*
 * Fetches a stored device id through the model, rebuilds it when it has the form key1_key2, and
 * hands the result to the observer. The reply is parsed with Gson into OldDeviceIdBean, and its
 * key is passed to reCreateOldDeviceId, which calls getOldDevicesSuccess. Parse errors, including
 * a null bean from an empty reply, and errors thrown while rebuilding are reported through
 * onFailure with the exception text.
 */
package com.mivaro.base.login.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.base.login.bean.OldDeviceIdBean;
import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.manage.LoginConfigManage;
import com.mivaro.base.login.model.GetOldDevicesIdModel;
import com.mivaro.base.login.model.IGetOldDevicesIdModel;
import com.mivaro.base.login.observer.IGetOldDevicesIdObserver;
import com.mivaro.base.login.utils.LogX;
import com.mivaro.odin.utils.DesUtil;
import com.mivaro.odin.utils.DeviceUtil;

public class GetOldDevicesIdPresenter implements IGetOldDevicesIdPresenter {

    private static final String TAG = "GetOldDevicesIdPresenter";
    private IGetOldDevicesIdModel iGetOldDevicesIdModel;
    private IGetOldDevicesIdObserver iGetOldDevicesIdObserver;

    public GetOldDevicesIdPresenter() {
        iGetOldDevicesIdModel = new GetOldDevicesIdModel();
    }

    public void setIGetOldDevicesIdObserver(IGetOldDevicesIdObserver iGetOldDevicesIdObserver) {
        this.iGetOldDevicesIdObserver = iGetOldDevicesIdObserver;
    }

    @Override
    public void getOldDevicesId() {
        iGetOldDevicesIdModel.getOldDevicesId(new ICallBack() {
            @Override
            public void onSuccess(String result) {

                LogX.e("result====", "result=====" + result);
                try {
                    OldDeviceIdBean oldDeviceIdBean = new Gson().fromJson(result, OldDeviceIdBean.class);
                    if (iGetOldDevicesIdObserver != null) {
                        String oldDeviceId = oldDeviceIdBean.getKey();
                        reCreateOldDeviceId(oldDeviceId);
                    } else {
                        iGetOldDevicesIdObserver.onFailure(result);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (iGetOldDevicesIdObserver != null) {
                        iGetOldDevicesIdObserver.onFailure(e.toString());
                    }
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                if (iGetOldDevicesIdObserver != null) {
                    iGetOldDevicesIdObserver.onFailure(errorMessage);
                }
            }

            @Override
            public void noNetWork() {
                if (iGetOldDevicesIdObserver != null) {
                    iGetOldDevicesIdObserver.noNetWork();
                }

            }
        });

    }

    /**
     * 重新组装老deviceID
     */
    private void reCreateOldDeviceId(String deviceId) {
        // Only an id that splits into exactly two parts on '_' is rebuilt; a null or empty id, one
        // without '_', one like "a_" that splits into one part, or one with more parts such as
        // "a_b_c" is passed to the observer unchanged.
        if (!TextUtils.isEmpty(deviceId) && deviceId.contains("_")) {
            String[] keys = deviceId.split("_");
            if (keys != null && keys.length == 2) {
                String key1 = keys[0];
                String key2 = keys[1];
                StringBuffer s = new StringBuffer();
                // The second part loses its last five characters, the length of the constant
                // suffix, and gets that suffix appended, so "cdefghij" keeps "cde" plus the
                // suffix; a part shorter than five characters makes substring throw, which ends in
                // onFailure.
                String fin = s.append(key2.substring(0, key2.length() - "opc7w".length()))
                        .append("opc7w").toString();
                // The rebuilt part is encrypted with DesUtil using the device info of the
                // configured context, and the unchanged first part is joined back in front with
                // '_'.
                String deviceIdOldKey2
                        = DesUtil.encrypt(fin, DeviceUtil.getDeviceInfo(LoginConfigManage.getInstance().getmContext()));
                deviceId = key1 + "_" + deviceIdOldKey2;
            }
        }

        iGetOldDevicesIdObserver.getOldDevicesSuccess(deviceId);
    }

}
