/*
 * Lets the user reorder and delete a favourite-music list that arrives as the "collectionList"
 * argument, and records each change in a MusicCollectionOperationList.Builder instead of sending
 * it right away. Long-press drags reorder mMusicCollectionList and log a move. Checkbox selections
 * are counted in mTotalSelected, which drives the delete bar and the select-all box. A confirmed
 * delete logs the removed positions and shrinks the list. On back, the recorded operations are
 * built and sent to MediaCollectionManager in one call, with a loading overlay shown until its
 * callback finishes the screen; with nothing recorded the screen finishes at once.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.MineRecycleViewDivider;
import com.mivaro.aiheadset.adapter.MyFavouriteMusicRecyclerViewAdapter;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.collection.operation.MusicCollectionOperationList;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.DelConfirmAlertDialog;
import com.mivaro.service.ebuy.utils.DimenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyFavouriteMusicManagerFragment extends SimpleIntegratedFragment implements MyFavouriteMusicRecyclerViewAdapter.OnItemActionLitener {
    private View rootView;
    private RelativeLayout data_loading_progressbar;
    private View mBackButton;
    private RecyclerView recyclerView;
    private LinearLayout mDelete;
    private TextView mTvDelete;
    private ImageView mIvDelete;
    private CheckBox mSelectAll;
    private MyFavouriteMusicRecyclerViewAdapter adapter;
    /**
     * The same list object is handed to the adapter, so it is only changed in place (swapped,
     * cleared, refilled) and never reassigned; otherwise the adapter would keep showing stale
     * rows.
     */
    private List<MusicCollection> mMusicCollectionList = new ArrayList<>();
    /**
     * Running count of checked rows, kept in step by onItemSelected, the select-all click and the
     * delete confirmation; it enables the delete bar, sizes the deleted-positions array and
     * decides the select-all state.
     */
    private int mTotalSelected = 0;
    /**
     * Accumulates moves and deletes as the user makes them; nothing reaches MediaCollectionManager
     * until onBackPressed builds it.
     */
    private MusicCollectionOperationList.Builder operationBuilder;
    private boolean isDragSorted = false;

    /**
     * The light status bar is requested in the constructor, so it is set before any lifecycle
     * method runs.
     */
    public MyFavouriteMusicManagerFragment() {
        setUseLightStatusBar(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favourite_or_recent_played_manager, container, false);
        // On API 23 and up the root is padded by the status-bar height so the content starts below
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootView.setPadding(0, WindowUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        Bundle bundle = getArguments();
        // The arguments must carry a serializable List<MusicCollection> under "collectionList".
        // Its items are copied into the field list, then every checked flag is cleared so the
        // screen opens with nothing selected, matching mTotalSelected starting at 0.
        mMusicCollectionList.addAll((List<MusicCollection>) bundle.getSerializable("collectionList"));
        for (int i = 0; i < mMusicCollectionList.size(); i ++) {
            mMusicCollectionList.get(i).setChecked(false);
        }
        // The builder is created after the flags are cleared and from the same list the adapter
        // will show, so recorded positions refer to the rows on screen.
        operationBuilder = new MusicCollectionOperationList.Builder(mMusicCollectionList);
        initView();
        initData();
        //Listen to logout action
        getActivity().registerReceiver(logoutReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.logout"));
        return rootView;
    }

    private void initView() {
        data_loading_progressbar = (RelativeLayout) rootView.findViewById(R.id.data_loading_progressbar);
        // Hidden at start; onBackPressed shows it while a sync is pending and also treats its
        // visibility as the busy flag.
        data_loading_progressbar.setVisibility(View.GONE);
        mTvDelete = (TextView)rootView.findViewById(R.id.tv_delete);
        mIvDelete = (ImageView)rootView.findViewById(R.id.iv_delete);
        // Run as soon as the delete views are found, so they start disabled for zero selections.
        updateDelBtnStatus();
        mBackButton = rootView.findViewById(R.id.btn_back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSelectAll = (CheckBox)rootView.findViewById(R.id.cb_select_all);
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when onClick runs, so isChecked() gives the new
                // state: either every row is marked and the count set to the list size, or every
                // row is cleared and the count zeroed.
                if (mSelectAll.isChecked()) {
                    LogUtils.debug("select all");
                    for (int i = 0; i < mMusicCollectionList.size(); i ++) {
                        mMusicCollectionList.get(i).setChecked(true);
                    }
                    mTotalSelected = mMusicCollectionList.size();
                } else {
                    LogUtils.debug("unselect all");
                    for (int i = 0; i < mMusicCollectionList.size(); i ++) {
                        mMusicCollectionList.get(i).setChecked(false);
                    }
                    mTotalSelected = 0;
                }
                adapter.notifyDataSetChanged();
                updateDelBtnStatus();
            }
        });

        mDelete = (LinearLayout)rootView.findViewById(R.id.delete_bar);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing with no selection; with a selection, the confirm dialog opens
                // only when a network connection is reported, otherwise a toast is shown.
                if (mTotalSelected > 0) {
                    if (!NetworkUtils.isNetworkConnected(getContext())) {
                        ToastUtil.showToast(getContext(), getString(R.string.no_net_tips));
                    } else {
                        showDelConfirmDialog(getActivity());
                    }
                }
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_content_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the field list itself, so the swaps and clear/addAll calls below
        // are what it displays once notified.
        adapter = new MyFavouriteMusicRecyclerViewAdapter(getActivity(), mMusicCollectionList, true);
        recyclerView.setAdapter(adapter);
        MineRecycleViewDivider divider = new MineRecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, DimenUtils.dip2px(getContext(), 1.0f),
                getResources().getColor(R.color.backgroud_color),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding), false);
        recyclerView.addItemDecoration(divider);
        adapter.setOnItemActionLitener(this);
        // Attaching the helper enables the long-press drag reordering handled by dragSortHelper.
        dragSortHelper.attachToRecyclerView(recyclerView);
    }

    private void initData() {

    }

    @Override
    public void onItemClick(MusicCollection musicCollection, int position) {
        LogUtils.debug("onItemClick");
    }

    @Override
    public void onItemMoreClick(MusicCollection musicCollection, View view, int position) {
        LogUtils.debug("onItemMoreClick");
    }

    @Override
    public void onItemSelected(MusicCollection musicCollection, boolean checked, int position) {
        // The count moves by one per toggle rather than being recounted, so each change must be
        // reported exactly once. For example, checking all three of three rows leaves
        // mTotalSelected at 3, and updateSelectAllCheckBoxStatus ticks select-all.
        if (checked) {
            LogUtils.debug("select item mediaId = " + musicCollection.getMediaId());
            mMusicCollectionList.get(position).setChecked(true);
            mTotalSelected ++;
        } else {
            LogUtils.debug("unselect item mediaId = " + musicCollection.getMediaId());
            mMusicCollectionList.get(position).setChecked(false);
            mTotalSelected --;
        }
        updateDelBtnStatus();
        updateSelectAllCheckBoxStatus();
    }

    /**
     * The null checks cover calls made before initView has found the delete views.
     */
    private void updateDelBtnStatus() {
        if (mTvDelete == null || mIvDelete == null) {
            return;
        }
        if (mTotalSelected > 0) {
            mTvDelete.setEnabled(true);
            mIvDelete.setEnabled(true);
        } else {
            mTvDelete.setEnabled(false);
            mIvDelete.setEnabled(false);
        }
    }

    private Dialog showDelConfirmDialog(final Activity ownerActivity) {
        // The message puts the selection count between two string resources; with 2 rows selected
        // it reads prefix + "2" + suffix.
        DelConfirmAlertDialog.Builder builder = new DelConfirmAlertDialog.Builder(ownerActivity)
                .setTitle(R.string.del_music)
                .setMessage(getString(R.string.confirm_to_delete_favourite) + mTotalSelected + getString(R.string.confirm_to_delete_end))
                .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                .setPositiveButton(R.string.delete,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // One pass splits the list: unchecked rows are kept in order, and
                                // the indices of checked rows fill deletedPositions in ascending
                                // order. The array length is mTotalSelected, so the count has to
                                // match the checked flags. Example: rows A,B,C,D with B and D
                                // checked give kept [A,C] and positions [1,3].
                                List<MusicCollection> leftMusicCollectionList = new ArrayList<MusicCollection>();
                                int[] deletedPositions = new int[mTotalSelected];
                                int counter = 0;
                                for(int i = 0; i < mMusicCollectionList.size(); i ++) {
                                    if (!mMusicCollectionList.get(i).isChecked()) {
                                        leftMusicCollectionList.add(mMusicCollectionList.get(i));
                                    } else {
                                        deletedPositions[counter] = i;
                                        counter ++;
                                    }
                                }
                                // The positions refer to the list before removal, so they are
                                // logged before the list is rebuilt.
                                operationBuilder.delete(deletedPositions);
                                // clear plus addAll keeps the same list object that the adapter
                                // and the drag callback use.
                                mMusicCollectionList.clear();
                                mMusicCollectionList.addAll(leftMusicCollectionList);
                                adapter.notifyDataSetChanged();
                                mTotalSelected = 0;
                                updateDelBtnStatus();
                                updateSelectAllCheckBoxStatus();
                                // Deleting every row leaves nothing to manage, so the back path
                                // runs at once and sends the recorded operations.
                                if (leftMusicCollectionList.size() == 0) {
                                    onBackPressed();
                                }
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        return builder.show();
    }

    /**
     * Both outcomes hide the overlay and close the screen; on failure a toast is added, only while
     * the fragment still has a context.
     */
    private MediaCollectionManager.OperateCollectionCallback callback = new MediaCollectionManager.OperateCollectionCallback() {
        @Override
        public void onSuccess() {
            LogUtils.debug("my favourite music manage operation succeed");
            showLoadingProgressbar(false);
            finish();
        }

        @Override
        public void onFailed(int errorCode, String errorMessage) {
            LogUtils.debug("my favourite music manage operation failed with errorCode" + errorCode + ", errorMessage" + errorMessage);
            showLoadingProgressbar(false);
            if (getContext() != null) {
                ToastUtil.showToast(getContext(), R.string.collection_delete_failed);
            }
            finish();
        }
    };

    @Override
    public boolean onBackPressed() {
        // While the overlay is visible a sync is in flight, so further back presses are consumed
        // and ignored.
        if (data_loading_progressbar.getVisibility() == View.VISIBLE) {
            return true;
        }
        // All recorded moves and deletes are built here. If any exist, they go out in one request
        // and the callback finishes the screen; otherwise the screen finishes immediately. The
        // method returns true on every path, so the host never handles back itself.
        MusicCollectionOperationList operations = operationBuilder.build();
        if (operations != null && operations.size() > 0) {
            MediaCollectionManager.getInstance().operateMusicCollections(operations, callback);
            showLoadingProgressbar(true);
        } else {
            finish();
        }
        return true;
    }

    private void showLoadingProgressbar(boolean show) {
        if (show) {
            data_loading_progressbar.setVisibility(View.VISIBLE);
        } else {
            data_loading_progressbar.setVisibility(View.GONE);
        }
    }

    private void updateSelectAllCheckBoxStatus() {
        if (mSelectAll == null) {
            return;
        }
        // Select-all is ticked only when the list is non-empty and every row is selected; an empty
        // list leaves it unticked even though 0 equals 0.
        if (mMusicCollectionList.size() > 0 && mTotalSelected == mMusicCollectionList.size()) {
            mSelectAll.setChecked(true);
        } else {
            mSelectAll.setChecked(false);
        }
    }

    /**
     * Drag-only ItemTouchHelper callback: vertical drags started by long press, with swiping
     * disabled.
     */
    private ItemTouchHelper dragSortHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            final int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlag = 0;
            return makeMovementFlags(dragFlag, swipeFlag);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // The row is moved one step at a time with adjacent swaps, which shifts the rows in
            // between the same way notifyItemMoved does. Example: moving from 1 to 3 swaps (1,2)
            // and then (2,3), so [A,B,C,D] becomes [A,C,D,B].
            int srcPosition = viewHolder.getAdapterPosition();
            int targetPosition = target.getAdapterPosition();
            if (srcPosition < targetPosition) {
                for (int i = srcPosition; i < targetPosition; i++) {
                    Collections.swap(mMusicCollectionList, i, i + 1);
                }
            } else {
                for (int i = srcPosition; i > targetPosition; i--) {
                    Collections.swap(mMusicCollectionList, i, i - 1);
                }
            }
            adapter.notifyItemMoved(srcPosition, targetPosition);
            // Each call records a move with positions in the list as it stood at that step, so one
            // long drag can log several moves.
            operationBuilder.move(srcPosition, targetPosition);
            isDragSorted = true;
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            //don't support swipe
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            LogUtils.debug("onSelectedChanged actionState = " + actionState);
            // Lift effect while an item is dragged; clearView resets scale and alpha to 1.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder.itemView.setScaleX(1.1f);
                viewHolder.itemView.setScaleY(1.1f);
                viewHolder.itemView.setAlpha(0.8f);
            }
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setScaleX(1.0f);
            viewHolder.itemView.setScaleY(1.0f);
            viewHolder.itemView.setAlpha(1.0f);
            // A full refresh is posted to run later on the UI thread, rebinding every row once the
            // drag has ended so each view matches its new position.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }


    });


    /**
     * The broadcast receiver for logout action
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the screen directly through finish(), so operations recorded but not yet
            // built are not sent on this path.
            LogUtils.debug("finish on receive com.mivaro.aiheadset.action.LOGOUT broadcast ");
            finish();
        }
    };

    @Override
    public void onDestroyView() {
        LogUtils.debug("onDestroyView ");
        // Pairs with the registration made in onCreateView, once for each view creation.
        getActivity().unregisterReceiver(logoutReceiver);
        super.onDestroyView();
    }
}
