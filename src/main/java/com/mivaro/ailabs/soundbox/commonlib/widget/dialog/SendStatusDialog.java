/*
 * Shows the progress of sending an image as one of three indicators, a spinner, a success icon or
 * a fail icon, each with matching text. The layout is inflated in the constructor, so
 * setSendStatus can be called before or after the dialog is shown.
 */
package com.mivaro.ailabs.soundbox.commonlib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.R;

/**
 * Describe:
 * 发送状态弹框
 */
public class SendStatusDialog extends Dialog {
    private static final String TAG = "SendStatusDialog";
    private Context context;
    private LinearLayout mTopLLayout;
    private ProgressBar mSendingView;
    private ImageView mSendSuccessView;
    private ImageView mSendFailView;
    private TextView mSendStatusTextView;

    public SendStatusDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;

        // Setting the content here rather than in onCreate makes the views ready as soon as the
        // constructor returns.
        setContentView(R.layout.common_dialog_send_status);
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the base call remains, because the content view was already set in the constructor.
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        mTopLLayout = findViewById(R.id.common_send_status_dialog_top_llayout);
        mSendingView = findViewById(R.id.pb_sending);
        mSendSuccessView = findViewById(R.id.iv_send_success);
        mSendFailView = findViewById(R.id.iv_send_fail);

        mSendStatusTextView = findViewById(R.id.tv_send_status);
    }


    public void setSendStatus(SendStatus sendStatus) {
        // A null status throws a NullPointerException from this switch.
        switch (sendStatus) {
            case NORMAL:
                // NORMAL only hides the container and leaves the child views as they were. Each
                // other state sets all three indicators itself, so the last state shown does not
                // carry over into the next.
                mTopLLayout.setVisibility(View.GONE);
                break;
            case SENDING:
                // Exactly one indicator is visible per state: SENDING shows the spinner,
                // SEND_SUCCESS the success icon and SEND_FAIL the fail icon.
                mSendingView.setVisibility(View.VISIBLE);
                mSendSuccessView.setVisibility(View.GONE);
                mSendFailView.setVisibility(View.GONE);

                mSendStatusTextView.setText(context.getString(R.string.common_image_sending));
                mTopLLayout.setVisibility(View.VISIBLE);
                break;
            case SEND_SUCCESS:
                mSendingView.setVisibility(View.GONE);
                mSendSuccessView.setVisibility(View.VISIBLE);
                mSendFailView.setVisibility(View.GONE);

                mSendStatusTextView.setText(context.getString(R.string.common_image_send_success));
                mTopLLayout.setVisibility(View.VISIBLE);
                break;
            case SEND_FAIL:
                mSendingView.setVisibility(View.GONE);
                mSendSuccessView.setVisibility(View.GONE);
                mSendFailView.setVisibility(View.VISIBLE);

                mSendStatusTextView.setText(context.getString(R.string.common_image_send_fail));
                mTopLLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    public enum SendStatus {
        NORMAL, SENDING, SEND_SUCCESS, SEND_FAIL
    }
}
