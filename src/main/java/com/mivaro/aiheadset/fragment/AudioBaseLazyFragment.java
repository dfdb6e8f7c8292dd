package com.mivaro.aiheadset.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.cloud.audio.AudioDataManager;

/**
 * Audio page that loads its data only once it is first shown to the user (a ViewPager page):
 * the view is built in onCreateView, initData runs when the view exists and the page is visible.
 */
public abstract class AudioBaseLazyFragment extends AudioBaseFragment {

    private boolean isViewCreated = false;
    private boolean isDataLoaded = false;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getContext()).inflate(
                getLayoutView(), container, false);
        AudioDataManager.getInstance().init(HeadsetApplication.getInstance());
        initWindow();
        initArguments();
        initOther();
        initNoDataView(contentView);
        initView(contentView);
        isViewCreated = true;
        lazyLoad();
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        if (isViewCreated && getUserVisibleHint() && !isDataLoaded) {
            isDataLoaded = true;
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isDataLoaded = false;
    }
}
