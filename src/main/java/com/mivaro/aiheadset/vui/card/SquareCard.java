/*
 * Shows one music-square module as a card: a title, a subtitle, an optional "more" link and up to
 * six tappable image-and-label slots. The constructors inflate card_square and fix slot sizes and
 * margins once. setData then fills the slots from the module's tag list, loads each icon through
 * Glide, and wires each slot's click to the callback given to setSquareItemOnClickListener. The
 * more link and the slot clicks report to that same listener, then send a click statistic carrying
 * the module title from the last setData call. So both the listener and setData must be in place
 * before the user taps.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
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
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.GlideRoundTransform;
import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.cloud.templete.musicpage.MusicSquareModule;
import com.mivaro.cloud.templete.musicpage.MusicSquareTag;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.List;

/**
 * Slots are fixed views found once by id; setData never creates or removes views, it only toggles
 * their visibility and rebinds their content.
 */
public class SquareCard extends RelativeLayout {

    private Context mContext;
    private TextView tvTitle;
    private ImageView ivMore;
    private TextView tvMore;
    private TextView tvSubtitle;
    private RelativeLayout rlItem0, rlItem1, rlItem2, rlItem3, rlItem4, rlItem5;
    private ImageView ivItem0, ivItem1, ivItem2, ivItem3, ivItem4, ivItem5;
    private TextView tvItem0, tvItem1, tvItem2, tvItem3, tvItem4, tvItem5;

    /**
     * Fades each newly loaded icon in over 300 ms; with cross-fade enabled the placeholder fades
     * out at the same time instead of staying drawn underneath.
     */
    DrawableCrossFadeFactory drawableCrossFadeFactory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
    /**
     * Shared by every icon load: a rounded-corner transform, default_img while loading and when
     * the load fails, and DiskCacheStrategy.ALL so both the source and the transformed image are
     * cached on disk.
     */
    RequestOptions options = RequestOptions.bitmapTransform(new GlideRoundTransform(mContext))
            .placeholder(R.mipmap.default_img)
            .error(R.mipmap.default_img)
            .diskCacheStrategy(DiskCacheStrategy.ALL);
    private String moduleId;
    /**
     * Module from the latest setData; its title is sent with every click statistic.
     */
    private MusicSquareModule mMusicSquareModule;
    /**
     * Id passed to onMore; only setData assigns it, and only when the module has a more link.
     */
    private String moreModuleId;

    public SquareCard(Context context) {
        super(context);
        init(context);

    }

    public SquareCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SquareCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here, so the views and margins exist however the card is created,
     * from code or from XML.
     */
    private void init(Context context) {
        mContext = context;
        initView();
    }

    /**
     * The findViewById calls need the inflate to have run first. The sizing helpers then edit the
     * layout params that the layout file gave each view, before the card is first laid out.
     */
    private void initView() {
        inflate(mContext, R.layout.card_square, this);
        tvTitle = findViewById(R.id.tv_title);
        tvMore = findViewById(R.id.tv_more);
        ivMore = findViewById(R.id.iv_more);
        tvSubtitle = findViewById(R.id.tv_subtitle);
        rlItem0 = findViewById(R.id.rl_item0);
        ivItem0 = findViewById(R.id.iv_item0);
        tvItem0 = findViewById(R.id.tv_item0);

        rlItem1 = findViewById(R.id.rl_item1);
        ivItem1 = findViewById(R.id.iv_item1);
        tvItem1 = findViewById(R.id.tv_item1);

        rlItem2 = findViewById(R.id.rl_item2);
        ivItem2 = findViewById(R.id.iv_item2);
        tvItem2 = findViewById(R.id.tv_item2);

        rlItem3 = findViewById(R.id.rl_item3);
        ivItem3 = findViewById(R.id.iv_item3);
        tvItem3 = findViewById(R.id.tv_item3);

        rlItem4 = findViewById(R.id.rl_item4);
        ivItem4 = findViewById(R.id.iv_item4);
        tvItem4 = findViewById(R.id.tv_item4);

        rlItem5 = findViewById(R.id.rl_item5);
        ivItem5 = findViewById(R.id.iv_item5);
        tvItem5 = findViewById(R.id.tv_item5);

        // All six icons are made square at the same size.
        onMeasureView(ivItem0);
        onMeasureView(ivItem1);
        onMeasureView(ivItem2);
        onMeasureView(ivItem3);
        onMeasureView(ivItem4);
        onMeasureView(ivItem5);

        // Margins by slot: 0 and 3 get a 16 left inset, 3, 4 and 5 a 20 top gap, and every slot an
        // 8 right gap; each value goes through ScreenUtils.toPx first.
        onMeasureRl0View(rlItem0);
        onMeasureRlView(rlItem1);
        onMeasureRlView(rlItem2);
        onMeasureRl0BootomView(rlItem3);
        onMeasureRlBootomView(rlItem4);
        onMeasureRlBootomView(rlItem5);
        // Icon and text share one handler, so tapping either one follows the more link.
        ivMore.setOnClickListener(mOnMoreClickListener);
        tvMore.setOnClickListener(mOnMoreClickListener);
    }

    /**
     * Passes moreModuleId as it stands, so it is the id from the most recent setData that had a
     * more link.
     */
    private View.OnClickListener mOnMoreClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            mSquareItemOnClickListener.onMore(moreModuleId);
            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_MUSIC_CONTENT, mMusicSquareModule.getTitle());
        }
    };

    /**
     * Margins are written into the existing params object rather than a new one, so the other
     * rules from card_square stay; the null guard skips a slot absent from the layout.
     */
    private void onMeasureRlBootomView(RelativeLayout rlItemx) {
        if (null == rlItemx) return;

        int rlItemxRightPix = ScreenUtils.toPx(mContext, 8);
        int rlItemxTopPix = ScreenUtils.toPx(mContext, 20);
        LayoutParams rlItemx1 = (LayoutParams) rlItemx.getLayoutParams();
        rlItemx1.setMargins(0, rlItemxTopPix, rlItemxRightPix, 0);
    }

    /**
     * Combines the left inset of onMeasureRl0View with the top gap of onMeasureRlBootomView.
     */
    private void onMeasureRl0BootomView(RelativeLayout rlItemx) {
        if (null == rlItemx) return;

        int rlItemxRightPix = ScreenUtils.toPx(mContext, 8);
        int rlItemxTopPix = ScreenUtils.toPx(mContext, 20);
        int rlItemxLeftPix = ScreenUtils.toPx(mContext, 16);
        LayoutParams rlItemx1 = (LayoutParams) rlItemx.getLayoutParams();
        rlItemx1.setMargins(rlItemxLeftPix, rlItemxTopPix, rlItemxRightPix, 0);
    }

    /**
     * Left 16 and right 8, with no top gap.
     */
    private void onMeasureRl0View(RelativeLayout rlItemx) {
        if (null == rlItemx) return;

        int rlItemxRightPix = ScreenUtils.toPx(mContext, 8);
        int rlItemxLeftPix = ScreenUtils.toPx(mContext, 16);
        LayoutParams rlItemx1 = (LayoutParams) rlItemx.getLayoutParams();
        rlItemx1.setMargins(rlItemxLeftPix, 0, rlItemxRightPix, 0);
    }

    /**
     * Only the right gap of 8, which keeps neighbouring slots apart.
     */
    private void onMeasureRlView(RelativeLayout rlItemx) {
        if (null == rlItemx) return;

        int rlItemxRightPix = ScreenUtils.toPx(mContext, 8);
        LayoutParams rlItemx1 = (LayoutParams) rlItemx.getLayoutParams();
        rlItemx1.setMargins(0, 0, rlItemxRightPix, 0);
    }

    /**
     * Sets both width and height to the toPx result for 109, overriding whatever size the layout
     * gave the icon.
     */
    private void onMeasureView(ImageView ivItemx) {
        if (null == ivItemx) return;

        int ivItemxPix = ScreenUtils.toPx(mContext, 109);
        ViewGroup.LayoutParams ivItemxParams = ivItemx.getLayoutParams();
        ivItemxParams.width = ivItemxPix;
        ivItemxParams.height = ivItemxPix;
    }

    /**
     * Can be called again with another module: the header is rewritten, all six slots are hidden,
     * and then only the first min(size, 6) tags are shown. For example, rebinding from six tags to
     * two leaves slots 2 to 5 gone, while slots 0 and 1 get fresh text, icons and click handlers.
     */
    public void setData(MusicSquareModule musicSquareModule) {
        this.mMusicSquareModule = musicSquareModule;
        moduleId = String.valueOf(musicSquareModule.getId());
        if (tvTitle != null) tvTitle.setText(musicSquareModule.getTitle());
        if (tvSubtitle != null) tvSubtitle.setText(musicSquareModule.getSubtitle());
        // With no more link the text and icon are hidden, but moreModuleId keeps its previous value.
        if (musicSquareModule.getMoreLink() != null) {
            ivMore.setVisibility(View.VISIBLE);
            tvMore.setVisibility(View.VISIBLE);
            tvMore.setText(musicSquareModule.getMoreLink().getText());
            moreModuleId = String.valueOf(musicSquareModule.getMoreLink().getMoreModuleId());
        } else {
            ivMore.setVisibility(View.GONE);
            tvMore.setVisibility(View.GONE);
        }
        // Hiding every slot first is what clears slots left over from a longer previous list; an
        // empty tag list leaves the whole grid hidden.
        rlItem0.setVisibility(View.GONE);
        rlItem1.setVisibility(View.GONE);
        rlItem2.setVisibility(View.GONE);
        rlItem3.setVisibility(View.GONE);
        rlItem4.setVisibility(View.GONE);
        rlItem5.setVisibility(View.GONE);
        final List<MusicSquareTag> musicSquareTags = musicSquareModule.getMusicSquareTags();
        // Tags past index 5 match no slot, so all three view references stay null and the null
        // checks below skip them.
        for (int i = 0; i < musicSquareTags.size(); i++) {
            MusicSquareTag musicSquareTag = musicSquareTags.get(i);
            TextView tvItemx = null;
            ImageView ivItemx = null;
            RelativeLayout rlItemx = null;
            if (i == 0) {
                tvItemx = tvItem0;
                ivItemx = ivItem0;
                rlItemx = rlItem0;

            } else if (i == 1) {
                tvItemx = tvItem1;
                ivItemx = ivItem1;
                rlItemx = rlItem1;
            } else if (i == 2) {
                tvItemx = tvItem2;
                ivItemx = ivItem2;
                rlItemx = rlItem2;
            } else if (i == 3) {
                tvItemx = tvItem3;
                ivItemx = ivItem3;
                rlItemx = rlItem3;
            } else if (i == 4) {
                tvItemx = tvItem4;
                ivItemx = ivItem4;
                rlItemx = rlItem4;
            } else if (i == 5) {
                tvItemx = tvItem5;
                ivItemx = ivItem5;
                rlItemx = rlItem5;
            }
            // An empty title clears the slot's previous text.
            if (tvItemx != null&&! TextUtils.isEmpty(musicSquareTag.getTitle())) {
                tvItemx.setText(musicSquareTag.getTitle());
            } else if (tvItemx != null) {
                tvItemx.setText("");
            }
            // The new listener replaces the one from any earlier setData and captures this tag, so
            // a tap acts on the tag bound at that time.
            if (rlItemx != null) {
                rlItemx.setVisibility(View.VISIBLE);
                rlItemx.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tag without a command type does nothing when tapped. LIST hands the
                        // command and title to onList, PLAY hands the command to onPlay, and each
                        // then logs the recommend-content click with the module title.
                        if (musicSquareTag.getCmdType() != null) {
                            switch (musicSquareTag.getCmdType()) {
                                case LIST:
                                    mSquareItemOnClickListener.onList(musicSquareTag.getCmd(), musicSquareTag.getTitle());
                                    UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_MUSIC_RECOMMEND_CONTENT, mMusicSquareModule.getTitle());
                                    break;

                                case PLAY:
                                    mSquareItemOnClickListener.onPlay(musicSquareTag.getCmd());
                                    UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_MUSIC_RECOMMEND_CONTENT, mMusicSquareModule.getTitle());
                                    break;
                            }
                        }

                    }
                });
            }
            // Glide is given the image view as its target, so a new load into the same slot
            // replaces the earlier request for it.
            if (ivItemx != null) {
                Glide.with(mContext).load(musicSquareTag.getIcon()).apply(options).transition(DrawableTransitionOptions.with(drawableCrossFadeFactory)).into(ivItemx);

            }

        }
    }

    /**
     * Receiver for more-link and slot taps; set through setSquareItemOnClickListener.
     */
    private SquareItemOnClickListener mSquareItemOnClickListener;

    public void setSquareItemOnClickListener(SquareItemOnClickListener squareItemOnClickListener) {
        mSquareItemOnClickListener = squareItemOnClickListener;
    }

    /**
     * Callbacks the card raises; it opens no page itself. onList's first argument is the tag's
     * command, not the card's moduleId.
     */
    public interface SquareItemOnClickListener {
        void onList(String moduleId, String title);

        void onPlay(String musicId);

        void onMore(String moreModuleId);
    }
}
