/*
 * Shows up to four radio items as fixed rows, slots 0 to 3, each with a cover image, a title, an
 * author and a play-state icon whose image level stands for STOP (0), PLAY (1) or BUFFER (2).
 * setData stores the list and fills one slot per index, ignoring items past the fourth.
 * setPlayItem later re-reads each stored item's status and pushes it to the icons through
 * setPlayStatus. A click on an icon or a row copies the slot index that setData put in the view's
 * tag into mPlayFocus and hands it to the matching listener. setData must run before setPlayItem
 * or setPlayStatus, since both read mList.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.MusicSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmSingleResponseItem;
import com.mivaro.aiheadset.widget.AlbumImageView;
import com.mivaro.aiheadset.widget.MusicLoadingView;
import com.mivaro.mobile.login.commonlib.utils.ScreenUtils;

import java.util.List;

public class NetFmMultipleView extends RelativeLayout {

    private Context mContext;
    /**
     * The widget groups below are parallel: the same suffix digit always means the same slot,
     * which is also the same index into mList.
     */
    private AlbumImageView ivLable0, ivLable1, ivLable2, ivLable3;
    private TextView tvName0, tvName1, tvName2, tvName3;
    private TextView tvSinger0, tvSinger1, tvSinger2, tvSinger3;
    private MusicLoadingView ivControl0, ivControl1, ivControl2, ivControl3;
    /**
     * The list passed to the last setData call, kept so setPlayItem can re-read each item's status
     * without being given new data.
     */
    private List<NetFmSingleResponseItem> mList;
    private RelativeLayout flRoot0, flRoot1, flRoot2, flRoot3;
    /**
     * Separator views. Slot 0's separator is shown only when there is more than one item; the
     * others are shown whenever their slot is filled.
     */
    private View view0, view1, view2, view3;
    /**
     * Slot index of the last clicked icon or row, taken from its Integer tag. It stays 0 until a
     * tagged view is clicked, and it is the value both click listeners receive.
     */
    private int mPlayFocus = 0;
    //判断page是否attached
    private boolean mAttached;
    /**
     * Receives icon taps; onClickControl does nothing while this is null.
     */
    private OnClickMultipleViewControlListener mOnClickMultipleViewControlListener;
    private OnClickViewListener mOnClickMultipleViewListener;
    private OnViewPageListener mOnViewPageListener;

    public void setOnViewPageListener(OnViewPageListener onViewPageListener) {
        this.mOnViewPageListener = onViewPageListener;
    }

    /**
     * Main-looper handler that setPlayStatus uses while the view is not attached to a window.
     */
    private Handler handler;

    public interface OnClickMultipleViewControlListener {
        /**
         * Receives the slot index after a tap on a play-state icon.
         */
        void onControl(NetFmMultipleView view, int focus);
    }

    public interface OnClickViewListener {
        /**
         * Receives the slot index after a tap anywhere on a row.
         */
        void onClick(NetFmMultipleView view, int focus);
    }

    public interface OnViewPageListener {
        /**
         * Called from setPlayItem once for each item whose status is BUFFER, on every call.
         */
        void onPage(NetFmSingleResponseItem data);
    }

    public NetFmMultipleView(Context context) {
        this(context, null);
    }

    public NetFmMultipleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // setPlayStatus reads this flag to choose between posting on the icon and posting on the
        // main-looper handler.
        mAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before the super call, so any status update from this point on goes through the
        // handler.
        mAttached = false;
        super.onDetachedFromWindow();
    }

    public NetFmMultipleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout has to be inflated into this view before onInitView runs; otherwise its
        // findViewById calls return null and the listener wiring fails.
        inflate(context, R.layout.view_multiple_netfm, this);
        mContext = context;
        onInitView();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 刷新音乐播放状体
     */
    public void setPlayItem(int index) {
        LogUtils.verbose("setPlayItem = " + index);
        // Walks every stored item, but only indices 0 to 3 have an icon. Items beyond that still
        // reach the BUFFER check and can trigger onPage.
        for (int i = 0; i < mList.size(); i++) {
            NetFmSingleResponseItem data = mList.get(i);
            NetFmSingleResponseItem.PLAYSTATUS status = data.getPlaystatus();

            if (i == 0) {
                setPlayStatus(ivControl0, status);
            } else if (i == 1) {
                setPlayStatus(ivControl1, status);
            } else if (i == 2) {
                setPlayStatus(ivControl2, status);
            } else if (i == 3) {
                setPlayStatus(ivControl3, status);
            }

            // Every buffering item is reported. For example, with items 1 and 3 buffering, onPage
            // fires twice, in list order.
            if (status != null && status.equals(MusicSingleResponseItem.PLAYSTATUS.BUFFER)) {//正在缓冲的状态
                if (mOnViewPageListener != null) {
                    mOnViewPageListener.onPage(data);
                }
            }
        }
    }

    /**
     * 更换播放状态
     */
    public void setPlayStatus(final ImageView ivControl, final NetFmSingleResponseItem.PLAYSTATUS playstatus) {
        LogUtils.verbose("setPlayStatus playstatus = " + playstatus + " ivControl = " + ivControl + " mList.size() = "
                + mList.size());

        // The icon change is wrapped in a Runnable so that it runs on the main thread whichever
        // thread calls this. A null status leaves the icon as it is.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (playstatus != null) {
                    // For example, PLAY sets level 1. A constant outside these three cases leaves
                    // the current level unchanged.
                    switch (playstatus) {
                        case STOP:
                            ivControl.setImageLevel(0);
                            break;
                        case PLAY:
                            ivControl.setImageLevel(1);
                            break;
                        case BUFFER:
                            LogUtils.verbose("playstatus() = " + playstatus.toString());
                            ivControl.setImageLevel(2);
                            break;
                    }
                }
            }
        };

        // Nothing is posted when the icon is null or when no list has been set yet.
        if (ivControl != null && mList != null) {
            // While attached, the update is posted on the icon itself. Otherwise it goes through
            // the main-looper handler, which does not depend on the view being in a window.
            if (mAttached) {
                ivControl.post(runnable);
            } else {
                handler.post(runnable);
            }
        }
    }

    private void onInitView() {
        // Views must be looked up before listeners can be attached to them.
        onFindView();
        onLinstener();
    }

    private OnClickListener mOnClickControlListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tags are set only by setData. A click before that keeps the previous mPlayFocus but
            // still notifies the listener.
            if (view.getTag() != null && view.getTag() instanceof Integer) {
                mPlayFocus = (Integer) view.getTag();
                LogUtils.verbose("mPlayFocus = " + mPlayFocus);
            }
            onClickControl();
        }
    };

    private OnClickListener mOnClickViewListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Uses the same tag handling as the icon listener, so row clicks and icon clicks share
            // mPlayFocus.
            if (view.getTag() != null && view.getTag() instanceof Integer) {
                mPlayFocus = (Integer) view.getTag();
                LogUtils.verbose("mPlayFocus = " + mPlayFocus);
            }
            onClickView();
        }
    };

    /**
     * Each widget is cast to a specific class, so the layout must use those types for these ids.
     */
    private void onFindView() {
        ivLable0 = (AlbumImageView) findViewById(R.id.iv_lable0);
        tvName0 = (TextView) findViewById(R.id.tv_name0);
        tvSinger0 = (TextView) findViewById(R.id.tv_singer0);
        ivControl0 = (MusicLoadingView) findViewById(R.id.iv_control0);

        ivLable1 = (AlbumImageView) findViewById(R.id.iv_lable1);
        tvName1 = (TextView) findViewById(R.id.tv_name1);
        tvSinger1 = (TextView) findViewById(R.id.tv_singer1);
        ivControl1 = (MusicLoadingView) findViewById(R.id.iv_control1);

        ivLable2 = (AlbumImageView) findViewById(R.id.iv_lable2);
        tvName2 = (TextView) findViewById(R.id.tv_name2);
        tvSinger2 = (TextView) findViewById(R.id.tv_singer2);
        ivControl2 = (MusicLoadingView) findViewById(R.id.iv_control2);

        ivLable3 = (AlbumImageView) findViewById(R.id.iv_lable3);
        tvName3 = (TextView) findViewById(R.id.tv_name3);
        tvSinger3 = (TextView) findViewById(R.id.tv_singer3);
        ivControl3 = (MusicLoadingView) findViewById(R.id.iv_control3);

        flRoot0 = (RelativeLayout) findViewById(R.id.fl_root0);
        flRoot1 = (RelativeLayout) findViewById(R.id.fl_root1);
        flRoot2 = (RelativeLayout) findViewById(R.id.fl_root2);
        flRoot3 = (RelativeLayout) findViewById(R.id.fl_root3);

        view0 = findViewById(R.id.view0);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
    }

    private void onLinstener() {
        // The two listeners are shared by all four slots; slots are told apart only by their tags.
        ivControl0.setOnClickListener(mOnClickControlListener);
        ivControl1.setOnClickListener(mOnClickControlListener);
        ivControl2.setOnClickListener(mOnClickControlListener);
        ivControl3.setOnClickListener(mOnClickControlListener);

        flRoot0.setOnClickListener(mOnClickViewListener);
        flRoot1.setOnClickListener(mOnClickViewListener);
        flRoot2.setOnClickListener(mOnClickViewListener);
        flRoot3.setOnClickListener(mOnClickViewListener);
    }

    /**
     * 设置显示内容
     */
    public void setData(List<NetFmSingleResponseItem> list) {
        // The list is kept as given, so status changes made to its items later show up on the next
        // setPlayItem call.
        this.mList = list;
        //请求的option
        RequestOptions options1 = new RequestOptions()
                .placeholder(R.mipmap.music_card_default)
                .error(R.mipmap.music_card_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // This method only ever switches views to VISIBLE; it never hides a slot, title or icon
        // filled by an earlier call. For example, with three items, slot 0 gets its separator
        // because size > 1, slots 1 and 2 are filled and shown, and slot 3 is left untouched.
        for (int i = 0; i < list.size(); i++) {
            NetFmSingleResponseItem data = list.get(i);
            if (i == 0) {
                // An empty or null title leaves the name view's text and visibility unchanged. The
                // author, by contrast, is always set, even when empty.
                if (tvName0 != null && !TextUtils.isEmpty(data.getTitle())) {
                    tvName0.setVisibility(VISIBLE);
                    tvName0.setText(data.getTitle());
                }
                if (tvSinger0 != null) {
                    tvSinger0.setText(data.getAuthor());
                    tvSinger0.setVisibility(VISIBLE);
                }
                if (ivLable0 != null) {
                    ivLable0.setVisibility(VISIBLE);
                    ivLable0.setData(data.getImg());
                    LogUtils.verbose("img = " + data.getImg());
                }
                if (ivControl0 != null) {
                    // This tag is the slot index that the click listeners turn into mPlayFocus.
                    ivControl0.setTag(0);
                }
                if (flRoot0 != null) {
                    flRoot0.setTag(0);
                }
                LogUtils.verbose("data.isPlaying() = " + data.getPlaystatus());
                // Applies the same level mapping as setPlayStatus, but directly. With a null
                // status, the icon's visibility is not touched.
                if (ivControl0 != null && data.getPlaystatus() != null) {
                    ivControl0.setVisibility(VISIBLE);
                    switch (data.getPlaystatus()) {
                        case STOP:
                            ivControl0.setImageLevel(0);
                            break;
                        case PLAY:
                            ivControl0.setImageLevel(1);
                            break;
                        case BUFFER:
                            ivControl0.setImageLevel(2);
                            break;
                    }
                }

                if (view0 != null) {
                    if (list.size() > 1) {
                        view0.setVisibility(VISIBLE);
                    }
                }
                // With a single item, the lone row gets 14 dp of padding on each side, 10 dp on
                // top and 20 dp at the bottom.
                if (list.size() < 2) {
                    flRoot0.setPadding(ScreenUtils.dp2px(14), ScreenUtils.dp2px(10), ScreenUtils.dp2px(14), ScreenUtils.dp2px(20));
                }
            } else if (i == 1) {
                if (tvName1 != null && !TextUtils.isEmpty(data.getTitle())) {
                    tvName1.setVisibility(VISIBLE);
                    tvName1.setText(data.getTitle());
                }
                if (tvSinger1 != null) {
                    tvSinger1.setVisibility(VISIBLE);
                    tvSinger1.setText(data.getAuthor());
                }
                if (ivLable1 != null) {
                    ivLable1.setVisibility(VISIBLE);
                    ivLable1.setData(data.getImg());
                    LogUtils.verbose("img = " + data.getImg());
                }
                if (ivControl1 != null) {
                    ivControl1.setTag(1);
                }
                if (flRoot1 != null) {
                    flRoot1.setTag(1);
                }
                LogUtils.verbose("data.isPlaying() = " + data.getPlaystatus());
                if (ivControl1 != null && data.getPlaystatus() != null) {
                    ivControl1.setVisibility(VISIBLE);
                    switch (data.getPlaystatus()) {
                        case STOP:
                            ivControl1.setImageLevel(0);
                            break;
                        case PLAY:
                            ivControl1.setImageLevel(1);
                            break;
                        case BUFFER:
                            ivControl1.setImageLevel(2);
                            break;
                    }
                }

                if (view1 != null) {
                    // Rows 1 to 3 and their separators are shown only when an item reaches them.
                    view1.setVisibility(VISIBLE);
                }
                if (flRoot1 != null) {
                    flRoot1.setVisibility(VISIBLE);
                }
            } else if (i == 2) {
                if (tvName2 != null && !TextUtils.isEmpty(data.getTitle())) {
                    tvName2.setVisibility(VISIBLE);
                    tvName2.setText(data.getTitle());
                }
                if (tvSinger2 != null) {
                    tvSinger2.setVisibility(VISIBLE);
                    tvSinger2.setText(data.getAuthor());
                }
                if (ivLable2 != null) {
                    ivLable2.setVisibility(VISIBLE);
                    ivLable2.setData(data.getImg());
                    LogUtils.verbose("img = " + data.getImg());
                }
                if (ivControl2 != null) {
                    ivControl2.setTag(2);
                }
                if (flRoot2 != null) {
                    flRoot2.setTag(2);
                }
                LogUtils.verbose("data.isPlaying() = " + data.getPlaystatus());
                if (ivControl2 != null && data.getPlaystatus() != null) {
                    ivControl2.setVisibility(VISIBLE);
                    switch (data.getPlaystatus()) {
                        case STOP:
                            ivControl2.setImageLevel(0);
                            break;
                        case PLAY:
                            ivControl2.setImageLevel(1);
                            break;
                        case BUFFER:
                            ivControl2.setImageLevel(2);
                            break;
                    }
                }

                if (view2 != null) {
                    view2.setVisibility(VISIBLE);
                }
                if (flRoot2 != null) {
                    flRoot2.setVisibility(VISIBLE);
                }
            } else if (i == 3) {
                if (tvName3 != null && !TextUtils.isEmpty(data.getTitle())) {
                    tvName3.setVisibility(VISIBLE);
                    tvName3.setText(data.getTitle());
                }
                if (tvSinger3 != null) {
                    tvSinger3.setVisibility(VISIBLE);
                    tvSinger3.setText(data.getAuthor());
                }
                if (ivLable3 != null) {
                    ivLable3.setVisibility(VISIBLE);
                    ivLable3.setData(data.getImg());
                    LogUtils.verbose("img = " + data.getImg());
                }
                if (ivControl3 != null) {
                    ivControl3.setTag(3);
                }
                if (flRoot3 != null) {
                    flRoot3.setTag(3);
                }
                LogUtils.verbose("data.isPlaying() = " + data.getPlaystatus());
                if (ivControl3 != null && data.getPlaystatus() != null) {
                    ivControl3.setVisibility(VISIBLE);
                    switch (data.getPlaystatus()) {
                        case STOP:
                            ivControl3.setImageLevel(0);
                            break;
                        case PLAY:
                            ivControl3.setImageLevel(1);
                            break;
                        case BUFFER:
                            ivControl3.setImageLevel(2);
                            break;
                    }
                }

                if (view3 != null) {
                    view3.setVisibility(VISIBLE);
                }
                if (flRoot3 != null) {
                    flRoot3.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * 点击播放暂停
     */
    public void onClickControl() {
        // Forwards the slot held in mPlayFocus; does nothing when no listener is set.
        if (mOnClickMultipleViewControlListener != null) {
            mOnClickMultipleViewControlListener.onControl(this, mPlayFocus);
        }
    }

    /**
     * 点击歌曲详情页面
     */
    public void onClickView() {
        // Forwards the slot held in mPlayFocus to the row listener, if one is set.
        if (mOnClickMultipleViewListener != null) {
            mOnClickMultipleViewListener.onClick(this, mPlayFocus);
        }
    }

    /**
     * 点击播放暂停
     */
    public void setOnClickMultipleViewControlListener(OnClickMultipleViewControlListener listener) {
        this.mOnClickMultipleViewControlListener = listener;
    }

    /**
     * 点击歌曲详情页面
     */
    public void setOnClickMultipleViewListener(OnClickViewListener listener) {
        this.mOnClickMultipleViewListener = listener;
    }
}
