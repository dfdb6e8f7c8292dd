/*
 * Holds the home screen's navigation and data logic behind one lazily created instance. Click
 * handlers for banners, hot items, default functions and topic videos log element numbers, then
 * route to an activity by class name, a WebView page, the skill detail page or the video player,
 * after network, login, binding and offline checks. getAllHomeList fills the shared HomeList from
 * the server JSON. parseHotListFromHomeListByClient then splits its hot items into three
 * per-client lists, and getAllHomeListByClient swaps in the list for the connected device's client
 * id, so the three must be called in that order. The clock-model checks read the third list
 * together with the device's stored software version.
 */
package com.mivaro.ailabs.soundbox.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.google.gson.Gson;
import com.mivaro.aiheadset.hipermission.CommonDialog;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.activity.VideoPlayActivity;
import com.mivaro.ailabs.soundbox.bean.HomeBanner;
import com.mivaro.ailabs.soundbox.bean.HomeBannerList;
import com.mivaro.ailabs.soundbox.bean.HomeDefault;
import com.mivaro.ailabs.soundbox.bean.HomeDefaultList;
import com.mivaro.ailabs.soundbox.bean.HomeHot;
import com.mivaro.ailabs.soundbox.bean.HomeHotList;
import com.mivaro.ailabs.soundbox.bean.HomeList;
import com.mivaro.ailabs.soundbox.bean.HomeVideo;
import com.mivaro.ailabs.soundbox.bean.HomeVideoList;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewCommonActivity;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseViewUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ClickUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.DaoUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.DisconnectDialog;
import com.mivaro.ailabs.soundbox.skillmodule.activity.SkillDetailNewActivity;
import com.mivaro.ailabs.soundbox.topicmodule.bean.QzTopicList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页逻辑
 */

public class HomeLogicUtil {

    private HomeLogicUtil() {
    }

    /**
     * The holder class is loaded only on the first getInstance call, so INSTANCE is built lazily
     * and once, and every caller shares its homeList and hot-item lists.
     */
    private static class LazyHolder {
        private static final HomeLogicUtil INSTANCE = new HomeLogicUtil();
    }

    public static final HomeLogicUtil getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * 改变颜色透明度
     *
     * @param color
     * @param factor
     * @return
     */
    public static int changeAlpha(int color, float factor) {
        // Keeps the RGB channels and scales only alpha, truncating toward zero. For example, alpha
        // 128 with factor 0.5 gives 64, and factor 0 gives a fully transparent color.
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);

        return Color.argb((int) (alpha * factor), red, green, blue);
    }

    /**
     * 跳转到视频播放
     *
     * @param mActivity
     * @param homeVideo
     */
    private void gotoVideoPlayActivity(Activity mActivity, HomeVideo homeVideo) {
        // Copies the video's fields into a QzTopicList, turning the three counts into strings, and
        // passes it plus the topic id as extras to VideoPlayActivity.
        QzTopicList topicList = new QzTopicList();
        topicList.setTopicId(homeVideo.getTopicId());
        topicList.setTopicTitle(homeVideo.getTopicTitle());
        topicList.setImgUrl(homeVideo.getImgUrl());
        topicList.setVideoUrl(homeVideo.getVideoUrl());
        topicList.setVideoImgUrl(homeVideo.getVideoImgUrl());
        topicList.setReadCount(String.valueOf(homeVideo.getReadCount()));
        topicList.setCommentCount(String.valueOf(homeVideo.getCommentCount()));
        topicList.setPraiseCount(String.valueOf(homeVideo.getPraiseCount()));
        topicList.setCreateTime(homeVideo.getCreateTime());

        Intent intent = new Intent(mActivity, VideoPlayActivity.class);
        intent.putExtra("QzTopicListBean", topicList);
        intent.putExtra("topicId", topicList.getTopicId());
        mActivity.startActivity(intent);
    }

    /**
     * 显示不是wifi环境是否播放视频
     *
     * @param mActivity
     * @param homeVideo
     */
    private void showIsPlayVideoDialog(final Activity mActivity, final HomeVideo homeVideo) {
        CommonDialog commonDialog = new CommonDialog(mActivity, R.style.CommonDialogStyle);
        // The right button stores isAllowPlayVideoByMobile as true before opening the player, so
        // later mobile-network plays in gotoVideoDetailActivity skip this dialog. The left button
        // does nothing here.
        commonDialog.setOnListener(new CommonDialog.OnListener() {
            @Override
            public void onRight() {
                SharedPreferencesUtils.setParam(mActivity, "isAllowPlayVideoByMobile", true);
                gotoVideoPlayActivity(mActivity, homeVideo);
            }

            @Override
            public void onLeft() {

            }
        });
        commonDialog.showView();

        commonDialog.setTitle("提醒");
        commonDialog.setContent("当前为非WI-FI环境，已为您暂停播放");
        commonDialog.setLeft("暂停播放");
        commonDialog.setRight("继续播放");
    }

    /**
     * 去专题视频详情
     *
     * @param mActivity
     * @param homeVideo
     */
    public void gotoVideoDetailActivity(final Activity mActivity, final HomeVideo homeVideo) {
        // Logs two element numbers before any check, so the click is recorded even when there is
        // no network.
        StaticUtils.setElementNo("首页_" + homeVideo.getTopicTitle());
        StaticUtils.setElementNo("003001" + homeVideo.getId());

        if (!NetWorkUtil.isNetworkConnected(mActivity)) {
            ToastUtil.showToast(mActivity, R.string.common_network_exception);
            return;
        }

        String networkType = NetWorkUtil.getNetworkType(mActivity);
        // The stored preference comes back as Object. The instanceof check treats a missing or
        // non-Boolean value as not allowed, so only WIFI or a stored true plays directly, and any
        // other network type shows the confirmation dialog.
        Object isAllowPlayVideoByMobileObj = SharedPreferencesUtils.getParam(mActivity, "isAllowPlayVideoByMobile", false);
        if ("WIFI".equals(networkType) || (isAllowPlayVideoByMobileObj instanceof Boolean && (boolean) isAllowPlayVideoByMobileObj)) {
            gotoVideoPlayActivity(mActivity, homeVideo);
        } else {
            showIsPlayVideoDialog(mActivity, homeVideo);
        }
    }

    /**
     * 去banner详情
     *
     * @param mActivity
     * @param homeBanner
     */
    public void gotoBannerDetailActivity(Activity mActivity, HomeBanner homeBanner) {
        StaticUtils.setElementNo("首页_" + homeBanner.getResourceName());
        StaticUtils.setElementNo("003001" + homeBanner.getId());

        // Type 1 treats linkUrl as an activity class name, and type 2 treats it as a web URL
        // opened in WebViewCommonActivity. Any other type does nothing. Unlike gotoActivity,
        // banners skip the double-click, empty-URL, login, binding and offline checks.
        int linkType = homeBanner.getLinkType();//链接类型(1:内部功能，2:H5链接)
        String linkUrl = homeBanner.getLinkUrl();
        String name = homeBanner.getResourceName();

        if (linkType == 1) {
            Intent intent = new Intent();
            intent.putExtra("name", name);
            ActivityUtil.gotoActivityByClassName(mActivity, intent, linkUrl, false);
        } else if (linkType == 2) {
            Intent intent = new Intent();
            intent.setClass(mActivity, WebViewCommonActivity.class);
            intent.putExtra("title", name);
            intent.putExtra("url", linkUrl);
            ActivityUtil.startActivity(mActivity, intent, false);
        }
    }

    /**
     * Shows the disconnect dialog with its settings entry hidden. It is used when a
     * device-dependent screen is opened while offline.
     */
    private void showErrorDialog(Activity mActivity) {
        DisconnectDialog commonDialog = new DisconnectDialog(mActivity, R.style.CommonDialogStyle, false);
        commonDialog.showView();
        commonDialog.setSettingVisibility(View.GONE);
    }

    /**
     * 是否闹钟离线
     *
     * @param className
     * @return
     */
    private boolean isAlarmClockOffLine(String className) {
        // No current device counts as disconnected. Only the three listed activity class names are
        // blocked when offline; any other class name returns false even without a device.
        DuerDevice currentDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        boolean b = currentDevice != null ? !currentDevice.isConnected() : true;
        if (b && ("com.mivaro.ailabs.soundbox.alarmclockmodule.activity.MessageSelectActivity".equals(className) ||
                "com.mivaro.ailabs.soundbox.activity.DisplayBrightnessActivity".equals(className) ||
                "com.mivaro.ailabs.soundbox.alarmclockmodule.activity.ElectronicAlbumActivity".equals(className))) {
            return true;              //离线
        }
        return false;
    }

    /**
     * 界面跳转
     *
     * @param mActivity
     * @param limitFlag
     * @param linkType
     * @param linkUrl
     * @param name
     */
    public void gotoActivity(Activity mActivity, int limitFlag, int linkType, String linkUrl, String name) {
        // Checks run in order and each can end the call: fast double click, empty linkUrl, then,
        // for limitFlag 1, Baidu login and authorization followed by a bound device. Only after
        // these does linkType choose the target.
        if (ClickUtil.isFastDoubleClick()) {      //防重复点击
            return;
        }

        if (TextUtils.isEmpty(linkUrl)){ //当linkUrl为空时不执行跳转
            return;
        }
        boolean baiduLoginAndAuth = AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null);
        if (limitFlag == 1) {
            if (!baiduLoginAndAuth) {
                BaseViewUtils.showBaiduAuth(mActivity);
                return;
            }

            if (SoundBoxManager.getInstance().getCurrentDuerDevice() == null) {
                BaseViewUtils.showBindDialog(mActivity);
                return;
            }
        }
        if (linkType == 1) {
            // For class-name links, the three device-dependent screens show the disconnect dialog
            // instead of opening when the device is absent or not connected.
            if (isAlarmClockOffLine(linkUrl)) {
                showErrorDialog(mActivity);
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("name", name);
            ActivityUtil.gotoActivityByClassName(mActivity, intent, linkUrl, false);
        } else if (linkType == 2) {
            Intent intent = new Intent();
            intent.setClass(mActivity, WebViewCommonActivity.class);
            intent.putExtra("title", name);
            intent.putExtra("url", linkUrl);
            ActivityUtil.startActivity(mActivity, intent, false);
        }
    }

    /**
     * 去热门功能详情
     *
     * @param mActivity
     * @param homeHot
     */
    public void gotoHotDetailActivity(Activity mActivity, HomeHot homeHot) {
        StaticUtils.setElementNo("首页_" + homeHot.getFunctionName());
        StaticUtils.setElementNo("003001" + homeHot.getId());

        // Hot items carry their own limit flag and link type, so all of gotoActivity's checks
        // apply to them.
        gotoActivity(mActivity, homeHot.getLimitFlag(), homeHot.getLinkType(), homeHot.getLinkUrl(), homeHot.getFunctionName());
    }

    /**
     * 跳转到技能商店详情页
     *
     * @param mActivity
     * @param skillId
     */
    private void gotoSkillDetailActivity(Activity mActivity, String skillId) {
        // The skill is passed to SkillDetailNewActivity as the SKILL_ID extra.
        Intent intent = new Intent(mActivity, SkillDetailNewActivity.class);
        intent.putExtra("SKILL_ID", skillId);
        mActivity.startActivity(intent);
    }

    /**
     * 去其他功能详情
     *
     * @param mActivity
     * @param homeDefault
     */
    public void gotoDefaultDetailActivity(Activity mActivity, HomeDefault homeDefault) {
        StaticUtils.setElementNo("首页_" + homeDefault.getFunctionName());
        StaticUtils.setElementNo("003001" + homeDefault.getId());

        String skillId = homeDefault.getSkillId();
        int limitFlag = homeDefault.getLimitFlag();
        int linkType = homeDefault.getLinkType();
        String linkUrl = homeDefault.getLinkUrl();
        String functionName = homeDefault.getFunctionName();

        // A non-empty skillId wins: the item opens the skill detail page and bypasses limitFlag,
        // linkType and linkUrl entirely.
        if (TextUtils.isEmpty(skillId)) {
            gotoActivity(mActivity, limitFlag, linkType, linkUrl, functionName);
        } else {
            gotoSkillDetailActivity(mActivity, skillId);
        }
    }

    /********************************************     软件内部处理恢复页面     *******************************************/

    private HomeList homeList = new HomeList();

    /**
     * Parses String.valueOf(object) as JSON whose data array must hold exactly four objects, in
     * the order banner, functions, topics, hot; any other length leaves homeList untouched.
     * getJSONObject throws rather than returning null for a non-object entry. The exception is
     * caught and printed, and sections parsed before it stay set. The same HomeList instance is
     * returned each time, so each section keeps its earlier value until it is replaced.
     */
    public HomeList getAllHomeList(Object object) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(object));
            JSONArray dataJsonArray = jsonObject.getJSONArray("data");     //banner、功能、专题、热门
            if (dataJsonArray != null && dataJsonArray.length() == 4) {
                //banner
                JSONObject banner = dataJsonArray.getJSONObject(0);
                if (banner != null) {
                    HomeBannerList homeBannerList = new Gson().fromJson(String.valueOf(banner), HomeBannerList.class);
                    homeList.setHomeBannerList(homeBannerList);
                }
                //功能
                JSONObject function = dataJsonArray.getJSONObject(1);
                if (function != null) {
                    HomeDefaultList homeDefaultList = new Gson().fromJson(String.valueOf(function), HomeDefaultList.class);
                    homeList.setHomeDefaultList(homeDefaultList);
                }
                //专题
                JSONObject content = dataJsonArray.getJSONObject(2);
                if (content != null) {
                    HomeVideoList homeVideoList = new Gson().fromJson(String.valueOf(content), HomeVideoList.class);
                    homeList.setHomeVideoList(homeVideoList);
                }
                //热门
                JSONObject hot = dataJsonArray.getJSONObject(3);
                if (hot != null) {
                    HomeHotList homeHotList = new Gson().fromJson(String.valueOf(hot), HomeHotList.class);
                    homeList.setHomeHotList(homeHotList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homeList;
    }

    /**
     * 获取banner图下载url
     *
     * @param homeBannerList
     * @param currentPosition
     * @return
     */
    public String getBannerUrl(List<HomeBanner> homeBannerList, int currentPosition) {
        // currentPosition must lie between 0 and the list size minus one, or List.get throws.
        HomeBanner homeBanner = homeBannerList.get(currentPosition);
        return homeBanner.getDownloadUrl();
    }

    //*************************客户端分音箱、mini后显示主页不同处理**********************//
    private List<HomeHot> soundHotList = new ArrayList<>();
    private List<HomeHot> soundMiniHotList = new ArrayList<>();
    private List<HomeHot> soundClockHotList = new ArrayList<>();

    /**
     * Rebuilds all three lists from homeList's current hot list. It must therefore run after
     * getAllHomeList and before getAllHomeListByClient replaces that list with a filtered copy.
     * Null entries are skipped.
     */
    public void parseHotListFromHomeListByClient() {
        soundHotList.clear();
        soundMiniHotList.clear();
        soundClockHotList.clear();

        List<HomeHot> hotList = null;
        if (homeList.getHomeHotList() != null) {
            hotList = homeList.getHomeHotList().getList();
        }
        if (hotList != null) {
            for (int i = 0, size = hotList.size(); i < size; i++) {
                HomeHot hot = hotList.get(i);
                if (hot != null) {
                    String clientId = hot.getClientId();
                    // An empty client id puts the item in all three lists. Otherwise each client
                    // id constant is tested by substring, so an entry naming several ids lands in
                    // every matching list.
                    if (TextUtils.isEmpty(clientId)) {
                        soundHotList.add(hot);
                        soundMiniHotList.add(hot);
                        soundClockHotList.add(hot);
                    } else {
                        if (clientId.contains("YOUR_DUER_CLIENT_ID_1")) {
                            soundHotList.add(hot);
                        }
                        if (clientId.contains("YOUR_DUER_CLIENT_ID_2")) {
                            soundMiniHotList.add(hot);
                        }
                        if (clientId.contains("YOUR_DUER_CLIENT_ID_3")) {
                            soundClockHotList.add(hot);
                        }
                    }
                }
            }
        }
    }

    public HomeList getAllHomeListByClient() {
        DuerDevice duerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        String clientId = null;
        String deviceId = null;
        if (duerDevice != null) {
            clientId = duerDevice.getClientId();
            deviceId = duerDevice.getDeviceId();
        }
        // Client ids are compared exactly here, unlike the substring match used while parsing. No
        // device, a null id or an unmatched id falls back to the first list. Copies are set so
        // that clearing the lists on the next parse does not alter the list being shown.
        if ("YOUR_DUER_CLIENT_ID_1".equals(clientId)) {
            if (homeList.getHomeHotList() != null) {
                homeList.getHomeHotList().setList(new ArrayList<>(soundHotList));
            }
        } else if ("YOUR_DUER_CLIENT_ID_2".equals(clientId)) {
            if (homeList.getHomeHotList() != null) {
                homeList.getHomeHotList().setList(new ArrayList<>(soundMiniHotList));
            }
        } else if ("YOUR_DUER_CLIENT_ID_3".equals(clientId)) {
            if (homeList.getHomeHotList() != null) {
                // For the third client, items are also filtered by the device's stored software
                // version.
                String softwareVersion = DaoUtil.getSoftwareVersionByDeviceId(deviceId);
                if (!TextUtils.isEmpty(softwareVersion)) {
                    List<HomeHot> hotList = new ArrayList<>();
                    for (int i = 0; i < soundClockHotList.size(); i++) {
                        HomeHot homeHot = soundClockHotList.get(i);
                        //版本过滤
                        String deviceVersionCode = "";
                        if (homeHot != null) {
                            deviceVersionCode = homeHot.getHideDeviceVersionCode();
                        }
                        // An item is dropped when its hide-version text contains the software
                        // version as a substring. With hide text "1.0.3,1.0.4", version "1.0.4"
                        // drops the item and version "1.0.5" keeps it.
                        if (TextUtils.isEmpty(deviceVersionCode) || !deviceVersionCode.contains(softwareVersion)) {
                            hotList.add(homeHot);
                        }
                    }
                    homeList.getHomeHotList().setList(hotList);
                } else {
                    //版本未知时只保留没有隐藏版本的条目
                    List<HomeHot> hotList = new ArrayList<>();
                    for (int i = 0; i < soundClockHotList.size(); i++) {
                        HomeHot homeHot = soundClockHotList.get(i);
                        if (homeHot != null && TextUtils.isEmpty(homeHot.getHideDeviceVersionCode())) {
                            hotList.add(homeHot);
                        }
                    }
                    homeList.getHomeHotList().setList(hotList);
                }
            }
        } else {
            if (homeList.getHomeHotList() != null) {
                homeList.getHomeHotList().setList(new ArrayList<>(soundHotList));
            }
        }
        return homeList;
    }

    /**
     * 特定版本号下不显示
     *
     * @param className
     * @param deviceId
     * @return
     */
    public boolean isShowSpecialClockModel(String className, String deviceId) {
        // Returns true only when the software version is known and some third-list item whose
        // linkUrl equals className is not hidden for that version. An unknown version, no matching
        // item, or every match hidden gives false. It reads soundClockHotList, so it depends on
        // parseHotListFromHomeListByClient having run.
        if (TextUtils.isEmpty(className)) {
            return false;  //不去处理
        }

        String softwareVersion = DaoUtil.getSoftwareVersionByDeviceId(deviceId);
        if (!TextUtils.isEmpty(softwareVersion)) {
            for (int i = 0; i < soundClockHotList.size(); i++) {
                HomeHot homeHot = soundClockHotList.get(i);
                if (homeHot != null && className.equals(homeHot.getLinkUrl())) {
                    //版本过滤
                    String deviceVersionCode = homeHot.getHideDeviceVersionCode();
                    if (TextUtils.isEmpty(deviceVersionCode) || !deviceVersionCode.contains(softwareVersion)) {
                        return true;  //显示
                    }
                }
            }

        }
        return false;
    }

    /**
     * 软件版本已知且不是V1.0.0-1.0.5时显示
     */
    public boolean isShowSpecialClockModel(String deviceId){
        // Returns true for any known version string other than exactly V1.0.0-1.0.5, and false for
        // an empty or missing version. The comparison is on the whole string, so a version such as
        // V1.0.3 gives true.
        String softwareVersion = DaoUtil.getSoftwareVersionByDeviceId(deviceId);
        if (!TextUtils.isEmpty(softwareVersion) && !"V1.0.0-1.0.5".equals(softwareVersion)){
            return true;
        }
        return false;
    }
}
