/*
 * Lets the user pick up to three images, preview them in three square slots, upload them, and then
 * tell the current device that an image is waiting. Tapping an empty slot asks for storage
 * permission, and goToFinish opens the Matisse picker. Picked images come back through onNewIntent
 * and are appended to mPaths, and handlePicture redraws the slots from that list. Sending starts
 * one UploadTask per path, and each result comes back as a message to mHandler. The message
 * handler counts successes in sendNum and reports failure only once per send through
 * isSendFailStatus.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServer;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServerPayload;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.alarmclockmodule.R;
import com.mivaro.ailabs.soundbox.alarmclockmodule.task.UploadTask;
import com.mivaro.ailabs.soundbox.alarmclockmodule.util.ChangePxUtils;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.BasePermissionActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.androidaudioconverter.SendStatusDialogUtil;
import com.yalantis.ucrop.Constant;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 照片分享activity
 */

public class PhotoShareActivity extends BasePermissionActivity implements View.OnClickListener, View.OnLongClickListener, DCSDataObserver<String> {

    /**
     * Extra key for the slot index passed to PhotoShowImagesActivity, which reads it to choose the
     * first page.
     */
    public static final String INDEX = "selectedindex";
    private static final String TAG = "PhotoShareActivity";
    private ImageView mBackView;
    private TextView mSendView;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    /**
     * Selected image Uris in slot order: index 0, 1 and 2 are drawn in imageView1, imageView2 and
     * imageView3.
     */
    private ArrayList<Uri> mPaths = new ArrayList<>();
    /**
     * Number of slots; it sets both the slot width and how many more images the picker may return.
     */
    private int mPicturemax = 3;
    private int mImageWidth;
    private int mScreenWidth;
    /**
     * Successful uploads counted since the last send; it is compared with mPaths.size() to detect
     * that every upload has finished.
     */
    private int sendNum = 0;
    /**
     * Set to null in onDestroy, which is why the code checks it before posting delayed messages.
     */
    private Handler mHandler = new MyHandler(this);
    private RelativeLayout layout1;
    private RelativeLayout layout2;
    private RelativeLayout layout3;
    private Button delete1;
    private Button delete2;
    private Button delete3;
    private Context mContext;
    /**
     * Message codes this activity posts to itself to close the status dialog after a delay.
     */
    private static final int SEND_SUCCESS_DELAY=2;
    private static final int SEND_FAIL_DELAY =1;
    private SendStatusDialogUtil mSendStatusDialogUtil;
    /**
     * Uploads run in parallel, so several may fail; this flag lets only the first failure show the
     * dialog and schedule its hide. It is cleared on each send.
     */
    private boolean isSendFailStatus = false;
    private ControllerManager mControllerManager;
    /**
     * Holds the activity weakly so delayed messages still in the queue do not keep a closed
     * activity reachable.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<PhotoShareActivity> mActivityReference;

        MyHandler(PhotoShareActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped.
            final PhotoShareActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    private void  handleMessage(Message msg){
        switch (msg.what) {
            // 上传失败
            case UploadTask.UPLOAD_FAIL_WHAT:
                // Later failures in the same send are ignored while the flag is set.
                if(!isSendFailStatus){
                    isSendFailStatus = true;
                    mSendStatusDialogUtil.showSendFailDialog();
                    if (mHandler!=null){
                        // The failure dialog hides after 2 seconds and the activity stays open, so
                        // the user can send again.
                        mHandler.sendEmptyMessageDelayed(SEND_FAIL_DELAY,2*1000);
                    }
                }
                break;
            // 单张上传成功
            case UploadTask.UPLOAD_SUCCESS_WHAT:
                // For example, with three photos the third success gives sendNum 3 == size 3,
                // which triggers the device notice and the success dialog.
                sendNum++;
                if (mPaths.size() == sendNum) {
                    doUpLoadSuccess();
                    mSendStatusDialogUtil.showSendSuccessDialog();
                    if (mHandler!=null){
                        // After 3 seconds, SEND_SUCCESS_DELAY hides the dialog and closes the
                        // activity.
                        mHandler.sendEmptyMessageDelayed(SEND_SUCCESS_DELAY,3*1000);
                    }
                }
                break;
            case SEND_FAIL_DELAY:
                mSendStatusDialogUtil.hideLoading();
                break;
            case SEND_SUCCESS_DELAY:
                mSendStatusDialogUtil.hideLoading();
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate; the dialogs inflate their views with this context.
        mContext = this;
        super.onCreate( savedInstanceState);
        setContentView(R.layout.alarmclock_activity_photo_share);
        // 初始化toolbar
        initToolbar();
        setTitle("照片分享");
        initViews();
        // The observer and the later "hasImage" notice both need a current device that has a
        // controller manager; without one, doUpLoadSuccess sends nothing.
        DuerDevice device = SoundBoxManager.getInstance().getCurrentDuerDevice();
        if(device != null) {
            mControllerManager = device.getControllerManager();
            if (mControllerManager != null) {
                mControllerManager.registerThirdPartyObserver(this); // 注册 DCS data 观察者
            }
        }
    }

    private void initViews() {
        // 返回图标
        mBackView = findViewById(R.id.common_toolbar_left_btn);
        mBackView.setImageResource(R.drawable.common_title_back_normal);
        mBackView.setOnClickListener(this);

        // 发送
        mSendView = findViewById(R.id.common_toolbar_right_txt);
        mSendView.setText("发送");
        mSendView.setOnClickListener(this);
        mSendView.setVisibility(View.INVISIBLE);

        // 照片控件
        imageView1 = findViewById(R.id.forum_topic_image1);
        imageView1.setOnClickListener(this);
        imageView1.setOnLongClickListener(this);

        imageView2 = findViewById(R.id.forum_topic_image2);
        imageView2.setOnClickListener(this);
        imageView2.setOnLongClickListener(this);

        imageView3 = findViewById(R.id.forum_topic_image3);
        imageView3.setOnClickListener(this);
        imageView3.setOnLongClickListener(this);

        // 预设预览图背景
        layout1 = findViewById(R.id.alarmclock_imageview1);
        layout2 = findViewById(R.id.alarmclock_imageview2);
        layout3 = findViewById(R.id.alarmclock_imageview3);

        // 删除图标
        delete1 = findViewById(R.id.alarmclock_del_button1);
        delete1.setOnClickListener(this);

        delete2 = findViewById(R.id.alarmclock_del_button2);
        delete2.setOnClickListener(this);

        delete3 = findViewById(R.id.alarmclock_del_button3);
        delete3.setOnClickListener(this);

        // 预览图宽度
        mScreenWidth = DensityUtil.getScreenWidth(this);
        // The slots share the screen width minus 60 and two gaps of 3. For example, a width of
        // 1080 gives (1080 - 60 - 6) / 3 = 338 per slot.
        mImageWidth = (mScreenWidth - 60 - (mPicturemax - 1) * 3) / mPicturemax;

        // 预览控件
        LinearLayout.LayoutParams layout1_params = (LinearLayout.LayoutParams) layout1.getLayoutParams();
        layout1_params.width = mImageWidth;
        layout1_params.height = mImageWidth;
        layout1.setLayoutParams(layout1_params);

        RelativeLayout.LayoutParams forum_topic_parmas1 = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
        forum_topic_parmas1.width = mImageWidth;
        forum_topic_parmas1.height = mImageWidth;
        imageView1.setLayoutParams(forum_topic_parmas1);

        LinearLayout.LayoutParams layout2_params = (LinearLayout.LayoutParams) layout2.getLayoutParams();
        layout2_params.width = mImageWidth;
        layout2_params.height = mImageWidth;
        layout2.setLayoutParams(layout2_params);

        RelativeLayout.LayoutParams forum_topic_parmas2 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
        forum_topic_parmas2.width = mImageWidth;
        forum_topic_parmas2.height = mImageWidth;
        imageView2.setLayoutParams(forum_topic_parmas2);

        LinearLayout.LayoutParams layout3_params = (LinearLayout.LayoutParams) layout3.getLayoutParams();
        layout3_params.width = mImageWidth;
        layout3_params.height = mImageWidth;
        layout3.setLayoutParams(layout3_params);

        RelativeLayout.LayoutParams forum_topic_parmas3 = (RelativeLayout.LayoutParams) imageView3.getLayoutParams();
        forum_topic_parmas3.width = mImageWidth;
        forum_topic_parmas3.height = mImageWidth;
        imageView3.setLayoutParams(forum_topic_parmas3);
        // The closing handlePicture call draws the empty state: slot 1 shows the add icon and the
        // send view is hidden.
        mSendStatusDialogUtil = new SendStatusDialogUtil(this);
        handlePicture();
    }

    @Override
    public void onClick(View v) {
        // A filled slot opens the preview at its index. A slot without a photo, which only shows
        // the add icon, instead asks for storage permission with request code 920.
        if (v.getId() == R.id.forum_topic_image1) {
            if (mPaths.size() > 0 && mPaths.get(0) != null) {
                gotoImageShow(0);
            } else {
                // 权限
                requestPermissions(this, getStoragePermissionItem(), "发送照片留言", "读写存储文件", 920);
            }
        }

        if (v.getId() == R.id.forum_topic_image2) {
            if (mPaths.size() > 1 && mPaths.get(1) != null) {
                gotoImageShow(1);
            } else {
                // 权限
                requestPermissions(this, getStoragePermissionItem(), "发送照片留言", "读写存储文件", 920);
            }
        }

        if (v.getId() == R.id.forum_topic_image3) {
            if (mPaths.size() > 2 && mPaths.get(2) != null) {
                gotoImageShow(2);
            } else {
                // 权限
                requestPermissions(this, getStoragePermissionItem(), "发送照片留言", "读写存储文件", 920);
            }
        }

        // remove shifts the later photos left by one, so handlePicture is needed to move the
        // images and icons to their new slots.
        if (v.getId() == R.id.alarmclock_del_button1) {
            mPaths.remove(0);
            handlePicture();
        }
        if (v.getId() == R.id.alarmclock_del_button2) {
            mPaths.remove(1);
            handlePicture();
        }
        if (v.getId() == R.id.alarmclock_del_button3) {
            mPaths.remove(2);
            handlePicture();
        }
        if (v.getId() == R.id.common_toolbar_right_txt) {
            // With no network, only a toast is shown and no upload starts.
            if(!NetworkUtils.isNetworkConnected(getApplicationContext())){
                ToastUtil.showToast(getApplicationContext(),getString(R.string.network_connect_tip));
                return;
            }
            mSendStatusDialogUtil.showSendingDialog();
            isSendFailStatus = false;
            // Counters are reset before the uploads start, because results from all the tasks
            // arrive in mHandler.
            sendNum = 0;
            // Each Uri's path is used directly as a local file path for the upload.
            for (Uri path : mPaths) {
                File file = new File(path.getPath());
               new UploadTask(mHandler, file,"2").uploadFile();
            }
        }

        // The toolbar back button behaves like onBackPressed.
        if (v.getId() == R.id.common_toolbar_left_btn) {
            if(mPaths.size() == 0){
                finish();
            }else{
                showDialogLogout();
            }
        }
    }

    /**
     * The whole list is passed, so the preview can page through every photo, starting at the
     * tapped one.
     */
    private void gotoImageShow(int index) {
        Intent mIntent = new Intent(this, PhotoShowImagesActivity.class);
        mIntent.putParcelableArrayListExtra(PhotoShowImagesActivity.GET_IMAGES_TO_SHOW, mPaths);
        mIntent.putExtra(INDEX, index);

        // 跳转到图片预览界面
        startActivity(mIntent);
    }

    private void gotoSelectedImage() {
        String path = "soundbox://alarm:8888/share";
        // Constant.Uri is set to the share address before the picker opens. forResult uses request
        // code 1 and a second address.
        Constant.Uri = path;
        // Only the free slots may be filled; for example, with one photo already chosen, at most 2
        // can be picked.
        int countMax = mPicturemax - mPaths.size();
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(countMax)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(1, "soundbox://alarm:8888/tailor");
    }

    /***
     * 显示选中的照片
     */
    private void handlePicture() {

        // 照片数量为0
        if (mPaths.size() == 0) {
            // With no photos, slot 1 becomes the add button, the other slots are hidden and
            // sending is impossible.
            imageView1.setVisibility(View.VISIBLE);
            imageView1.setImageResource(R.mipmap.alarmclock_image_add);
            imageView2.setVisibility(View.INVISIBLE);
            imageView3.setVisibility(View.INVISIBLE);
            delete1.setVisibility(View.GONE);
            delete2.setVisibility(View.GONE);
            delete3.setVisibility(View.GONE);
            mSendView.setVisibility(View.INVISIBLE);
        }
        // 照片数量为1
        else if (mPaths.size() == 1) {
            // The first free slot shows the add icon. The send view is not changed here;
            // onNewIntent makes it visible.
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);
            imageView2.setImageResource(R.mipmap.alarmclock_image_add);
            imageView3.setVisibility(View.INVISIBLE);

            delete1.setVisibility(View.VISIBLE);
            delete2.setVisibility(View.GONE);
            delete3.setVisibility(View.GONE);
        }
        // 照片数量为2
        else if (mPaths.size() == 2) {
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);
            imageView3.setVisibility(View.VISIBLE);
            imageView3.setImageResource(R.mipmap.alarmclock_image_add);

            delete1.setVisibility(View.VISIBLE);
            delete2.setVisibility(View.VISIBLE);
            delete3.setVisibility(View.GONE);
        }
        // 照片数量为3
        else if (mPaths.size() > 2) {
            // With all three slots filled there is no add slot.
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);
            imageView3.setVisibility(View.VISIBLE);

            delete1.setVisibility(View.VISIBLE);
            delete2.setVisibility(View.VISIBLE);
            delete3.setVisibility(View.VISIBLE);
        }

        // Filled slots then get their images; null entries keep whatever the slot already shows.
        for (int i = 0; i < mPaths.size(); i++) {
            Uri path = mPaths.get(i);
            if (path != null) {
                switch (i) {
                    case 0:
                        imageView1.setImageURI(path);
                        break;

                    case 1:
                        imageView2.setImageURI(path);
                        break;

                    case 2:
                        imageView3.setImageURI(path);
                        break;
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long clicks are consumed so they do nothing.
        return true;
    }

    //获取选中的图片
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which carries the picked Uris under
        // "imagesource".
        setIntent(intent);
        ArrayList<Uri> selectedImages = getIntent().getParcelableArrayListExtra("imagesource");
        if (selectedImages != null && selectedImages.size() > 0) {
            for (Uri uri : selectedImages) {
                // Each picked image goes through ChangePxUtils before it is kept. Appending the
                // list lets new picks fill the slots after the existing ones.
                ChangePxUtils.changeImagePx(uri);
                ChangePxUtils.checkImageSize(uri);
            }
            mPaths.addAll(selectedImages);
            handlePicture();
            mSendView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending delayed messages are removed so none fires after destroy, and nulling the
        // handler stops handleMessage from posting more.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if(mControllerManager != null) {
            mControllerManager.unregisterThirdPartyObserver(this);
        }
        super.onDestroy();
    }

    private void doUpLoadSuccess() {
        // Builds a third-party "message" header with the payload type "hasImage", serializes it
        // with Gson and sends it through the controller manager.
        Header header = new Header("dlp.thirdparty", "message");
        JsonObject msgPayload = new JsonObject();
        msgPayload.addProperty("type", "hasImage");
        ToServerPayload payload = new ToServerPayload(header, msgPayload);
        ToServer toServer = new ToServer(payload);
        Gson sGson = new Gson();
        String jsonStr = sGson.toJson(toServer);
        if(mControllerManager != null) {
            mControllerManager.sendDataByThirdParty(jsonStr);
        }
    }

    @Override
    public void onDataChanaged(String payload, String header) {
        // Incoming data is only logged.
        LogX.e(TAG, payload + "<->" + header);
    }

    @Override
    public void goToFinish() {
        // Called through the base class; it opens the image picker.
        gotoSelectedImage();
    }

    @Override
    public void goToClose() {

    }
    /**
     * Confirms leaving when photos are selected. The alert_ok_btn view dismisses the dialog and
     * finishes; alert_cancel_btn only dismisses it.
     */
    private void showDialogLogout() {
        final Dialog dialog = new Dialog(mContext, R.style.CommonDialogStyle);
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_dialog_alert_two_button, null);
        ((TextView) view.findViewById(R.id.alert_content_tv)).setText("确定退出吗");
        TextView tipsView = (TextView) view.findViewById(R.id.alert_tips_tv);
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText("退出后，编辑的照片将不保留");
        TextView cancel_tv = (TextView)view.findViewById(R.id.alert_ok_btn);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                finish();
            }
        });
        TextView sure_tv = (TextView)view.findViewById(R.id.alert_cancel_btn);
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
    @Override
    public void onBackPressed() {
        // Leaving drops the selected photos, so the user is asked to confirm when any exist.
        if(mPaths.size() == 0){
            finish();
        }else{
            showDialogLogout();
        }
    }
    /**
     * Offers a resend. The alert_ok_btn view dismisses the dialog, calls showLoading and starts
     * one upload per path on mHandler; alert_cancel_btn only dismisses it.
     */
    private void doUpLoadFail() {
        final Dialog dialog = new Dialog(mContext, R.style.CommonDialogStyle);
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_dialog_alert_two_button, null);
        ((TextView) view.findViewById(R.id.alert_content_tv)).setText("发送失败，要重新发送么");
        TextView cancel_tv = (TextView)view.findViewById(R.id.alert_ok_btn);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                showLoading();
                for (Uri path : mPaths) {
                    File file = new File(path.getPath());
                    new UploadTask(mHandler, file,"2").uploadFile();
                }
            }
        });
        TextView sure_tv = (TextView)view.findViewById(R.id.alert_cancel_btn);
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

}
