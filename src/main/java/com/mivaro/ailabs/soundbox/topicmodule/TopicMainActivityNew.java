/*
 * Shows a video category page for the topic section behind a tab bar that is hidden. Online,
 * onCreate requests the category list, and the result comes back on PreviewHandler as message 17.
 * The handler caches the result under "topicTag", initData keeps the first category of type "1",
 * and initTopicType builds the tab and pager. Offline, the cached result is used and a
 * network-error toast is shown. The adapter creates TopicVideoListFragment for type "1" and
 * TopicPicTxtFragment for type "2". A screen wake lock is held between onResume and onPause, and
 * video playback is released on pause, on destroy and when a page other than 0 is selected.
 */
package com.mivaro.ailabs.soundbox.topicmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.utils.ACache;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzCategory;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzCategoryRes;
import com.mivaro.ailabs.soundbox.topicmodule.fragment.TopicPicTxtFragment;
import com.mivaro.ailabs.soundbox.topicmodule.fragment.TopicVideoListFragment;
import com.mivaro.ailabs.soundbox.topicmodule.util.HandlerUtil;
import com.mivaro.ailabs.soundbox.topicmodule.util.MPermissionsActivity;
import com.mivaro.ailabs.soundbox.topicmodule.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频和图文主界面，用于管理TabLayout和ViewPager的加载
 */
public class TopicMainActivityNew extends MPermissionsActivity {
    private static final String TAG = "TopicMainActivityNew";

    /**
     * Filled only by initData, which adds at most one entry per call and never clears the list.
     */
    private List<QzCategory> mCategoryListBeans = new ArrayList<>();
    private TabLayout mTabLayout;
    private ACache mCache;
    /**
     * Null when no lock has been created; set in acquireWakeLock and reset to null in
     * releaseWakeLock.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Created on the main thread with the activity, so messages posted from network callbacks are
     * handled there.
     */
    private PreviewHandler mHandler = new PreviewHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_activity_main);
        StaticUtils.setPageNo("006");

        mCache = ACache.get(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        TextView mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String name = bundle.getString("name");
                mToolbarTitle.setText(name);
            }
        }

        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Hidden from the start; tabs are still added in initTopicType but stay out of view.
        mTabLayout.setVisibility(View.GONE);

        if (NetworkUtils.isNetAvailable(TopicMainActivityNew.this)) {
            requestBbsTypeInfo();
        } else {
            getLocalData();
            HandlerUtil.sendMessage(mHandler, 1, null);
        }
    }

    @Override
    public void onBackPressed() {

        // JZVideoPlayer.backPress returns true when the player handles the press itself, in which
        // case the activity stays open.
        if (JZVideoPlayer.backPress()) {

            return;

        }

        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video and drops the screen lock whenever the activity leaves the
        // foreground.
        JZVideoPlayer.releaseAllVideos();
        releaseWakeLock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogX.d(TAG,"---------------onResume()-----------");
        // Called on every resume, but acquireWakeLock creates a lock only when none exists. The
        // lock is released in onPause, so it is not held while the activity is paused.
        acquireWakeLock();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWakeLock();
        JZVideoPlayer.releaseAllVideos();
        JZVideoPlayer.clearSavedProgress(this,"");
    }

    /**
     * 申请屏幕常亮锁
     */
    private void acquireWakeLock() {
        // Guarded so repeated resumes do not stack new locks while one is still referenced.
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness; acquire() has no
            // timeout, so the lock stays held until releaseWakeLock.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "powerTag");
            wakeLock.acquire();
        }
    }

    /**
     * 释放屏幕常亮锁
     */
    private void releaseWakeLock() {
        // Setting the field to null after release lets the next acquireWakeLock create a fresh
        // lock.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * 请求全部话题分类
     */
    public void requestBbsTypeInfo() {
        DisposeDataListener listener = new DisposeDataListener() {

            @Override
            public void onSuccess(Object responseObj) {
                HandlerUtil.sendMessage(mHandler, 17, responseObj);
            }

            @Override
            public void onFailure(Object reasonObj) {
                HandlerUtil.sendMessage(mHandler, 2, reasonObj);

            }

            @Override
            public void onCommonResponse(Object responseObj) {

            }
        };

        // Requests the category list with no head parameters and an empty body; DisposeDataHandle
        // is given QzCategoryRes.class, and message 17's handler casts the result to it.
        CommonOkHttpClient.get(
                CommonRequest.createPostRequest(SoundBoxConfig.getInstance().mQueryQzCategory, SoundBoxConfig.getInstance().mQueryQzCategory, null, ""),
                new DisposeDataHandle(listener, QzCategoryRes.class));
    }

    /**
     * 获取本地缓存数据请求
     */
    private void getLocalData() {
        // Reads the response saved by message 17's handler under the key "topicTag".
        QzCategoryRes cacheTopic = (QzCategoryRes) mCache.getAsObject("topicTag");
        if (cacheTopic == null) {
            return;
        }
        initData(cacheTopic);

        if (mCategoryListBeans.size() != 0) {
            initTopicType();
        }
    }

    /**
     * 从接口数据中取出第一个视频分类加入列表
     *
     * @param resData 数据源
     */
    private void initData(QzCategoryRes resData) {
        if (resData == null) {
            return;
        }
        List<QzCategory> data = resData.getData();
        if (data != null) {
            // Stops at the first non-null entry of type "1". For [type "2" X, null, type "1" Y,
            // type "1" Z], only Y is added; if no entry has type "1", nothing is added.
            for (int i = 0; i < data.size(); i++) {
                QzCategory qzCategory = data.get(i);
                if (qzCategory == null) {
                    continue;
                }
                if ("1".equals(qzCategory.getCategoryType())) {
                    mCategoryListBeans.add(qzCategory);
                    return;
                }
            }
        }
    }

    /**
     * 初始化分类布局
     */
    private void initTopicType() {
        // With the single category initData supplies, the tab mode is fixed.
        if (mCategoryListBeans.size() <= 3) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        for (QzCategory item : mCategoryListBeans) {
            mTabLayout.addTab(mTabLayout.newTab().setText(item.getCategoryName()));
        }

        // FragmentStatePagerAdapter asks getItem for a new fragment each time a page is first
        // instantiated.
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        ViewPager contentViewPage = (ViewPager) findViewById(R.id.container);
        contentViewPage.setAdapter(sectionsPagerAdapter);
        contentViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                StaticUtils.setElementNo(mCategoryListBeans.get(position).getCategoryName());
                if (position != 0) {
                    JZVideoPlayer.releaseAllVideos();
                }

            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTabLayout.setupWithViewPager(contentViewPage);
    }

    /**
     * 视图设置适配器
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        private FragmentManager mFragmentManager;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            // Uses the activity's support FragmentManager, the same one passed in by
            // initTopicType.
            mFragmentManager = getSupportFragmentManager();
        }

        @Override
        public Fragment getItem(int position) {
            String categoryType = mCategoryListBeans.get(position).getCategoryType();
            String categoryId = mCategoryListBeans.get(position).getCategoryId();
            String categoryName = mCategoryListBeans.get(position).getCategoryName();
            // A plain Fragment is used when the type is neither "1" nor "2", so such a page shows
            // nothing.
            Fragment fragment = new Fragment();
            if ("1".equals(categoryType)) {
                fragment = new TopicVideoListFragment();
            } else if ("2".equals(categoryType)) {
                fragment = new TopicPicTxtFragment();
            }
            Bundle bundle = new Bundle();
            // The fragment receives the category through the argument keys "CategoryId" and
            // "CategoryName".
            bundle.putString("CategoryId", categoryId);
            bundle.putString("CategoryName", categoryName);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return mCategoryListBeans.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mCategoryListBeans.get(position).getCategoryName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The parent adapter adds or reuses the fragment, which is then made visible with
            // commitAllowingStateLoss, so no exception is thrown after state is saved.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // super.destroyItem is not called, so the fragment is only hidden and stays attached;
            // instantiateItem later reuses it and shows it again.
            mFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Handles message 2 (request failure with its message), message 1 (offline toast) and message
     * 17 (category response); other codes are ignored.
     */
    private class PreviewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    OkHttpException okE = (OkHttpException) msg.obj;
                    if (okE != null && okE.getEmsg() != null) {
                        ToastUtil.showToast(getApplicationContext(), okE.getEmsg().toString());
                    }
                    break;
                case 1:
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.topic_net_error));
                    break;
                case 17:
                    QzCategoryRes topic = (QzCategoryRes) msg.obj;
                    // Cached before parsing so getLocalData can rebuild the page when offline.
                    mCache.put("topicTag", topic);
                    initData(topic);
                    // The pager is built only if initData found a category of type "1".
                    if (mCategoryListBeans.size() != 0) {
                        initTopicType();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
