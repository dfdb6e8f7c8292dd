/*
 * Shows one voice-assistant result item as a card. setData fills the title, name, singer,
 * description, cover image and play-state icon from a MusicSingleResponseItem, and picks the
 * section label and icon from the item's type. The description starts capped at three lines. A
 * delayed check on its text layout then either shows the expand control or removes the cap. The
 * item passed to setData is kept and shared by the click listeners, the expand toggle and
 * setPlayStatus, so setData must come first for those to act on an item.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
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

public class MusicSingleCard extends RelativeLayout {
    private Context mContext;
    private MusicSingleResponseItem data;
    private ImageView ivLable;
    private TextView tvName;
    private TextView tvSinger;
    private MusicLoadingView ivControl;
    private TextView tvContent;
    private ImageView ivQqlogo;
    private TextView centerVerticalTitle;
    private TextView tvTitle;
    private ImageView ivTitle;
    private View view;
    private View view1;
    private TextView tvOpen;
    private View viewMusic;
    private RelativeLayout rlClick;

    /**
     * Runs 50 ms after setData sets the text, so the TextView has had a chance to lay it out. If
     * there is no layout yet, it returns and the expand control stays hidden, as setData left it.
     * It checks only the last visible line: a nonzero ellipsis count means the text was cut at the
     * line cap.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(tvContent.getLayout()==null){
                return;
            }
            int ellipsisCount = tvContent.getLayout().getEllipsisCount(tvContent.getLineCount() - 1);
            LogUtils.verbose("ellipsisCount = " + ellipsisCount + " text = " + tvContent.getText());
            if (ellipsisCount != 0) {
                LogUtils.verbose("ellipsisCount false");
                // Expanded items keep the toggle hidden. Otherwise the toggle and view1 appear and
                // the three-line cap is applied again.
                if (data.isExpand()) {
                    tvOpen.setVisibility(View.GONE);
                    view1.setVisibility(View.GONE);
                } else {
                    tvOpen.setVisibility(View.VISIBLE);
                    view1.setVisibility(View.VISIBLE);
                    tvContent.setMaxLines(3);
                    tvContent.setMaxEms(50);
                }
            } else {
                LogUtils.verbose("ellipsisCount true");
                tvOpen.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                // The text fits, so the cap is raised to a count high enough to act as no limit,
                // the same value the expand toggle sets.
                tvContent.setMaxLines(10000);
            }
        }
    };
    private OnClickControlListener mOnClickControlListener;
    private OnClickViewListener mOnClickViewListener;

    public MusicSingleCard(Context context) {
        this(context, null);
    }

    public MusicSingleCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. The layout is inflated and its views bound before the flat card
     * background is set.
     */
    public MusicSingleCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        onInitView();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(getResources().getColor(R.color.vui_card_background_color));
        setBackground(gradientDrawable);
    }

    /**
     * Expects a non-null item with a non-null type. An empty name, singer or image leaves those
     * views as they already are; only an empty description hides its view.
     */
    public void setData(MusicSingleResponseItem musicSingleResponseItem) {
        data = musicSingleResponseItem;
        LogUtils.verbose(Thread.currentThread().getName());
        // Uses the generic default image as placeholder and error image, with Glide caching both
        // source and transformed images on disk. Music items swap in their own default just below.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.baike_card_defult)
                .error(R.mipmap.baike_card_defult)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        ResponseType type = musicSingleResponseItem.getType();
        if (type.equals(ResponseType.MUSIC_SINGLE)) {
            options.placeholder(R.mipmap.music_card_default).error(R.mipmap.music_card_default);
        }

        if (tvName != null && !TextUtils.isEmpty(musicSingleResponseItem.getName())) {
            // Sound items show the name in the vertically centred title view instead of tvName.
            if(data.getType().equals(ResponseType.SOUNG_SINGLE)) {
                centerVerticalTitle.setText(musicSingleResponseItem.getName());
                centerVerticalTitle.setVisibility(VISIBLE);
            }else {
                tvName.setVisibility(VISIBLE);
                tvName.setText(musicSingleResponseItem.getName());
            }
        }
        if (tvSinger != null && !TextUtils.isEmpty(musicSingleResponseItem.getSinger())) {
            tvSinger.setText(musicSingleResponseItem.getSinger());
            tvSinger.setVisibility(VISIBLE);
        }
        // Hides the expand toggle and its companion view before the delayed check decides, so a
        // second setData call does not keep the toggle from the previous item.
        if (tvOpen != null) {
            tvOpen.setVisibility(GONE);
        }
        if (view1 != null) {
            view1.setVisibility(GONE);
        }
        if (tvContent != null) {
            if (!TextUtils.isEmpty(musicSingleResponseItem.getContent())) {
                tvContent.setText(musicSingleResponseItem.getContent());
                tvContent.setVisibility(VISIBLE);
                // Expanded items get a cap of 10000 lines, which acts as no limit. Others start at
                // three lines so the runnable can test for truncation.
                tvContent.setMaxLines(musicSingleResponseItem.isExpand() ? 10000 : 3);
                // Posting delays the check until after layout, when getLayout can report ellipsis.
                tvContent.postDelayed(runnable, 50);
            } else {
                tvContent.setVisibility(GONE);
            }
        }
        LogUtils.verbose(Thread.currentThread().getName());
        if (ivLable != null && !TextUtils.isEmpty(musicSingleResponseItem.getImg())) {
            ivLable.setVisibility(VISIBLE);
            // Loads the image URL asynchronously with a 300 ms cross-fade. The placeholder shows
            // until it arrives, and the error image shows if the load fails.
            Glide.with(mContext)
                    .load(musicSingleResponseItem.getImg())
                    .apply(options)
                    .transition(new DrawableTransitionOptions().crossFade(300))
                    .into(ivLable);
            LogUtils.verbose("img = " + musicSingleResponseItem.getImg());
        }
        LogUtils.verbose("data.isPlaying() = " + musicSingleResponseItem.getPlaystatus());
        if (ivControl != null && musicSingleResponseItem.getPlaystatus() != null) {
            // Sets the image level of the play-state drawable: STOP 0, PLAY 1, BUFFER 2. Any other
            // state, or null, leaves the level unchanged.
            switch (musicSingleResponseItem.getPlaystatus()) {
                case PLAY:
                    ivControl.setImageLevel(1);
                    break;
                case STOP:
                    ivControl.setImageLevel(0);
                    break;
                case BUFFER:
                    ivControl.setImageLevel(2);
                    break;
                default:
                    break;
            }
        }
        if (tvTitle != null && ivTitle != null) {
            String title = "";
            // The logo is hidden first and shown again only for music items.
            if (ivQqlogo != null) {
                ivQqlogo.setVisibility(GONE);
            }
            // Each listed type sets its own label text and icon. An unlisted type leaves the title
            // empty and the icon unchanged.
            switch (type) {
                case NEWS_SINGLE:
                    title = "新闻";
                    ivTitle.setImageResource(R.mipmap.news_lable);
                    break;
                case MUSIC_SINGLE:
                    title = "音乐";
                    ivTitle.setImageResource(R.mipmap.music_lable);
                    ivQqlogo.setVisibility(VISIBLE);
                    break;
                case RADIO_SINGLE:
                    title = "广播";
                    ivTitle.setImageResource(R.mipmap.radio_lable);
                    break;
                // Jokes show neither cover image nor name, overriding the visibility set above.
                case JOKE_SINGLE:
                    title = "笑话";
                    ivLable.setVisibility(GONE);
                    ivTitle.setImageResource(R.mipmap.joke_lable);
                    tvName.setVisibility(GONE);
                    break;
                case SOUNG_SINGLE:
                    title = "声音百科";
                    ivTitle.setImageResource(R.mipmap.sound_lable);
                    break;
                case FM_SINGLE:
                    title = "有声内容";
                    ivTitle.setImageResource(R.mipmap.audio_lable);
                    break;
                default:
                    break;
            }
            tvTitle.setText(title);
        }
    }

    /**
     * Refreshes only the play icon after the stored item's play status has changed, without
     * running setData again. The status is read inside the posted runnable, so the icon shows the
     * value at the moment it runs on the UI thread. Does nothing before setData.
     */
    public void setPlayStatus() {
        if (ivControl != null && data != null) {
            LogUtils.verbose("data.isPlaying() = " + data.getPlaystatus());
            ivControl.post(new Runnable() {
                @Override
                public void run() {
                    if (ivControl != null && data.getPlaystatus() != null) {
                        switch (data.getPlaystatus()) {
                            case PLAY:
                                ivControl.setImageLevel(1);
                                break;
                            case STOP:
                                ivControl.setImageLevel(0);
                                break;
                            case BUFFER:
                                ivControl.setImageLevel(2);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Inflates card_single_music into this layout, then binds the views and attaches listeners.
     * The listeners depend on the bound fields.
     */
    private void onInitView() {
        View.inflate(mContext, R.layout.card_single_music, this);
        onFindView();
        onListener();
    }

    /**
     * findViewById returns null for an id missing from the layout, which is why later code
     * null-checks most of these fields.
     */
    private void onFindView() {

        ivLable = (ImageView) findViewById(R.id.iv_lable);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSinger = (TextView) findViewById(R.id.tv_singer);
        ivControl = (MusicLoadingView) findViewById(R.id.iv_control);
        tvContent = (TextView) findViewById(R.id.tv_content);
        ivQqlogo = (ImageView) findViewById(R.id.iv_qqlogo);
        centerVerticalTitle = (TextView) findViewById(R.id.center_vertical_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivTitle = (ImageView) findViewById(R.id.iv_title);
        view = findViewById(R.id.view);
        view1 = findViewById(R.id.view1);
        tvOpen = (TextView) findViewById(R.id.tv_open);
        viewMusic = findViewById(R.id.view_music);
        rlClick = (RelativeLayout) findViewById(R.id.rl_click);
    }

    /**
     * Listeners read data at click time, so they report the item from the last setData, or null
     * before any setData.
     */
    private void onListener() {
        if (ivControl != null) {
            ivControl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickControlListener != null) {
                        mOnClickControlListener.onControl(MusicSingleCard.this, data);
                    }
                }
            });
        }

        if (rlClick != null) {
            rlClick.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickViewListener != null) {
                        mOnClickViewListener.onClick(MusicSingleCard.this, data);
                    }
                }
            });
        }

        if (tvOpen != null) {
            tvOpen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the item itself as expanded. A later setData with the same item then
                    // starts at the uncapped line count, and the delayed check keeps the toggle
                    // hidden.
                    data.setExpand(true);
                    tvOpen.setVisibility(View.GONE);
                    view1.setVisibility(View.GONE);
                    tvContent.setMaxLines(10000);

                }
            });
        }
    }

    public void setOnClickControlListener(OnClickControlListener onClickControlListener) {
        mOnClickControlListener = onClickControlListener;
    }

    public void setOnClickViewListener(OnClickViewListener onClickViewListener) {
        mOnClickViewListener = onClickViewListener;
    }

    /**
     * Receives taps on the control icon, along with this card and its current item.
     */
    public interface OnClickControlListener {
        void onControl(MusicSingleCard musicSingleCard, MusicSingleResponseItem response);
    }

    public interface OnClickViewListener {
        void onClick(MusicSingleCard musicSingleCard, MusicSingleResponseItem response);
    }

}
