/*
 * Makes a GridView measure to its full content height rather than a bounded viewport. This lets it
 * show every row when placed inside a scrolling parent.
 */
package com.mivaro.ailabs.soundbox.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits. Shifting MAX_VALUE right by 2 gives the
        // largest size that fits, so AT_MOST allows the full height of all rows.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST));
    }
}
