/*
 * Shows the DuerSDK skill store web page inside a WebViewFragment under a titled toolbar. onCreate
 * reuses a fragment already in the container, for example after recreation, or else gets one from
 * DuerSDK and adds it. executePendingTransactions makes that add take effect right away. The
 * toolbar back button and the hardware back key both step back through the web history first, and
 * close the activity only when there is none left.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.WebType;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;

/**
 * <p>描述:技能商店</p>
 */
public class SkillStorePageActivity extends BaseActivity {

    private FragmentManager mFragmentManager;
    WebViewFragment webViewFragment = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_fragment_skill_store);
        initToolbar(true);
        setTitle("技能商店");
        mFragmentManager = getSupportFragmentManager();
        webViewFragment = (WebViewFragment) mFragmentManager.findFragmentById(R.id.load_skill_store_lay);
        // A fragment is created only when the container is empty, which avoids adding a second one
        // on recreation.
        if (webViewFragment == null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            webViewFragment = (WebViewFragment) DuerSDK.getDuerWebViewFragment(WebType.SKILLSTORE, this);

            ft.add(R.id.load_skill_store_lay, webViewFragment);
            // commitAllowingStateLoss does not throw if the state has already been saved; the add
            // may be lost in that case.
            ft.commitAllowingStateLoss();
        }
        mFragmentManager.executePendingTransactions();
        setUiClick();
    }

    void setUiClick() {
        setLeftButton(R.drawable.common_title_back_normal, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back through the web history first and closes the activity only when there
                // is nothing to go back to.
                if (webViewFragment.canGoBack()) {
                    webViewFragment.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 物理按键监听：网页可以回退时，返回键先回退网页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity stays open while the page goes
        // back. Other keys, and back with no history, get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webViewFragment != null) {
            if (webViewFragment.canGoBack()) {
                webViewFragment.goBack();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
