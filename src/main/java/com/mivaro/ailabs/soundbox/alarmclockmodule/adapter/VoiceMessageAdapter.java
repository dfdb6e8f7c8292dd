/*
 * Lists a chat-style history of voice and text messages in a RecyclerView whose first two rows are
 * header rows taken from the same list. getItemViewType picks the row kind, onCreateViewHolder
 * inflates the matching layout and onBindViewHolder fills it and wires its listeners. Tapping a
 * voice bubble plays its file through MediaManager and runs the bubble's frame animation. The pos
 * field remembers which message was started last, so a second tap on it can stop playback. Long
 * presses and taps on a failure icon go to the VoiceMessageInterface listener, if one is set.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.alarmclockmodule.R;
import com.mivaro.ailabs.soundbox.alarmclockmodule.manager.MediaManager;
import com.mivaro.ailabs.soundbox.alarmclockmodule.util.CommonsUtils;
import com.mivaro.ailabs.soundbox.commonlib.greendao.entity.VoiceMessageEntity;

import java.util.ArrayList;
import java.util.List;

public class VoiceMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 缓存当前页面存在的动画
    private List<AnimationDrawable> animationDrawables;

    private Context context;
    /**
     * Index of the message started last, counted without the two header rows (adapter position
     * minus 2). A value of -1 means none, and playback completion sets it back to -1.
     */
    private int pos = -1;

    /**
     * Holds the two header entries at indexes 0 and 1 followed by the messages, so indexes here
     * are the same as adapter positions.
     */
    private List<VoiceMessageEntity> list;

    private VoiceMessageInterface voiceMessageInterface;

    public enum ITEM_TYPE {
        ITEM_TYPE_HEAD,
        ITEM_TYPE_VOICE,
        ITEM_TYPE_TEXT,
    }

    public interface VoiceMessageInterface {
        void voiceMessageViewOnLongClickListener(VoiceMessageEntity voiceMessageEntity, int pos, View view);

        void voiceFailViewOnClickListener(VoiceMessageEntity voiceMessageEntity, int pos, View view);
    }

    public void setVoiceMessageInterfaceListener(VoiceMessageInterface voiceMessageInterface) {
        this.voiceMessageInterface = voiceMessageInterface;
    }

    public VoiceMessageAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
        this.animationDrawables = new ArrayList<>();
    }

    /**
     * 当有动画启动时，重置缓存中保存的动画。
     */
    private void resetAnim(AnimationDrawable anim) {
        // Every animation ever started is kept, and contains stops the same drawable being added
        // twice. The loop below then rewinds and stops any animation still running on another row
        // before the caller starts the new one.
        if (!animationDrawables.contains(anim)) {
            animationDrawables.add(anim);
        }
        for (AnimationDrawable animationDrawable : animationDrawables) {
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }
    }

    public void addData(int position, VoiceMessageEntity data) {
        // Inserts at an adapter position, so a position below 2 places the item among the rows
        // that getItemViewType treats as headers.
        this.list.add(position, data);
        notifyItemInserted(position);
    }

    public void addData(List<VoiceMessageEntity> data) {
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(VoiceMessageEntity data) {
        this.list.add(data);
        notifyDataSetChanged();
    }

    public void deleteData(VoiceMessageEntity data) {
        // List.remove(Object) drops only the first element equal to the given entity and leaves
        // the list unchanged when none matches; the refresh is requested either way.
        this.list.remove(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        this.list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        String path = "";
        // A null entity leaves path empty and is therefore typed as a voice row. Any entry with
        // non-empty text becomes a text row, so voice entries are the ones without text.
        VoiceMessageEntity voiceMessageEntity = list.get(position);
        if (voiceMessageEntity != null) {
            path = voiceMessageEntity.getTextMessage();
        }

        // Positions 0 and 1 are headers whatever their entity holds, so this check takes priority
        // over the text check.
        if (0 == position || 1 == position) {
            return ITEM_TYPE.ITEM_TYPE_HEAD.ordinal();
        } else if (TextUtils.isEmpty(path)) {//语音消息
            return ITEM_TYPE.ITEM_TYPE_VOICE.ordinal();
        } else {//文字消息
            return ITEM_TYPE.ITEM_TYPE_TEXT.ordinal();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Any view type other than voice and text, including the header type, inflates the header
        // layout.
        if (viewType == ITEM_TYPE.ITEM_TYPE_VOICE.ordinal()) {
            return new VoiceMessageAdapter.VoiceViewHolder(LayoutInflater.from(context).inflate(R.layout.alarmclock_item_voice_message, viewGroup, false));//加载自定义布局
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_TEXT.ordinal()) {
            return new VoiceMessageAdapter.TextViewHolder(LayoutInflater.from(context).inflate(R.layout.alarmclock_item_text_message, viewGroup, false));//加载自定义布局
        } else {
            return new VoiceMessageAdapter.HeadViewHolder(LayoutInflater.from(context).inflate(R.layout.alarmclock_item_head_message, viewGroup, false));//加载自定义布局
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The holder class, not the view type, selects the binding branch, and each branch reads
        // the entity at this position.
        if (viewHolder instanceof VoiceViewHolder) {
            final VoiceViewHolder holder = (VoiceViewHolder) viewHolder;
            final VoiceMessageEntity voiceMessageEntity = list.get(position);

            int second = voiceMessageEntity.getSecond();
            // A duration of zero or less is shown as 1'' so the label never reads 0''; a duration
            // of 7 shows as 7''.
            if (second <= 0) {
                holder.voice_message_time_view.setText("1''");
            } else {
                holder.voice_message_time_view.setText(second + "''");
            }
            if (voiceMessageEntity.getIsSuccess()) {
                holder.voice_message_fail_icon_view.setVisibility(View.GONE);
                holder.voice_message_fail_desc_view.setVisibility(View.GONE);
            } else {
                holder.voice_message_fail_icon_view.setVisibility(View.VISIBLE);
                holder.voice_message_fail_desc_view.setVisibility(View.VISIBLE);
            }

            //控制语音条的背景宽度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.voice_message_language_view.getLayoutParams();
            // The bubble width is computed from the duration by CommonsUtils and set on every
            // bind, because a recycled holder still has the width of its previous message.
            layoutParams.width = CommonsUtils.getVoiceLineWight(context, voiceMessageEntity.getSecond());
            holder.voice_message_language_view.setLayoutParams(layoutParams);

            //控制语音条播放
            final LinearLayout signView = holder.voice_message_sign_view;
            holder.voice_message_language_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sign view's background must be an AnimationDrawable or this cast throws.
                    // It is read at click time, so it belongs to the row as it is currently shown.
                    final AnimationDrawable animationDrawable = (AnimationDrawable) signView.getBackground();
                    // Rewinding every cached animation first leaves only this bubble animating.
                    resetAnim(animationDrawable);
                    animationDrawable.start();

                    // The live adapter position is used rather than the bound one, so it stays
                    // correct after inserts above this row. Subtracting 2 skips the header rows,
                    // so adapter position 5 gives pos 3.
                    int adapterPosition = holder.getAdapterPosition();
                    // A repeat tap on the message started last either stops it, if it is still
                    // flagged as playing, or falls through and plays it again.
                    if (pos == adapterPosition - 2) {
                        // Stopping releases the player, rewinds the animation that was just
                        // started above, and returns before any new sound is started.
                        if (voiceMessageEntity.getIsPlaying()) {
                            voiceMessageEntity.setIsPlaying(false);
                            MediaManager.release();
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0);
                            return;
                        } else {
                            voiceMessageEntity.setIsPlaying(true);
                        }
                    }
                    // Every other case records this message as the current one and calls release
                    // before playing its file from the start.
                    pos = adapterPosition - 2;

                    voiceMessageEntity.setIsPlaying(true);
                    MediaManager.release();
                    MediaManager.playSound(voiceMessageEntity.getPath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // On completion only the animation and pos are reset; the entity's
                            // playing flag stays true, and pos being -1 makes the next tap start
                            // playback again.
                            animationDrawable.selectDrawable(0);
                            animationDrawable.stop();
                            pos = -1;
                        }
                    });
                }
            });

            //删除某条语音消息
            holder.voice_message_language_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (voiceMessageInterface != null) {
                        // The current adapter position, header rows included.
                        voiceMessageInterface.voiceMessageViewOnLongClickListener(voiceMessageEntity, holder.getAdapterPosition(), view);
                    }
                    // Returning false reports the long press to the framework as not consumed.
                    return false;
                }
            });

            //重发某条语音
            holder.voice_message_fail_icon_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (voiceMessageInterface != null) {
                        // The resend callback receives the bubble view rather than the tapped
                        // icon, along with the live adapter position.
                        voiceMessageInterface.voiceFailViewOnClickListener(voiceMessageEntity, holder.getAdapterPosition(), holder.voice_message_language_view);
                    }
                }
            });
        } else if (viewHolder instanceof TextViewHolder) {
            final TextViewHolder holder = (TextViewHolder) viewHolder;
            final VoiceMessageEntity voiceMessageEntity = list.get(position);

            // Text rows show the same failure icon and label as voice rows whenever getIsSuccess
            // is false.
            if (voiceMessageEntity.getIsSuccess()) {
                holder.text_message_fail_icon_view.setVisibility(View.GONE);
                holder.text_message_fail_desc_view.setVisibility(View.GONE);
            } else {
                holder.text_message_fail_icon_view.setVisibility(View.VISIBLE);
                holder.text_message_fail_desc_view.setVisibility(View.VISIBLE);
            }

            holder.text_message_view.setText(voiceMessageEntity.getTextMessage());
            //删除某条文字消息
            holder.text_message_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (voiceMessageInterface != null) {
                        voiceMessageInterface.voiceMessageViewOnLongClickListener(voiceMessageEntity, holder.getAdapterPosition(), view);
                    }
                    return false;
                }
            });

            //重发某条文字消息
            holder.text_message_fail_icon_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (voiceMessageInterface != null) {
                        // As with voice rows, the resend callback receives the text view rather
                        // than the icon.
                        voiceMessageInterface.voiceFailViewOnClickListener(voiceMessageEntity, holder.getAdapterPosition(), holder.text_message_view);
                    }
                }
            });
        } else if (viewHolder instanceof HeadViewHolder) {
            final HeadViewHolder holder = (HeadViewHolder) viewHolder;
            // Header rows display the text stored in their own list entity.
            final VoiceMessageEntity voiceMessageEntity = list.get(position);
            holder.text_message_view.setText(voiceMessageEntity.getTextMessage());
        }
    }

    /**
     * Child views are looked up once, when the holder is created, and reused on every later bind
     * of the recycled row.
     */
    public class VoiceViewHolder extends RecyclerView.ViewHolder {

        ImageView voice_message_language_view, voice_message_fail_icon_view;
        LinearLayout voice_message_sign_view;
        TextView voice_message_time_view, voice_message_fail_desc_view;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            voice_message_language_view = itemView.findViewById(R.id.voice_message_language_view);
            voice_message_sign_view = itemView.findViewById(R.id.voice_message_sign_view);
            voice_message_time_view = itemView.findViewById(R.id.voice_message_time_view);
            voice_message_fail_icon_view = itemView.findViewById(R.id.voice_message_fail_icon_view);
            voice_message_fail_desc_view = itemView.findViewById(R.id.voice_message_fail_desc_view);
        }
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        ImageView text_message_fail_icon_view;
        TextView text_message_view, text_message_fail_desc_view;

        public TextViewHolder(View itemView) {
            super(itemView);
            text_message_view = itemView.findViewById(R.id.text_message_view);
            text_message_fail_icon_view = itemView.findViewById(R.id.text_message_fail_icon_view);
            text_message_fail_desc_view = itemView.findViewById(R.id.text_message_fail_desc_view);
        }
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {

        TextView text_message_view;

        public HeadViewHolder(View itemView) {
            super(itemView);
            text_message_view = itemView.findViewById(R.id.text_message_view);
        }
    }
}
