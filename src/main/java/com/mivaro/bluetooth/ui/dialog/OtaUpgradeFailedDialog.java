/*
 * Shows a given failure message in a dialog that outside taps do not close; its OK button cancels
 * it.
 */
package com.mivaro.bluetooth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.mivaro.bluetooth.R;

public class OtaUpgradeFailedDialog extends Dialog {

    private TextView currVerTv;

    public OtaUpgradeFailedDialog(Context context, String msg) {
        super(context, R.style.DialogTheme);

        setContentView(R.layout.dialog_ota_upgrade_failed);
        setCanceledOnTouchOutside(false);

        this.currVerTv = findViewById(R.id.tv_ota_upgrade_tips);

        this.currVerTv.setText(msg);

        findViewById(R.id.tv_ok).setOnClickListener(v -> cancel());
    }

}
