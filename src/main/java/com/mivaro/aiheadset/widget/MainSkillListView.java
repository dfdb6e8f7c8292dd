/*
 * Shows one module of recommended skills as a vertical list with group headings, plus a header
 * with a title and an optional "more" entry. setData flattens the module's skill groups into one
 * list in which each group title String is followed by that group's Skill objects. The inner
 * adapter tells the two kinds of row apart by their type. Any title equal to the placeholder
 * marker is drawn with a rectangle background and blank text instead of real content. Taps on the
 * "more" area and on skill rows go to the registered SkillListener, if one is set; group title
 * rows have no click handler.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.cloud.templete.mainpage.RecommendSkillModule;
import com.mivaro.cloud.templete.skill.Skill;
import com.mivaro.cloud.templete.skill.SkillGroup;

import java.util.ArrayList;
import java.util.List;

public class MainSkillListView extends RelativeLayout {

    /**
     * Row view types returned by getItemViewType; they only need to differ, since they pick the
     * layout and holder in onCreateViewHolder.
     */
    private final int VIEW_TYPE_GROUP_TITLE = 10;
    private final int VIEW_TYPE_SKILL = 11;

    private TextView titleTv;
    private TextView moreTv;
    private ImageView moreIv;
    private RecyclerView skillsRv;
    private MyAdapter mAdapter;

    /**
     * Set from the module's more link in setData and passed to onMoreSkillClick; it stays 0 until
     * a module with a more link arrives.
     */
    private int moreModuleId;
    /**
     * Flat row list: String entries are group titles and every other entry is a Skill. It stays
     * null until setData gets a non-null module, and getItemCount reports 0 meanwhile.
     */
    private List<Object> items;

    private SkillListener mSkillListener;

    public MainSkillListView(Context context) {
        super(context);
        init(context);
    }

    public MainSkillListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainSkillListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.layout_main_skill_list_view, this);

        titleTv = (TextView) findViewById(R.id.tv_main_skill_list_title);
        moreTv = (TextView) findViewById(R.id.tv_main_skill_list_more);
        moreIv = (ImageView) findViewById(R.id.iv_main_skill_list_more);

        // The whole "more" layout is the click target, not just its text or arrow.
        findViewById(R.id.layout_more).setOnClickListener((v) -> more());

        skillsRv = (RecyclerView) findViewById(R.id.rv_main_skill_list);
        // Vertical scrolling is turned off in the layout manager, so the RecyclerView does not
        // scroll its rows itself.
        skillsRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mAdapter = new MyAdapter();
        skillsRv.setAdapter(mAdapter);
    }

    private void more() {
        if (mSkillListener != null) {
            mSkillListener.onMoreSkillClick(moreModuleId);
        }
    }

    /**
     * The position is the adapter position from SkillViewHolder, and only skill rows install that
     * click handler, so the entry at that index is a Skill.
     */
    private void onSkillSelected(int position) {
        if (mSkillListener != null) {
            mSkillListener.onSkillSelected((Skill) items.get(position));
        }
    }

    /**
     * A null module hides the whole view. A non-null one shows it, fills the header and rebuilds
     * the rows.
     */
    public void setData(RecommendSkillModule moduleContent) {
        LogUtils.debug("setData " + moduleContent);
        if (moduleContent != null) {
            setVisibility(VISIBLE);

            // For the placeholder, both header texts get the rectangle background and a single
            // space as text, and the arrow is hidden.
            if ("AIHEADSET_DATA_PLACE_HOLDER".equals(moduleContent.getTitle())) {
                titleTv.setBackgroundResource(R.drawable.rectangle_d8);
                titleTv.setText(" ");
                moreTv.setBackgroundResource(R.drawable.rectangle_d8);
                moreTv.setText(" ");
                moreTv.setVisibility(VISIBLE);
                moreIv.setVisibility(GONE);
            } else {
                // Backgrounds are cleared here so that a real module shown after a placeholder
                // loses the placeholder styling.
                titleTv.setBackground(null);
                moreTv.setBackground(null);
                titleTv.setText(moduleContent.getTitle());
                // With a more link, the text and arrow are shown and its module id is kept for
                // more(). Without one, both are hidden.
                if (moduleContent.getMoreLink() != null) {
                    moreIv.setVisibility(VISIBLE);
                    moreTv.setVisibility(VISIBLE);
                    moreTv.setText(moduleContent.getMoreLink().getText());
                    moreModuleId = moduleContent.getMoreLink().getMoreModuleId();
                } else {
                    moreTv.setVisibility(GONE);
                    moreIv.setVisibility(GONE);
                }
            }

            // Example: group A with skills s1 and s2, then group B with s3, gives [A, s1, s2, B,
            // s3], which is five rows with titles at index 0 and 3. The list is built locally and
            // then swapped in whole.
            List<Object> items = new ArrayList<>();
            for (SkillGroup skillGroup : moduleContent.getSkillGroups()) {
                items.add(skillGroup.getTitle());
                items.addAll(skillGroup.getSkills());
            }

            this.items = items;

            // A full refresh, because the list is replaced rather than edited.
            mAdapter.notifyDataSetChanged();
        } else {
            setVisibility(GONE);
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each view type inflates its own row layout.
            if (viewType == VIEW_TYPE_GROUP_TITLE) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_skill_list_item_group_title, parent, false);
                return new GroupTitleViewHolder(view);
            } else if (viewType == VIEW_TYPE_SKILL) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_skill_list_item_skill, parent, false);
                return new SkillViewHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Holders are recycled between placeholder and real rows, so each branch sets or
            // clears the background as well as the text.
            if (getItemViewType(position) == VIEW_TYPE_GROUP_TITLE) {
                GroupTitleViewHolder skillH = (GroupTitleViewHolder) holder;
                String groupTitle = (String) items.get(position);
                if ("AIHEADSET_DATA_PLACE_HOLDER".equals(groupTitle)) {
                    skillH.titleTv.setBackgroundResource(R.drawable.rectangle_d8);
                    skillH.titleTv.setText(" ");
                } else {
                    skillH.titleTv.setBackground(null);
                    skillH.titleTv.setText(groupTitle);
                }
            } else if (getItemViewType(position) == VIEW_TYPE_SKILL) {
                SkillViewHolder skillH = (SkillViewHolder) holder;
                Skill skill = (Skill) items.get(position);
                if ("AIHEADSET_DATA_PLACE_HOLDER".equals(skill.getTitle())) {
                    // Clearing the Glide request stops an image still loading for a previous skill
                    // from replacing the placeholder drawable in this recycled holder.
                    Glide.with(skillH.iconIv).clear(skillH.iconIv);
                    skillH.iconIv.setImageResource(R.drawable.rectangle_d8_44dp);
                    skillH.titleTv.setBackgroundResource(R.drawable.rectangle_d8);
                    skillH.commandTv.setBackgroundResource(R.drawable.rectangle_d8);
                    skillH.titleTv.setText(" ");
                    skillH.commandTv.setText(" ");
                } else {
                    skillH.titleTv.setBackground(null);
                    skillH.commandTv.setBackground(null);
                    skillH.titleTv.setText(skill.getTitle());
                    // The recommended statement is shown inside curly quotation marks.
                    skillH.commandTv.setText("“" + skill.getRecommendStatement() + "”");

                    Glide.with(skillH.iconIv)
                            .load(skill.getIcon())
                            .into(skillH.iconIv);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Any non-String entry is treated as a skill row.
            if (items.get(position) instanceof String) {
                return VIEW_TYPE_GROUP_TITLE;
            } else {
                return VIEW_TYPE_SKILL;
            }
        }
    }

    private class GroupTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;

        public GroupTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.tv_main_skill_group_title);
        }
    }

    private class SkillViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconIv;
        private TextView titleTv;
        private TextView commandTv;

        public SkillViewHolder(@NonNull View itemView) {
            super(itemView);
            iconIv = (ImageView) itemView.findViewById(R.id.iv_main_skill_list_item);
            titleTv = (TextView) itemView.findViewById(R.id.tv_main_skill_list_item_title);
            commandTv = (TextView) itemView.findViewById(R.id.tv_main_skill_list_item_command);

            // getAdapterPosition returns NO_POSITION while the adapter is being updated, and taps
            // at that moment are ignored.
            itemView.setOnClickListener((v) -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onSkillSelected(position);
                }
            });
        }
    }

    public void setSkillListener(SkillListener mSkillListener) {
        this.mSkillListener = mSkillListener;
    }

    /**
     * Callbacks for the two tap targets: the "more" entry passes the stored module id, and a skill
     * row passes its Skill.
     */
    public interface SkillListener {
        void onMoreSkillClick(int moreModuleId);
        void onSkillSelected(Skill skill);
    }

}
