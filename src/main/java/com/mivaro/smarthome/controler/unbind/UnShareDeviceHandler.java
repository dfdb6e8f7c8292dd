/*
 * Sends an unshare request built from a request bean and reports the outcome to a caller's Handler
 * through one Message prepared at construction. startRequest serializes the bean to JSON with
 * Gson, sets the header type and body on the network task and runs it. The result listener then
 * sets arg1 to a status number and obj to a text, and sends that Message to its target.
 */
package com.mivaro.smarthome.controler.unbind;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.smarthome.http.task.UnshareTask;

import org.json.JSONObject;

public class UnShareDeviceHandler {
    private UnShareReqBean unBindReqBean;
    private Message message;
    private static final String LOG_TAG = UnShareDeviceHandler.class
            .getSimpleName();

    public UnShareDeviceHandler(Context mContext, Handler mHandler,
            Integer handlerTag) {
        // The Message is taken once here and carries the caller's tag in what. startRequest fills
        // arg1 and obj on this same instance and sends it.
        message = mHandler.obtainMessage();
        message.what = handlerTag;
    }

    public void startRequest(UnShareReqBean bean) throws Exception {
        this.unBindReqBean = bean;
        String params = new Gson().toJson(unBindReqBean);
        UnshareTask task = new UnshareTask();
        task.setHeadersTypeAndParamBody(1, params);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                // With no result nothing is sent, so the caller's Handler receives no message for
                // this request.
                if (result == null) {
                    return;
                }
                if (result.isSuccess()) {
                    // These are defaults set before parsing. If the body parses but carries
                    // neither code "0" nor "-1", arg1 stays 4354 with this text.
                    message.arg1 = 4354;
                    message.obj = "\u6536\u56de\u63a7\u5236\u6743\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
                    String string = (String) result.getData();
                    try {
                        // Html.fromHtml decodes HTML entities in the body before it is read as
                        // JSON. A parse failure lands in the catch, which sets arg1 to 4355 and
                        // keeps the default text.
                        JSONObject result1 = new JSONObject(Html.fromHtml(string)
                                .toString());
                        if (result1.has("code")
                                && "0".equals(result1.getString("code"))) {
                            message.arg1 = 4353;
                            message.obj = "\u6536\u56de\u63a7\u5236\u6743\u6210\u529f";
                        } else if (result1.has("code")
                                && "-1".equals(result1.getString("code"))) {
                            // For code "-1", arg1 stays 4354, and the server's desc text is used
                            // when the body has one.
                            if (result1.has("desc")) {
                                message.obj = result1.getString("desc");
                            } else {
                                message.obj = "\u6536\u56de\u63a7\u5236\u6743\u5931\u8d25";
                            }
                        } else {
                            message.obj = "\u6536\u56de\u63a7\u5236\u6743\u5931\u8d25";
                        }

                    } catch (Exception e) {
                        message.arg1 = 4355;
                    }
                    message.sendToTarget();
                } else {
                    message.arg1 = 4356;
                    message.obj = "\u6536\u56de\u63a7\u5236\u6743\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
                    message.sendToTarget();
                }
            }
        });
        task.execute();
    }
}
