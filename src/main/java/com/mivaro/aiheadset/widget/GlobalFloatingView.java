/*
 * Provides the floating overlay at the bottom right, which holds a music bar, a dialog entry
 * button and two tab views. A sticky device-changed event sets the current device, and that device
 * decides both the entry icon and where a tap on the entry goes. A Soundbox device opens the
 * dialog record screen; a Bluetooth device, or no device yet, opens the VUI screen. Lazily built
 * animators slide the whole view up or down by changing its bottom margin through setTranslation.
 * The hidden-mode requests are logged and passed on to the music bar or the dialog entry.
 */
package com.mivaro.aiheadset.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.InternetChecker;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyCurrentDeviceChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.utils.ClickUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.DisconnectDialogManager;
import com.mivaro.device.IDevice;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 右下角的浮窗，对话录音 .VUI  音乐条.
 */
public class GlobalFloatingView extends ConstraintLayout {

    private FloatingMusicBar floatingMusicBar;
    private FloatingAiDialogEntry dialogEntry;
    /**
     * Refilled on each layout pass with the ids of the direct children, in child order.
     */
    private ArrayList<Integer> mainTabIds = new ArrayList<>();
    private View mainTabView;
    private View smartTabView;

    /**
     * Null until the first StickyCurrentDeviceChangedEvent arrives, and while null
     * checkSoundboxMode returns false.
     */
    private IDevice currentDevice;

    private GlobalFloatingView(Context context)
    {
        super(context);
        init(context);
    }

    public GlobalFloatingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public GlobalFloatingView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        // Inflating with this as the root attaches the layout's views directly under this
        // ConstraintLayout, so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_global_floating_view, this);

        floatingMusicBar = findViewById(R.id.fmb_music_bar);
        smartTabView = findViewById(R.id.mtv_main_tab_smart);
        mainTabView = findViewById(R.id.mtv_main_tab_discovery);
        // The discovery tab starts selected, so a tap on the entry is logged with the home page
        // label until another tab is selected.
        mainTabView.setSelected(true);

        dialogEntry = findViewById(R.id.btn_dialog_entry);
        dialogEntry.setOnClickListener(v -> showDialogOrVui());
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Because the subscriber is sticky, registering delivers the last posted device event at
        // once, so the icon is right as soon as the view is attached.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Paired with the register call above, so a detached view stops getting events and stays
        // unreferenced by the event bus.
        EventBusUtils.unregister(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        // Clearing first keeps ids from piling up, since onLayout runs on every layout pass.
        mainTabIds.clear();
        for (int i = 0; i < getChildCount(); i++) {
            mainTabIds.add(getChildAt(i).getId());
        }
    }

    /**
     * The click is logged only when one of the two tabs is selected. Routing then depends only on
     * the device mode, not on the tab.
     */
    private void showDialogOrVui(){
        if (mainTabView.isSelected()) {
            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_NAVIGATION_VOICE, "首页");
        }else if(smartTabView.isSelected()){
            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_NAVIGATION_VOICE, "智能页");
        }
        if (checkSoundboxMode()) {
            gotoDialogRecord();
        } else {
            gotoVUIActivity();
        }
    }

    /**
     * Runs on the main thread because it changes an ImageView. With a Bluetooth device or a null
     * device it shows the VUI icon.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCurrentDeviceChanged(StickyCurrentDeviceChangedEvent event)
    {
        currentDevice = event.getCurrentDevice();
        if (checkSoundboxMode()) {
            dialogEntry.setImageResource(R.mipmap.main_floating_dialog_record);
        } else {
            dialogEntry.setImageResource(R.mipmap.main_floating_vui);
        }
    }

    /**
     * 跳转到VUI
     */
    public void gotoVUIActivity()
    {
        // A second tap within the fast-double-click window is dropped, so the VUI screen is not
        // opened twice.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_NAVIGATION_TAB, "voice");
        // The toast is shown only when both checks report no connection; if either one reports a
        // connection, the VUI is opened.
        if (!NetworkUtils.isNetworkConnected(getContext()) && !InternetChecker.getInstance().isInternetAvailable()) {
            ToastUtil.showToast(getContext(), R.string.network_connect_tip);
        } else {
            //进入VUI
            try {
                Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.VOICE_RECOGNITION");
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 跳转到对话记录页面
     */
    public void gotoDialogRecord()
    {

        // Three outcomes: no speaker added shows a toast, a speaker that is not connected shows
        // the disconnect dialog, and a connected speaker opens the dialog record screen.
        DuerDevice currentDuerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        if (currentDuerDevice == null) {
            ToastUtil.showToast(getContext(), "请添加音箱后再试");
        } else if (!currentDuerDevice.isConnected()) {
            // The cast requires the view's context to be an Activity.
            DisconnectDialogManager.getInstance().showDialog((Activity) getContext(), false);
        } else {
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.SOUND_BOX_DIALOG_RECORD");
            getContext().startActivity(intent);
        }

    }

    public boolean checkSoundboxMode()
    {
        // True only for a known device whose category is anything other than BLUETOOTH.
        return currentDevice != null && currentDevice.getDeviceCategory() != IDevice.DeviceCategory.BLUETOOTH;
    }

    /**
     * Each animator is created on first use, so the tab height it animates over is taken at that
     * moment and reused on later starts.
     */
    private ObjectAnimator hideTabLayoutAnim;
    private ObjectAnimator showTabLayoutAnim;
    private final int ANIM_DURATION = 300;

    public void showMainTabs()
    {
        if (showTabLayoutAnim == null) {
            // ObjectAnimator resolves the property name "translation" to setTranslation, which is
            // why that setter is marked @Keep. Showing runs from the tab height down to 0.
            showTabLayoutAnim = ObjectAnimator.ofFloat(this, "translation", getMainTabsHeight(mainTabView), 0);
            // With auto-cancel, starting this animator cancels a running animator on the same
            // target and property, so show and hide interrupt each other.
            showTabLayoutAnim.setAutoCancel(true);
            showTabLayoutAnim.setDuration(ANIM_DURATION);
        }
        showTabLayoutAnim.start();
    }

    public void hideMainTabs()
    {
        if (hideTabLayoutAnim == null) {
            hideTabLayoutAnim = ObjectAnimator.ofFloat(this, "translation", 0, getMainTabsHeight(mainTabView));
            hideTabLayoutAnim.setDuration(ANIM_DURATION);
            hideTabLayoutAnim.setAutoCancel(true);
        }
        hideTabLayoutAnim.start();
    }

    /**
     * Falls back in order: the measured height, then a positive fixed layout height, then the 48dp
     * dimension. Before the first layout with wrap_content, the height is 0 and the layout height
     * is -2, so the dimension is used.
     */
    private int getMainTabsHeight(View childView)
    {
        int height;
        if (childView.getHeight() > 0) {
            height = childView.getHeight();
        } else {
            ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
            if (layoutParams != null && layoutParams.height > 0) {
                height = layoutParams.height;
            } else {
                height = getContext().getResources().getDimensionPixelSize(R.dimen.dp_48);
            }
        }

        return height;
    }

    @Keep
    public void setTranslation(float tr)
    {
        // If the parent gives layout params without margins, the call does nothing and the
        // animation has no visible effect.
        if (this.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            // The margin is the negated value: tr = 96 sets bottomMargin to -96 and pushes the
            // view 96px below its normal place, while tr = 0 puts it back.
            marginLayoutParams.bottomMargin = -(int) tr;
            this.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * The four hidden-mode methods log who made the request and pass the same key on to the
     * matching child.
     */
    public void quitMusicBarHiddenMode(String who)
    {
        LogUtils.debug("Quit music bar hidden mode by " + who);
        floatingMusicBar.quitHiddenMode(who);
    }

    public void requestMusicBarHiddenMode(String who)
    {
        LogUtils.debug("Request music bar hidden mode by " + who);
        floatingMusicBar.requestHiddenMode(who);
    }

    public void quitDialogEntryHiddenMode(String who)
    {
        LogUtils.debug("Quit dialog entry hidden mode by " + who);
        dialogEntry.quitHiddenMode(who);
    }

    public void requestDialogEntryHiddenMode(String who)
    {
        LogUtils.debug("Request dialog entry hidden mode by " + who);
        dialogEntry.requestHiddenMode(who);
    }
}
