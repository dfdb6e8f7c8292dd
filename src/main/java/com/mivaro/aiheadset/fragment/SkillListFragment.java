/*
 * Shows the skills of one module, loaded through PageTemplateManager.loadModuleData when the view
 * is created or a retry link is tapped, with a content or network failure panel shown on error.
 * Tapping a skill opens its detail either as a separate activity, when the host is
 * VUIFunctionActitivy, or as a SkillDetailFragment handed to the integrator. When created through
 * the isFirst factory with true, a done button is shown that reports to a listener set by the
 * owner. On each visibility change, the status bar background is set to black.
 */
package com.mivaro.aiheadset.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.VUIFunctionActitivy;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.SkillListRecycleview;
import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.cloud.templete.skill.SkillListModule;

import java.util.Objects;

public class SkillListFragment extends SimpleIntegratedFragment {
    private View rootView;

    private SkillListRecycleview rvSkillList;
    private LinearLayout llContentFail;
    private LinearLayout llNetworkFail;
    private TextView tvContentTry;
    private TextView tvNetworkTry;

    private TextView btnDone;

    /**
     * Read from the arguments in onInitView; it stays false for fragments made by the moduleId
     * factory.
     */
    private boolean isFirst;

    /**
     * Each factory sets only one argument: newInstance(5) loads module 5 without a done button,
     * while newInstance(true) shows the button and loads the default module 2.
     */
    public static Fragment newInstance(int moduleId) {
        Fragment fragment = new SkillListFragment();

        Bundle args = new Bundle();
        args.putInt("moduleId", moduleId);
        fragment.setArguments(args);

        return fragment;
    }

    public static Fragment newInstance(boolean isFirst) {
        Fragment fragment = new SkillListFragment();

        Bundle args = new Bundle();
        args.putBoolean("isFirst", isFirst);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUseLightStatusBar(true);
    }

    /**
     * Runs both on becoming visible and on becoming invisible, after the base class has handled
     * the status bar text; requireNonNull throws if the fragment has no activity at that moment.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);

        WindowUtils.setLollipopStatusBarBgColor(Objects.requireNonNull(getActivity()).getWindow(),
                Color.BLACK);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("Activity of SmartFragment is created");

        // Both the inflated view and the activity are needed to size the top spacer.
        if (getView() == null || getActivity() == null) {
            return;
        }

        View vStatusBar = getView().findViewById(R.id.space_top);
        ViewWrapper viewWrapperStatusBar = new ViewWrapper(vStatusBar);
        // Below API 23 the spacer is sized to the status bar height so the header sits below it;
        // from API 23 the root's top padding already provides that offset.
        viewWrapperStatusBar.setHeight(Build.VERSION.SDK_INT >= 23
                ? 0 : WindowUtils.getStatusBarHeight(getActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_skill_list, container, false);

        if (Build.VERSION.SDK_INT >= 23) {
            rootView.setPadding(0, WindowUtils.getStatusBarHeight(getActivity()), 0, 0);
        }

        // Views are bound before the load starts because the callbacks write into them.
        onInitView(rootView);
        onInitData();

        return rootView;
    }

    private void onInitView(View rootView) {
        rvSkillList = rootView.findViewById(R.id.rv_skill_list);
        llContentFail = rootView.findViewById(R.id.ll_content_fail);
        llNetworkFail = rootView.findViewById(R.id.ll_network_fail);
        tvContentTry = rootView.findViewById(R.id.tv_content_try);
        tvNetworkTry = rootView.findViewById(R.id.tv_network_try);

        tvContentTry.setOnClickListener(mOnClickListener);
        tvNetworkTry.setOnClickListener(mOnClickListener);

        rvSkillList.setOnItemClickListener((itemBean) -> {
            // Inside VUIFunctionActitivy the detail opens as a new activity through an implicit
            // action carrying resId; elsewhere a SkillDetailFragment is pushed through the
            // integrator, which does nothing if the integrator is gone.
            if (getActivity() != null && getActivity() instanceof VUIFunctionActitivy) {
                Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.VUI_FUNCTION_DETAIL");
                intent.putExtra("resId", itemBean.getResId());
                startActivity(intent);
            } else {
                jumpToFragment(SkillDetailFragment.newInstance(itemBean.getResId()));
            }
        });

        ImageView ivBack = rootView.findViewById(R.id.ib_back);
        ivBack.setOnClickListener(v -> {
            // Back closes the host when it is VUIFunctionActitivy and otherwise asks the
            // integrator to remove this fragment.
            if (getActivity() != null && getActivity() instanceof VUIFunctionActitivy) {
                getActivity().finish();
            } else {
                finish();
            }
        });

        Bundle arguments = getArguments();

        if (arguments != null) {
            isFirst = arguments.getBoolean("isFirst");
        }

        Log.d("xsr", "isFirst = " + isFirst);

        btnDone = rootView.findViewById(R.id.btn_done);

        // The button is only ever made visible here, never hidden, so in other cases its layout
        // visibility applies.
        if (isFirst && btnDone != null) {
            btnDone.setVisibility(View.VISIBLE);
        }

        if (btnDone != null) {
            // The click listener is attached even when the button is not shown; without a
            // registered listener, the tap does nothing.
            btnDone.setOnClickListener(v -> {
                if (onClickSkillListFragmentListener != null) {
                    onClickSkillListFragmentListener.onDone();
                }
            });
        }
    }

    /**
     * Shared by both retry links; it reruns the whole load.
     */
    private View.OnClickListener mOnClickListener = v -> onInitData();

    private void onInitData() {
        // The default module 2 applies both when there are no arguments and when the bundle lacks
        // the key.
        int moduleId = 2;

        Bundle arguments = getArguments();

        if (arguments != null) {
            moduleId = arguments.getInt("moduleId", 2);
        }

        Log.d("xsr", moduleId + "");

        PageTemplateManager.getInstance().loadModuleData(moduleId, new PageTemplateManager.LoadModuleDataCallback() {
            @Override
            public void onSuccess(com.mivaro.cloud.templete.Module module) {
                // Success shows the list and hides any failure panel left by an earlier attempt,
                // then hands the wrapped module to the list.
                if (rvSkillList != null) {
                    rvSkillList.setVisibility(View.VISIBLE);
                }

                if (llContentFail != null) {
                    llContentFail.setVisibility(View.GONE);
                }

                if (llNetworkFail != null) {
                    llNetworkFail.setVisibility(View.GONE);
                }

                rvSkillList.setData(new SkillListModule(module));
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // For example, code 4 leaves only the network panel visible, while any other code
                // shows only the content panel; the list is hidden in both cases.
                if (rvSkillList != null) {
                    rvSkillList.setVisibility(View.GONE);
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

    /**
     * The listener is stored as given, so a later call replaces the earlier one, and null turns
     * the done button into a no-op.
     */
    public void setOnClickSkillListFragmentListener(OnClickSkillListFragmentListener onClickSkillListFragmentListener) {
        this.onClickSkillListFragmentListener = onClickSkillListFragmentListener;
    }

    public OnClickSkillListFragmentListener onClickSkillListFragmentListener;

    /**
     * Receives the done button tap.
     */
    public interface OnClickSkillListFragmentListener {
        void onDone();
    }
}
