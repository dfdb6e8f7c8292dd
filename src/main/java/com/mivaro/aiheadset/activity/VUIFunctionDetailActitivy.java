/*
 * Hosts the skill detail fragment, built from the integer "resId" extra, under the voice course
 * page. On recreation the fragment already in the container is kept and no new one is added.
 */
package com.mivaro.aiheadset.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.SkillDetailFragment;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.statistic.Page;

/**
 * VUI功能详情
 */
public class VUIFunctionDetailActitivy extends BaseActivity
{

    /**
     * Stays -1 when the extra is absent; passed unchanged to SkillDetailFragment.newInstance.
     */
    private int resId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuction_detail_vui);
        WindowUtils.setLightStatusBarTransparent(this.getWindow());
        getWindow().setBackgroundDrawable(null);
        if (getIntent() != null) {
            resId = getIntent().getIntExtra("resId", -1);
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
     * 添加技能详情页
     */
    private void onFindView()
    {
        FragmentManager fm = getSupportFragmentManager();
        // A restored fragment is already in the container, so returning here avoids adding a
        // second one on top of it.
        if (fm.findFragmentById(R.id.fragment_skill_detail) != null) {
            return;
        }
        Fragment skillDetailFragment = SkillDetailFragment.newInstance(resId);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fragment_skill_detail, skillDetailFragment);
        transaction.commit();
    }
}
