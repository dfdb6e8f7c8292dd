/*
 * Backs a RecyclerView of voice-assistant usage tips. Row 0 is a fixed header, each type in the
 * VUITipsBean gets one collapsible category row, and a closing tutorial row follows. The
 * constructor reads the device model once, and the header uses it to choose its usage text.
 * setData must run before the list lays out, because the item count stays zero until a bean with
 * at least one type is set. Tapping a category toggles its tips and may ask the host, through
 * OnScrollByListener, to scroll the list up; tapping a tip sends its text as an intent after
 * network and double-click checks.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.VUIFunctionActitivy;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.aiheadset.utils.DisplayUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.vui.bean.VUITipsBean;
import com.mivaro.ailabs.soundbox.commonlib.utils.ClickUtil;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.List;

public class VUIFunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: getItemViewType maps each position to one of them, and onCreateViewHolder
     * inflates the matching layout.
     */
    private static final int TYPE_WHITE_LIST = 0;
    private static final int TYPE_TUTORIAL = 1;
    private static final int TYPE_GANERAL = 2;

    private VUITipsBean vuiTipsBean;
    private Context mContext;
    private OnScrollByListener mOnScrollByListener;
    /**
     * Resolved once in initData and read by WhiteViewHolder.setData to pick the second header
     * line; it may be null or empty.
     */
    private String deviceModel;

    public VUIFunctionAdapter(VUIFunctionActitivy VUIFunctionActitivy) {
        mContext = VUIFunctionActitivy;
        initData();
    }

    private void initData() {

        // 获取当前设备型号
        String lastConnectedDevice = PreferenceUtils.getLastConnectedDevice(mContext);
        LogUtils.verbose("lastConnectedDevice = " + lastConnectedDevice);
        // Prefers the cloud-bound record of the last connected device; when no record exists,
        // falls back to the model saved in preferences.
        CloudBoundedDeviceInfo cloudBoundedDevice = CloudBoundedDeviceManager.getInstance()
                .getCloudBoundedDevice(lastConnectedDevice);
        String deviceModel;
        if (cloudBoundedDevice != null) {
            deviceModel = cloudBoundedDevice.getDeviceModel();
        } else {
            deviceModel = PreferenceUtils.getCurrentCloudBoundedDeviceInfoDeviceModel(mContext);
        }
        LogUtils.verbose("deviceModel = " + deviceModel);
        this.deviceModel = deviceModel;

    }

    /**
     * Resets every type to collapsed so a fresh bean always opens folded. The bean and its type
     * list must be non-null, since size() is called directly. The rows refresh only when the
     * caller notifies the adapter.
     */
    public void setData(VUITipsBean vuiTipsBean) {

        List<VUITipsBean.TypesBean> types = vuiTipsBean.getTypes();
        for (int i = 0; i < types.size(); i++) {
            types.get(i).setExpand(false);
        }

        this.vuiTipsBean = vuiTipsBean;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i) {

        // Position 0 binds the header, and positions 1..n bind type i-1. With 3 types, positions 1
        // to 3 bind types 0 to 2, while position 4, the tutorial row, binds nothing.
        if (i == 0) {

            if (holder instanceof WhiteViewHolder) {
                ((WhiteViewHolder) holder).setData();
            }

        } else if (vuiTipsBean.getTypes().size() + 1 > i) {
            if (vuiTipsBean != null && vuiTipsBean.getTypes() != null) {
                if (holder instanceof ViewHolder) {
                    ((ViewHolder) holder).setData(vuiTipsBean.getTypes().get(i - 1));
                }
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Fallback for an unknown viewType: a header holder wraps this empty view, so its
        // findViewById lookups find nothing.
        View view = new View(mContext);
        if (viewType == TYPE_WHITE_LIST) {
            view = LayoutInflater.from(mContext).inflate(R.layout.vui_function_adapter_white_item, parent, false);
            return new WhiteViewHolder(view);
        } else if (viewType == TYPE_TUTORIAL) {
            view = LayoutInflater.from(mContext).inflate(R.layout.vui_function_adapter_tutorial_item, parent, false);
            return new TutorialViewHolder(view);
        } else if (viewType == TYPE_GANERAL) {
            view = LayoutInflater.from(mContext).inflate(R.layout.vui_function_adapter_item, parent, false);
            return new ViewHolder(view);
        }

        return new WhiteViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {

        // With 3 types the count is 5: position 0 is the header, position 4 (size + 1) is the
        // tutorial, and 1 to 3 are categories. With no types the count is 0, so this is never
        // asked.
        if (position == 0) {
            return TYPE_WHITE_LIST;
        } else {
            if (vuiTipsBean != null && vuiTipsBean.getTypes() != null &&
                    vuiTipsBean.getTypes().size() > 0 &&
                    vuiTipsBean.getTypes().size() + 1 == position) {
                // 底部的小贴士
                return TYPE_TUTORIAL;
            } else {
                return TYPE_GANERAL;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds two rows beyond the types, the header and the tutorial; an empty or missing list
        // shows no rows at all, header included.
        if (vuiTipsBean != null && vuiTipsBean.getTypes() != null && vuiTipsBean.getTypes().size() > 0) {
            return vuiTipsBean.getTypes().size() + 2;
        }
        return 0;
    }

    /**
     * Category row with a title, subtitle, fold arrow and up to three tip lines. The expanded
     * state lives in the bound TypesBean, so it survives recycling and rebinding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView tvTitle;
        private TextView tvSubtitle;
        private ImageView btnFold;
        /**
         * Only a local copy of typesBean.isExpand(); the bean holds the real state.
         */
        private boolean expand;
        private TextView tvTips1;
        private TextView tvTips2;
        private TextView tvTips3;
        private VUITipsBean.TypesBean typesBean;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            onFindView();
            onListener();
        }

        private void onFindView() {
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubtitle = itemView.findViewById(R.id.tv_subtitle);
            btnFold = itemView.findViewById(R.id.btn_fold);
            tvTips1 = itemView.findViewById(R.id.tv_tips1);
            tvTips2 = itemView.findViewById(R.id.tv_tips2);
            tvTips3 = itemView.findViewById(R.id.tv_tips3);
        }

        // 监听
        private void onListener() {

            // Reads the state from the bean at click time, not from the field, so a recycled
            // holder always toggles whatever bean is currently bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (typesBean != null) {
                        expand = typesBean.isExpand();
                        // 展开/折叠
                        if (expand) {
                            btnFold.setSelected(false);
                            typesBean.setExpand(false);
                            if (tvTips1 != null) {
                                tvTips1.setVisibility(View.GONE);
                            }
                            if (tvTips2 != null) {
                                tvTips2.setVisibility(View.GONE);
                            }
                            if (tvTips3 != null) {
                                tvTips3.setVisibility(View.GONE);
                            }
                        } else {

                            btnFold.setSelected(true);
                            typesBean.setExpand(true);
                            if (tvTips1 != null) {
                                tvTips1.setVisibility(View.VISIBLE);
                            }
                            if (tvTips2 != null) {
                                tvTips2.setVisibility(View.VISIBLE);
                            }
                            if (tvTips3 != null) {
                                tvTips3.setVisibility(View.VISIBLE);
                            }

                            // 获取控件在屏幕中的位置
                            final int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            // After 50 ms, if the row's top sits below screen height minus 220dp,
                            // the host scrolls by the difference so the tips get room. For
                            // example, a 1920px screen at density 3 gives 1920 - 660 = 1260; a row
                            // at y = 1500 scrolls by 240.
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 布局 mRecyclerView 向上滚动指定距离
                                    if (mOnScrollByListener != null) {
                                        int x = location[0];
                                        int y = location[1];
                                        int screenHeight = ScreenUtils.getScreenHeight(mContext);
                                        int fullOpenY = screenHeight - DisplayUtils.dp2px(mContext, 220);
                                        LogUtils.verbose("x = " + x + " y = " + y +
                                                " screenHeight = " + screenHeight + "fullOpenY = " + fullOpenY);
                                        if (y > fullOpenY) {
                                            mOnScrollByListener.scrollBy(y - fullOpenY);
                                        }
                                    }
                                }
                            }, 50);


                        }
                    }
                }
            });

            // Each tip line needs a connection (a toast shows otherwise) and must pass the
            // ButtonUtils double-click guard; openVUIActivity then applies a second guard from
            // ClickUtil.
            tvTips1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!checkNetwork() || ButtonUtils.isFastDoubleClick()) {
                        return;
                    }
                    openVUIActivity(v);
                }
            });

            tvTips2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!checkNetwork() || ButtonUtils.isFastDoubleClick()) {
                        return;
                    }
                    openVUIActivity(v);
                }
            });

            tvTips3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!checkNetwork() || ButtonUtils.isFastDoubleClick()) {
                        return;
                    }
                    openVUIActivity(v);
                }
            });
        }

        /**
         * Binds title and subtitle, then sets the arrow selection and tip visibility from the
         * bean's expand flag, so a recycled row shows its new category's state.
         */
        public void setData(final VUITipsBean.TypesBean typesBean) {
            this.typesBean = typesBean;

            if (typesBean != null) {
                String type = typesBean.getType();
                String subtitle = typesBean.getSubtitle();
                if (tvTitle != null) {
                    tvTitle.setText(type);
                }
                if (tvSubtitle != null) {
                    tvSubtitle.setText(subtitle);
                }

                this.expand = typesBean.isExpand();

                if (expand) {
                    btnFold.setSelected(true);
                    if (tvTips1 != null) {
                        tvTips1.setVisibility(View.VISIBLE);
                    }
                    if (tvTips2 != null) {
                        tvTips2.setVisibility(View.VISIBLE);
                    }
                    if (tvTips3 != null) {
                        tvTips3.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnFold.setSelected(false);
                    if (tvTips1 != null) {
                        tvTips1.setVisibility(View.GONE);
                    }
                    if (tvTips2 != null) {
                        tvTips2.setVisibility(View.GONE);
                    }
                    if (tvTips3 != null) {
                        tvTips3.setVisibility(View.GONE);
                    }
                }

                List<String> tips = typesBean.getTips();
                // Clears all three tip texts first, so a category with fewer tips doesn't keep
                // text from the previously bound one; tips past the third are ignored.
                if (tvTips1 != null) {
                    tvTips1.setText("");
                }
                if (tvTips2 != null) {
                    tvTips2.setText("");
                }
                if (tvTips3 != null) {
                    tvTips3.setText("");
                }
                if (tips != null) {
                    for (int i = 0; i < tips.size(); i++) {
                        switch (i) {
                            case 0:
                                if (tvTips1 != null) {
                                    tvTips1.setText(tips.get(i));
                                }
                                break;
                            case 1:
                                if (tvTips2 != null) {
                                    tvTips2.setText(tips.get(i));
                                }
                                break;
                            case 2:
                                if (tvTips3 != null) {
                                    tvTips3.setText(tips.get(i));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 跳转到VUI页面
     */
    private void openVUIActivity(View v) {
        // Only TextView clicks proceed. The clicked tip's text goes as the "text" extra of an
        // implicit intent with this action, and the use type and click are then recorded in
        // statistics.
        if (v instanceof TextView) {

            if (ClickUtil.isFastDoubleClick()) {
                return;
            }

            TextView tvTips = (TextView) v;
            CharSequence text = tvTips.getText();
            LogUtils.verbose("tvTips = " + text);
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.TEXT_REQUEST");
            intent.putExtra("text", text);
            // mContext is the activity passed to the constructor, so starting an activity from it
            // needs no new-task flag.
            mContext.startActivity(intent);
            UmengStatisticsUtils.getInstance().setCurrentUseType(Page.UseType.USE_COURSE);
            UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.USE_VOICE_ASSISTANT_USING_HELP);
        }
    }

    /**
     * 检查网络
     */
    private boolean checkNetwork() {
        // Shows a toast and returns false when there is no connection; every caller then drops the
        // click.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext, R.string.network_connect_tip);
            return false;
        }
        return true;
    }

    /**
     * Tutorial row at the end of the list; it binds no data, so its content comes only from its
     * layout.
     */
    public class TutorialViewHolder extends RecyclerView.ViewHolder {
        public TutorialViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Header row at position 0; it is bound from the device model rather than from the tips bean.
     */
    public class WhiteViewHolder extends RecyclerView.ViewHolder {

        private TextView tvWhite;
        private TextView tvUse;
        private TextView tvAsk;

        public WhiteViewHolder(@NonNull View itemView) {
            super(itemView);
            tvWhite = itemView.findViewById(R.id.tv_white);
            tvUse = itemView.findViewById(R.id.tv_use);
            tvAsk = itemView.findViewById(R.id.tv_ask);

        }

        /**
         * The first line is always the white-list text numbered "1.". The second line is set only
         * for the two listed models; for any other or empty model, tvUse keeps the text from its
         * layout.
         */
        public void setData() {
            tvWhite.setText(String.format("1.%s", mContext.getString(R.string.tv_white_list)));
            if (!TextUtils.isEmpty(deviceModel)) {
                if ("SEWD-901".equals(deviceModel)) {
                    tvUse.setText(String.format("2.%s", mContext.getString(R.string.vui_luxury_function_use)));
                } else if ("SEWD-902".equals(deviceModel)) {
                    tvUse.setText(String.format("2.%s", mContext.getString(R.string.vui_normal_function_use)));
                }
            }
        }
    }

    /**
     * Implemented by the host to scroll the list up by y pixels; as called here, y is always
     * positive because it is sent only when y > fullOpenY.
     */
    public interface OnScrollByListener {
        public void scrollBy(int y);
    }

    /**
     * May stay null, in which case expanding a category never scrolls the list.
     */
    public void setOnScrollByListener(OnScrollByListener onScrollByListener) {
        mOnScrollByListener = onScrollByListener;
    }
}
