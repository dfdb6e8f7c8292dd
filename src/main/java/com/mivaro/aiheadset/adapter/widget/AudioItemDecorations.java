/*
 * Adds vertical gaps above RecyclerView items and, when built with a color, paints them as solid
 * bars. getItemOffsets reserves dividerHeight pixels at the top of each item after the first one
 * (mode 1) or the first two (mode 2). onDraw then fills the band just above each visible child
 * except adapter position 0.
 */
package com.mivaro.aiheadset.adapter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AudioItemDecorations extends RecyclerView.ItemDecoration {

    public static final int ITEM_DECORATIONS_1 = 1;
    public static final int ITEM_DECORATIONS_2 = 2;
    private int type = ITEM_DECORATIONS_1;
    private int dividerHeight = 0;
    private Paint mPaint;

    public AudioItemDecorations(int type, int dividerHeight) {
        this.type = type;
        this.dividerHeight = dividerHeight;
    }

    public AudioItemDecorations(Context context, int type, int dividerHeight, int colorId) {
        this.type = type;
        this.dividerHeight = dividerHeight;
        // The paint is created only for a real color id with a context; otherwise mPaint stays
        // null and onDraw draws nothing, as with the two-argument constructor.
        if (colorId != -1 && context != null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(context.getResources().getColor(colorId));
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A type matching neither constant falls through both branches, so no item gets a gap.
        if (type == ITEM_DECORATIONS_1) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = dividerHeight;
            }
        } else if (type == ITEM_DECORATIONS_2) {
            if (parent.getChildAdapterPosition(view) != 0 &&
                    parent.getChildAdapterPosition(view) != 1) {
                outRect.top = dividerHeight;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (dividerHeight == 0 || mPaint == null) {
            return;
        }
        int count = parent.getChildCount();
        float x1, y1;
        float x2, y2;
        for (int i = 0; i < count; i++) {
            final View v = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(v) != 0) {
                // x1 and x2 hold the band's top and bottom and y1 and y2 its left and right; e.g.
                // a child top of 200 with height 2 fills rows 198 to 200 between the paddings.
                x1 = v.getTop() - dividerHeight;
                y1 = parent.getPaddingLeft();
                x2 = v.getTop();
                y2 = parent.getWidth() - parent.getPaddingRight();
                c.drawRect(y1, x1, y2, x2, mPaint);
            }
        }
    }
}
