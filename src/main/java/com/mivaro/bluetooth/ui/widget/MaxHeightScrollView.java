/*
 * ScrollView whose measured height is capped by the maxHeight attribute or setMaxHeight, in
 * pixels; zero or a negative value, the default -1, means no cap.
 */
package com.mivaro.bluetooth.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.mivaro.bluetooth.R;

/**
 * 自定义最大高度的ScrollView
 */
public class MaxHeightScrollView extends ScrollView {

    private float mMaxHeight = -1;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {

            final TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.MaxHeightScrollView);
            // getDimension returns pixels, so 200dp at density 2 becomes 400.
            mMaxHeight = a.getDimension(R.styleable.MaxHeightScrollView_maxHeight, -1);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (mMaxHeight > 0) {
            int heightMeasureSpec_size = MeasureSpec.getSize(heightMeasureSpec);
            int heightMeasureSpec_mode = MeasureSpec.getMode(heightMeasureSpec);

            // The mode is kept, so AT_MOST 1200 with a cap of 600 becomes AT_MOST 600, while under
            // UNSPECIFIED the reduced size does not bind.
            heightMeasureSpec_size = Math.min(heightMeasureSpec_size, (int) mMaxHeight);

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightMeasureSpec_size,
                    heightMeasureSpec_mode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public float getMaxHeight() {
        return mMaxHeight;
    }

    public void setMaxHeight(float maxHeight) {
        // requestLayout re-runs onMeasure so the new cap applies.
        mMaxHeight = maxHeight;
        requestLayout();
        invalidate();
    }
}
