/*
 * Shows a titled two-column grid of recommended voice commands on the main screen, with a link
 * that swaps in another group of commands. setData fills the title, the link text and the
 * adapter's list, or hides the whole view when given null. The change link asks
 * PageTemplateManager for the next skill group and feeds the result back through setData. Tapping
 * a grid item sends that item's displayed text in an intent to this app's own package. Both kinds
 * of tap log a click event first and stop with a toast when there is no network.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ClickUtil;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.cloud.templete.mainpage.RecommendVoiceCommandModule;
import com.mivaro.cloud.templete.mainpage.VoiceCommand;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.List;

/**
 * 主界面语音指令列表
 */
public class MainVoiceCommandListView extends RelativeLayout {

    private TextView titleTv;
    private TextView changeTv;
    private RecyclerView commandsRv;

    private MyAdapter mAdapter;

    public MainVoiceCommandListView(Context context) {
        super(context);
        init(context);
    }

    public MainVoiceCommandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainVoiceCommandListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_main_voice_command_list_view, this);
        titleTv = findViewById(R.id.tv_main_voice_command_list_title);
        changeTv = findViewById(R.id.tv_main_voice_command_list_change);
        changeTv.setOnClickListener(view -> change());
        commandsRv = findViewById(R.id.rv_main_voice_command_list);
        // Two columns, laid out vertically; both scroll directions are switched off so the grid
        // itself never scrolls.
        commandsRv.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mAdapter = new MyAdapter();
        commandsRv.setAdapter(mAdapter);
        commandsRv.addItemDecoration(SimpleItemDecoration.createVertical(0, getResources().getDimensionPixelOffset(R.dimen.dp_20)));
    }

    private void change() {
        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_RECOMMEND_INSTRUCTION_CHANGE);
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtil.showToast(getContext(), R.string.no_net);
            return;
        }
        // onSuccess wraps the raw Module and reuses setData, so the placeholder and visibility
        // rules also apply to the new group; on failure the current commands simply stay on
        // screen.
        PageTemplateManager.getInstance().getNextSkillGroup(new PageTemplateManager.LoadModuleDataCallback() {
            @Override
            public void onSuccess(Module module) {
                setData(new RecommendVoiceCommandModule(module));
            }

            @Override
            public void onFailed(int errorCode, String s) {

            }
        });
    }

    /**
     * The click is logged before either check, so it is counted even when a missing network or a
     * fast repeat tap blocks the request.
     */
    private void gotoVUI(String text) {
        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_RECOMMEND_INSTRUCTION);
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtil.showToast(getContext(), R.string.no_net);
            return;
        }

        //快速点击检测
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }

        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.TEXT_REQUEST");
        intent.putExtra("text", text);
        // NEW_TASK is needed because the view's context need not be an Activity, and setPackage
        // keeps the custom action resolving only inside this app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(getContext().getPackageName());
        getContext().startActivity(intent);
    }

    /**
     * Null hides the view; any non-null module makes it visible again. A module whose title equals
     * the placeholder marker shows the title and link as background blocks with a single space of
     * text, but the grid is still filled with the module's commands. For a real module the
     * backgrounds are cleared and the title is set. The link text changes only when a more-link
     * exists, otherwise the previous text stays.
     */
    public void setData(RecommendVoiceCommandModule module) {
        LogUtils.debug("setData " + module);
        if (module != null) {
            setVisibility(VISIBLE);
            if ("AIHEADSET_DATA_PLACE_HOLDER".equals(module.getTitle())) {
                titleTv.setBackgroundResource(R.drawable.rectangle_d8);
                titleTv.setText(" ");
                changeTv.setBackgroundResource(R.drawable.rectangle_d8);
                changeTv.setText(" ");
            } else {
                titleTv.setBackground(null);
                changeTv.setBackground(null);
                titleTv.setText(module.getTitle());
                if (module.getMoreLink() != null) {
                    changeTv.setText(module.getMoreLink().getText());
                }
            }

            mAdapter.setCommands(module.getVoiceCommands());
        } else {
            setVisibility(GONE);
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * Stays null until the first setData; getItemCount treats null as an empty grid. The list
         * is held as passed in.
         */
        private List<VoiceCommand> commands;

        public void setCommands(List<VoiceCommand> commands) {
            this.commands = commands;
            MyAdapter.this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_voice_command_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The position is always below commands.size(), because getItemCount reports that
            // size.
            VoiceCommand command = commands.get(position);
            holder.commandTv.setText(command.getCommand());
        }

        @Override
        public int getItemCount() {
            if (commands != null) {
                return commands.size();
            }
            return 0;
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView commandTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            commandTv = itemView.findViewById(R.id.tv_main_voice_command_list_item);
            // The click reads the text currently shown in the row, so after the holder is recycled
            // and rebound it sends the newly bound command.
            itemView.setOnClickListener(view -> gotoVUI(commandTv.getText().toString()));
        }
    }

}
