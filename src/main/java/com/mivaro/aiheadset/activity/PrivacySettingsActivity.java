/*
 * Privacy settings screen with a back button and a list driven by PrivacySettingsAdapter. The
 * adapter is created once in onCreate, and setOnResume is called on it each time the screen
 * resumes.
 */
package com.mivaro.aiheadset.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.PrivacySettingsAdapter;
import com.mivaro.aiheadset.utils.WindowUtils;

public class PrivacySettingsActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ImageView privacySettingsBack;
    private TextView privacySettingsTitle;
    private PrivacySettingsAdapter privacySettingsAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //半透明状态栏
        WindowUtils.setLightStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_settings_privacy);
        // On API 23 and above the root view is padded by the status bar height so content clears
        // the transparent status bar.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            //为状态栏留出空间
            View rlContainer = findViewById(R.id.root_view);
            rlContainer.setPadding(0, WindowUtils.getStatusBarHeight(this), 0, 0);
        }

        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a normal start the adapter already exists, because onCreate builds it before the
        // first onResume.
        if (privacySettingsAdapter != null) {
            privacySettingsAdapter.setOnResume();
        }
    }


    private void initView() {
        privacySettingsBack = findViewById(R.id.privacy_settings_back);
        privacySettingsTitle = findViewById(R.id.privacy_settings_title);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        privacySettingsAdapter = new PrivacySettingsAdapter(this);
        recyclerView.setAdapter(privacySettingsAdapter);
    }


    private void initListener() {
        // If the layout has no back view, findViewById returns null and the click listener is
        // simply not set.
        if (privacySettingsBack != null) {
            privacySettingsBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
