/*
 * Shows the About page: after the status bar is made see-through, the layout is set, the back
 * button closes the page, and the name and version fields are filled from the installed package's
 * label and its version name formatted through the about_app_version string.
 */
package com.mivaro.aiheadset.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.WindowUtils;

/**
 * About page of Mine: the app's icon, its name and its version, read from the installed package.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //半透明状态栏
        WindowUtils.setLightStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_about);
        // Below API 23 the root view keeps its layout padding; from 23 on, its top padding becomes
        // the status bar height and its other sides are set to 0.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            //为状态栏留出空间
            findViewById(R.id.root_view).setPadding(0, WindowUtils.getStatusBarHeight(this), 0, 0);
        }
        findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.about_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        ((TextView) findViewById(R.id.about_app_version)).setText(getString(R.string.about_app_version,
                ApkUtils.getAppVersionName(this)));
    }
}
