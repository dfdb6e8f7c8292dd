/*
 * A resend button with a 60-second countdown. startCount disables the button and, one second
 * later, starts a Runnable on the button's Handler. Each run shows the remaining seconds and
 * reposts itself after a second. When the count reaches zero, the run restores the resend text and
 * colour, re-enables the button and resets the counter.
 */
package com.mivaro.ailabs.soundbox.loginmodule.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.mivaro.ailabs.soundbox.loginmodule.R;

public class RegetCodeButton extends AppCompatButton {

    /**
     * Created without a Looper, so it binds to the thread that builds the view, which must be the
     * UI thread.
     */
    private Handler handler = new Handler();
    private static final int SIXTY = 60;
    private static final int SECONDS = 1000;

    private Runnable runnable = new Runnable() {
        // This counter lives in the runnable and carries over between countdowns; it is reset only
        // on reaching zero.
        private int time = SIXTY;

        @Override
        public void run() {
            // Trace: the first run shows "60秒" and leaves 59, the run that shows "1秒" leaves 0,
            // and the next run restores the button, about 61 seconds after startCount.
            if (time == 0) {
                time = SIXTY;
                setText(getResources().getString(R.string.login_reget_checkcode));
                setEnabled(true);
                setTextColor(getResources().getColorStateList(R.color.login_pub_color_four));
            } else {
                setText(Integer.toString(time) + "秒");
                time--;
                setEnabled(false);
                setTextColor(getResources().getColorStateList(R.color.login_silver11));
                handler.postDelayed(this, SECONDS);
            }
        }
    };

    public RegetCodeButton(Context context) {
        super(context);
        init(context);
    }

    public RegetCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RegetCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

    }

    /**
     * Call only while idle; a second call during a countdown posts the same runnable again, and
     * both copies then step the shared counter.
     */
    public void startCount() {
        setEnabled(false);
        handler.postDelayed(runnable, SECONDS);

    }
}
