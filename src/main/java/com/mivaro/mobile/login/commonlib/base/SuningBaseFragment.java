/*
 * Base fragment that registers itself with the default EventBus for its whole lifetime. It can
 * attach two overlay views to a root RelativeLayout: one for no network and one for no data.
 * initNoDataView must run before any show or hide call, because those methods use the overlay
 * fields directly. Tapping the no-data button calls reRequest, which subclasses override to
 * reload. Unless onCreateView is overridden, the fragment only shows its content string in a plain
 * TextView.
 */
package com.mivaro.mobile.login.commonlib.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.commonlib.utils.CommonUtils;
import com.mivaro.mobile.login.commonlib.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: Fragment基类
 */
public class SuningBaseFragment extends Fragment {
    protected RelativeLayout rootview;
    protected View mNoDataView;//ios风格无数据view
    protected View mNoNetView;//ios风格无网络view

    String content;

    /**
     * The lint warning is suppressed because the system recreates fragments through the empty
     * constructor, which leaves content null.
     */
    @SuppressLint("ValidFragment")
    public SuningBaseFragment(String content) {
        this.content = content;
    }

    public SuningBaseFragment() {
    }


    /**
     * Builds a centred toast from the toast_center layout with the given message and icon.
     */
    public void displayToastIOS(String content, int imageRes) {
        ToastUtil toastUtil = new ToastUtil(getContext(), R.layout.toast_center, content);
        toastUtil.setImageRes(imageRes);
        toastUtil.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus requires a registered class to have at least one subscribe method; the empty
        // onEvent below meets that.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView mIsBackground = new TextView(getActivity());
        // Concatenating with an empty string shows the text "null" when the no-argument
        // constructor was used.
        mIsBackground.setText("" + content);
        return mIsBackground;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard avoids asking EventBus to unregister an object it does not hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //==================================无数据显示================================================
    public void showNoDataView() {
        // Throws NullPointerException if initNoDataView has not run yet; the same holds for the
        // other three show and hide methods.
        mNoDataView.setVisibility(View.VISIBLE);
    }

    public void hideNoDataView() {
        mNoDataView.setVisibility(View.GONE);
    }


    public void showNoNetView() {
        mNoNetView.setVisibility(View.VISIBLE);
    }

    public void hideNoNetView() {
        mNoNetView.setVisibility(View.GONE);
    }

    /**
     * 初始化无网/无数据布局
     * @param rootLayout
     * @param message
     */
    public void initNoDataView(RelativeLayout rootLayout, String message) {
        // Passes an empty button label, so the no-data button shows no text.
        initNoDataView(rootLayout, message, "");
    }

    /**
     * 初始化无网/无数据布局
     * @param rootview
     * @param message
     * @param buttonMessage
     */
    public void initNoDataView(RelativeLayout rootview, String message, String buttonMessage) {
        this.rootview = rootview;
        // The no-network retry button gets a listener that does nothing, so only the no-data view
        // triggers a reload.
        mNoNetView = CommonUtils.initNoNetView(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Both overlays are added after the root's existing children, so the later no-data view
        // draws above the no-network view. Each overlay is hidden right after it is added.
        this.rootview.addView(mNoNetView);

        hideNoNetView();

        mNoDataView = CommonUtils.initNoCustomView(getContext(), R.drawable.lion_wrong, message, buttonMessage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reRequest();
            }
        });

        this.rootview.addView(mNoDataView);

        hideNoDataView();

    }

    /**
     * Empty by default; subclasses reload their data here when the no-data button is tapped.
     */
    protected void reRequest() {

    }

    /**
     * Subscribe(threadMode = ThreadMode.MAIN) 实现此函数接收EventBus传递数据
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object message) {
    }
}
