/*
 * Renders one reminder as a clickable row whose content depends on the reminder type, and opens
 * the calendar at the reminder's event when tapped. The constructor inflates the row layout,
 * caches its three TextViews and installs the click listener. setData later stores the item that
 * the listener reads, so a tap before any setData does nothing. CREAT and QUERY_SINGLE items show
 * a title and a coloured time and tag the view with the event id, while EDIT items show only the
 * reminder title view.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.calendar.CalendarUtils;
import com.mivaro.aiheadset.utils.DateTimeUtil;
import com.mivaro.aiheadset.vui.bean.ReminderResponseItem;

public class ReminderView extends RelativeLayout {

    private TextView tvReminderTitle;
    private TextView tvTime;
    private TextView tvTitle;
    private Context mContext;
    /**
     * Last non-null item passed to setData; the click listener reads it at tap time.
     */
    private ReminderResponseItem data;

    public ReminderView(Context context) {
        this(context, null);
    }

    public ReminderView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ReminderView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        mContext = context;
        setBackgroundColor(getResources().getColor(R.color.vui_card_background_color));
        onInitView();
    }

    private void onInitView() {
        inflate(mContext, R.layout.view_reminder, this);
        onFindView();
        onLinstener();
    }

    private void onFindView() {
        tvReminderTitle = (TextView) findViewById(R.id.tv_reminder_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    private void onLinstener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) {
                    return;
                }
                // A tap needs both dates, although only the event date's getTime() value is passed
                // to the calendar.
                if (data.getReminderDate() == null || data.getEventDate() == null) {
                    return;
                }
                CalendarUtils.openCalendar(mContext, data.getEventDate().getTime());
            }
        });
    }

    /**
     * A null item is ignored, and the previously shown item and the listener's data stay. Types
     * outside the three cases store the item but change no views.
     */
    public void setData(ReminderResponseItem data) {
        if (data == null) {
            return;
        }
        this.data = data;
        switch (data.getReminderType()) {
            case CREAT:
                if (tvReminderTitle != null) {
                    tvReminderTitle.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.VISIBLE);
                    // An empty title keeps whatever text the view already had, which may come from
                    // an earlier item.
                    if (!TextUtils.isEmpty(data.getTitle())) {
                        tvTitle.setText(data.getTitle());
                    }
                }

                if (tvTime != null && data.getReminderDate() != null) {
                    tvTime.setVisibility(View.VISIBLE);
                    tvTime.setText(DateTimeUtil.getReminderTime(data.getReminderDate()));
                    // For a new reminder, lateness is judged with the item's hour and minute as
                    // well as its date; past times use color_ff0000, others color_999999.
                    if(DateTimeUtil.isPast(data.getReminderDate(), data.getHour(), data.getMinute())){
                        tvTime.setTextColor(getResources().getColor(R.color.color_ff0000));
                    }else{
                        tvTime.setTextColor(getResources().getColor(R.color.color_999999));
                    }
                }
                // The tag is only set for CREAT and QUERY_SINGLE; EDIT leaves any earlier tag in
                // place.
                setTag(data.getEventId());
                break;
            case EDIT:
                // EDIT shows only tvReminderTitle and leaves its text as the layout sets it.
                if (tvReminderTitle != null) {
                    tvReminderTitle.setVisibility(View.VISIBLE);
                }
                if (tvTitle != null) {
                    tvTitle.setVisibility(View.GONE);
                }
                if (tvTime != null) {
                    tvTime.setVisibility(View.GONE);
                }
                break;
            case QUERY_SINGLE:
                if (tvReminderTitle != null) {
                    tvReminderTitle.setVisibility(View.GONE);
                }
                if (tvTitle != null) {
                    tvTitle.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.getTitle())) {
                        tvTitle.setText(data.getTitle());
                    }
                }
                if (tvTime != null && data.getReminderDate() != null) {
                    tvTime.setVisibility(View.VISIBLE);
                    tvTime.setText(DateTimeUtil.getReminderTime(data.getReminderDate()));
                    // Unlike CREAT, only the date is passed to isPast here, without hour and
                    // minute.
                    if(DateTimeUtil.isPast(data.getReminderDate())){
                        tvTime.setTextColor(getResources().getColor(R.color.color_ff0000));
                    }else{
                        tvTime.setTextColor(getResources().getColor(R.color.color_999999));
                    }
                }
                setTag(data.getEventId());
                break;
        }
    }

}
