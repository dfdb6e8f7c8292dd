/*
 * Displays one step of a device connection guide: an image sequence, a title, newline-joined tips,
 * and a checkbox that controls the next-step button. Each change to the checkbox sets nextTv's
 * enabled state to match. Callers supply the next action with setOnNextClickListener and the
 * content with setStepInfo.
 */
package com.mivaro.bluetooth.ui.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.bluetooth.R;
import com.mivaro.cloud.device.DeviceConnectionStepInfo;

import java.util.List;

public class ConnectionStepView extends ConstraintLayout {

    private FrameImageView stepIv;
    private TextView titleTv;
    private TextView tipsTv;
    private CheckBox doneCb;
    private TextView nextTv;

    private DeviceConnectionStepInfo stepInfo;

    public ConnectionStepView(Context context) {
        super(context);
        init();
    }

    public ConnectionStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConnectionStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_connection_step, this, true);

        stepIv = findViewById(R.id.fiv_step);
        titleTv = findViewById(R.id.tv_step_title);
        tipsTv = findViewById(R.id.tv_tips);
        doneCb = findViewById(R.id.cb_step_done);
        nextTv = findViewById(R.id.tv_next_step);

        // The background view flips the checkbox, so taps on it also run the checked-change
        // listener below.
        findViewById(R.id.view_step_done_bg).setOnClickListener((v) -> {
            doneCb.setChecked(!doneCb.isChecked());
        });
        doneCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            nextTv.setEnabled(isChecked);
        });
    }

    public void setOnNextClickListener(OnClickListener listener) {
        nextTv.setOnClickListener(listener);
    }

    /**
     * stepInfo and its tips list must be non-null, since both are dereferenced without checks.
     */
    public void setStepInfo(DeviceConnectionStepInfo stepInfo) {
        this.stepInfo = stepInfo;

        stepIv.setInterval(stepInfo.getImageInterval());
        stepIv.setImageUrls(stepInfo.getImageUrls());
        titleTv.setText(stepInfo.getStepTitle());
        tipsTv.setText(buildTips(stepInfo.getTips()));
    }

    /**
     * Joins the tips with a newline between entries and none after the last: ["A", "B", "C"] gives
     * "A\nB\nC", a single tip gives just that tip, and an empty list leaves the tips text blank.
     */
    private String buildTips(List<String> tipList) {
        final StringBuilder tipsBuilder = new StringBuilder();

        for (int i = 0; i < tipList.size(); i++) {
            tipsBuilder.append(tipList.get(i));
            if (i < tipList.size() - 1) {
                tipsBuilder.append("\n");
            }
        }

        return tipsBuilder.toString();
    }

}
