/*
 * Base for the audio screens. onCreateView inflates the subclass layout, sets up AudioDataManager,
 * then runs the init hooks in a fixed order that ends with initData. It also owns a no-data panel
 * and a loading indicator. Subclasses switch these through setNoData, probableNoData and
 * setHaveData once their requests finish. The panel's refresh button re-runs initData, and
 * isNeedCache tells subclasses whether the current load is the first one.
 */
package com.mivaro.aiheadset.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.cloud.audio.AudioDataManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 抽象通用Audio Fragment类
 */
public abstract class AudioBaseFragment extends SimpleIntegratedFragment {

    /**
     * Views of the no-data panel, looked up by initNoDataView. Any of them stays null when the
     * layout lacks it, so the methods here check for null before using them.
     */
    protected LinearLayout noDataLi = null;
    private RelativeLayout loadingRl;
    protected ImageView noDataIv = null;
    protected TextView noDataTitleTv = null;
    protected TextView noDataDescribeTv = null;
    protected Button noDataRefreshBtn;
    /**
     * True only until the first initData run. Both initData and noDataRefresh clear it, and
     * nothing here sets it back to true.
     */
    private boolean isNeedCache = true;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        // The hooks run in this order so that arguments are read before views are built. The panel
        // and loading views are also found before initData decides whether to show the loading
        // indicator. AudioDataManager is set up before any hook runs.
        View contentView = LayoutInflater.from(getContext()).inflate(
                getLayoutView(), container, false);
        AudioDataManager.getInstance().init(HeadsetApplication.getInstance());
        initWindow();
        initArguments();
        initOther();
        initNoDataView(contentView);
        initView(contentView);
        initData();
        return contentView;
    }

    protected void setViewHeight(View view) {
        View audioTopMenuView = null;
        // Gives the top menu bar the status bar's height. Layouts without that view, or a fragment
        // with no context, are left unchanged. The bar's parent must be a RelativeLayout for the
        // cast below to hold.
        try {
            audioTopMenuView = view.findViewById(R.id.audio_top_menu_view);
        } catch (Exception e) {
            return;
        }
        if (view == null || audioTopMenuView == null || getContext() == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                audioTopMenuView.getLayoutParams();
        layoutParams.height = WindowUtils.getStatusBarHeight(getContext());
        audioTopMenuView.setLayoutParams(layoutParams);
    }

    /**
     * 初始化应用窗口
     */
    protected void initWindow() {

    }

    /**
     * 初始化参数获取传值
     */
    protected void initArguments() {

    }

    /**
     * 初始化其他配置
     */
    protected void initOther() {

    }

    /**
     * 初始化View
     *
     * @param contentView view内容
     */
    protected abstract void initView(View contentView);

    /**
     * 初始化数据
     */
    protected void initData() {
        // The spinner is shown only while the no-data panel is hidden, so a refresh started from
        // the panel keeps the panel rather than covering it with the spinner.
        if (loadingRl != null && noDataLi != null && noDataLi.getVisibility() == View.GONE) {
            loadingRl.setVisibility(View.VISIBLE);
        }
        isNeedCache = false;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    /**
     * 加载无数据页面
     *
     * @param contentView view内容
     */
    protected void initNoDataView(View contentView) {
        // One try block covers the whole panel. If the refresh button lookup comes back null,
        // setOnClickListener throws and is swallowed, leaving no click handler. The loading view
        // lookup has its own block, so it still runs.
        try {
            noDataLi = contentView.findViewById(R.id.audio_no_data_li);
            noDataIv = contentView.findViewById(R.id.audio_no_data_iv);
            noDataTitleTv = contentView.findViewById(R.id.audio_no_data_title_tv);
            noDataDescribeTv = contentView.findViewById(R.id.audio_no_data_describe_tv);
            noDataRefreshBtn = contentView.findViewById(R.id.audio_no_data_refresh_btn);
            noDataRefreshBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeat taps that ButtonUtils.isFastDoubleClick flags for this button id,
                    // with 500 as its interval argument, are dropped, so a burst of taps starts
                    // only one reload.
                    if (ButtonUtils.isFastDoubleClick(v.getId(), 500)) {
                        return;
                    }
                    noDataRefresh();
                }
            });
        } catch (Exception e) {

        }
        try {
            loadingRl = contentView.findViewById(R.id.data_loading_progressbar);
        } catch (Exception e) {

        }
    }

    /**
     * 根据参数判断是否为无数据结果
     *
     * @param noData    是否无数据
     * @param errorCode 错误码
     */
    protected void probableNoData(boolean noData, int errorCode) {
        // A false noData does nothing, so an error that arrives after items are already on screen
        // leaves them visible.
        if (noData) {
            setNoData(errorCode);
        }
    }

    /**
     * 设置无数据页面
     *
     * @param errorCode 错误码
     */
    protected void setNoData(final int errorCode) {
        if (getActivity() == null) {
            return;
        }
        // Results may arrive off the main thread, so the view work is posted to it. getContext is
        // checked again inside because the fragment can detach before the post runs. The spinner
        // is hidden even when the panel views are missing.
        Observable.just(errorCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (loadingRl != null) {
                            loadingRl.setVisibility(View.GONE);
                        }
                        if (noDataLi == null || noDataIv == null || noDataTitleTv == null
                                || noDataDescribeTv == null || noDataRefreshBtn == null
                                || getContext() == null) {
                            return;
                        }
                        if (noDataLi.getVisibility() == View.GONE) {
                            noDataLi.setVisibility(View.VISIBLE);
                        }
                        // Codes -1 and -2 show an image, a title, a description and the refresh
                        // button. Code -3 shows its title but hides the description and the
                        // button, so that state cannot be refreshed from the panel. Any other code
                        // shows the panel with its image and texts unchanged.
                        switch (integer) {
                            case -2: {
                                //加载失败
                                noDataIv.setImageDrawable(getContext().getResources()
                                        .getDrawable(R.mipmap.load_failure));
                                noDataTitleTv.setText(R.string.audio_error_title_load_fail);
                                noDataDescribeTv.setVisibility(View.VISIBLE);
                                noDataDescribeTv.setText(R.string.audio_error_describe_load_fail);
                                noDataRefreshBtn.setVisibility(View.VISIBLE);
                            } break;
                            case -1: {
                                //无网络错误
                                noDataIv.setImageDrawable(getContext().getResources()
                                        .getDrawable(R.mipmap.no_network));
                                noDataTitleTv.setText(R.string.audio_error_title_no_network);
                                noDataDescribeTv.setVisibility(View.VISIBLE);
                                noDataDescribeTv.setText(R.string.audio_error_describe_no_network);
                                noDataRefreshBtn.setVisibility(View.VISIBLE);
                            } break;
                            case -3: {
                                //详情页-节目列表无数据错误
                                noDataIv.setImageDrawable(getContext().getResources()
                                        .getDrawable(R.mipmap.load_failure));
                                noDataTitleTv.setText(R.string.audio_error_title_load_fail_detail_program_list);
                                noDataDescribeTv.setVisibility(View.GONE);
                                noDataRefreshBtn.setVisibility(View.GONE);
                            } break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Unlike setNoData, this runs on the calling thread, so callers must already be on the main
     * thread, as the shown result handlers are.
     */
    protected void setHaveData() {
        if (getActivity() == null) {
            return;
        }
        if (noDataLi != null && noDataLi.getVisibility() == View.VISIBLE) {
            noDataLi.setVisibility(View.GONE);
        }
        if (loadingRl != null) {
            loadingRl.setVisibility(View.GONE);
        }
    }

    /**
     * 无数据页面刷新
     */
    protected void noDataRefresh() {
        // Clearing the flag first makes isNeedCache read false during the re-run. initData
        // dispatches to the subclass override, so the whole load is repeated.
        if (noDataRefreshBtn == null) {
            return;
        }
        isNeedCache = false;
        initData();
    }

    /**
     * 是否需要使用缓存数据
     */
    protected boolean isNeedCache() {
        return isNeedCache;
    }

    /**
     * 获取当前Fragment的布局Id
     *
     * @return Fragment的布局ID
     */
    protected abstract int getLayoutView();
}
