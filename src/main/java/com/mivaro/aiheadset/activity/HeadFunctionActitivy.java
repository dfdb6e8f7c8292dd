/*
 * Shows a tutorial screen as a vertical list of images, chosen from the "device_model" extra of
 * the launching intent. For two models a fixed list of drawable resource ids goes straight to the
 * adapter; for the others Glide loads one bitmap, which is posted to a background HandlerThread
 * that cuts it into horizontal strips no taller than 3000 pixels, and the strip list is posted
 * back to the main thread for the adapter. The isFirst flag, taken from the intent action, decides
 * whether the next and skip buttons show and whether leaving opens the main screen action. Two
 * receivers finish the screen, one on the first-run action broadcast and one on logout.
 */
package com.mivaro.aiheadset.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.HeadFunctionAdapter2;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticsUtils;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class HeadFunctionActitivy extends BaseActivity {
    private RecyclerView useRecycleView;
    private HeadFunctionAdapter2 headFunctionAdapter;
    private RelativeLayout dataLoadingProgressbar;
    private ImageView btnBack;
    private TextView tvNext;
    private TextView btnSkip;
    /**
     * True when the launching intent's action is the first-run head function action; it is read
     * again in each onNewIntent.
     */
    private boolean isFirst;
    private Rect mRect;
    /**
     * Worker thread whose looper runs CutHandler, so the PNG encoding and region decoding happen
     * off the main thread.
     */
    private HandlerThread mHandlerThread;
    private Handler mCutHandler;
    private Handler mNotifyHandler;
    /**
     * MESSAGE_CUT_MSG carries one Bitmap to the worker; MESSAGE_NOTIFY_MSG carries the resulting
     * List<Bitmap> back to the main thread.
     */
    private static final int MESSAGE_CUT_MSG=0;
    private static final int MESSAGE_NOTIFY_MSG=1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The thread must be started before getLooper() is called, and both handlers must exist
        // before initData runs, because the Glide callbacks post through mCutHandler.
        mHandlerThread=new HandlerThread("mHandlerThread");
        mHandlerThread.start();
        mCutHandler=new CutHandler(mHandlerThread.getLooper(),this);
        mNotifyHandler=new NotifyHandler(getMainLooper(),this);
        LogUtils.verbose("onCreate");
        setContentView(R.layout.activity_fuction_head2);
        if (getIntent()!=null){
            isFirst=TextUtils.equals(getIntent().getAction(),"com.mivaro.ailabs.soundbox.action.FIRST_HEAD_FUNCTION");
            // The receiver listens for the same action that marks a first run, so a later
            // broadcast of that action finishes this screen.
            registerReceiver(broadcastReceiver,new IntentFilter("com.mivaro.ailabs.soundbox.action.FIRST_HEAD_FUNCTION"));
        }else{
            isFirst=false;
        }
        LogUtils.verbose("isFirst = "+isFirst);
        // onFindView, called from initView, reads isFirst to set button visibility, so isFirst has
        // to be set before this call.
        initView();
        initData(getIntent());
        WindowUtils.useLightStatusBar(getWindow(), Color.WHITE);
        getWindow().setBackgroundDrawable(null);
        initStatistics();
        registerReceiver(logoutReceiver,new IntentFilter("com.mivaro.ailabs.soundbox.logout"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver!=null)
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(logoutReceiver);
        // Clearing pending messages keeps a queued cut or notify from running after teardown;
        // quitting the thread then stops its looper, so later posts to mCutHandler are not
        // processed.
        if (mCutHandler!=null){
            mCutHandler.removeCallbacksAndMessages(null);
        }
        if (mNotifyHandler!=null){
            mNotifyHandler.removeCallbacksAndMessages(null);
        }
        mHandlerThread.quit();
    }

    /**
     * Closes this screen when a logout broadcast arrives.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Closes this instance when the first-run head function action is broadcast.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.verbose("onNewIntent");
        // setIntent replaces the stored intent so getIntent() and initData see the new extras;
        // button visibility is applied again here because onFindView only runs once, from
        // onCreate.
        setIntent(intent);
        if (getIntent()!=null){
            isFirst=TextUtils.equals(getIntent().getAction(),"com.mivaro.ailabs.soundbox.action.FIRST_HEAD_FUNCTION");
            initData(getIntent());
        }else{
            isFirst=false;
        }
        LogUtils.verbose("isFirst = "+isFirst);
        if (isFirst) {
            if (tvNext != null)
                tvNext.setVisibility(View.VISIBLE);
            if (btnSkip != null)
                btnSkip.setVisibility(View.VISIBLE);
        } else {
            if (tvNext != null)
                tvNext.setVisibility(View.GONE);
            if (btnSkip != null)
                btnSkip.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        onFindView();
        onCreateAdapter();
        onListener();
    }

    @Override
    public Page getCurPage() {
        return Page.EARPHONE_COURSE;
    }

    private void onFindView() {
        dataLoadingProgressbar=findViewById(R.id.data_loading_progressbar);
        btnBack=findViewById(R.id.btn_back);
        btnSkip=findViewById(R.id.btn_skip);
        useRecycleView=findViewById(R.id.use_recycle_view);
        tvNext=findViewById(R.id.tv_next);
        // Next and skip are only offered during the first run; otherwise both are removed from
        // layout.
        if (isFirst){
            if (tvNext!=null)
                tvNext.setVisibility(View.VISIBLE);
            if (btnSkip!=null)
                btnSkip.setVisibility(View.VISIBLE);
        }else{
            if (tvNext!=null)
                tvNext.setVisibility(View.GONE);
            if (btnSkip!=null)
                btnSkip.setVisibility(View.GONE);
        }
        // The loading indicator stays visible until either the resource-list branch of initData or
        // NotifyHandler hides it.
        showLoadingProgressbar(true);
    }

    /**
     * Hands the loaded bitmap to the worker thread; if mCutHandler is null the bitmap is dropped
     * and the loading indicator stays on screen.
     */
    private void setBitmapToImg(Bitmap resource){
        if (mCutHandler!=null){
            Message obtain = Message.obtain(mCutHandler, MESSAGE_CUT_MSG, resource);
            obtain.sendToTarget();
        }
    }


    /**
     * 初始化Adapter
     */
    private void onCreateAdapter() {
        // A vertical layout stacks the strips top to bottom, so they read as one tall image.
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        useRecycleView.setLayoutManager(layoutManager);
        headFunctionAdapter=new HeadFunctionAdapter2(this);
        useRecycleView.setAdapter(headFunctionAdapter);
    }

    /**
     * 初始化点击事件
     */
    private void onListener() {
        // During a first run, back opens the main screen action before finishing; otherwise it
        // only finishes. If startActivity throws, for example when no activity handles the action,
        // the error is logged and finish is skipped.
        if (btnBack!=null){
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isFirst){
                            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.MAIN_SMART");
                            startActivity(intent);
                        }
                        finish();
                    } catch (Exception e) {
                        LogUtils.error("toMainActivity error:" + e);
                    }
                }
            });
        }

        // Skip logs the click to both statistics services, then opens the main screen action and
        // finishes; an exception from startActivity skips the finish.
        if (btnSkip!=null){
            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_SKIP, getCurPage());
                    UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_SKIP);
                    try {
                        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.MAIN_SMART");
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        LogUtils.error("toMainActivity error:" + e);
                    }
                }
            });
        }

        // Next starts the first-run voice function action without finishing this screen, so going
        // back returns here.
        if (tvNext!=null){
            tvNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.FIRST_VUI_FUNCTION");
                        startActivity(intent);
                    } catch (Exception e) {
                        LogUtils.error("toMainActivity error:" + e);
                    }
                }
            });
        }
    }

    /**
     * 初始化数据
     */
    private void initData(Intent intent) {
        String deviceModel = intent.getStringExtra("device_model");
        LogUtils.verbose("deviceModel = " + deviceModel);
        // A missing or empty model falls back to the default tutorial image.
        if (TextUtils.isEmpty(deviceModel)||TextUtils.isEmpty(deviceModel)){
            // Glide decodes asynchronously and calls onResourceReady on the main thread;
            // setBitmapToImg then moves the bitmap to the worker for cutting.
            Glide.with(this).asBitmap().load(R.mipmap.bg_normal_tutorials).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    setBitmapToImg(resource);
                }
            });
        }else{
            // Exact model strings are checked in order, so an earlier match wins over the pattern
            // test further down.
            if ("SEWD-901".equals(deviceModel)) {
                Glide.with(this).asBitmap().load(R.mipmap.bg_luxury_tutorials).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        LogUtils.verbose("resource = "+resource);
                        setBitmapToImg(resource);
                    }
                });
            } else if ("SEWD-902".equals(deviceModel)) {
                Glide.with(this).asBitmap().load(R.mipmap.bg_normal_tutorials).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        LogUtils.verbose("resource = "+resource);
                        setBitmapToImg(resource);
                    }
                });
            }else if ("SA-T1W".equals(deviceModel)) {
                // This branch and the next supply four resource ids directly and skip the cut
                // path, so the loading indicator is hidden at once.
                ArrayList<Integer> list=new ArrayList<>();
                list.add(R.mipmap.bg_tws_tutorials1);
                list.add(R.mipmap.bg_tws_tutorials2);
                list.add(R.mipmap.bg_tws_tutorials3);
                list.add(R.mipmap.bg_tws_tutorials4);
                showLoadingProgressbar(false);
                headFunctionAdapter.setData(list);
                headFunctionAdapter.notifyDataSetChanged();
            }else if ("Biu S1".equals(deviceModel)) {
                ArrayList<Integer> list=new ArrayList<>();
                list.add(R.mipmap.bg_s1_tutorials1);
                list.add(R.mipmap.bg_s1_tutorials2);
                list.add(R.mipmap.bg_s1_tutorials3);
                list.add(R.mipmap.bg_s1_tutorials4);
                showLoadingProgressbar(false);
                headFunctionAdapter.setData(list);
                headFunctionAdapter.notifyDataSetChanged();
            }else if ("Biu_Speaker".equals(deviceModel)) {
                Glide.with(this).asBitmap().load(R.mipmap.bg_soundbox1_tutorials).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        LogUtils.verbose("resource = "+resource);
                        setBitmapToImg(resource);
                    }
                });
            }else if ("Biu_Speaker_M".equals(deviceModel)) {
                Glide.with(this).asBitmap().load(R.mipmap.bg_soundbox2_tutorials).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        LogUtils.verbose("resource = "+resource);
                        setBitmapToImg(resource);
                    }
                });
            }else if (TextUtils.equals("^Biu_Speaker_[a-fA-F0-9]{4}$",deviceModel)||Pattern.matches("^Biu_Speaker_[a-fA-F0-9]{4}$",deviceModel)){
                Glide.with(this).asBitmap().load(R.mipmap.bg_alarm_tutorials).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        LogUtils.verbose("resource = "+resource);
                        setBitmapToImg(resource);
                    }
                });
            }else{
                // Any other model gets the default tutorial image.
                Glide.with(this).asBitmap().load(R.mipmap.bg_normal_tutorials).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        setBitmapToImg(resource);
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; during a first run the main screen action is then
        // started, and finish is called in either case.
        super.onBackPressed();
        try {
            if (isFirst){
                Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.MAIN_SMART");
                startActivity(intent);
            }
            finish();
        } catch (Exception e) {
            LogUtils.error("toMainActivity error:" + e);
        }
    }

    /**
     * 显示图片加载动画
     */
    private void showLoadingProgressbar(boolean show){
        // Null check lets the method be called even when the layout lacks the indicator view.
        if (dataLoadingProgressbar != null) {
            if (show) {
                dataLoadingProgressbar.setVisibility(View.VISIBLE);
            } else {
                dataLoadingProgressbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化统计
     */
    private void initStatistics() {
    }

    /**
     * Runs on mHandlerThread and holds the activity only weakly, so a queued message does not keep
     * a destroyed activity reachable.
     */
    private static class CutHandler extends Handler{

        private WeakReference<HeadFunctionActitivy> weakReference;

        public CutHandler(Looper looper,HeadFunctionActitivy actitivy) {
            super(looper);
            weakReference=new WeakReference<>(actitivy);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what==MESSAGE_CUT_MSG){
                try {
                    Bitmap resource = (Bitmap) msg.obj;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The bitmap is re-encoded as lossless PNG into memory because
                    // BitmapRegionDecoder reads from an encoded stream, not from a Bitmap object.
                    resource.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    Rect rect = new Rect();
                    BitmapRegionDecoder instance = BitmapRegionDecoder.newInstance(new ByteArrayInputStream(baos.toByteArray()), false);
                    List<Bitmap> list = new ArrayList<>();
                    try {
                    int imgWidth = instance.getWidth();
                    int imgHeight = instance.getHeight();
                    LogUtils.verbose("imgWidth = " + imgWidth);
                    LogUtils.verbose("imgHeight = " + imgHeight);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Strips decode as RGB_565, two bytes per pixel, which halves memory compared
                    // with ARGB_8888 and drops any alpha.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    // Tall images are split into strips of at most 3000 px height
                    int heightIndex = imgHeight / 3000;
                    // Example: height 7500 gives heightIndex 2 and heightRemain 1500, so strips
                    // cover rows 0–3000, 3000–6000 and 6000–7500; height 6000 gives two strips and
                    // no remainder.
                    int heightRemain = imgHeight % 3000;
                    // An image under 3000 pixels tall is passed on as the original bitmap,
                    // undecoded and in its own config.
                    if (heightIndex == 0) {
                        list.add(resource);
                    } else {
                        for (int i = 0; i < heightIndex; i++) {
                            rect.set(0, i * 3000, imgWidth, (i + 1) * 3000);
                            Bitmap bitmap = instance.decodeRegion(rect, options);
                            list.add(bitmap);
                        }
                        if (heightRemain > 0) {
                            rect.set(0, heightIndex * 3000, imgWidth, imgHeight);
                            Bitmap bitmap = instance.decodeRegion(rect, options);
                            list.add(bitmap);
                        }
                    }
                    } finally {
                        // Recycling in finally frees the decoder even if decodeRegion throws; the
                        // strips already decoded stay valid.
                        instance.recycle();
                    }
                    // If the activity has been collected or its notify handler is gone, the strip
                    // list is discarded.
                    HeadFunctionActitivy actitivy = weakReference != null ? weakReference.get() : null;
                    if (actitivy!=null&&actitivy.mNotifyHandler!=null){
                        Message obtain = Message.obtain(actitivy.mNotifyHandler, MESSAGE_NOTIFY_MSG, list);
                        obtain.sendToTarget();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Runs on the main looper, so the adapter is updated on the UI thread.
     */
    private static class NotifyHandler extends Handler{

        private WeakReference<HeadFunctionActitivy> weakReference;

        public NotifyHandler(Looper looper,HeadFunctionActitivy actitivy) {
            super(looper);
            weakReference=new WeakReference<>(actitivy);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what==MESSAGE_NOTIFY_MSG){
                List<Bitmap> list= (List<Bitmap>) msg.obj;
                HeadFunctionActitivy activity = weakReference.get();
                // The isDestroyed check keeps strips that arrive after teardown from being applied
                // to a dead screen.
                if (activity!=null&&!activity.isDestroyed()&&activity.headFunctionAdapter!=null){
                    activity.showLoadingProgressbar(false);
                    activity.headFunctionAdapter.setData(list);
                    activity.headFunctionAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
