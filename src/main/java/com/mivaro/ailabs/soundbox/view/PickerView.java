/*
 * Draws a wrap-around text picker itself: the selected string at the vertical centre with two
 * neighbours on each side, each sized, coloured and faded by its distance from the centre.
 * mMoveLength holds the drag offset since the selection last changed. onTouchEvent adds finger
 * movement to it, and once it passes half a row it steps mSelectedIndex and takes a full row back
 * off. On release the offset is dropped and the selected index goes to the listener, if one is
 * set.
 */
package com.mivaro.ailabs.soundbox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器: the selected text is drawn large in the middle with its neighbours above and below;
 * dragging scrolls the list (it wraps around), and on release it settles on the nearest item and
 * reports it through onSelectListener.
 */
public class PickerView extends View {
    /**
     * Rows drawn above and below the selected one, five rows in all.
     */
    private static final int SHOWN_ON_EACH_SIDE = 2;
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int OTHER_COLOR = 0xFF999999;

    private final List<String> mDataList = new ArrayList<>();
    private int mSelectedIndex;
    private float mMoveLength;
    private float mLastDownY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Text and row sizes are converted from dp to pixels: at density 2 they are 48 px, 28 px and
     * 88 px.
     */
    private final float mMaxTextSize;
    private final float mMinTextSize;
    private final float mItemHeight;
    private onSelectListener mSelectListener;

    public interface onSelectListener {
        void onSelect(int position);
    }

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mMaxTextSize = 24 * density;
        mMinTextSize = 14 * density;
        mItemHeight = 44 * density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.BLACK);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> data) {
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        // Keeps the previous index while it is still inside the new data, or clamps it to the last
        // item. Empty data gives 0.
        mSelectedIndex = mDataList.isEmpty() ? 0 : Math.min(mSelectedIndex, mDataList.size() - 1);
        mMoveLength = 0;
        invalidate();
    }

    /**
     * Shows the item at index (ignored when outside the data).
     */
    public void setSelected(int index) {
        if (index >= 0 && index < mDataList.size()) {
            mSelectedIndex = index;
            mMoveLength = 0;
            invalidate();
        }
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Only called after the list is checked non-empty, since a size of 0 would divide by zero.
     * E.g. size 10: -1 gives 9 and 12 gives 2.
     */
    private int wrap(int index) {
        int size = mDataList.size();
        return ((index % size) + size) % size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        for (int i = -SHOWN_ON_EACH_SIDE; i <= SHOWN_ON_EACH_SIDE; i++) {
            float offset = i * mItemHeight + mMoveLength;
            // Falls linearly from 1 at the centre to 0 three rows away. E.g. 88 px rows, i = 1 and
            // no drag: 1 - 88/264 ≈ 0.67, giving about 41 px text at alpha about 196.
            float scale = Math.max(0f, 1f - Math.abs(offset) / (mItemHeight * (SHOWN_ON_EACH_SIDE + 1)));
            mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
            // setColor also resets the alpha, so the fade must be set after it.
            mPaint.setColor(i == 0 ? SELECTED_COLOR : OTHER_COLOR);
            mPaint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting half of top + bottom puts the middle of the text's box at the row's
            // centre line.
            float baseline = centerY + offset - (fm.bottom + fm.top) / 2f;
            // Neighbours wrap, so the first item shows the last items above it, and lists shorter
            // than five rows repeat.
            canvas.drawText(mDataList.get(wrap(mSelectedIndex + i)), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data the view declines the gesture, so it can go elsewhere.
        if (mDataList.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mMoveLength += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // moving down by one item height shows the previous item, moving up the next one
                while (mMoveLength > mItemHeight / 2) {
                    // Switching at half a row keeps the picture continuous. E.g. with 88 px rows,
                    // a 50 px drag selects the previous item and leaves -38, which draws that item
                    // at the same place.
                    mSelectedIndex = wrap(mSelectedIndex - 1);
                    mMoveLength -= mItemHeight;
                }
                while (mMoveLength < -mItemHeight / 2) {
                    mSelectedIndex = wrap(mSelectedIndex + 1);
                    mMoveLength += mItemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // There is no settle animation: the offset is dropped, so the selected row jumps
                // to the centre.
                mMoveLength = 0;
                invalidate();
                if (mSelectListener != null) {
                    // Reported on cancel and after a plain tap too, even when the index did not
                    // change.
                    mSelectListener.onSelect(mSelectedIndex);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
