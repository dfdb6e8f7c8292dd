/*
 * Lets the user rename a device and hands the saved name back to the caller. The "isSoundBox"
 * extra picks one of two modes: a sound box whose name comes from the "device_name" extra and is
 * saved through the currently managed DuerDevice, or a cloud-bound device whose info comes from
 * the "device_info" extra and is saved by id through CloudBoundedDeviceManager. Both modes check
 * the network and the same length and character rules before saving, and on success set RESULT_OK
 * with a "nickname" extra and finish. A logout broadcast, registered in onCreate and unregistered
 * in onDestroy, closes the screen.
 */
package com.mivaro.aiheadset.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.StringUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.task.BoxManagerDataReportTask;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.mobile.login.R;

public class EditDeviceNameActivity extends BaseActivity{
    private EditText etNickname;

    private View mBackButton;
    private TextView titlebar;
    private Button btn_positive;
    private String TAG = "NickNameEditActivity";
    private CloudBoundedDeviceInfo info;

    private View root_view;

    private Context mContext;
    private Button btn_delete;
    /**
     * Set once from the intent in initUI; it decides which extras are read, which messages are
     * shown and which save path updateNickName takes.
     */
    private boolean isSoundBox;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setLightStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_nickname_edit);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            root_view = findViewById(R.id.root_view);
            root_view.setPadding(0,WindowUtils.getStatusBarHeight(this),0,0);
        }
        mContext = this;
        initUI();
        // logoutReceiver is a field initializer, so it already exists when this runs even though
        // it is declared further down; onDestroy must unregister it.
        registerReceiver(logoutReceiver,new IntentFilter("com.mivaro.ailabs.soundbox.logout"));
    }


    private void initUI() {
        btn_delete = (Button) findViewById(R.id.btn_delete);
        mBackButton = findViewById(R.id.btn_back);
        etNickname = (EditText) findViewById(R.id.et_nickname);
        titlebar = (TextView) findViewById(R.id.title);
        btn_positive = (Button) findViewById(R.id.btn_positive);
        btn_positive.setVisibility(View.VISIBLE);
        btn_positive.setText(getString(R.string.save));
        titlebar.setText("修改名称");

        Intent intent = getIntent();
        // Defaults to false, so an intent without this extra takes the cloud-device path and needs
        // a "device_info" extra.
        isSoundBox = intent.getBooleanExtra("isSoundBox",false);
        if(isSoundBox){
            String nickName = intent.getStringExtra("device_name");
            if (!TextUtils.isEmpty(nickName)) {
                etNickname.setText(nickName);
                // Puts the cursor after the prefilled name. The text is set before the watcher
                // below is added, so the delete button starts with its layout visibility.
                etNickname.setSelection(etNickname.getText().length());
            }
        }else{
            info = (CloudBoundedDeviceInfo) intent.getSerializableExtra("device_info");
            if (!TextUtils.isEmpty(info.getDeviceAlias())) {
                etNickname.setText(info.getDeviceAlias());
                etNickname.setSelection(etNickname.getText().length());
            }
        }
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = etNickname.getText().toString();
                // The delete button is shown only while the field has text; clearing it through
                // that button runs this watcher again and hides it.
                if (s1 != null && s1.length() > 0) {
                    btn_delete.setVisibility(View.VISIBLE);
                } else {
                    btn_delete.setVisibility(View.GONE);
                }
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etNickname.setText("");
            }
        });
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNickName();
            }
        });
    }

    private void updateNickName() {
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext, getString(R.string.no_net_tips));
            return;
        }
        // Leading and trailing spaces are trimmed before any check, so "  ab  " is validated and
        // saved as "ab".
        final String modifyNickName = etNickname.getText().toString().trim();
        if (isSoundBox) {
            // Length is measured by StringUtils.getCharNumber and must be 2 to 20 inclusive, then
            // isNickName must accept the text. Each failed check shows a sound-box message and
            // returns without saving.
            if (TextUtils.isEmpty(modifyNickName) || StringUtils.getCharNumber(modifyNickName) < 2) {
                //少于2个字符
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.sounbox_nickname_length_too_short));
                return;
            }
            if (StringUtils.getCharNumber(modifyNickName) > 20) {
                //多于20个字符
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.sounbox_nickname_length_too_long));
                return;
            }
            if (!StringUtils.isNickName(modifyNickName)) {
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.sounbox_nickname_limited));
                return;
            }
            asyncSetDeviceName(modifyNickName);
        } else {
            // Same rules as the sound-box path; only the message strings and the save call differ.
            if (TextUtils.isEmpty(modifyNickName) || StringUtils.getCharNumber(modifyNickName) < 2) {
                //少于2个字符
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.device_nickname_length_too_short));
                return;
            }
            if (StringUtils.getCharNumber(modifyNickName) > 20) {
                //多于20个字符
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.device_nickname_length_too_long));
                return;
            }
            if (!StringUtils.isNickName(modifyNickName)) {
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.device_nickname_limited));
                return;
            }

            // info is set only in the cloud mode; when it is null nothing is saved and no message
            // appears.
            if(info!=null){
                int deviceId = info.getId();
                CloudBoundedDeviceManager.getInstance().updateDeviceNickname(modifyNickName, deviceId,
                        new CloudBoundedDeviceManager.CloudBoundedDevicesCallback() {
                            @Override
                            public void onSuccess() {
                                // As in the sound-box path, the trimmed name goes back to the
                                // caller under "nickname" with RESULT_OK.
                                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.device_nickname_modify_success));
                                Intent intent = new Intent();
                                intent.putExtra("nickname",modifyNickName);
                                setResult(RESULT_OK,intent);
                                finish();
                            }

                            @Override
                            public void onFailed() {
                                // A cloud failure only shows a message and logs; the screen stays
                                // open for another try, and no data report is sent.
                                ToastUtil.showToast(mContext, "修改失败");
                                LogUtils.debug("modify failed");
                            }
                        });
            }
        }
    }

    private void asyncSetDeviceName(final String name) {
        // The rename targets whichever device SoundBoxManager currently manages, not one passed in
        // the intent; with none, the method returns without feedback.
        final DuerDevice device = SoundBoxManager.getInstance().getCurrentManagementDuerDevice();
        if (device != null) {
            device.asyncSetDeviceName(this, name, new IResponseCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.sounbox_nickname_modify_success));
                    Intent intent = new Intent();
                    intent.putExtra("nickname",name);
                    setResult(RESULT_OK,intent);
                    finish();
                }

                @Override
                public void onError(long l, String s) {
                    ToastUtil.showToast(mContext, "修改失败");
                    LogUtils.debug("modify failed");
                    // A failed sound-box rename also reports the operation with result "0" and the
                    // device id; success sends no report.
                    doDataReport("0","修改音箱名称失败",device.getDeviceId());
                }
            });
        }
    }


    /**
     * Builds a report task for this activity, fills in the result, operation label and device id,
     * and sends it.
     */
    private void doDataReport(String opResult, String opType, String deviceId) {

        BoxManagerDataReportTask appDataReportTask = new BoxManagerDataReportTask(EditDeviceNameActivity.this,null);
        appDataReportTask.setRequestBodyParams(opResult,opType,deviceId);
        appDataReportTask.sendAppDataReport();

    }

    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };


    /**
     * Unregisters the receiver registered in onCreate so logout broadcasts stop reaching a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(logoutReceiver);
    }
}
