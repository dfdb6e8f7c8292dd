package com.mivaro.ailabs.soundbox.topicmodule.util;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题模块界面的基类: asks for runtime permissions that are not granted yet.
 */
public class MPermissionsActivity extends BaseActivity {

    /**
     * Requests those of the permissions that are not granted yet (nothing when all are).
     */
    public void requestPermission(String[] permissions, int requestCode) {
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (!needed.isEmpty()) {
            ActivityCompat.requestPermissions(this, needed.toArray(new String[0]), requestCode);
        }
    }
}
