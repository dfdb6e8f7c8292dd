/*
 * A plain view that draws the red_point drawable as its background and starts hidden, so callers
 * must make it visible to show it.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.aiheadset.R;

public class RedPointView extends View{
    public RedPointView(Context context) {
        super(context);
        init();
    }

    public RedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Public and called from every constructor; calling it again hides the dot.
     */
    public void init(){
        setVisibility(GONE);
        setBackgroundResource(R.drawable.red_point);
    }
}
