/*
 * Shows a confirmation after an OTA upgrade that does not close on an outside touch, reporting the
 * version through one of two formatted messages chosen by isReboot; the OK button closes it via
 * cancel().
 */
package com.mivaro.bluetooth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.mivaro.bluetooth.R;

public class OtaUpgradeSuccessDialog extends Dialog {
    private TextView currVerTv;

    public OtaUpgradeSuccessDialog(Context context, boolean isReboot, String version) {
        super(context, R.style.DialogTheme);

        setContentView(R.layout.dialog_ota_upgrade_success);
        setCanceledOnTouchOutside(false);
        currVerTv = findViewById(R.id.tv_ota_upgrade_tips);
        // isReboot only picks the string resource, and both formats receive the same version
        // argument.
        if (isReboot) {
            currVerTv.setText(context.getString(R.string.ota_upgrade_current_version_reboot, version));
        } else {
            currVerTv.setText(context.getString(R.string.ota_upgrade_current_version, version));
        }

        findViewById(R.id.tv_ok).setOnClickListener(view -> cancel());
    }
}
