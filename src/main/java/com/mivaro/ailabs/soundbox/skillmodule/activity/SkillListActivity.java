/*
 * Shows the skills of one category. onCreate reads the category from the launching Intent, sizes
 * the collapsing header and the toolbar, sets up the list, and then sends a GET request for the
 * category's skill list. The response comes back through a DisposeDataListener and is passed to
 * loadCategorySkillList, which sets the header image and the adapter data and posts a delayed
 * scroll back to the top. The Handler created in onCreate also works as a liveness flag: onDestroy
 * clears its queue and sets it to null, and a response that arrives after that is dropped.
 */
package com.mivaro.ailabs.soundbox.skillmodule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.TranslucentBarUtil;
import com.mivaro.ailabs.soundbox.skillmodule.R;
import com.mivaro.ailabs.soundbox.skillmodule.adapter.SkillListAdapter;
import com.mivaro.ailabs.soundbox.skillmodule.bean.CategoryInfoBean;
import com.mivaro.ailabs.soundbox.skillmodule.bean.CategorySkillListData;
import com.mivaro.ailabs.soundbox.skillmodule.bean.CategorySkillListResp;
import com.mivaro.ailabs.soundbox.skillmodule.bean.PitListBean;
import com.mivaro.ailabs.soundbox.skillmodule.bean.SkillListBean;

import java.util.List;

import okhttp3.Request;

public class SkillListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SkillListActivity";
    /**
     * Request tag passed to CommonRequest.createGetRequest along with the configured URL.
     */
    public static final String TAG_QUERY_CATEGORY_SKILL_LIST = "queryCategorySkillList.do";
    private RecyclerView mRecyclerView;
    private SkillListAdapter mAdapter;
    /**
     * Category passed in as the ITEM_SKILL extra. It supplies the toolbar title and, when present,
     * the categoryId sent with the request.
     */
    private PitListBean pitListBean;
    /**
     * Created in onCreate and set to null in onDestroy. loadCategorySkillList checks it for null
     * to tell whether the activity is still alive.
     */
    private Handler mHandler;
    /**
     * Fallback categoryId from the CATEGORY_ID extra, sent when pitListBean is absent.
     */
    private String mCategoryId;
    private ImageView mIvTitleBackground;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentBarUtil.setTranslucentBar(this, true);
        setContentView(R.layout.skill_activity_skill_list,false);
        // The Intent must be read before initTitleView, which takes the title from pitListBean,
        // and before queryCategorySkillList, which takes the categoryId from it.
        getIntentData();
        initTitleView();
        initRecyclerView();
        // Created before the request is sent, so that loadCategorySkillList never mistakes the
        // running activity for a destroyed one.
        mHandler = new Handler();
        queryCategorySkillList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending scroll-to-top Runnable so it cannot run after destruction. Setting the
        // field to null then makes late responses return early in loadCategorySkillList.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                pitListBean = (PitListBean) intent.getSerializableExtra("ITEM_SKILL");
                mCategoryId = intent.getStringExtra("CATEGORY_ID");
            } catch (Exception e) {
                LogX.d(TAG, "----" + e.toString());
                finish();
                return;
            }
        }
    }

    private void initTitleView() {
        Toolbar toolBar = (Toolbar)findViewById(R.id.skill_list_toolbar);
        ImageView backButton = (ImageView)findViewById(R.id.skill_list_iv_back);
        backButton.setOnClickListener(this);
        final TextView titleView = (TextView)findViewById(R.id.skill_list_tv_title);
        final ViewGroup.LayoutParams layoutParams = toolBar.getLayoutParams();
        // From KitKat on, the toolbar is made as tall as the status-bar offset plus 40dp. The
        // title and back icon are padded down by that offset so they sit below the status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.height = TranslucentBarUtil.getStatusBarOffsetPx(this) + DensityUtil.dip2px(this,40);
            titleView.setPadding(0, TranslucentBarUtil.getStatusBarOffsetPx(this), 0, 0);
            backButton.setPadding(0, TranslucentBarUtil.getStatusBarOffsetPx(this),0,0);
        } else {
            // Older versions use getStatusBarOffsetPx2 and add no padding to the title or back
            // icon.
            layoutParams.height = TranslucentBarUtil.getStatusBarOffsetPx2(this) + DensityUtil.dip2px(this,40);
        }
        AppBarLayout appBarLayout = (AppBarLayout)findViewById(R.id.skill_list_app_bar);
        final ViewGroup.LayoutParams barLayoutParams = appBarLayout.getLayoutParams();
        int screenWith = DensityUtil.getScreenWidth(this);
        // The header is 16:9 relative to the screen width. For example, 1080 px wide gives
        // 1080*9/16 = 607 px, because integer division drops the .5.
        barLayoutParams.height = (screenWith*9)/16;
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // i is 0 when the bar is fully expanded and reaches minus the total scroll range
                // when it is collapsed. The fraction therefore runs from 0 to 1 and the toolbar
                // fades in to the primary color; for example, offset -150 with range 300 gives
                // 0.5, which halves the color's alpha.
                int color = changeAlpha(getResources().getColor(R.color.skill_colorPrimary), Math.abs(i * 1.0f) / appBarLayout.getTotalScrollRange());
                toolBar.setBackgroundColor(color);
            }
        });
        mIvTitleBackground = (ImageView)findViewById(R.id.skill_list_iv_bg);
        // Without a pit name, the title keeps whatever text the layout gives it.
        if (pitListBean != null && !TextUtils.isEmpty(pitListBean.getPitName())) {
            titleView.setText(pitListBean.getPitName());
        }
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView)findViewById(R.id.skill_list_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that adapter changes never alter its own size, so it can skip
        // relaying itself out when the data is replaced.
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new SkillListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickLitener(new SkillListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The clicked position is not used. Each row opens the same detail screen with no
                // extras.
                toSkillDetail();
            }
        });
    }

    /**
     * Keeps the RGB channels and scales the color's existing alpha by fraction. For example, alpha
     * 255 with fraction 0.5 gives (int) 127.5 = 127.
     */
    public int changeAlpha(int color, float fraction){
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    private void toSkillDetail() {
        if (NetWorkUtil.isNetworkConnected(this)) {
            startActivity(new Intent(this,SkillDetailNewActivity.class));
        } else {
            ToastUtil.showToast(this, R.string.common_network_exception);
        }
    }

    /**
     * 获取分类技能列表
     */
    private void queryCategorySkillList() {
        RequestParams requestParams = new RequestParams();
        // categoryId comes from pitListBean's pit id when the bean is present, and from the
        // CATEGORY_ID extra otherwise.
        if (pitListBean != null && !TextUtils.isEmpty(""+pitListBean.getPitId())) {
            requestParams.put("categoryId", ""+pitListBean.getPitId());
        } else {
            requestParams.put("categoryId", mCategoryId);
        }

        Request request = CommonRequest.createGetRequest(TAG_QUERY_CATEGORY_SKILL_LIST, SoundBoxConfig.getInstance().mQueryCategorySkillListUrl,requestParams);
        //消息分发
        DisposeDataHandle dataHandle = new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                CategorySkillListResp categorySkillListResp = (CategorySkillListResp) responseObj;
                CategorySkillListData categorySkillListData = categorySkillListResp.getData();
                // Null data leaves the list as it is and shows nothing.
                if (categorySkillListData != null) {
                    loadCategorySkillList(categorySkillListData);
                }
            }
            @Override
            public void onFailure(Object reasonObj) {
                // Failures are handed to ResponseUtils.showErroMsg, and the list is not touched.
                ResponseUtils.showErroMsg(reasonObj);
            }

            @Override
            public void onCommonResponse(Object responseObj) {

            }
        }, CategorySkillListResp.class);
        //发送消息, 开始执行请求
        CommonOkHttpClient.get(request, dataHandle);
    }


    private void loadCategorySkillList(CategorySkillListData categorySkillListData) {
        // onDestroy has already run, so there is nothing left to update.
        if (mHandler == null) {
            return;
        }
        CategoryInfoBean categoryInfoBean = categorySkillListData.getCategoryInfo();
        // The header image is loaded only for a non-empty detail icon URL, with
        // skill_drawable_30abef as the placeholder.
        if(categoryInfoBean != null && !TextUtils.isEmpty(categoryInfoBean.getCategoryDetailIcon())) {
            ImageLoaderUtil.getInstance().displayImage(this, R.drawable.skill_drawable_30abef,
                    categoryInfoBean.getCategoryDetailIcon(), mIvTitleBackground);
        }
        List<SkillListBean> skillList = categorySkillListData.getSkillList();
        // A null or empty list keeps whatever data the adapter already holds.
        if(skillList != null && skillList.size() > 0) {
            mAdapter.setAllData(skillList);
        }
        // The scroll to the top runs 100 ms later through mHandler, so onDestroy can cancel it.
        // Any exception it throws is logged instead of propagated.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mRecyclerView.scrollToPosition(0);
                } catch (Exception e) {
                    LogX.e(TAG,"------e = " + e.toString());
                }
            }
        },100);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener in initTitleView.
        if (R.id.skill_list_iv_back == v.getId()) {
            finish();
        }
    }
}
