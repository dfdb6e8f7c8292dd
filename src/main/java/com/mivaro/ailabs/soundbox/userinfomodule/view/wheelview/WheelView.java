/*
 * Draws a vertical wheel picker by hand. On every draw it rebuilds a strip of adapter views around
 * currentItem, lays them out in an off-screen LinearLayout, and paints the strip shifted by the
 * drag offset. It then draws two lines around the middle row. Touch moves feed scrollBy, which
 * collects the offset in scrollingOffset and moves currentItem one row for each full item height.
 * It wraps when cyclic and stops at either end otherwise. On release the offset snaps to the
 * nearest row, and registered listeners hear when a drag starts and finishes.
 */
package com.mivaro.ailabs.soundbox.userinfomodule.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.ailabs.soundbox.userinfomodule.view.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直显示 visibleItems 个条目，中间一行为当前条目。上下拖动切换条目，松手时对齐到最近的条目，
 * 并通知滚动监听。cyclic 为 true 时首尾相接。
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int DEF_ITEM_HEIGHT_DP = 40;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;
    /**
     * Row height in pixels: 40dp times the screen density, e.g. 120 px at density 3. It is fixed
     * for the life of the view.
     */
    private final int itemHeight;

    /**
     * Never attached to the window: onDraw refills, measures, lays out and draws it by hand each
     * frame.
     */
    private final LinearLayout itemsLayout;
    private final Paint linePaint = new Paint();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private float lastTouchY;
    /**
     * Drag distance in pixels that has not yet become a change of currentItem. scrollBy keeps it
     * strictly between -itemHeight and itemHeight, and release sets it back to 0.
     */
    private float scrollingOffset;
    /**
     * Set by the first move of a drag and cleared on release, so each drag sends one started and
     * one finished event.
     */
    private boolean isScrollingPerformed;

    /**
     * Both callbacks only redraw. buildItems reads the adapter on every draw, so a redraw is
     * enough to show new data.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }

        @Override
        public void onInvalidated() {
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemHeight = (int) (DEF_ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(0xFFE5E5E5);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Moving the observer from the old adapter to the new one stops the old adapter from
        // redrawing this view.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Clamps the selection to the new item count, e.g. item 11 with a 10-item adapter becomes
        // 9. An empty adapter gives 0.
        if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
            currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // Out-of-range indexes are ignored unless the wheel is cyclic, where they wrap: with 12
        // items, -1 becomes 11 and 25 becomes 1. Scroll listeners are not told of this change.
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            currentItem = index;
            invalidate();
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Asks for exactly visibleItems rows of height. resolveSize lets an exact or smaller
        // parent limit win over that request.
        int height = itemHeight * visibleItems;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        buildItems();
        canvas.save();
        // Shifts the strip so its first row, currentItem - 3, sits one row above the top and
        // currentItem lands in the middle row, plus the drag offset. Spare height is split evenly
        // above and below. E.g. with 120 px rows in a 600 px view and no offset, currentItem is
        // drawn from 240 to 360.
        canvas.translate(0, scrollingOffset - itemHeight + (getHeight() - itemHeight * visibleItems) / 2f);
        // Seven rows are laid out, so the row that scrolls in at either edge during a drag is
        // already drawn.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(itemHeight * (visibleItems + 2), MeasureSpec.EXACTLY));
        itemsLayout.layout(0, 0, getWidth(), itemHeight * (visibleItems + 2));
        itemsLayout.draw(canvas);
        // Restoring the canvas here keeps the two divider lines from moving with the drag offset.
        canvas.restore();
        // The lines frame the middle row, exactly where currentItem is drawn when the offset is 0.
        float top = getHeight() / 2f - itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    /**
     * 当前条目上下各 visibleItems/2 + 1 个条目
     */
    private void buildItems() {
        // Rows are requested from the adapter with no view to reuse, so fresh views are made on
        // every draw.
        itemsLayout.removeAllViews();
        // With the fixed 5 visible rows, half is 3, so rows currentItem - 3 through currentItem +
        // 3 are built.
        int half = visibleItems / 2 + 1;
        int count = viewAdapter.getItemsCount();
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            int index = i;
            if (isCyclic) {
                // Wraps into range, e.g. count 12 and i = -2 gives 10. When there are fewer items
                // than rows, the same items repeat.
                index = ((i % count) + count) % count;
            }
            // Without cycling, positions past either end get the adapter's empty item, e.g. rows
            // -3 to -1 when currentItem is 0.
            View view = (index >= 0 && index < count)
                    ? viewAdapter.getItem(index, null, itemsLayout)
                    : viewAdapter.getEmptyItem(null, itemsLayout);
            // A blank View stands in for a null so every row keeps its height and the rows below
            // stay in place.
            if (view == null) {
                view = new View(getContext());
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel still consumes the touch, so nothing under it receives the
        // touch.
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrollingPerformed) {
                    isScrollingPerformed = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // Only the change since the previous event is applied, because lastTouchY is
                // updated on each move.
                scrollBy(event.getY() - lastTouchY);
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearest row. Past half a row, the rest of a full row is scrolled so
                // scrollBy steps once; otherwise the offset is dropped. E.g. with 120 px rows, +70
                // px selects the previous item and +50 px keeps the current one.
                if (Math.abs(scrollingOffset) > itemHeight / 2f) {
                    scrollBy(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
                }
                scrollingOffset = 0;
                invalidate();
                // Only a drag that moved sends finished; a plain tap sends neither event.
                if (isScrollingPerformed) {
                    isScrollingPerformed = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 手指下移（dy 为正）时显示前面的条目
     */
    private void scrollBy(float dy) {
        scrollingOffset += dy;
        int count = viewAdapter.getItemsCount();
        // Each full row of downward offset selects the previous item. Without cycling, reaching
        // item 0 clears the offset, so the wheel cannot be pulled past the first item.
        while (scrollingOffset >= itemHeight) {
            if (!isCyclic && currentItem == 0) {
                scrollingOffset = 0;
                break;
            }
            scrollingOffset -= itemHeight;
            // With cycling, going back from item 0 wraps to count - 1.
            currentItem = isCyclic ? (currentItem - 1 + count) % count : currentItem - 1;
        }
        while (scrollingOffset <= -itemHeight) {
            // Mirror of the loop above: an upward drag of a full row selects the next item,
            // stopping at the last item when not cyclic.
            if (!isCyclic && currentItem == count - 1) {
                scrollingOffset = 0;
                break;
            }
            scrollingOffset += itemHeight;
            // With cycling, going forward from count - 1 wraps to 0.
            currentItem = isCyclic ? (currentItem + 1) % count : currentItem + 1;
        }
        invalidate();
    }
}
