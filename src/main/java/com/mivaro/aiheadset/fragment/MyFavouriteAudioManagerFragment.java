/*
 * Lets the user tick favourite audio items, remove them from the list after a confirm dialog, and
 * send all removals to MediaCollectionManager as one batch only when leaving through back. The
 * list comes from the fragment arguments and is shown through MyFavouriteAudioRecyclerViewAdapter,
 * which reports clicks and checkbox changes back here. A running counter of checked items drives
 * the delete button's enabled state and the select-all checkbox. A logout broadcast closes the
 * screen; its receiver is registered in onCreateView and unregistered in onDestroyView.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.MineRecycleViewDivider;
import com.mivaro.aiheadset.adapter.MyFavouriteAudioRecyclerViewAdapter;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.AudioCollection;
import com.mivaro.aiheadset.collection.operation.CollectionOperationList;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.DelConfirmAlertDialog;
import com.mivaro.service.ebuy.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFavouriteAudioManagerFragment extends SimpleIntegratedFragment implements MyFavouriteAudioRecyclerViewAdapter.OnItemActionLitener {

    private View rootView;
    private View mBackButton;
    private CheckBox mSelectAll;
    private ImageView mIvDelete;
    private TextView mTvDelete;
    private LinearLayout mDelete;
    private RecyclerView recyclerView;
    private RelativeLayout data_loading_progressbar;
    private MyFavouriteAudioRecyclerViewAdapter adapter;
    /**
     * Working list handed to the adapter; confirmed deletions are taken out of it and the adapter
     * is refreshed with notifyDataSetChanged.
     */
    private List<AudioCollection> mCollectionList = new ArrayList<>();
    /**
     * Items confirmed for deletion but not yet sent; it grows across several confirmations and is
     * submitted only in onBackPressed.
     */
    private List<AudioCollection> mRemoveList = new ArrayList<>();
    /**
     * Must match the number of items with checked set in mCollectionList, because button and
     * select-all states read this counter instead of recounting.
     */
    private int mTotalSelected = 0;

    public MyFavouriteAudioManagerFragment() {
        setUseLightStatusBar(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favourite_or_recent_played_manager, container, false);
        // On API 23 and above, moves content down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootView.setPadding(0, WindowUtils.getStatusBarHeight(getActivity()), 0, 0);
        }

        // The arguments must hold a serializable list under "collectionList"; a missing bundle or
        // key makes addAll throw a NullPointerException.
        Bundle args = getArguments();
        mCollectionList.addAll((List<AudioCollection>) args.getSerializable("collectionList"));

        // Clears every checked flag so that the counter's starting value of 0 is correct.
        for (int i = 0; i < mCollectionList.size(); i++) {
            mCollectionList.get(i).setChecked(false);
        }

        initView();
        initData();
        // The same receiver instance is unregistered in onDestroyView; the two calls must stay
        // paired.
        getActivity().registerReceiver(logoutReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.logout"));
        return rootView;
    }

    private void initView() {
        data_loading_progressbar = (RelativeLayout) rootView.findViewById(R.id.data_loading_progressbar);
        data_loading_progressbar.setVisibility(View.GONE);
        mTvDelete = (TextView) rootView.findViewById(R.id.tv_delete);
        mIvDelete = (ImageView) rootView.findViewById(R.id.iv_delete);
        // Runs before mSelectAll is looked up, which is fine because it touches only the delete
        // views; with a count of 0 both start disabled.
        updateDelBtnStatus();

        mBackButton = rootView.findViewById(R.id.btn_back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSelectAll = (CheckBox) rootView.findViewById(R.id.cb_select_all);
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When onClick fires, the checkbox has already toggled, so isChecked gives the new
                // state.
                if (mSelectAll.isChecked()) {
                    LogUtils.debug("select all");
                    for (int i = 0; i < mCollectionList.size(); i++) {
                        mCollectionList.get(i).setChecked(true);
                    }
                    // Every item is now checked, so the count equals the list size; for example, 5
                    // items give 5.
                    mTotalSelected = mCollectionList.size();
                } else {
                    LogUtils.debug("unselect all");
                    for (int i = 0; i < mCollectionList.size(); i++) {
                        mCollectionList.get(i).setChecked(false);
                    }
                    mTotalSelected = 0;
                }
                adapter.notifyDataSetChanged();
                updateDelBtnStatus();
            }
        });

        mDelete = (LinearLayout) rootView.findViewById(R.id.delete_bar);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when nothing is selected; the network check happens here, before
                // the dialog, although the request itself is sent later on back.
                if (mTotalSelected > 0) {
                    if (NetworkUtils.isNetworkConnected(getContext())) {
                        showDelConfirmDialog(getActivity());
                    } else {
                        ToastUtil.showToast(getContext(), getString(R.string.no_net_tips));
                    }
                }
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_content_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Receives mCollectionList; after this list changes, notifyDataSetChanged must be called.
        adapter = new MyFavouriteAudioRecyclerViewAdapter(getActivity(), mCollectionList, true);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new MineRecycleViewDivider(
                getContext(), LinearLayoutManager.VERTICAL, DimenUtils.dip2px(getContext(), 1.0f), getResources().getColor(R.color.backgroud_color),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding), false));

        adapter.setOnItemActionLitener(this);
    }

    private void initData() {

    }

    @Override
    public void onDestroyView() {
        LogUtils.debug("onDestroyView ");
        getActivity().unregisterReceiver(logoutReceiver);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AudioCollection ac) {
        LogUtils.debug("onItemClick");
    }

    @Override
    public void onItemSelected(AudioCollection ac, boolean isChecked, int position) {
        if (isChecked) {
            LogUtils.debug("select item mediaId = " + ac.getMediaId());
            mCollectionList.get(position).setChecked(true);
            mTotalSelected++;
        } else {
            LogUtils.debug("unselect item mediaId = " + ac.getMediaId());
            mCollectionList.get(position).setChecked(false);
            mTotalSelected--;
        }
        updateDelBtnStatus();
        updateSelectAllCheckBoxStatus();
    }

    // Pending deletions are only committed to the collection manager when leaving the page
    @Override
    public boolean onBackPressed() {
        // While the batch request is in flight, back is swallowed, so the batch cannot be sent
        // twice and the screen stays until the callback closes it.
        if (data_loading_progressbar.getVisibility() == View.VISIBLE) {
            return true;
        }
        // Puts one delete operation per pending item into a single list; the screen is closed from
        // the callback, not here.
        if (mRemoveList.size() > 0) {
            CollectionOperationList.Builder ob = new CollectionOperationList.Builder();
            for (int i = 0; i < mRemoveList.size(); i++) {
                ob.deleteCollection(mRemoveList.get(i));
            }
            MediaCollectionManager.getInstance().operateCollections(ob.build(), callback, AudioCollection.class);
            showLoadingProgressbar(true);
        } else {
            finish();
        }
        // Back is always reported as handled, because closing is done through finish or the
        // callback.
        return true;
    }

    /**
     * Both outcomes close the screen; on failure a toast is shown, and the deletions are not
     * retried from here.
     */
    private MediaCollectionManager.OperateCollectionCallback callback = new MediaCollectionManager.OperateCollectionCallback() {
        @Override
        public void onSuccess() {
            LogUtils.debug("my favourite audio manage operation succeed");
            showLoadingProgressbar(false);
            finish();
        }

        @Override
        public void onFailed(int errorCode, String errorMessage) {
            LogUtils.debug("my favourite audio manage operation failed with errorCode" + errorCode + ", errorMessage" + errorMessage);
            showLoadingProgressbar(false);
            // The fragment may already be detached when the callback arrives, so the toast is
            // shown only when a context exists.
            if (getContext() != null) {
                ToastUtil.showToast(getContext(), R.string.collection_delete_failed);
            }
            finish();
        }
    };

    /**
     * Null checks guard against calls made before initView has found these views.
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

    private Dialog showDelConfirmDialog(final Activity context) {
        return new DelConfirmAlertDialog.Builder(context)
                .setTitle(R.string.del_audio)
                .setMessage(getString(R.string.confirm_to_delete_favourite) + mTotalSelected + getString(R.string.confirm_to_delete_audio_end))
                .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Splits the list into two: unchecked items are kept, and checked items
                        // join the pending removals.
                        List<AudioCollection> tempList = new ArrayList<>();
                        for (int i = 0; i < mCollectionList.size(); i++) {
                            if (!mCollectionList.get(i).isChecked()) {
                                tempList.add(mCollectionList.get(i));
                            } else {
                                mRemoveList.add(mCollectionList.get(i));
                            }
                        }
                        // Refills the same list object instead of replacing it, so the adapter
                        // keeps working on the list it was given.
                        mCollectionList.clear();
                        mCollectionList.addAll(tempList);
                        adapter.notifyDataSetChanged();
                        // Every checked item has just been removed, so the counter resets to 0 and
                        // both controls are refreshed to match.
                        mTotalSelected = 0;
                        updateDelBtnStatus();
                        updateSelectAllCheckBoxStatus();
                        // If nothing is left, the batch is committed at once through
                        // onBackPressed, which submits mRemoveList and shows the progress bar.
                        if (tempList.size() == 0) {
                            onBackPressed();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * The visibility of this view also acts as the busy flag that onBackPressed checks.
     */
    private void showLoadingProgressbar(boolean show) {
        if (show) {
            data_loading_progressbar.setVisibility(View.VISIBLE);
        } else {
            data_loading_progressbar.setVisibility(View.GONE);
        }
    }

    private void updateSelectAllCheckBoxStatus() {
        if (mSelectAll != null) {
            // The size check keeps select-all unchecked on an empty list, where a count of 0 would
            // otherwise equal the size.
            if (mCollectionList.size() > 0 && mTotalSelected == mCollectionList.size()) {
                mSelectAll.setChecked(true);
            } else {
                mSelectAll.setChecked(false);
            }
        }
    }

    /**
     * Logout closes the screen directly, so removals still waiting in mRemoveList are not
     * submitted.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

}
