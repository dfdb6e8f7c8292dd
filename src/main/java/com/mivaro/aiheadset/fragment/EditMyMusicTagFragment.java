/*
 * Lets the user pick and order a personal list of music tags, shown as a top grid of chosen tags
 * above a bottom grid of the remaining catalog tags. After the activity is created, refreshData
 * loads the chosen tags, or the defaults when logged out, and onLoadMyTags then loads the catalog
 * and keeps only tags not already chosen. Tapping a tag moves it to the other grid through an
 * overlay copy that flies in root-view coordinates while the two layouts change height a row at a
 * time; dragging reorders the chosen grid. myTags and allTags are shared by the adapters, drag
 * callback and animation listeners, and flyingAnimator keeps a second move from starting until the
 * first ends. Saving needs a login and at least five tags; when logged out it requests a login and
 * calls save again once the login succeeds.
 */
package com.mivaro.aiheadset.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.MusicTagAdapter;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.FlyingMusicTagItemView;
import com.mivaro.aiheadset.widget.MusicTagItemView;
import com.mivaro.aiheadset.widget.SimpleItemDecoration;
import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.cloud.templete.mainpage.MusicTag;
import com.mivaro.cloud.templete.mainpage.MusicTagManager;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 编辑我的音乐标签fragment
 *
 */
public class EditMyMusicTagFragment extends SimpleIntegratedFragment {

    //每行有多少个MusicTag
    private final int SPAN_COUNT = 5;
    //保存的情况下至少要有5个MusicTag
    private final int MIN_SAVE_SIZE = 5;
    //最多只能有10个MusicTag
    private final int MAX_SAVE_SIZE = 10;

    /**
     * Request code passed with the login request and matched in onActivityResult to resume saving.
     */
    private final int REQUEST_LOGIN_CODE = 1;

    /**
     * Flight speed in pixels per millisecond: duration is distance / 3 with a 200 ms floor, so 900
     * px takes 300 ms and 450 px is raised to 200 ms.
     */
    private final float FLY_ANIM_SPEED = 3f;

    //根布局
    private View rootView;
    private View loadingView;
    private View errorLayout;
    private RecyclerView myRv;
    private RecyclerView allRv;
    private MusicTagAdapter allAdapter;
    private MusicTagAdapter myAdapter;
    private View myLayout;
    private View allLayout;
    private FlyingMusicTagItemView flyingMusicTag;
    /**
     * Height of one grid row in pixels, from the dp_96 resource; each layout grows or shrinks by
     * this much when a row is added or emptied, and flight targets use it.
     */
    private int itemHeight;
    private View saveBtn;

    //用户数据发生了改变
    private boolean isMyChanged = false;
    /**
     * Last started move; both click handlers return at once while it runs, so the lists and
     * adapters change for only one move at a time.
     */
    private Animator flyingAnimator;
    /**
     * Chosen tags in display order; drag sorting, both click handlers and save read or change this
     * list.
     */
    private List<MusicTag> myTags;
    /**
     * Catalog tags whose resource id is not among myTags, sorted; filled by onLoadMyTags and
     * changed by the click handlers.
     */
    private List<MusicTag> allTags;
    /**
     * Fallback chosen list, used when logged out or when the server returns no tags; myTags is
     * then assigned this same list object, so edits change it too.
     */
    private List<MusicTag> defaultTags;
    /**
     * Drag-only helper for the chosen grid: all four directions are allowed so an item can cross
     * rows and columns of the 5-column grid, and the swipe flags are 0 so onSwiped never fires.
     */
    private ItemTouchHelper dragSortHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Moves one item by adjacent swaps, which equals remove-then-insert. Example: from 1
            // to 4 swaps (1,2), (2,3), (3,4), so the item ends at 4 and the old items 2..4 shift
            // back by one, matching the single notifyItemMoved below.
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(myTags, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(myTags, i, i - 1);
                }
            }
            myAdapter.notifyItemMoved(fromPosition, toPosition);
            // Any reorder marks the list dirty so that save sends it instead of finishing early.
            isMyChanged = true;
            // The list is already reordered and notified here. Returning true lets
            // ItemTouchHelper call onMoved to keep the dragged item anchored.
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            //do nothing
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            LogUtils.debug("onSelectedChanged actionState = " + actionState);

            // ItemTouchHelper passes the dragged holder when a drag starts and may pass null on
            // idle, so only the drag branch touches viewHolder; the bottom grid fades out during a
            // drag and back in when it ends.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder.itemView.setScaleX(1.1f);
                viewHolder.itemView.setScaleY(1.1f);
                viewHolder.itemView.setAlpha(0.8f);
                hideAllLayout();
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                showAllLayout();
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Undoes the scale and alpha set when the drag started, once the item is released.
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setScaleX(1);
            viewHolder.itemView.setScaleY(1);
            viewHolder.itemView.setAlpha(1);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    });

    public EditMyMusicTagFragment() {
    }

    /**
     * Takes a copy of the caller's list, so later edits to that list do not reach this fragment; a
     * null argument throws NullPointerException from the ArrayList constructor.
     */
    public static EditMyMusicTagFragment newInstance(List<MusicTag> defaultTags) {
        EditMyMusicTagFragment fragment = new EditMyMusicTagFragment();
        fragment.defaultTags = new ArrayList<>(defaultTags);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseLightStatusBar(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both grids use SPAN_COUNT columns and the same vertical spacing, so one column width is
        // the recycler width / 5; only the chosen grid gets the drag helper.
        rootView = inflater.inflate(R.layout.fragment_edit_my_music_tag, container, false);
        final Context ctx = rootView.getContext();
        loadingView = rootView.findViewById(R.id.data_loading_progressbar);
        errorLayout = rootView.findViewById(R.id.rl_no_content);
        myRv = rootView.findViewById(R.id.rv_edit_music_tag_my);
        myRv.setLayoutManager(new GridLayoutManager(ctx, SPAN_COUNT, RecyclerView.VERTICAL, false));
        myRv.addItemDecoration(SimpleItemDecoration.createVertical(0, getResources().getDimensionPixelOffset(R.dimen.dp_20)));
        myAdapter = new MusicTagAdapter(ctx);
        myAdapter.setOnItemClickListener(this::onMyItemClick);
        myRv.setAdapter(myAdapter);
        dragSortHelper.attachToRecyclerView(myRv);
        allRv = rootView.findViewById(R.id.rv_edit_music_tag_all);
        allRv.setLayoutManager(new GridLayoutManager(ctx, SPAN_COUNT, RecyclerView.VERTICAL, false));
        allRv.addItemDecoration(SimpleItemDecoration.createVertical(0, getResources().getDimensionPixelOffset(R.dimen.dp_20)));
        allAdapter = new MusicTagAdapter(ctx);
        allAdapter.setOnItemClickListener(this::onAllItemClick);
        allRv.setAdapter(allAdapter);
        myLayout = rootView.findViewById(R.id.layout_edit_music_tag_my);
        allLayout = rootView.findViewById(R.id.layout_edit_music_tag_all);
        itemHeight = ctx.getResources().getDimensionPixelOffset(R.dimen.dp_96);
        flyingMusicTag = rootView.findViewById(R.id.fmtw_music_tag);
        saveBtn = rootView.findViewById(R.id.tv_edit_my_music_tag_save);
        saveBtn.setOnClickListener(view -> {
            // Taps that ButtonUtils.isFastDoubleClick reports within its 2000 ms window are
            // dropped, so one burst of taps does not start several saves.
            if (ButtonUtils.isFastDoubleClick(view.getId(), 2000)) {
                return;
            }
            save();
        });
        rootView.findViewById(R.id.ib_edit_music_tag_back).setOnClickListener(v -> onBackPressed());
        // The retry action on the error layout runs the whole loading sequence again.
        rootView.findViewById(R.id.tv_suggest_action).setOnClickListener(v -> refreshData());
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On API 23 and above the root view is padded down by the status bar height; the flying
        // tag's Y values subtract rootView.getPaddingTop() to match this padding.
        if (getView() != null && getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getView().setPadding(0, WindowUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        refreshData();
    }

    /**
     * Loading, data and error are exclusive visibility states; each of the three methods sets all
     * five views so no mix of states stays visible.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        saveBtn.setVisibility(View.GONE);
        myLayout.setVisibility(View.GONE);
        allLayout.setVisibility(View.GONE);
    }

    private void showData() {
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        saveBtn.setVisibility(View.VISIBLE);
        myLayout.setVisibility(View.VISIBLE);
        allLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The flag only chooses the image and two texts; the visibility changes after it are the same
     * for both cases.
     */
    private void showError(boolean isNetError) {
        if (isNetError) {
            ((ImageView) rootView.findViewById(R.id.iv_no_content)).setImageResource(R.mipmap.no_network);
            ((TextView) rootView.findViewById(R.id.tv_no_content_tips)).setText(R.string.no_network);
            ((TextView) rootView.findViewById(R.id.tv_no_content_suggest)).setText(R.string.no_network_suggest);
        } else {
            ((ImageView) rootView.findViewById(R.id.iv_no_content)).setImageResource(R.mipmap.no_content);
            ((TextView) rootView.findViewById(R.id.tv_no_content_tips)).setText(R.string.load_data_fail);
            ((TextView) rootView.findViewById(R.id.tv_no_content_suggest)).setText(R.string.load_data_fail_suggest);
        }
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        saveBtn.setVisibility(View.GONE);
        myLayout.setVisibility(View.GONE);
        allLayout.setVisibility(View.GONE);
    }

    /**
     * Logged in, the user's tags are fetched and sorted by MusicTag's natural order, with null or
     * empty results replaced by the defaults; logged out, the defaults are used directly. Both
     * paths then call onLoadMyTags, which needs myTags already set.
     */
    private void refreshData() {
        showLoading();
        if (SuningAuthManager.getInstance().isLogin()) {
            MusicTagManager.getInstance().loadMyMusicTags(new MusicTagManager.MusicTagCallback() {
                @Override
                public void onSuccess(List<MusicTag> data) {
                    if (data == null || data.size() <= 0) {
                        myTags = defaultTags;
                    } else {
                        Collections.sort(data);
                        myTags = data;
                    }
                    myAdapter.setMusicTags(myTags);
                    onLoadMyTags();
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    // Error codes 2 and 4 get the no-network image and texts; any other code gets
                    // the generic load-failure variant.
                    showError(errorCode == 2 || errorCode == 4);
                }
            });
        } else {
            myTags = defaultTags;
            myAdapter.setMusicTags(myTags);
            onLoadMyTags();
        }
    }

    /**
     * Loads the whole catalog and removes tags already chosen, matched by resource id. Example:
     * chosen ids {3, 7} and catalog ids 1..8 give allTags 1, 2, 4, 5, 6, 8. An empty or null
     * catalog shows the generic error instead of the grids.
     */
    private void onLoadMyTags() {
        MusicTagManager.getInstance().loadAllMusicTags(new MusicTagManager.MusicTagCallback() {
            @Override
            public void onSuccess(List<MusicTag> data) {
                if (data == null || data.size() == 0) {
                    showError(false);
                    return;
                }
                Collections.sort(data);
                HashSet<Integer> mySet = new HashSet<>();
                for (MusicTag tag : myTags) {
                    mySet.add(tag.getResId());
                }
                List<MusicTag> canBeChoose = new ArrayList<>();
                for (MusicTag tag : data) {
                    if (!mySet.contains(tag.getResId())) {
                        canBeChoose.add(tag);
                    }
                }
                allTags = canBeChoose;
                allAdapter.setMusicTags(allTags);

                showData();
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                showError(errorCode == 2 || errorCode == 4);
            }
        });
    }

    /**
     * Moves the tapped chosen tag to the end of the bottom grid as up to three steps played in
     * order: grow the bottom layout, fly the copy, shrink the top layout.
     */
    public void onMyItemClick(View v, int position) {
        if (flyingAnimator != null && flyingAnimator.isRunning()) {
            return;
        }
        // The overlay takes the tapped tag's image, text and place, sized to one column of the
        // bottom grid it is flying to.
        copyPositionAndContent(flyingMusicTag, (MusicTagItemView) v, allRv.getWidth() / SPAN_COUNT);

        final AnimatorSet animatorSet = new AnimatorSet();
        final List<Animator> taskList = new ArrayList<>();

        //有空位就放
        int maxHeight = rootView.getHeight() - allLayout.getTop() - getMarginBottom(allLayout);
        int allHeight = allLayout.getHeight();
        int allGrowth = 0;
        if (allHeight < maxHeight
                && allTags.size() >= SPAN_COUNT
                && allTags.size() % SPAN_COUNT == 0) {
            int maxHeightDeltaSpace = maxHeight - allHeight;
            int nextAllHeight = allHeight + Math.min(itemHeight, maxHeightDeltaSpace);
            allGrowth = nextAllHeight - allHeight;
            ObjectAnimator allHeightAnim = ObjectAnimator.ofInt(new ViewWrapper(allLayout), "height", allHeight, nextAllHeight);
            allHeightAnim.setDuration(200);
            taskList.add(allHeightAnim);
        }

        // allTags.size() is read before the placeholder is added, so it is the index of the new
        // slot. Column is size % 5; with 7 tags and a 500 px grid the target is column 2, 200 px
        // past the grid's left edge.
        float toX = allRv.getLeft() + allLayout.getLeft() + allTags.size() % SPAN_COUNT * allRv.getWidth() / SPAN_COUNT;
        // Target is the last row of the bottom layout after its growth, less the root top padding,
        // to match the overlay's translation coordinates.
        float toY = allLayout.getBottom() + allGrowth - itemHeight - rootView.getPaddingTop();
        ObjectAnimator fromAnimX = ObjectAnimator.ofFloat(flyingMusicTag, "translationX", flyingMusicTag.getTranslationX(), toX);
        ObjectAnimator fromAnimY = ObjectAnimator.ofFloat(flyingMusicTag, "translationY", flyingMusicTag.getTranslationY(), toY);
        float distanceX = toX - flyingMusicTag.getTranslationX();
        float distanceY = toY - flyingMusicTag.getTranslationY();
        AnimatorSet moveAnim = new AnimatorSet();
        moveAnim.playTogether(fromAnimX, fromAnimY);
        moveAnim.setDuration(Math.max((long)(Math.sqrt(1.0*distanceX*distanceX + 1.0*distanceY*distanceY)/FLY_ANIM_SPEED), 200));
        moveAnim.addListener(new Animator.AnimatorListener() {
            MusicTag removed;
            @Override
            public void onAnimationStart(Animator animation) {
                // Locks the top layout's height so the removal does not collapse it mid-flight;
                // the shrink is left to the later height animator. An empty MusicTag placeholder
                // fills the landing slot while the copy is in the air.
                lockHeight(myLayout);
                flyingMusicTag.setVisibility(View.VISIBLE);
                v.setVisibility(View.INVISIBLE);

                removed = myTags.remove(position);
                myAdapter.notifyItemRemoved(position);
                isMyChanged = true; //有变化
                allTags.add(new MusicTag());
                allAdapter.notifyItemInserted(allTags.size() - 1);
                allRv.scrollToPosition(allTags.size() - 1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The placeholder is replaced by the real tag when the copy lands, and the overlay
                // is hidden.
                allTags.set(allTags.size() - 1, removed);
                allAdapter.notifyDataSetChanged();
                flyingMusicTag.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        taskList.add(moveAnim);

        // Runs before the removal, so myTags still holds the tapped tag: 11 tags fill three rows
        // and 10 fill two, so one row height is taken off. The size > 5 test keeps the first row
        // from shrinking.
        if (myTags.size() > SPAN_COUNT && myTags.size() % SPAN_COUNT == 1) {//删除后有空位要减掉
            int myHeight = myLayout.getHeight();
            int nextMyHeight = myHeight - itemHeight;
            ObjectAnimator myHeightAnim = ObjectAnimator.ofInt(new ViewWrapper(myLayout), "height", myHeight, nextMyHeight);
            myHeightAnim.setDuration(200);
            taskList.add(myHeightAnim);
        }

        // Steps play in order, so the bottom layout has grown before the copy flies to a target
        // that counted that growth. At the end both layouts return to WRAP_CONTENT, dropping the
        // fixed heights set by lockHeight and the ViewWrapper animators.
        animatorSet.playSequentially(taskList);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setHeight(myLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
                setHeight(allLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        flyingAnimator = animatorSet;
        flyingAnimator.start();
    }

    /**
     * Moves the tapped catalog tag to the end of the chosen grid. The chosen list is capped at 10,
     * and tags that are not online are refused with a toast.
     */
    public void onAllItemClick(View v, int position) {
        if (flyingAnimator != null && flyingAnimator.isRunning()) {
            return;
        }
        if (myTags.size() >= 10) {
            ToastUtil.showToast(getContext(), R.string.edit_my_music_tag_10_hint);
            return;
        }
        if (!allTags.get(position).isOnline()) {
            ToastUtil.showToast(getContext(), R.string.main_content_offline);
            return;
        }
        copyPositionAndContent(flyingMusicTag, (MusicTagItemView)v, myRv.getWidth() / SPAN_COUNT);

        final AnimatorSet animatorSet = new AnimatorSet();
        final List<Animator> taskList = new ArrayList<>();

        int myHeight = myLayout.getHeight();
        // A full last row (5, 10 ... tags) means the new tag opens a row, so the top layout grows
        // by one row before the flight.
        if (myTags.size() >= SPAN_COUNT && myTags.size() % SPAN_COUNT == 0) { //已经铺满就多一行
            int nextMyHeight = myHeight + itemHeight;
            ObjectAnimator myHeightAnim = ObjectAnimator.ofInt(new ViewWrapper(myLayout), "height", myHeight, nextMyHeight);
            myHeightAnim.setDuration(200);
            taskList.add(myHeightAnim);
        }

        // The target aims at the last existing row; when the count is a positive multiple of 5 the
        // tag lands one row lower, in the row the growth step adds. Example: 5 tags give column 0
        // of the second row.
        float toX = myRv.getLeft() + myLayout.getLeft() + myTags.size() % SPAN_COUNT * myRv.getWidth() / SPAN_COUNT;
        float toY = myLayout.getBottom() - itemHeight - rootView.getPaddingTop();
        if (myTags.size() % SPAN_COUNT == 0 && myTags.size() > 0) {
            toY += itemHeight;
        }
        ObjectAnimator fromAnimX = ObjectAnimator.ofFloat(flyingMusicTag, "translationX", flyingMusicTag.getTranslationX(), toX);
        ObjectAnimator fromAnimY = ObjectAnimator.ofFloat(flyingMusicTag, "translationY", flyingMusicTag.getTranslationY(), toY);
        float distanceX = toX - flyingMusicTag.getTranslationX();
        float distanceY = toY - flyingMusicTag.getTranslationY();
        AnimatorSet moveAnim = new AnimatorSet();
        moveAnim.playTogether(fromAnimX, fromAnimY);
        moveAnim.setDuration(Math.max((long)(Math.sqrt(1.0*distanceX*distanceX + 1.0*distanceY*distanceY)/FLY_ANIM_SPEED), 200));
        moveAnim.addListener(new Animator.AnimatorListener() {
            MusicTag removed;
            @Override
            public void onAnimationStart(Animator animation) {
                // Locks the bottom layout's height so the removal does not resize it during the
                // flight; any shrink comes in the last step.
                lockHeight(allLayout);
                flyingMusicTag.setVisibility(View.VISIBLE);
                v.setVisibility(View.INVISIBLE);

                removed = allTags.remove(position);
                allAdapter.notifyItemRemoved(position);
                myTags.add(new MusicTag());
                myAdapter.notifyItemInserted(myTags.size() - 1);
                myRv.scrollToPosition(myTags.size() - 1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                myTags.set(myTags.size() - 1, removed);
                myAdapter.notifyDataSetChanged();
                flyingMusicTag.setVisibility(View.GONE);
                // In this direction the list is marked changed only when the tag has landed in
                // place of the placeholder.
                isMyChanged = true; //有变化
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        taskList.add(moveAnim);

        // Checked before the removal: 11 tags become 10, and 11 / 5 = 2 rows remain. The new
        // height is the grid's top offset plus those rows plus the grid's bottom margin, and it is
        // animated only when smaller than the current height.
        if (allTags.size() > SPAN_COUNT && allTags.size() % SPAN_COUNT == 1) {
            int allHeight = allLayout.getHeight();
            int nextAllHeight = allRv.getTop() + itemHeight * (allTags.size()/SPAN_COUNT) + getMarginBottom(allRv);
            if (nextAllHeight < allHeight) {
                ObjectAnimator allHeightAnim = ObjectAnimator.ofInt(new ViewWrapper(allLayout), "height", allHeight, nextAllHeight);
                allHeightAnim.setDuration(200);
                taskList.add(allHeightAnim);
            }
        }

        animatorSet.playSequentially(taskList);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setHeight(myLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
                setHeight(allLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        flyingAnimator = animatorSet;
        flyingAnimator.start();
    }

    /**
     * Fades the bottom grid over 500 ms; setAutoCancel ends a running fade on the same view and
     * property, so a quick drag and release do not leave two fades fighting.
     */
    private void hideAllLayout() {
        ObjectAnimator aniAll = ObjectAnimator.ofFloat(allLayout, "alpha", 1.0f, 0.0f).setDuration(500);
        aniAll.setAutoCancel(true);
        aniAll.start();
    }

    private void showAllLayout() {
        ObjectAnimator aniAll = ObjectAnimator.ofFloat(allLayout, "alpha", 0.0f, 1.0f).setDuration(500);
        aniAll.setAutoCancel(true);
        aniAll.start();
    }

    /**
     * Copies image and text, sets width to the given column width and height to the source's, then
     * places the overlay at the source's offset from the root, less the root's top padding.
     */
    public void copyPositionAndContent(FlyingMusicTagItemView to, MusicTagItemView from, int fromWidth) {
        to.setImageDrawable(from.getImageDrawable());
        to.setText(from.getText());

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) to.getLayoutParams();
        lp.width = fromWidth;
        lp.height = from.getHeight();
        to.setLayoutParams(lp);
        to.setTranslationX(getXInRootView(from));
        to.setTranslationY(getYInRootView(from) - rootView.getPaddingTop());
    }

    /**
     * Adds each getLeft on the way up the parents until rootView is reached; a view whose parent
     * chain ends before rootView gives 0.
     */
    private int getXInRootView(View v) {
        int x = 0;
        while (v != rootView) {
            if (v.getParent() == null) {
                x = 0;
                break;
            }
            x += v.getLeft();
            v = (View)v.getParent();
        }
        return x;
    }

    private int getYInRootView(View v) {
        int y = 0;
        while (v != rootView) {
            if (v.getParent() == null) {
                y = 0;
                break;
            }
            y += v.getTop();
            v = (View)v.getParent();
        }
        return y;
    }

    private int getMarginLeft(View v) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
        return lp.leftMargin;
    }

    private int getMarginBottom(View v) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
        return lp.bottomMargin;
    }

    private int getMarginTop(View v) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
        return lp.topMargin;
    }

    /**
     * Fixes the layout at its current pixel height, so its contents changing does not resize it
     * until setHeight restores WRAP_CONTENT.
     */
    private void lockHeight(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = v.getHeight();
        v.setLayoutParams(lp);
    }

    private void setHeight(View v, int height) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = height;
        v.setLayoutParams(lp);
    }

    /**
     * Logged in: fewer than MIN_SAVE_SIZE tags shows a hint, and an unchanged list shows success
     * and finishes without any request. Logged out: a login hint shows, and 1500 ms later the
     * toast is hidden and login is requested with REQUEST_LOGIN_CODE.
     */
    public void save() {
        if (SuningAuthManager.getInstance().isLogin()) {
            if (myTags.size() < MIN_SAVE_SIZE) {
                ToastUtil.showToast(getContext(), R.string.edit_my_music_tag_5_hint);
                return;
            }

            if (!isMyChanged) {
                ToastUtil.showToast(getContext(), R.string.edit_my_music_tag_save_success);
                finish();
                return;
            }

            MusicTagManager.getInstance().updateMyMusicTags(myTags, new MusicTagManager.MusicTagCallback() {
                @Override
                public void onSuccess(List<MusicTag> data) {
                    // The result can arrive after the fragment is detached; with no context
                    // nothing else is done.
                    if (getContext() == null) {
                        return;
                    }
                    // Clearing the flag before finishing means another save of this state finishes
                    // without a request.
                    isMyChanged = false;
                    ToastUtil.showToast(getContext(), R.string.edit_my_music_tag_save_success);
                    UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CUSTOMIZE_CONTENT);
                    finish();
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    LogUtils.warn("Save music tags failed. " + errorCode + ": " + errorMessage);
                    if (getContext() == null) {
                        return;
                    }
                    ToastUtil.showToast(getContext(), R.string.edit_my_music_tag_save_failed);
                }
            });
        } else {
            if (getContext() != null) {
                ToastUtil.showToast(getContext(), R.string.need_login);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.hideToast();
                    SuningAuthManager.getInstance().requestLogin(EditMyMusicTagFragment.this, REQUEST_LOGIN_CODE);
                }
            }, 1500);
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug("onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Only a successful login for this request code continues; the chosen tags are fetched
        // again and save is then called, which now passes the login check and sends myTags.
        if (REQUEST_LOGIN_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            MusicTagManager.getInstance().loadMyMusicTags(new MusicTagManager.MusicTagCallback() {
                @Override
                public void onSuccess(List<MusicTag> data) {
                    EditMyMusicTagFragment.this.save();
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    ToastUtil.showToast(getContext(), R.string.edit_my_music_tag_save_failed);
                }
            });
        }
    }
}
