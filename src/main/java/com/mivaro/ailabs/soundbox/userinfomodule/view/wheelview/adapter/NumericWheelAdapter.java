/*
 * Maps each index to minValue + index, so the wheel shows the integers from minValue to maxValue
 * inclusive, formatted with an optional String.format pattern. getItem appends the label to the
 * shown text only, so getItemText stays the bare number.
 */
package com.mivaro.ailabs.soundbox.userinfomodule.view.wheelview.adapter;

import android.content.Context;

/**
 * 数字滚轮：从 minValue 到 maxValue，按 format 格式化（如 "%02d"）；label 只附在显示的文字后面。
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label = "";

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        // A null label is stored as an empty one, so getItem can test its length.
        this.label = label == null ? "" : label;
    }

    /**
     * 条目的数值文字（不含 label），越界时为 null
     */
    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // E.g. minValue 0, index 5 and format "%02d" give "05"; with no format, "5".
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public android.view.View getItem(int index, android.view.View convertView, android.view.ViewGroup parent) {
        android.view.View view = super.getItem(index, convertView, parent);
        // Appended after the parent has set the number, e.g. "05" and label "h" show "05h".
        if (view instanceof android.widget.TextView && label.length() > 0) {
            ((android.widget.TextView) view).append(label);
        }
        return view;
    }

    @Override
    public int getItemsCount() {
        // Both ends are counted: 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }
}
