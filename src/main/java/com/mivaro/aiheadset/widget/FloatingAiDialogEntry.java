/*
 * A floating image on the home screen that fades in and out, which several callers can each ask to
 * hide by name. requestHiddenMode adds the name to a set and fades the view out. quitHiddenMode
 * removes the name and fades back in only once the set is empty. Both fades last 150ms, drive an
 * "alpha" property on mViewWrapper, and are built on first use and then reused. The view's
 * visibility is the state the methods check: the fade-out ends by setting GONE, and the fade-in
 * sets VISIBLE as it starts.
 */
package com.mivaro.aiheadset.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.mivaro.aiheadset.utils.LogUtils;

import java.util.HashSet;

/**
 * 首页悬浮小人形象
 */
public class FloatingAiDialogEntry extends AppCompatImageView {

    private ViewWrapper mViewWrapper;

    private Animator mShowAnim;
    private Animator mHideAnim;

    /**
     * Because this is a set, repeated requests under one name count once, and one quit by that
     * name clears them.
     */
    private HashSet<String> requestHideList = new HashSet<>();

    public FloatingAiDialogEntry(Context context) {
        super(context);
        init();
    }

    public FloatingAiDialogEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingAiDialogEntry(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mViewWrapper = new ViewWrapper(this);
    }

    public void quitHiddenMode(String requestName) {
        LogUtils.debug("Quit hidden mode by " + requestName);
        requestHideList.remove(requestName);

        // Already visible and not fading out, so there is nothing to show.
        if (getVisibility() == View.VISIBLE && (mHideAnim == null || !mHideAnim.isRunning())){
            return;
        }

        // Other callers still want the view hidden. For example, after requests from "a" and "b",
        // a quit by "a" leaves {"b"}, so the view stays hidden.
        if (requestHideList.size() > 0) {
            return;
        }
        // A running fade-out still has the view VISIBLE. Cancelling it also triggers
        // onAnimationEnd, as Android's Animator does, which sets GONE. show() then passes its
        // check and fades in from alpha 0.
        if (mHideAnim != null && mHideAnim.isRunning()) {
            mHideAnim.cancel();
        }
        show();
    }

    public void requestHiddenMode(String requestName) {
        LogUtils.debug("Request hidden mode by " + requestName);
        requestHideList.add(requestName);

        // While a fade-out is running the view is still VISIBLE, so a further request starts the
        // same animator again.
        if (getVisibility() == View.VISIBLE){
            hide();
        }
    }

    private void show() {
        LogUtils.debug("Show FloatingAiDialogEntry");

        if(getVisibility() == View.VISIBLE){
            return;
        }

        if (mShowAnim == null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mViewWrapper, "alpha", 0.0f, 1.0f);
            animator.setDuration(150);
            // With auto-cancel, starting either fade cancels any other animator running on the
            // same target and property.
            animator.setAutoCancel(true);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener(){

                @Override
                public void onAnimationStart(Animator animator) {
                    // The view becomes visible as the fade-in starts, at alpha 0.
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            mShowAnim = animator;
        }
        mShowAnim.start();
    }

    private void hide() {
        LogUtils.debug("Hide FloatingAiDialogEntry");

        if (getVisibility() != View.VISIBLE){
            return;
        }

        if (mHideAnim == null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mViewWrapper, "alpha", 1.0f, 0.0f);
            animator.setDuration(150);
            animator.setAutoCancel(true);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener(){

                @Override
                public void onAnimationStart(Animator animator) {
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Reached when the fade-out finishes, and also after it is cancelled.
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            mHideAnim = animator;
        }
        mHideAnim.start();
    }
}
