/*
 * Shows one calendar reminder on a rounded card. setData chooses which views are visible from the
 * reminder's type. For created and single-queried reminders it fills in the title and a time,
 * coloured by whether the time has passed. The same stored item drives the click handler: an edit
 * card opens the event list, and the other two types open the calendar at the reminder's date.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.calendar.CalendarUtils;
import com.mivaro.aiheadset.utils.DateTimeUtil;
import com.mivaro.aiheadset.vui.bean.ReminderResponseItem;

/**
 * Description: [日程提醒 - 增删改查卡片]
 */
public class ReminderCard extends RelativeLayout {

    private TextView tvReminderTitle;
    private TextView tvTime;
    private TextView tvTitle;
    private Context mContext;
    private ReminderResponseItem data;

    public ReminderCard(Context context) {
        // The shorter constructors delegate to the three-argument one, so the background and the
        // views are set up exactly once.
        this(context, null);
    }

    public ReminderCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReminderCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // The rounded rectangle uses the shared card radius and the card background colour.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.music_card_radius));
        drawable.setColor(getResources().getColor(R.color.vui_card_background_color));
        setBackground(drawable);
        onInitView();
    }

    public void setData(ReminderResponseItem data) {
        // A null item is ignored, so the card keeps showing and acting on the previous item.
        if (data == null) return;
        this.data = data;
        switch (data.getReminderType()) {
            // An edit card shows only the heading view and hides the title and time.
            case EDIT:
                if (tvReminderTitle != null) tvReminderTitle.setVisibility(View.VISIBLE);
                if (tvTitle != null) tvTitle.setVisibility(GONE);
                if (tvTime != null) tvTime.setVisibility(GONE);
                break;
            case CREAT:
                if (tvReminderTitle != null) tvReminderTitle.setVisibility(GONE);
                if (tvTitle != null) {
                    tvTitle.setVisibility(View.VISIBLE);
                    // An empty or null title falls back to the generic reminder string.
                    if (!TextUtils.isEmpty(data.getTitle())) {
                        tvTitle.setText(data.getTitle());
                    } else {
                        tvTitle.setText(mContext.getString(R.string.reminder));
                    }
                }
                // When the date is null, the time view is left as it was before, both its
                // visibility and its text.
                if (tvTime != null && data.getReminderDate() != null) {
                    tvTime.setVisibility(View.VISIBLE);
                    // This time is built from the date plus the separate hour and minute fields,
                    // and the past check uses the same three values.
                    tvTime.setText(DateTimeUtil.getReminderCardTime(data.getReminderDate(), data.getHour(), data.getMinute()));
                    if (DateTimeUtil.isPast(data.getReminderDate(), data.getHour(), data.getMinute())) {
                        // Uses the color_ff0000 resource for a time that has passed and
                        // color_999999 otherwise.
                        tvTime.setTextColor(getResources().getColor(R.color.color_ff0000));
                    } else {
                        tvTime.setTextColor(getResources().getColor(R.color.color_999999));
                    }
                }
                // The event id is stored as the view's tag.
                setTag(data.getEventId());
                break;
            case QUERY_SINGLE:
                if (tvReminderTitle != null) tvReminderTitle.setVisibility(GONE);
                if (tvTitle != null) {
                    tvTitle.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.getTitle())) {
                        tvTitle.setText(data.getTitle());
                    } else {
                        tvTitle.setText(mContext.getString(R.string.reminder));
                    }
                }
                if (tvTime != null && data.getReminderDate() != null) {
                    tvTime.setVisibility(View.VISIBLE);
                    // Inside this case the type is always QUERY_SINGLE, so the time comes from
                    // getReminderTime with the date alone.
                    if (data.getReminderType().equals(ReminderResponseItem.TYPE.QUERY_SINGLE)) {
                        tvTime.setText(DateTimeUtil.getReminderTime(data.getReminderDate()));
                    } else {
                        tvTime.setText(DateTimeUtil.getReminderCardTime(data.getReminderDate(), data.getHour(), data.getMinute()));
                    }
                    // Here the past check also uses only the date, without the hour and minute.
                    if (DateTimeUtil.isPast(data.getReminderDate())) {
                        tvTime.setTextColor(getResources().getColor(R.color.color_ff0000));
                    } else {
                        tvTime.setTextColor(getResources().getColor(R.color.color_999999));
                    }
                }
                setTag(data.getEventId());
                break;
            default:
                break;
        }
    }

    private void onInitView() {
        // View.inflate with this as the root returns the card itself, so the click listener below
        // covers the whole card.
        View view = View.inflate(mContext, R.layout.card_reminder, this);
        onFindView();
        onListener(view);
    }

    private void onFindView() {
        tvReminderTitle = (TextView) findViewById(R.id.tv_reminder_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }


    private void onListener(View view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads the latest stored item at click time, not the item present
                // when the listener was attached.
                if (data == null) return;
                switch (data.getReminderType()) {
                    case EDIT:
                        CalendarUtils.openEventList(mContext);
                        break;
                    case CREAT:
                        if (data != null && data.getReminderDate() != null) {
                            // Opens the calendar at the reminder date's epoch milliseconds. A null
                            // date makes the tap do nothing.
                            CalendarUtils.openCalendar(mContext, data.getReminderDate().getTime());
                        }
                        break;
                    case QUERY_SINGLE:
                        if (data != null && data.getReminderDate() != null) {
                            CalendarUtils.openCalendar(mContext, data.getReminderDate().getTime());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public String makeUpZero(int minute) {
        // Pads single digits to two characters, for example 5 becomes "05" while 12 stays "12".
        return minute < 10 ? ("0" + String.valueOf(minute)) : String.valueOf(minute);
    }
}
