/*
 * Records failed device-binding attempts and uploads them at once. devBindReport drops the call
 * when no user id is available. Otherwise it fills an ErrorBean from its arguments plus user,
 * login, time and current Wi-Fi details, stores it, re-reads the stored errors for that user and
 * passes them to reportErrorInfo once the count reaches ERROR_COUNT. reportErrorInfo posts them as
 * a JSON "events" array with the headers from getReportHeadParams. It clears the table only when
 * the server reports success, so rows from a failed upload stay stored and are sent again with the
 * next report.
 */
package com.mivaro.ailabs.soundbox.commonlib.behaviorreport.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.dbreport.ErrorInfoDBManager;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.ErrorBean;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.HeaderParams;
import com.mivaro.ailabs.soundbox.commonlib.utils.StateInfoUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定失败上报
 */

public class BindErrorReportTask {

    /**
     * With a threshold of 1, any non-empty query result triggers an upload, and earlier unsent
     * rows for the user are sent along with the new one.
     */
    private static final int ERROR_COUNT = 1;
    /**
     * Read once at class load from the application singleton; it is used for the Wi-Fi fields and
     * for several headers.
     */
    private static Context mContext = AiSoundboxApplication.getInstance().getApplicationContext();

    public static int countNum = 0;

    /**
     * 设备信息
     * @param operType  操作行为类型
     * @param modelType 请求接口类型
     * @param errCode 错误码
     * @param errDesc 错误信息摘要
     * @param modelId 设备modelId
     * @param deviceId 设备deviceId
     * @param protocol 绑定协议
     * @param invokeTime 请求时长
     * @param bindTime 调起开始时间
     * @param logInfo 错误日志
     * @param setNetwork 设置网络
     */
    public static void devBindReport(String operType,String modelType,
                                     String errCode,String errDesc,
                                     String modelId,String deviceId,
                                     String protocol,String invokeTime,
                                     String bindTime,String logInfo,String setNetwork) {
        String userId = StateInfoUtil.getUserId();
        // TextUtils.isEmpty is true for null or "", so without a user id nothing is stored or
        // sent.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ErrorBean bean = new ErrorBean();
        bean.setOperType(operType);
        bean.setModelType(modelType);
        bean.setErrCode(errCode);
        bean.setErrDesc(errDesc);
        bean.setModelId(modelId);
        bean.setDeviceId(deviceId);
        bean.setProtocol(protocol);
        bean.setInvokeTime(invokeTime);
        bean.setBindTime(bindTime);
        bean.setLogInfo(logInfo);
        bean.setSetNetwork(setNetwork);
        bean.setUserId(userId);
        bean.setLoginId(StateInfoUtil.getLogonId());
        bean.setLogTime(StateInfoUtil.getLogTime());
        // Wi-Fi name and signal are read at report time rather than passed in, so they describe
        // the network at the moment the failure is logged.
        bean.setWifiSsid(StateInfoUtil.getWifiSsid(mContext));
        bean.setWifiSignal(StateInfoUtil.getWifiSignal(mContext));

        ErrorInfoDBManager errorInfoDBManager = ErrorInfoDBManager.getInstance();
        errorInfoDBManager.addErrorInfo(bean);
        // The query is scoped to this user id, so rows saved under another user are left out of
        // this upload.
        List<ErrorBean> errorBeens = errorInfoDBManager.queryErrorInfos(userId);
        // Example: a previous failed upload left two rows for this user. If the query now returns
        // three, then 3 >= 1 and all three are posted together.
        if (errorBeens.size() >= ERROR_COUNT) {
            reportErrorInfo(errorBeens, errorInfoDBManager);
        }
    }


    /**
     * 上传记录
     * @param errorBeens  需要上报的数据
     * @param errorInfoDBManager   需要上报的数据来自数据库
     */
    public static void reportErrorInfo(final List<ErrorBean> errorBeens, final ErrorInfoDBManager errorInfoDBManager) {
        JSONObject body = new JSONObject();
        JSONArray jsonArr = new JSONArray();
        int size = errorBeens.size();
        try {
            // Sixteen fields are copied per row; the key names form the payload the server
            // receives, so renaming one changes the request.
            for (int i = 0; i < size; i++) {
                JSONObject jsonObj1 = new JSONObject();
                ErrorBean errorBean = errorBeens.get(i);
                jsonObj1.put("logTime", errorBean.getLogTime());
                jsonObj1.put("operType", errorBean.getOperType());
                jsonObj1.put("modelType", errorBean.getModelType());
                jsonObj1.put("errCode", errorBean.getErrCode());
                jsonObj1.put("errDesc", errorBean.getErrDesc());
                jsonObj1.put("loginId", errorBean.getLoginId());
                jsonObj1.put("userId", errorBean.getUserId());
                jsonObj1.put("modelId", errorBean.getModelId());
                jsonObj1.put("deviceId", errorBean.getDeviceId());
                jsonObj1.put("protocol", errorBean.getProtocol());
                jsonObj1.put("wifiSsid", errorBean.getWifiSsid());
                jsonObj1.put("wifiSignal", errorBean.getWifiSignal());
                jsonObj1.put("invokeTime", errorBean.getInvokeTime());
                jsonObj1.put("bindTime", errorBean.getBindTime());
                jsonObj1.put("logInfo", errorBean.getLogInfo());
                jsonObj1.put("setNetwork", errorBean.getSetNetwork());
                jsonArr.put(jsonObj1);
            }
            body.put("events", jsonArr);
        } catch (JSONException e) {
            // On a put failure the body goes out as an empty object, because "events" is only
            // added after the loop completes.
            e.printStackTrace();
        }
        //错误记录上报
        CommonOkHttpClient.post(CommonRequest.createPostRequest(SoundBoxConfig.getInstance().mBindReport, SoundBoxConfig.getInstance().mBindReport, getReportHeadParams(), body.toString()),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onCommonResponse(Object responseObj) {

                    }

                    @Override
                    public void onSuccess(Object responseObj) {
                        //上报成功清空数据
                        errorInfoDBManager.deleteAll();
                    }

                    // Nothing is done here. The rows were never deleted, so the next report
                    // re-queries them and sends them again.
                    @Override
                    public void onFailure(Object reasonObj) {

                    }
                }));
    }

    /**
     * 上传头信息
     */
    public static HeaderParams getReportHeadParams() {
        // Same headers as BehaviorReportTask, except that apptype is not sent.
        HeaderParams headerParams = new HeaderParams();
        headerParams.put("mobiletype",StateInfoUtil.getMobileType());
        headerParams.put("mobileid",StateInfoUtil.getMobileId(mContext));
        headerParams.put("appversion",StateInfoUtil.getAppVersion(mContext));
        headerParams.put("appchannel",StateInfoUtil.getAppChannel(mContext));
        headerParams.put("sysversion",StateInfoUtil.getSysVersion());
        headerParams.put("systype","1");
        headerParams.put("nettype",StateInfoUtil.getnetType(mContext));
        headerParams.put("position",StateInfoUtil.getPosition());
        headerParams.put("mobileip",  StateInfoUtil.getMobileIp(mContext));
        return headerParams;
    }
}
