/*
 * Lets the user pick a place on a map and save it as the home, company or speaker location, chosen
 * by the "locationType" intent extra. onCreate builds the title bar and views, hands the map to
 * MapUtils together with the locationMessage callback, and then asks for fine location permission
 * before locating. Map moves and POI search results come back through that callback, which fills
 * the name, address and city views that the save button later reads. Focus on the search box, the
 * cancel button and the city label switch between a map layout and a search overlay, which hosts a
 * CityView and a MapPoiSearchResultView that are created when first needed. Saving posts the
 * address to a server and, on code "0", also passes the map's coordinates on before the screen
 * finishes: to the current speaker's controller, or to DuerSDK for home and company.
 */
package com.mivaro.ailabs.soundbox.mapmodule;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.proxy.bean.LocationMessage;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.google.gson.Gson;
import com.mivaro.aiheadset.hipermission.HiPermission;
import com.mivaro.aiheadset.hipermission.PermissionCallback;
import com.mivaro.aiheadset.hipermission.PermissionItem;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ViewUtils;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.GenericDialog;
import com.mivaro.ailabs.soundbox.mapmodule.bean.MapHttpBackBean;
import com.mivaro.ailabs.soundbox.mapmodule.bean.MapPostBody;
import com.mivaro.ailabs.soundbox.mapmodule.utils.MapLocationMessage;
import com.mivaro.ailabs.soundbox.mapmodule.utils.MapUtils;
import com.mivaro.ailabs.soundbox.mapmodule.utils.PermissionLocationUtils;
import com.mivaro.ailabs.soundbox.mapmodule.view.MapPoiSearchResultView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:
 * 位置选择主界面
 */

public class MapMainActivity extends BaseActivity implements TextWatcher,View.OnClickListener,View.OnFocusChangeListener,MapPoiSearchResultView.OnPoiItemClick{

    private final String TAG = "MapMainActivity";


    //地图相关
    private MapView mMapView;
    /**
     * Wraps the MapView and holds the selected city, POI name and coordinates. The save step reads
     * the coordinates through getmLatLng, so it must keep pointing at whatever the user confirmed.
     */
    private MapUtils mMapUtils;
    /**
     * City of the last confirmed location. Cancel restores the city label to it, and doPioSearch
     * is told whether the label still equals it.
     */
    private String mOldCity;

    private FrameLayout mRootView;

    //状态栏view
    private View mStatueBar;

    //地图默认显示的头view
    private View mMapTitle;
    private EditText mMapSearchTextView;
    //取消地图搜索按钮
    private TextView mSearchCancle;

    //搜索view
    //背景view
    private RelativeLayout mBackView;

    private LatLng mLatLng;

    /**
     * The activity itself, kept so that anonymous callbacks can build dialogs, toasts, intents and
     * CityView without qualifying this.
     */
    private Context mContext;

    //位置类型：1 家，2 公司，其他为音箱
    private String mLocationType;

    //信息view
    private TextView mMessageInfo;
    /**
     * Shows the place name; the save button refuses to save while this or mMessageInfo is empty.
     */
    private TextView mMessageLoction;

    /**
     * Wraps the message views; it is hidden while MapMessageInfoActivity is open and shown again
     * only when that screen returns result 1.
     */
    private LinearLayout mMessageLayout;

    //地图中点的标记
    private ImageView mCenterPoint;
    //城市选择框
    private TextView mCityText;
    private ImageView mCityPoint;

    //地图上的标记
    private ImageView mMapPoint;


    /**
     * Serializes the speaker-location post body and the logged responses.
     */
    private Gson gson = new Gson();

    //音箱位置观察者，不持有界面引用
    private static final DCSDataObserver<LocationMessage> LOCATION_OBSERVER = new DCSDataObserver<LocationMessage>() {
        // Only logs the key string it receives; the LocationMessage payload is ignored.
        @Override
        public void onDataChanaged(String s, LocationMessage locationMessage) {
            LogX.d("MapMainActivity","----------------" + s);
        }
    };
    /**
     * Controller that LOCATION_OBSERVER was last registered with. Being static, it outlives each
     * activity instance, so repeated saves against the same controller register the observer only
     * once.
     */
    private static ControllerManager sObservedController;

    //城市选择框
    private CityView cityView;
    //地址搜索结果view
    private MapPoiSearchResultView poiView;

    //权限相关
    private PermissionLocationUtils permissionLocationUtils;

    /**
     * Order matters: mLocationType must be read before initTitle picks the title, and initViews
     * must create mMapUtils and the message views before any permission callback uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setStatusBarTranslucent(this);
        setContentView(R.layout.map_main,false);
        mContext = this;

        Intent intent = getIntent();
        if (intent != null){
            mLocationType = intent.getStringExtra("locationType");
        }
        initTitle();
        initViews();

        // Only fine location is requested. Granting it makes MapUtils locate; closing the dialog
        // without it fills the message and city views with default strings instead.
        ArrayList<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "位置"));
        HiPermission.create(this).permissions(permissionItems).title("位置设置").msg("位置设置权限").checkMutiPermission(new PermissionCallback() {
            @Override
            public void onClose() {
                // Without permission there is no located point, so default name, address and city
                // strings are shown in its place.
                LogX.e(TAG, "获取定位权限失败");
                mMessageInfo.setText(getString(R.string.map_default_messageinfo));
                mMessageLoction.setText(getString(R.string.map_default_messageloaction));
                mCityText.setText(getString(R.string.map_default_city));
            }

            @Override
            public void onFinish() {
                LogX.i(TAG, "got location permission");
                // Starts locating through MapUtils now that permission is held.
                mMapUtils.locationPoint();
            }

            @Override
            public void onDeny(String permission, int position) {
            }

            @Override
            public void onGuarantee(String permission, int position) {
                LogUtils.verbose("onGuarantee permission = " + permission + " ,position=" + position);
            }
        }, 917);
    }


    /**
     * Looks up and wires the views. The search box reports focus and text changes to this
     * activity. locationMessage is an instance field initialised when the activity is constructed,
     * so it is already non-null when passed to initMap here.
     */
    private void initViews(){

        //地图搜索框
        mMapSearchTextView = (EditText)findViewById(R.id.map_search_text);
        mMapSearchTextView.setOnFocusChangeListener(this);
        mMapSearchTextView.addTextChangedListener(this);

        //地图标题
        mMapTitle = findViewById(R.id.map_title);
        //状态栏
        mStatueBar = findViewById(R.id.map_statuebar);
        //设置状态栏颜色和高度
        mStatueBar.setBackgroundColor(ViewUtils.getColor(this,com.mivaro.ailabs.soundbox.commonlib.R.color.common_colorPrimaryDark));
        // The status bar is translucent (set in onCreate), so content draws under it; this
        // placeholder is sized to the real status bar height to keep the title below it.
        ViewGroup.LayoutParams params = mStatueBar.getLayoutParams();
        params.height = ViewUtils.getStatusBarHeight(this);
        mStatueBar.setLayoutParams(params);

        //搜索取消
        mSearchCancle  =(TextView)findViewById(R.id.map_search_cancle);
        mSearchCancle.setOnClickListener(this);

        //背景View
        mBackView = (RelativeLayout)findViewById(R.id.map_backview);
        int statusBarHeight = ViewUtils.getStatusBarHeight(this);
        // The top padding is 60dp plus the status bar height, so panels added to mBackView start
        // below the title and search area. For example, at density 3 the 60dp is about 180px, and
        // with a 72px status bar the top padding is about 252px.
        mBackView.setPadding(DensityUtil.dip2px(this,12),DensityUtil.dip2px(this,60) + statusBarHeight,DensityUtil.dip2px(this,12),DensityUtil.dip2px(this,0));

        //信息框
        mMessageInfo = (TextView)findViewById(R.id.map_message_info);
        mMessageInfo.setOnClickListener(this);
        mMessageLoction = (TextView)findViewById(R.id.map_message_locaiton);

        //城市选择
        mCityText = (TextView)findViewById(R.id.map_city_textview);
        mCityText.setOnClickListener(this);


        //地图中心点
        mCenterPoint = (ImageView)findViewById(R.id.map_point);
        mMessageLayout = (LinearLayout)findViewById(R.id.map_message_layout);

        //地图相关
        mMapView = (MapView)findViewById(R.id.mapView);
        mMapUtils = new MapUtils();
        mMapUtils.initMap(this,mMapView,locationMessage);
        permissionLocationUtils = new PermissionLocationUtils(this);
        // Seeds mOldCity with the city MapUtils reports right after initMap; later location
        // updates and POI picks overwrite it.
        mOldCity = mMapUtils.getmCity();


        //城市选择箭头，打开显示向上箭头，关闭显示向下箭头
        mCityPoint = (ImageView)findViewById(R.id.map_city_point);

        //地图定位标记
        mMapPoint = (ImageView)findViewById(R.id.map_location_image);

        //屏蔽点击传递
        findViewById(R.id.map_message_location_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        //屏蔽点击传递
        findViewById(R.id.map_message_info_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
    * @Description:
    * 初始化标题栏
    */
    private void initTitle(){
        initToolbar(true);
        // "1" and "2" pick the home and company titles. Any other value, including null when no
        // extra was passed, gets the speaker title, which matches the branch the save button
        // takes.
        if ("1".equals(mLocationType)){
            setTitle("家所在位置");
        }else if ("2".equals(mLocationType)){
            setTitle("公司所在位置");
        }else {
            setTitle("音箱所在位置");
        }

        // Saving needs both the address and the name text. If either is empty, a dialog explains
        // this; otherwise the type decides which request receives mMessageInfo's text.
        setRightTxtButton(R.string.map_main_save, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String info = mMessageInfo.getText().toString();
                String loc = mMessageLoction.getText().toString();
                if (TextUtils.isEmpty(info) || TextUtils.isEmpty(loc)){
                    //界面处理
                    final GenericDialog dialog = new GenericDialog(mContext, R.style.CommonDialogStyle);
                    dialog.setOnListener(new GenericDialog.OnListener() {
                        @Override
                        public void onLeft() {
                            dialog.dismiss();

                        }

                        @Override
                        public void onRight() {
                            dialog.dismiss();

                        }
                    });
                    dialog.showView();
                    dialog.setContent(getString(R.string.map_location_empty_content));
                    // With the left button hidden, only the right button is left, and its handler
                    // just dismisses the dialog.
                    dialog.hideLeft();
                    dialog.setRight(getString(R.string.map_location_empty_btn));
                }else {
                    if ("1".equals(mLocationType) || "2".equals(mLocationType) ){
                        saveHomeOrCompanyLocation(mLocationType,info);
                    }else {
                        saveSoundBoxLocation(info);
                    }
                }
            }
        });

    }

    /**
    * @Description:
     * 搜索样式显示
    */
    private void showSearchStyle(){
        // Turns the screen into the search overlay: the map title hides, the cancel button appears
        // and mBackView becomes visible. Making mBackView clickable lets it take taps that would
        // otherwise reach the map beneath. showMapStyle undoes each of these steps and also hides
        // both panels.
        mMapTitle.setVisibility(View.GONE);
        if (mStatueBar != null){
            //搜索页面状态栏背景色为透明
            mStatueBar.setBackgroundColor(Color.TRANSPARENT);
        }
        mSearchCancle.setVisibility(View.VISIBLE);
        mBackView.setVisibility(View.VISIBLE);
        mBackView.setBackgroundColor(Color.parseColor("#e5f2f2f2"));
        mBackView.setClickable(true);
    }

    /**
    * @Description:
    * 地图显示样式
    */
    private void showMapStyle(){
        mMapTitle.setVisibility(View.VISIBLE);
        if (mStatueBar != null){
            mStatueBar.setBackgroundColor(ViewUtils.getColor(this,com.mivaro.ailabs.soundbox.commonlib.R.color.common_colorPrimaryDark));
        }
        mSearchCancle.setVisibility(View.GONE);
        mBackView.setVisibility(View.GONE);
        mBackView.setBackgroundColor(Color.TRANSPARENT);
        mBackView.setClickable(false);
        if (cityView != null){
            cityView.hide();
        }
        if (poiView != null){
            poiView.hide();
        }

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus acts; losing focus changes nothing, so callers restore the map layout
        // themselves. The boolean tells doPioSearch whether the city label still equals mOldCity.
        // For example, after picking a different city in CityView it is false.
        if (hasFocus){
            showSearchStyle();
            mMapUtils.doPioSearch(mMapSearchTextView.getText().toString(),mOldCity.equals(mCityText.getText().toString()));
            if (cityView != null){
                cityView.hide();
            }
            // poiView exists only after the first doPoiSearch callback. On the first focus it is
            // null, and the panel is created when that search result arrives.
            if (poiView != null){
                poiView.show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.map_search_cancle){
            //设置地图搜索框为空
            mMapSearchTextView.setText("");
            //还原选择城市
            mMapUtils.setmCity(mOldCity);
            mCityText.setText(mOldCity);
            //关闭键盘
            ViewUtils.closeKeybord(mMapSearchTextView,mContext);
            showMapStyle();
            mCenterPoint.requestFocus();
            mCenterPoint.findFocus();
        }else if (view.getId() == R.id.map_message_info){
            //隐藏信息框
            mMessageLayout.setVisibility(View.GONE);

            // Opens the text editor with the current address and name under request code 0,
            // without a transition animation; onActivityResult handles what comes back.
            Intent intent = new Intent(mContext,MapMessageInfoActivity.class);
            intent.putExtra("messageInfo",mMessageInfo.getText().toString());
            intent.putExtra("messageLocation",mMessageLoction.getText().toString());
            startActivityForResult(intent,0);

            overridePendingTransition(0,0);
        }else if(view.getId() == R.id.map_city_textview){
            //隐藏键盘
            showSearchStyle();
            ViewUtils.closeKeybord(mMapSearchTextView,mContext);
            mCenterPoint.requestFocus();
            mCenterPoint.findFocus();
            //隐藏poiview
            if (poiView != null){
                poiView.hide();
            }
            mCityPoint.setImageResource(R.mipmap.map_up);

            // Takes focus off the search box, so a later tap on it produces a fresh focus gain and
            // onFocusChange reruns the search.
            mMapSearchTextView.clearFocus();
            mCenterPoint.requestFocus();
            mCenterPoint.findFocus();
            // CityView is created once and reused. Its listener keeps the arrow icon in step with
            // the list's visibility. On a pick, it stores the city in MapUtils and on the label,
            // then focuses the search box, which triggers onFocusChange and a search in the new
            // city.
            if (cityView == null){
                cityView = new CityView(mContext);
                cityView.setOnListener(new CityView.OnListener() {
                    @Override
                    public void show() {
                        mCityPoint.setImageResource(R.mipmap.map_up);
                    }

                    @Override
                    public void hide() {
                        mCityPoint.setImageResource(R.mipmap.map_down);
                    }

                    @Override
                    public void onItemClick(String cityStr) {
                        mMapUtils.setmCity(cityStr);
                        mCityText.setText(cityStr);
                        mMapSearchTextView.requestFocus();
                        mMapSearchTextView.findFocus();
                        mMapSearchTextView.hasFocus();
                    }
                });
            }
            //显示cityView
            cityView.show(mBackView,mMapUtils.getmCity());

        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Request 0 comes from the address editor; only result 1 restores the message layout and
        // copies back the edited address, and data is read only in that case.
        if (requestCode == 0){
            if (resultCode == 1){
                mMessageLayout.setVisibility(View.VISIBLE);

                String messageInfo = data.getStringExtra("messageInfo");
                mMessageInfo.setText(messageInfo);
            }
        }else if (requestCode == 1){
            // Request 1 rechecks whether location is enabled. If not, it shows a toast and, when
            // the network is reachable, shows defaults; otherwise it locates again.
            if(!permissionLocationUtils.isLocationEnabled()){
                Toast.makeText(this.getApplicationContext(),getString(R.string.map_getlocation_power),Toast.LENGTH_SHORT).show();
                if (NetWorkUtil.isRealNetWork()){
                    mMessageInfo.setText(getString(R.string.map_default_messageinfo));
                    mMessageLoction.setText(getString(R.string.map_default_messageloaction));
                    mCityText.setText(getString(R.string.map_default_city));
                }
            }else {
                mMapUtils.locationPoint();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map through MapUtils after the base class has finished its own teardown.
        mMapUtils.mapDestory();

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {



    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Searches on each edit only once poiView exists, that is, after a focus-triggered search
        // has returned; before that, typing alone starts no search.
        if (poiView != null){
            mMapUtils.doPioSearch(editable.toString(),mOldCity.equals(mCityText.getText().toString()));
        }
    }


    @Override
    public void onPoiItemClick(PoiInfo poiInfo) {
        // The POI flag and name are set before pointToMap moves the map, so MapUtils already holds
        // them when it handles that move.
        mMapUtils.setmPoiItemClick(true);
        mMapUtils.setmName(poiInfo.name);

        mMapUtils.pointToMap(poiInfo.location);
        // The city is read back from MapUtils after the move, so mOldCity follows the picked point
        // rather than the city label.
        mOldCity = mMapUtils.getmCity();
        mMessageLoction.setText(poiInfo.name);
        // Clearing the box fires afterTextChanged, which runs an empty search because poiView
        // exists by now.
        mMapSearchTextView.setText("");
        // Address and name are joined with no separator. For example, address "1 Main St" and name
        // "Park" show as "1 Main StPark".
        mMessageInfo.setText(poiInfo.address + poiInfo.name);
        mCityText.setText(poiInfo.city);
        //关闭键盘
        ViewUtils.closeKeybord(mMapSearchTextView,mContext);
        showMapStyle();
        mCenterPoint.requestFocus();
        mCenterPoint.findFocus();

        showTranslateAnimation();
    }

    /**
    * @Description:
    * 实现地图移动过程中的状态
    */
    private MapLocationMessage locationMessage = new MapLocationMessage() {
        // Receives the name, address text and city for the map's current point. It refreshes the
        // three views, records MapUtils' city as the new mOldCity and bounces the pin.
        @Override
        public void changeLocationMessage(String name, String message, String city) {
            mMessageLoction.setText(name);
            mMessageInfo.setText(message);
            mCityText.setText(city);
            mOldCity = mMapUtils.getmCity();
            showTranslateAnimation();
        }

        @Override
        public String getLocationMessage() {
            return mMessageInfo.getText().toString();
        }

        @Override
        public void doPoiSearch(PoiResult poiResult) {
            // The first result creates the panel and adds it to mBackView at full size. Its touch
            // listener closes the keyboard and returns false, so the list still receives scrolls
            // and item taps.
            if (poiView == null){
                poiView = new MapPoiSearchResultView(MapMainActivity.this,MapMainActivity.this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                poiView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        ViewUtils.closeKeybord(mMapSearchTextView,mContext);
                        return false;
                    }
                });

                poiView.showLoading();
                mBackView.addView(poiView,params);
            }
            poiView.setVisibility(View.VISIBLE);
            // A null result and a result with no POI list both refresh the panel with null.
            if (poiResult == null){
                poiView.doRefresh(null);
                return;
            }
            List<PoiInfo> list = poiResult.getAllPoi();
            if (list !=null){
                poiView.doRefresh(list);
            }else {
                poiView.doRefresh(null);
            }
        }

    };

    /**
    * @Description:
    * 显示地图定位图标动画
    */
    private void showTranslateAnimation(){
        // The pin rises 40px over 100ms while decelerating, and fillAfter holds it raised. A
        // Handler posts the drop back 100ms later, accelerating, so the full bounce takes about
        // 200ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f,0.0f,0.0f,-40f);
        translateAnimation.setDuration(100);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        mMapPoint.setAnimation(translateAnimation);
        mMapPoint.startAnimation(translateAnimation);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation translateAnimation1 = new TranslateAnimation(0,0,-40f,0.0f);
                translateAnimation1.setDuration(100);
                translateAnimation1.setFillAfter(true);
                translateAnimation1.setInterpolator(new AccelerateInterpolator());
                mMapPoint.setAnimation(translateAnimation1);
                mMapPoint.startAnimation(translateAnimation1);
            }
        },100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles request code 0 only. A first grant result of 0 equals
        // PackageManager.PERMISSION_GRANTED; any other result gets the same toast and default
        // texts as request 1 in onActivityResult.
        if (requestCode == 0){
            if (grantResults[0] == 0){
                mMapUtils.locationPoint();
            }else {
                Toast.makeText(this.getApplicationContext(),getString(R.string.map_getlocation_power),Toast.LENGTH_SHORT).show();
                if (NetWorkUtil.isRealNetWork()){
                    mMessageInfo.setText(getString(R.string.map_default_messageinfo));
                    mMessageLoction.setText(getString(R.string.map_default_messageloaction));
                    mCityText.setText(getString(R.string.map_default_city));
                }
            }

        }

    }

    /**
     * @Description:
     * 保存音箱所在的位置
     *  @Param:
     *     @address 位置
     */
    private void saveSoundBoxLocation(String address){
        // Posts the JSON of MapPostBody(address) to the update-location URL, which is passed both
        // as the URL and as the second argument. The response is parsed as MapHttpBackBean.
        String post = gson.toJson(new MapPostBody(address));
        CommonOkHttpClient.post(CommonRequest.createPostRequest(SoundBoxConfig.getInstance().mUpdateLocationMessage,SoundBoxConfig.getInstance().mUpdateLocationMessage,CommonRequest.getHeadParams(),post),new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                LogX.d(TAG,gson.toJson(responseObj));
                try {
                    MapHttpBackBean mapHttpBackBean = (MapHttpBackBean)responseObj;
                    // Code "0" means the server accepted the address. Any other code shows the
                    // server's description and keeps the screen open.
                    if ("0".equals(mapHttpBackBean.getCode())){
                        // The coordinates are read on the callback thread and captured as final
                        // before the worker thread starts.
                        final LatLng latLng = mMapUtils.getmLatLng();
                        // Looks up the current device's controller on a worker thread. Both the
                        // device and its controller may be null, and the location is sent only
                        // when the controller and coordinates are both present.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DuerDevice device = SoundBoxManager.getInstance().getCurrentDuerDevice();
                                ControllerManager controllerManager = null;
                                if (device != null){
                                    controllerManager = device.getControllerManager();
                                }

                                if (controllerManager != null && latLng != null){
                                    // This observer only logs. It is registered once per controller
                                    // before setLocation, so it is in place when the location is set.
                                    if (sObservedController != controllerManager){
                                        controllerManager.registerLocationObserver(LOCATION_OBSERVER);
                                        sObservedController = controllerManager;
                                    }
                                    // setLocation takes longitude first and then latitude, the
                                    // reverse of the DuerSDK calls below, in the BD09LL coordinate
                                    // system.
                                    controllerManager.setLocation(latLng.longitude,latLng.latitude, LocationMessage.GeoCoordinateSystem.BD09LL);
                                }
                                // Finishes whether or not a controller was found to receive the
                                // location.
                                MapMainActivity.this.finish();
                            }
                        }).start();

                    }else {
                        ToastUtil.shortToast(mContext,mapHttpBackBean.getDesc());
                    }
                } catch (Exception e) {
                    LogX.e(TAG,e.getMessage());
                }

            }

            @Override
            public void onCommonResponse(Object responseObj) {
            }

            @Override
            public void onFailure(Object reasonObj) {
                LogX.d(TAG,gson.toJson(reasonObj));
                try {
                    // A failure object that isn't a MapHttpBackBean is logged instead of shown.
                    MapHttpBackBean mapHttpBackBean = (MapHttpBackBean)reasonObj;
                    ToastUtil.shortToast(mContext,mapHttpBackBean.getDesc());
                } catch (Exception e) {
                    LogX.e(TAG,e.getMessage());
                }

            }
        },MapHttpBackBean.class));
    }

    /**
     * @Description:
     * 保存家或者公司所在的位置
     * @Param:
     *   @type 1：家，2：公司
     *  @address 位置
     */
    private void saveHomeOrCompanyLocation(final String type,final String address){
        // Sends the user id, address and type as JSON to the user-address URL, with the response
        // parsed as HomeOrCompanySetRes.
        String url = SoundBoxConfig.getInstance().mSetUserAddressUrl;

        String userId = AiSoundboxApplication.getInstance().getUserBeanCustNum();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",userId);
            jsonObject.put("address",address);
            jsonObject.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url,url,CommonRequest.getHeadParams(),jsonObject.toString()),new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // instanceof already rejects null, so any other response type is dropped silently.
                if (responseObj != null && responseObj instanceof HomeOrCompanySetRes){
                    HomeOrCompanySetRes homeOrCompanySetRes = (HomeOrCompanySetRes)responseObj;
                    if (homeOrCompanySetRes != null){
                        // On code "0", the coordinates and address go to DuerSDK for the matching
                        // type. The screen finishes only when DuerSDK reports success; its errors
                        // are just logged, and the screen stays open.
                        if ("0".equals(homeOrCompanySetRes.getCode())){
                            //把信息传给百度Duer
                            LatLng latLng = mMapUtils.getmLatLng();
                            // Only "1" and "2" reach this method, because the save button sends
                            // every other type to saveSoundBoxLocation.
                            if ("1".equals(type)){
                                DuerSDK.setFamilyLocationInfo(mContext,latLng.latitude,latLng.longitude,address,new IResponseCallback(){

                                    @Override
                                    public void onSuccess() {
                                        MapMainActivity.this.finish();
                                    }

                                    @Override
                                    public void onError(long errcode, String msg) {
                                        LogX.e(TAG,"code=" + errcode + ";msg=" + msg);
                                    }
                                });
                            }else if ("2".equals(type)){
                                DuerSDK.setCompanyLocationInfo(mContext,latLng.latitude,latLng.longitude,address,new IResponseCallback(){

                                    @Override
                                    public void onSuccess() {
                                        MapMainActivity.this.finish();
                                    }

                                    @Override
                                    public void onError(long errcode, String msg) {
                                        LogX.e(TAG,"code=" + errcode + ";msg=" + msg);
                                    }
                                });
                            }

                        }else {
                            // A non-zero code shows the server's description and keeps the screen
                            // open for another try.
                            ToastUtil.shortToast(mContext,homeOrCompanySetRes.getDesc());
                        }
                    }
                }
            }

            @Override
            public void onCommonResponse(Object responseObj) {
            }

            @Override
            public void onFailure(Object reasonObj) {

                // Only a HomeOrCompanySetRes failure produces a toast; any other failure object is
                // ignored.
                if (reasonObj != null && reasonObj instanceof HomeOrCompanySetRes){
                    HomeOrCompanySetRes homeOrCompanySetRes = (HomeOrCompanySetRes)reasonObj;
                    if (homeOrCompanySetRes != null){
                        ToastUtil.shortToast(mContext,homeOrCompanySetRes.getDesc());
                    }
                }
            }
        },HomeOrCompanySetRes.class));
    }


}
