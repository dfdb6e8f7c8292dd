/*
 * Shows help topics as swipeable pages, one page per problem category, with a category list kept
 * in step with the pager. onCreate builds the views and an empty adapter first, then initData
 * loads the categories from CommonProblemManager and pushes the same list into both the category
 * list and the adapter. Picking a category moves the pager, and selecting a page highlights the
 * matching category, so either control can drive the other.
 */
package com.mivaro.aiheadset.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.manager.CommonProblemManager;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.vui.bean.CommonProblemBean;
import com.mivaro.aiheadset.widget.CommonProblemView;
import com.mivaro.aiheadset.widget.ProblemCategoryListView;

import java.util.List;

public class CommonProblemActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager mCommonProblemVp;
    private ProblemCategoryListView mCategoryLv;
    private ImageView mBtnBack;
    private int mPosition;
    private MyPageAdapter mAdapter;
    private List<CommonProblemBean.ProblemBean> problemList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setLightStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_problem_common);
        // The top padding by status bar height keeps content below the transparent status bar set
        // above, and is applied only on API 23 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View rootView = findViewById(R.id.root_view);
            rootView.setPadding(0,WindowUtils.getStatusBarHeight(this),0,0);
        }

        // initView must run first: it creates the adapter while problemList is still null, so
        // getCount returns 0 until initData sets the list and calls notifyDataSetChanged.
        initView();
        initData();
    }

    private void initView() {
        onFindView();
        onCreateAdapter();
        onListener();
    }

    private void onFindView() {
        mCommonProblemVp = (ViewPager) findViewById(R.id.vp_common_problem);
        mCategoryLv = (ProblemCategoryListView) findViewById(R.id.common_problem_category);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
    }

    private void onCreateAdapter() {
        mAdapter = new MyPageAdapter(problemList);
        mCommonProblemVp.setAdapter(mAdapter);
    }

    private void onListener() {
        mCommonProblemVp.addOnPageChangeListener(this);
        mCategoryLv.setOnCategorySelectedListener(new ProblemCategoryListView.OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(int position) {
                // Skipping setCurrentItem when the pager is already on that page avoids a
                // redundant change; a real change fires onPageSelected below, which calls
                // selectCategory with the same position.
                if (mCommonProblemVp != null && mCommonProblemVp.getCurrentItem() != position) {
                    mCommonProblemVp.setCurrentItem(position);
                }
            }
        });

        mCommonProblemVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages and categories share one index space, so page n highlights category n.
                mPosition = position;
                mCategoryLv.selectCategory(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The bean is read directly from the manager, and the same list reference goes to the category
     * view and the adapter, so both index categories identically.
     */
    private void initData() {
        CommonProblemBean commonProblemBean = CommonProblemManager.getInstance().getCommonProblemBean();
        problemList = commonProblemBean.getProblem();

        if (mCategoryLv != null) {
            mCategoryLv.setCategories(problemList);
        }
        if (mAdapter != null) {
            mAdapter.setData(problemList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each page is a new view built for its position, and that view is also the page key, which
     * isViewFromObject checks by identity.
     */
    public class MyPageAdapter extends PagerAdapter {
        private List<CommonProblemBean.ProblemBean> problemList;

        public MyPageAdapter(List<CommonProblemBean.ProblemBean> problemList) {
            this.problemList = problemList;
        }

        @Override
        public int getCount() {
            return problemList != null ? problemList.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every
            // existing page, so all pages show the list passed to setData.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            CommonProblemView view = new CommonProblemView(CommonProblemActivity.this);
            // If the view has no layout params of its own, it gets full width and content height
            // before being added.
            if (view.getLayoutParams() == null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
            }

            // 设置数据
            view.setData(problemList.get(position).getItems());

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instantiateItem added, since the page key is the view itself.
            container.removeView((View) object);
        }

        public void setData(List<CommonProblemBean.ProblemBean> problemList) {
            this.problemList = problemList;
        }
    }
}
