/*
 * Shows a community list split into category tabs, one CommunityFragment per category. When the
 * network is up, onCreate posts a request. Its result arrives on mHandler as message 17, is cached
 * under "topicTag", and is turned into a category list with an extra "全部" entry (id -1) at the
 * front. The tabs and pager are then built from that list. Offline, the cached result is used
 * instead and a network-error toast is shown. The static categoryId tracks the selected page's
 * category, the static needRefresh asks onResume to reload the current page, and getRealType
 * returns the categories without the id -1 entry.
 */
package com.mivaro.ailabs.soundbox.topicmodule;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.utils.ACache;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.topicmodule.bean.CategoryListBean;
import com.mivaro.ailabs.soundbox.topicmodule.bean.TopicItemBean;
import com.mivaro.ailabs.soundbox.topicmodule.fragment.CommunityFragment;
import com.mivaro.ailabs.soundbox.topicmodule.util.HandlerUtil;
import com.mivaro.ailabs.soundbox.topicmodule.util.MPermissionsActivity;
import com.mivaro.ailabs.soundbox.topicmodule.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题主界面，按分类展示社区列表。
 */
public class TopicMainActivity extends MPermissionsActivity {
    private static final String TAG = "TabActivity";
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private TextView mToolbarTitle;
    /**
     * Static and shared with getRealType and the pager adapter; index i here is the same page as
     * tab i and communityFragments index i.
     */
    private static List<CategoryListBean> categoryListBeens ;
    private ACache mcache;
    /**
     * Filled by initData with one fragment per category, in the same order as categoryListBeens.
     */
    private List<CommunityFragment> communityFragments = new ArrayList<>();
    /**
     * Public and static, so it is readable without a reference to the activity; it holds the id of
     * the currently selected category.
     */
    public static int categoryId;
    /**
     * When true at onResume, the selected page's fragment reloads its list and the flag is
     * cleared.
     */
    public static boolean needRefresh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_activity_topicmain);
        StaticUtils.setPageNo("006");
        // Reset to -1 to match the "全部" entry, which is always page 0 when the pager is shown.
        categoryId = -1;

        requestPermission(new String[]{Manifest.permission.READ_PHONE_STATE}, 0x01);
        mcache = ACache.get(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        if (getIntent() != null && getIntent().getExtras() != null) {
            String name = getIntent().getExtras().getString("name");
            mToolbarTitle.setText(name);
        }

        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);

        if (NetworkUtils.isNetAvailable(TopicMainActivity.this)) {
            requestBbsTypeInfo();
        } else {
            getLocalData();
            // Message 1 shows the network-error toast; it is sent whether or not a cached result
            // was found.
            HandlerUtil.sendMessage(mHandler, 1, null);
        }

    }

    /**
     * Created on the main thread during field initialisation, so network callbacks that post here
     * have their UI work run on that thread. Messages: 17 success, 2 failure, 1 offline, 8 delayed
     * load of the first page.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    // Sent by initTopicType 500 ms after setup when offline, so the first page
                    // loads its list after the pager is set up.
                    communityFragments.get(0).updateList();
                    break;
                case 17:
                    TopicItemBean topic = (TopicItemBean) msg.obj;
                    // Saved before initData so the offline path in getLocalData can rebuild the
                    // tabs from it later.
                    mcache.put("topicTag",topic);
                    initData(topic);
                    // initData returns early when the response has no data, which may leave the
                    // list null.
                    if (categoryListBeens != null && categoryListBeens.size() != 0) {
                        initTopicType();
                    }

                    break;
                case 2:
                    OkHttpException okE = (OkHttpException) msg.obj;
                    if (okE != null && okE.getEmsg() != null) {
                        ToastUtil.showToast(getApplicationContext(), okE.getEmsg().toString());
                    }
                    break;
                case 1:
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.topic_net_error));
                    break;

            }
        }
    };

    private void initData(TopicItemBean topic) {
        if (topic.getData() == null){
            return;
        }
        categoryListBeens = topic.getData().getCategoryList();
        // Prepends a synthetic "all" category with id -1; for a server list [A, B] the result is
        // [全部, A, B] and three fragments are created.
        CategoryListBean categoryListBean = new CategoryListBean();
        categoryListBean.setCategoryId(-1);
        categoryListBean.setCategoryName("全部");
        categoryListBeens.add(0, categoryListBean);

        int size = categoryListBeens.size();
        for (int i = 0; i < size; i++) {
            communityFragments.add(new CommunityFragment());
        }
    }

    private void getLocalData() {
        TopicItemBean cacheTopic = (TopicItemBean) mcache.getAsObject("topicTag");
        if (cacheTopic == null) {
            return;
        }
        initData(cacheTopic);

        if (categoryListBeens.size() != 0) {
            initTopicType();
        }
    }

    private void initTopicType() {

            // The count includes "全部": three server categories give four tabs and fixed mode,
            // while four give five tabs and scrollable mode.
            if (categoryListBeens.size() <= 4) {
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            } else {
                mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }

        for (CategoryListBean item : categoryListBeens) {
            mTabLayout.addTab(mTabLayout.newTab().setText(item.getCategoryName()));

        }

        // The adapter reads categoryListBeens and communityFragments directly, so both must
        // already be filled by initData.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                StaticUtils.setElementNo(categoryListBeens.get(position).getCategoryName());
                // categoryId is updated before updateList is called on the newly selected page's
                // fragment.
                categoryId = categoryListBeens.get(position).getCategoryId();
                communityFragments.get(position).updateList();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // After this call the tabs are rebuilt from the adapter's getPageTitle, which returns the
        // same category names.
        mTabLayout.setupWithViewPager(mViewPager);

        if (communityFragments != null && communityFragments.size() != 0) {
            // Online, page 0 loads at once; offline, the load goes through message 8 with a 500 ms
            // delay.
            if (NetworkUtils.isNetAvailable(TopicMainActivity.this)) {
                communityFragments.get(0).updateList();
            }else{
               HandlerUtil.sendMessageDelayed(mHandler, 8, null, 500);
            }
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

        // Sends the request with the common head parameters and an empty body; DisposeDataHandle
        // is given TopicItemBean.class, and message 17's handler casts the success object to that
        // type.
        CommonOkHttpClient.post(
                CommonRequest.createPostRequest(SoundBoxConfig.getInstance().mQueryBbsInfo, SoundBoxConfig.getInstance().mQueryBbsInfo, CommonRequest.getHeadParams(), ""),
                new DisposeDataHandle(listener, TopicItemBean.class));
    }

    /**
     * Serves the prebuilt fragments by position; getCount uses the category list, so both lists
     * must have the same length.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return communityFragments.get(position);

        }

        @Override
        public int getCount() {
            return categoryListBeens.size();

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categoryListBeens.get(position).getCategoryName();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating any items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the activity; true is returned for every item.
        if (id == android.R.id.home) {
            finish();
        }
        return true;

    }

    /**
     * Static and reads the static list, so initData must have run first. For [全部, A, B] it returns
     * [A, B].
     */
    public static List<CategoryListBean> getRealType() {
        List<CategoryListBean> list = new ArrayList<CategoryListBean>();
        for (CategoryListBean item : categoryListBeens) {
            if (item.getCategoryId() != -1) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            // The selected tab position is used as the index into communityFragments.
            communityFragments.get(mTabLayout.getSelectedTabPosition()).updateList();
            needRefresh = false;
        }
    }
}
