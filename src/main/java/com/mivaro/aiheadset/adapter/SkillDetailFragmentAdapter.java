/*
 * Lists skill example phrases as tappable rows; tapping one starts an activity for the text
 * request action with the phrase as the "text" extra and records a click statistic.
 * onBindViewHolder writes the title both to the row's text and to the row's tag, and the click
 * listener set once per holder reads that tag, so the tag carries the current phrase across
 * recycling. Each row fades in when attached to the window and fades out when detached, using
 * alpha ObjectAnimators with a shared duration and interpolator. setData only swaps the list, so
 * the caller must refresh the adapter.
 */
package com.mivaro.aiheadset.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ClickUtil;
import com.mivaro.cloud.templete.Attribute;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.List;

public class SkillDetailFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Attribute> mAttributes;
    private Context mContext;
    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * Length in milliseconds of both the fade-in and the fade-out.
     */
    private int mDuration = 300;

    public SkillDetailFragmentAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_skill_detail_fragment_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        TextView tvTitle = holder.getView(R.id.tv_title);
        // The tag is the only link from a row to its phrase; the click handler in the ViewHolder
        // casts it back to String.
        holder.itemView.setTag(mAttributes.get(i).getTitle());
        tvTitle.setText(mAttributes.get(i).getTitle());
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows, so onBindViewHolder is never called without
        // data.
        if (mAttributes != null && mAttributes.size() > 0) {
            return mAttributes.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Caches child views by id so repeated binds of the same holder skip findViewById.
         */
        private SparseArray<View> mViews;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mViews = new SparseArray<>();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection a toast is shown and nothing else happens, not even the
                    // double-click check.
                    if (!checkNetwork()) {
                        return;
                    }
                    // Taps arriving in quick succession are dropped so the request activity is not
                    // started twice.
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.TEXT_REQUEST");
                    intent.putExtra("text", (String) v.getTag());
                    mContext.startActivity(intent);
                    UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_VOICEPAGE_INSTRUCTION);
                    UmengStatisticsUtils.getInstance().setCurrentUseType(Page.UseType.USE_COURSE);
                }
            });
        }

        public <V extends View> V getView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            // The cast is unchecked; asking for the wrong view type fails at the caller's
            // assignment with a ClassCastException.
            return (V) view;
        }
    }

    public void setData(List<Attribute> attributes) {
        mAttributes = attributes;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Runs each time a row enters the window, so rows scrolled back into view fade in again.
        addIntoAnimation(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The fade-out runs while the row is leaving the window, and the next attach starts a
        // fresh fade-in from 0.
        addOutAnimation(holder);
    }

    private void addIntoAnimation(RecyclerView.ViewHolder holder) {
        IntoAlphaInAnimation animation = new IntoAlphaInAnimation();
        Animator[] animators = animation.getAnimators(holder.itemView);
        for (Animator anim : animators) {
            startAnim(anim);
        }
    }

    private void addOutAnimation(RecyclerView.ViewHolder holder) {
        OutAlphaInAnimation animation = new OutAlphaInAnimation();
        Animator[] animators = animation.getAnimators(holder.itemView);
        for (Animator anim : animators) {
            startAnim(anim);
        }
    }

    /**
     * Every animator from both animation classes goes through here and gets the same 300 ms
     * duration and linear interpolator.
     */
    protected void startAnim(Animator animator) {
        animator.setDuration(mDuration).start();
        animator.setInterpolator(mInterpolator);
    }

    /**
     * 进入方式，从透明色渐变到不透明
     */
    public class IntoAlphaInAnimation {

        private final static float DEFAULT_ALPHA_FROM = 0;
        private final float mFrom;

        public IntoAlphaInAnimation() {
            this(DEFAULT_ALPHA_FROM);
        }

        /**
         * The start alpha can be set; the end alpha is always 1, fully opaque.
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
     * 在退出下使用，从不透明到透明渐隐退
     */
    public class OutAlphaInAnimation {
        private final static float DEFAULT_ALPHA_FROM = 1.0f;
        private final float mFrom;

        public OutAlphaInAnimation() {
            this(DEFAULT_ALPHA_FROM);
        }

        /**
         * The start alpha can be set; the end alpha is always 0, fully transparent.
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
     * 检查网络
     */
    private boolean checkNetwork() {
        // Returns false after telling the user, so the caller only has to stop.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.network_connect_tip));
            return false;
        }
        return true;
    }
}
