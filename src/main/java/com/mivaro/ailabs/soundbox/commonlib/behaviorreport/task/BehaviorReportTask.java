/*
 * Stores each user behavior event in a local table and uploads the stored events in batches.
 * behaviourReport saves one bean per call and bumps the shared countNum. Once countNum reaches
 * REPORT_COUNT while the network is up, it reads every stored row, hands them to reportActInfo and
 * then empties the table. reportActInfo turns the list into a JSON body under "events" and posts
 * it with the headers from getReportHeadParams. Its failure handler writes the same list back, so
 * those rows survive for a later batch.
 */
package com.mivaro.ailabs.soundbox.commonlib.behaviorreport.task;

import android.content.Context;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.dbreport.BehaviorInfoDBManager;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.BehaviorInfoBean;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.HeaderParams;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.StateInfoUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报用户行为
 */

public class BehaviorReportTask {
    /**
     * Batch threshold, compared with >=, so a flush skipped while offline is retried on every
     * later call until one finds the network up.
     */
    private static final int REPORT_COUNT = 5;
    /**
     * Taken once at class load from the application singleton, so that instance must exist before
     * this class is first touched.
     */
    private static Context mContext = AiSoundboxApplication.getInstance().getApplicationContext();

    /**
     * Calls since the last flush, shared by all callers; it is public, so code outside this class
     * can read or reset it.
     */
    public static int countNum = 0;


    /**
     * 上报用户行为
     * @param logType 行为类型
     * @param elementId 元素ID
     */
    public static void behaviourReport(String logType, String elementId) {
        BehaviorInfoBean bean = new BehaviorInfoBean();
        bean.setLogTime(StateInfoUtil.getLogTime());
        bean.setLogType(logType);
        bean.setElementId(elementId);
        bean.setUserId(StateInfoUtil.getUserId());
        bean.setLoginId(StateInfoUtil.getLogonId());
        BehaviorInfoDBManager behaviorInfoDBManager = BehaviorInfoDBManager.getInstance();
        behaviorInfoDBManager.addBehaviorInfo(bean);
        countNum++;
        // Example: calls one to four only store. On call five with the network up, the counter
        // goes back to 0 and a batch is sent. If the phone is offline it stays at 5, and call six
        // tries again.
        if (countNum >= REPORT_COUNT && NetWorkUtil.isNetworkConnected(mContext)) {
            countNum = 0;
            List<BehaviorInfoBean> behaviorInfoBeens = behaviorInfoDBManager.queryBehaviorInfos();
            LogX.e("behavior","-------repot count -------" + behaviorInfoBeens.size());
            reportActInfo(behaviorInfoBeens, behaviorInfoDBManager);
            // The table is emptied right after the upload is handed off, not from the success
            // callback; only onFailure puts the rows back.
            behaviorInfoDBManager.deleteAll();
        }
    }


    /**
     * 上传记录
     * @param behaviorInfoBeens  需要上报的数据
     * @param behaviorInfoDBManager 需要上报的数据来自数据库
     */
    public static void reportActInfo(final List<BehaviorInfoBean> behaviorInfoBeens, final BehaviorInfoDBManager behaviorInfoDBManager){
        JSONObject body = new JSONObject();
        JSONArray jsonArr = new JSONArray();
        int size = behaviorInfoBeens.size();
        try {
            for (int i = 0; i < size; i++) {
                JSONObject jsonObj1 = new JSONObject();
                BehaviorInfoBean behaviorInfoBean = behaviorInfoBeens.get(i);
                jsonObj1.put("logTime",behaviorInfoBean.getLogTime());
                jsonObj1.put("logType",behaviorInfoBean.getLogType());
                jsonObj1.put("elementId",behaviorInfoBean.getElementId());
                jsonObj1.put("loginId",behaviorInfoBean.getLoginId());
                jsonObj1.put("userId",behaviorInfoBean.getUserId());
                jsonArr.put(jsonObj1);
            }
            body.put("events", jsonArr);
        } catch (JSONException e) {
            // If a put fails, the loop stops and body never gets "events", yet it is still posted
            // below as an empty object.
            e.printStackTrace();
        }
        //用户行为上报
        CommonOkHttpClient.post(CommonRequest.createPostRequest(SoundBoxConfig.getInstance().mActReport,SoundBoxConfig.getInstance().mActReport,getReportHeadParams(),body.toString()),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onCommonResponse(Object responseObj) {

                    }

                    @Override
                    public void onSuccess(Object responseObj) {

                    }

                    // Restores exactly the list that was sent; rows added after the flush are not
                    // touched.
                    @Override
                    public void onFailure(Object reasonObj) {
                        //上报不成功添加了数据库
                        behaviorInfoDBManager.addBehaviorInfos(behaviorInfoBeens);
                    }
                }));
    }

    /**
     * 上传头信息
     */
    public static HeaderParams getReportHeadParams(){
        HeaderParams headerParams = new HeaderParams();
        headerParams.put("mobiletype",StateInfoUtil.getMobileType());
        headerParams.put("mobileid",StateInfoUtil.getMobileId(mContext));
        headerParams.put("appversion",StateInfoUtil.getAppVersion(mContext));
        headerParams.put("appchannel",StateInfoUtil.getAppChannel(mContext));
        headerParams.put("sysversion",StateInfoUtil.getSysVersion());
        headerParams.put("systype","1");
        headerParams.put("apptype","2");
        headerParams.put("nettype", StateInfoUtil.getnetType(mContext));
        headerParams.put("position", StateInfoUtil.getPosition());
        headerParams.put("mobileip",  StateInfoUtil.getMobileIp(mContext));
        return headerParams;
    }
}
