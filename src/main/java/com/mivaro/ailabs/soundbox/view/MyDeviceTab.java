/*
 * A tab label that marks selection with bold text, full opacity and a slight enlargement, and can
 * slide a separate indicator view to sit centred under it. setSelectedWithAnim animates these
 * changes over 300 ms, while setSelected applies the same end values at once, so both paths finish
 * in matching states. Alpha and scale are driven through a ViewWrapper around this view. The
 * indicator's left margin is driven through a second ViewWrapper built by setIndicator, which must
 * be called before the tab is first selected with animation.
 */
package com.mivaro.ailabs.soundbox.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.mivaro.aiheadset.widget.ViewWrapper;

public class MyDeviceTab extends AppCompatTextView {
    private View indicatorView;
    private ObjectAnimator indicatorAnim;
    /**
     * Wrapper handed to ObjectAnimator, which looks up its setter by the property name
     * "leftMargin".
     */
    private ViewWrapper indicator;
    private ViewWrapper viewWrapper;
    /**
     * Created on first use and then reused. Each one cancels the other before starting, so the two
     * never animate alpha and scale at once.
     */
    private Animator selectedAnimator;
    private Animator unselectedAnimator;

    public MyDeviceTab(Context context) {
        super(context);
    }

    public MyDeviceTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDeviceTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectedWithAnim(boolean isSelected) {
        // An unchanged state returns early, so repeated calls don't restart the animations.
        if (isSelected == isSelected()) {
            return;
        }

        // super skips this class's setSelected, which would snap alpha and scale straight to their
        // end values.
        super.setSelected(isSelected);
        if (viewWrapper == null) {
            viewWrapper = new ViewWrapper(this);
        }

        if (isSelected) {
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            if (unselectedAnimator != null && unselectedAnimator.isRunning()) {
                unselectedAnimator.cancel();
            }

            if (selectedAnimator == null) {
                ObjectAnimator alphaAnim = ObjectAnimator
                        .ofFloat(viewWrapper, "alpha", 0.8828f, 1f);
                alphaAnim.setDuration(300);
                alphaAnim.setInterpolator(new LinearInterpolator());

                ObjectAnimator scaleAnim = ObjectAnimator
                        .ofFloat(viewWrapper, "scale", 1f, 1.0625f);
                scaleAnim.setDuration(300);
                scaleAnim.setInterpolator(new LinearInterpolator());

                selectedAnimator = new AnimatorSet();
                ((AnimatorSet) selectedAnimator).playTogether(alphaAnim, scaleAnim);
            } else if (selectedAnimator.isRunning()) {
                selectedAnimator.cancel();
            }

            selectedAnimator.start();

            if (indicatorAnim == null) {
                // The 0, 0 values are placeholders. setIntValues below replaces them on each call
                // with the current margin, so a cancelled slide resumes from wherever the
                // indicator stopped.
                indicatorAnim = ObjectAnimator.ofInt(indicator, "leftMargin", 0, 0);
                indicatorAnim.setDuration(300);
                indicatorAnim.setInterpolator(new DecelerateInterpolator());
            } else if (indicatorAnim.isRunning()) {
                indicatorAnim.cancel();
            }

            indicatorAnim.setIntValues(getIndicatorLeftMargin(), getTargetLeftMargin());
            indicatorAnim.start();
        } else {
            // Deselecting animates only this tab back. The indicator is moved by whichever tab
            // becomes selected.
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            if (selectedAnimator != null && selectedAnimator.isRunning()) {
                selectedAnimator.cancel();
            }

            if (unselectedAnimator == null) {
                ObjectAnimator alphaAnim = ObjectAnimator
                        .ofFloat(viewWrapper, "alpha", 1f, 0.8828f);
                alphaAnim.setDuration(300);
                alphaAnim.setInterpolator(new LinearInterpolator());

                ObjectAnimator scaleAnim = ObjectAnimator
                        .ofFloat(viewWrapper, "scale", 1.0625f, 1f);
                scaleAnim.setDuration(300);
                scaleAnim.setInterpolator(new LinearInterpolator());

                unselectedAnimator = new AnimatorSet();
                ((AnimatorSet) unselectedAnimator).playTogether(alphaAnim, scaleAnim);
            } else if (unselectedAnimator.isRunning()) {
                unselectedAnimator.cancel();

            }

            unselectedAnimator.start();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (viewWrapper == null) {
            viewWrapper = new ViewWrapper(this);
        }

        if (selected) {
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // 1 and 1.0625 here, and 0.8828 and 1 below, match the end values of the selected and
            // unselected animators.
            viewWrapper.setAlpha(1f);
            viewWrapper.setScale(1.0625f);
        } else {
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            viewWrapper.setAlpha(0.8828f);
            viewWrapper.setScale(1f);
        }
    }

    public void setIndicator(View indicator) {
        indicatorView = indicator;
        this.indicator = new ViewWrapper(indicator);
    }

    private int getIndicatorLeftMargin() {
        ViewGroup.LayoutParams lp = indicatorView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) lp).leftMargin;
        }
        // Layout params without margins count as a margin of 0.
        return 0;
    }

    private int getTargetLeftMargin() {
        // Centres the indicator under the tab. With a left of 200, a tab width of 120 and an
        // indicator width of 40, the margin is 200 + (120 - 40) / 2 = 240.
        return getLeft() + (getWidth() - indicatorView.getWidth()) / 2;
    }
}
