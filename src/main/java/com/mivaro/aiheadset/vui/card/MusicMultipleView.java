/*
 * Renders up to four music entries in a card inflated from a fixed layout, and reports taps and
 * buffering back to its owner through three listener interfaces. setData must run first. It stores
 * the list, fills slots 0 to 3 with name, singer, cover image and a play-state icon, and tags each
 * control and row with its slot index. Later, setPlayItem and setPlayStatus refresh the icons from
 * the stored items' play states, posting each change to the main thread, and fire the page
 * listener for each buffering item. A tap on a control or row copies that view's tag into
 * mPlayFocus, which onClickControl or onClickView then hands to the matching listener together
 * with this view.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.MusicSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.ResponseType;
import com.mivaro.aiheadset.widget.MusicLoadingView;
import com.mivaro.mobile.login.commonlib.utils.ScreenUtils;

import java.util.List;

/**
 * 多首音频卡片
 */
public class MusicMultipleView extends RelativeLayout {
    /**
     * Kept for Glide.with in setData; it is set from the constructor argument.
     */
    private Context mContext;

    /**
     * Items last passed to setData. It is null until then, and both setPlayItem and setPlayStatus
     * depend on it being set.
     */
    private List<MusicSingleResponseItem> mList;

    /**
     * Play/stop/buffer icons for slots 0 to 3. Their image level encodes the state: 0 for STOP, 1
     * for PLAY and 2 for BUFFER.
     */
    private MusicLoadingView ivControl0;
    private MusicLoadingView ivControl1;
    private MusicLoadingView ivControl2;
    private MusicLoadingView ivControl3;

    /**
     * Cover images for slots 0 to 3, loaded with Glide in setData.
     */
    private ImageView ivLable0;
    private ImageView ivLable1;
    private ImageView ivLable2;
    private ImageView ivLable3;

    private TextView tvName0;
    private TextView tvName1;
    private TextView tvName2;
    private TextView tvName3;


    private TextView tvSinger0;
    private TextView tvSinger1;
    private TextView tvSinger2;
    private TextView tvSinger3;

    /**
     * Row containers for slots 0 to 3. Tapping one reports that row's slot through the view
     * listener.
     */
    private RelativeLayout flRoot0;
    private RelativeLayout flRoot1;
    private RelativeLayout flRoot2;
    private RelativeLayout flRoot3;

    /**
     * Extra views per slot that setData only ever makes visible; which ones become visible depends
     * on the list length and the item types.
     */
    private View view0;
    private View view1;
    private View view2;
    private View view3;


    //Todo:用来播放音频的集合位置
    private int mPlayFocus = 0;

    /**
     * Main-looper handler that setPlayStatus uses while the view is not attached, so the icon
     * update still runs on the UI thread.
     */
    private Handler handler;

    /**
     * Tracks window attachment so setPlayStatus can choose between posting through the icon view
     * and posting to the handler.
     */
    private boolean mAttached;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        super.onDetachedFromWindow();
    }

    public MusicMultipleView(Context context) {
        this(context, null);

    }

    public MusicMultipleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here. The layout must be inflated before onInitView looks up the
     * child views, otherwise findViewById would return null for every slot.
     */
    public MusicMultipleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_multiple_music, this);
        mContext = context;
        onInitView();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Refreshes the icons of the first four items from each item's current play status; position
     * is only logged and plays no part in the result. Requires setData to have run, since mList is
     * read without a null check. For items [PLAY, BUFFER, STOP], slot 0 gets level 1, slot 1 gets
     * level 2, slot 2 gets level 0, and onPage receives the second item.
     */
    public void setPlayItem(int position) {
        LogUtils.verbose("setPlayItem = " + position);
        for (int i = 0; i < mList.size(); i++) {
            final MusicSingleResponseItem data = mList.get(i);
            MusicSingleResponseItem.PLAYSTATUS playstatus = data.getPlaystatus();
            //Todo:这里只识别前4首
            if (i == 0) {
                setPlayStatus(ivControl0, playstatus);
            } else if (i == 1) {
                setPlayStatus(ivControl1, playstatus);
            } else if (i == 2) {
                setPlayStatus(ivControl2, playstatus);
            } else if (i == 3) {
                setPlayStatus(ivControl3, playstatus);
            }

            // Runs for every index, including items past the fourth, and fires once for each
            // buffering item, so one call can notify the listener several times.
            if (MusicSingleResponseItem.PLAYSTATUS.BUFFER.equals(playstatus) && mOnMultipleViewPageListener != null) {
                mOnMultipleViewPageListener.onPage(data);
            }
        }
    }

    /**
     * Maps a status to an image level and applies it on the main thread. It does nothing when the
     * icon or the list is null, and a null status leaves the current level unchanged. Because the
     * change is posted rather than applied directly, the caller does not have to be on the UI
     * thread.
     */
    public void setPlayStatus(final ImageView ivControl, final MusicSingleResponseItem.PLAYSTATUS playstatus) {
        LogUtils.verbose("setPlayStatus playstatus = " + playstatus + " ivControl = " + ivControl + " mList.size() = " + (mList == null ? 0 : mList.size()));
        Runnable updateStatusRunnable = new Runnable() {
            @Override
            public void run() {
                if (playstatus != null) {
                    switch (playstatus) {
                        case PLAY:
                            //Todo:播放
                            ivControl.setImageLevel(1);
                            break;
                        case STOP:
                            //Todo:停止
                            ivControl.setImageLevel(0);
                            break;
                        case BUFFER:
                            //Todo:缓冲
                            LogUtils.verbose("playstatus() = " + playstatus);
                            ivControl.setImageLevel(2);
                            break;
                    }
                }
            }
        };
        if (ivControl != null && mList != null) {
            // An attached view posts through its own queue; otherwise the main-looper handler
            // carries the update.
            if (mAttached) {
                ivControl.post(updateStatusRunnable);
            } else {
                handler.post(updateStatusRunnable);
            }
        }
    }

    /**
     * Shared by all four control icons. The slot comes from the Integer tag that setData puts on
     * the icon. If no tag is set, the previous mPlayFocus (initially 0) is reported instead.
     */
    private ImageView.OnClickListener mOnClickControlListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //Todo:给部件设置tag（需要传到接口中解析）用于播放音频位置传值
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                mPlayFocus = (int) v.getTag();
                LogUtils.verbose("mPlayFocus = " + mPlayFocus);
            }

            onClickControl();
        }
    };

    /**
     * Works like the control listener but for the row containers, and ends in onClickView instead
     * of onClickControl.
     */
    private ImageView.OnClickListener mOnClickViewListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //Todo:给部件设置tag（需要传到接口中解析）用于播放音频位置传值
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                mPlayFocus = (int) v.getTag();
                LogUtils.verbose("mPlayFocus = " + mPlayFocus);
            }
            onClickView();
        }
    };


    /**
     * View lookup must come before listener wiring, since onLinstener dereferences the icons and
     * rows found here.
     */
    private void onInitView() {
        onFindView();
        onLinstener();
    }

    /**
     * Binds the label, name, singer, control, row and extra view of each of the four slots from
     * view_multiple_music.
     */
    private void onFindView() {

        ivLable0 = findViewById(R.id.iv_lable0);

        tvName0 = findViewById(R.id.tv_name0);

        tvSinger0 = findViewById(R.id.tv_singer0);

        ivControl0 = findViewById(R.id.iv_control0);

        ivLable1 = findViewById(R.id.iv_lable1);

        tvName1 = findViewById(R.id.tv_name1);

        tvSinger1 = findViewById(R.id.tv_singer1);

        ivControl1 = findViewById(R.id.iv_control1);

        ivLable2 = findViewById(R.id.iv_lable2);

        tvName2 = findViewById(R.id.tv_name2);

        tvSinger2 = findViewById(R.id.tv_singer2);

        ivControl2 = findViewById(R.id.iv_control2);

        ivLable3 = findViewById(R.id.iv_lable3);

        tvName3 = findViewById(R.id.tv_name3);

        tvSinger3 = findViewById(R.id.tv_singer3);

        ivControl3 = findViewById(R.id.iv_control3);

        flRoot0 = findViewById(R.id.fl_root0);

        flRoot1 = findViewById(R.id.fl_root1);

        flRoot2 = findViewById(R.id.fl_root2);

        flRoot3 = findViewById(R.id.fl_root3);

        view0 = findViewById(R.id.view0);

        view1 = findViewById(R.id.view1);

        view2 = findViewById(R.id.view2);

        view3 = findViewById(R.id.view3);

    }

    /**
     * One control listener and one row listener serve all four slots and tell them apart only by
     * the views' tags.
     */
    private void onLinstener() {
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
     * Fills slot i from list item i for i from 0 to 3 and ignores anything after the fourth item;
     * the list must not be null. It only shows and fills views and never hides them, so slots the
     * list does not cover keep the visibility the layout gives them. The tags 0 to 3 set here are
     * what the click listeners later report as the position. View properties are changed directly,
     * so this runs on the main thread.
     */
    public void setData(List<MusicSingleResponseItem> list) {
        this.mList = list;

        // Default placeholder and error image for non-music items. One options object is reused
        // for every slot in the loop.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.baike_card_defult)
                .error(R.mipmap.baike_card_defult)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        for (int i = 0; i < list.size(); i++) {
            MusicSingleResponseItem data = list.get(i);
            // The result of these calls is not reassigned, so the music placeholder takes effect
            // only through changes to this same options object, which later slots in the loop also
            // use.
            if (ResponseType.MUSIC_SINGLE.equals(data.getType())) {
                requestOptions.placeholder(R.mipmap.music_card_default).error(R.mipmap.music_card_default);
            }

            if (i == 0) {//Todo:第一个卡片
                if (flRoot0 != null) {
                    flRoot0.setVisibility(VISIBLE);
                }

                if (tvName0 != null) {
                    tvName0.setVisibility(VISIBLE);
                    tvName0.setText(data.getName());
                }

                // With no singer, the name gets fresh layout params that center it vertically
                // between the cover and the control, replacing the params from the layout file.
                // This branch also runs when the singer view itself is missing.
                if (tvSinger0 != null && !TextUtils.isEmpty(data.getSinger())) {
                    tvSinger0.setText(data.getSinger());
                    tvSinger0.setVisibility(VISIBLE);
                } else {
                    RelativeLayout.LayoutParams tvNameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tvNameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    tvNameLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_lable0);
                    tvNameLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_control0);
                    tvName0.setLayoutParams(tvNameLayoutParams);
                }

                if (ivLable0 != null) {
                    ivLable0.setVisibility(VISIBLE);
                    // The cover loads asynchronously with a 300 ms cross-fade; the placeholder
                    // shows until then and the error image shows if the load fails.
                    Glide.with(mContext).load(data.getImg()).apply(requestOptions).transition(new DrawableTransitionOptions().crossFade(300)).into(ivLable0);
                    LogUtils.verbose("img = " + data.getImg());
                }

                if (ivControl0 != null) {
                    // mOnClickControlListener reads this tag back as the slot position.
                    ivControl0.setTag(0);
                }

                if (flRoot0 != null) {
                    flRoot0.setTag(0);
                }

                LogUtils.verbose("data.isPlaying() = " + data.getPlaystatus());
                if (ivControl0 != null) {
                    ivControl0.setVisibility(VISIBLE);
                    // Same level mapping as in setPlayStatus, but set directly instead of posted.
                    if (data.getPlaystatus() != null) {
                        switch (data.getPlaystatus()) {
                            case PLAY:
                                //Todo:播放
                                ivControl0.setImageLevel(1);
                                break;
                            case STOP:
                                //Todo:停止
                                ivControl0.setImageLevel(0);
                                break;
                            case BUFFER:
                                //Todo:缓冲
                                ivControl0.setImageLevel(2);
                                break;
                        }
                    }
                }

                // view0 is shown here only for a MUSIC_SINGLE item; the next slot shows it
                // regardless of type.
                if (ResponseType.MUSIC_SINGLE.equals(data.getType()) && view0 != null) {
                    view0.setVisibility(VISIBLE);
                }
            } else if (i == 1) {
                if (flRoot1 != null) {
                    flRoot1.setVisibility(VISIBLE);
                }

                if (tvName1 != null) {
                    tvName1.setVisibility(VISIBLE);
                    tvName1.setText(data.getName());
                }

                if (tvSinger1 != null && !TextUtils.isEmpty(data.getSinger())) {
                    tvSinger1.setVisibility(VISIBLE);
                    tvSinger1.setText(data.getSinger());
                } else {
                    RelativeLayout.LayoutParams tvNameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tvNameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    tvNameLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_lable1);
                    tvNameLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_control1);
                    tvName1.setLayoutParams(tvNameLayoutParams);
                }

                if (ivLable1 != null) {
                    ivLable1.setVisibility(VISIBLE);
                    Glide.with(mContext).load(data.getImg()).apply(requestOptions).transition(new DrawableTransitionOptions().crossFade(300)).into(ivLable1);
                    LogUtils.verbose("img = " + data.getImg());
                }

                if (ivControl1 != null) {
                    ivControl1.setTag(1);
                }

                if (flRoot1 != null) {
                    flRoot1.setTag(1);
                }

                LogUtils.verbose("data.isPlaying() = " + data.getPlaystatus());
                if (ivControl1 != null) {
                    ivControl1.setVisibility(VISIBLE);
                    if (data.getPlaystatus() != null) {
                        switch (data.getPlaystatus()) {
                            case PLAY:
                                //Todo:播放
                                ivControl1.setImageLevel(1);
                                break;
                            case STOP:
                                //Todo:停止
                                ivControl1.setImageLevel(0);
                                break;
                            case BUFFER:
                                //Todo:缓冲
                                ivControl1.setImageLevel(2);
                                break;
                        }
                    }
                }

                if (ResponseType.MUSIC_SINGLE.equals(data.getType()) && view1 != null) {
                    view1.setVisibility(VISIBLE);
                }
                // A second item always reveals view0. With two items of any type, view0 is
                // visible, while view1 depends on item 1 being MUSIC_SINGLE.
                if (view0 != null) {
                    view0.setVisibility(VISIBLE);
                }
            } else if (i == 2) {
                if (flRoot2 != null) {
                    flRoot2.setVisibility(VISIBLE);
                }
                if (tvName2 != null) {
                    tvName2.setVisibility(VISIBLE);
                    tvName2.setText(data.getName());
                }

                if (ivLable2 != null) {
                    ivLable2.setVisibility(VISIBLE);
                    Glide.with(mContext).load(data.getImg()).apply(requestOptions).transition(new DrawableTransitionOptions().crossFade(300)).into(ivLable2);
                    LogUtils.verbose("img = " + data.getImg());
                }

                if (tvSinger2 != null && !TextUtils.isEmpty(data.getSinger())) {
                    tvSinger2.setVisibility(VISIBLE);
                    tvSinger2.setText(data.getSinger());
                } else {
                    RelativeLayout.LayoutParams tvNameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tvNameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    tvNameLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_lable2);
                    tvNameLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_control2);
                    tvName2.setLayoutParams(tvNameLayoutParams);
                }

                if (ivControl2 != null) {
                    ivControl2.setTag(2);
                }

                if (flRoot2 != null) {
                    flRoot2.setTag(2);
                }

                LogUtils.verbose("data.isPlaying() = " + data.getPlaystatus());
                if (ivControl2 != null) {
                    ivControl2.setVisibility(VISIBLE);
                    if (data.getPlaystatus() != null) {
                        switch (data.getPlaystatus()) {
                            case PLAY:
                                //Todo:播放
                                ivControl2.setImageLevel(1);
                                break;
                            case STOP:
                                //Todo:停止
                                ivControl2.setImageLevel(0);
                                break;
                            case BUFFER:
                                //Todo:缓冲
                                ivControl2.setImageLevel(2);
                                break;
                        }
                    }
                }

                if (ResponseType.MUSIC_SINGLE.equals(data.getType()) && view2 != null) {
                    view2.setVisibility(VISIBLE);
                }
                // Likewise, a third item always reveals view1.
                if (view1 != null) {
                    view1.setVisibility(VISIBLE);
                }
            } else if (i == 3) {
                if (flRoot3 != null) {
                    flRoot3.setVisibility(VISIBLE);
                }

                if (tvName3 != null) {
                    tvName3.setVisibility(VISIBLE);
                    tvName3.setText(data.getName());
                }

                if (ivLable3 != null) {
                    ivLable3.setVisibility(VISIBLE);
                    Glide.with(mContext).load(data.getImg()).apply(requestOptions).transition(new DrawableTransitionOptions().crossFade(300)).into(ivLable3);
                    LogUtils.verbose("img = " + data.getImg());
                }

                if (tvSinger3 != null && !TextUtils.isEmpty(data.getSinger())) {
                    tvSinger3.setVisibility(VISIBLE);
                    tvSinger3.setText(data.getSinger());
                } else {
                    RelativeLayout.LayoutParams tvNameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Unlike slots 0 to 2, a singerless name in slot 3 is placed with a 7 dp top
                    // margin instead of being centered vertically.
                    tvNameLayoutParams.setMargins(0, ScreenUtils.dp2px(7.0f), 0, 0);
                    tvNameLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_lable3);
                    tvNameLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_control3);
                    tvName3.setLayoutParams(tvNameLayoutParams);
                }

                if (ivControl3 != null) {
                    ivControl3.setTag(3);
                }

                if (flRoot3 != null) {
                    flRoot3.setTag(3);
                }

                LogUtils.verbose("data.isPlaying() = " + data.getPlaystatus());
                if (ivControl3 != null) {
                    ivControl3.setVisibility(VISIBLE);
                    if (data.getPlaystatus() != null) {
                        switch (data.getPlaystatus()) {
                            case PLAY:
                                //Todo:播放
                                ivControl3.setImageLevel(1);
                                break;
                            case STOP:
                                //Todo:停止
                                ivControl3.setImageLevel(0);
                                break;
                            case BUFFER:
                                //Todo:缓冲
                                ivControl3.setImageLevel(2);
                                break;
                        }
                    }
                }
                // A fourth item reveals both view2 and view3 with no type check. With four items,
                // all four extra views therefore end up visible.
                if (view2 != null) {
                    view2.setVisibility(VISIBLE);
                }
                if (view3 != null) {
                    view3.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * 点击播放／暂停按钮
     */
    public void onClickControl() {
        // Reports the slot stored by the last tap together with this view. Nothing happens if no
        // control listener is registered.
        if (mOnClickMultipleViewControlListener != null) {
            mOnClickMultipleViewControlListener.onControl(MusicMultipleView.this, mPlayFocus);
        }
    }

    /**
     * 点击播放条目
     */
    public void onClickView() {
        // Reports the slot stored by the last row tap. It is skipped when no view listener is
        // registered.
        if (mOnClickMultipleViewListener != null) {
            mOnClickMultipleViewListener.onClick(MusicMultipleView.this, mPlayFocus);
        }
    }

    /**
     * Notified from setPlayItem for each item whose status is BUFFER.
     */
    private OnMultipleViewPageListener mOnMultipleViewPageListener;

    public void setOnMultipleViewPageListener(OnMultipleViewPageListener onMultipleViewPageListener) {
        mOnMultipleViewPageListener = onMultipleViewPageListener;
    }

    /**
     * Receives the buffering item itself rather than its position.
     */
    public interface OnMultipleViewPageListener {
        void onPage(MusicSingleResponseItem data);
    }

    private OnClickMultipleViewControlListener mOnClickMultipleViewControlListener;

    public void setOnClickMultipleViewControlListener(OnClickMultipleViewControlListener onClickMultipleViewControlListener) {
        mOnClickMultipleViewControlListener = onClickMultipleViewControlListener;
    }

    /**
     * position is the tapped icon's slot, 0 to 3, or the earlier focus if the icon carried no tag.
     */
    public interface OnClickMultipleViewControlListener {
        void onControl(MusicMultipleView musicMultipleView, int position);
    }

    private OnClickViewListener mOnClickMultipleViewListener;

    public void setOnClickMultipleViewListener(OnClickViewListener onClickMultipleViewListener) {
        mOnClickMultipleViewListener = onClickMultipleViewListener;
    }

    /**
     * position is the tapped row's slot, 0 to 3, taken from the row's tag.
     */
    public interface OnClickViewListener {
        void onClick(MusicMultipleView musicMultipleView, int position);
    }

}
