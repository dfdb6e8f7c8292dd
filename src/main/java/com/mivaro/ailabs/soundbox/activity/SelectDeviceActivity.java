/*
 * Hosts a two-page ViewPager with a headset device list at index 0 and a sound-box type list at
 * index 1. Two tabs and a sliding indicator follow the pager's scroll offset. onCreate registers a
 * logout broadcast receiver and an EventBus subscriber, which are both released in onDestroy, and
 * it picks the starting page from the intent action. Reaching page 1 without a Baidu login opens a
 * login dialog. Confirming it sets isWaitingBaiduLogin, so that a failed BaiduLoginResultEvent
 * sends the pager back to page 0. Any logout broadcast closes the screen.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivaro.aiheadset.activity.BaseActivity;
import com.mivaro.aiheadset.utils.CommonAlertDialog;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.bindmodule.fragment.SoundBoxTypeListFragment;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.BaiduLoginResultEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyBindBaiduEvent;
import com.mivaro.ailabs.soundbox.commonlib.utils.ClickUtil;
import com.mivaro.ailabs.soundbox.view.SelectDeviceIndicator;
import com.mivaro.ailabs.soundbox.view.SelectDeviceTab;
import com.mivaro.bluetooth.ui.fragment.SupportedDeviceListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectDeviceActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private SelectDeviceIndicator tabIndicator;
    private SelectDeviceTab headsetTab, soundBoxTab;
    private ViewPager mViewPager;

    /**
     * Set when the user confirms a login dialog and cleared by the next login result event. Only a
     * result that follows a prompt from this screen can move the pager.
     */
    private boolean isWaitingBaiduLogin = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setStatusBarTransparent(getWindow());
        setContentView(R.layout.app_activity_select_device);
        new ViewWrapper(findViewById(R.id.space_status_bar))
                .setHeight(WindowUtils.getStatusBarHeight(this));

        headsetTab = findViewById(R.id.tab_headset);
        soundBoxTab = findViewById(R.id.tab_soundbox);
        tabIndicator = findViewById(R.id.tab_indicator);
        // The order of the tabs sets their indices in getTabList: headset is 0 and sound box is 1.
        // onPageScrolled relies on this matching the fragment order below.
        tabIndicator.addTab(headsetTab);
        tabIndicator.addTab(soundBoxTab);
        mViewPager = findViewById(R.id.vp_devices);
        mViewPager.addOnPageChangeListener(this);
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new SupportedDeviceListFragment());
        fragmentList.add(new SoundBoxTypeListFragment());
        MyPagerAdapter viewPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),
                fragmentList);
        mViewPager.setAdapter(viewPagerAdapter);
        mViewPager.setCurrentItem(0);

        // Registered here and unregistered in onDestroy. The action string has to match the one
        // used by the sender.
        registerReceiver(logoutReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.logout"));
        handleIntent(getIntent());

        EventBusUtils.register(this);
    }

    private void handleIntent(Intent intent) {
        // The screen opens on page 1 only when both the action matches and the login check passes.
        // Otherwise it falls back to page 0.
        if ("com.mivaro.ailabs.soundbox.action.SELECT_SOUND_BOX_MODEL".equals(intent.getAction())
                && AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null)) {
            mViewPager.setCurrentItem(1);
            // An offset of 0.0 marks the selected tab and 1.0 the unselected one, the same
            // convention onPageScrolled uses. The indicator margin is set directly to the matching
            // tab position.
            headsetTab.setCurrentOffset(1.0f);
            soundBoxTab.setCurrentOffset(0.0f);
            tabIndicator.setLeftMargin(getResources().getDimensionPixelOffset(R.dimen.dp_152));
        } else {
            mViewPager.setCurrentItem(0);
            headsetTab.setCurrentOffset(0.0f);
            soundBoxTab.setCurrentOffset(1.0f);
            tabIndicator.setLeftMargin(getResources().getDimensionPixelOffset(R.dimen.dp_40));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(logoutReceiver);
        EventBusUtils.unregister(this);
    }

    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public void goBack(View view) {
        // ClickUtil drops rapid repeat taps so a double tap does not act twice.
        if (ClickUtil.isFastDoubleClick()) return;
        finish();
    }

    public void onHeadsetTabClick(View view) {
        if (ClickUtil.isFastDoubleClick()) return;
        mViewPager.setCurrentItem(0, true);
    }

    public void onSoundBoxTabClick(View view) {
        if (ClickUtil.isFastDoubleClick()) return;
        mViewPager.setCurrentItem(1, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaiduLoginResult(BaiduLoginResultEvent event) {
        // Events that arrive while no prompt is pending are ignored. On success the pager stays on
        // page 1.
        if (isWaitingBaiduLogin) {
            if (!event.isSuccess()) {
                mViewPager.setCurrentItem(0, false);
            }
            isWaitingBaiduLogin = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogUtils.debug("onPageScrolled position = " + position + ", positionOffset = "
                + positionOffset + ", positionOffsetPixels = " + positionOffsetPixels);

        // Example: at position 0 with offset 0.3, tab 0 gets 0.3 and tab 1 gets 0.7. At rest on
        // position 1 (offset 0), tab 0 gets 1.0 and tab 1 gets 0.0. The bounds checks keep
        // position ± 1 inside the tab list.
        tabIndicator.setCurrentOffset(position, positionOffset);
        if (positionOffset == 0.0f) {
            if (position > 0) {
                tabIndicator.getTabList().get(position - 1).setCurrentOffset(1.0f);
            }
            if (position < tabIndicator.getTabList().size() - 1) {
                tabIndicator.getTabList().get(position + 1).setCurrentOffset(1.0f);
            }
            tabIndicator.getTabList().get(position).setCurrentOffset(0.0f);
        } else {
            tabIndicator.getTabList().get(position).setCurrentOffset(positionOffset);
            if (position < tabIndicator.getTabList().size() - 1) {
                tabIndicator.getTabList().get(position + 1).setCurrentOffset(1 - positionOffset);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        StickyBindBaiduEvent stickyEvent;
        // Only page 1 requires a login, so selecting page 0 never prompts.
        if (position == 1 && !AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null)) {
            stickyEvent = EventBusUtils.getStickyEvent(StickyBindBaiduEvent.class);
            // The sticky event tells whether an account was bound before, and a missing event
            // counts as not bound. A bound account gets an expiry message. Otherwise the user is
            // asked to bind, and Cancel returns to page 0 without animation.
            boolean isBindBaidu = stickyEvent != null && stickyEvent.isBindBaidu();
            DialogInterface.OnClickListener loginListener = (dialog, which) -> {
                // Here the login call receives the activity, while the checks above pass null.
                AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(this);
                isWaitingBaiduLogin = true;
            };
            if (isBindBaidu) {
                // This dialog has no negative button, so its only action starts the login.
                new CommonAlertDialog.Builder(this)
                        .setTitle("百度账号登录")
                        .setMessage("百度登录状态已失效，请重新登录百度账号以继续添加设备。")
                        .hideNegativeButton()
                        .setPositiveButton("确定", loginListener)
                        .show();
            } else {
                new CommonAlertDialog.Builder(this)
                        .setTitle("百度账号登录")
                        .setMessage("请您先绑定百度账号以继续进行操作。")
                        .setPositiveButton("确定", loginListener)
                        .setNegativeButton("取消",
                                (dialog, which) -> mViewPager.setCurrentItem(0, false))
                        .show();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Serves the fixed fragment list given to it. getCount returns 0 if the list is null.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }
}
