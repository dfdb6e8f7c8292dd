/*
 * Shows a list of ChatLabelEntity items as shortcut buttons in a RecyclerView and sends each tap
 * either to the YXChatPresenter or to an optional OnItemClickListener. The adapter keeps the
 * caller's list reference, so changes made to that list later show up after the next notify. A tap
 * on a label whose label attribute is 1 goes to the presenter as a robot event, which Gson parses
 * from the label's JSON. Every other tap goes to the listener with the label's action params and
 * its position. Exceptions raised on the click path are caught and logged, so a bad label does not
 * crash the tap.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChatLabelEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.ui.R;

import java.util.List;

public class ShortcutButtonListAdapter extends RecyclerView.Adapter<ShortcutButtonListAdapter.ViewHolder> {

    private List<ChatLabelEntity> mChatLabels;
    private LayoutInflater mInflater;
    private OnItemClickListener itemClickListener;
    private YXChatPresenter mPresenter;

    public ShortcutButtonListAdapter(Context context, @NonNull List<ChatLabelEntity> chatlabels, YXChatPresenter presenter) {
        mInflater = LayoutInflater.from(context);
        mChatLabels = chatlabels;
        mPresenter = presenter;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, even though the constructor marks the list NonNull.
        return mChatLabels == null ? 0 : mChatLabels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, and the holder keeps the TextView so binding does not
        // look it up again.
        View view = mInflater.inflate(R.layout.chatting_item_msg_xiaobing_four_item_g, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.shortcutBtn = (TextView) view.findViewById(R.id.shortcut_button);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The entry is captured for the click handler below. A null entry shows empty text, and
        // tapping it does nothing.
        final ChatLabelEntity labelEntity = mChatLabels.get(position);
        viewHolder.shortcutBtn.setText(labelEntity == null ? "" : labelEntity.getLabels());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(labelEntity == null){
                    return;
                }
                try {
                    // The presenter path needs both a non-null presenter and attribute 1. With a
                    // null presenter, an attribute-1 label falls through to the listener branch.
                    if(mPresenter != null && labelEntity.getLabelAttr() == 1){
                        // For the one fixed label text compared here, a toast is shown and the row
                        // stops taking taps for 3000 ms. The robot event below is still sent for
                        // this first tap.
                        if ("联系客服".equals(labelEntity.getLabels())) {
                            mPresenter.displayToast("客服美眉已经快马加鞭赶来接待中，请耐心等待，勿重复操作哦");
                            viewHolder.itemView.setClickable(false);
                            viewHolder.itemView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (viewHolder != null && viewHolder.itemView != null) {
                                        viewHolder.itemView.setClickable(true);
                                    }
                                }
                            }, 3000);
                        }
                        mPresenter.doRobotClickEvent(new Gson().fromJson(labelEntity.getRobotEvent(),RobotMsgTemplate.EventObj.class), labelEntity.getLabels());
                    } else if (itemClickListener != null) {
                          // The entry is read again from the list by position. The value passed as
                          // priority is the adapter position.
                          itemClickListener.onItemClick(mChatLabels.get(position).getActionParams(),position );
                    }
                }catch (Exception e){
                    // This catch covers every exception in the click path, not only the JSON parse
                    // named in the log text.
                    SuningLog.w("ShortcutButtonListAdapter","_fun#onBindViewHolder fromJson() exception");
                }
            }
        });
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String actionParams, int priority);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView shortcutBtn;

        public ViewHolder(View v) {
            super(v);
        }
    }

}
