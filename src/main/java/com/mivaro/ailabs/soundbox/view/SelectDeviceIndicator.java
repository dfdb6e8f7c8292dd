/*
 * Slides an image indicator beneath a row of SelectDeviceTab views. Tabs must be registered in
 * left-to-right order with addTab. setCurrentOffset moves the indicator between the centre of one
 * tab and the centre of the next. The margin is applied through a ViewWrapper, created on first
 * use.
 */
package com.mivaro.ailabs.soundbox.view;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.mivaro.aiheadset.widget.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceIndicator extends AppCompatImageView {

    private List<SelectDeviceTab> tabList = new ArrayList<>();
    private ViewWrapper viewWrapper;

    public SelectDeviceIndicator(Context context) {
        super(context);
    }

    public SelectDeviceIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectDeviceIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addTab(SelectDeviceTab tab) {
        tabList.add(tab);
    }

    public List<SelectDeviceTab> getTabList() {
        return tabList;
    }

    public void setCurrentOffset(int position, @FloatRange(from = 0.0, to = 1.0) float offset) {
        // The last tab has no next tab, so the indicator snaps to it. A position beyond the list
        // throws.
        if (position < tabList.size() - 1) {
            int currentLeft = getLeftMargin(tabList.get(position));
            int nextLeft = getLeftMargin(tabList.get(position + 1));
            // With currentLeft 100, nextLeft 300 and offset 0.25, the margin is 100 + 200 × 0.25 =
            // 150.
            setLeftMargin((int)(currentLeft + (nextLeft - currentLeft) * offset));
        }
        else {
            setLeftMargin(getLeftMargin(tabList.get(position)));
        }
    }

    private int getLeftMargin(SelectDeviceTab tab) {
        // Centres the indicator under the tab. A tab at left 200 with width 120 and an indicator
        // width of 40 gives 200 + 40 = 240. This needs laid-out views, because widths are 0 before
        // layout.
        return tab.getLeft() + (tab.getWidth() - getWidth()) / 2;
    }

    public void setLeftMargin(int leftMargin) {
        if (viewWrapper == null) {
            viewWrapper = new ViewWrapper(this);
        }

        viewWrapper.setLeftMargin(leftMargin);
    }
}
