/*
 * Draws a battery level bar over a fixed background image. setPower clamps the level to 0–100,
 * picks the bar colour and asks for a redraw, and onDraw sizes a rounded rectangle from that
 * level. All bar geometry is given as fractions of the view's width and height, so the bar scales
 * with the view. At level 0 nothing is drawn at all, not even the image content from super.onDraw.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.mivaro.aiheadset.R;

public class DevicePowerView extends AppCompatImageView {

    /**
     * Levels above zero and at or below this value draw in red. Higher levels draw in the dark
     * colour.
     */
    private static final int LOW_POWER_LEVEL = 10;


    /**
     * Corner radius as a fraction of width: a 420px-wide view gets 16px corners.
     */
    private static final float RADIUS = 8.0f / 210.0f;
    private static final float H_OFFSET = 65.0f / 420.0f;
    private static final float V_OFFSET = 150.0f / 420.0f;
    private static final float H_LEN = 245.0f / 420.0f;
    private static final float V_LEN = 120.0f / 420.0f;
    private Paint mPaint;
    private RectF rectF;

    private int power;

    public DevicePowerView(Context context) {
        super(context);
        init();
    }

    public DevicePowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DevicePowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.mipmap.icon_headset_electric_bg);

        mPaint = new Paint();
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setAntiAlias(true);
        rectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (power > 0) {
            int powerExt = power;
            // Levels 1–4 are drawn as 5% so a nearly empty bar stays visible.
            if (powerExt < 5) {
                powerExt = 5;
            }
            rectF.left = getWidth() * H_OFFSET;
            // The bar grows rightward from the left offset. With width 420 and level 50: left is
            // 65, and right is 65 + 245 × 50/100 = 187.5.
            rectF.right = rectF.left + getWidth() * H_LEN * powerExt / 100;
            rectF.top = getHeight() * V_OFFSET;
            rectF.bottom = rectF.top + getHeight() * V_LEN;

            float radius = getWidth() * RADIUS;

            canvas.drawRoundRect(rectF, radius, radius, mPaint);
            super.onDraw(canvas);
        }
    }

    public void setPower(int power) {
        // Out-of-range input is clamped rather than rejected, so 150 becomes 100 and -3 becomes 0.
        if (power > 100) {
            power = 100;
        } else if (power < 0) {
            power = 0;
        }
        this.power = power;

        if (this.power > LOW_POWER_LEVEL) {
            mPaint.setColor(0xFF081022);
        } else if (this.power > 0) {
            mPaint.setColor(Color.RED);
        } else {
            mPaint.setColor(Color.TRANSPARENT);
        }
        invalidate();
    }
}
