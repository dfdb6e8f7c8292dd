/*
 * Lets the user tick songs from the recent music history and delete them together. onCreateView
 * copies the list passed under "recentPlayedList" into mMusicList, clears every checked flag, then
 * builds the views. The adapter shows that same list, so each change to it is followed by
 * notifyDataSetChanged. mTotalSelected tracks how many songs are checked; it enables the delete
 * bar, sets the select-all box and goes into the confirm dialog text. Confirming passes the
 * checked songs to HistoryManager, keeps the rest, and finishes the screen once the list is empty.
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
import com.mivaro.aiheadset.adapter.RecentPlayedMusicRecyclerViewAdapter;
import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;
import com.mivaro.aiheadset.playhistory.factory.HistoryManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.DelConfirmAlertDialog;
import com.mivaro.service.ebuy.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近听过歌曲管理
 */

public class RecentPlayedMusicManagerFragment extends SimpleIntegratedFragment implements RecentPlayedMusicRecyclerViewAdapter.OnItemActionLitener {

    private View rootView;
    private View mBackButton;
    private TextView mTvDelete;
    private ImageView mIvDelete;
    private CheckBox mSelectAll;
    private LinearLayout mDelete;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter by reference, so it is refilled in place and never replaced.
     */
    private List<MusicHistoryBean> mMusicList = new ArrayList<>();
    private RecentPlayedMusicRecyclerViewAdapter adapter;
    /**
     * 选中的个数
     */
    private int mTotalSelected = 0;

    /**
     * The light status bar is set in the constructor, ahead of view creation.
     */
    public RecentPlayedMusicManagerFragment() {
        setUseLightStatusBar(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favourite_or_recent_played_manager, container, false);
        // From API 23 the root is padded by the status bar height so the content sits below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusbarHeight = WindowUtils.getStatusBarHeight(getActivity());
            rootView.setPadding(0, statusbarHeight, 0, 0);
        }
        Bundle arguments = getArguments();
        // Expects arguments with a serializable List of MusicHistoryBean under this key; its
        // entries are appended to the local list.
        mMusicList.addAll((List<MusicHistoryBean>) arguments.getSerializable("recentPlayedList"));
        // Every flag starts unchecked so the list agrees with mTotalSelected at 0.
        for (int i = 0; i < mMusicList.size(); i++) {
            mMusicList.get(i).setIsChecked(false);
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
        // Called before the adapter is created; with nothing selected both delete views are
        // disabled.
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
                // The checkbox has already toggled when this runs, so isChecked gives the state
                // the user just chose.
                if (mSelectAll.isChecked()) {
                    //this is select all event
                    LogUtils.debug("select all");
                    for (int i = 0; i < mMusicList.size(); i++) {
                        mMusicList.get(i).setIsChecked(true);
                    }
                    // Set directly to the list size, e.g. 8 songs gives 8, so it matches the
                    // all-selected check in updateSelectAllCheckBoxStatus.
                    mTotalSelected = mMusicList.size();
                } else {
                    //this is unselect all event
                    LogUtils.debug("unselect all");
                    for (int i = 0; i < mMusicList.size(); i++) {
                        mMusicList.get(i).setIsChecked(false);
                    }
                    mTotalSelected = 0;
                }
                // Redraws the rows from the new flags; select-all is left alone because it is the
                // view that was clicked.
                adapter.notifyDataSetChanged();
                updateDelBtnStatus();
            }
        });
        //删除
        mDelete = (LinearLayout) rootView.findViewById(R.id.delete_bar);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when at least one song is checked.
                if (mTotalSelected > 0) {
                    showDelConfirmDialog(getActivity());
                }
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_content_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new RecentPlayedMusicRecyclerViewAdapter(getActivity(), mMusicList, true);
        recyclerView.setAdapter(adapter);
        // Unlike the audio screen, this divider is given 1 dp and false as its last argument.
        recyclerView.addItemDecoration(new MineRecycleViewDivider(getContext(),
                LinearLayoutManager.VERTICAL, DimenUtils.dip2px(getContext(), 1),
                getResources().getColor(R.color.backgroud_color), getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding), getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding), false));
        // Row checkbox changes arrive through onItemSelected, which updates the flags and the
        // counter together.
        adapter.setOnItemActionLitener(this);
    }

    @Override
    public void onItemClick(MusicHistoryBean musicHistoryBean, int position) {
        LogUtils.debug("onItemClick");
    }

    @Override
    public void onItemMoreClick(MusicHistoryBean musicHistoryBean, View v, int position) {
        LogUtils.debug("onItemMoreClick");
    }

    @Override
    public void onItemSelected(MusicHistoryBean musicHistoryBean, boolean b, int position) {
        if (b) {
            LogUtils.debug("select item mediaId = " + musicHistoryBean.getSongId());
            mMusicList.get(position).setIsChecked(true);
            mTotalSelected++;
        } else {
            LogUtils.debug("unselect item mediaId = " + musicHistoryBean.getSongId());
            mMusicList.get(position).setIsChecked(false);
            mTotalSelected--;
        }
        updateDelBtnStatus();
        updateSelectAllCheckBoxStatus();
    }

    @Override
    public boolean onBackPressed() {
        finish();
        return true;
    }

    /**
     * The null check covers calls made before the delete views are found.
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
     * The message inserts the live count between two string resources, e.g. with 2 selected it
     * reads confirm_to_delete, then "2", then confirm_to_delete_end.
     */
    private Dialog showDelConfirmDialog(final Activity context) {
        return new DelConfirmAlertDialog.Builder(context)
                .setTitle(R.string.del_music)
                .setMessage(getString(R.string.confirm_to_delete) + mTotalSelected + getString(R.string.confirm_to_delete_end))
                .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A single pass sorts songs by their checked flag, and the unchecked ones
                        // keep their order.
                        List<MusicHistoryBean> remains = new ArrayList<>();
                        List<MusicHistoryBean> deleted = new ArrayList<>();
                        for (int i = 0; i < mMusicList.size(); i++) {
                            if (!mMusicList.get(i).getIsChecked()) {
                                remains.add(mMusicList.get(i));
                            } else {
                                deleted.add(mMusicList.get(i));
                            }
                        }
                        // The stored history is changed first, then the list on screen.
                        HistoryManager.getInstance().delete(deleted);
                        // Rebuilt in place so the adapter still points at the right list.
                        mMusicList.clear();
                        mMusicList.addAll(remains);
                        adapter.notifyDataSetChanged();
                        // Back to zero, since every song left is unchecked.
                        mTotalSelected = 0;
                        updateDelBtnStatus();
                        updateSelectAllCheckBoxStatus();
                        // With no songs left the screen finishes rather than showing an empty
                        // list.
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
     * Requires a non-empty list, so an empty one never shows select-all ticked through 0 == 0.
     */
    private void updateSelectAllCheckBoxStatus() {
        if (mSelectAll != null) {
            if (mMusicList.size() > 0 && mTotalSelected == mMusicList.size()) {
                mSelectAll.setChecked(true);
            } else {
                mSelectAll.setChecked(false);
            }
        }
    }
}
