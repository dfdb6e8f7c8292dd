/*
 * Shows two groups of installed apps in one RecyclerView, with a title row between them and an
 * on/off switch image on each app row. setAppData flattens datas[0] then datas[1] into
 * appInfoList, and adapter positions map onto it around the title row. openStateTagList holds the
 * appInfoList indices that are on. A switch click toggles that list, tells stateListener, and
 * broadcasts RECEIVER_PACKAGENAME with packageName and state extras. Rows appear only after
 * setAppData, since getItemCount reads appInfoList.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.cloud.notification.InstallAppInfo;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.ArrayList;
import java.util.List;

public class AppInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int TYPE_ITEM = 1;

    static final int TYPE_TITLE = 2;
    private Context mContext;

    /**
     * Needs at least two groups: setAppData reads get(0) and get(1).
     */
    private List<List<InstallAppInfo>> datas  = new ArrayList<List<InstallAppInfo>>();

    private List<InstallAppInfo> appInfoList = new ArrayList<>();

    /**
     * Boxed appInfoList indices; contains and equals compare them with the Integer tag on each
     * switch.
     */
    private List<Integer> openStateTagList = new ArrayList();

    private OnItemClickLitener mOnItemClickLitener;

    private onStateListener stateListener;

    public AppInfoAdapter(Context context, List<List<InstallAppInfo>> datas){

        this.mContext = context;

        this.datas = datas;

        // A single Intent serves every click; each click overwrites its packageName and state
        // extras before sending.
        intent = new Intent();
        intent.setAction("com.mivaro.ailabs.soundbox.action.RECEIVER_PACKAGENAME");
    }



    /**
     * Replaces the constructor's datas and rebuilds appInfoList from the first two groups in
     * order.
     */
    public void setAppData(List<List<InstallAppInfo>> datas){
        this.datas = datas;
        appInfoList.clear();
        appInfoList.addAll(this.datas.get(0));
        appInfoList.addAll(this.datas.get(1));
        // Apps saved as on are all marked here, by appInfoList index (the switch tag), so a row
        // bound only when it is scrolled to shows its saved state too.
        for (int i = 0; i < appInfoList.size(); i++) {
            // Only adds indices and never removes one, so indices already in the list from earlier
            // calls or clicks stay.
            if (appInfoList.get(i).getOpenState() && !openStateTagList.contains(i)) {
                openStateTagList.add(i);
            }
        }
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public  interface OnItemClickLitener
    {
        void onItemClick(View view, int postion);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_app_info, parent, false);
            return new NormalViewHolder(view);
        } else if(viewType == TYPE_TITLE){
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_rl_title, parent, false);
            return new TitleViewHolder(view);
        }
        // getItemViewType only returns TYPE_ITEM or TYPE_TITLE, so this branch is not reached
        // through it.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Skips the title row. Example: groups of 3 and 2 give 6 items, the title at 3, and
        // positions 4 and 5 map to appInfoList 3 and 4.
        if(position >= datas.get(0).size()) {
            position = position-1;
        }

        // 如果是内容ViewHolder
        if (holder instanceof NormalViewHolder) {
            // 绑定数据
            final NormalViewHolder viewHolder = ((NormalViewHolder) holder);
            final int finalPosition = position;
            final InstallAppInfo appInfo = appInfoList.get(position);
            ((NormalViewHolder) holder).app_icon.setImageDrawable(appInfo.getImage());
            ((NormalViewHolder) holder).app_name.setText(appInfo.getAppName());
            ((NormalViewHolder) holder).switch_button.setTag(position);

            //保留打开状态
            if (openStateTagList.contains(((NormalViewHolder) holder).switch_button.getTag())) {
                ((NormalViewHolder) holder).switch_button.setImageResource(R.mipmap.switch_on);
            } else {
                ((NormalViewHolder) holder).switch_button.setImageResource(R.mipmap.switch_off);
            }

            ((NormalViewHolder) holder).switch_button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // An index already on is removed and reported as false; otherwise it is added
                    // and reported as true.
                    if(openStateTagList.contains(viewHolder.switch_button.getTag())){
                        for (int i=0; i< openStateTagList.size(); i++) {
                            if (openStateTagList.get(i).equals(viewHolder.switch_button.getTag())) {
                                openStateTagList.remove(i);
                                viewHolder.switch_button.setImageResource(R.mipmap.switch_off);
                                if (stateListener != null) {
                                    stateListener.onListener(finalPosition, false, appInfo.getPackageName());
                                }
                                    intent.putExtra("packageName",appInfo.getPackageName());
                                    intent.putExtra("state","state_close");
                                UmengStatisticsUtils.getInstance().sendClickDoubleParamsLog(Page.ClickInfo.CLICK_MESSAGE_BROADCAST, "关闭", appInfo.getPackageName());
                            }
                        }
                    } else {

                        openStateTagList.add(finalPosition);
                        viewHolder.switch_button.setImageResource(R.mipmap.switch_on);
                        if(stateListener!=null){
                            stateListener.onListener(finalPosition, true, appInfo.getPackageName());
                        }
                            intent.putExtra("packageName",appInfo.getPackageName());
                            intent.putExtra("state","state_open");
                        UmengStatisticsUtils.getInstance().sendClickDoubleParamsLog(Page.ClickInfo.SET_MESSAGE_BROADCAST, "开启", appInfo.getPackageName());
                    }
                    // Sent once per click, after the extras for the new state have been set.
                    mContext.sendBroadcast(intent);
                }
            });

        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleHolder = ((TitleViewHolder) holder);

        }
    }

    private final Intent intent;

    @Override
    public int getItemViewType(int position) {
        // The title sits right after the first group; with an empty first group it is position 0.
        if(position == datas.get(0).size()){
            return TYPE_TITLE;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // No apps gives no rows at all, so the title is not shown alone.
        if(appInfoList.size() == 0){
            return 0;
        }
        return appInfoList.size()+1;
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder{
        private TextView notifi_title;
        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            notifi_title = (TextView) itemView.findViewById(R.id.notifi_title);
        }
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder{
        private ImageView app_icon;
        private TextView  app_name;
        private ImageView switch_button;
        public NormalViewHolder(@NonNull View itemView) {
            super(itemView);
            app_icon = (ImageView) itemView.findViewById(R.id.app_icon);
            app_name = (TextView) itemView.findViewById(R.id.app_name);
            switch_button = (ImageView) itemView.findViewById(R.id.switch_button);
        }
    }

    public void setStateListener(onStateListener listener){
        this.stateListener = listener;

    }


    //接口回调
    public interface onStateListener {

        /**
         * i is the appInfoList index of the toggled app; state is true when switched on.
         */
        void onListener(int i,boolean state, String packageName);
    }


}
