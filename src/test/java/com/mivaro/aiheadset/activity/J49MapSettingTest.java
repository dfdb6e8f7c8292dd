/*
 * Checks the navigation-app setting screen. It registers a single map package with Robolectric's
 * package manager, resolves the MY_MAP action to MapSettingActivity and builds that activity. It
 * then checks that the installed app was stored as the default in preferences, and checks the
 * title and the two list rows. Tapping the uninstalled row must only show a toast and leave the
 * default unchanged.
 */
package com.mivaro.aiheadset.activity;

import com.mivaro.aiheadset.R;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.NavigationUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * J49: the navigation-app choice. a.MY_MAP opens MapSettingActivity; with only Baidu Map installed
 * it becomes the default, the Amap row says "not installed", and tapping Amap asks to install it.
 */
@RunWith(RobolectricTestRunner.class)
public class J49MapSettingTest {

    @Test
    public void myMapListsMapAppsAndKeepsInstalledOneAsDefault() {
        // Only this one package is registered, so the other map app in the list stays uninstalled;
        // that is what gives row 0 its not-installed label and makes the installed one the only
        // choice for the default.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);

        // Setting this app's package name confines the query to its own manifest; found.get(0)
        // throws if no activity declares the action, so a missing manifest entry fails here.
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.MY_MAP");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(MapSettingActivity.class.getName(), found.get(0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(MapSettingActivity.class, intent).setup().get();
        // Drains work posted by onCreate and onResume before the stored preference and the views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(NavigationUtils.NaviApp.NAVI_BAIDU, PreferenceUtils.getDefaultNaviApp(activity));
        assertEquals("导航设置", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        RecyclerView list = activity.findViewById(R.id.recycleview);
        // The list is never laid out by a window here, so a fixed 1080x1920 measure and layout
        // force the adapter to bind its rows; without it findViewHolderForAdapterPosition returns
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows are taken in adapter order: position 0 is the uninstalled app and position 1 the
        // installed one.
        View amap = list.findViewHolderForAdapterPosition(0).itemView;
        View baiduRow = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("高德地图", ((TextView) amap.findViewById(R.id.tv_map_name)).getText().toString());
        assertEquals(View.VISIBLE, amap.findViewById(R.id.tv_not_installed).getVisibility());
        assertEquals(View.VISIBLE, baiduRow.findViewById(R.id.iv_selected).getVisibility());

        // The click's toast is posted, so the looper is idled before reading the latest toast
        // text.
        amap.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先安装高德地图", ShadowToast.getTextOfLatestToast());
        assertFalse(NavigationUtils.NaviApp.NAVI_AMAP == PreferenceUtils.getDefaultNaviApp(activity));
    }
}
