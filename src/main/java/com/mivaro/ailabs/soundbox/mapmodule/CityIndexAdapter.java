/*
 * Supplies the fixed A–Z letter index beside the city list as a list adapter, where each position
 * maps to exactly one letter. Rows are plain centered TextViews built in code rather than inflated
 * from a layout.
 */
package com.mivaro.ailabs.soundbox.mapmodule;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 城市列表右侧的字母索引 A–Z。
 */
public class CityIndexAdapter extends BaseAdapter {

    /**
     * The array order is the display order: position n yields LETTERS[n], so position 0 is A and
     * position 25 is Z.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private Context mContext;

    public CityIndexAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return LETTERS.length;
    }

    @Override
    public String getItem(int position) {
        // A position outside 0–25 throws ArrayIndexOutOfBoundsException.
        return LETTERS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled row is reused only if it is a TextView. Its style was set when it was
        // created, so only the text changes on reuse.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setTextColor(Color.parseColor("#FF30ABEF"));
        }
        textView.setText(getItem(position));
        return textView;
    }
}
