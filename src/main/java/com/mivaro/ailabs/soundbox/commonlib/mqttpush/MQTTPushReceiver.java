/*
 * Handles MQTT push broadcasts by parsing the payload extra with Gson into a push bean and passing
 * only service-push messages to doMessageType. That method parses the bean's content as a JSON
 * object and reads serviceId, title and the flag. When the user switch is on and the login check
 * passes, it hands these to a NotifiBarShowHandler, then posts an event-bus message. The context
 * from onReceive is kept in a field for these later steps.
 */
package com.mivaro.ailabs.soundbox.commonlib.mqttpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusPushMessageBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class MQTTPushReceiver extends BroadcastReceiver{
    private static final String TAG = "MQTTPushReceiver";
    /**
     * Overwritten on every onReceive call. doMessageType passes it to the notification handler, so
     * it must be set before that call.
     */
    private Context mContext;
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        LogX.d(TAG, "intent.getAction()=" + intent.getAction());
        // Broadcasts with any other action are only logged.
        if (MqttConstants.MQTT_RECEIVER_ACTION.equals(intent.getAction())) {
            String topicName = intent.getStringExtra(MqttConstants.MQTT_TOPIC_NAME);
            String pushMsg = intent.getStringExtra(MqttConstants.MQTT_PUSH_MESSAGE);
            LogX.d(TAG, "topicName=" + topicName + ";pushMsg=" + pushMsg);

            Gson gson = new Gson();
            MqttPushBean bean = null;
            try {
                // Malformed JSON throws and ends handling here. A missing or empty extra makes
                // Gson return null, which the next check catches.
                bean = gson.fromJson(pushMsg, MqttPushBean.class);
            } catch (Exception e) {
                LogX.e(TAG, "e=" + e);
                return;
            }
            if (bean == null) {
                return;
            }

            String type = bean.getType();
            String content = bean.getContent();
            // Beans with any other type value are dropped without further work.
            if (MqttConstants.MESSAGE_PUSH_TYPE.equals(type)) {//“100”：服务消息推送
                doMessageType(bean);
            }
        }
    }


    /**
     * 消息类型---服务消息推送
     */
    private void doMessageType(MqttPushBean bean) {
        long pushTime = bean.getPushTime();
        JSONObject contentJson = null;
        try {
            // A parse failure is only logged here. contentJson then stays null, and the check
            // below returns.
            contentJson = new JSONObject(bean.getContent());
        } catch (JSONException e) {
            LogX.e(TAG, "--------mqttpush---------"+bean.getContent());
            e.printStackTrace();
        }
        if (null == contentJson){
            LogX.e(TAG, "--------mqttpush---------"+bean.getContent());
            return;
        }

        // optString yields an empty string for absent keys, so the handler receives empty strings
        // rather than null.
        String serviceId = contentJson.optString("serviceId");
        String title = contentJson.optString("title");
        String flag = contentJson.optString("dashGouflag");

        LogX.i(TAG, "serviceId" + serviceId);
        LogX.i(TAG, "title" + title);

        // 控制是否需要展示serviceMsg 推送的通知栏消息(首先判断开关是否开启，其次判断用户是否处于登录状态)
        if (ServiceMsgSwitchUtil.getInstance().isReceiveServiceMsg() && AiSoundboxApplication.getInstance().isSuningLogin(null)) {
            LogX.i(TAG, "NotifiBarShowHandler is call ");
            Handler notifyBarHandler = new NotifiBarShowHandler(mContext, serviceId, title, flag, pushTime);
            // handleMessage does not read the message's what value, so any empty message triggers
            // the notification.
            notifyBarHandler.sendEmptyMessage(0);
        }

        // Posted whenever the content parsed, whether or not a notification was shown. The event
        // carries no data from the push.
        EventBusPushMessageBean messageBean = new EventBusPushMessageBean();
        EventBusUtils.post(messageBean);
    }


    private boolean isForeground() {
        if (mContext != null) {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
            ComponentName componentName = runningTaskInfo.topActivity;
            String currentPackageName = componentName.getPackageName();

            if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(mContext.getPackageName())) {
                return true;
            }
            return false;
        }

        return false;
    }

}
