/*
 * Changes the user's avatar. The user chooses camera or gallery, the chosen image goes through the
 * system crop screen, and the cropped file is uploaded with UpdateMemberHeadTask. A tap first
 * stores the choice in headType and asks for permission; goToFinish then opens the matching
 * source. onActivityResult chains the steps by request code: a camera or gallery result leads to
 * startPhotoZoom, and the crop result leads to the upload. The upload outcome reaches
 * handleMessage through MyHandler, which returns RESULT_OK on success, or shows the server's
 * message and finishes on failure.
 */
package com.mivaro.ailabs.soundbox.userinfomodule.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.ui.activity.BasePermissionActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ExternalOverFroyoUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.GetImagePath;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ViewUtils;
import com.mivaro.ailabs.soundbox.userinfomodule.R;
import com.mivaro.ailabs.soundbox.userinfomodule.task.UpdateMemberHeadTask;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * @Description: 修改头像界面
 */
public class UserHeadActivity extends BasePermissionActivity implements View.OnClickListener {
    private static final String TAG = "UserHeadActivity";
    /**
     * Uri权限
     */
    private static final String AUTHORITY = "com.mivaro.ailabs.soundbox.fileprovider";

    /**
     * 拍照图片名称
     */
    private static final String IMAGE_FILE_NAME = "headpic.jpg";

    /**
     * 裁剪图片名称
     */
    private static final String CROP_IMAGE_FILE_NAME = "headpic200.jpg";
    /**
     * 请求码-拍照选择图片
     */
    private static final int REQUEST_PICK_IMAGE_FROM_CAMERA = 1;
    /**
     * 请求码-相册选择图片
     */
    private static final int REQUEST_PICK_IMAGE_FROM_GALLERY = 2;
    /**
     * 请求码-裁剪图片
     */
    private static final int REQUEST_PICTURE_CUT = 3;

    /**
     * Pending source choice: -1 none, 1 camera, 2 gallery. goToFinish acts on it once and resets
     * it to -1.
     */
    private int headType = -1;
    /**
     * handler
     */
    private Handler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setStatusBarTranslucent(this);
        setContentView(R.layout.activity_user_head, false);
        initView();
    }

    /**
     * @Description: 初始化View
     */
    private void initView() {
        // Tapping the backdrop or cancel closes the screen without a result.
        findViewById(R.id.user_head_bg_view).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.cancel_view);
        textView.setOnClickListener(this);
        textView = (TextView) findViewById(R.id.phone_view);
        textView.setOnClickListener(this);
        textView = (TextView) findViewById(R.id.album_view);
        textView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_head_bg_view || v.getId() == R.id.cancel_view) {
            finish();
        } else if (v.getId() == R.id.phone_view) {
            headType = 1;
            // headType is set before the permission request because goToFinish reads it afterwards
            // to know which source to open.
            requestPermissions(this,getCameraPermissionItem(), "头像修改","相册", 924);
        } else if (v.getId() == R.id.album_view) {
            headType = 2;
            requestPermissions(this,getStoragePermissionItem(), "头像修改","相册", 923);
        }
    }

    /**
     * @Description: 从相册选择头像
     */
    private void choseHeadImageFromGallery() {
        // If no app handles the picker intent, the exception is only printed and nothing opens.
        try {
            Intent choseFromAlbumIntent = new Intent();
            choseFromAlbumIntent.setType("image/*");
            choseFromAlbumIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(choseFromAlbumIntent, REQUEST_PICK_IMAGE_FROM_GALLERY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * @Description: 处理相册选择的图片
     */
    private void dealHeadImageFromGallery(Intent data) {
        // A null result intent means no image came back, so no crop starts.
        if (null == data) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //判断一下是否有文件，避免文件不存在引起的崩溃
                if (null != GetImagePath.getPath(this, data.getData())) {
                    File file = new File(GetImagePath.getPath(this, data.getData()));
                    Uri contentUri = FileProvider.getUriForFile(UserHeadActivity.this, AUTHORITY, file);
                    startPhotoZoom(contentUri);
                }
            } else {
                // Before N, the gallery's own Uri goes straight to the crop screen.
                startPhotoZoom(data.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 打开系统照相机
     */
    private void choseHeadImageFromCamera() {
        try {
            // The camera writes its photo to headpic.jpg in the cache folder, where
            // dealHeadImageFromCamera later reads it back.
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(getHeaderImageFilePath(), IMAGE_FILE_NAME);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(UserHeadActivity.this, AUTHORITY, file); //通过FileProvider创建一个content类型的Uri
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                // Both flags let the camera app read and write through the content Uri.
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//对目标应用赋予读权限
                openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//对目标应用临时授权该Uri所代表的文件
            } else {
                Uri uri = Uri.fromFile(file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            startActivityForResult(openCameraIntent, REQUEST_PICK_IMAGE_FROM_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 文件夹路径
     * @Description: 获取图片存放的位置
     */
    private File getHeaderImageFilePath() {
        File path;
        // The SDK level decides which helper supplies the "bitmap" folder; both are given the same
        // folder name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            path = ExternalOverFroyoUtils.getDiskCacheDir(this, "bitmap");
        } else {
            path = ExternalOverFroyoUtils.getSystemDiskCacheDir(this, "bitmap");
        }
        if (!path.exists()) {
            // A failed mkdirs is only logged, and the path is returned anyway.
            boolean b = path.mkdirs();
            if (!b) {
                LogX.e(TAG, "path file mkdirs fail");
            }
        }
        return path;
    }

    /**
     * @Description: 裁剪相机拍摄后保存的图片
     */
    private void dealHeadImageFromCamera() {
        try {
            // The camera's result intent is not used; the photo is found at the path that was
            // given as EXTRA_OUTPUT.
            File file = new File(getHeaderImageFilePath(), IMAGE_FILE_NAME);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(UserHeadActivity.this, AUTHORITY, file);
                startPhotoZoom(contentUri);
            } else {
                Uri uri = Uri.fromFile(file);
                startPhotoZoom(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the system crop screen on the given image, asking for a square 200x200 JPEG written
     * to headpic200.jpg. Its result comes back as REQUEST_PICTURE_CUT. A null Uri is ignored.
     */
    public void startPhotoZoom(Uri imageFileUri) {
        if (null == imageFileUri) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = new File(getHeaderImageFilePath(), CROP_IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri = Uri.fromFile(file);
            intent.setDataAndType(imageFileUri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            //对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//读权限
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            Uri fileUri = Uri.fromFile(file);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String path = GetImagePath.getPath(this, imageFileUri);
                intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
            } else {
                intent.setDataAndType(imageFileUri, "image/*");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        }
        // Aspect 1:1 with output 200x200 gives a square crop. The scale and scaleUpIfNeeded extras
        // ask the crop app to enlarge a smaller selection to that size.
        intent.putExtra("crop", "true");
        // 裁剪比例与输出图片大小
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);

        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_PICTURE_CUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first keeps the base class's own result handling.
        super.onActivityResult(requestCode, resultCode, data);
            // Cancelled or failed steps are ignored, and the screen stays open.
            if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE_FROM_CAMERA:
                    dealHeadImageFromCamera();
                    break;
                case REQUEST_PICK_IMAGE_FROM_GALLERY:
                    dealHeadImageFromGallery(data);
                    break;
                case REQUEST_PICTURE_CUT:
                    //裁剪过后的图片对应上传
                    File corpImageFile = new File(getHeaderImageFilePath(), CROP_IMAGE_FILE_NAME);
                    // Only a crop file that exists and is not empty is uploaded, with the loading
                    // indicator shown. The outcome comes back on mHandler as 55 or -55.
                    if (corpImageFile.exists() && corpImageFile.length() > 0) {
                        // The loading indicator stays up until handleMessage gets either outcome.
                        showLoading();
                        new UpdateMemberHeadTask(mHandler).updateHeadInfo(corpImageFile);
                    }
                    break;
            }

        }
    }


    @Override
    public void goToClose() {

    }

    @Override
    public void goToFinish() {
        // headType is reset before launching, so a second call doesn't reopen the same source.
        // With headType at -1, nothing opens.
        if(headType==1){
            headType=-1;
            choseHeadImageFromCamera();
        }else if(headType==2){
            headType=-1;
            choseHeadImageFromGallery();
        }
    }

    /**
     * @Description: 设置返回值
     */
    private void setResult(String path) {
        // The only caller passes "", so the caller receives an empty "path" and learns of success
        // only from RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Static handler with a weak reference, so pending upload messages don't hold the activity.
     * Messages arriving after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<UserHeadActivity> mActivityReference;

        MyHandler(UserHeadActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UserHeadActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            // On failure the indicator is hidden, the reason is shown, and the screen closes
            // without a result.
            case UpdateMemberHeadTask.FAIL_WHAT:
                hideLoading();
                uploadFail(msg.obj);
                finish();
                break;
            case UpdateMemberHeadTask.SUCCESS_WHAT:
                hideLoading();
                setResult("");
                break;
            default:
                break;
        }
    }

    /**
     * 头像上传失败
     *
     * @param result 回调内容
     */
    private void uploadFail(Object result) {
        // Only a String result is parsed as JSON. Its "msg" field is shown, or a default failure
        // text when that field is missing or empty. Other result types show nothing, and a parse
        // error is only printed.
        try {
            if (null != result) {
                if (result instanceof String) {
                    JSONObject jsonObject = new JSONObject(String.valueOf(result));
                    String msg = jsonObject.optString("msg");
                    ToastUtil.shortToast(this,TextUtils.isEmpty(msg) ? "自定义头像上传失败" : msg);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed before the handler reference is dropped.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

}
