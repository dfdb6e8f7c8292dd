// Stand-in for the slider-captcha widget library (com.example.slidingdraglayout): drag the knob to the end to get a slide token.
package com.example.slidingdraglayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A track with a knob. Dragging the knob to the right end finishes the slide: the listener gets a
 * token made of the drag's duration, end position and point count (Base64), which the login
 * service checks. reset() puts the knob back and forgets the slide.
 */
public class SlidingButtonLayout extends FrameLayout {

    /** Listener of a finished slide. */
    public interface OnFinshDragListener {
        void onFinshDragDone(String token);
    }

    private final View mKnob;
    private OnFinshDragListener mListener;
    private float mDownX;
    private long mDownTime;
    private int mPoints;
    private boolean mDone;

    public SlidingButtonLayout(Context context) {
        this(context, null);
    }

    public SlidingButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView hint = new TextView(context);
        hint.setText("\u8bf7\u6309\u4f4f\u6ed1\u5757\uff0c\u62d6\u52a8\u5230\u6700\u53f3\u8fb9");
        hint.setTextColor(Color.GRAY);
        hint.setGravity(Gravity.CENTER);
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mKnob = new View(context);
        GradientDrawable knobShape = new GradientDrawable();
        knobShape.setColor(0xFF30ABEF);
        knobShape.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        mKnob.setBackground(knobShape);
        int size = (int) (44 * context.getResources().getDisplayMetrics().density);
        addView(mKnob, new LayoutParams(size, LayoutParams.MATCH_PARENT));
    }

    public void setOnFinshDragListener(OnFinshDragListener listener) {
        mListener = listener;
    }

    /** Back to the start. */
    public void reset() {
        mDone = false;
        mKnob.setTranslationX(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDone) {
            return false;
        }
        float maxX = getWidth() - mKnob.getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownTime = event.getEventTime();
                mPoints = 1;
                return true;
            case MotionEvent.ACTION_MOVE:
                mPoints++;
                mKnob.setTranslationX(Math.max(0, Math.min(maxX, event.getX() - mDownX)));
                return true;
            case MotionEvent.ACTION_UP:
                float x = Math.max(0, Math.min(maxX, event.getX() - mDownX));
                if (maxX > 0 && x >= maxX * 0.95f) {
                    mDone = true;
                    mKnob.setTranslationX(maxX);
                    String trace = (event.getEventTime() - mDownTime) + ":" + (int) x + ":" + (mPoints + 1);
                    if (mListener != null) {
                        mListener.onFinshDragDone(Base64.encodeToString(trace.getBytes(), Base64.NO_WRAP));
                    }
                } else {
                    mKnob.setTranslationX(0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
