/*
 * Hosts the skill list fragment for the voice course page and records whether it was opened
 * through the first-run action. When the fragment's listener fires, the click is logged to both
 * statistics helpers, the main smart screen is started by action, the FIRST_HEAD_FUNCTION
 * broadcast is sent and this activity finishes.
 */
package com.mivaro.aiheadset.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.SkillListFragment;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticsUtils;
import com.mivaro.statistic.UmengStatisticsUtils;

/**
 * VUI功能列表
 */
public class VUIFunctionActitivy extends BaseActivity
{

    /**
     * True only for the FIRST_VUI_FUNCTION action; it is read before initView so newInstance gets
     * it.
     */
    private boolean isFirst;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuction_vui);
        WindowUtils.setLightStatusBarTransparent(this.getWindow());
        // Removing the window background leaves all drawing to the layout.
        getWindow().setBackgroundDrawable(null);
        if (getIntent() != null) {
            // TextUtils.equals treats a null action as not equal, so isFirst stays false.
            isFirst = TextUtils.equals(getIntent().getAction(), "com.mivaro.ailabs.soundbox.action.FIRST_VUI_FUNCTION");
        }
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        onFindView();
    }

    @Override
    public Page getCurPage() {
        return Page.VOICE_COURSE;
    }

    /**
     * 添加技能列表页
     */
    private void onFindView()
    {
        // Adds the skill list fragment into fragment_skill unless one was restored. The listener
        // below is attached to the instance that is shown.
        FragmentManager fm = getSupportFragmentManager();
        SkillListFragment skillListFragment = (SkillListFragment) fm.findFragmentById(R.id.fragment_skill);
        if (skillListFragment == null) {
            // The first-run flag only reaches a newly made fragment; a restored one keeps the
            // arguments it was created with.
            skillListFragment = (SkillListFragment) SkillListFragment.newInstance(isFirst);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_skill, skillListFragment);
            transaction.commit();
        }

        skillListFragment.setOnClickSkillListFragmentListener(() -> {
            StatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_FINISH,getCurPage());
            UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_FINISH);
            try {
                // If starting the activity throws, the error is logged and the broadcast and
                // finish are skipped, so the user stays on this screen.
                VUIFunctionActitivy.this.startActivity(new Intent("com.mivaro.ailabs.soundbox.action.MAIN_SMART"));
                VUIFunctionActitivy.this.sendBroadcast(new Intent().setAction("com.mivaro.ailabs.soundbox.action.FIRST_HEAD_FUNCTION"));
                VUIFunctionActitivy.this.finish();
            } catch (Exception e) {
                LogUtils.error("toMainActivity error:" + e);
            }
        });
    }
}
