/*
 * Starts MqttDeviceService through an explicit intent. Calling actionStart while the service runs
 * delivers another start command rather than creating a second instance.
 */
package com.mivaro.ailabs.soundbox.commonlib.mqttpush;

import android.content.Context;
import android.content.Intent;

import com.mivaro.ailabs.soundbox.mqttlib.MqttDeviceService;

public class MQTTPushService {
    /**
     * 启动MQTT推送服务
     *
     * @param context
     */
    public static void actionStart(Context context) {
        Intent i = new Intent(context, MqttDeviceService.class);
        context.startService(i);
    }

}
