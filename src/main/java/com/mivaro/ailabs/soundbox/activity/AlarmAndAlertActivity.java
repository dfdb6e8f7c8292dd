/*
 * Shows a two-tab screen whose tab titles in mTabNames decide which fragment each page holds. The
 * TabLayout gets one tab per title. The FragmentStatePagerAdapter builds AlarmFragment or
 * AlertFragment by matching the title text, and setupWithViewPager links tab taps to paging. Once
 * the tab strip has been laid out, a posted task gives every tab view equal weight and side
 * margins through reflection. The home button closes the screen.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.fragment.AlarmFragment;
import com.mivaro.ailabs.soundbox.fragment.AlertFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AlarmAndAlertActivity extends BaseActivity {

    private static final String TAG = AlarmAndAlertActivity.class.getSimpleName();
    /**
     * The list order sets the tab and page order. getItem compares these exact strings, so a
     * renamed title must also be renamed there, or its page gets no fragment.
     */
    private List<String> mTabNames = new ArrayList<String>() {
        {
            add("闹钟");
            add("计时器");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_soundbox_manage_alarm_alert);
        initToolbar(true);
        setTitle("闹钟与计时器");

        final TabLayout mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        for (String title : mTabNames) {
            mTabLayout.addTab(mTabLayout.newTab().setText(title));
        }
        // Posted so it runs after the tabs above are in the strip. Any reflection failure is only
        // printed, and the default tab layout stays.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    setIndicator(mTabLayout, 50, 50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final SectionsPagerAdapter mSectionsPagerAdapter =
                new SectionsPagerAdapter(getSupportFragmentManager());
        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Runs last, after the adapter is set. setupWithViewPager rebuilds the tabs from the
        // adapter's getPageTitle, which reads the same mTabNames.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no menu item falls through to default handling.
        return true;
    }

    /**
     * Reads the TabLayout's private mTabStrip field and relays out its children. Each tab gets
     * zero padding, zero width with weight 1 so all tabs share the width equally, and left and
     * right margins converted from dip using the system display metrics. For example, 50 dip at
     * density 2.0 gives 100 px per side. Throws if the TabLayout class has no field by that name.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) throws Exception {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = tabLayout.getDeclaredField("mTabStrip");
        tabStrip.setAccessible(true);

        LinearLayout llTab = (LinearLayout) tabStrip.get(tabs);

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Creates pages from mTabNames. When a page leaves, its fragment is hidden and shown again
     * through the activity's fragment manager instead of being removed.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        private FragmentManager mFragmentManager = getSupportFragmentManager();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            String s = mTabNames.get(position);
            if ("闹钟".equals(s)) {
                f = new AlarmFragment();
            } else if ("计时器".equals(s)) {
                f = new AlertFragment();
            }

            return f;
        }

        @Override
        public int getCount() {
            return mTabNames.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabNames.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super finds or creates the fragment for this position. It is then shown explicitly,
            // because an earlier destroyItem may have hidden it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentManager.beginTransaction().show(fragment).commit();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragemnt = (Fragment) object;
            // Hides the fragment instead of calling super.destroyItem, so it stays attached to the
            // manager while off-screen.
            mFragmentManager.beginTransaction().hide(fragemnt).commit();
        }
    }
}
