/*
 * A LinearLayout that paints a filled rounded rectangle with a drop shadow behind its children.
 * The rectangle fills the area inside the padding, and padding clipping is off so the shadow can
 * spread outward. XML attributes give blur size, offsets and corner radius, each kept only when 0
 * or more, plus shadow and fill colours. The corner radius is read at each draw, while the other
 * values live in the Paint's shadow layer.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mivaro.aiheadset.utils.R;

public class ShadowLinearLayout extends LinearLayout {

    private RectF       mShadowRectF;
    private float       shadowSize;
    private float       shadowDx;
    private float       shadowDy;
    private float       shadowRadius;
    private int         shadowColor      = 0x30000000;
    private int         backgroundColor  = 0xffffffff;
    private Paint       mShadowPaint;

    public ShadowLinearLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if(attributeSet!=null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ShadowLinearLayout);
            // The -1 default marks a missing attribute; only values of 0 or more replace the
            // field's default of 0.
            float size = typedArray.getDimension(R.styleable.ShadowLinearLayout_shadowSize, -1);
            if (size >= 0) {
                shadowSize = size;
            }
            float dx = typedArray.getDimension(R.styleable.ShadowLinearLayout_shadowDx, -1);
            if (dx >= 0) {
                shadowDx = dx;
            }
            float dy = typedArray.getDimension(R.styleable.ShadowLinearLayout_shadowDy, -1);
            if (dy >= 0) {
                shadowDy = dy;
            }
            float radius = typedArray.getDimension(R.styleable.ShadowLinearLayout_shadowRadius, -1);
            if (radius >= 0) {
                shadowRadius = radius;
            }
            shadowColor = typedArray.getColor(R.styleable.ShadowLinearLayout_shadowColor, 0x30000000);
            backgroundColor = typedArray.getColor(R.styleable.ShadowLinearLayout_backgroundColor, 0xffffffff);
            typedArray.recycle();
        }
        // Software rendering lets the shadow layer show around the drawn rectangle.
        setLayerType(LAYER_TYPE_SOFTWARE,null);
        setClipToPadding(false);
        // Without this, the framework can skip this ViewGroup's draw and call dispatchDraw
        // directly, and no shadow would appear.
        setWillNotDraw(false);
        mShadowRectF = new RectF();
        mShadowPaint = new Paint();
        mShadowPaint.setColor(backgroundColor);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setAntiAlias(true);
        // Shadow parameters are fixed at this point; a later change to size goes through
        // setShadowSize.
        mShadowPaint.setShadowLayer(shadowSize,shadowDx,shadowDy, shadowColor);
    }

    @Override
    public void draw(Canvas canvas) {
        // The shape fills the area inside the padding. A 400x100 view with 16px padding gives (16,
        // 16, 384, 84).
        mShadowRectF.left = getPaddingLeft();
        mShadowRectF.top = getPaddingTop();
        mShadowRectF.right = getWidth() - getPaddingRight();
        mShadowRectF.bottom = getHeight() - getPaddingBottom();
        // Drawn before super.draw, so the background and children cover it.
        canvas.drawRoundRect(mShadowRectF,shadowRadius,shadowRadius ,mShadowPaint);
        super.draw(canvas);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * 设置圆角
     * @param shadowRadius 圆角半径
     */
    public void setShadowRadius(float shadowRadius){
        this.shadowRadius = shadowRadius;
        invalidate();
    }

    /**
     * 设置阴影区域
     * @param shadowSize 阴影大小
     */
    public void setShadowSize(float shadowSize){
        this.shadowSize = shadowSize;
        // The shadow layer is set again with the new blur size and the existing offsets and
        // colour.
        mShadowPaint.setShadowLayer(shadowSize,shadowDx,shadowDy, shadowColor);
        invalidate();
    }
}
