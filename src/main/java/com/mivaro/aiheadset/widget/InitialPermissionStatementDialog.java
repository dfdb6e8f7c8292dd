/*
 * A modal dialog that explains, before runtime permissions are requested, why storage, phone state
 * and location are needed. Each of the three included rows gets its own icon, title and text in
 * initViews, which runs from onCreate. The allow button closes the dialog and then calls the
 * caller's listener, and pressing back ends the whole process.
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

/**
 * Describe: 初始化动态权限申请说明
 */

public class InitialPermissionStatementDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Resources res;
    private TextView dialog_title_tv;
    private Button allow_btn;
    private EditText dialog_content_tv;
    private OnAllowClickListener mOnAllowClickListener = null;
    private PermissionDialog.OnRefuseClickListener mOnRefuseClickListener = null;

    public InitialPermissionStatementDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        res = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initial_permisson_statement_dialog_layout);
        initViews();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // dialog_title_tv is looked up only in onCreate, so this must be called after the dialog
        // has been created.
        dialog_title_tv.setText(title);
    }

    public void setDialogContent(String str) {
        // Same rule as setTitle: the content view exists only after onCreate.
        dialog_content_tv.setText(str);
    }

    private void initViews() {
        dialog_title_tv = (TextView) findViewById(R.id.dialog_title_tv);
        dialog_content_tv = (EditText) findViewById(R.id.dialog_content_tv);
        allow_btn = (Button) findViewById(R.id.allow_btn);
        // The three included rows use the same child ids, so each lookup below is scoped to its
        // own include.
        View storageLayout = findViewById(R.id.include1);
        View phoneDateLayout = findViewById(R.id.include2);
        View locationLayout = findViewById(R.id.include3);
        ((ImageView) storageLayout.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.icon_storage);
        ((TextView) storageLayout.findViewById(R.id.dialog_title)).setText(R.string.statement_storage);
        ((TextView) storageLayout.findViewById(R.id.dialog_content)).setText(R.string.statement_storage_content);
        ((ImageView) phoneDateLayout.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.icon_phone_state);
        ((TextView) phoneDateLayout.findViewById(R.id.dialog_title)).setText(R.string.statement_phone_state);
        ((TextView) phoneDateLayout.findViewById(R.id.dialog_content)).setText(R.string.statement_phone_state_content);
        ((ImageView) locationLayout.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.positioning);
        ((TextView) locationLayout.findViewById(R.id.dialog_title)).setText(R.string.statement_location_state);
        ((TextView) locationLayout.findViewById(R.id.dialog_content)).setText(R.string.statement_location_state_content);
        allow_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.allow_btn) {
            // The dialog is dismissed before the listener runs, so the listener can start the
            // permission request with the dialog already gone.
            dismiss();
            if (mOnAllowClickListener != null) {
                mOnAllowClickListener.onClick(view);
            }
        }
    }

    /**
     * 设置好了按钮
     */
    public void setAllowOnClickListener(OnAllowClickListener listener) {
        this.mOnAllowClickListener = listener;
    }

    /**
     * 设置拒绝按钮
     */
    public void setRefuseOnClickListener(PermissionDialog.OnRefuseClickListener listener) {
        this.mOnRefuseClickListener = listener;
    }

    @Override
    public void onBackPressed() {
        // Back ends the process instead of closing the dialog, so the allow button is the only way
        // to go on inside the app.
        System.exit(0);
    }

    public interface OnAllowClickListener {
        void onClick(View v);
    }

    public interface OnRefuseClickListener {
        void onClick(View v);
    }
}
