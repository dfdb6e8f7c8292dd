/*
 * Demonstrates an event bus round trip. A full-screen button posts an EventBusDemoBean, and this
 * same activity, registered as a subscriber, receives the bean on the main thread and logs it.
 * Registration happens at the end of onCreate and is undone in onDestroy, so events reach this
 * activity only between those two calls.
 */
package com.mivaro.ailabs.soundbox.commonlib.eventbus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * EventBus Demo
 *
 */
public class EventBusDemoActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Button button = new Button(this);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusDemoBean eventBusDemoBean = new EventBusDemoBean();
                eventBusDemoBean.setId("1");
                eventBusDemoBean.setMessage("test");

                // Each click posts a new bean with id "1" and message "test", which comes back to
                // onEventBusDemoBean below.
                EventBusUtils.post(eventBusDemoBean);
            }
        });
        setContentView(button);

        // Without this registration, the @Subscribe method below would never be called.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering keeps the bus from holding a reference to a destroyed activity.
        EventBusUtils.unregister(this);
    }

    /*****************************************************EventBus Pard starts******************************************************************/

    /**
     * 参数：{@link EventBusDemoBean}
     * 返回值：无
     * 无粘性消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusDemoBean(EventBusDemoBean event) {
        Log.d("onEventBusDemoBean", "event.toString()=" + event.toString());
    }
    /*****************************************************EventBus Pard ends******************************************************************/

}
