/*
 * Shows a titled card with a horizontally scrolling row of rank items. setData fills the title,
 * the subtitle and the optional "more" text and arrow, and hands the module's tag list to the
 * inner adapter. The adapter binds each tag's title and icon through its ViewHolder. Clicks on an
 * item or on "more" go to the RankItemOnClickListener and are logged with the module title, so a
 * listener should be set before the card can be tapped. onInterceptTouchEvent keeps horizontal
 * drags inside the card instead of letting the parent take them.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.mivaro.cloud.templete.musicpage.MusicRankModule;
import com.mivaro.cloud.templete.musicpage.MusicRankTag;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.List;

/**
 * 横向滑动RecycleView
 * 包含一个TextView用于显示标题和一个的文字和箭头的布局
 * 主要应用于Rank类型的卡片中
 */
public class RankRecycleviewHorizontalCard extends RelativeLayout {
    private Context mContext;
    /**
     * The more link's module id as a string. It is written only when setData finds a more link and
     * is what onMore receives.
     */
    private String moreModuleId;
    private String moduleId;
    private RankItemOnClickListener mRankItemOnClickListener;
    /**
     * Kept from the last setData so that click handlers can log the module's title.
     */
    private MusicRankModule mMusicRankModule;

    /**
     * 用于显示标题的tv
     */
    private TextView tvTitle;

    /**
     * 用于显示副标题的tv
     */
    private TextView tvSubtitle;

    /**
     * 用于显示更多文字的tv
     */
    private TextView tvMore;

    /**
     * 用于显示更多的箭头图标
     */
    private ImageView ivMore;

    /**
     * 用于滑动item
     */
    private RecyclerView rvItem;

    /**
     * 滑动item的适配器
     */
    private ItemAdapter mItemAdapter;

    /**
     * 线性布局管理器
     */
    private LinearLayoutManager mItemLinearLayoutManager;

    /**
     * 用于控制滑动冲突的记录数据
     */
    private int mLastMotionX;
    private int mLastMotionY;


    /**
     * Every constructor goes through init, so the layout is inflated and wired however the view is
     * created.
     */
    public RankRecycleviewHorizontalCard(Context context) {
        super(context);
        init(context);
    }

    public RankRecycleviewHorizontalCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RankRecycleviewHorizontalCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        initView();
    }

    /**
     * Raw screen coordinates are used so the offsets stay correct while the card itself moves
     * inside a scrolling parent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        int x = (int) event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mLastMotionY = y;
                mLastMotionX = x;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int offsety = y - mLastMotionY;
                int offsetX = x - mLastMotionX;
                // Example: a move 30 px right and 10 px down is mostly horizontal, so the parent
                // is told not to intercept and the row scrolls. A move 5 px right and 40 px down
                // lets the parent intercept and scroll vertically.
                if (Math.abs(offsetX) > Math.abs(offsety)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            }
            default:
                break;
        }
        // The decision only affects the parent. The card falls back to the default result, so its
        // children still receive the events.
        return super.onInterceptTouchEvent(event);
    }

    //用于点击更多按钮的OnClickListener
    private View.OnClickListener mOnMoreClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            /*
            点击事件回调
             */
            mRankItemOnClickListener.onMore(moreModuleId);
            // Logs a CLICK_MUSIC_CONTENT event labelled with the current module's title.
            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_MUSIC_CONTENT, mMusicRankModule.getTitle());
        }
    };

    /**
     * 初始化view
     */
    private void initView() {
        // Inflates straight into this layout, so the findViewById calls below search the card's
        // own children.
        View.inflate(mContext, R.layout.card_recycleview_horizontal_rank, this);
        rvItem = (RecyclerView) findViewById(R.id.rv_item);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMore = (TextView) findViewById(R.id.tv_more);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        tvSubtitle = (TextView) findViewById(R.id.tv_subtitle);
        mItemLinearLayoutManager = new LinearLayoutManager(mContext);
        // A horizontal orientation turns the list into a sideways row.
        mItemLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Adds left padding before the first item and spacing after every item.
        rvItem.addItemDecoration(new RankRvDividerItemDecoration(mContext));
        rvItem.setLayoutManager(mItemLinearLayoutManager);
        mItemAdapter = new ItemAdapter();
        rvItem.setAdapter(mItemAdapter);
        /** 设置OnClickListener*/
        ivMore.setOnClickListener(mOnMoreClickListener);
        // mOnMoreClickListener is a field initializer. It runs after the RelativeLayout
        // constructor but before init, so it is already assigned here. The arrow and the text
        // share this one handler.
        tvMore.setOnClickListener(mOnMoreClickListener);
    }

    /**
     * 用于设置数据
     *
     * @param musicRankModule 套版
     */
    public void setData(MusicRankModule musicRankModule) {
        mMusicRankModule = musicRankModule;
        // The module id is stored as its string form, for example 42 becomes "42".
        moduleId = String.valueOf(musicRankModule.getId());
        if (tvTitle != null) {
            tvTitle.setText(musicRankModule.getTitle());
        }

        if (tvSubtitle != null) {
            tvSubtitle.setText(musicRankModule.getSubtitle());
        }

        // The "more" text and icon are shown only when the module has a more link.
        if (musicRankModule.getMoreLink() != null) {
            ivMore.setVisibility(VISIBLE);
            tvMore.setVisibility(VISIBLE);
            tvMore.setText(musicRankModule.getMoreLink().getText());
            // The id is stored only when a link exists. With no link the views are hidden, so the
            // handler that reads it cannot be reached.
            moreModuleId = String.valueOf(musicRankModule.getMoreLink().getMoreModuleId());
        } else {
            ivMore.setVisibility(View.GONE);
            tvMore.setVisibility(View.GONE);
        }
        // The adapter keeps this list reference and redraws every item.
        mItemAdapter.setData(musicRankModule.getMusicRankTags());
    }

    public void setRankItemOnClickListener(RankItemOnClickListener rankItemOnClickListener) {
        mRankItemOnClickListener = rankItemOnClickListener;
    }

    /**
     * 横向滑动item的ViewHolder
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Icons fade in over 300 ms when they replace the placeholder.
         */
        DrawableCrossFadeFactory drawableCrossFadeFactory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
        /**
         * Icons get rounded corners, use the same placeholder image while loading and on error,
         * and cache both original and transformed images on disk.
         */
        RequestOptions options = RequestOptions.bitmapTransform(new GlideRoundTransform(mContext))
                .placeholder(R.mipmap.baike_card_defult)
                .error(R.mipmap.baike_card_defult)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        private TextView tvItem;
        private ImageView ivItem;
        private View itemView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvItem = (TextView) itemView.findViewById(R.id.tv_item);
            ivItem = (ImageView) itemView.findViewById(R.id.iv_item);
            // Sizing happens once, when the holder is created. Recycled holders reuse the same
            // image view, so they keep the size.
            onMeasureView(ivItem);
        }

        /**
         * 设置数据
         *
         * @param itemList 待滚动Item内容数据集
         * @param position 序列号
         */
        public void setData(final List<MusicRankTag> itemList, final int position) {
            // The listener is replaced on every bind because holders are recycled. It captures the
            // list and position of the current binding.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tag with no command type does nothing when tapped. PLAY passes only the
                    // command, while LIST also passes the tag title as the name.
                    if (itemList.get(position).getCmdType() != null) {
                        switch (itemList.get(position).getCmdType()) {
                            case PLAY:
                                /*
                                 * 播放事件回调
                                 * */
                                mRankItemOnClickListener.onPlay(itemList.get(position).getCmd());
                                UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_MUSIC_RECOMMEND_CONTENT, mMusicRankModule.getTitle());
                                break;
                            case LIST:
                                /*
                                 * 列表事件回调
                                 * */
                                mRankItemOnClickListener.onList(itemList.get(position).getCmd(), itemList.get(position).getTitle());
                                UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_MUSIC_RECOMMEND_CONTENT, mMusicRankModule.getTitle());
                                break;
                            default:
                                break;
                        }
                    }
                }
            });

            MusicRankTag mMusicRankTag = itemList.get(position);
            tvItem.setText(mMusicRankTag.getTitle());
            // Glide loads the icon with the options above and the cross-fade transition.
            Glide.with(mContext).load(mMusicRankTag.getIcon()).apply(options).transition(DrawableTransitionOptions.with(drawableCrossFadeFactory)).into(ivItem);
        }

        /**
         * 将图片的宽高都设为108dp
         *
         * @param ivAlbum imageview
         */
        private void onMeasureView(ImageView ivAlbum) {
            // A missing image view is left at its layout size.
            if (ivAlbum == null) {
                return;
            }
            int wight = ScreenUtils.toPx(mContext, 108.0F);
            // The existing params object is changed in place. This runs before the view is laid
            // out, so the new size is read at its first layout.
            ViewGroup.LayoutParams layoutParams = ivAlbum.getLayoutParams();
            layoutParams.width = wight;
            layoutParams.height = wight;
        }
    }


    /**
     * 横向滑动item的适配器
     */
    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<MusicRankTag> itemList;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // With a null parent, the root's own layout_ attributes are not applied, and
            // RecyclerView supplies default layout params when it adds the view.
            View mView = LayoutInflater.from(mContext).inflate(R.layout.card_rv_horizontal_rank_item, null, false);
            return new ItemViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            ItemViewHolder mItemViewHolder = (ItemViewHolder) viewHolder;
            // Passes the whole list plus the position, so the holder can look up the tag again at
            // click time.
            mItemViewHolder.setData(itemList, i);
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        public void setData(List<MusicRankTag> itemList) {
            this.itemList = itemList;
            // Rebinds all items, because there is no information about what changed.
            notifyDataSetChanged();
        }
    }

    /**
     * Receives the item and "more" clicks. onList and onPlay get the tag's command string, and
     * onList also gets the tag title.
     */
    public interface RankItemOnClickListener {

        /**
         * 点击某个Item时显示列表
         */
        public void onList(String id, String name);

        /**
         * 点击更多时的回调
         */
        public void onMore(String moreModuleId);

        /**
         * 点击某个Item时播放音乐
         */
        public void onPlay(String id);
    }
}
