/*
 * Navigation settings screen that lists navigation options through MapSettingAdapter. Before
 * building the list it checks the saved default navigation app. If that package is not installed,
 * the default becomes the first checked map package when it is installed, otherwise the second. If
 * neither is installed the setting is left unchanged. Tapping an item shows a toast asking the
 * user to install the app named by the item's title.
 */
package com.mivaro.aiheadset.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.MapSettingAdapter;
import com.mivaro.aiheadset.utils.DisplayUtils;
import com.mivaro.aiheadset.utils.NavigationUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.vui.card.widget.SpaceItemDecoration;
import com.mivaro.statistic.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图模块的设置页面
 */

public class MapSettingActivity extends BaseActivity {

    private View root_view;
    private TextView titlebar;
    private View mBackButton;
    private Context mContext;
    private MapSettingAdapter adapter;
    private RecyclerView recycleview;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //半透明状态栏
        WindowUtils.setLightStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_map_setting);
        // On API 23 and above the root view is padded by the status bar height for the transparent
        // status bar.
        if (Build.VERSION.SDK_INT > 22) {
            root_view = this.findViewById(R.id.root_view);
            root_view.setPadding(0, WindowUtils.getStatusBarHeight(this), 0, 0);
        }
        mContext = this;
        // The preference is corrected before initUI creates the adapter.
        initDefaultSetting();
        initUI();
    }

    @Override
    public Page getCurPage() {
        return Page.GPS_SET;
    }

    private void initUI() {
        recycleview = (RecyclerView) findViewById(R.id.recycleview);
        recycleview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The gap between items is 0.5 dp converted to pixels.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, DisplayUtils.dp2px(mContext, 0.5f));
        recycleview.addItemDecoration(spaceItemDecoration);
        titlebar = (TextView) findViewById(R.id.title);
        mBackButton = findViewById(R.id.btn_back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titlebar.setText(getResources().getString(R.string.mine_navigation));
        adapter = new MapSettingAdapter(this);
        recycleview.setAdapter(adapter);
        adapter.setOnItemClickLitener(new MapSettingAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, String title) {
                // The toast text is the please_install_app string followed directly by the item
                // title.
                ToastUtil.showToast(mContext, getString(R.string.please_install_app) + title);
            }
        });
    }

    /**
     *
     * 检测是否安装了高德地图，和百度地图
     *
     * 如果当前默认导航应用没安装，优先改用高德，其次使用百度
     *
     */
    private void initDefaultSetting(){

        boolean isGaodemap = isAvilible(mContext,"com.autonavi.minimap");

        boolean isBaidumap = isAvilible(mContext,"com.baidu.BaiduMap");

        NavigationUtils.NaviApp currentApp = PreferenceUtils.getDefaultNaviApp(mContext);

        String currentPack = NavigationUtils.getPackName(currentApp);

        // The saved default is checked the same way as the two map packages.
        boolean isInstalled = isAvilible(mContext,currentPack);

        //如果没安装设置的应用
        if(!isInstalled){

            if(isGaodemap){
                PreferenceUtils.setDefaultNaviApp(mContext, NavigationUtils.NaviApp.NAVI_AMAP);
            }else if(isBaidumap){
                PreferenceUtils.setDefaultNaviApp(mContext, NavigationUtils.NaviApp.NAVI_BAIDU);
            }
        }
    }

    /**
     * 检查包是否存在
     * @param context
     * @param packageName
     * @return
     */
    private boolean  isAvilible(Context context, String packageName){
        // Builds the full list of installed package names on every call, so initDefaultSetting
        // does three full scans. A null package list makes the result false.
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

}
