/*
 * Paints a filled rounded rectangle with a drop shadow behind its children, reading the shadow's
 * blur, offsets, colour, corner radius and fill colour from XML attributes. init runs from every
 * constructor and sets up one Paint that carries both the fill colour and the shadow layer. draw
 * then sizes a rectangle to the view's padded content area and paints it before the normal
 * drawing, so the padding leaves room for the shadow to spread. The two setters change the blur
 * size or corner radius at runtime and redraw.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mivaro.aiheadset.utils.R;

public class ShadowRelativeLayout extends RelativeLayout {
    /**
     * These defaults apply when the view is built in code; with XML attributes, init reads both
     * colours again and falls back to the same values.
     */
    private int shadowColor = 0x30000000;
    private int backgroundColor = 0xffffffff;
    /**
     * shadowSize is the blur radius handed to setShadowLayer, while shadowRadius is the corner
     * radius of the rectangle; all four stay zero unless set.
     */
    private float shadowSize;
    private float shadowDx;
    private float shadowDy;
    private float shadowRadius;
    private Paint mShadowPaint;
    private RectF mShadowRectF;

    public ShadowRelativeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ShadowRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShadowRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet,R.styleable.ShadowRelativeLayout);
            // -1 marks an absent attribute, so any negative value, including a negative offset,
            // leaves the field at zero.
            float sRadius = typedArray.getDimension(R.styleable.ShadowRelativeLayout_shadowSize,-1);
            if (sRadius >= 0) {
                shadowSize = sRadius;
            }
            float shadowDxTemp = typedArray.getDimension(R.styleable.ShadowRelativeLayout_shadowDx,-1);
            if (shadowDxTemp >= 0) {
                shadowDx = shadowDxTemp;
            }
            float shadowDyTemp = typedArray.getDimension(R.styleable.ShadowRelativeLayout_shadowDy,-1);
            if (shadowDyTemp >= 0) {
                shadowDy = shadowDyTemp;
            }
            float shadowRadiusTemp = typedArray.getDimension(R.styleable.ShadowRelativeLayout_shadowRadius,-1);
            if (shadowRadiusTemp >= 0) {
                shadowRadius = shadowRadiusTemp;
            }
            shadowColor = typedArray.getColor(R.styleable.ShadowRelativeLayout_shadowColor,0x30000000);
            backgroundColor = typedArray.getColor(R.styleable.ShadowRelativeLayout_backgroundColor,0xffffffff);
            typedArray.recycle();
        }
        // Shadow layers on shapes other than text are drawn reliably only in software rendering,
        // so the view uses a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE,null);
        setClipToPadding(false);
        // A ViewGroup skips its own draw by default, and the override of draw below would then
        // never paint the rectangle.
        setWillNotDraw(false);
        mShadowRectF = new RectF();
        mShadowPaint = new Paint();
        mShadowPaint.setColor(backgroundColor);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setAntiAlias(true);
        // The shadow is stored in the Paint, so a later change to blur, offset or colour has to
        // call setShadowLayer again, as setShadowSize does.
        mShadowPaint.setShadowLayer(shadowSize,shadowDx,shadowDy,shadowColor);
    }

    @Override
    public void draw(Canvas canvas) {
        // With width 200 and padding 10 on each side, the rectangle spans 10 to 190 and the shadow
        // spreads into the padding.
        mShadowRectF.left = getPaddingLeft();
        mShadowRectF.top = getPaddingTop();
        mShadowRectF.right = getWidth() - getPaddingRight();
        mShadowRectF.bottom = getHeight() - getPaddingBottom();
        // Painted before super.draw so the view's own background and all children land on top of
        // it.
        canvas.drawRoundRect(mShadowRectF,shadowRadius,shadowRadius,mShadowPaint);
        super.draw(canvas);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * The corner radius is only read in draw, so a redraw is enough and the Paint is left alone.
     */
    public void setShadowRadius(float radius) {
        shadowRadius = radius;
        invalidate();
    }

    public void setShadowSize(float size) {
        shadowSize = size;
        mShadowPaint.setShadowLayer(shadowSize,shadowDx,shadowDy,shadowColor);
        invalidate();
    }
}
