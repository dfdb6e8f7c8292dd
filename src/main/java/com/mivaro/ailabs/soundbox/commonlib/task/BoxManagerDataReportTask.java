/*
 * Sends one app usage event to a report URL. setRequestBodyParams wraps the skill name, question
 * text and trace value into a single event. It adds the login id, user id and log time, then
 * serialises the event with Gson into mJsonStrReq. sendAppDataReport posts that string with device
 * headers. The two calls share only mJsonStrReq, so setRequestBodyParams must run first, or
 * mJsonStrReq is still null when posted. All three callbacks are empty, so nothing acts on the
 * outcome of the post.
 */
package com.mivaro.ailabs.soundbox.commonlib.task;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.mivaro.ailabs.soundbox.commonlib.bean.BoxManagerDataEventsBean;
import com.mivaro.ailabs.soundbox.commonlib.bean.BoxManagerDataRequestBean;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.HeaderParams;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.StateInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class BoxManagerDataReportTask implements DisposeDataListener {
    private static final String TAG = "BoxManagerDataReportTask";

    private Context mContext;

    private Handler mHandler;

    /**
     * Written by setRequestBodyParams and read by sendAppDataReport. Each call to the setter
     * replaces the previous body.
     */
    private String mJsonStrReq; //请求参数 json 格式串

    public static final String TAG_APP_DATA_REPORT = "appDataReport.htm";

    public BoxManagerDataReportTask(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * @return HeaderParams
     * @Title getHeadParams
     * @Description 设置请求头参数
     */
    private HeaderParams getHeadParams() {
        // Headers are collected on every send, so network type, position and IP reflect the moment
        // of posting, not the moment setRequestBodyParams ran.
        HeaderParams headerParams = new HeaderParams();
        headerParams.put("mobiletype", StateInfoUtil.getMobileType());
        headerParams.put("mobileid", StateInfoUtil.getMobileId(mContext));
        headerParams.put("appversion", StateInfoUtil.getAppVersion(mContext));
        headerParams.put("appchannel", StateInfoUtil.getAppChannel(mContext));
        headerParams.put("sysversion", StateInfoUtil.getSysVersion());
        // systype is the constant "1" for every request from this class.
        headerParams.put("systype", "1");
        headerParams.put("nettype", StateInfoUtil.getnetType(mContext));    //连接网络类型
        headerParams.put("position", StateInfoUtil.getPosition());  //经纬度
        headerParams.put("mobileip", StateInfoUtil.getMobileIp(mContext));
        return headerParams;
    }

    /**
     * 设置请求参数 json 格式字符串
     *
     * @param currentSkillName
     * @param questionStr
     * @param trace
     */
    public void setRequestBodyParams(String currentSkillName, String questionStr, String trace) {

        BoxManagerDataRequestBean requestBean = new BoxManagerDataRequestBean();

        // The list holds exactly one event per report.
        List<BoxManagerDataEventsBean> eventsList = new ArrayList<BoxManagerDataEventsBean>();
        BoxManagerDataEventsBean eventBeanSub = new BoxManagerDataEventsBean();

        eventBeanSub.setModelId("0073006400020000");
        eventBeanSub.setDataType(currentSkillName);
        eventBeanSub.setDataValue(questionStr);
        // The trace argument is stored in the device id field.
        eventBeanSub.setDeviceId(trace);
        eventBeanSub.setLoginId(StateInfoUtil.getLogonId());
        eventBeanSub.setLogTime(StateInfoUtil.getLogTime());
        eventBeanSub.setUserId(StateInfoUtil.getUserId());

        eventsList.add(eventBeanSub);
        requestBean.setEvents(eventsList);

        Gson gson = new Gson();
        mJsonStrReq = gson.toJson(requestBean);
        LogX.d(TAG, "------mJsonStrReq = " + mJsonStrReq);
    }


    /**
     * 发送App数据上报请求
     */
    public void sendAppDataReport() {
        // Each send builds a new handle wrapping this listener, so every post has its own handle.
        DisposeDataHandle data = new DisposeDataHandle(this);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG_APP_DATA_REPORT, SoundBoxConfig.getInstance().mAppDataReportUrl, getHeadParams(), mJsonStrReq), data);
    }

    @Override
    public void onSuccess(Object responseObj) {

    }

    @Override
    public void onFailure(Object reasonObj) {

    }

    @Override
    public void onCommonResponse(Object responseObj) {

    }
}
