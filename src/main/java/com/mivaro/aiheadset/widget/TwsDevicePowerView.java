/*
 * Draws one earbud's battery gauge: the foreground image is clipped horizontally to a width that
 * matches the level. setDeviceStatus picks the background and foreground images and starts or
 * stops a looping animator. While charging, that animator sweeps a fake level from 20 to 100, and
 * onDraw draws that value instead of the stored power. setPower clamps and stores the real level
 * and picks a black, red or empty foreground, except while the status is CHARGING.
 */
package com.mivaro.aiheadset.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Keep;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.mivaro.aiheadset.R;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus.DeviceStatus;

/**
 * TWS设备电量显示，低电量时显示红色
 *
 */

public class TwsDevicePowerView extends AppCompatImageView {
    /**
     * Levels from 1 to 10 get the red foreground, levels above 10 the black one, and 0 gets no
     * foreground.
     */
    private static final int LOW_POWER_LEVEL = 10;
    /**
     * OFFSET and TOTAL_LEN are fractions of the view width: the clip's right edge is (OFFSET +
     * level × TOTAL_LEN / 100) × width. For example, a 100 px wide view at level 50 clips at
     * (0.0930 + 0.3488) × 100 ≈ 44 px.
     */
    private static final float OFFSET = 0.093023255f;
    private static final float TOTAL_LEN = 0.6976744f;

    /**
     * Starts as DISCONNECTED, so onDraw draws no foreground until setDeviceStatus is called.
     */
    private volatile DeviceStatus deviceStatus = DeviceStatus.DISCONNECTED;

    /**
     * The animated level used only while charging; chargingAnim writes it through
     * setChargingValue.
     */
    private int chargingValue = 20;
    private ObjectAnimator chargingAnim;
    private int power;


    public TwsDevicePowerView(Context context) {
        super(context);
        init();
    }

    public TwsDevicePowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TwsDevicePowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.mipmap.icon_tws_power_bg);
        setImageResource(R.mipmap.icon_tws_electric_black);

        // The animator finds setChargingValue through the property name "chargingValue", so the
        // name and the @Keep on that setter must stay in step.
        chargingAnim = ObjectAnimator.ofInt(this, "chargingValue", 20, 100);
        chargingAnim.setDuration(2000);
        chargingAnim.setInterpolator(new LinearInterpolator());
        chargingAnim.setRepeatMode(ObjectAnimator.RESTART);
        chargingAnim.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the foreground is skipped here; View draws the background before onDraw, so the
        // disconnected background still shows.
        if (deviceStatus == DeviceStatus.DISCONNECTED) {
            return;
        }
        final int powerValue =
                deviceStatus == DeviceStatus.CHARGING ?
                        chargingValue : power;

        // A level of 100 draws the image unclipped; a level of 0 draws no foreground at all.
        if (powerValue == 100) {
            super.onDraw(canvas);
        } else if (powerValue > 0) {
            // Levels below 5 are raised to 5 so a sliver stays visible. For example, level 1 is
            // drawn as 5, giving a clip at (0.0930 + 0.0349) × width.
            final int value = powerValue < 5 ? 5 : powerValue;
            canvas.save();
            canvas.clipRect(0, 0, (OFFSET + value * TOTAL_LEN / 100f) * getWidth(), getHeight());
            super.onDraw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow cancels the animator, so it is restarted here if the view comes
        // back while still charging.
        if (deviceStatus == DeviceStatus.CHARGING && !chargingAnim.isStarted()) {
            chargingAnim.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        chargingAnim.cancel();
        super.onDetachedFromWindow();
    }

    @Keep
    public void setChargingValue(int value) {
        this.chargingValue = value;
        postInvalidate();
    }

    public void setPower(int power) {
        // Clamps to 0..100, so for example 130 is stored as 100 and -5 as 0.
        if (power > 100) {
            power = 100;
        } else if (power < 0) {
            power = 0;
        }
        this.power = power;

        // While charging, the level is stored but the charging foreground is kept; the stored
        // level is used when the status later becomes CONNECTED or FULLY_CHARGED.
        if (deviceStatus == DeviceStatus.CHARGING) {
            return;
        }

        if (power > LOW_POWER_LEVEL) {
            setImageResource(R.mipmap.icon_tws_electric_black);
        } else if (power > 0) {
            setImageResource(R.mipmap.icon_tws_electric_red);
        } else {
            setImageDrawable(null);
        }
        invalidate();
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;

        // The CHARGING case does not call invalidate itself; the running animator's setter
        // triggers the redraws.
        switch (deviceStatus) {
            case DISCONNECTED:
                chargingAnim.cancel();
                setBackgroundResource(R.mipmap.icon_tws_power_disconnected);
                setImageDrawable(null);
                invalidate();
                break;
            case CONNECTED:
            case FULLY_CHARGED:
                chargingAnim.cancel();
                setBackgroundResource(R.mipmap.icon_tws_power_bg);
                // Rebuilds the foreground from the last stored power, using the same thresholds as
                // setPower.
                if (power > LOW_POWER_LEVEL) {
                    setImageResource(R.mipmap.icon_tws_electric_black);
                } else if (power > 0) {
                    setImageResource(R.mipmap.icon_tws_electric_red);
                } else {
                    setImageDrawable(null);
                }
                invalidate();
                break;
            case CHARGING:
                setBackgroundResource(R.mipmap.icon_tws_charging);
                setImageResource(R.mipmap.icon_tws_electric_charging);
                if (!chargingAnim.isStarted()) {
                    chargingAnim.start();
                }
                break;
        }
    }
}
