package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The app's RecyclerView base (lists inside scrolling pages and the device lists extend it).
 */
public class CRecyclerView extends RecyclerView {

    public CRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
