/*
 * Lets the user tick entries from the recent audio history and delete them together. onCreateView
 * copies the list passed under "recentPlayedList" into mList, clears every entry's checked flag,
 * then wires the views. mList is the same list the adapter shows, so each change to it is followed
 * by notifyDataSetChanged. mTotalSelected counts the checked entries and drives both the delete
 * bar's enabled state and the select-all box. Confirming the dialog hands the checked entries to
 * HistoryManager, keeps the rest, and closes the screen once nothing remains.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.MineRecycleViewDivider;
import com.mivaro.aiheadset.adapter.RecentPlayedAudioRecyclerViewAdapter;
import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.playhistory.factory.HistoryManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.DelConfirmAlertDialog;
import com.mivaro.service.ebuy.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近听过的管理
 */

public class RecentPlayedAudioManagerFragment extends SimpleIntegratedFragment implements RecentPlayedAudioRecyclerViewAdapter.OnItemActionLitener {

    private View rootView;
    private View mBackButton;
    private TextView mTvDelete;
    private ImageView mIvDelete;
    private CheckBox mSelectAll;
    private LinearLayout mDelete;
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same instance, so it is always refilled in place with clear plus
     * addAll and never reassigned.
     */
    private List<AudioHistoryBean> mList = new ArrayList<>();
    private RecentPlayedAudioRecyclerViewAdapter adapter;
    /**
     * 选中的个数
     */
    private int mTotalSelected = 0;

    /**
     * The light status bar is requested when the fragment is built, before any view exists.
     */
    public RecentPlayedAudioManagerFragment() {
        setUseLightStatusBar(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favourite_or_recent_played_manager, container, false);
        // On API 23 and up the root view is padded by the status bar height so the content starts
        // below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusbarHeight = WindowUtils.getStatusBarHeight(getActivity());
            rootView.setPadding(0, statusbarHeight, 0, 0);
        }
        Bundle arguments = getArguments();
        // Requires arguments holding a serializable List of AudioHistoryBean under this key; its
        // entries are appended to mList.
        mList.addAll((List<AudioHistoryBean>) arguments.getSerializable("recentPlayedList"));
        // Flags are cleared so the selection starts empty and agrees with mTotalSelected at 0.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setIsChecked(false);
        }
        initView();
        initData();
        return rootView;
    }

    private void initData() {

    }

    private void initView() {
        rootView.findViewById(R.id.data_loading_progressbar).setVisibility(View.GONE);
        mTvDelete = (TextView)rootView.findViewById(R.id.tv_delete);
        mIvDelete = (ImageView) rootView.findViewById(R.id.iv_delete);
        // Runs before the adapter exists; with zero selected it disables the delete text and icon.
        updateDelBtnStatus();
        mBackButton = rootView.findViewById(R.id.btn_back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //全选
        mSelectAll = (CheckBox) rootView.findViewById(R.id.cb_select_all);
        mSelectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so isChecked is
                // already the new state here.
                if (mSelectAll.isChecked()) {
                    //this is select all event
                    LogUtils.debug("select all");
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setIsChecked(true);
                    }
                    // The count jumps straight to the list size, e.g. 5 rows gives 5, rather than
                    // counting up row by row.
                    mTotalSelected = mList.size();
                } else {
                    //this is unselect all event
                    LogUtils.debug("unselect all");
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setIsChecked(false);
                    }
                    mTotalSelected = 0;
                }
                // Rows redraw from the updated flags; the select-all box needs no sync here
                // because it is the view that was clicked.
                adapter.notifyDataSetChanged();
                updateDelBtnStatus();
            }
        });
        //删除
        mDelete = (LinearLayout) rootView.findViewById(R.id.delete_bar);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the bar with nothing selected does nothing.
                if (mTotalSelected > 0) {
                    showDelConfirmDialog(getActivity());
                }
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_content_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new RecentPlayedAudioRecyclerViewAdapter(getActivity(), mList, true);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new MineRecycleViewDivider(getContext(),
                LinearLayoutManager.VERTICAL, DimenUtils.dip2px(getContext(), 0),
                getResources().getColor(R.color.backgroud_color), getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding), getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding), true));
        // Row checkbox changes come back through onItemSelected, which keeps the flags and the
        // counter in step.
        adapter.setOnItemActionLitener(this);
    }

    @Override
    public void onItemClick(AudioHistoryBean audioHistoryBean, int position) {
        LogUtils.debug("onItemClick");
    }

    @Override
    public void onItemMoreClick(AudioHistoryBean bean, View view, int position) {
        LogUtils.debug("onItemMoreClick");
    }

    /**
     * b is the row's new checked state and position indexes mList, so the adapter's order must
     * match the list. The counter moves by one per call, e.g. 3 of 4 selected plus one more gives
     * 4, which ticks select-all.
     */
    @Override
    public void onItemSelected(AudioHistoryBean bean, boolean b, int position) {
        if (b) {
            LogUtils.debug("select item mediaId = " + bean.getProgramId());
            mList.get(position).setIsChecked(true);
            mTotalSelected++;
        } else {
            LogUtils.debug("unselect item mediaId = " + bean.getProgramId());
            mList.get(position).setIsChecked(false);
            mTotalSelected--;
        }
        updateDelBtnStatus();
        updateSelectAllCheckBoxStatus();
    }

    /**
     * Returns true to report the back event as handled once the screen is finished.
     */
    @Override
    public boolean onBackPressed() {
        finish();
        return true;
    }

    /**
     * The null check covers any call made before initView has looked these views up.
     */
    private void updateDelBtnStatus() {
        if (mTvDelete != null && mIvDelete != null) {
            if (mTotalSelected > 0) {
                mTvDelete.setEnabled(true);
                mIvDelete.setEnabled(true);
            } else {
                mTvDelete.setEnabled(false);
                mIvDelete.setEnabled(false);
            }
        }
    }

    /**
     * The message places the current count between two string resources, e.g. with 3 selected it
     * reads confirm_to_delete, then "3", then confirm_to_delete_audio_end.
     */
    private Dialog showDelConfirmDialog(final Activity context) {
        return new DelConfirmAlertDialog.Builder(context)
                .setTitle(R.string.del_audio)
                .setMessage(getString(R.string.confirm_to_delete) + mTotalSelected + getString(R.string.confirm_to_delete_audio_end))
                .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // One pass splits entries by their checked flag, and remains keeps the
                        // original order.
                        List<AudioHistoryBean> remains = new ArrayList<>();
                        List<AudioHistoryBean> deleted = new ArrayList<>();
                        for (int i = 0; i < mList.size(); i++) {
                            if (!mList.get(i).getIsChecked()) {
                                remains.add(mList.get(i));
                            } else {
                                deleted.add(mList.get(i));
                            }
                        }
                        // The stored history is updated before the on-screen list is replaced.
                        HistoryManager.getInstance().delete(deleted);
                        // Rebuilt in place so the adapter's reference to mList stays valid.
                        mList.clear();
                        mList.addAll(remains);
                        adapter.notifyDataSetChanged();
                        // Reset after the rebuild because no remaining entry is checked.
                        mTotalSelected = 0;
                        updateDelBtnStatus();
                        updateSelectAllCheckBoxStatus();
                        // When every entry was removed, the screen closes instead of showing an
                        // empty list.
                        if(remains.size() == 0){
                            onBackPressed();
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * The size check keeps an empty list from ticking select-all through 0 == 0.
     */
    private void updateSelectAllCheckBoxStatus() {
        if (mSelectAll != null) {
            if (mList.size() > 0 && mTotalSelected == mList.size()) {
                mSelectAll.setChecked(true);
            } else {
                mSelectAll.setChecked(false);
            }
        }
    }
}
