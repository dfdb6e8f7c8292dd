// Stand-in for LRecyclerView's (com.github.jdsjlzx) LuDividerDecoration: a divider line under each item of the
// wrapped adapter (not under header or footer views).
package com.github.jdsjlzx.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;

public class LuDividerDecoration extends RecyclerView.ItemDecoration {
    private final LuRecyclerViewAdapter mAdapter;
    private final int mHeight;
    private final int mPadding;
    private final Paint mPaint = new Paint();

    private LuDividerDecoration(LuRecyclerViewAdapter adapter, int height, int padding, int color) {
        mAdapter = adapter;
        mHeight = height;
        mPadding = padding;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && mAdapter.isItemPosition(position)) {
            outRect.set(0, 0, 0, mHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mPadding;
        int right = parent.getWidth() - parent.getPaddingRight() - mPadding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !mAdapter.isItemPosition(position)) {
                continue;
            }
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }

    public static class Builder {
        private final Context mContext;
        private final LuRecyclerViewAdapter mAdapter;
        private int mHeight;
        private int mPadding;
        private int mColor;

        public Builder(Context context, LuRecyclerViewAdapter adapter) {
            mContext = context;
            mAdapter = adapter;
            mHeight = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
            mColor = 0xFFE5E5E5;
        }

        /** resource: a dimen id */
        public Builder setHeight(int resource) {
            mHeight = mContext.getResources().getDimensionPixelSize(resource);
            return this;
        }

        /** resource: a dimen id */
        public Builder setPadding(int resource) {
            mPadding = mContext.getResources().getDimensionPixelSize(resource);
            return this;
        }

        public Builder setColorResource(int resource) {
            mColor = ContextCompat.getColor(mContext, resource);
            return this;
        }

        public LuDividerDecoration build() {
            return new LuDividerDecoration(mAdapter, mHeight, mPadding, mColor);
        }
    }
}
