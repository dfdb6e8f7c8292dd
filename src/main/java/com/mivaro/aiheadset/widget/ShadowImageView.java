/*
 * An AppCompatImageView that paints a shadowed shape behind its image: a rounded rectangle or a
 * circle, chosen by the shadowShape attribute. Shadow size, offsets, radius and colours come from
 * XML attributes. The dimension attributes are kept only when 0 or greater. The shape is drawn
 * only while the view is visible, and its paint alpha follows the view's alpha. The setters for
 * size and colour set the paint's shadow layer again; all setters request a redraw.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.mivaro.aiheadset.utils.R;

public class ShadowImageView extends AppCompatImageView {

    /**
     * These values match the integer read from the shadowShape attribute; any value other than 1
     * draws a rectangle.
     */
    public static final int         SHADOW_SHAPE_RECTANGLE = 0x00;
    public static final int         SHADOW_SHAPE_CIRCLE    = 0x01;

    private RectF                   mShadowRectF;
    private float                   shadowSize;
    private float                   shadowDx;
    private float                   shadowDy;
    private float                   shadowRadius;
    private int                     shadowColor            = 0x30000000;
    private int                     backgroundColor        = 0xffffffff;
    private Paint                   mShadowPaint;

    //阴影形状
    private int                     shadowShape;

    public ShadowImageView(Context context) {
        super(context);
        init(context, null);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if(attributeSet!=null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ShadowImageView);
            // -1 marks a missing attribute, so only values of 0 or more replace the default of 0.
            float size = typedArray.getDimension(R.styleable.ShadowImageView_shadowSize, -1);
            if (size >= 0) {
                shadowSize = size;
            }
            float dx = typedArray.getDimension(R.styleable.ShadowImageView_shadowDx, -1);
            if (dx >= 0) {
                shadowDx = dx;
            }
            float dy = typedArray.getDimension(R.styleable.ShadowImageView_shadowDy, -1);
            if (dy >= 0) {
                shadowDy = dy;
            }
            float radius = typedArray.getDimension(R.styleable.ShadowImageView_shadowRadius, -1);
            if (radius >= 0) {
                shadowRadius = radius;
            }
            shadowColor = typedArray.getColor(R.styleable.ShadowImageView_shadowColor, 0x30000000);
            backgroundColor = typedArray.getColor(R.styleable.ShadowImageView_backgroundColor, 0xffffffff);
            // The shape defaults to 0, the rectangle.
            shadowShape = typedArray.getInteger(R.styleable.ShadowImageView_shadowShape, 0);
            typedArray.recycle();
        }
        // A software layer lets the paint's shadow layer render around the shape.
        setLayerType(LAYER_TYPE_SOFTWARE,null);
        setWillNotDraw(false);
        mShadowRectF = new RectF();
        mShadowPaint = new Paint();
        mShadowPaint.setColor(backgroundColor);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setShadowLayer(shadowSize,shadowDx,shadowDy, shadowColor);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is painted behind the image unless the view is VISIBLE.
        if (getVisibility() == VISIBLE) {
            // The view's alpha scales into the paint: alpha 0.5 gives (int) 127.5 = 127.
            mShadowPaint.setAlpha((int) (getAlpha() * 255));
            mShadowRectF.left = getPaddingLeft();
            mShadowRectF.top = getPaddingTop();
            mShadowRectF.right = getWidth() - getPaddingRight();
            mShadowRectF.bottom = getHeight() - getPaddingBottom();

            // The circle uses shadowRadius as its radius, centred in the area inside the padding.
            // For (10, 10, 110, 110) the centre is (60, 60); the radius does not follow the view
            // size.
            if(shadowShape==SHADOW_SHAPE_CIRCLE){
                float centerX = (mShadowRectF.left+mShadowRectF.right)/2;
                float centerY = (mShadowRectF.top+mShadowRectF.bottom)/2;
                canvas.drawCircle(centerX,centerY,shadowRadius ,mShadowPaint);
            }else{
                canvas.drawRoundRect(mShadowRectF,shadowRadius,shadowRadius ,mShadowPaint);
            }
        }
        // Runs after the shape, so the image is drawn over the shadow.
        super.draw(canvas);
    }


    /**
     * 设置阴影圆角,圆形阴影时为圆的半径
     * @param shadowRadius 圆角半径
     */
    public void setShadowRadius(float shadowRadius){
        // For the circle shape this is the circle's radius; for the rectangle it is the corner
        // radius.
        this.shadowRadius = shadowRadius;
        invalidate();
    }

    /**
     * 设置阴影区域
     * @param shadowSize 阴影大小
     */
    public void setShadowSize(float shadowSize){
        this.shadowSize = shadowSize;
        mShadowPaint.setShadowLayer(shadowSize,shadowDx,shadowDy, shadowColor);
        invalidate();
    }

    public void setShadowColor(int shadowColor){
        this.shadowColor = shadowColor;
        // The new colour reaches the paint only through a fresh setShadowLayer call.
        mShadowPaint.setShadowLayer(shadowSize,shadowDx,shadowDy, shadowColor);
        invalidate();
    }
}
