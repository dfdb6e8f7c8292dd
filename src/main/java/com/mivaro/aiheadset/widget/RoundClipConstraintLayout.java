/*
 * A ConstraintLayout that clips its children to a circle centred in the view, with a diameter
 * equal to the shorter side. The path is rebuilt on every draw, so it follows size changes.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

public class RoundClipConstraintLayout extends ConstraintLayout {


    private Path path;

    public RoundClipConstraintLayout(Context context) {
        super(context);
        path = new Path();
    }

    public RoundClipConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        path = new Path();
    }

    public RoundClipConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        path = new Path();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        path.reset();
        // Example: for a 200x120 view, the radius is 60 and the centre is (100, 60).
        float radius = Math.min(getWidth(), getHeight()) / 2.0f;
        path.addCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, Path.Direction.CCW);
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
