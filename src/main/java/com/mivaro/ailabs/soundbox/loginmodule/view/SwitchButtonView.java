/*
 * A toggle that switches a password field between masked and plain text. init inflates a layout
 * holding a dot image, an "abc" image and a circle knob, measures them once, and places the knob
 * at the right with the abc image hidden. Each click flips isSelectLeft at once and then animates
 * the knob to the other end while the two images slide and cross-fade. When the dot's animation
 * ends, the current state is reported to the single state listener. setOperateView installs a
 * listener that changes an EditText's transformation method.
 */
package com.mivaro.ailabs.soundbox.loginmodule.view;

import android.animation.Animator;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.ailabs.soundbox.loginmodule.R;

/**
 * 密码明文、暗文自定义开关按钮
 */
public class SwitchButtonView extends LinearLayout implements View.OnClickListener {
    /**
     * 状态改变监听接口，当切换成功后，</br>
     * 会回调此接口的{@code onStateChanged(boolean isToRight)}方法
     */
    public interface OnStateChangeListener {
        /**
         * Receives the value of isSelectLeft: true once the knob has moved to the left end and the
         * abc image is shown.
         */
        void onStateChanged(boolean isToRight);
    }

    private Context mContext;
    private RelativeLayout mainLayout;
    /**
     * The widths come from measureView rather than layout and serve as translation distances for
     * the animations.
     */
    private int widthAbc;
    private int widthDian;
    private int widthCircle;
    private int widthMain;
    private ImageView mImgTogDian;
    private ImageView mImgTogAbc;
    private ImageView mImgTogCircle;
    /**
     * Starts false, which matches init: knob at the right, dot visible, abc hidden.
     */
    private boolean isSelectLeft = false;
    private OnStateChangeListener stateListener;

    public SwitchButtonView(Context context) {
        super(context);
        init(context);
    }

    public SwitchButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwitchButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        // With a null root, the inflated layout's own layout params are not applied; the
        // parameters given to addView below set its size, with -1 meaning MATCH_PARENT in both
        // directions.
        mainLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.login_view_switcher_abc, null);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-1, -1);
        this.addView(mainLayout, p);
        //点和圆形按钮
        mImgTogDian = (ImageView) mainLayout.findViewById(R.id.toggle_dian);
        mImgTogAbc = (ImageView) mainLayout.findViewById(R.id.toggle_abc);
        mImgTogCircle = (ImageView) mainLayout.findViewById(R.id.toggle_circle);

        //添加点击事件
        mainLayout.setOnClickListener(this);

        //先测量控件以获取宽度
        measureView(mImgTogAbc);
        measureView(mImgTogDian);
        measureView(mImgTogCircle);
        measureView(mainLayout);

        // init runs before the view is laid out, so these measured widths are used instead of
        // getWidth.
        widthAbc = mImgTogAbc.getMeasuredWidth();
        widthDian = mImgTogDian.getMeasuredWidth();
        widthCircle = mImgTogCircle.getMeasuredWidth();
        widthMain = mainLayout.getMeasuredWidth();

        // Sets the start state with the default duration. The abc image is shifted right by its
        // own width and made transparent, and the knob moves to the right end; for example, a main
        // width of 120 and a circle of 40 give 80.
        mImgTogAbc.animate().alpha(0f).translationX(widthAbc);
        mImgTogCircle.animate().translationX(widthMain - widthCircle);
    }

    /*测量View大小*/
    private void measureView(View view) {
        // A view with no layout params is measured as MATCH_PARENT wide and WRAP_CONTENT high.
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With a parent spec of 0 (UNSPECIFIED, size 0), a fixed width gives an exact spec.
        // MATCH_PARENT or WRAP_CONTENT gives UNSPECIFIED, so the view reports its own preferred
        // width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // Only a positive fixed height is used exactly; MATCH_PARENT, WRAP_CONTENT or 0 falls back
        // to UNSPECIFIED.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 当View被点击的时候，状态发生切换
     */
    @Override
    public void onClick(View v) {
        // The flag is flipped before the 200 ms animations start, so the value reported when they
        // end is already the new state.
        if (isSelectLeft) {
            isSelectLeft = false;
            mImgTogCircle.animate().translationX(widthMain - widthCircle).setDuration(200);
            mImgTogAbc.animate().alpha(0f).translationX(widthAbc).setDuration(200);
            // Only the dot's animator carries the listener. All three animations run 200 ms
            // together, so its end stands for the whole toggle.
            mImgTogDian.animate().alpha(1f).translationX(0).setDuration(200).setListener(animatorListener);
        } else {
            isSelectLeft = true;
            mImgTogCircle.animate().translationX(0).setDuration(200);
            mImgTogAbc.animate().alpha(1f).translationX(0).setDuration(200);
            // Going left, the dot slides left by its own width as it fades out, while the abc
            // image slides back to 0 and fades in.
            mImgTogDian.animate().alpha(0f).translationX(-widthDian).setDuration(200).setListener(animatorListener);
        }
    }

    /**
     * 动画结束，为当前开关按钮设置一个动画结束监听器，</br>
     * 动画结束后，如果外部设置了状态监听器，则需要立即回调返回当前</br>
     * 的状态
     */
    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }
        @Override
        public void onAnimationRepeat(Animator animation) {
        }
        @Override
        public void onAnimationEnd(Animator animation) {
            // The listener is notified only when the animation ends, not on the click, and nothing
            // is reported if no listener is set.
            if (stateListener != null) {
                stateListener.onStateChanged(isSelectLeft);
            }
        }
        @Override
        public void onAnimationCancel(Animator animation) {
        }
    };

    /*对外公共接口*/

    /**
     * 获取当前状态
     */
    public boolean isSelectLeft() {
        // Returns the state set at the last click, even if that click's animation is still
        // running.
        return isSelectLeft;
    }

    /**
     * 设置当前状态改变监听器
     */
    public void setOnSwitchStateChangeListener(OnStateChangeListener listener) {
        // Only one listener is held; a later call, including setOperateView, replaces the earlier
        // one.
        stateListener = listener;
    }

    /**
     * 设置切换相应的EditTxt
     */
    public void setOperateView(final EditText et) {
        setOnSwitchStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean isToRight) {

                // true (abc shown) shows the password as plain text; false masks it with dots.
                if (isToRight) {
                    et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Places the cursor after the last character, for example at index 8 for an
                // 8-character password, once the display mode has changed.
                et.setSelection(et.getText().length());
            }
        });
    }
}
