/*
 * Shows the detail page of one item, identified by the resId argument, and loads its content
 * through PageTemplateManager.loadElementDetail each time the view is created or a retry link is
 * tapped. A successful load fills the title, description, tips, icon and attribute list and hides
 * both failure panels; a failed load hides the content and shows either the network or the content
 * failure panel, depending on the code. The back button finishes the host when it is
 * VUIFunctionDetailActitivy and otherwise asks the integrator to remove this fragment. The voice
 * button opens voice recognition only when a network connection is reported.
 */
package com.mivaro.aiheadset.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.VUIFunctionDetailActitivy;
import com.mivaro.aiheadset.adapter.SkillDetailFragmentAdapter;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.CRecyclerView;
import com.mivaro.ailabs.soundbox.commonlib.utils.ClickUtil;
import com.mivaro.cloud.templete.Attribute;
import com.mivaro.cloud.templete.ElementDetail;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.List;

public class SkillDetailFragment extends SimpleIntegratedFragment {
    private Context mContext;

    private View rootView;

    private RelativeLayout rlRoot;
    private LinearLayout llContentFail;
    private LinearLayout llNetworkFail;
    private TextView tvContentTry;
    private TextView tvNetworkTry;

    private ImageView ivIcon;
    private ImageView ivBack;
    private TextView tvName;
    private TextView tvDescription;
    private TextView tvTips;
    private CRecyclerView cRvAttribute;
    private ImageView ivVoice;

    /**
     * Glide options shared by each icon load: the default image is shown while loading and on
     * error, and both original and transformed results are cached on disk.
     */
    RequestOptions options = new RequestOptions()
            .placeholder(R.mipmap.default_img)
            .error(R.mipmap.default_img)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    private SkillDetailFragmentAdapter mSkillDetailFragmentAdapter;

    /**
     * The only place the resId argument is set; onInitData falls back to -1 when the fragment has
     * no arguments at all.
     */
    public static Fragment newInstance(int resId) {
        Fragment fragment = new SkillDetailFragment();

        Bundle args = new Bundle();
        args.putInt("resId", resId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before the view exists, so the base class only records the choice here and
        // applies it when the fragment first becomes visible.
        setUseLightStatusBar(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_skill_detail, container, false);

        // From API 23, the root is padded by the status bar height so the content starts below the
        // status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            rootView.setPadding(0, WindowUtils.getStatusBarHeight(getActivity()), 0, 0);
        }

        // Must be taken before onInitView, which uses it for resources, the layout manager and the
        // adapter.
        mContext = getContext();

        // Views are bound first because the load callbacks write into them; the load therefore
        // starts again each time the view is recreated.
        onInitView(rootView);
        onInitData();

        return rootView;
    }

    private void onInitView(View rootView) {
        rlRoot = rootView.findViewById(R.id.rl_root);
        llContentFail = rootView.findViewById(R.id.ll_content_fail);
        llNetworkFail = rootView.findViewById(R.id.ll_network_fail);
        tvContentTry = rootView.findViewById(R.id.tv_content_try);
        tvNetworkTry = rootView.findViewById(R.id.tv_network_try);

        tvContentTry.setOnClickListener(mOnClickListener);
        tvNetworkTry.setOnClickListener(mOnClickListener);

        ivIcon = rootView.findViewById(R.id.iv_icon);
        ivBack = rootView.findViewById(R.id.ib_back);
        tvName = rootView.findViewById(R.id.tv_name);
        tvDescription = rootView.findViewById(R.id.tv_description);
        tvTips = rootView.findViewById(R.id.tv_tips);
        cRvAttribute = rootView.findViewById(R.id.crv_attribute);
        ivVoice = rootView.findViewById(R.id.iv_voice);

        // Tips are shown at 18sp with an indicator drawable below the text, spaced by a dimension
        // resource.
        tvTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTips.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(R.dimen.discovery_category_indicator_selected_space));
        tvTips.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getContext(), R.drawable.skill_detail_category_indicator));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                mContext, OrientationHelper.VERTICAL, false);
        cRvAttribute.setLayoutManager(linearLayoutManager);

        mSkillDetailFragmentAdapter = new SkillDetailFragmentAdapter(mContext);
        cRvAttribute.setAdapter(mSkillDetailFragmentAdapter);

        ivBack.setOnClickListener(v -> {
            // Inside VUIFunctionDetailActitivy the page closes that activity; when embedded
            // elsewhere, it is removed through the integrator.
            if (getActivity() != null && getActivity() instanceof VUIFunctionDetailActitivy) {
                getActivity().finish();
            } else {
                finish();
            }
        });

        ivVoice.setOnClickListener(v -> {
            // Returns without action when ClickUtil reports a fast double click.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }

            // Without a connection only a toast is shown; with one, the click is logged to the
            // statistics helper before the activity is started.
            if (NetworkUtils.isNetworkConnected(mContext)) {
                try {
                    UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_NAVIGATION_VOICE, "语音技能页");
                    // An exception from startActivity, such as no activity handling the action, is
                    // caught and printed.
                    startActivity(new Intent("com.mivaro.ailabs.soundbox.action.VOICE_RECOGNITION"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showToast(mContext, R.string.network_connect_tip);
            }
        });
    }

    /**
     * Both retry links share this listener, which simply repeats the whole load.
     */
    private View.OnClickListener mOnClickListener = v -> onInitData();

    private void onInitData() {
        int resId;

        Bundle arguments = getArguments();

        if (arguments != null) {
            // A bundle that is present but lacks the key yields 0 from getInt.
            resId = arguments.getInt("resId");
        } else {
            // 未传入id
            resId = -1;
        }

        Log.d("xsr", resId + "");

        // Each view reference is null-checked in the callbacks before it is touched.
        PageTemplateManager.getInstance().loadElementDetail(resId, new PageTemplateManager.LoadElementDetailCallback() {
            @Override
            public void onSuccess(ElementDetail elementDetail) {
                // Success restores the content layout and hides both failure panels, which an
                // earlier failed attempt may have shown.
                if (rlRoot != null) {
                    rlRoot.setVisibility(View.VISIBLE);
                }

                if (llContentFail != null) {
                    llContentFail.setVisibility(View.GONE);
                }

                if (llNetworkFail != null) {
                    llNetworkFail.setVisibility(View.GONE);
                }

                if (tvName != null) {
                    tvName.setText(elementDetail.getTitle());
                }

                if (tvDescription != null) {
                    tvDescription.setText(elementDetail.getDescription());
                }

                if (tvTips != null) {
                    tvTips.setText(elementDetail.getTips());
                }

                // The icon load uses the context taken in onCreateView, so it is skipped once the
                // fragment has left its activity, which may be destroyed by then.
                if (ivIcon != null && isAdded()) {
                    Glide.with(mContext).load(elementDetail.getIcon()).apply(options).into(ivIcon);
                }

                // The whole attribute list is replaced and the adapter fully redrawn, not updated
                // item by item.
                List<Attribute> attributes = elementDetail.getAttributes();
                mSkillDetailFragmentAdapter.setData(attributes);
                mSkillDetailFragmentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // Failure hides all content; for example, code 4 shows only the network panel,
                // while any other code, such as 1, shows only the content panel.
                if (rlRoot != null) {
                    rlRoot.setVisibility(View.GONE);
                }

                // code 4 means a network failure
                if (code != 4) {
                    if (llContentFail != null) {
                        llContentFail.setVisibility(View.VISIBLE);
                    }

                    if (llNetworkFail != null) {
                        llNetworkFail.setVisibility(View.GONE);
                    }
                } else {
                    if (llContentFail != null) {
                        llContentFail.setVisibility(View.GONE);
                    }

                    if (llNetworkFail != null) {
                        llNetworkFail.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
