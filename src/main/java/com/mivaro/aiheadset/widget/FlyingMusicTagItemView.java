/*
 * A MusicTagItemView subtype for flying mode that passes each constructor straight to its parent.
 * Its own init hook does nothing, so it behaves like the parent item.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 飞行模式的音乐标签item
 */
public class FlyingMusicTagItemView extends MusicTagItemView {
    public FlyingMusicTagItemView(Context context) {
        super(context);
        init(context);
    }

    public FlyingMusicTagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlyingMusicTagItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

    }

}
