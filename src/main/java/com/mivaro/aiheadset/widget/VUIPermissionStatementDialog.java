/*
 * A permission statement dialog. It fills four included rows, each with an icon, a title and a
 * description, from fixed resources, and it offers one allow button. The views are looked up in
 * onCreate, so setTitle and setDialogContent must run after the dialog has been created. A tap
 * outside does not close it. The allow button closes it and then notifies the allow listener. Back
 * closes it and finishes the host only when that host is a VUIActivity.
 */
package com.mivaro.aiheadset.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.VUIActivity;

/**
 * 权限声明对话框
 *
 */

public class VUIPermissionStatementDialog extends Dialog implements View.OnClickListener {

    private TextView dialog_title_tv;
    private EditText dialog_content_tv;
    private Button allow_btn;

    /**
     * Both listeners start as null; onClick checks the allow listener before calling it.
     */
    private OnAllowClickListener mOnAllowClickListener = null;
    private PermissionDialog.OnRefuseClickListener mOnRefuseClickListener = null;
    private Context context;
    private Resources res;

    /**
     * The context is kept so that onBackPressed can check whether the host is a VUIActivity.
     */
    public VUIPermissionStatementDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        res = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vui_permisson_statement_dialog_layout);
        initViews();
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sets the window title and also the custom title view. dialog_title_tv is assigned in
        // initViews, so calling this before onCreate would throw a NullPointerException.
        super.setTitle(title);
        dialog_title_tv.setText(title);
    }

    /**
     * The content is shown in an EditText from the layout; it needs initViews to have run, just
     * like setTitle.
     */
    public void setDialogContent(String content) {
        dialog_content_tv.setText(content);
    }

    private void initViews() {
        dialog_title_tv = findViewById(R.id.dialog_title_tv);
        dialog_content_tv = findViewById(R.id.dialog_content_tv);
        allow_btn = findViewById(R.id.allow_btn);

        // The four rows share the same child ids, so each lookup below is made inside its own row
        // view rather than through the dialog.
        View locationView = findViewById(R.id.include_location);
        View phoneView = findViewById(R.id.include_phone);
        View recordView = findViewById(R.id.include_record);
        View calendarView = findViewById(R.id.include_calender);

        ImageView ivLocation = locationView.findViewById(R.id.iv_icon);
        ivLocation.setImageResource(R.mipmap.positioning);
        TextView tvTitleLocation = locationView.findViewById(R.id.dialog_title);
        tvTitleLocation.setText(R.string.statement_location);
        TextView tvContentLocation = locationView.findViewById(R.id.dialog_content);
        tvContentLocation.setText(R.string.statement_location_content);

        ImageView ivPhone = phoneView.findViewById(R.id.iv_icon);
        ivPhone.setImageResource(R.mipmap.book);
        TextView tvTitlePhone = phoneView.findViewById(R.id.dialog_title);
        tvTitlePhone.setText(R.string.statement_phone);
        TextView tvContentPhone = phoneView.findViewById(R.id.dialog_content);
        tvContentPhone.setText(R.string.statement_phone_content);

        ImageView ivRecord = recordView.findViewById(R.id.iv_icon);
        ivRecord.setImageResource(R.mipmap.recording);
        TextView tvTitleRecord = recordView.findViewById(R.id.dialog_title);
        tvTitleRecord.setText(R.string.statement_record);
        TextView tvContentRecord = recordView.findViewById(R.id.dialog_content);
        tvContentRecord.setText(R.string.statement_record_content);

        ImageView ivCalendar = calendarView.findViewById(R.id.iv_icon);
        ivCalendar.setImageResource(R.mipmap.calendar);
        TextView tvTitleCalendar = calendarView.findViewById(R.id.dialog_title);
        tvTitleCalendar.setText(R.string.statement_calendar);
        TextView tvContentCalendar = calendarView.findViewById(R.id.dialog_content);
        tvContentCalendar.setText(R.string.statement_calendar_content);

        // Only the allow button gets a click listener; no refuse button is wired up in this layout
        // setup.
        allow_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The dialog is dismissed before the allow listener is called.
        if (i == R.id.allow_btn) {
            dismiss();
            if (mOnAllowClickListener != null) {
                mOnAllowClickListener.onClick(v);
            }
        }
    }

    public void setAllowOnClickListener(OnAllowClickListener onAllowClickListener) {
        this.mOnAllowClickListener = onAllowClickListener;
    }

    public void setRefuseOnClickListener(PermissionDialog.OnRefuseClickListener onRefuseClickListener) {
        this.mOnRefuseClickListener = onRefuseClickListener;
    }

    public interface OnAllowClickListener {
        void onClick(View view);
    }

    public interface OnRefuseClickListener {
        void onClick(View view);
    }

    /**
     * 返回关闭，结束VUIActivity
     */
    @Override
    public void onBackPressed() {
        // onBackPressed is fully overridden without calling super, so under any other host context
        // the back key leaves the dialog open.
        if (context instanceof VUIActivity) {
            this.dismiss();
            ((VUIActivity) context).finish();
        }
    }
}
