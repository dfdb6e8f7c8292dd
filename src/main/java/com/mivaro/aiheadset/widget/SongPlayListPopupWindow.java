/*
 * Shows the current play list in a full-width popup placed over an anchor view, and dims the host
 * activity's window while it is open. The constructor builds the content view and the RecyclerView
 * once. setPlayList then fills the adapter and sets the title to the item count, and
 * setCurrPlayingMusicIndexAndIsPlaying marks the playing row and scrolls to it. Row clicks go to
 * the registered OnSoundboxPlayListItemClickListener. Dimming runs through mHandler: showAbove
 * posts a delayed alpha change, and dismissal cancels pending messages and restores full opacity,
 * so the two steps depend on each other.
 */
package com.mivaro.aiheadset.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.mivaro.aiheadset.adapter.MineRecycleViewDivider;
import com.mivaro.aiheadset.adapter.SongPlayListAdapter;
import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.player.R;
import com.mivaro.player.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SongPlayListPopupWindow extends PopupWindow implements WeakHandler.Callback {

    /**
     * Holds the list last given to setPlayList and stays null until then, so getPlayList can
     * return null.
     */
    private List<RenderPlayListMessage.ListItem> mPlayList;
    private Context mContext;
    private RecyclerView mRV;
    private RefreshLayout mRFLayout;
    private TextView mPopupTitle;
    private SongPlayListAdapter adapter;
    private String mMusicListTitle;
    private OnSoundboxPlayListItemClickListener mOnSoundboxPlayListItemClickListener;
    private WeakHandler<WeakHandler.Callback> mHandler;
    /**
     * The only message what-code this class sends; handleMessage ignores any other.
     */
    private static final int MSG_CHANGE_WINDOW_ALPHA = 0x0B;

    public SongPlayListPopupWindow(Context context) {
        super(context);
        this.mContext = context;
        mHandler = new WeakHandler<>(this);
        setContentView(createContentView(mContext));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is the screen height minus the dp_256 dimension, so the popup leaves that much of
        // the screen uncovered.
        setHeight(ScreenUtils.getScreenHeight(context) - context.getResources().getDimensionPixelSize(R.dimen.dp_256));
        setFocusable(true);
        setAnimationStyle(R.style.pop_window_anim_style);
        setTouchable(true);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
        // Pending messages are removed before alpha is reset; otherwise a delayed 0.6 message
        // still queued from showAbove could dim the window again after dismissal.
        setOnDismissListener(() -> {
            mHandler.removeCallbacksAndMessages(null);
            setWindowAlpha(1.0f);
        });
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Dismissing fires the dismiss listener, which already clears the handler; the second clear
     * also covers the case where the popup was never shown.
     */
    public void destroy() {
        if (isShowing()) {
            dismiss();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    private View createContentView(Context context) {
        // Inflated with a null parent, so the layout's root layout params are not applied; size
        // comes from setWidth and setHeight in the constructor.
        View v = LayoutInflater.from(context).inflate(R.layout.music_list_pop, null);
        mRFLayout = (RefreshLayout) v.findViewById(R.id.music_list_refresh);
        mRFLayout.setEnablePullUp(false);
        mMusicListTitle = context.getResources().getString(R.string.music_list_title);
        mPopupTitle = (TextView) v.findViewById(R.id.music_list_title);
        // A loading placeholder that stays until setPlayList replaces it with the formatted count.
        mPopupTitle.setText("列表加载中...");
        mRV = (RecyclerView) v.findViewById(R.id.music_list_rv);
        // This must run after mRV is assigned, because initMusicListRV configures mRV directly.
        initMusicListRV();
        TextView closeV = (TextView) v.findViewById(R.id.music_list_close);
        closeV.setOnClickListener(view -> {
            dismiss();
        });
        // Tapping anywhere on the root view also dismisses, in addition to the close button.
        v.setOnClickListener(view -> {
            dismiss();
        });
        return v;
    }

    /**
     * The list must not be null, since its size is read for the title. The music_list_title string
     * is used as a format pattern with the count, so a 12-item list formats the pattern with 12.
     */
    public void setPlayList(List<RenderPlayListMessage.ListItem> list) {
        this.mPlayList = list;
        mPopupTitle.setText(String.format(mMusicListTitle, mPlayList.size()));
        adapter.refreshData(mPlayList);
    }

    public List<RenderPlayListMessage.ListItem> getPlayList() {
        return mPlayList;
    }

    private void initMusicListRV() {
        // The null check makes setup run only once, even if this method is called again.
        if (adapter == null) {
            // Starts with an empty list, so the RecyclerView shows no rows until setPlayList
            // supplies data.
            adapter = new SongPlayListAdapter(new ArrayList<>());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            mRV.setLayoutManager(linearLayoutManager);
            mRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Each time scrolling stops, every bound row is redrawn from the adapter's
                    // current data.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            adapter.setOnViewClickListener((item, position, view) -> {
                if (mOnSoundboxPlayListItemClickListener != null) {
                    // The adapter reports (item, position) and the listener takes the arguments in
                    // the order (position, item).
                    mOnSoundboxPlayListItemClickListener.onSoundboxPlayListItemClick(position, item);
                }
            });
            mRV.setAdapter(adapter);
            mRV.addItemDecoration(new MineRecycleViewDivider(mContext, LinearLayoutManager.VERTICAL,
                    0, mContext.getResources().getColor(com.mivaro.aiheadset.R.color.backgroud_color),
                    mContext.getResources().getDimensionPixelSize(com.mivaro.aiheadset.R.dimen.mine_item_left_right_padding),
                    mContext.getResources().getDimensionPixelSize(com.mivaro.aiheadset.R.dimen.mine_item_left_right_padding), true));
        }
    }

    /**
     * showAsDropDown places the popup's top edge at the anchor's bottom edge, and the y offset of
     * minus the height lifts it so both bottom edges line up. xOff is then added to that vertical
     * offset. For example, with a height of 1000 and xOff of 20 the offset is -980, so the popup
     * ends 20 px below the anchor's bottom.
     */
    public void showAbove(final View anchor, int xOff) {
        showAsDropDown(anchor, 0, -getHeight() + xOff);
        sendSetWindowAlphaMessage(0.6f, true);
    }

    private void sendSetWindowAlphaMessage(float alpha, boolean isNeedDelay) {
        Message message = Message.obtain();
        message.what = MSG_CHANGE_WINDOW_ALPHA;
        message.obj = alpha;
        if (isNeedDelay) {
            // The 200 ms delay lets the show animation begin before the activity window dims to
            // 0.6.
            mHandler.sendMessageDelayed(message, 200);
        } else {
            mHandler.sendMessage(message);
        }
    }

    private void setWindowAlpha(float alpha) {
        // Only an Activity context has a window to change; with any other context the call does
        // nothing, so no dimming happens.
        if (mContext instanceof Activity) {
            Window mWindow = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.alpha = alpha;
            mWindow.setAttributes(lp);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_CHANGE_WINDOW_ALPHA) {
            // obj carries a boxed Float set by sendSetWindowAlphaMessage, and the cast unboxes it.
            setWindowAlpha((float) msg.obj);
        }
    }

    public void setOnSoundboxPlayListItemClickListener(OnSoundboxPlayListItemClickListener listener) {
        this.mOnSoundboxPlayListItemClickListener = listener;
    }

    public interface OnSoundboxPlayListItemClickListener {
        void onSoundboxPlayListItemClick(int position, RenderPlayListMessage.ListItem item);
    }

    /**
     * The adapter must already exist, which the constructor guarantees. The list is then scrolled
     * so the given index is visible.
     */
    public void setCurrPlayingMusicIndexAndIsPlaying(int index, boolean isLocalPlaying) {
        adapter.setCurrPlayingMusicIndexAndIsPlaying(index, isLocalPlaying);
        mRV.scrollToPosition(index);
    }
}
