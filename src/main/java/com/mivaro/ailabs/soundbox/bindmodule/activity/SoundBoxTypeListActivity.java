/*
 * Lists speaker types fetched from the server page by page, with pull-to-refresh and load-more,
 * and leads a tapped type through a location permission and GPS check into
 * ConnectFirstStepActivity. initData, doRefresh and loadMore set mCurrentPage and the mIsRefresh
 * and mIsLoadMore flags, then call queryVoiceBoxTypeList. The task replies through BoXTypeHandler,
 * which appends items, replaces them on refresh, or ends the indicators and rolls back the page. A
 * tap stores mPosition and requests permission, and goToFinish then checks GPS on newer Android
 * versions, possibly by way of the location settings screen, before gotoConnectFirstStepActivity
 * opens the next screen with the chosen modelId.
 */
package com.mivaro.ailabs.soundbox.bindmodule.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivaro.ailabs.soundbox.bindmodule.R;
import com.mivaro.ailabs.soundbox.bindmodule.adapter.SoundBoxTypeAdapter;
import com.mivaro.ailabs.soundbox.bindmodule.bean.SoundBoxListTypeResp;
import com.mivaro.ailabs.soundbox.bindmodule.bean.SoundBoxTypeBean;
import com.mivaro.ailabs.soundbox.bindmodule.task.QueryVoiceBoxTypeListTask;
import com.mivaro.ailabs.soundbox.bindmodule.utils.ConnectUtils;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.BasePermissionActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ViewUtils;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.GenericDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SoundBoxTypeListActivity extends BasePermissionActivity {
    /**
     * Items per page, passed to refreshComplete whenever a page load ends.
     */
    public static final int PAGE_COUNT = 20;
    private LuRecyclerViewAdapter mRecyclerViewAdapter = null;
    private LuRecyclerView mRecyclerView;
    /**
     * Page number sent to the server, counted from 1. initData and doRefresh set it to 1, loadMore
     * adds one, and a failed load more takes it back.
     */
    private int mCurrentPage = 0;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * mIsRefresh and mIsLoadMore record which kind of request is in flight. processData reads them
     * to choose between replacing and appending, and clears each one once its indicator has ended.
     */
    private boolean mIsRefresh = false;
    private boolean mIsLoadMore = false;
    private SoundBoxTypeAdapter mDataAdapter;
    private BoXTypeHandler mTypeHandler;
    private static final int GPS_REQUEST_CODE = 1;
    /**
     * Adapter position of the tapped item. It is kept through the permission request and the GPS
     * settings round trip until gotoConnectFirstStepActivity reads it.
     */
    private int mPosition;// 选择某一个 箱子类型

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setStatusBarTranslucent(this);
        setContentView(R.layout.bind_activity_sound_box_type, false);
        // Created before initData so that the first query already has the handler that will
        // receive its result.
        mTypeHandler = new BoXTypeHandler(this);
        initToolbar(true);
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.common_color_transparent));

        setTitle("选择设备类型");
        initView();
        initBiuLoadView();
        initData();
    }

    void initView() {
        mRefreshLayout = findViewById(R.id.soundTypeLayout);
        mRecyclerView = findViewById(R.id.sound_box_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<SoundBoxTypeBean> dataList = new ArrayList<>();
        mDataAdapter = new SoundBoxTypeAdapter(SoundBoxTypeListActivity.this,
                dataList);
        mRecyclerViewAdapter = new LuRecyclerViewAdapter(mDataAdapter);
        View footerView = LayoutInflater.from(SoundBoxTypeListActivity.this).inflate(R.layout.bind_item_sound_box_type_foot,
                null, false);
        mRecyclerViewAdapter.addFooterView(footerView);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        mRecyclerView.setHasFixedSize(true);
            /*设置底部加载颜色*/
        mRecyclerView.setFooterViewColor(R.color.common_color_999999, R.color.common_color_999999, android.R.color.white);
        // The three texts are shown for loading, no more data and no network, in that order.
        mRecyclerView.setFooterViewHint(getResources().getString(R.string.common_loading),
                getResources().getString(R.string.common_no_more),
                getResources().getString(R.string.common_no_net));


        setUiClick();
    }

    void setUiClick() {
        mRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the position is stored here. Opening the next screen happens in goToFinish,
                // not in this click handler.
                mPosition = position;
                SoundBoxTypeListActivity.this.requestPermissions(SoundBoxTypeListActivity.this,
                        getLocationPermissionItem(),"音箱添加","位置信息", 0x39A);
            }
        });


        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // doRefresh runs 100 ms after the pull, posted on the refresh layout's view.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRefresh();
                    }
                }, 100);
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    protected void initBiuLoadView() {
        GifImageView headerVIew = findViewById(R.id.common_pull_refresh_gif1);
        GifDrawable gifDrawable = null;
        try {
            gifDrawable = new GifDrawable(getResources(),
                    com.mivaro.ailabs.soundbox.commonlib.R.drawable.common_pull_down_refresh_anim);
            // A decode failure is only logged, which leaves the header without its animation.
            gifDrawable.setLoopCount(65500);
            headerVIew.setImageDrawable(gifDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopRefresh() {
        // Guarded so that finishRefresh is only called while a pull-down refresh is showing.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
    }

    void doRefresh() {
        // Old items stay on screen until a non-empty first page arrives, because processData
        // clears them only then.
        mCurrentPage = 1;
        mIsRefresh = true;
        queryVoiceBoxTypeList();
    }

    void initData() {
        // This loading view is hidden by the handler on success or failure, or by endFailedLoad
        // when there is no network.
        showLoading();
        mIsLoadMore = false;
        mIsRefresh = false;
        mCurrentPage = 1;
        queryVoiceBoxTypeList();
    }

    void loadMore() {
        // The page is advanced before the request is sent. A failure makes endFailedLoad step it
        // back, for example from 3 to 2.
        mCurrentPage += 1;
        mIsLoadMore = true;
        queryVoiceBoxTypeList();
    }

    public void queryVoiceBoxTypeList() {
        // With no network, no request is sent and no message reaches the handler. The page ends
        // here as on a failure.
        if (!NetUtils.isNetworkAvailable(SoundBoxTypeListActivity.this)) {
            endFailedLoad();
            return;
        }
        QueryVoiceBoxTypeListTask task = new QueryVoiceBoxTypeListTask(this, mTypeHandler);
        // The task reports back through mTypeHandler, so this method returns before any result
        // exists.
        task.queryModelType(mCurrentPage);
    }

    /**
     * Hides the loading view and refresh indicator, and undoes a load more whose page did not
     * arrive, so the next load more asks for the same page.
     */
    private void endFailedLoad() {
        hideLoading();
        stopRefresh();
        if (mIsLoadMore) {
            mCurrentPage -= 1;
            mIsLoadMore = false;
            // refreshComplete is still called, so the list's load-more footer leaves its loading
            // state.
            mRecyclerView.refreshComplete(PAGE_COUNT);
        }
    }

    protected void callDialog() {
        // No dialog is built once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        final GenericDialog dialog = new GenericDialog(this, R.style.CommonDialogStyle);
        dialog.setOnListener(new GenericDialog.OnListener() {
            @Override
            public void onLeft() {
                dialog.dismiss();
            }

            @Override
            public void onRight() {
                dialog.dismiss();
                openGPSSetting();
            }

        });

        dialog.showView();
        dialog.setContent("配网需要使用你的位置信息,即将跳往设置里的打开位置");
        dialog.setRight("确定");
        dialog.setLeft("取消");
    }

    private void gotoConnectFirstStepActivity() {
        SoundBoxTypeBean bean = null;
        List<SoundBoxTypeBean> dataList = mDataAdapter.mDataList;
        // The bounds check stops a stale position from indexing past a list that a refresh has
        // shrunk. When no item matches, nothing happens.
        if (dataList != null && mPosition < dataList.size()) {
            bean = dataList.get(mPosition);
        }
        if (bean != null) {
            // The bind type is stored in a static field of ConnectUtils rather than in the intent.
            // Only modelId travels as an extra.
            ConnectUtils.mConnectType = bean.getBindType();
            Intent intent = new Intent(SoundBoxTypeListActivity.this,
                    ConnectFirstStepActivity.class);
            intent.putExtra("modelId", bean.getModelId());
            startActivity(intent);
        }
    }

    private boolean checkGpsIsOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = false;
        if (locationManager != null) {
            // Only the GPS provider is checked, and a missing LocationManager counts as off.
            isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return isOpen;
    }

    private void openGPSSetting() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, GPS_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the settings screen is checked again. If GPS is still off, nothing
        // follows and the user has to tap an item again.
        if (checkGpsIsOpen() && requestCode == GPS_REQUEST_CODE) {
            gotoConnectFirstStepActivity();
        }
    }

    @Override
    public void goToClose() {
    }

    @Override
    public void goToFinish() {
        // From API 27 on, a GPS that is off leads to the settings dialog. On older versions the
        // check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (!checkGpsIsOpen()) {
                callDialog();
            } else {
                gotoConnectFirstStepActivity();
            }
        } else {
            gotoConnectFirstStepActivity();
        }
    }

    /**
     * Static, and holding the activity only through a WeakReference, so a pending query result
     * does not keep a finished activity alive. Results for an activity that is gone are dropped.
     */
    static class BoXTypeHandler extends Handler {
        WeakReference<SoundBoxTypeListActivity> theActivity;
        SoundBoxTypeListActivity mActivity;

        BoXTypeHandler(SoundBoxTypeListActivity activity) {
            theActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // mActivity is set for the length of one message so that processData can use it. It is
            // cleared at the end so that no strong reference remains between messages.
            mActivity = theActivity.get();
            if (mActivity == null) {
                return;
            }
            switch (msg.what) {
                // 查询音箱类型列表成功
                case 272:
                    mActivity.hideLoading();
                    SoundBoxListTypeResp typeResp = (SoundBoxListTypeResp) msg.obj;
                    if (typeResp == null) {
                        ToastUtil.shortToast(mActivity, mActivity.getResources().getString(R.string.login_error));
                        break;
                    }
                    processData(typeResp);
                    break;
                // 查询音箱类型列表失败
                case 368:
                    mActivity.endFailedLoad();
                    // mIsRefresh is cleared here because endFailedLoad only resets the load-more
                    // state.
                    mActivity.mIsRefresh = false;
                    ResponseUtils.showErroMsg(msg.obj);
                    break;
            }
            mActivity = null;
        }

        /**
         * Must only be called from handleMessage, while mActivity is set. A code of "0" is treated
         * as a usable page, and any other code only shows its description in a toast.
         */
        void processData(SoundBoxListTypeResp respBean) {
            if ("0".equals(respBean.getCode())) {
                List<SoundBoxTypeBean> dataList = respBean.getData();
                if (dataList != null && dataList.size() > 0) {
                    // A refresh replaces the list: the items are cleared, the pull indicator ends,
                    // and any no-more marker left by an earlier empty page is reset.
                    if (mActivity.mIsRefresh) {
                        mActivity.mDataAdapter.clearAll();
                        mActivity.stopRefresh();
                        mActivity.mRecyclerView.setNoMore(false);
                        mActivity.mIsRefresh = false;
                    }
                    mActivity.mIsLoadMore = false;
                    // Items are appended for a first page, a refresh and a load more alike, and
                    // PAGE_COUNT is reported to the list afterwards.
                    mActivity.mDataAdapter.addItems(dataList);
                    mActivity.mRecyclerView.refreshComplete(PAGE_COUNT);
                    mActivity.mRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    // An empty page during load more marks the end of the list. An empty page
                    // on refresh only ends the pull-down indicator.
                    if (mActivity.mIsRefresh) {
                        mActivity.stopRefresh();
                        mActivity.mIsRefresh = false;
                    }
                    if (mActivity.mIsLoadMore) {
                        mActivity.mRecyclerView.setNoMore(true);
                        mActivity.mIsLoadMore = false;
                    }
                }

            } else {
                ToastUtil.shortToast(mActivity, respBean.getDesc());
            }
        }
    }
}
