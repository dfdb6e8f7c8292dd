/*
 * Alarm card that inflates its layout, gives itself a rounded background and fills its views from
 * an AlarmResponseItem in setData. With a start date it shows the time and a "闹钟" label built from
 * the repeat days; without one it shows only the title. Tapping the card opens the alarm list
 * through AlarmUtils.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.AlarmUtils;
import com.mivaro.aiheadset.utils.DateTimeUtil;
import com.mivaro.aiheadset.vui.bean.AlarmResponseItem;

import java.util.Locale;

public class AlarmCard extends RelativeLayout {
    private Context mContext;
    private TextView tvTime, tvDescription, tvAlarmTitle;


    public AlarmCard(Context context) {
        this(context, null);
    }

    public AlarmCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        onInitView();
    }

    /**
     * 根据开始日期和重复周期显示闹钟时间与描述（每天、周末或日期描述）；
     * 没有开始日期时只显示标题。
     */
    public void setData(AlarmResponseItem item) {
        // A null item leaves the card exactly as it was.
        if (item != null) {
            if (item.getStartDate() != null) {
                String timeLater;
                // 判断 反复周期
                if (item.getWeekRepeat() != null && item.getWeekRepeat().size() == 7) {
                    timeLater = "每天";
                } else {
                    // Otherwise the label starts as DateTimeUtil's wording for the start date,
                    // hour and minute, and the weekend check below may replace it.
                    timeLater = DateTimeUtil.isToDayOrMorrow(item.getStartDate(), item.getHour(), item.getMinute());
                    // 周末：keyAt(0)=1 且 keyAt(1)=7
                    SparseBooleanArray weekRepeat = item.getWeekRepeat();
                    if (weekRepeat != null && weekRepeat.size() == 2) {
                        // SparseBooleanArray keeps its keys in ascending order, so with exactly
                        // two entries this test matches only the set {1, 7}.
                        if (weekRepeat.keyAt(0) == 1 && weekRepeat.keyAt(1) == 7) {
                            timeLater = "周末";
                        }
                    }
                }
                // 时或分有值时才更新View
                if (item.getHour() != -1 || item.getMinute() != -1) {
                    // 时间
                    if (tvTime != null) {
                        // Only the minute is padded, so hour 7 and minute 5 gives "7:05".
                        tvTime.setText(String.format(Locale.getDefault(), "%d:%s", item.getHour(), makeUpZero(item
                                .getMinute())));
                        tvTime.setVisibility(VISIBLE);
                    }
                    if (tvAlarmTitle != null) {
                        // The title and the time are shown as alternatives, so showing the time
                        // hides the title.
                        tvAlarmTitle.setVisibility(GONE);
                    }
                    // 设置 ui
                    if (tvDescription != null) {
                        tvDescription.setVisibility(VISIBLE);
                        // The label follows "闹钟" after a tab, e.g. "闹钟\t每天".
                        tvDescription.setText(String.format("闹钟\t%s", timeLater));
                    }
                }
            }else {
                // With no start date only the title stays visible and both time views are hidden.
                if (tvAlarmTitle != null) {
                    tvAlarmTitle.setVisibility(VISIBLE);
                }
                if (tvTime != null){
                    tvTime.setVisibility(GONE);
                }
                if (tvDescription != null){
                    tvDescription.setVisibility(GONE);
                }

            }
        }

    }

    private void onInitView() {
        // Inflating with this as root attaches the layout to the card, so onFindView must run
        // after this line to find the child views.
        View view = View.inflate(mContext, R.layout.card_alarm, this);
        onFindView();
        onListener(view);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // The corner radius reuses the music card's dimension, so both card types get the same
        // rounding.
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.music_card_radius));
        gradientDrawable.setColor(getResources().getColor(R.color.vui_card_background_color));
        setBackground(gradientDrawable);
    }

    private void onFindView() {
        tvAlarmTitle = findViewById(R.id.tv_alarm_title);
        tvTime = findViewById(R.id.tv_time);
        tvDescription = findViewById(R.id.tv_description);
    }

    /**
     * Because the inflate call had a root, the view passed in is the card itself, so a click
     * anywhere on the card opens the alarms.
     */
    private void onListener(View view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AlarmUtils.showAlarms(mContext);
            }
        });
    }

    /**
     * Values below 10 get a leading "0", so 5 becomes "05" and 12 stays "12".
     */
    public String makeUpZero(int time) {
        return time < 10 ? "0" + String.valueOf(time) : String.valueOf(time);
    }
}
