/*
 * Inflates a tip and one action button whose text and click action both depend on a single check,
 * isBaiduLoginAndAuth. Authorized users are sent to pick a speaker model, and everyone else goes
 * to the authorization flow. updateUI reapplies the texts whenever the fragment resumes or is
 * shown again, so they follow the authorization state after the user returns from either screen.
 */
package com.mivaro.ailabs.soundbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseViewUtils;

/**
 * Shown by DuerHomeFragment instead of the speaker's web page while the Baidu account is not
 * authorized or no speaker is bound: the button asks for the authorization, or adds a speaker.
 */
public class NotLoginBaiduFragment extends Fragment {

    private TextView mTipView;
    private Button mActionButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.app_fragment_not_login_baidu, container, false);
        mTipView = rootView.findViewById(R.id.not_login_baidu_tip);
        mActionButton = rootView.findViewById(R.id.not_login_baidu_btn);
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs again at click time, so the action follows the current state even
                // if the label was set under an older one.
                if (AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null)) {
                    // Implicit intent by action string; if no activity declares this action,
                    // startActivity throws ActivityNotFoundException.
                    startActivity(new Intent("com.mivaro.ailabs.soundbox.action.SELECT_SOUND_BOX_MODEL"));
                } else {
                    BaseViewUtils.showBaiduAuth(getActivity());
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not call onResume, so the texts are refreshed here as
        // well.
        if (!hidden) {
            updateUI();
        }
    }

    private void updateUI() {
        // Guards against a call before onCreateView has bound the views.
        if (mTipView == null) {
            return;
        }
        if (AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null)) {
            mTipView.setText(R.string.app_not_login_baidu_no_device);
            mActionButton.setText(R.string.app_not_login_baidu_add_device);
        } else {
            mTipView.setText(R.string.app_not_login_baidu_tip);
            mActionButton.setText(R.string.app_not_login_baidu_auth);
        }
    }
}
