/*
 * Shows the current device's alarm list and lets the user delete alarms. When the view is created,
 * it fetches the device's ControllerManager, registers itself for render payloads and
 * alertDCSDataObserver for alert events, then requests the list. Replies arrive in onDataChanaged,
 * which fills the adapter or shows the empty tip. Every alert event asks for the list again. A
 * long press confirms and then deletes an alarm, and onDestroy unregisters both observers.
 */
package com.mivaro.ailabs.soundbox.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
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
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderAlarmListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderType;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.bean.AlertMessage;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.adapter.AlarmAdapter;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import java.util.List;

/**
 * 闹钟界面
 */
public class AlarmFragment extends Fragment implements DCSDataObserver<RenderPayload> {

    private static final String TAG = "AlarmFragment";

    /**
     * Captured in onCreate and later used to build the adapter and the dialogs.
     */
    private Activity mActivity;

    private View tipsNull;
    private TextView tipInfo;//无闹钟ui提示语
    private ListView mAlarmListView;
    private AlarmAdapter mAlarmAdapter;

    /**
     * Stays null when there is no current device or it has no manager, and then no observers are
     * registered and no list is requested.
     */
    private ControllerManager controllerManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs here, before onViewCreated, so tipsNull and the list view exist before any
        // payload can arrive.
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
                // Both observers are registered before getRenderAlarmList is sent, so the reply
                // can reach onDataChanaged.
                controllerManager.registerRenderObserver(this);
                //监听闹钟事件，收到后重新获取列表
                controllerManager.registerAlertObserver(alertDCSDataObserver);
                controllerManager.getRenderAlarmList();
            }
        }
    }

    @Override
    public void onDataChanaged(String key, RenderPayload value) {
        LogX.e(TAG, "RenderPayload:" + value);
        // A null payload is ignored and the screen stays as it is.
        if (value == null)
            return;

        // Other render types, and alarm-list payloads of another class, are dropped.
        if (value.getRenderType() == RenderType.REDNER_ALARM_LIST) {
            if (value instanceof RenderAlarmListPayload) {
                RenderAlarmListPayload alarmListPayload = (RenderAlarmListPayload) value;
                List<RenderAlarmListPayload.Alarm> data = alarmListPayload.getAlarms();
                // A null or empty alarm list falls back to the empty state, so zero alarms shows
                // 未设置闹钟 and hides the list.
                if (data != null && data.size() != 0) {
                    tipsNull.setVisibility(View.GONE);
                    mAlarmListView.setVisibility(View.VISIBLE);
                    mAlarmAdapter.addData(data);
                    // The adapter is attached again after addData so that the list view shows the
                    // new data.
                    mAlarmListView.setAdapter(mAlarmAdapter);
                } else {
                    initDefaultView();
                }
            }
        }
    }

    /**
     * Ignores the event and its value and simply asks for the list again, so any alert change
     * leads to a fresh onDataChanaged.
     */
    private DCSDataObserver<AlertMessage> alertDCSDataObserver = new DCSDataObserver<AlertMessage>() {
        @Override
        public void onDataChanaged(String event, AlertMessage value) {
            if (controllerManager != null) {
                controllerManager.getRenderAlarmList();//发送请求获取闹钟列表
            }
            LogX.e(TAG, "alarm->DCSDataObserver:event:" + event);
        }
    };

    @Override
    public void onDestroy() {
        // Mirrors the registration in onViewCreated. If no manager was found, there is nothing to
        // unregister.
        if (controllerManager != null) {
            controllerManager.unregisterRenderObserver(this);
            controllerManager.unregisterAlertObserver(alertDCSDataObserver);
        }
        super.onDestroy();
    }

    private void initView(View view) {
        tipsNull = view.findViewById(R.id.tips_null);
        tipInfo = (TextView) view.findViewById(R.id.tip_info);
        mAlarmListView = (ListView) view.findViewById(R.id.alarm_alert_view);
        // A long press opens the delete dialog for that row. Returning false leaves the long-click
        // event unconsumed.
        mAlarmListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(position);
                return false;
            }
        });
        mAlarmAdapter = new AlarmAdapter(mActivity);
        // The screen starts in the empty state until the first alarm list arrives.
        initDefaultView();
    }

    private void showDeleteDialog(final int position) {
        final Dialog dialog = new Dialog(mActivity, R.style.CommonDialogStyle);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.common_dialog_alert_two_button, null);
        TextView contentTv = (TextView) view.findViewById(R.id.alert_content_tv);
        contentTv.setText("确定删除此闹钟");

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
                //删除
                RenderAlarmListPayload.Alarm alarm = mAlarmAdapter.getItem(position);
                mAlarmAdapter.getData().remove(alarm);
                mAlarmAdapter.notifyDataSetChanged();
                // The row is removed locally first, then the device is asked to delete the alarm
                // by its token. Only a SUCCESS status triggers a new list request, whose reply
                // redraws the screen through onDataChanaged.
                controllerManager.deleteRenderAlarm(alarm.getToken(), new ISendMessageHandler() {
                    @Override
                    public void onStatus(SendMessageStatus status, String s) {
                        if (status == SendMessageStatus.SUCCESS) {
                            //更新
                            controllerManager.getRenderAlarmList();//发送请求获取闹钟列表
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
        // Shows the tip with the no-alarm text and hides the list.
        tipsNull.setVisibility(View.VISIBLE);
        tipInfo.setText("未设置闹钟");
        mAlarmListView.setVisibility(View.GONE);
    }

}
