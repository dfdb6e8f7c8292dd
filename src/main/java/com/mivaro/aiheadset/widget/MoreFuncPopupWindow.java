/*
 * Popup menu of five shortcuts, 150dp wide, anchored by the caller. Three entries are handled
 * here: alarms, the event list and the map screen. The notification-settings and add-device
 * entries are passed to a listener set by the host. A single onClick tells the entries apart by
 * view id, ignores rapid repeat taps and dismisses the popup after each tap it handles. Touches
 * outside the popup close it.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.calendar.CalendarUtils;
import com.mivaro.aiheadset.utils.AlarmUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ClickUtil;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

/**
 * 主界面右上角popupwindow
 */

public class MoreFuncPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View rootView;

    private OnMoreFuncClickListener mOnMoreFuncClickListener;

    /**
     * Covers the two entries the popup cannot handle itself; if no listener is set, those taps do
     * nothing except close the popup.
     */
    public interface OnMoreFuncClickListener {
        void onNotificationSettingClick();

        void onAddDeviceClick();
    }

    public void setOnMoreFuncClickListener(OnMoreFuncClickListener onMoreFuncClickListener) {
        mOnMoreFuncClickListener = onMoreFuncClickListener;
    }

    public MoreFuncPopupWindow(Context context) {
        super(context.getResources().getDimensionPixelOffset(R.dimen.dp_150), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.layout_main_device_list, null);
        setOutsideTouchable(true); //点击外部关闭
        setTouchable(true); //设置可点击
        setFocusable(true);
        setContentView(rootView);
        // On API 22 and lower, PopupWindow needs a background drawable before outside touches and
        // the back key will dismiss it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setBackgroundDrawable(new BitmapDrawable());
        }
        rootView.findViewById(R.id.tv_my_alarm).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_remind).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_nav).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_msg).setOnClickListener(this);
        rootView.findViewById(R.id.layout_add_device).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A filtered repeat tap returns before dismiss(), so the popup stays open.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.tv_my_alarm) {
            AlarmUtils.showAlarms(context);
        } else if (view.getId() == R.id.tv_my_remind) {
            CalendarUtils.openEventList(context);
        } else if (view.getId() == R.id.tv_my_nav) {
            // Matched by action only and started from the context given to the constructor.
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.MY_MAP");
            context.startActivity(intent);
        } else if (view.getId() == R.id.tv_my_msg) {
            if (mOnMoreFuncClickListener != null) {
                mOnMoreFuncClickListener.onNotificationSettingClick();
            }
        } else if (view.getId() == R.id.layout_add_device) {
            // The add-device tap is logged with a page parameter even when no listener is set.
            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_ADD_DEVICE, "智能页");
            if (mOnMoreFuncClickListener != null) {
                mOnMoreFuncClickListener.onAddDeviceClick();
            }
        }
        // Runs for every tap that passes the repeat check, including one on an id no branch
        // matches.
        dismiss();
    }
}
