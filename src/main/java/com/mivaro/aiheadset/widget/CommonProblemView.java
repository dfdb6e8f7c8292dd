/*
 * A RelativeLayout that inflates a layout containing a RecyclerView and sets it up as a vertical
 * list of common-problem items. Construction runs init, which inflates the layout and then finds
 * the list, builds its adapter and registers listeners, in that order. Callers fill the list by
 * passing items to setData, which hands them to the adapter.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.CommonProblemAdapter;
import com.mivaro.aiheadset.vui.bean.CommonProblemBean;

import java.util.List;

public class CommonProblemView extends RelativeLayout {
    private RecyclerView problemRecycleView;
    private Context mContext;
    private CommonProblemAdapter commonProblemAdapter;

    public CommonProblemView(Context context) {
        this(context, null);
    }

    public CommonProblemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonProblemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();

    }

    private void init() {
        // With a root and no attach flag, the two-argument inflate adds the layout to this view,
        // so findViewById in onFindView finds the RecyclerView.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_commom_problem_view, this);
        initView();
    }

    // 查找控件、设置监听等操作
    private void initView() {

        onFindView();
        // Must run after onFindView, because it calls methods on problemRecycleView, which is null
        // until then.
        onCreateAdapter();
        // 设置监听
        onListener();
    }

    private void onFindView() {
        problemRecycleView = (RecyclerView) findViewById(R.id.problem_recycle_view);
    }

    private void onCreateAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        problemRecycleView.setLayoutManager(linearLayoutManager);
        commonProblemAdapter = new CommonProblemAdapter(mContext);
        // The decoration adds a one-pixel gap below each problem row.
        problemRecycleView.addItemDecoration(new CommonProblemItemDecoration());
        problemRecycleView.setAdapter(commonProblemAdapter);
    }

    /**
     * Left empty, so no listeners are attached yet.
     */
    private void onListener() {
    }

    public void setData(List<CommonProblemBean.ProblemBean.ItemsBean> data) {
        // The adapter is built in the constructor, so this check only guards a call made before
        // construction has finished.
        if (commonProblemAdapter != null) {
            commonProblemAdapter.setData(data);
        }
    }
}
