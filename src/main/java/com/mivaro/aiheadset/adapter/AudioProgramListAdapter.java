/*
 * Lists an album's programs page by page, numbers each row forward or backward, and highlights the
 * row whose tid matches the stored one. setData appends each page to one list; switching order
 * through setData or setCurrentOrder empties the list first, and cleanData also empties it.
 * Highlighting stores a tid, rebinds every row, and keeps the highlighted row's BeatView so
 * setIsBeat can start or stop its animation later. Lookup helpers convert between list index, tid
 * and title, and taps are reported through ProgramPlayListener with the row index and tid.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.audio.AudioPlayerManager;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.aiheadset.utils.DateTimeUtil;
import com.mivaro.aiheadset.widget.BeatView;
import com.mivaro.cloud.audio.bean.AudioDetailProgramInfo;
import com.mivaro.cloud.audio.bean.AudioPageBase;

import java.util.ArrayList;
import java.util.List;

public class AudioProgramListAdapter extends AudioBaseLoadMoreAdapter {

    private ProgramPlayListener programPlayListener;
    private List<AudioDetailProgramInfo> audioDetailProgramList = new ArrayList<>();
    /**
     * Tid of the highlighted row. Binding compares each row's tid to it with equals, so null
     * highlights no row.
     */
    private String higHilghtTid = null;
    /**
     * BeatView of the most recently bound highlighted row; setIsBeat acts on this view only.
     */
    private BeatView beatView;
    private Context context;
    private AudioPlayerManager audioPlayerManager;
    //列表顺序，0正向，1逆向
    private int currentOrder = 0;
    /**
     * Total program count, used only for reverse numbering; it changes only through setNumber.
     */
    private int totalDatas = 0;

    //回调接口定义
    public interface ProgramPlayListener {
        /**
         * Called on a row tap with the list index and tid; the tap handler shown here always
         * passes true as the flag.
         */
        void readProgramPlay(int position, String tId, boolean isTrue);
    }

    //设置注册回调接口
    public void setProgramPlayListener(ProgramPlayListener programPlayListener) {
        this.programPlayListener = programPlayListener;
    }

    public AudioProgramListAdapter(Context context, AudioPlayerManager audioPlayerManager) {
        super();
        this.context = context;
        this.audioPlayerManager = audioPlayerManager;
    }

    /**
     * 设置列表方向并清空数据
     *
     * @param listOrder
     */
    public void setCurrentOrder(int listOrder) {
        this.currentOrder = listOrder;
        cleanData();
    }

    public void setData(AudioPageBase<AudioDetailProgramInfo> audioProgramBeans, int currentOrder) {
        // A null page, a missing list or an empty list is ignored without touching the data or
        // notifying.
        if (audioProgramBeans == null || audioProgramBeans.getList() == null || audioProgramBeans.getList().size() <= 0) {
            return;
        }
        // When the order changes, the list is cleared and the new total is stored before the page
        // is appended, so the page starts a fresh list. With an unchanged order, the page is
        // simply appended and totalDatas keeps its earlier value.
        if (currentOrder != this.currentOrder) {
            setCurrentOrder(currentOrder);
            setNumber(audioProgramBeans.getTotal_datas());
        }
        this.audioDetailProgramList.addAll(audioProgramBeans.getList());
        notifyDataSetChanged();

    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            audioProgramList(position, (ViewHolder) viewHolder);
        }
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_audio_program_list, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Counts one position past the last program whenever the list is non-empty, and zero when
        // it is empty. onBindItemViewHolder fills only ViewHolder instances, so that extra
        // position gets nothing from this class.
        return audioDetailProgramList.size() == 0 ?  0: audioDetailProgramList.size() + 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout programListRl;
        private final TextView numberTv;
        private final TextView titleTv;
        private final TextView durationTv;
        private final TextView dateTv;
        private final View divisionView;
        private final BeatView playerBeatView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            programListRl = itemView.findViewById(R.id.audio_program_list_rl);
            numberTv = itemView.findViewById(R.id.audio_program_list_number_tv);
            titleTv = itemView.findViewById(R.id.audio_program_list_title_tv);
            durationTv = itemView.findViewById(R.id.audio_program_list_duration_tv);
            dateTv = itemView.findViewById(R.id.audio_program_list_date_tv);
            divisionView = itemView.findViewById(R.id.audio_program_list_division_view);
            playerBeatView = itemView.findViewById(R.id.audio_program_list_player_beatview);
        }
    }

    /**
     * Fills one program row: the number from getNumber, the title, the duration converted from
     * seconds by DateTimeUtil, the date, and the highlight state. Then it wires up the tap.
     */
    private void audioProgramList(int position, ViewHolder holder) {
        holder.numberTv.setText(getNumber(position));
        final AudioDetailProgramInfo audioDetailProgramInfo = audioDetailProgramList.get(position);
        holder.titleTv.setText(audioDetailProgramInfo.getTitle() + "");
        int second = audioDetailProgramInfo.getDuration_second();
        String time = DateTimeUtil.secondToTime(second);
        holder.durationTv.setText(time + "");
        // The update time is parsed as a full date-time and reformatted as a date only. If the
        // time is null or formatting returns null, the date is blanked and its divider is hidden.
        if (audioDetailProgramInfo.getThirdUpdateTime() != null) {
            String dateTime = DateTimeUtil.formatDate(DateTimeUtil.parseDate(audioDetailProgramInfo.getThirdUpdateTime(),
                    "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
            if (dateTime == null) {
                holder.dateTv.setText("");
                holder.divisionView.setVisibility(View.GONE);
            } else {
                holder.dateTv.setText(dateTime);
                holder.divisionView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.dateTv.setText("");
            holder.divisionView.setVisibility(View.GONE);
        }

        // The row is highlighted only when its tid exactly equals the stored tid.
        changeHigHilghtId(holder, audioDetailProgramInfo.getTid().equals(higHilghtTid));

        //设置节目可以被点击
        holder.programListRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastDoubleClick(view.getId(), 500)) {
                    return;
                }
                if (null != programPlayListener) {//给出的是索引和tId
                    // position is the index captured when this row was bound, not looked up at tap
                    // time.
                    programPlayListener.readProgramPlay(position, audioDetailProgramInfo.getTid(), true);
                }
            }
        });
    }

    public void setNumber(int totalDatas) {
        this.totalDatas = totalDatas;
    }

    //目录正向逆向的计数格式 01 eg
    private String getNumber(int currentOrder) {
        int position = 0;
        if (this.currentOrder == 0) {//0代表正向
            position = currentOrder + 1;
        } else if (this.currentOrder == 1) {//1代表逆向
            position = this.totalDatas - currentOrder;
        }
        return position < 10 ? "0" + position : position + "";
    }

    /**
     * The hinted position is returned first if it is in range and holds this tid; passing -1 skips
     * the hint. Otherwise, a null tid or a linear scan with no match both return 0, so a miss is
     * reported as the first row.
     */
    public int fromTIdGetIndex(String tid, int position) {
        if (position != -1 && audioDetailProgramList.size() > position && audioDetailProgramList.get(position).getTid().equals(tid)) {
            return position;
        }
        if (tid == null) {
            return 0;
        }
        for (int i = 0; i < audioDetailProgramList.size(); i++) {
            if (audioDetailProgramList.get(i).getTid().equals(tid)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns null when the list is empty or the index lies outside 0 to size - 1.
     */
    public String fromIndexGetTid(int position) {
        if (audioDetailProgramList == null || audioDetailProgramList.size() == 0) {
            return null;
        }
        if (position >= 0 && audioDetailProgramList.size() > position) {
            return audioDetailProgramList.get(position).getTid();
        }
        return null;
    }

    /**
     * First starts the BeatView remembered from the last highlight. The rebind then moves the
     * highlight, and the remembered BeatView, to the row whose tid matches the new value.
     */
    public void setHigHilghtTid(String highHighTid) {
        this.higHilghtTid = highHighTid;
        setIsBeat(true);//设置是否跳动式的条
        notifyDataSetChanged();
    }

    /**
     * Returns an index, not a tid. A null title returns the given index unchanged, and the given
     * index is kept if its trimmed title matches. Otherwise it returns the first row with an equal
     * trimmed title, or 0 if none matches.
     */
    public int fromIndexProgramTitleGetTid(int index, String programTitle) {
        if (programTitle == null) {
            return index;
        }
        if (audioDetailProgramList.size() > index && audioDetailProgramList.get(index).getTitle().trim().equals(programTitle.trim())) {
            return index;
        }
        for (int i = 0; i < audioDetailProgramList.size(); i++) {
            if (audioDetailProgramList.get(i).getTitle().trim().equals(programTitle.trim())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * A highlighted row turns blue, shows its BeatView and records it in beatView, and beats only
     * while the player reports playing. The else branch restores the grey and black colours and
     * stops and hides the BeatView, which a recycled holder needs after showing a highlight.
     */
    private void changeHigHilghtId(ViewHolder holder, boolean isTure) {
        if (isTure) {
            holder.numberTv.setTextColor(context.getResources().getColor(R.color.audio_program_item_blue));
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.audio_program_item_blue));
            holder.durationTv.setTextColor(context.getResources().getColor(R.color.audio_program_item_blue));
            holder.dateTv.setTextColor(context.getResources().getColor(R.color.audio_program_item_blue));
            holder.divisionView.setBackgroundColor(context.getResources().getColor(R.color.audio_program_item_blue));
            holder.playerBeatView.setVisibility(View.VISIBLE);
            this.beatView = holder.playerBeatView;
            if (null != audioPlayerManager && audioPlayerManager.isPlaying()) {
                holder.playerBeatView.setIsBeat(true);
            }
        } else {
            //如果不是则恢复非高亮状态
            holder.numberTv.setTextColor(context.getResources().getColor(R.color.audio_program_item_grey));
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.audio_program_item_black));
            holder.durationTv.setTextColor(context.getResources().getColor(R.color.audio_program_item_grey));
            holder.dateTv.setTextColor(context.getResources().getColor(R.color.audio_program_item_grey));
            holder.divisionView.setBackgroundColor(context.getResources().getColor(R.color.audio_program_item_division_grey));
            holder.playerBeatView.setIsBeat(false);
            holder.playerBeatView.setVisibility(View.GONE);
        }
    }

    public void setIsBeat(boolean isBeat) {
        if (beatView != null) {
            beatView.setIsBeat(isBeat);
        }
    }

    public void cleanData() {
        // notifyDataSetChanged runs even when the list was already empty.
        if (audioDetailProgramList.size() != 0) {
            audioDetailProgramList.clear();
        }
        notifyDataSetChanged();
    }
}
