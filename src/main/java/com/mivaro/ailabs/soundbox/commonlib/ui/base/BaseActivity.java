/*
 * Common base for the app's activities. It applies a fixed font scale, registers each activity
 * with AppManager in onCreate and finishes it there in onDestroy, and forwards resume, pause and
 * stop to StaticUtils. Content is inflated through setContentView, which also recolours the system
 * bar. The toolbar helpers rely on ids from the shared toolbar layout, and several of them do
 * nothing until initToolbar has cached mToolBar. On API 26 it clears the orientation of
 * translucent or floating activities by reflection and drops later orientation requests, and it
 * answers the Baidu expiry callback by logging out and showing a dialog.
 */
package com.mivaro.ailabs.soundbox.commonlib.ui.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.libcore.api.IBdussExpiredCallback;
import com.mivaro.ailabs.soundbox.commonlib.R;
import com.mivaro.ailabs.soundbox.commonlib.auth.LoginAuthBindHelper;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.AppManager;
import com.mivaro.ailabs.soundbox.commonlib.utils.LoadingDialogUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ViewUtils;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.GenericDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends AppCompatActivity implements IBdussExpiredCallback {

    private static final String TAG = "BaseActivity";
    /**
     * Cached by initToolbar on its first call and null until then; setDisplayHomeAsUpEnabled,
     * setMenu, hideToolBarView and showToolBarView silently skip their work while it is null.
     */
    protected Toolbar mToolBar;
    /**
     * Root view inflated by setContentView(int, boolean), kept so subclasses can reach it.
     */
    protected View mPanelTopView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The check matches API 26 exactly, so later releases take the normal path. It runs before
        // super.onCreate, following the note that orientation must not be set during onCreate on
        // that release.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            //Android 8.0，禁止在onCreate设置方向
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }
        super.onCreate(savedInstanceState);
        // Applied on every create, and again in onRestart.
        doFontScale();
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26, requests from translucent or floating activities return without calling
        // super, so the caller gets neither an error nor a change.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            //8.0，禁止在onCreate、onCreated设置方向
            if (isTranslucentOrFloating()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        doFontScale();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The single-argument form always recolours the system bar.
        setContentView(layoutResID, true);
    }

    public void setContentView(int layoutResID, boolean updateTopBar) {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root element's layout_ attributes are not resolved
        // against a container before the view is set as content.
        mPanelTopView = mInflater.inflate(layoutResID, null);

        super.setContentView(mPanelTopView);
        if (updateTopBar) {
            initSystemBarColor();
        }
    }

    protected void initToolbar() {
        this.initToolbar(false);
    }

    protected void initToolbar(boolean showBack) {
        // The toolbar is looked up and its title cleared only on the first call. The layout must
        // contain common_toolbar, or setTitle here throws a NullPointerException.
        if (mToolBar == null) {
            mToolBar = (Toolbar) findViewById(R.id.common_toolbar);
            mToolBar.setTitle("");
        }
        // The back arrow goes on common_toolbar_left_btn and finishes the activity when tapped.
        if (showBack) {
            setBackViewAndClick();
        }
    }

    /**
     * 重置title
     *
     * @param title
     */
    protected void setTitle(String title) {
        // The title view is looked up on each call and must exist in the current layout. This
        // overload always colours the text with common_color_white.
        TextView common_toolbar_title = findViewById(R.id.common_toolbar_title);
        common_toolbar_title.setText(title);
        common_toolbar_title.setTextColor(ViewUtils.getColor(this, R.color.common_color_white));
    }

    /**
     * 重置title
     *
     * @param title
     */
    protected void setTitle(String title, int colorId) {
        TextView common_toolbar_title = findViewById(R.id.common_toolbar_title);
        common_toolbar_title.setText(title);
        common_toolbar_title.setTextColor(ViewUtils.getColor(this, colorId));
    }

    /**
     * Unlike the right-hand buttons, this one's visibility is left unchanged, so it must already
     * be visible in the layout.
     */
    protected void setLeftButton(int drawableId, View.OnClickListener onClickListener) {
        ImageView common_toolbar_left_btn = findViewById(R.id.common_toolbar_left_btn);
        common_toolbar_left_btn.setImageResource(drawableId);
        common_toolbar_left_btn.setOnClickListener(onClickListener);
    }

    protected void setRightButton(int drawableId, View.OnClickListener onClickListener) {
        ImageView common_toolbar_right_btn = findViewById(R.id.common_toolbar_right_btn);
        // Made visible on every call, and nothing in this class hides it again.
        common_toolbar_right_btn.setVisibility(View.VISIBLE);
        common_toolbar_right_btn.setImageResource(drawableId);
        common_toolbar_right_btn.setOnClickListener(onClickListener);
    }

    protected void setRightTxtButton(int resId, View.OnClickListener onClickListener) {
        TextView common_toolbar_right_txt = findViewById(R.id.common_toolbar_right_txt);
        common_toolbar_right_txt.setVisibility(View.VISIBLE);
        common_toolbar_right_txt.setText(resId);
        common_toolbar_right_txt.setOnClickListener(onClickListener);
    }

    /**
     * 设置 toobar 的 action button
     *
     * @param res
     * @param onClickListener
     */
    protected void setDisplayHomeAsUpEnabled(int res, View.OnClickListener onClickListener) {
        // Does nothing before initToolbar. A null listener falls back to finishing the activity.
        if (null != mToolBar) {
            mToolBar.setNavigationIcon(res);
            if (onClickListener != null) {
                mToolBar.setNavigationOnClickListener(onClickListener);
            } else {
                mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * 设置 menu
     *
     * @param resId
     * @param listener
     */
    protected void setMenu(int resId, Toolbar.OnMenuItemClickListener listener) {
        if (null != mToolBar) {
            // inflateMenu adds to any items already in the menu, so calling this twice adds the
            // items a second time.
            mToolBar.inflateMenu(resId);
            mToolBar.setOnMenuItemClickListener(listener);
        }
    }

    /**
     * 隐藏 toolbar
     */
    protected void hideToolBarView() {
        if (null != mToolBar) {
            mToolBar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示 toolbar
     */
    protected void showToolBarView() {
        if (null != mToolBar) {
            mToolBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 统一修改顶部和状态栏的颜色
     */
    public void initSystemBarColor() {
        ViewUtils.initSystemBarColor(this, ViewUtils.getColor(this, R.color.common_colorPrimaryDark));
    }

    /**
     * 显示加载视图
     */
    public void showLoading() {
        LoadingDialogUtil.showLoadingDialog(this);
    }

    public void showLoading(String loadingMsg) {
        LoadingDialogUtil.showLoadingDialog(this, loadingMsg);
    }


    /**
     * 隐藏加载视图
     */
    public void hideLoading() {
        LoadingDialogUtil.hideLoading();
    }

    protected void setBackViewAndClick() {
        setLeftButton(R.drawable.common_title_back_normal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In resume, pause and stop the reporting call always comes after the super call.
        StaticUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StaticUtils.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StaticUtils.onStop(this);
    }

    // 字体不随系统字体大小缩放
    private void doFontScale() {
        // Setting scaledDensity equal to density makes sp sizes render like dp, so the user's
        // system font size has no effect. The metrics object is changed in place.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        metrics.scaledDensity = metrics.density;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        AppManager.getAppManager().finishActivity(this);

    }

    /**
     * baidu SDK 回调
     *
     * @param i
     * @param s
     */
    @Override
    public void bdussHasExpired(int i, String s) {
        // Logs the code and message, logs out through LoginAuthBindHelper, then shows the expiry
        // dialog.
        LogX.d(TAG, "bdussHasExpired i= " + i + " s= " + s);
        // 登出百度、恢复百度初始状态
        LoginAuthBindHelper.getInstance().baiduAccountLogout();
        showCustomDialog();
    }

    public void showCustomDialog() {
        // The dialog is shown first; its content, title and hidden right button are set
        // afterwards. The left button passes this activity to isBaiduLogin, and the right one has
        // an empty handler.
        GenericDialog dialog = new GenericDialog(this, R.style.CommonDialogStyle);
        dialog.setOnListener(new GenericDialog.OnListener() {
            @Override
            public void onLeft() {
                LoginAuthBindHelper.getInstance().isBaiduLogin(BaseActivity.this);
            }

            @Override
            public void onRight() {

            }
        });
        dialog.showView();
        dialog.setContent(getResources().getString(R.string.common_baidu_account_is_expired));
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.setTitle(getString(R.string.common_auth_title));
        dialog.hideRight();
    }

    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the framework's internal Window styleable array by reflection, so the
            // activity's window theme attributes can be resolved.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                // The method is static, hence the null receiver. Any reflection or lookup failure
                // lands in the catch, and the method then returns false.
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                // Recycled in finally so the TypedArray is released even when the reflective call
                // throws.
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    private boolean fixOrientation() {
        try {
            // Writes the private mActivityInfo directly and sets its screenOrientation to -1,
            // since setRequestedOrientation returns early in this case. It returns true on success
            // and false after printing the exception.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
