/*
 * Lets the user pick a wallpaper from a grid and push it to the connected speaker. On creation it
 * registers for third-party events from the current device's controller and starts background
 * tasks for the wallpaper list and the current wallpaper, whose results return through a handler.
 * Two URLs drive the screen: imgUrl is the selection being previewed, deviceImgUrl the one the
 * device is known to show. The set button's text color doubles as its enabled state. Setting sends
 * a request through the controller and waits for a matching setWallpaper event before recording
 * the new wallpaper.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.google.gson.Gson;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.adapter.WallpaperSetAdapter;
import com.mivaro.ailabs.soundbox.bean.QueryWallPaperData;
import com.mivaro.ailabs.soundbox.bean.QueryWallPaperListData;
import com.mivaro.ailabs.soundbox.bean.QueryWallPaperListResp;
import com.mivaro.ailabs.soundbox.bean.QueryWallPaperResp;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ViewUtils;
import com.mivaro.ailabs.soundbox.commonlib.widget.MyGridView;
import com.mivaro.ailabs.soundbox.task.AddWallpaperTask;
import com.mivaro.ailabs.soundbox.task.QueryCurrentWallpaperTask;
import com.mivaro.ailabs.soundbox.task.QueryWallpaperListTask;
import com.mivaro.ailabs.soundbox.util.SocketJsonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 壁纸设置
 */
public class WallpaperSetActivity extends BaseActivity implements DCSDataObserver<String> {

    private static final String TAG = WallpaperSetActivity.class.getSimpleName();
    private ImageView imgDefault;
    private ImageView imgBack;
    private TextView imgSet;
    private WallpaperSetAdapter screenImgSetAdapter;
    /**
     * Receives results of the list, current-wallpaper and add tasks; its queued messages are
     * cleared in onDestroy.
     */
    private CustomDefualtHandler mHandler;
    /**
     * Filled by doQueryListSuccess and indexed by grid position in the item click listener.
     */
    private List<QueryWallPaperListData> mList;
    private MyGridView img_list;
    /**
     * URL currently selected and previewed; it stays empty until the current wallpaper or a tap
     * sets it, and the set button sends nothing while it is empty.
     */
    private String imgUrl = "";
    /**
     * URL the device is known to display, taken from the cloud query or from a successful set
     * event.
     */
    private String deviceImgUrl = "";
    /**
     * Null when there is no current device; then no requests are sent and no events arrive.
     */
    private ControllerManager mControllerManager;
    /**
     * Last tapped grid item.
     */
    private QueryWallPaperListData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setStatusBarTranslucent(this);  //设置状态栏透明
        setContentView(R.layout.app_activity_wallpaper_set, false);

        initData();
        initView();

        // Runs alongside the list query started in initData; both result handlers pass imgUrl to
        // the adapter, so the highlighted cell is right whichever reply lands first.
        queryWallpaperFromCloud();

        //页面浏览埋点
        StaticUtils.setPageNo("012");
    }


    @Override
    protected void onDestroy() {
        // Drops pending task results first, then stops listening for device events so the
        // controller no longer calls into this screen.
        mHandler.removeCallbacksAndMessages(null);
        if (mControllerManager != null) {
            mControllerManager.unregisterThirdPartyObserver(this);
        }

        super.onDestroy();
    }

    @Override
    public void onDataChanaged(String event, String eventJson) {
        LogX.e(TAG, "onDataChanged | event:" + event + ",eventJson:" + eventJson);
        try {
            JSONObject resultJson = new JSONObject(eventJson);
            if ("setWallpaper".equals(event)) {
                //只处理本机发出的设置结果
                if (DeviceUtils.getAndroidID(AiSoundboxApplication.getInstance()).equals(resultJson
                        .optString("uniquecode"))) {
                    hideLoading();
                    if (resultJson.optBoolean("result")) {
                        // The preview becomes the device wallpaper, and the grey color disables
                        // the set button until a different wallpaper is picked.
                        deviceImgUrl = imgUrl;
                        imgSet.setTextColor(ContextCompat.getColor(this, R.color
                                .common_color_666666));

                        // Passes the newly set URL to a background task that reports back through
                        // the same handler.
                        new AddWallpaperTask(this, mHandler, imgUrl).addWallpaper();
                        ToastUtil.showToast(this, "更新成功");
                    } else {
                        ToastUtil.showToast(this, "壁纸更换失败");
                    }
                }

            }
        } catch (Exception e) {
            // Malformed JSON is only printed; the loading indicator is left as it was.
            e.printStackTrace();
        }
    }

    private void initData() {
        mList = new ArrayList<>();
        mHandler = new CustomDefualtHandler(this);
        DuerDevice duerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        if (duerDevice != null) {
            mControllerManager = duerDevice.getControllerManager();
            if (mControllerManager != null) {
                // Registration lets onDataChanaged receive the device's replies to requests sent
                // by this screen.
                mControllerManager.registerThirdPartyObserver(this);
            }
        }

        // Hidden again by the list query's success or failure message in handleMessage.
        showLoading();
        new QueryWallpaperListTask(this, mHandler)
                .queryWallpaperList();
    }

    private void initView() {
        imgDefault = (ImageView) findViewById(R.id.img_default);
        imgSet = (TextView) findViewById(R.id.img_set);
        imgBack = (ImageView) findViewById(R.id.common_toolbar_left_btn);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_list = (MyGridView) findViewById(R.id.img_list);
        screenImgSetAdapter = new WallpaperSetAdapter(this);
        screenImgSetAdapter.addData(mList);
        img_list.setAdapter(screenImgSetAdapter);
        // Example: the device shows A and the user taps B, so the button turns blue and B is
        // selected and previewed; tapping B again reloads nothing; tapping A reselects it and
        // greys the button, since A is already on the device.
        img_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                data = mList.get
                        (position);
                // Choosing the wallpaper the device already shows always reselects it and disables
                // the set button.
                if (data.getDownloadUrl().equals(deviceImgUrl)) {
                    screenImgSetAdapter.setCurrentIndex(position);
                    imgUrl = data.getDownloadUrl();
                    screenImgSetAdapter.setImgUrl(imgUrl);
                    screenImgSetAdapter.notifyDataSetChanged();
                    ImageLoaderUtil.getInstance().displayImage(
                            WallpaperSetActivity.this,
                            R.drawable.background_default,
                            imgUrl,
                            imgDefault);
                    imgSet.setTextColor(ContextCompat.getColor(
                            WallpaperSetActivity.this, R.color
                                    .common_color_666666));
                } else {
                    imgSet.setTextColor(ContextCompat.getColor(
                            WallpaperSetActivity.this, R.color
                                    .common_color_30ABEF));
                    // Skips reloading the preview when the tapped item is already the selection.
                    if (!data.getDownloadUrl().equals(imgUrl)) {
                        screenImgSetAdapter.setCurrentIndex(position);
                        imgUrl = data.getDownloadUrl();
                        screenImgSetAdapter.setImgUrl(imgUrl);
                        screenImgSetAdapter.notifyDataSetChanged();
                        ImageLoaderUtil.getInstance().displayImage(
                                WallpaperSetActivity.this,
                                R.drawable.background_default,
                                imgUrl,
                                imgDefault);

                    }

                }

            }
        });
        imgSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blue color is the only signal that a different wallpaper is selected, so
                // every color change elsewhere decides whether this click sends anything.
                if (imgSet.getCurrentTextColor() == ContextCompat.getColor(WallpaperSetActivity
                        .this, R.color.common_color_30ABEF) && !TextUtils.isEmpty(imgUrl)) {
                    setWallpaper(imgUrl);
                }
                // The click is recorded for reporting whether or not a request was sent.
                StaticUtils.setElementNo("012001001");
            }
        });
    }

    /**
     * 当前的壁纸
     */
    private void queryWallpaper() {
        // Builds a getWallpaper request addressed to the device itself; it is sent only when a
        // controller exists.
        Map entity = new HashMap<>();
        entity.put("type", "getWallpaper");
        String reqJson = SocketJsonUtils.generateJsonReq("dlp.thirdparty", "getWallpaper", entity);
        if (mControllerManager != null) {
            mControllerManager.sendDataByThirdParty(reqJson);
            LogX.d(TAG, "getWallpaper is: " + reqJson);
        }
    }

    private void queryWallpaperFromCloud() {
        new QueryCurrentWallpaperTask(WallpaperSetActivity.this,
                mHandler)
                .queryWallpaper();
    }

    /**
     * 设置壁纸
     */
    private void setWallpaper(String url) {
        // The loading indicator stays up until onDataChanaged sees the matching setWallpaper
        // result, or is hidden at once when there is no controller.
        showLoading("壁纸更新中");
        Map entity = new HashMap<>();
        entity.put("type", "setWallpaper");
        entity.put("mode", "url");
        entity.put("source", url);
        //加上当前设备的唯一码
        entity.put("uniquecode", DeviceUtils.getAndroidID(AiSoundboxApplication.getInstance
                ()));

        String reqJson = SocketJsonUtils.generateJsonReq("dlp.thirdparty", "setWallpaper",
                entity);

        if (mControllerManager != null) {
            mControllerManager.sendDataByThirdParty(reqJson);
            LogX.d(TAG, "setWallpaper is: " + reqJson);
        } else {
            hideLoading();
        }
    }

    /**
     * Only list results touch the loading indicator, since initData showed it for the list query;
     * message codes not listed here are ignored.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case QueryWallpaperListTask.QUERY_WALLPAPER_LIST_FAIL_WHAT:
                hideLoading();
                ToastUtil.showToast(this, "获取壁纸失败！");
                break;
            case QueryWallpaperListTask.QUERY_WALLPAPER_LIST_SUCCESS_WHAT:
                hideLoading();
                doQueryListSuccess((String) msg.obj);
                break;
            case QueryCurrentWallpaperTask.QUERY_WALLPAPER_SUCCESS_WHAT:
                doQuerySuccess((String) msg.obj);
                break;
        }
    }

    private void doQueryListSuccess(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        QueryWallPaperListResp resp = null;
        try {
            resp = new Gson().fromJson(result, QueryWallPaperListResp.class);
        } catch (Exception e) {
            LogX.e(TAG, "e=" + e);
        }
        if (resp == null) {
            return;
        }
        List<QueryWallPaperListData> list = resp.getData();
        if (list == null) {
            return;
        }
        // Items are appended to the list the grid reads, so a repeated success message would add
        // each wallpaper again.
        for (QueryWallPaperListData data : list) {
            mList.add(data);
        }

        // Re-sends imgUrl so the adapter can mark the current wallpaper even if that reply came
        // before the list.
        screenImgSetAdapter.setImgUrl(imgUrl);
        screenImgSetAdapter.notifyDataSetChanged();
    }

    private void doQuerySuccess(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        QueryWallPaperResp resp = null;
        try {
            resp = new Gson().fromJson(result, QueryWallPaperResp.class);
        } catch (Exception e) {
            LogX.e(TAG, "e=" + e);
        }
        if (resp == null) {
            return;
        }
        QueryWallPaperData data = resp.getData();
        if (data == null) {
            return;
        }
        // An empty URL leaves imgUrl and deviceImgUrl unchanged, so nothing is previewed or
        // marked.
        if (!TextUtils.isEmpty(data.getUrl())) {

            imgUrl = data.getUrl();
            deviceImgUrl = data.getUrl();

            ImageLoaderUtil.getInstance().displayImage(
                    this,
                    R.drawable.background_default,
                    imgUrl,
                    imgDefault);
            screenImgSetAdapter.setImgUrl(imgUrl);
            screenImgSetAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Static with a weak reference so queued messages do not keep a finished activity alive;
     * messages arriving after it is collected are dropped.
     */
    private static class CustomDefualtHandler extends Handler {
        private final WeakReference<WallpaperSetActivity> mActivity;

        public CustomDefualtHandler(WallpaperSetActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity == null || mActivity.get() == null) {
                return;
            }
            mActivity.get().handleMessage(msg);
        }
    }
}
