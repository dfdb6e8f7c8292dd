/*
 * Shows a red-dot item only while AppUpdateNotificationManager reports that an update notice is
 * needed and the view is enabled; otherwise the view is GONE. It registers with the manager only
 * while attached to a window. Visibility is recomputed on attach, on both manager callbacks and on
 * every setEnabled call.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.aiheadset.manager.AppUpdateNotificationManager;

/**
 * 带通知角标的更多项
 */
public class AppUpdateNotificationView extends RedPointView implements AppUpdateNotificationManager.AppUpdateNotificationListener {

    public AppUpdateNotificationView(Context context) {
        super(context);
    }

    public AppUpdateNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppUpdateNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering and then calling updateState picks up any change made while the view was
        // detached.
        AppUpdateNotificationManager.getInstance().registerAppUpdateNotificationListener(this);
        updateState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach keeps the singleton manager from holding a reference to a view
        // that is off screen.
        AppUpdateNotificationManager.getInstance().unregisterAppUpdateNotificationListener(this);
    }

    @Override
    public void onNewVersionChecked() {
        updateState();
    }

    @Override
    public void onNotificationCanceled() {
        updateState();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling the view hides the dot even when an update is pending; enabling it shows the
        // dot again only if the manager still needs the notice.
        updateState();
    }

    private void updateState() {
        AppUpdateNotificationManager updateNotificationManager = AppUpdateNotificationManager.getInstance();
        if (updateNotificationManager.isNeedNotfication() && isEnabled()) {
            setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden dot takes no layout space.
            setVisibility(GONE);
        }
    }
}
