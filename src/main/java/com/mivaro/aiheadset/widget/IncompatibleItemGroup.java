/*
 * A ConstraintHelper whose referenced views are mutually exclusive: showing one of them by id
 * makes it visible and sets every other referenced view to GONE.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.constraint.ConstraintHelper;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * 互斥的UI模式群组
 */
public class IncompatibleItemGroup extends ConstraintHelper {

    public IncompatibleItemGroup(Context context)
    {
        super(context);
    }

    public IncompatibleItemGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public IncompatibleItemGroup(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Walks the referenced ids kept by ConstraintHelper. Passing an id that is not in the group
     * hides every member.
     */
    public void showView(int id)
    {
        for (int i = 0; i < mCount; i++) {
            int viewId = mIds[i];
            // Needs the parent to be a ConstraintLayout; ids it cannot find are skipped.
            View view = ((ConstraintLayout) getParent()).getViewById(viewId);
            if (view != null) {
                view.setVisibility(viewId == id ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void showView(View viewAttach)
    {
        showView(viewAttach.getId());
    }
}
