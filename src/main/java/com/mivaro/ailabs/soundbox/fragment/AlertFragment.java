/*
 * Shows the current device's timer list, sorted by scheduled time, and lets the user delete
 * timers. When the view is created, it fetches the device's ControllerManager, registers for
 * render payloads and alert events, and requests the list. onDataChanaged turns each timer's ISO
 * 8601 time into milliseconds, sorts the timers earliest first and fills the adapter. The adapter
 * gets mHandler, and a what-0 message shows the empty tip once no timers remain. Deletion works as
 * on the alarm screen, and onDestroy tears down the observers, the adapter's timers and the
 * handler.
 */
package com.mivaro.ailabs.soundbox.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderTimerListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderType;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.bean.AlertMessage;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.adapter.AlertAdapter;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import java.lang.ref.WeakReference;
import java.text.ParsePosition;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 计时器界面
 */
public class AlertFragment extends Fragment implements DCSDataObserver<RenderPayload> {

    private static final String TAG = "AlertFragment";

    private Activity mActivity;

    private View tipsNull;
    private TextView tipInfo;//无计时器ui提示语
    private ListView mAlertListView;
    private AlertAdapter mAlertAdapter;

    private ControllerManager controllerManager;
    /**
     * Created with the field initializers, before initView runs, so the adapter receives a
     * non-null handler.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * Static, holding only a weak reference, so pending messages don't keep the fragment alive. If
     * the fragment has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<AlertFragment> mActivityReference;

        MyHandler(AlertFragment activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final AlertFragment activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
    /**
     * Only what 0 is acted on: if the adapter's data is null or empty, the empty tip 未设置计时器 is
     * shown. Other codes are ignored.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                List<RenderTimerListPayload.Timer> data = mAlertAdapter.getData();
                if (data == null || data.size() == 0) {
                    initDefaultView();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.app_fragment_soundbox_manage_alarm_alert, container, false);
        initView(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DuerDevice duerDeviceBean = SoundBoxManager.getInstance().getCurrentDuerDevice();
        if (duerDeviceBean != null) {
            controllerManager = duerDeviceBean.getControllerManager();
            if (controllerManager != null) {
                controllerManager.registerRenderObserver(this);
                //监听计时器事件
                controllerManager.registerAlertObserver(alertDCSDataObserver);
                // Observers are registered before the timer list is requested, so the reply can
                // reach onDataChanaged.
                controllerManager.getRenderTimerList();
            }
        }
    }

    @Override
    public void onDataChanaged(String key, RenderPayload value) {
        // A null payload is ignored before it is logged.
        if (value == null)
            return;

        LogX.e(TAG, "RenderPayload:" + value);
        // Other render types, and timer-list payloads of another class, are dropped.
        if (value.getRenderType() == RenderType.RENDER_TIMER_LIST) {
            if (value instanceof RenderTimerListPayload) {
                RenderTimerListPayload alertListPayload = (RenderTimerListPayload) value;
                List<RenderTimerListPayload.Timer> alerts = alertListPayload.getTimers();
                // Each timer's scheduled time is converted from its ISO 8601 string to epoch
                // milliseconds, which is the key the sort below uses.
                if (alerts != null) {
                    for (RenderTimerListPayload.Timer alert : alerts) {
                        try {
                            // Parsing starts at position 0. On any exception the stack trace is
                            // printed and that timer keeps its earlier millisecond value, so it
                            // may sort out of place.
                            alert.setScheduledTimeInMillisecond(ISO8601Utils.parse(alert.getScheduledTime(), new ParsePosition(0)).getTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (alerts != null && alerts.size() != 0) {
                    // Sorts by scheduled milliseconds, earliest first, so timers at 9000 and 3000
                    // are shown as 3000 then 9000. Long.compare avoids the overflow that casting a
                    // subtraction to int could cause.
                    Collections.sort(alerts, new Comparator<RenderTimerListPayload.Timer>() {
                        @Override
                        public int compare(RenderTimerListPayload.Timer o1, RenderTimerListPayload.Timer o2) {
                            return Long.compare(o1.getScheduledTimeInMillisecond(),
                                    o2.getScheduledTimeInMillisecond());
                        }
                    });
                    tipsNull.setVisibility(View.GONE);
                    mAlertListView.setVisibility(View.VISIBLE);
                    mAlertAdapter.addData(alerts);
                    // The adapter is attached again after addData so that the list view shows the
                    // sorted timers.
                    mAlertListView.setAdapter(mAlertAdapter);
                } else {
                    // A null or empty timer list shows the empty state instead.
                    initDefaultView();
                }
            }

        }
    }

    /**
     * Logs the name of each alert event it receives.
     */
    private DCSDataObserver<AlertMessage> alertDCSDataObserver = new DCSDataObserver<AlertMessage>() {
        @Override
        public void onDataChanaged(String event, AlertMessage value) {
            if ("AlertStarted".equals(event)) {
                if (controllerManager != null) {

                }
            }
            LogX.e(TAG, "alert->DCSDataObserver:" + event);

        }
    };

    @Override
    public void onDestroy() {
        if (controllerManager != null) {
            controllerManager.unregisterRenderObserver(this);
            controllerManager.unregisterAlertObserver(alertDCSDataObserver);
        }
        // The observers are unregistered first, then the adapter's cancelAllTimers is called.
        // Passing null to removeCallbacksAndMessages clears every pending message before the
        // handler is dropped.
        mAlertAdapter.cancelAllTimers();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    private void initView(View view) {
        tipsNull = view.findViewById(R.id.tips_null);
        tipInfo = (TextView) view.findViewById(R.id.tip_info);
        mAlertListView = (ListView) view.findViewById(R.id.alarm_alert_view);
        // A long press opens the delete dialog for that row. Returning false leaves the long-click
        // event unconsumed.
        mAlertListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(position);
                return false;
            }
        });
        // The adapter receives mHandler, the handler that routes messages to handleMessage.
        mAlertAdapter = new AlertAdapter(mActivity, mHandler);
        // The screen starts in the empty state until the first timer list arrives.
        initDefaultView();
    }

    private void showDeleteDialog(final int position) {
        final Dialog dialog = new Dialog(mActivity, R.style.CommonDialogStyle);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.common_dialog_alert_two_button, null);
        TextView contentTv = (TextView) view.findViewById(R.id.alert_content_tv);
        contentTv.setText("确定删除此计时器");

        TextView tipTv = (TextView) view.findViewById(R.id.alert_tips_tv);
        String tips = "删除后您将无法再收到此次提醒";
        // tips is a fixed non-empty string, so the tip line is always visible.
        tipTv.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        tipTv.setText(tips);

        TextView okBtn = (TextView) view.findViewById(R.id.alert_ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                //删除计时器
                RenderTimerListPayload.Timer timer = mAlertAdapter.getItem(position);
                mAlertAdapter.getData().remove(timer);
                mAlertAdapter.notifyDataSetChanged();
                // The row is removed locally first, then the device is asked to delete the timer
                // by its token. Only a SUCCESS status triggers a new list request, whose reply
                // redraws the screen through onDataChanaged.
                controllerManager.deleteRenderTimer(timer.getToken(), new ISendMessageHandler() {
                    @Override
                    public void onStatus(SendMessageStatus status, String s) {
                        if (status == SendMessageStatus.SUCCESS) {
                            //更新
                            controllerManager.getRenderTimerList();//发送请求获取计时器列表
                        }
                    }
                });
            }
        });

        TextView cancelBtn = (TextView) view.findViewById(R.id.alert_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    private void initDefaultView() {
        // Shows the tip with the no-timer text and hides the list.
        tipsNull.setVisibility(View.VISIBLE);
        tipInfo.setText("未设置计时器");
        mAlertListView.setVisibility(View.GONE);
    }

}
