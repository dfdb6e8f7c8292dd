/*
 * A tab item with an icon above a title, where selecting one tab deselects every sibling
 * MainTabView in the same parent. The view is its own click listener. It overrides
 * setOnClickListener to store the caller's listener instead, so each click first marks the tab
 * selected and replays a short scale pulse on the icon, then calls that listener.
 */
package com.mivaro.aiheadset.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;

public class MainTabView extends LinearLayout implements View.OnClickListener {
    private TextView titleTv;
    private ImageView iconIv;

    private View.OnClickListener onClickListener;

    private ViewWrapper iconViewWrapper;
    private ValueAnimator scaleAnim;

    public MainTabView(Context context) {
        super(context);
        init(context, null);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MainTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The icon and title can come from the imageSrc and text XML attributes. Each is applied only
     * when present.
     */
    private void init(Context context, AttributeSet attrs) {

        LayoutInflater.from(context).inflate(R.layout.layout_main_tab_view, this);

        setOrientation(VERTICAL);

        setGravity(Gravity.CENTER_HORIZONTAL);

        titleTv = (TextView) findViewById(R.id.tv_main_tab_view_title);

        iconIv = (ImageView) findViewById(R.id.iv_main_tab_view_icon);

        iconViewWrapper = new ViewWrapper(iconIv);

        // style
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainTabView);
            if (a.hasValue(R.styleable.MainTabView_imageSrc)) {
                iconIv.setImageDrawable(a.getDrawable(R.styleable.MainTabView_imageSrc));
            }
            if (a.hasValue(R.styleable.MainTabView_text)) {
                titleTv.setText(a.getText(R.styleable.MainTabView_text));
            }
            a.recycle();
        }

        // super is called directly because this class's own setOnClickListener only stores the
        // caller's listener.
        super.setOnClickListener(this);

        // ObjectAnimator drives the wrapper's "scale" property from 1 to 1.1 and back to 1,
        // linearly over 200 ms.
        scaleAnim = ObjectAnimator.ofFloat(iconViewWrapper, "scale", 1F, 1.1F, 1F);

        scaleAnim.setInterpolator(new LinearInterpolator());
        scaleAnim.setDuration(200);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        onClickListener = l;
    }

    @Override
    public void onClick(View v) {
        setSelected(true);
        // Ending a running pulse first snaps it to its end value, so rapid taps restart the pulse
        // instead of stacking.
        if (scaleAnim.isRunning()) {
            scaleAnim.end();
        }
        scaleAnim.start();
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    public CharSequence getText() {
        return titleTv.getText();
    }

    /**
     * Selecting clears every other MainTabView child of the same parent. Deselecting changes only
     * this tab, so the sibling calls do not cascade further.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (selected) {
            // Before the tab has a parent, only its own selected state changes.
            if (getParent() == null) {
                return;
            }
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child instanceof MainTabView && child != this) {
                    child.setSelected(false);
                }
            }
        }
    }

}
