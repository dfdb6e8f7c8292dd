/*
 * Shows a paged, pull-to-refresh list of service orders, filtered by a status that the "position"
 * argument picks, and an empty-state panel with a dial button. Each network result from
 * requestServiceOrder is posted as a Message to a handler that holds the fragment weakly.
 * handleMessage then clears the list for page one, appends orders through initData and ends the
 * refresh or load-more animation. pageIndex and getCount are shared by the request, the handler
 * and the load-more listener. doRefresh resets both, and it must run after initView has created
 * the views it touches.
 */
package com.mivaro.ailabs.soundbox.skillmodule.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.LuDividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.skillmodule.R;
import com.mivaro.ailabs.soundbox.skillmodule.adapter.ServiceOrderAdapter;
import com.mivaro.ailabs.soundbox.skillmodule.bean.ServiceOrder;
import com.mivaro.ailabs.soundbox.skillmodule.bean.ServiceOrderListRes;
import com.mivaro.ailabs.soundbox.skillmodule.bean.ServiceOrderRes;

import java.lang.ref.WeakReference;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 服务订单列表
 */
public class ServiceOrderFragment extends Fragment{

    private static final String TAG = ServiceOrderFragment.class.getSimpleName();

    /**
     * Page size, sent as pageSize and passed to refreshComplete. A page shorter than this is
     * treated as the last one.
     */
    private static final int REQUEST_COUNT = 10;// 每次加载个数

    private SmartRefreshLayout mRefreshLayout;
    private LuRecyclerView mRecyclerView;
    public ServiceOrderAdapter mDataAdapter = null;
    private LuRecyclerViewAdapter mRecyclerViewAdapter = null;

    /**
     * One-based number of the last requested page; 0 means nothing has been requested since the
     * last refresh. Example: a refresh sets 0 and the request makes it 1, then load-more makes it
     * 2. A failed load-more drops it back to 1, so the retry asks for page 2 again.
     */
    private int pageIndex = 0;
    /**
     * Number of orders in the last successful page. The load-more listener compares it with
     * REQUEST_COUNT, and doRefresh resets it to 0.
     */
    private int getCount = 0;

    /**
     * Message codes that sendMessage posts and handleMessage dispatches on.
     */
    private final static int QUERY_SUCCESS = 3;
    private final static int QUERY_FAIL = 2;
    private final static int NET_ERROR = 1;

    private Activity mActivity;
    private String position;
    private View tipsNull;//没有数据显示
    /**
     * The handler reaches the fragment through a WeakReference, so queued messages do not keep a
     * destroyed fragment reachable. onDestroy also nulls this field, after which sendMessage drops
     * results.
     */
    private Handler mHandler = new MyHandler(this);
    private static class MyHandler extends Handler {
        private final WeakReference<ServiceOrderFragment> mActivityReference;
        MyHandler(ServiceOrderFragment activity) {
            mActivityReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final ServiceOrderFragment activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Network callbacks only post messages, so the list and refresh layout are updated here on the
     * handler's thread.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case QUERY_SUCCESS:
                ServiceOrderListRes res = (ServiceOrderListRes) msg.obj;
                // pageIndex 1 means this response answers a refresh, so old rows are removed
                // before the new ones are added. Responses for page 2 and later are appended.
                if(pageIndex == 1) {
                    mDataAdapter.clear();
                    stopRefresh();
                }
                initData(res);
                // Each branch calls refreshComplete, so the footer leaves its loading state
                // whether the request succeeded or not.
                mRecyclerView.refreshComplete(REQUEST_COUNT);
                mRecyclerViewAdapter.notifyDataSetChanged();
                break;
            case QUERY_FAIL:
                stopRefresh();
                mRecyclerView.refreshComplete(REQUEST_COUNT);
                OkHttpException obj = (OkHttpException) msg.obj;
                // A toast is shown only when the exception carries a message. A null error just
                // ends the loading state.
                if(obj != null && obj.getEmsg() != null){
                    ToastUtil.showToast(mActivity, obj.getEmsg().toString());
                }
                break;
            case NET_ERROR:
                stopRefresh();
                mRecyclerView.refreshComplete(REQUEST_COUNT);
                ToastUtil.showToast(mActivity, R.string.topic_net_error);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.skill_fragment_service_order,container,false);
        mActivity = getActivity();
        // position chooses the status filter in requestServiceOrder. With no arguments it stays
        // null, and no srvStatus is sent.
        Bundle bundle = this.getArguments();//得到从Activity传来的数据
        if(bundle != null){
           position = bundle.getString("position");
        }
        Log.d(TAG, "position:" + position);
        initView(view);
        return view;
    }

    /**
     * The first load starts only after onCreateView has run initView, because doRefresh and the
     * handler use mRecyclerView and mRefreshLayout.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //请求接口数据
        doRefresh();
    }

    private void initView(View view) {
        tipsNull = view.findViewById(R.id.tips_null);
        TextView phone = (TextView)tipsNull.findViewById(R.id.server_phone);
        phone.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                doPhone();
            }
        });
        GifImageView gifImageView = (GifImageView) view.findViewById(R.id.common_pull_refresh_gif1) ;
        try {
            // The GIF is set to loop 65500 times. If it fails to load, the error is logged and the
            // rest of the view setup still runs.
            GifDrawable gifDrawable = new GifDrawable(mActivity.getResources(), R.drawable.common_pull_down_refresh_anim);
            gifDrawable.setLoopCount(65500);     //循环次数
            gifImageView.setImageDrawable(gifDrawable);
        }catch(Exception e){
            e.printStackTrace();
        }
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The refresh runs 100 ms later, posted on the layout's view, rather than inside
                // the listener callback.
                mRefreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRefresh();
                    }
                }, 100);
            }
        });
        mRecyclerView = (LuRecyclerView)view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mDataAdapter = new ServiceOrderAdapter(mActivity);
        mRecyclerViewAdapter = new LuRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        //添加分隔线
        LuDividerDecoration divider = new LuDividerDecoration.Builder(mActivity, mRecyclerViewAdapter)
                .setColorResource(R.color.common_color_f6f6f6)
                .build();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(divider);
        // If the previous page was short (for example 7 of 10), there is no more data, so the
        // footer switches to "no more" without a request. A full page of 10 asks for the next
        // page. Before the first response arrives, getCount is 0, so load-more also stops.
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(getCount < REQUEST_COUNT){
                    mRecyclerView.setNoMore(true);
                }else{
                    requestServiceOrder();
                }
            }
        });
        //设置底部加载颜色和文字提示
        mRecyclerView.setFooterViewColor(R.color.common_color_999999, R.color.common_color_999999 ,  android.R.color.white);
        mRecyclerView.setFooterViewHint(mActivity.getResources().getString(R.string.topic_loading),
                mActivity.getResources().getString(R.string.topic_no_more),
                mActivity.getResources().getString(R.string.topic_no_net));
    }

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        // This is also reached after load-more failures, when no pull-to-refresh is active. The
        // check keeps finishRefresh to the case where the refresh animation is running.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * 刷新
     */
    private void doRefresh() {
        // With both counters reset, the next request asks for page 1, and handleMessage will clear
        // the adapter when that page arrives.
        pageIndex = 0;
        getCount = 0;
        mRecyclerView.setRefreshing(true);
        requestServiceOrder();
    }

    /**
     * 请求服务订单
     */
    public void requestServiceOrder() {
        // Without a network, NET_ERROR is posted before pageIndex is incremented, so a later retry
        // asks for the same page.
        if(!NetWorkUtil.isNetworkConnected(mActivity)){
            sendMessage(mHandler, NET_ERROR, null);
            return;
        }
        pageIndex++;//增加页码
        RequestParams param = new RequestParams();
        // Tabs "0", "1" and "2" map to different srvStatus values. Any other position sends no
        // status filter.
        if("0".equals(position)){
            param.put("srvStatus", "A,B");
        }else if("1".equals(position)){
            param.put("srvStatus", "C");
        }else if("2".equals(position)){
            param.put("srvStatus", "D");
        }

        param.put("selectDate", "oneYear");
        param.put("pageNum", String.valueOf(pageIndex));
        param.put("pageSize", String.valueOf(REQUEST_COUNT));
        // The config URL is passed as both of the first two arguments of createGetRequest.
        // ServiceOrderListRes.class is handed to DisposeDataHandle as the response type, and
        // handleMessage casts the success object to it.
        CommonOkHttpClient.get(CommonRequest.createGetRequest(SoundBoxConfig.getInstance().mServiceOrderUrl, SoundBoxConfig.getInstance().mServiceOrderUrl,null, param),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        sendMessage(mHandler, QUERY_SUCCESS, responseObj);
                    }

                    @Override
                    public void onFailure(Object error) {
                        // Undoing the increment makes the next load-more or retry ask for the same
                        // page that failed.
                        pageIndex --;//出现错误,减少页码
                        sendMessage(mHandler, QUERY_FAIL, error);
                    }

                    @Override
                    public void onCommonResponse(Object responseObj) {

                    }
                }, ServiceOrderListRes.class));
    }

    /**
     * If the response, its data or its order list is null, nothing changes, and getCount keeps its
     * previous value. On page 1, an empty list replaces the list with the tipsNull panel. On a
     * later page, an empty list only sets getCount to 0, so the next load-more stops. A non-empty
     * page brings the list back if the empty panel was showing.
     */
    private void initData (ServiceOrderListRes res){
        if(res == null){
            return;
        }
        ServiceOrderRes serviceOrderRes = res.getData();
        if(serviceOrderRes == null){
            return;
        }
        List<ServiceOrder> orderBeanlist = serviceOrderRes.getBangkeOrder();
        if(orderBeanlist == null){
            return;
        }
        getCount = orderBeanlist.size();
        if(getCount == 0) {
            // pageIndex 0 and 1 are both treated as the first page when deciding whether to show
            // the empty panel.
            if(pageIndex == 0 || pageIndex == 1) {
                tipsNull.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
            }
        }else {
            if(tipsNull.getVisibility() == View.VISIBLE){
                tipsNull.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
        mDataAdapter.addAll(orderBeanlist);
    }
    /**
     * 发送消息
     * @param handler
     * @param what
     * @param obj
     */
    private void sendMessage(Handler handler, int what, Object obj) {
        if(handler != null) {
            Message m = handler.obtainMessage();
            m.what = what;
            m.obj = obj;
            handler.sendMessage(m);
        }
    }

    @Override
    public void onDestroy() {
        // Pending results are removed so none reach the views after destruction. Nulling the field
        // turns later sendMessage calls into no-ops.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    /**
     * Builds a two-button dialog from a shared layout. The view with id alert_cancel_btn becomes
     * the dial button, and alert_ok_btn becomes cancel.
     */
    private void doPhone(){
        final Dialog dialog = new Dialog(mActivity, R.style.CommonDialogStyle);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.common_dialog_alert_two_button, null) ;
        TextView msgTv = (TextView)view.findViewById(R.id.alert_content_tv) ;
        msgTv.setText("拨打4000-000-000");
        TextView deleteBtn = (TextView)view.findViewById(R.id.alert_cancel_btn) ;
        deleteBtn.setText("拨打");
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the call is started, so it is gone even if starting the
                // call throws.
                if(dialog != null) dialog.dismiss() ;
                try{
                    // ACTION_CALL needs the call permission. Without it, startActivity throws a
                    // SecurityException, which is caught and logged.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                    mActivity.startActivity(intent);
                }catch (SecurityException e){
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        TextView cancelBntn = (TextView)view.findViewById(R.id.alert_ok_btn) ;
        cancelBntn.setText("取消");
        cancelBntn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialog != null) dialog.dismiss() ;
            }
        });
        dialog.setContentView(view);
        dialog.show() ;
    }
}
