/*
 * Backs the city ListView, showing one row per CityBean with its name and, on the first row of
 * each initial-letter group, a letter header. Data comes from setDatas and is read by position.
 * Each row decides whether to show its header by searching for the first row whose header shares
 * its first letter, so headers only group correctly when equal initials sit next to each other, as
 * in the sorted list from CityUtils.
 */
package com.mivaro.ailabs.soundbox.mapmodule;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class CityAdapter extends BaseAdapter {

    private static final String TAG = "CityAdapter";

    private Context mContext;
    private List<CityBean> mDatas;

    /**
     * Starts with no data, so getCount reports 0 until setDatas is called.
     */
    public CityAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<CityBean> datas) {
        this.mDatas = datas;
    }

    public List<CityBean> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public CityBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LinearLayout.inflate(mContext, R.layout.map_item_city, null);
        RelativeLayout letterRoot = (RelativeLayout) view.findViewById(R.id.letter_root);
        TextView letterView = (TextView) view.findViewById(R.id.letter);
        TextView nameView = (TextView) view.findViewById(R.id.name);

        final CityBean bean = getItem(position);

        // Returning true consumes every touch on the header strip, so a tap there is handled by
        // the strip rather than passed on as a row tap.
        letterRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        String letter = bean.getHeader();
        if (!TextUtils.isEmpty(letter)) {
            letter = letter.toUpperCase();
        }
        letterView.setText(letter);

        // With headers A, A, B at rows 0, 1 and 2, row 0 and row 2 match their own first
        // occurrence and show the strip, while row 1 finds index 0 and hides it.
        if (position == getPositionForSelection(bean.getHeader())) {
            letterRoot.setVisibility(View.VISIBLE);
        } else {
            letterRoot.setVisibility(View.GONE);
        }

        nameView.setText(bean.getName());

        return view;
    }

    /**
     * Compares only the first character, uppercased, and returns the first matching index, or -1
     * for an empty letter or no match, in which case no row shows a header.
     */
    private int getPositionForSelection(String letter) {
        if (TextUtils.isEmpty(letter)) {
            return -1;
        }

        letter = letter.toUpperCase();
        char letterChar = letter.charAt(0);
        for (int i = 0; i < getCount(); i++) {
            String header = mDatas.get(i).getHeader();
            header = header.toUpperCase();
            char headerChar = header.charAt(0);
            if (headerChar == letterChar) {
                return i;
            }
        }
        return -1;
    }

}
