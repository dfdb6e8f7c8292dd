/*
 * Binds a list of alarm payloads into a ListView-style adapter, with each row showing one alarm's
 * formatted date, time and message. The caller hands in the list through addData and must trigger
 * a refresh itself, because addData only stores the reference. getView inflates a fresh row on
 * every call and fills it from getItem.
 */
package com.mivaro.ailabs.soundbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderAlarmListPayload;
import com.mivaro.ailabs.soundbox.R;

import java.util.List;

public class AlarmAdapter extends BaseAdapter {
    private List<RenderAlarmListPayload.Alarm> data;
    private Context mContext;

    public AlarmAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the held list reference rather than appending to it; passing null makes getCount
     * report zero rows.
     */
    public void addData(List<RenderAlarmListPayload.Alarm> data) {
        this.data = data;
    }

    public List<RenderAlarmListPayload.Alarm> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public RenderAlarmListPayload.Alarm getItem(int position) {
        // Expects data to be non-null; the list only asks for positions below getCount, which is
        // zero while data is null.
        return data.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        // A new row is inflated on every call, so the passed-in view is never reused and the
        // holder is not stored as a tag.
        view = LayoutInflater.from(mContext).inflate(R.layout.app_item_soundbox_manage_alarm, null);
        holder.alarm_date_view = (TextView) view.findViewById(R.id.alarm_date_view);
        holder.alarm_time_view = (TextView) view.findViewById(R.id.alarm_time_view);
        holder.alarm_content_view = (TextView) view.findViewById(R.id.alarm_content_view);

        RenderAlarmListPayload.Alarm alarm = getItem(i);
        String month_day = alarm.getFormattedDate();
        holder.alarm_date_view.setText(month_day);

        String time = alarm.getFormattedTime();
        holder.alarm_time_view.setText(time);

        String content = alarm.getMessage();
        holder.alarm_content_view.setText(content);

        return view;
    }

    /**
     * Holds the three row text views, filled fresh in each getView call.
     */
    class ViewHolder {
        public TextView alarm_date_view;    //2月29
        public TextView alarm_time_view;    //10：37
        public TextView alarm_content_view; //测试语音
    }
}
