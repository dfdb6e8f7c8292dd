/*
 * Shows a list of timer payloads as live countdowns, one CountDownTimer per row that ticks every
 * second until the timer's scheduled time. getView computes the remaining time from the wall
 * clock, cancels any countdown left on a recycled row and starts a new one. When a countdown ends,
 * or a timer is already due at bind time, the timer is removed from the shared data list, the
 * adapter refreshes and message 0 is posted to the handler given at construction. Started
 * countdowns are also kept in countDownMap so that cancelAllTimers can stop them all at once.
 */
package com.mivaro.ailabs.soundbox.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderTimerListPayload;
import com.mivaro.ailabs.soundbox.R;

import java.util.List;

public class AlertAdapter extends BaseAdapter {
    private static final String TAG = "AlertAdapter";
    private List<RenderTimerListPayload.Timer> data;
    private Context mContext;
    /**
     * Countdowns are keyed by the hash code of the row's time TextView, so a recycled row stores
     * its new countdown under the same key and replaces the old entry.
     */
    private SparseArray<CountDownTimer> countDownMap;
    /**
     * May be null, in which case sendMessage skips the notification.
     */
    private Handler mHandler;

    public AlertAdapter(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        countDownMap = new SparseArray<>();
    }

    /**
     * Stores the caller's list itself; onFinish and the overdue branch remove items from this same
     * list, so the caller sees those removals.
     */
    public void addData(List<RenderTimerListPayload.Timer> data) {
        this.data = data;
    }

    public List<RenderTimerListPayload.Timer> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public RenderTimerListPayload.Timer getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Standard convert-view reuse: the holder, including its running countdown, travels with
        // the row view as its tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.app_item_soundbox_manage_alert, null);
            holder = new ViewHolder();
            holder.alert_time_view = (TextView) view.findViewById(R.id.alert_time_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        final RenderTimerListPayload.Timer timer = getItem(i);
        // Remaining time in milliseconds; zero or negative means the timer is already due.
        long timeLong = timer.getScheduledTimeInMillisecond() - System.currentTimeMillis();
        // A recycled row may still carry the countdown of the item it showed before; cancelling it
        // stops that countdown from writing into this row or removing that item.
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }

        if (timeLong > 0) {
            final ViewHolder viewHolder = holder;
            // Ticks once per second and writes the remaining time as hh:mm:ss; for example, 90,500
            // ms left shows 00:01:30.
            holder.countDownTimer = new CountDownTimer(timeLong, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    viewHolder.alert_time_view.setText(getMinuteSecond(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    viewHolder.alert_time_view.setText("00:00:01");
                    data.remove(timer);
                    notifyDataSetChanged();
                    sendMessage(mHandler, 0);
                }
            }.start();

            countDownMap.put(holder.alert_time_view.hashCode(), holder.countDownTimer);
        } else {
            // An already-due timer is dropped at once and the handler is told, the same as when a
            // countdown finishes.
            holder.alert_time_view.setText("00:00:01");
            data.remove(timer);
            notifyDataSetChanged();
            sendMessage(mHandler, 0);
        }

        return view;
    }

    //毫秒转化为时分秒
    private String getMinuteSecond(long allTime) {
        // Splits milliseconds into whole hours, minutes and seconds, padding each with a zero
        // below 10 and dropping leftover milliseconds; for example, 3,725,999 ms becomes 3725 s,
        // which is 1 h, 2 min and 5 s, so the result is "01:02:05". Hours are not capped at 99.
        long second = allTime / 1000;
        long hour = second / 60 / 60;
        long minute = second / 60 % 60;
        second = second % 60 % 60;
        return String.format("%s:%s:%s", hour < 10 ? "0" + hour : String.valueOf(hour), minute < 10 ? "0" + minute : String.valueOf(minute), second < 10 ? "0" + second : String.valueOf(second));
    }

    /**
     * Cancels every countdown recorded in countDownMap; the entries themselves stay in the map.
     */
    public void cancelAllTimers() {
        if (countDownMap == null) {
            return;
        }
        int size = countDownMap.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer timer = countDownMap.get(countDownMap.keyAt(i));
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * Posts a message with the given what code, or does nothing when the handler is null.
     */
    private void sendMessage(Handler handler, int what) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = what;
        handler.sendMessage(message);
    }

    class ViewHolder {
        public TextView alert_time_view;    //00:01:30
        public CountDownTimer countDownTimer;    //倒计时
    }

}
