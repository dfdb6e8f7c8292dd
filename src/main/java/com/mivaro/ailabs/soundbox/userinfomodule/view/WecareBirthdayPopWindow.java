/*
 * Shows a bottom pop-up with year, month and day wheels for choosing a birthday between minYear
 * and maxYear. When the current year is selected, months end at the current month, and in the
 * current month days end at today. The constructor turns today and the given birthday into
 * zero-based wheel indices before initViews builds the wheels, since getDataPick positions the
 * wheels from those indices. Scroll listeners store each wheel's index and rebuild the dependent
 * ranges (year to month to day), clamping indices that fall outside. OK passes the joined texts to
 * sureClick, and cancel or the top area dismiss and call onDismiss.
 */
package com.mivaro.ailabs.soundbox.userinfomodule.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.utils.DateUtil;
import com.mivaro.ailabs.soundbox.userinfomodule.R;
import com.mivaro.ailabs.soundbox.userinfomodule.view.wheelview.OnWheelScrollListener;
import com.mivaro.ailabs.soundbox.userinfomodule.view.wheelview.WheelView;
import com.mivaro.ailabs.soundbox.userinfomodule.view.wheelview.adapter.NumericWheelAdapter;

import java.util.Calendar;

public class WecareBirthdayPopWindow extends WecarePopupWindowManager implements View.OnClickListener {
    private TextView         mCancel;
    private TextView         mOk;
    private TextView         mTitle;
    private LinearLayout     mDateLayout;

    private Context          mContext;
    private BirthdayClickListener mListener;

    /**
     * Month and day adapters are replaced whenever their range changes, so the getters always read
     * the current instance.
     */
    private NumericWheelAdapter yearNumericWheelAdapter;
    private NumericWheelAdapter monthNumericWheelAdapter;
    private NumericWheelAdapter dayNumericWheelAdapter;
    private WheelView           yearView;
    private WheelView           monthView;
    private WheelView           dayView;



    /**
     * Selected positions: the year is relative to mMinYear and month and day are zero-based. They
     * are updated only when a wheel finishes scrolling.
     */
    private int yearIndex = 0;
    private int monthIndex = 0;
    private int dayIndex = 0;
    /**
     * 弹窗顶部view
     */
    private View mPopTopView;

    private int mMinYear;

    private int mMaxYear;

    /**
     * Today as indices, for example month 3, day 15 gives curMonthIndex 2 and curDayIndex 14, and
     * the year is today's year minus minYear.
     */
    private int curYearIndex;
    private int curMonthIndex;
    private int curDayIndex;

    public WecareBirthdayPopWindow(Context context,BirthdayClickListener listener,int minYear,int maxYear,String birthday) {
        super(context, R.layout.wecare_birthday_pop_layout);
        mContext = context;
        mListener = listener;
        mMinYear = minYear;
        mMaxYear =maxYear;
        // The pattern yields zero-padded fields, and parseInt reads "03" as 3.
        String dayStr = DateUtil.format(Calendar.getInstance().getTime(), "yyyy-MM-dd");

        curYearIndex = Integer.parseInt(dayStr.split("-")[0]) - minYear;
        curMonthIndex = Integer.parseInt(dayStr.split("-")[1]) - 1;
        curDayIndex = Integer.parseInt(dayStr.split("-")[2]) - 1;

        // "-1" means no birthday, and the wheels start at mMinYear, month 1, day 1. Otherwise the
        // text must be three dash-separated integers, or parsing throws.
        if(birthday.equals("-1")){
            yearIndex = 0;
            monthIndex = 0;
            dayIndex = 0;
        }else{
            yearIndex = Integer.parseInt(birthday.split("-")[0]) - minYear;
            monthIndex = Integer.parseInt(birthday.split("-")[1]) - 1;
            dayIndex = Integer.parseInt(birthday.split("-")[2]) - 1;
        }

        initViews();
    }

    /**
     * Relies on the base constructor having inflated the pop layout, because findViewById searches
     * mRootView.
     */
    protected void initViews() {
        mDateLayout = (LinearLayout) findViewById(R.id.data_layout);
        mCancel = (TextView) findViewById(R.id.pop_cancel_btn);
        mOk = (TextView) findViewById(R.id.pop_ok_btn);
        mTitle = (TextView) findViewById(R.id.pop_title);
        mTitle.setText("出生日期");
        mDateLayout.addView(getDataPick());
        mPopTopView = findViewById(R.id.poptop_view);
        mPopTopView.setOnClickListener(this);

        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel and the top area behave the same: dismiss first, then notify the listener.
        int id = v.getId();
        if (id == R.id.pop_cancel_btn) {
            mPopWindow.dismiss();
            if (null != mListener) {
                mListener.onDismiss();
            }
        } else if (id == R.id.poptop_view) {
            mPopWindow.dismiss();
            if (null != mListener) {
                mListener.onDismiss();
            }
        } else if (id == R.id.pop_ok_btn) {
            // The text comes from each adapter's item at the stored index. Month and day use
            // "%02d", so monthIndex 2 and dayIndex 4 give "03" and "05". The listener is called
            // before the window is dismissed.
            mListener.sureClick(getYearCurrentStr() + "-" + getMonthCurrentStr() + "-" + getDayCurrentStr());
            mPopWindow.dismiss();
        }

    }

    public interface BirthdayClickListener {
        void sureClick(String str);

        void onDismiss();
    }



    /**
     * Returns the length of a 1-based month. Leap years are divisible by 4 but not by 100, or
     * divisible by 400, so February has 29 days in 2000 and 28 in 1900. Any month number not
     * listed gets 30.
     */
    private int getDay(int year, int month)
    {
        boolean isbool = false;
        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
            isbool = true;
        int cd;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                cd = 31;
                break;
            case 2:
                cd = isbool ? 29 : 28;
                break;
            default:
                cd = 30;
                break;
        }

        return cd;
    }

    /**
     * 计算日期选择器控件
     */
    private View getDataPick() {

        View view = null;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.wecare_birthday_picker, null);
        Calendar.getInstance();

        yearView = (WheelView) view.findViewById(R.id.yearView);
        // Elsewhere the item at index i is treated as year mMinYear + i, as in updateDayAdapter.
        yearNumericWheelAdapter = new NumericWheelAdapter(mContext, mMinYear, mMaxYear);
        yearNumericWheelAdapter.setLabel("");
        yearView.setViewAdapter(yearNumericWheelAdapter);
        yearView.setCyclic(true);
        yearView.addScrollingListener(yearScrollListener);


        monthView = (WheelView) view.findViewById(R.id.monthView);
        // Must run after monthView is assigned, because updateMonthAdapter sets its adapter; the
        // same holds for dayView below.
        updateMonthAdapter();
        monthView.addScrollingListener(monthScrollListener);


        dayView = (WheelView) view.findViewById(R.id.dayView);
        updateDayAdapter();
        dayView.addScrollingListener(dayScrollListener);

        // The wheels are positioned only after all three adapters exist.
        yearView.setCurrentItem(yearIndex);
        monthView.setCurrentItem(monthIndex);
        dayView.setCurrentItem(dayIndex);
        return view;
    }

    private OnWheelScrollListener yearScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Month is rebuilt before day because updateDayAdapter reads monthIndex. For example,
            // picking the current year with curMonthIndex 2 leaves 3 months, so a monthIndex of 7
            // clamps to 2.
            yearIndex = wheel.getCurrentItem();
            updateMonthAdapter();
            if (monthIndex > monthNumericWheelAdapter.getItemsCount() - 1) {
                monthIndex = monthNumericWheelAdapter.getItemsCount() - 1;
            }
            monthView.setCurrentItem(monthIndex);
            updateDayAdapter();
            if (dayIndex > dayNumericWheelAdapter.getItemsCount() - 1) {
                dayIndex = dayNumericWheelAdapter.getItemsCount() - 1;
            }
            dayView.setCurrentItem(dayIndex);
        }
    };


    private OnWheelScrollListener monthScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // For example, dayIndex 30 in a 31-day month becomes 27 when moving to February of a
            // non-leap year, which has 28 items.
            monthIndex = wheel.getCurrentItem();
            updateDayAdapter();
            if (dayIndex > dayNumericWheelAdapter.getItemsCount() - 1) {
                dayIndex = dayNumericWheelAdapter.getItemsCount() - 1;
            }
            dayView.setCurrentItem(dayIndex);
        }
    };

    private OnWheelScrollListener dayScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // A day change affects no other wheel.
            dayIndex = wheel.getCurrentItem();
        }
    };


    /**
     * 获取年的设置
     */
    private String getYearCurrentStr() {
        // Reads the stored index, not the wheel's live position, so it matches the last finished
        // scroll.
        return (String) yearNumericWheelAdapter.getItemText(yearIndex);
    }

    /**
     * 获取返回当前月的设置。
     */
    private String getMonthCurrentStr() {
        return (String) monthNumericWheelAdapter.getItemText(monthIndex);
    }

    /**
     * 获取返回当前日期设置。
     */
    private String getDayCurrentStr() {
        return (String) dayNumericWheelAdapter.getItemText(dayIndex);
    }

    /**
     * 窗口标题文字设置
     *
     * @param str 标题文字
     */
    public void setTitle(String str){
        // Replaces the default title set in initViews.
        mTitle.setText(str);
    }

    private void updateMonthAdapter() {
        // In the current year the months run from 1 to the current month, so curMonthIndex 2 gives
        // 1 to 3. Ranges under 5 items are not cyclic.
        if (yearIndex == curYearIndex) {
            monthNumericWheelAdapter = new NumericWheelAdapter(mContext, 1, curMonthIndex + 1,"%02d");
            monthNumericWheelAdapter.setLabel("");
            monthView.setViewAdapter(monthNumericWheelAdapter);
        } else {
            monthNumericWheelAdapter = new NumericWheelAdapter(mContext, 1, 12,"%02d");
            monthNumericWheelAdapter.setLabel("");
            monthView.setViewAdapter(monthNumericWheelAdapter);
        }
        if (monthNumericWheelAdapter.getItemsCount() >= 5) {
            monthView.setCyclic(true);
        } else {
            monthView.setCyclic(false);
        }
    }

    private void updateDayAdapter() {
        // Days are capped at today only when both the current year and month are selected.
        // Otherwise the length comes from getDay, using the real year mMinYear+yearIndex and the
        // 1-based month.
        if (yearIndex == curYearIndex && monthIndex == curMonthIndex) {
            dayNumericWheelAdapter = new NumericWheelAdapter(mContext, 1, curDayIndex + 1,"%02d");
            dayNumericWheelAdapter.setLabel("");
            dayView.setViewAdapter(dayNumericWheelAdapter);
        } else {
            dayNumericWheelAdapter = new NumericWheelAdapter(mContext, 1, getDay(mMinYear+yearIndex, monthIndex + 1),"%02d");
            dayNumericWheelAdapter.setLabel("");
            dayView.setViewAdapter(dayNumericWheelAdapter);
        }
        if (dayNumericWheelAdapter.getItemsCount() >= 5) {
            dayView.setCyclic(true);
        } else {
            dayView.setCyclic(false);
        }
    }
}
