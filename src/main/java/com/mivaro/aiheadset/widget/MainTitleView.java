/*
 * Title bar that inflates its layout, sets its own background, and finds the embedded
 * MainTitleSelectDeviceView by id. Its only public method hands the add-device listener on to that
 * child.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mivaro.aiheadset.R;

public class MainTitleView extends LinearLayout {

    private MainTitleSelectDeviceView mainTitleSelectDeviceView;

    public MainTitleView(Context context) {
        super(context);
        init(context);
    }

    public MainTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_main_title_view, this, true);
        setBackgroundResource(R.drawable.main_title_view_bg);
        // The child is looked up once here. The setter below depends on the inflated layout
        // containing a view with this id.
        mainTitleSelectDeviceView = (MainTitleSelectDeviceView) findViewById(R.id.mtsdv_select_device_view);
    }

    /**
     * Pure pass-through: the child view stores the listener and calls it when its add-device entry
     * is tapped.
     */
    public void setOnMainTitleAddDeviceClickListener(MainTitleSelectDeviceView.OnMainTitleAddDeviceClickListener onMainTitleAddDeviceClickListener) {
        mainTitleSelectDeviceView.setOnMainTitleAddDeviceClickListener(onMainTitleAddDeviceClickListener);
    }

}
