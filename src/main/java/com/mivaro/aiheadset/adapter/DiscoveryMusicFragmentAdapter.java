/*
 * Builds the rows of a vertical music discovery list from a MusicTagTemplate. setData copies the
 * template's modules into mModules with a TYPE_MY entry placed second, and every row after that is
 * keyed by its position. getItemViewType returns the position itself, so onCreateViewHolder hands
 * it to ViewHolder, which asks getCardView to build the card for that module's style and attach
 * one of the listener fields below. onBindViewHolder then fills the card from the template, and
 * one extra row past the modules is a footer inflated from a layout. Card clicks are forwarded to
 * the outer ItemTextOnClickListener, and each row fades in when attached and out when detached.
 */
package com.mivaro.aiheadset.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.vui.card.GangedRecycleviewCard;
import com.mivaro.aiheadset.vui.card.MyCard;
import com.mivaro.aiheadset.vui.card.RankRecycleviewHorizontalCard;
import com.mivaro.aiheadset.vui.card.SquareCard;
import com.mivaro.aiheadset.widget.ApkInstallDialog;
import com.mivaro.aiheadset.widget.AutoCycleViewPager;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.mainpage.MusicTagTemplate;
import com.mivaro.cloud.templete.musicpage.MusicSquareModule;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryMusicFragmentAdapter extends RecyclerView.Adapter<DiscoveryMusicFragmentAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Lets onBindViewHolder pull the banner, radio and rank data and the square modules. It stays
     * null until setData, but mModules is then empty and getItemCount returns 0, so no row is
     * bound.
     */
    private MusicTagTemplate mMusicTagTemplate;
    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * Length in milliseconds given to every fade animator in startAnim.
     */
    private int mDuration = 300;
    /**
     * One entry per module row, in display order; the index of an entry equals both the adapter
     * position and the view type of its row.
     */
    private List<Module> mModules = new ArrayList<>();
    /**
     * Receives every forwarded card click. The forwarding listeners below call it without a null
     * check, so it must be set through setItemTextOnClickListener before any card can be clicked.
     */
    private ItemTextOnClickListener mItemTextOnClickListener;


    public DiscoveryMusicFragmentAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the adapter position (see getItemViewType), so the ViewHolder constructor
        // builds the card for that exact position.
        return new ViewHolder(viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        View cardView = holder.getView();
        // The position the holder was created for, which equals position because holders are only
        // reused for the same view type.
        int mFragType = holder.getType();
        // The footer row sits at index mModules.size() and fails this test, so it is left as
        // inflated. Example: modules [banner, my, radio, square] give a count of 5, and position 4
        // is the footer.
        if (mFragType < mModules.size()) {
            Module.Style style = mModules.get(mFragType).getStyle();
            switch (style) {
                case TYPE_BANNER:
                    // The instanceof checks skip the plain View that getCardView returns for a
                    // style outside its cases.
                    if (cardView instanceof AutoCycleViewPager) {
                        ((AutoCycleViewPager) cardView).setData((mMusicTagTemplate).getMusicBannerModule());
                    }
                    break;
                case TYPE_RADIO:
                    if (cardView instanceof GangedRecycleviewCard) {
                        GangedRecycleviewCard gangedRecycleviewCard = (GangedRecycleviewCard) cardView;
                        RecyclerView.LayoutParams rlp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                        // The radio card gets its own top spacing, while the rank and square cards
                        // share discovery_music_card_space.
                        rlp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.discovery_radio_space);
                        gangedRecycleviewCard.setLayoutParams(rlp);
                        gangedRecycleviewCard.setData((mMusicTagTemplate).getMusicRadioModule());
                    }
                    break;
                case TYPE_RANK:
                    if (cardView instanceof RankRecycleviewHorizontalCard) {
                        RankRecycleviewHorizontalCard rankRecycleviewHorizontalCard = (RankRecycleviewHorizontalCard) cardView;
                        RecyclerView.LayoutParams rlp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                        rlp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.discovery_music_card_space);
                        rankRecycleviewHorizontalCard.setLayoutParams(rlp);
                        rankRecycleviewHorizontalCard.setData((mMusicTagTemplate).getMusicRankModule());
                    }
                    break;
                case TYPE_SQUARE:
                    if (cardView instanceof SquareCard) {
                        SquareCard squareCard = (SquareCard) cardView;
                        RecyclerView.LayoutParams rlp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                        rlp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.discovery_music_card_space);
                        squareCard.setLayoutParams(rlp);
                        // Indexes the template's list by adapter position. This lines up because
                        // setData inserted the My entry into that same list before copying it.
                        // Example: template [banner, radio, square] becomes [banner, my, radio,
                        // square], so position 3 reads the square module from both lists.
                        squareCard.setData(new MusicSquareModule((mMusicTagTemplate).getModules().get(position)));
                    }
                    break;
                case TYPE_MY:
                    if (cardView instanceof MyCard) {
                        MyCard myCard = (MyCard) cardView;
                        // The My card only gets full-width layout params; it takes no data from
                        // the template.
                        myCard.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // An empty template yields no rows, not even the footer. Otherwise one row is added past
        // the modules for the footer built in getCardView.
        if (mModules == null || mModules.size() <= 0) {
            return 0;
        }
        return mModules.size() + 1;
    }

    /**
     * Appends to mModules and changes the template's own module list, so the template and its list
     * must be non-null. It does not notify the RecyclerView; a caller must trigger a refresh
     * itself.
     */
    public void setData(MusicTagTemplate musicTagTemplate) {
        this.mMusicTagTemplate = musicTagTemplate;
        // 添加我的
        Module myModule = new Module();
        myModule.setStyle(Module.Style.TYPE_MY);
        List<Module> modules = musicTagTemplate.getModules();
        // The My entry goes at index 1, right after the first module, unless the template has no
        // modules, in which case nothing is inserted. The insert is made in the
        // list returned by getModules().
        if (!modules.isEmpty()) {
            modules.add(1, myModule);
        }
        mModules.addAll(modules);
    }


    /**
     * Inner (non-static) so its constructor can call the adapter's getCardView, which reads
     * mModules and mContext.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private View cardView;
        private int fragType;

        ViewHolder(int fragType) {
            // Builds the card from the module style at this position before the
            // RecyclerView.ViewHolder constructor runs, since that constructor needs a non-null
            // item view.
            this(fragType, getCardView(fragType));
        }

        ViewHolder(int fragType, View cardView) {
            super(cardView);
            this.fragType = fragType;
            this.cardView = cardView;
        }


        public View getView() {
            return cardView;
        }

        public int getType() {
            return fragType;
        }
    }

    /**
     * Banner clicks are the only ones that gate playback. They check the network, then whether the
     * player package is installed, then the second install check, before starting the player and
     * forwarding the text.
     */
    private AutoCycleViewPager.AutoCycleViewPagerItemOnClickListener mAutoCycleViewPagerItemOnClickListener = new AutoCycleViewPager.AutoCycleViewPagerItemOnClickListener() {
        @Override
        public void onPlay(String text) {
            // checkNetwork has already shown its toast, so this returns without playing.
            if (!checkNetwork()) return;
            // Player app missing: the install dialog is offered instead of playing.
            if (!ApkUtils.isAppInstalled(mContext, "com.tencent.qqmusic")) {
                showDialog(ApkInstallDialog.CategoryEnum.ISNTALL);
                return;
            }
            // Installed but failing this second check: the update dialog is offered instead.
            if (!ApkUtils.isQQMusicAppInstalled(mContext, "com.tencent.qqmusic")) {
                showDialog(ApkInstallDialog.CategoryEnum.UPDATE);
                return;
            }
            // Opens the activity that handles this action before the outer listener is told which
            // text to play; startActivity throws ActivityNotFoundException if no activity handles
            // it.
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER");
            mContext.startActivity(intent);
            mItemTextOnClickListener.onPlay(text);
        }

        @Override
        public void onList(String text, String topicId) {
            mItemTextOnClickListener.onList(text, topicId);
        }

        @Override
        public void onMore(String text) {
            mItemTextOnClickListener.onMore(text);
        }
    };

    /**
     * The radio, rank, square and My listeners forward their clicks unchanged.
     */
    private GangedRecycleviewCard.GangedItemOnClickListener mGangedItemOnClickListener = new GangedRecycleviewCard.GangedItemOnClickListener() {
        @Override
        public void onPlay(String text) {
            mItemTextOnClickListener.onPlay(text);
        }

        @Override
        public void onList(String text, String topicId) {
            mItemTextOnClickListener.onList(text, topicId);
        }
    };

    private RankRecycleviewHorizontalCard.RankItemOnClickListener mRankItemOnClickListener = new RankRecycleviewHorizontalCard.RankItemOnClickListener() {
        @Override
        public void onPlay(String text) {
            mItemTextOnClickListener.onPlay(text);
        }

        @Override
        public void onList(String text, String topicId) {
            mItemTextOnClickListener.onList(text, topicId);
        }

        @Override
        public void onMore(String text) {
            mItemTextOnClickListener.onMore(text);
        }
    };


    private SquareCard.SquareItemOnClickListener mSquareItemOnClickListener = new SquareCard.SquareItemOnClickListener() {
        @Override
        public void onPlay(String text) {
            mItemTextOnClickListener.onPlay(text);
        }

        @Override
        public void onList(String text, String topicId) {
            mItemTextOnClickListener.onList(text, topicId);
        }

        @Override
        public void onMore(String text) {
            mItemTextOnClickListener.onMore(text);
        }
    };
    private MyCard.MyItemOnClickListener mMyItemOnClickListener = new MyCard.MyItemOnClickListener() {
        @Override
        public void onMyFavouritesClick() {
            mItemTextOnClickListener.onMyFavouritesClick();
        }

        @Override
        public void onPlayHistoryClick() {
            mItemTextOnClickListener.onPlayHistoryClick();
        }
    };

    /**
     * Picks the card by the style of the module at fragType and attaches the matching listener
     * field; any other style leaves an empty View. Positions past the modules get the footer
     * layout.
     */
    private View getCardView(int fragType) {
        View cardView = new View(mContext);
        if (fragType < mModules.size()) {
            Module.Style style = mModules.get(fragType).getStyle();
            switch (style) {
                case TYPE_BANNER:
                    AutoCycleViewPager autoCycleViewPager = new AutoCycleViewPager(mContext);
                    cardView = autoCycleViewPager;
                    autoCycleViewPager.setAutoCycleViewPagerItemOnClickListener(mAutoCycleViewPagerItemOnClickListener);
                    break;
                case TYPE_RADIO:
                    GangedRecycleviewCard gangedRecycleviewCard = new GangedRecycleviewCard(mContext);
                    cardView = gangedRecycleviewCard;
                    gangedRecycleviewCard.setGangedItemOnClickListener(mGangedItemOnClickListener);
                    break;
                case TYPE_RANK:
                    RankRecycleviewHorizontalCard rankRecycleviewHorizontalCard = new RankRecycleviewHorizontalCard(mContext);
                    cardView = rankRecycleviewHorizontalCard;
                    rankRecycleviewHorizontalCard.setRankItemOnClickListener(mRankItemOnClickListener);
                    break;
                case TYPE_SQUARE:
                    SquareCard squareCard = new SquareCard(mContext);
                    cardView = squareCard;
                    squareCard.setSquareItemOnClickListener(mSquareItemOnClickListener);
                    break;
                case TYPE_MY:
                    MyCard myCard = new MyCard(mContext);
                    cardView = myCard;
                    myCard.setMyItemOnClickListener(mMyItemOnClickListener);
                    break;
                default:
                    break;
            }
        } else {
            // Inflated without a parent, so layout params are set by hand: dp_16 left and right
            // margins and a dp_50 bottom margin.
            cardView = LayoutInflater.from(mContext).inflate(R.layout.bottom_page_qqmusic_include, null, false);
            RecyclerView.LayoutParams rlp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            rlp.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_16);
            rlp.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_50);
            rlp.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_16);
            cardView.setLayoutParams(rlp);
        }
        return cardView;
    }

    public void setItemTextOnClickListener(ItemTextOnClickListener itemTextOnClickListener) {
        mItemTextOnClickListener = itemTextOnClickListener;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Each attach starts a fresh alpha animator from 0 to 1, so a row scrolled back into view
        // fades in again.
        addIntoAnimation(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Each detach fades the row's alpha from 1 to 0 over the same duration.
        addOutAnimation(holder);
    }

    private void addIntoAnimation(RecyclerView.ViewHolder holder) {
        IntoAlphaInAnimation intoAlphaInAnimation = new IntoAlphaInAnimation();
        Animator[] anims = intoAlphaInAnimation.getAnimators(holder.itemView);
        for (Animator anim : anims) {
            startAnim(anim);
        }
    }

    private void addOutAnimation(RecyclerView.ViewHolder holder) {
        OutAlphaInAnimation outAlphaInAnimation = new OutAlphaInAnimation();
        Animator[] anims = outAlphaInAnimation.getAnimators(holder.itemView);
        for (Animator anim : anims) {
            startAnim(anim);
        }
    }

    /**
     * Starts the specify animation instance.
     *
     * @param animator The animation instance to be started.
     */
    protected void startAnim(Animator animator) {
        // Applies mDuration (300 ms) and the shared linear mInterpolator to the animator.
        animator.setDuration(mDuration).start();
        animator.setInterpolator(mInterpolator);
    }

    /**
     * Produces a single ObjectAnimator on the view's alpha property, from mFrom (0 by default) up
     * to fully opaque.
     */
    public class IntoAlphaInAnimation {
        private static final float DEFAULT_ALPHA_FROM = 0;
        private final float mFrom;

        /**
         * Initializes AlphaInAnimation with default from alpha values.
         */
        public IntoAlphaInAnimation() {
            this(DEFAULT_ALPHA_FROM);
        }

        /**
         * Initializes AlphaInAnimation with a custom from alpha value.
         *
         * @param from Alpha value to animate from.
         */
        public IntoAlphaInAnimation(float from) {
            mFrom = from;
        }

        public Animator[] getAnimators(View view) {
            return new Animator[]{
                    ObjectAnimator.ofFloat(view, "alpha", mFrom, 1f)
            };
        }
    }

    /**
     * Produces a single ObjectAnimator on the alpha property, from mFrom (1 by default) down to
     * fully transparent.
     */
    public class OutAlphaInAnimation {
        private static final float DEFAULT_ALPHA_FROM = 1;
        private final float mFrom;

        /**
         * Initializes AlphaInAnimation with default from alpha values.
         */
        public OutAlphaInAnimation() {
            this(DEFAULT_ALPHA_FROM);
        }

        /**
         * Initializes AlphaInAnimation with a custom from alpha value.
         *
         * @param from Alpha value to animate from.
         */
        public OutAlphaInAnimation(float from) {
            mFrom = from;
        }

        public Animator[] getAnimators(View view) {
            return new Animator[]{
                    ObjectAnimator.ofFloat(view, "alpha", mFrom, 0f)
            };
        }
    }

    /**
     * Implemented by the host screen. It receives the text and topic ids passed up by the cards,
     * plus the two My card entries.
     */
    public interface ItemTextOnClickListener {
        void onPlay(String text);

        void onList(String text, String topicId);

        void onMore(String text);

        void onMyFavouritesClick();

        void onPlayHistoryClick();
    }

    /**
     * Returns false, after a toast with network_connect_tip, when NetworkUtils reports no
     * connection.
     */
    private boolean checkNetwork() {
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(mContext);
        if (!isNetworkConnected) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.network_connect_tip));
            return false;
        }
        return true;
    }


    private void showDialog(ApkInstallDialog.CategoryEnum categoryEnum) {
        // The category picks the install or update dialog; a new dialog is created on each call.
        ApkInstallDialog dialog = new ApkInstallDialog(mContext, R.style.permission_dialog, categoryEnum);
        dialog.show();
    }

    /**
     * 通过position设定type的类型
     */
    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, which lets ViewHolder build a card specific to that
        // position.
        return position;
    }
}
