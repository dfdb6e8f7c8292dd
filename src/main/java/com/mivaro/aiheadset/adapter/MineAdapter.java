/*
 * Builds the "mine" page as a list with fixed positions. Row 0 is a header with avatar, nickname,
 * a time-of-day greeting and an unread badge. Row 5 is the about row, row 6 the logout row, row 7
 * bottom spacing, and every other row is an icon-and-title row. Titles come from a string array
 * and icons from an array indexed by the same position. The header's news icon opens the message
 * center when the user is logged in; otherwise it shows a toast and requests login after a delay,
 * with a flag that drops repeated taps. Row clicks and long clicks go to a listener with the
 * layout position.
 */
package com.mivaro.aiheadset.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.GlideUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.yunxin.depend.YunXinUtils;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.text.SimpleDateFormat;

/**
 * 我的页面
 */
public class MineAdapter extends RecyclerView.Adapter<MineAdapter.ViewHolder> {
    /**
     * Request code passed with the login request, so the hosting activity can tell which result
     * came back.
     */
    private static final int REQUEST_CODE_MY_FAVORITES = 2;

    /**
     * getItemViewType maps fixed positions to these types. Reordering the titles array means
     * updating those positions, the divider positions in onBindViewHolder and the index in
     * setExitLoginVisibility.
     */
    private static final int TYPE_COMMON = 0;
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_ABOUT = 2;
    private static final int TYPE_LOGOUT = 3;
    private static final int TYPE_BOTTOM_SPACE = 4;
    /**
     * item标题
     */
    private String[] titles;
    /**
     * item图标
     */
    private int[] icons;
    private Activity mActivity;
    private OnItemClickLitener mOnItemClickLitener;
    private boolean mIsExitLoginVisible = false;
    /**
     * True from the first not-logged-in tap on the news icon until the delayed login request runs.
     * Taps in that window are ignored.
     */
    private boolean isPrepareToLogin;
    /**
     * Milliseconds the toast stays up before it is hidden and login is requested.
     */
    private final int TOAST_DURATION = 1500;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public MineAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        titles = mActivity.getResources().getStringArray(R.array.mine_item);
        // Indexed by adapter position alongside titles. onBindViewHolder reads icons[i] only for
        // common and about rows.
        icons = new int[]{R.mipmap.head, R.mipmap.icon_my_headset, R.mipmap.icon_common_problem, R.mipmap.icon_my_opinion, R.mipmap.call, R.mipmap.icon_my_about, R.mipmap.head,R.mipmap.head};
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The news-icon listener is set once per header holder when it is created, not on each
        // bind.
        if (i == TYPE_HEAD) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.rv_item_mine_head, viewGroup, false);
            view.findViewById(R.id.iv_news).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_MESSAGE_CENTER);
                    if (SuningAuthManager.getInstance().isLogin()) {

                        // 启动消息中心
                        YunXinUtils.launchNewsListActivity(mActivity);

                    } else {
                        //防止重复点击
                        if (isPrepareToLogin) {
                            LogUtils.debug("isPrepareToLogin is true, ignore click");
                            return;
                        }

                        //设置延时
                        isPrepareToLogin = true;
                        LogUtils.debug("set isPrepareToLogin true");
                        showToast();
                        // The Handler is created in the click callback on the UI thread, so run
                        // executes there. After 1500 ms it hides the toast, requests login and
                        // clears the flag so later taps work again.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideToast();
                                //跳转到登陆页面
                                SuningAuthManager.getInstance().requestLogin(mActivity, REQUEST_CODE_MY_FAVORITES);
                                //恢复点击标记
                                isPrepareToLogin = false;
                                LogUtils.debug("set isPrepareToLogin false");
                            }
                        }, TOAST_DURATION);

                    }
                }
            });
            return new ViewHolder(view);
        } else if (i == TYPE_ABOUT) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.rv_item_mine_about, viewGroup, false);
            return new ViewHolder(view);
        } else if (i == TYPE_LOGOUT) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.rv_item_mine_logout, viewGroup, false);
            return new ViewHolder(view);
        } else if (i == TYPE_BOTTOM_SPACE) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.rv_item_mine_bottom_space, viewGroup, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.rv_item_mine_normal, viewGroup, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // The type is computed again from the position so each kind of row fills only its own
        // fields. The bottom-space row fills nothing but still gets the click listeners below.
        final int itemViewType = getItemViewType(i);
        if (itemViewType == TYPE_HEAD) {
            if (SuningAuthManager.getInstance().isLogin()) {
                //头像
                String nickname = PreferenceUtils.getNickname(mActivity);
                // A null or empty nickname shows blank text instead of the word "null".
                if (TextUtils.isEmpty(nickname)) {
                    viewHolder.tv_nickname.setText("");
                } else {
                    viewHolder.tv_nickname.setText(nickname);
                }
                String headImg = PreferenceUtils.getHeadImg(mActivity);
                GlideUtils.loadHeadImage(mActivity, headImg, viewHolder.iv_mine_head);
                //时间
                getDate(viewHolder.tv_message);
            } else {
                viewHolder.iv_mine_head.setImageResource(R.mipmap.default_icon);
                viewHolder.tv_nickname.setText(R.string.click_to_login);
                viewHolder.tv_message.setText(R.string.click_to_login_tips);
            }

            Log.d("dev","tv_news_unread = " + String.valueOf(viewHolder.tv_news_unread));
            // findViewById returns null when the header layout has no badge view, so this guard
            // skips the badge then. An empty stored count hides the badge.
            if (viewHolder.tv_news_unread != null){
                String newsUnReadCount = PreferenceUtils.getNewsUnReadCount(mActivity);
                Log.d("dev","newsUnReadCount = " + newsUnReadCount);
                if (!TextUtils.isEmpty(newsUnReadCount)){
                    viewHolder.tv_news_unread.setText(newsUnReadCount);
                    viewHolder.tv_news_unread.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.tv_news_unread.setVisibility(View.GONE);
                }
            }
        } else if (itemViewType == TYPE_COMMON || itemViewType == TYPE_ABOUT) {
            viewHolder.item_mine_title.setText(titles[i]);
            viewHolder.item_mine_icon.setImageResource(icons[i]);
            // The grey bottom divider is shown only under rows 1 and 5 and hidden on other rows.
            // Setting both states matters because holders are recycled.
            if (i == 1 || i == 5) {
                viewHolder.bottom_divider_grey.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bottom_divider_grey.setVisibility(View.GONE);
            }
        }  else if (itemViewType == TYPE_LOGOUT) {
            // The logout row is hidden with GONE rather than removed, so the item count and every
            // fixed position stay the same.
            if (mIsExitLoginVisible){
                viewHolder.itemView.setVisibility(View.VISIBLE);
            }else {
                viewHolder.itemView.setVisibility(View.GONE);
            }
        }
        // Listeners are set on every bind while a listener exists. The long-click handler returns
        // false, so the long press is not consumed and a normal click can still fire when the
        // finger lifts.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(viewHolder.itemView, position);
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_mine_icon, iv_mine_head, bottom_divider_grey;
        private TextView item_mine_title, tv_nickname, tv_message,tv_news_unread;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_mine_title = itemView.findViewById(R.id.item_mine_title);
            item_mine_icon = itemView.findViewById(R.id.item_mine_icon);

            tv_nickname = itemView.findViewById(R.id.tv_nickname);
            iv_mine_head = itemView.findViewById(R.id.iv_mine_head);
            tv_message = itemView.findViewById(R.id.tv_message);
            bottom_divider_grey = itemView.findViewById(R.id.bottom_divider_grey);
            tv_news_unread = itemView.findViewById(R.id.tv_news_unread);
        }
    }

    /**
     * Formats the current time as "yyyy-MM-dd HH:mm:ss" and parses characters 11–12 as the 24-hour
     * hour. Hours 6–11 give the morning tip, 12–17 the afternoon tip, and 18–5 the evening tip;
     * for example, 14:05:00 gives hour 14 and the afternoon tip.
     */
    private void getDate(TextView textView) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timeInMillis = System.currentTimeMillis();
        String datetime = df.format(timeInMillis);
        int hour = Integer.parseInt(datetime.substring(11, 13));
        if (hour >= 6 && hour < 12) {
            textView.setText(mActivity.getResources().getString(R.string.morning_tip));
        } else if (hour >= 12 && hour < 18) {
            textView.setText(mActivity.getResources().getString(R.string.afternoon_tip));
        } else {
            textView.setText(mActivity.getResources().getString(R.string.evening_tip));
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Index 6 is the position getItemViewType maps to TYPE_LOGOUT, so only that row is rebound.
     */
    public void setExitLoginVisibility(boolean visible) {
        mIsExitLoginVisible = visible;
        notifyItemChanged(6);
    }

    // 显示Toast
    public void showToast() {
        ToastUtil.showToast(mActivity, mActivity.getString(R.string.need_login));
    }

    //隐藏toast
    public void hideToast() {
        ToastUtil.hideToast();
    }


    /**
     * Fixed mapping from position to view type. Any position not listed, such as 1–4, is a common
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        if (position == 5) {
            return TYPE_ABOUT;
        }
        if (position == 6) {
            return TYPE_LOGOUT;
        }
        if (position == 7) {
            return TYPE_BOTTOM_SPACE;
        }
        return TYPE_COMMON;
    }
}
