/*
 * A CRecyclerView whose flings travel at half the velocity the user gave.
 */
package com.mivaro.ailabs.soundbox.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.mivaro.aiheadset.widget.CRecyclerView;

public class SlowFlingRecyclerView extends CRecyclerView {

    public SlowFlingRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SlowFlingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SlowFlingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The int cast truncates toward zero. For example, 3001 becomes 1500 and -3001 becomes
        // -1500.
        return super.fling((int)(velocityX * 0.5f), (int)(velocityY * 0.5f));
    }
}
