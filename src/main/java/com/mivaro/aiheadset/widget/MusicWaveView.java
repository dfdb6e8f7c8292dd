/*
 * Draws an animated circular sound-wave ring: a closed outline through control points around the
 * view centre is used as a clip, so two bitmap drawables show only between an inner circle and
 * that outline. start() spreads the points evenly and lets random peaks rise, then sink toward a
 * low floor; after stop(), each point eases back to a fixed shape of staticPeakNumber lobes.
 * onLayout must run before drawing, because it sets the centre, the inner circle and the growth
 * rate that onDraw reads. onDraw moves the points by the milliseconds since the previous frame and
 * schedules the next frame while anything still moves.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;

import java.util.Random;

public class MusicWaveView extends View {
    private final int DEFAULT_NUM_LINES_PER_CIRCLE = 180;
    private final float DEFAULT_WAVE_PEAK_PERCENT = 1.f;
    private final float DEFAULT_WAVE_TROUGH_PERCENT = 0.3f;
    private final int DEFAULT_GRADIENT_ROTATE_PERIOD = 5000;
    private final int DEFAULT_SECOND_WAVE_ROTATE_PERIOD = 5000;
    private final int DEFAULT_STATIC_PEAK_NUM = 5;
    private final float DEFAULT_WAVE_SCALE = 1.08f;
    private Paint mDebugPaint;
    private final boolean isDrawDebugLine = false;
    /**
     * Fractions of one lobe's angular step for the six control points inside each lobe; they rise
     * from 0 and stay below 1, so the points of a lobe keep their order.
     */
    private double[] staticControlAngleShift = new double[]{0, 0.236683061, 0.53414078, 0.770703608, 0.844908343,0.927725011};
    /**
     * Radius fractions of maxLineLen for the same six points, so each static lobe climbs to 1.2
     * and falls back to 0.5 of the free length.
     */
    private float[] staticControlScale;
    /**
     * Current distance of each control point from the centre; only the first dynamicPeakNumber
     * entries are read, so dynamicPeakNumber must not exceed numberLinesOfWave.
     */
    private double[] lineRadius;
    /**
     * Target distance that each point in lineRadius moves toward on every frame.
     */
    private double[] lineRadiusWanting;
    private float[] dynamicControlXs;
    private float[] dynamicControlYs;
    private float cx;
    private float cy;
    private double maxLineLen = 0;
    private double reduceUnit = 1;
    private float innerRadius = 0.f;
    private float innerRadiusPercent = -1.f;
    @FloatRange(from = 0.0, to = 1.0)
    private float wavePeakPercent = DEFAULT_WAVE_PEAK_PERCENT;
    @FloatRange(from = 0.0, to = 1.0)
    private float waveTroughPercent = DEFAULT_WAVE_TROUGH_PERCENT;
    private int numberLinesOfWave = DEFAULT_NUM_LINES_PER_CIRCLE;
    private Path path = new Path();
    private Path outPath = new Path();

    private boolean isSecondWaveRotate = false;
    private double secWaveNextStopRotate = 0;
    private long secondWaveRotatePeriod = DEFAULT_SECOND_WAVE_ROTATE_PERIOD;
    private boolean isFirstGradientRotate = true;
    private long firstGradientRotatePeriod = DEFAULT_GRADIENT_ROTATE_PERIOD;
    private long startTime;
    private long lastRefreshTime;
    private int dynamicPeakNumber = 30;
    private int staticPeakNumber = DEFAULT_STATIC_PEAK_NUM;
    private boolean isStarted = false;
    private float waveScale = DEFAULT_WAVE_SCALE;
    private float secondWaveRotate = 1.f;
    private Drawable firstWaveImageDrawable;
    private Drawable secondWaveImageDrawable;
    private float waveSpeed = 1.f;
    private float waveChance = 0.05f;

    private float staticScaleLow = 0.5f;
    private float staticScaleMid = 0.6f;
    private float staticScaleHigh = 1.2f;
    private Random random = new Random();

    public MusicWaveView(Context context) {
        super(context);
        init(context, null);
    }

    public MusicWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MusicWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        mDebugPaint = new Paint();
        mDebugPaint.setAntiAlias(false);
        mDebugPaint.setColor(Color.GREEN);
        mDebugPaint.setStrokeWidth(2);
        mDebugPaint.setTextSize(30);
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MusicWaveView);
            // Each attribute defaults to -1 here, so a negative result means "not set" and the
            // field keeps its default.
            float tempRadius = t.getDimension(R.styleable.MusicWaveView_innerRadius, -1);
            if (tempRadius >= 0) {
                innerRadius = tempRadius;
            }
            float tempInnerRadiusPercent = t.getFloat(R.styleable.MusicWaveView_innerRadiusPercent, -1);
            if (tempInnerRadiusPercent >= 0) {
                innerRadiusPercent = tempInnerRadiusPercent;
            }
            float tempWavePeakPercent = t.getFloat(R.styleable.MusicWaveView_wavePeakPercent, -1);
            if (tempWavePeakPercent >= 0) {
                wavePeakPercent = tempWavePeakPercent;
            }
            float tempWaveTroughPercent = t.getFloat(R.styleable.MusicWaveView_waveTroughPercent, -1);
            if (tempWaveTroughPercent >= 0) {
                waveTroughPercent = tempWaveTroughPercent;
            }

            isSecondWaveRotate = t.getBoolean(R.styleable.MusicWaveView_isSecondWaveRotate, false);
            int tempSecondWaveRotatePeriod = t.getInteger(R.styleable.MusicWaveView_secondWaveRotatePeriod, -1);
            if (tempSecondWaveRotatePeriod >= 0) {
                secondWaveRotatePeriod = tempSecondWaveRotatePeriod;
            }
            isFirstGradientRotate = t.getBoolean(R.styleable.MusicWaveView_isFirstGradientRotate, true);
            int tempFirstGradientRotatePeriod = t.getInteger(R.styleable.MusicWaveView_firstGradientRotatePeriod, -1);
            if (tempFirstGradientRotatePeriod >= 0) {
                firstGradientRotatePeriod = tempFirstGradientRotatePeriod;
            }
            int tempStaticPeakNumber = t.getInteger(R.styleable.MusicWaveView_staticPeakNumber, -1);
            if (tempStaticPeakNumber >= 0) {
                staticPeakNumber = tempStaticPeakNumber;
                // Six points per lobe matches the six entries in staticControlAngleShift and
                // staticControlScale; the defaults keep the same ratio (30 = 6 * 5).
                dynamicPeakNumber = 6 * tempStaticPeakNumber;
            }
            float tempWaveScale = t.getFloat(R.styleable.MusicWaveView_waveScale, -1);
            if (tempWaveScale >= 0) {
                this.waveScale = tempWaveScale;
            }
            float tempWaveChance = t.getFloat(R.styleable.MusicWaveView_waveChance, -1);
            if (tempWaveChance >= 0) {
                this.waveChance = tempWaveChance;
            }
            float tempWaveSpeed = t.getFloat(R.styleable.MusicWaveView_waveSpeed, -1);
            if (tempWaveSpeed >= 0) {
                this.waveSpeed = tempWaveSpeed;
            }

            t.recycle();
        }
        staticControlScale = new float[]{staticScaleMid,staticScaleHigh,staticScaleHigh,staticScaleMid,staticScaleLow, staticScaleLow};
        lineRadius = new double[numberLinesOfWave];
        lineRadiusWanting = new double[numberLinesOfWave];
        dynamicControlXs = new float[dynamicPeakNumber];
        dynamicControlYs = new float[dynamicPeakNumber];
        // Angle by which the second wave copy is drawn rotated from the first. With the default 5
        // lobes (odd): 2 * (180 * 3.5 / 5) = 252 degrees; with 4 lobes: 2 * (180 * 3.5 / 4) = 315
        // degrees.
        if (staticPeakNumber % 2 == 0) {
            secondWaveRotate = 360.f / numberLinesOfWave * (numberLinesOfWave * (staticPeakNumber / 2.f + 1.5f) / staticPeakNumber);
        } else {
            secondWaveRotate = 360.f / numberLinesOfWave * (numberLinesOfWave * (staticPeakNumber / 2.f + 1f) / staticPeakNumber);
        }
        firstWaveImageDrawable = getResources().getDrawable(R.mipmap.wave_image1, null);
        secondWaveImageDrawable = getResources().getDrawable(R.mipmap.wave_image2, null);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = getWidth();
        int h = getHeight();
        // A non-negative percentage overrides a fixed innerRadius, measured against half of the
        // shorter side.
        if (innerRadiusPercent >=0){
            innerRadius = Math.min(w, h) / 2.f * innerRadiusPercent;
        }
        maxLineLen = Math.min(w, h) / 2.d - innerRadius;//最大长度为长/2-内圈半径
        // Radius change per millisecond. For a 400 x 400 view with innerRadiusPercent 0.5:
        // innerRadius 100, maxLineLen 100, reduceUnit 0.01, so a 16 ms frame gives delta 0.16.
        reduceUnit = maxLineLen / 10000 * waveSpeed;
        firstWaveImageDrawable.setBounds(0, 0, w, h);
        secondWaveImageDrawable.setBounds(0, 0, w, h);
        cx = w / 2.f;//圆中心
        cy = h / 2.f;//圆中心
        // Inner circle that both clips cut out, so nothing is drawn inside innerRadius.
        outPath.reset();
        outPath.addCircle(cx, cy, innerRadius, Path.Direction.CW);//内圈
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the flag so the redraw loop in onDraw ends once the points have settled.
        if (isStarted) {
            stop();
        }
    }

    public void start() {
        LogUtils.debug("Start wave");
        isStarted = true;
        startTime = System.currentTimeMillis();
        // Starting lastRefreshTime at the start moment makes the first frame's delta cover only
        // the time since start().
        lastRefreshTime = startTime;
        // Kicks off the redraw loop; onDraw keeps posting invalidates while isStarted is true.
        postInvalidate();
    }

    public void stop() {
        LogUtils.debug("Stop wave");
        // Only the flag changes; onDraw keeps redrawing while needRefresh is set, so the points
        // glide back to the static shape instead of jumping.
        isStarted = false;
    }

    public boolean isStarted() {
        return isStarted;
    }

    private double getStaticControlPointAngle(int i) {
        // This is floating-point division, so 5 peaks give 72 degrees per peak. Point i lies in peak i /
        // 6, shifted by a fraction of that step. For example, i = 7 gives 72 + 0.2367 * 72, about
        // 89 degrees. staticPeakNumber must be above zero here.
        double step = 360d / staticPeakNumber;
        return (i / 6) * step + staticControlAngleShift[i % staticControlAngleShift.length] * step;//度
    }

    private double getStaticControlWantRadius(int i) {
        // Target radius for point i in the resting shape, innerRadius plus a fraction of the free
        // length.
        return innerRadius + maxLineLen * staticControlScale[i % staticControlScale.length];
    }

    /**
     * Rotation snapped to whole steps of 360 / numberLinesOfWave (2 degrees at 180). Example:
     * passed 1250, period 5000 gives floor(180 * 1250 / 5000) = 45 steps, or 90 degrees.
     * firstGradientRotatePeriod must be above zero.
     */
    private double getFirstGradientAngle(long passed) {
        double step = 360 / numberLinesOfWave;
        long leftClocks = passed % firstGradientRotatePeriod;
        return (int) Math.floor(1.d * numberLinesOfWave * leftClocks / firstGradientRotatePeriod) * step;
    }

    /**
     * Same stepping as getFirstGradientAngle, but over secondWaveRotatePeriod, which must also be
     * above zero.
     */
    private double getSecondGradientAngle(long passed) {
        double step = 360 / numberLinesOfWave;
        long leftClocks = passed % secondWaveRotatePeriod;
        return (int) Math.floor(1.d * numberLinesOfWave * leftClocks / secondWaveRotatePeriod) * step;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long thisRefreshTime = System.currentTimeMillis();
        int w = getWidth();
        int h = getHeight();
        // Floor band for falling points. With innerRadius 100, maxLineLen 100, trough 0.3, peak 1
        // and scale 1.08: lower is 130 / 1.08 (about 120.4) and upper is 200 * 1.08 = 216.
        double lowerBound = (innerRadius + maxLineLen * waveTroughPercent) / waveScale;//下界
        double upperBound = (innerRadius + maxLineLen * wavePeakPercent) * waveScale;//上界
        double delta;
        if (lastRefreshTime != 0) {
            delta = 1.0 * reduceUnit * (thisRefreshTime - lastRefreshTime);//按两次刷新的时间差计算的变化量
        } else {
            delta = 0;
        }
        // Seeding with the frame time makes every draw in the same millisecond produce the same
        // random values.
        random.setSeed(thisRefreshTime);
        boolean needRefresh = false;//屏幕刷新的标记(是否需要重绘)
        for (int i = 0; i < dynamicPeakNumber; i++) {
            double beta;
            if (isStarted) {
                // Running points sit at equal angles. With x from sin and y from cos, 0 degrees
                // points straight down and larger angles turn toward the right.
                beta =  360.d * i / dynamicPeakNumber  - 27.5;//度 起点偏移，对称
            } else {
                beta = getStaticControlPointAngle(i) - 27.5;
            }
            double alpha = beta * Math.PI / 180.d;   //弧度


            // Arrays start at zero, so the first frame places each point directly on its resting
            // radius instead of growing it from the centre.
            if (lineRadius[i] == 0) {
                lineRadiusWanting[i] = getStaticControlWantRadius(i);
                lineRadius[i] = lineRadiusWanting[i];
            }
            if (isStarted) {
                //Add peak
                if (random.nextFloat() < waveChance * (thisRefreshTime - lastRefreshTime) / 1000d) {
                    lineRadiusWanting[i] = innerRadius + maxLineLen * (waveTroughPercent + (wavePeakPercent - waveTroughPercent) * random.nextDouble());
                }
            }else {
                lineRadiusWanting[i] = getStaticControlWantRadius(i);
            }
            // Rising is five times faster than falling while running, and the radius is clamped so
            // it never overshoots the target.
            if (lineRadiusWanting[i] > lineRadius[i]) {
                lineRadius[i] += 5 * delta;
                if (lineRadiusWanting[i] < lineRadius[i]) {
                    lineRadius[i] = lineRadiusWanting[i];
                }
                needRefresh = true;
            } else {
                //Moving down
                if (isStarted) {
                    // A point that reached its peak falls from then on. Its new floor lies in the
                    // lowest tenth of the band, for example 120.4 to about 130 with the numbers
                    // above, and it never drops below that floor.
                    lineRadiusWanting[i] = lowerBound + (upperBound - lowerBound) / 10.d * random.nextFloat();
                    lineRadius[i] -= isStarted ? delta : 4 * delta;
                    if (lineRadiusWanting[i] > lineRadius[i]) {
                        lineRadius[i] = lineRadiusWanting[i];
                    }
                    needRefresh = true;
                } else {
                    // When stopped, a point only moves down while above its resting radius, so
                    // settled points stop requesting redraws.
                    if (lineRadius[i] > lineRadiusWanting[i]) {
                        lineRadius[i] -= isStarted ? delta : 4 * delta;
                        if (lineRadiusWanting[i] > lineRadius[i]) {
                            lineRadius[i] = lineRadiusWanting[i];
                        }
                        needRefresh = true;
                    }
                }
            }
            dynamicControlXs[i] = (float) (cx + lineRadius[i] * Math.sin(alpha));
            dynamicControlYs[i] = (float) (cy + lineRadius[i] * Math.cos(alpha));
        }

        path.reset();
        for (int i = 0; i < dynamicPeakNumber; i++) {
            // Each point is the control of a quadratic curve between the midpoints it shares with
            // its neighbours; the last segment ends where the first began, which closes the loop
            // smoothly.
            if (isStarted) {//需要重绘动态的点x,y
                int j = i == 0 ? dynamicPeakNumber - 1 : i - 1;
                int k = i == dynamicPeakNumber - 1 ? 0 : i + 1;
                float xj = (dynamicControlXs[j] + dynamicControlXs[i]) / 2;
                float yj = (dynamicControlYs[j] + dynamicControlYs[i]) / 2;
                float xk = (dynamicControlXs[k] + dynamicControlXs[i]) / 2;
                float yk = (dynamicControlYs[k] + dynamicControlYs[i]) / 2;
                if (i == 0) path.moveTo(xj, yj);
                path.quadTo(dynamicControlXs[i], dynamicControlYs[i], xk, yk);
            } else {//按静态点画
                // Resting mode draws cubic curves: points 1 and 2 after i are controls and the
                // third is the next endpoint, wrapping past the end. dynamicPeakNumber must be a
                // multiple of 3 for the last curve to end on point 0; the default 30 gives 10
                // curves.
                int j = i + 1;
                j = j >= dynamicPeakNumber ? j - dynamicPeakNumber : j;
                int next = i + 2;
                int k = next >= dynamicPeakNumber ? next - dynamicPeakNumber : next;
                int l = i + 3;
                l = l >= dynamicPeakNumber ? l - dynamicPeakNumber : l;
                if (i == 0) path.moveTo(dynamicControlXs[i], dynamicControlYs[i]);
                path.cubicTo(dynamicControlXs[j], dynamicControlYs[j], dynamicControlXs[k], dynamicControlYs[k], dynamicControlXs[l], dynamicControlYs[l]);
                // Together with the loop's i++, this advances i by three, to the next curve's
                // start point.
                i = next;//四个一画
            }
        }
        int saveLayer;
        int firstLayer;
        // Both branches clip to the ring between the inner circle and the wave outline; Android O
        // and later use clipOutPath, while older versions use the DIFFERENCE region op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            saveLayer = canvas.saveLayer(0, 0, w, h, null);
            firstLayer = canvas.save();
            canvas.clipPath(path);//裁剪波形
            canvas.clipOutPath(outPath);//去掉内圆
        } else {
            saveLayer = canvas.save();
            canvas.clipPath(path);
            canvas.clipPath(outPath, Region.Op.DIFFERENCE);
            firstLayer = canvas.saveLayer(0, 0, w, h, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                    | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        }
        double rotate1;
        if (isFirstGradientRotate) {
            rotate1 = getFirstGradientAngle(thisRefreshTime - startTime);
        } else {
            rotate1 = 0;
        }
        // The clip is set before this rotation, so only the image turns while the wave outline
        // stays in place.
        canvas.rotate((float) rotate1, cx, cy);
        firstWaveImageDrawable.draw(canvas);
        canvas.restoreToCount(firstLayer);
        canvas.restoreToCount(saveLayer);
        // Here the rotation comes before the clip, so the second copy shows the wave outline
        // itself turned by secondWaveRotate minus rotate2.
        int src = canvas.save();
        double rotate2;
        if (isSecondWaveRotate) {
            rotate2 = getSecondGradientAngle(thisRefreshTime - startTime);
            double angleTotal = 360d / staticPeakNumber;
            if (isStarted) {
                // While running, this records the next multiple of one lobe's angle above rotate2.
                // With 5 lobes (72 degrees) and rotate2 100: 72 - 28 + 100 = 144; an exact
                // multiple such as 144 gives 216.
                secWaveNextStopRotate = angleTotal - (rotate2 % angleTotal) + rotate2;
                needRefresh = true;
            } else {
                // After stop the rotation continues until it passes the recorded stop angle and is
                // then held there, so it ends lined up with a lobe.
                if (rotate2 > secWaveNextStopRotate) {
                    rotate2 = secWaveNextStopRotate;
                } else {
                    // A stop angle of 360 is reached once the time-based angle wraps below one
                    // lobe; 0 is used as the same position.
                    if (secWaveNextStopRotate == 360 && rotate2 < angleTotal) {
                        rotate2 = 0;
                    } else {
                        needRefresh = true;
                    }
                }
            }
        } else {
            rotate2 = 0;
        }
        canvas.rotate((float) (secondWaveRotate - rotate2), cx, cy);
        int temp;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            temp = canvas.saveLayer(0, 0, w, h, null);
            canvas.clipPath(path);//裁剪波形
            canvas.clipOutPath(outPath);//去掉内圆
        } else {
            canvas.clipPath(path);
            canvas.clipPath(outPath, Region.Op.DIFFERENCE);
            temp = canvas.saveLayer(0, 0, w, h, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                    | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        }
        secondWaveImageDrawable.draw(canvas);
        canvas.restoreToCount(temp);
        canvas.restoreToCount(src);
        // Frames keep coming only while the view is attached and visible and is running or still
        // settling.
        if (isAttachedToWindow() && getVisibility() == VISIBLE&&(isStarted||needRefresh)) {
            postInvalidate(0, 0, getWidth(), getBottom());
        }
        // Stored after drawing so the next frame's delta and peak chance cover exactly the time
        // between the two frames.
        lastRefreshTime = thisRefreshTime;
    }
}
