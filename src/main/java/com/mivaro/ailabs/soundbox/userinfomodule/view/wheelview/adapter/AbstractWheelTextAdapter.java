/*
 * Builds wheel rows from text. getItem creates a row view when none is passed, finds its TextView
 * and fills it with getItemText(index); subclasses supply that text and the item count.
 * itemResourceId chooses between a bare TextView made in code and a layout inflated from
 * resources. itemTextResourceId names the TextView inside that layout, or is NO_RESOURCE when the
 * row itself is the TextView. Data observers are kept in a list that is created on first
 * registration.
 */
package com.mivaro.ailabs.soundbox.userinfomodule.view.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 以文字为条目的滚轮适配器：默认每个条目是一个居中的 TextView，也可指定条目布局与其中的文字控件。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /**
     * Marks rows that are built in code as a bare TextView instead of inflated from a layout.
     */
    protected static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    /**
     * No text view id: the row view itself must then be a TextView to receive text.
     */
    protected static final int NO_RESOURCE = 0;
    private static final int DEFAULT_TEXT_COLOR = 0xFF333333;
    /**
     * setTextSize(float) reads this value as scaled pixels (sp).
     */
    private static final int DEFAULT_TEXT_SIZE = 18;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        itemResourceId = itemResource;
        itemTextResourceId = itemTextResource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes give null instead of a row.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text shows as an empty row.
            textView.setText(text == null ? "" : text);
            // Default styling is applied only to rows built in code, so inflated layouts keep
            // their own look.
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                configureTextView(textView);
            }
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            textView.setText("");
        }
        return convertView;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(DEFAULT_TEXT_COLOR);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(DEFAULT_TEXT_SIZE);
        // One line per row keeps long text from growing the row's height.
        view.setLines(1);
    }

    private TextView getTextView(View view, int textResource) {
        // With NO_RESOURCE the row is used only if it is itself a TextView; otherwise null is
        // returned and the row gets no text.
        if (textResource == NO_RESOURCE && view instanceof TextView) {
            return (TextView) view;
        } else if (textResource != NO_RESOURCE) {
            // A non-zero id must name a TextView inside the row, since the result is cast to
            // TextView.
            return (TextView) view.findViewById(textResource);
        }
        return null;
    }

    private View getView(int resource, ViewGroup parent) {
        if (resource == TEXT_VIEW_ITEM_RESOURCE) {
            TextView textView = new TextView(context);
            textView.setBackgroundColor(Color.TRANSPARENT);
            return textView;
        }
        // attachToRoot is false, so the layout gets the parent's layout params but is not added to
        // it; the caller adds the view itself.
        return inflater.inflate(resource, parent, false);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new ArrayList<DataSetObserver>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }
}
