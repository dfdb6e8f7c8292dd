/*
 * Hosts one of two child fragments in its own container. It shows a Duer SDK web view fragment for
 * the current device once the Baidu login is authorised and a device is selected, and otherwise a
 * not-logged-in placeholder. updateUI makes that choice each time the page becomes visible,
 * resumes, or receives a device, refresh or account event. showFragment swaps the children by
 * hide/show, so each cached child stays added after its first use. The title's add-device button
 * goes through the Suning login first and then the Baidu authorisation before it opens the model
 * selection screen; waitingAddDevice carries that intent across the asynchronous Baidu login
 * result.
 */
package com.mivaro.ailabs.soundbox.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.WebType;
import com.mivaro.aiheadset.fragment.SimpleIntegratedFragment;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.MainTitleSelectDeviceView;
import com.mivaro.aiheadset.widget.MainTitleView;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.bean.RefreshFinishBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.BaiduLoginResultEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyCurrentDeviceChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticsUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DuerHomeFragment extends SimpleIntegratedFragment implements MainTitleSelectDeviceView.OnMainTitleAddDeviceClickListener {

    private final String TAG = "DuerHomeFragment";

    private View rootView;
    private MainTitleView titleLayout;

    /**
     * Child fragment currently shown; showFragment compares against it to skip redundant
     * transactions and hides it before showing another.
     */
    private Fragment currentFragment;

    /**
     * Last device handled by onCurrentDeviceChanged, compared by identity, so only a different
     * instance rebuilds the web fragment.
     */
    private DuerDevice currentDevice;

    /**
     * Created lazily in updateUI and then reused; onCurrentDeviceChanged replaces it when the
     * device changes.
     */
    private Fragment mEntertainmentFragment;
    private Fragment mNotLoginFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the child manager restores the old children while the fields above are
        // null; removing them keeps updateUI from adding a second copy to the same container.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            for (Fragment restored : fragmentManager.getFragments()) {
                if (restored != null) {
                    fragmentTransaction.remove(restored);
                }
            }
            fragmentTransaction.commitAllowingStateLoss();
        }

        // Registered for the whole fragment lifetime, not just the view's; the sticky device event
        // is delivered at once on registration, so onCurrentDeviceChanged can already run here.
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.app_fragment_duer_home, container, false);
        titleLayout = rootView.findViewById(R.id.top_title);
        titleLayout.setOnMainTitleAddDeviceClickListener(this);
        return rootView;
    }

    /**
     * Shows the web fragment only when both conditions hold (Baidu authorised and a current
     * device), otherwise the placeholder, and sets the matching status bar style before swapping.
     */
    private void updateUI() {
        boolean isBaiduAuth = AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null);
        DuerDevice duerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        LogUtils.debug("isBaiduAuth = " + isBaiduAuth + ", duerDevice = " + duerDevice);
        if (isBaiduAuth && duerDevice != null) {
            if (getActivity() != null) {
                WindowUtils.setStatusBarTransparent(getActivity().getWindow());
            }
            // The device passed here is used only on first creation; later device switches go
            // through onCurrentDeviceChanged.
            if (mEntertainmentFragment == null) {
                mEntertainmentFragment = DuerSDK.getDuerWebViewFragment(WebType.UNICAST,
                        getActivity(), duerDevice);
            }
            showFragment(mEntertainmentFragment);
        } else {
            if (getActivity() != null) {
                WindowUtils.setLightStatusBarTransparent(getActivity().getWindow());
            }
            if (mNotLoginFragment == null) {
                mNotLoginFragment = new NotLoginBaiduFragment();
            }
            showFragment(mNotLoginFragment);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // From API 23 the title is padded down by the status bar height so it is not drawn under
        // the transparent status bar.
        if (titleLayout != null && getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleLayout.setPadding(0, WindowUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        // Without a Suning login it jumps to login and skips updateUI, so no child is shown until
        // a later resume, visibility change or event.
        if (!AiSoundboxApplication.getInstance().isSuningLogin(null)) {
            ActivityUtil.gotoLogin();
            return;
        }
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("onResume getVisibility() = " + getVisibility());
        // Refreshes only while the page is visible, which avoids swapping children of a hidden
        // page.
        if (getVisibility()) {
            updateUI();
        }
        StatisticsUtils.getInstance().sendVisitPageLog(Page.INDEX_SOUNDBOX);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the visit log sent in onResume.
        StatisticsUtils.getInstance().sendLeavePageLog(Page.INDEX_SOUNDBOX);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        LogUtils.debug("onVisibilityChanged " + isVisible);
        if (isVisible) {
            updateUI();
        }
    }

    /**
     * Calling again with the fragment already shown is a no-op. executePendingTransactions runs
     * the commit now, so isAdded is already true for the next call and it uses show instead of
     * adding twice.
     */
    private void showFragment(final Fragment fragment) {
        if (currentFragment == fragment) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }

        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.add(R.id.duer_fragment_container, fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        currentFragment = fragment;
    }

    /**
     * On a real device change, removes the old web fragment and clears currentFragment if it
     * pointed there, so showFragment will not hide a removed instance. It then builds a new web
     * fragment for the new device and re-evaluates. Example: device A to B, where A's page was
     * shown: A's fragment is removed, currentFragment becomes null, and updateUI adds B's
     * fragment.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCurrentDeviceChanged(StickyCurrentDeviceChangedEvent event) {
        LogX.d(TAG, "onCurrentDeviceChanged " + event.getCurrentDevice());
        DuerDevice myDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        if (currentDevice != myDevice) {
            currentDevice = myDevice;
            if (mEntertainmentFragment != null && mEntertainmentFragment.isAdded()) {
                getChildFragmentManager().beginTransaction()
                        .remove(mEntertainmentFragment).commitAllowingStateLoss();
                if (currentFragment == mEntertainmentFragment) {
                    currentFragment = null;
                }
            }
            // Built even when myDevice is null; updateUI then shows the placeholder and this
            // instance waits until a device appears.
            mEntertainmentFragment = DuerSDK.getDuerWebViewFragment(WebType.UNICAST,
                    getActivity(), myDevice);

            updateUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFinishBean(RefreshFinishBean bean) {
        LogX.d(TAG, "onRefreshFinishBean");
        updateUI();
    }

    /**
     * Subscribes to every String posted on the bus; the value is not read, so any posted String
     * triggers a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnBindAccount(String accountName) {
        LogX.d(TAG, "onUnBindAccount");
        updateUI();
    }

    /**
     * Set when the user is logged in to Suning but Baidu is not yet authorised; the next Baidu
     * login result clears it, and only a successful result opens the add-device screen.
     */
    private boolean waitingAddDevice = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaiduLoginResultEvent(BaiduLoginResultEvent event) {
        LogUtils.debug("onBaiduLoginResultEvent event = " + event);
        if (waitingAddDevice) {
            if (event.isSuccess()) {
                gotoAddDevice();
            }
            waitingAddDevice = false;
        }
    }

    private static final int REQUEST_CODE_ADD_DEVICE = 110;

    @Override
    public void onAddDeviceClick() {
        if (AiSoundboxApplication.getInstance().isSuningLogin(getActivity())) {
            if (AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(getActivity())) {
                gotoAddDevice();
            } else {
                waitingAddDevice = true;
            }
        } else {
            SuningAuthManager.getInstance().requestLogin(this, REQUEST_CODE_ADD_DEVICE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful Suning login, applies the same Baidu check as onAddDeviceClick.
        if (requestCode == REQUEST_CODE_ADD_DEVICE && resultCode == Activity.RESULT_OK) {
            if (AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null)) {
                gotoAddDevice();
            } else {
                waitingAddDevice = true;
            }
        }
    }

    /**
     * Implicit intent resolved by whichever activity declares this action.
     */
    private void gotoAddDevice() {
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.SELECT_SOUND_BOX_MODEL");
        startActivity(intent);
    }

}
