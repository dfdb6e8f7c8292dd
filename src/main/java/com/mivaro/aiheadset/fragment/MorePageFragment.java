/*
 * Shows one content module as a three-column grid, taking the module id from the fragment
 * arguments. onCreateView binds the views and starts the load. The load callback either reveals
 * the list and fills in the title and elements, or hides the list and shows one of two failure
 * panels chosen by error code. Both panels' retry buttons run the same load again, and tapping a
 * grid item, when the network is up, opens a list fragment built from that item's query and title.
 */
package com.mivaro.aiheadset.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.MorePageFragmentAdapter;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.vui.card.MorePageRvDividerItemDecoration;
import com.mivaro.aiheadset.widget.CRecyclerView;
import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.cloud.templete.SingleElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MorePageFragment extends SimpleIntegratedFragment {

    private Context mContext;
    private TextView tvTitle;
    private View rootView;
    private ImageView ivBack;
    private CRecyclerView crvList;
    private LinearLayout llContentFail;
    private LinearLayout llNetworkFail;
    private TextView tvContentTry, tvNetworkTry;
    private MorePageFragmentAdapter mMorePageFragmentAdapter;

    /**
     * The id is stored as a string under moduleId, and onInitData parses it back to an int.
     */
    public static Fragment newInstance(String moduleId){
        Fragment fragment = new MorePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("moduleId", moduleId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseLightStatusBar(true);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // A black status bar color is set on every visibility change, whether the page is shown or
        // hidden.
        super.onVisibilityChanged(visible);
        WindowUtils.setLollipopStatusBarBgColor(Objects.requireNonNull(getActivity()).getWindow(), Color.BLACK);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("Activity of SmartFragment is created");
        //添加沉浸式状态栏占位
        if(getView() != null && getActivity() != null){
            // The placeholder's height is set to the status bar height, e.g. 72 px, so the title
            // row starts just below the bar.
            View statusBarPlaceholderView = getView().findViewById(R.id.space_top);
            new ViewWrapper(statusBarPlaceholderView).setHeight(WindowUtils.getStatusBarHeight(getActivity()));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // mContext is captured before onInitView because the divider decoration, layout manager,
        // adapter and network check all use it.
        mContext = getContext();
        rootView = inflater.inflate(R.layout.fragment_more_page, container, false);

        // Views are bound before data is requested, so the load callbacks find their targets.
        onInitView(rootView);
        onInitData();

        return rootView;
    }

    private void onInitView(View rootView) {
        tvTitle = rootView.findViewById(R.id.tv_title);
        crvList = rootView.findViewById(R.id.crv_list);
        ivBack = rootView.findViewById(R.id.ib_back);

        llContentFail = rootView.findViewById(R.id.ll_content_fail);
        llNetworkFail = rootView.findViewById(R.id.ll_network_fail);
        tvContentTry = rootView.findViewById(R.id.tv_content_try);
        tvNetworkTry = rootView.findViewById(R.id.tv_network_try);

        tvContentTry.setOnClickListener(mOnClickListener);
        tvNetworkTry.setOnClickListener(mOnClickListener);

        crvList.addItemDecoration(new MorePageRvDividerItemDecoration(mContext));

        // Three spans per row: an item of view type -1 fills the whole row and every other item
        // takes one span, so a header followed by six items gives one full row and then two rows
        // of three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mMorePageFragmentAdapter = new MorePageFragmentAdapter(mContext);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(mMorePageFragmentAdapter != null){
                    // view type -1 spans the full row
                    return mMorePageFragmentAdapter.getItemViewType(position) == -1 ? 3 : 1;
                }else{
                    return 0;
                }
            }
        });
        crvList.setLayoutManager(gridLayoutManager);
        crvList.setAdapter(mMorePageFragmentAdapter);

        // Item clicks are dropped with a toast when offline; otherwise query and title go into the
        // arguments of a new DiscoveryModuleListFragment, which is passed to jumpToFragment.
        mMorePageFragmentAdapter.setOnItemClickListener((query, title) -> {
            if(!checkNetwork()){
                return;
            }
            Fragment fragment = new DiscoveryModuleListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("query", query);
            bundle.putSerializable("title", title);
            fragment.setArguments(bundle);
            jumpToFragment(fragment);
        });

        ivBack.setOnClickListener(v -> finish());
    }

    /**
     * Runs at creation and on each retry tap. Without arguments the id stays -1 and is still
     * passed to the loader.
     */
    private void onInitData() {
        Bundle bundle = getArguments();
        int moduleId = -1;
        if(bundle != null){
            moduleId = Integer.valueOf(bundle.getString("moduleId"));
        }
        Log.d("xsr", moduleId + "");
        PageTemplateManager.getInstance().loadModuleData(moduleId,
                new PageTemplateManager.LoadModuleDataCallback() {
                    @Override
                    public void onSuccess(com.mivaro.cloud.templete.Module module) {
                        // Success shows the list and hides both failure panels, sets the title,
                        // then keeps only SingleElement entries; elements of any other type never
                        // reach the adapter.
                        if(crvList != null){
                            crvList.setVisibility(View.VISIBLE);
                        }
                        if(llContentFail != null){
                            llContentFail.setVisibility(View.GONE);
                        }
                        if(llNetworkFail != null){
                            llNetworkFail.setVisibility(View.GONE);
                        }
                        onInitTitleData(module.getTitle());
                        List<SingleElement> list = new ArrayList<>();
                        for (BaseElement element :module.getElements()) {
                            if(element instanceof SingleElement){
                                list.add((SingleElement) element);
                            }
                        }
                        mMorePageFragmentAdapter.setElements(list);
                    }

                    @Override
                    public void onFailed(int errCode, String logInfo) {
                        // Afterwards exactly one failure panel is visible and the list is hidden:
                        // code 4 shows the network panel, and every other code shows the content
                        // panel.
                        switch (errCode) {
                            // 4: network error
                            case 4:
                                if(crvList != null){
                                    crvList.setVisibility(View.GONE);
                                }
                                if(llContentFail != null){
                                    llContentFail.setVisibility(View.GONE);
                                }
                                if(llNetworkFail != null){
                                    llNetworkFail.setVisibility(View.VISIBLE);
                                }
                                break;
                            default:
                                if(crvList != null){
                                    crvList.setVisibility(View.GONE);
                                }
                                if(llContentFail != null){
                                    llContentFail.setVisibility(View.VISIBLE);
                                }
                                if(llNetworkFail != null){
                                    llNetworkFail.setVisibility(View.GONE);
                                }
                                break;

                        }

                    }
                });
    }

    private void onInitTitleData(String title) {
        if(tvTitle != null){
            tvTitle.setText(title);
        }
    }

    /**
     * Both retry buttons share this listener. Because it is a field initializer, it is set when
     * the fragment is constructed and is non-null by the time onInitView attaches it.
     */
    private View.OnClickListener mOnClickListener = v -> onInitData();

    /**
     * Returns false and shows the connection toast when no network is reported; the item click
     * handler stops on false.
     */
    private boolean checkNetwork(){
        if(!NetworkUtils.isNetworkConnected(mContext)){
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.network_connect_tip));
            return false;
        }
        return true;
    }
}
