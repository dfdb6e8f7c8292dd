/*
 * Lets the user write feedback, attach pictures from the camera or the album, and send it with a
 * phone number. A picture source is chosen in a bottom popup, the picked or captured file is
 * resolved to a path in onActivityResult, compressed by ImageProcessor, appended to mPicList and
 * shown in the grid, then uploaded at once. Each returned URL is stored in pathUrlMap under the
 * compressed file's path. SubmitFeedback maps mPicList through pathUrlMap, so only pictures whose
 * upload already returned a URL are sent. mImagePath carries the current picture between picking,
 * compression and the upload retry.
 */
package com.mivaro.mobile.login.common.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.aiheadset.activity.BaseActivity;
import com.mivaro.aiheadset.compressor.CompressionPredicate;
import com.mivaro.aiheadset.compressor.ImageProcessor;
import com.mivaro.aiheadset.compressor.OnCompressListener;
import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.aiheadset.utils.KeyboardUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StringUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningFileTask;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.commonlib.base.BaseProgessDialog;
import com.mivaro.mobile.login.commonlib.utils.FileStorageUtil;
import com.mivaro.mobile.login.userinfo.task.FeedBackSubmitTask;
import com.mivaro.mobile.login.userinfo.task.FeedBackUploadImageTask;
import com.mivaro.mobile.login.userinfo.task.FileUploadCallBack;
import com.mivaro.statistic.Page;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈页面
 */
public class FeedBackActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult; only REQUEST_PICK_IMAGE and REQUEST_CAPTURE are
     * matched in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CAPTURE = 2;
    private static final int REQUEST_PICTURE_CUT = 3;
    private static final int REQUEST_PERMISSION = 4;
    static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    private Button mPostButton;
    private EditText et_content_feedback;
    private EditText et_phone;
    private View mBackButton;
    private GridView gridView;
    private GridViewAdapter mGridViewAddImgAdapter;
    private Context mContext;
    private TextView titlebar;
    private BaseProgessDialog reqProgessDialog;
    private long startTime = 0L;
    private long endTime = 0L;
    private View root_view;
    // Popwindow相关
    private PopupWindow mPopWindow;
    private View mPopView;
    /**
     * Picture source chosen in the popup, SELECT_CAMERA or SELECT_ALBUM, read by goToFinish; while
     * it is still 0, goToFinish opens nothing.
     */
    private int which;
    //proxy map save the request result map<localPath,netAddress>
    private HashMap<String, String> pathUrlMap = new HashMap<String, String>();
    //popupwind choise way
    private final int SELECT_CAMERA = 1;
    private final int SELECT_ALBUM = 2;

    //record choise path
    private ArrayList<String> mPicList = new ArrayList<String>();
    //record choise network img url
    private ArrayList<String> mUrlList = new ArrayList<String>();
    //the select picture max number
    private final int PICTURE_MAX_NUMBER = 5;
    /**
     * Path of the picture being processed: set by openCamera before the camera runs, by the pick
     * handlers after a pick, and replaced by the compressed file's path in onSuccess.
     */
    private String mImagePath;
    /**
     * URI of the picked picture, or the URI the camera app is asked to write to.
     */
    private Uri mImageUri;
    private Uri mOutputImageUri;

    /**
     * Closes the page when the logout broadcast arrives; registered in onCreate and unregistered
     * in onDestroy, so the two calls must stay paired.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setLightStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_feedback);
        // From API 23 the root view's top padding is set to the status bar height, so content
        // starts below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            root_view = findViewById(R.id.root_view);
            root_view.setPadding(0, WindowUtils.getStatusBarHeight(this), 0, 0);
        }
        mContext = this;
        // Both init methods look up views of the layout set above, so setContentView must run
        // before them.
        initGridView();
        initUI();
        registerReceiver(logoutReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.logout"));
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the window goes away, so a pending submit does
        // not leave it attached to a destroyed activity.
        if (reqProgessDialog != null && reqProgessDialog.isShowing()) {
            reqProgessDialog.dismiss();
        }
        unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    @Override
    public Page getCurPage() {
        return Page.SUGGESTION;
    }

    @Override
    public void goToClose() {

    }

    /**
     * init the gridView
     */
    private void initGridView() {
        gridView = (GridView) findViewById(R.id.gridView);
        mGridViewAddImgAdapter = new GridViewAdapter(mContext, mPicList);
        gridView.setAdapter(mGridViewAddImgAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                if (ButtonUtils.isFastDoubleClick()) {
                    LogUtils.debug("isFastDoubleClick");
                    return;
                }
                // A tap at position PICTURE_MAX_NUMBER (5) is ignored before any other check.
                if (position == PICTURE_MAX_NUMBER) {
                    LogUtils.debug("position===" + position);
                    return;
                }
                // With the keyboard up, it is hidden first and the popup opens 500 ms later, and
                // only if the activity is still alive by then; the last-child test is made inside
                // the Runnable, against the child count at that moment.
                if (KeyboardUtils.isSoftShowing(getWindow().getDecorView())) {
                    LogUtils.debug("isSoftShowing===true");
                    KeyboardUtils.hideKeyboard(getWindow().getDecorView());
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (position == (parent.getChildCount() - 1)) {
                                if (!isDestroyed() && !isFinishing()) {
                                    showChoiseCamere(getWindow().getDecorView());
                                }
                            }
                        }
                    }, 500);
                } else {
                    // Only a tap on the last child of the grid opens the picture-source popup;
                    // taps on other cells do nothing.
                    if (position == (parent.getChildCount() - 1)) {
                        showChoiseCamere(getWindow().getDecorView());
                    }
                }
            }
        });
        gridView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_MOVE consumes drag events, so the grid cannot scroll;
                // other actions are not consumed, so taps still reach the item listener.
                return MotionEvent.ACTION_MOVE == event.getAction(); //禁止GridView 滚动
            }
        });
    }

    /**
     * init the UI
     */
    private void initUI() {
        // Created once here, shown when a submit request starts, and dismissed by the submit
        // callbacks or in onDestroy.
        reqProgessDialog = new BaseProgessDialog(mContext);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_content_feedback = (EditText) findViewById(R.id.et_content_feedback);
        mBackButton = findViewById(R.id.btn_back);
        mPostButton = (Button) findViewById(R.id.btn_positive);
        mPostButton.setVisibility(View.VISIBLE);
        mPostButton.setText("提交");
        titlebar = (TextView) findViewById(R.id.title);
        titlebar.setText(getResources().getString(R.string.mine_feedback));

        mPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubmitFeedback();
            }
        });
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * submit feedback application
     */
    private void SubmitFeedback() {
        // Checks run in a fixed order: description empty, emoji, longer than 300, then phone empty
        // or not 11 characters. Each failure shows a toast and returns before any request is made.
        // For example, a 10-character phone such as "1380013800" is rejected.
        try {
            //collect the uploaded img urls
            mUrlList = new ArrayList<String>();
            for (int i = 0; i < mPicList.size(); i++) {
                String picPath = mPicList.get(i);
                String url = pathUrlMap.get(picPath);
                if (!TextUtils.isEmpty(url)) {
                    mUrlList.add(url);
                }
            }

            JSONArray img_obj_json = new JSONArray(mUrlList);
            JSONObject body_json = new JSONObject();
            String desc_str = et_content_feedback.getText().toString().trim();//获取用户反馈建议描述文本
            if (TextUtils.isEmpty(desc_str)) {
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.feedback_hint_desc));
                LogUtils.debug("desc is empty");
                return;
            } else if (StringUtils.isEmoji(desc_str)) {
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.feedback_error_desc));
                return;
            } else {
                // The length comes from StringUtils.getStringLength as a double, and only values
                // above 300 are rejected.
                double length = StringUtils.getStringLength(desc_str);
                if (length > 300) {
                    LogUtils.debug("desc is length:" + length);
                    ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.feedback_limit_number));
                    return;
                }
            }
            body_json.put("description", desc_str);
            body_json.put("img", img_obj_json);

            String phone = et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast(mContext, getString(R.string.feedback_phone_number_empty));
                return;
            } else if (phone.length() != 11) {
                ToastUtil.showToast(mContext, getString(R.string.feedback_phone_number));
                return;
            }
            body_json.put("tel", phone);
            // Device model and OS release come from Build; "os" is always "ANDROID".
            body_json.put("mobile", Build.MODEL);
            body_json.put("os", "ANDROID");
            body_json.put("version", Build.VERSION.RELEASE);

            LogUtils.debug("json: " + body_json.toString());
            // Both callbacks dismiss the progress dialog through runOnUiThread.
            FeedBackSubmitTask feedbackPublishReturn = new FeedBackSubmitTask(getApplicationContext(), body_json.toString(), new CommonCallBack() {
                @Override
                public void onNetResponse(JSONObject result) {
                    LogUtils.debug(result.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reqProgessDialog.dismiss();
                        }
                    });
                    // Code 1000 shows the success toast and closes the page. 4030 shows the
                    // phone-number message, and any other code shows the server's msg text. The
                    // page stays open in the last two cases, so the user can resubmit.
                    int code = result.optInt("code");
                    String msg = result.optString("msg");
                    if (code == 1000) {
                        ToastUtil.showToast(mContext,
                                mContext.getResources().getString(R.string.feedback_success));
                        finish();
                    } else if (code == 4030) {
                        ToastUtil.showToast(mContext,
                                getString(R.string.feedback_phone_number));
                    } else {
                        ToastUtil.showToast(mContext,
                                msg);
                    }
                }

                @Override
                public void onNetErrorResponse(SuningNetError error) {
                    LogUtils.error(error.getLocalizedMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reqProgessDialog.dismiss();
                        }
                    });
                    // Only errorType 4 gets the no-network toast; other errors are only logged.
                    if (error.errorType == 4) {
                        ToastUtil.showToast(mContext, getString(R.string.network_withoutnet));
                    }
                }
            });
            // The request starts before the dialog is shown; the callbacks dismiss it.
            feedbackPublishReturn.execute();
            reqProgessDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * process the img for reduce the size of image
     */
    private void processImageAndfreshAdapter() {
        // GIF and BMP pictures are refused with a toast before compression, so they are never
        // added to mPicList or uploaded. getImageType decodes the header once for each call here.
        if (getImageType().equalsIgnoreCase("gif") || getImageType().equalsIgnoreCase("bmp")) {
            ToastUtil.showToast(mContext, getString(R.string.feedback_not_support_image_type));
            return;
        }
        // The filter refuses empty paths and paths ending in ".gif", whatever their case.
        ImageProcessor.with(mContext).load(mImagePath).ignoreBy(100).filter(new CompressionPredicate() {
            @Override
            public boolean apply(String imgPath) {
                if (TextUtils.isEmpty(imgPath)) {
                    return false;
                }
                return !(imgPath.toLowerCase().endsWith(".gif"));
            }
        }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
            }


            @Override
            public void onSuccess(File file) {
                endTime = System.currentTimeMillis();
                LogUtils.debug("file size=" + file.getAbsolutePath() + "----" + file.length() / 1000f + "k   spend time: " + (endTime - startTime) + "ms");
                // The compressed file's path becomes the mPicList entry and is also the key used
                // by uploadFeedbackPicture, so SubmitFeedback finds the URL under the same string.
                mImagePath = file.getAbsolutePath();
                mPicList.add(mImagePath);
                mGridViewAddImgAdapter.notifyDataSetChanged();
                uploadFeedbackPicture(file);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.error(e.getLocalizedMessage());
            }
        }).launch();
    }

    /**
     * upload the feedback picture file
     */
    private void uploadFeedbackPicture(File file) {
        // The task receives the file path under the key "headImg".
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put("headImg", file.getAbsolutePath());
        final String path = file.getAbsolutePath();
        FeedBackUploadImageTask uniqueReturnTask = new FeedBackUploadImageTask(mHashMap, new FileUploadCallBack() {
            @Override
            public void getImageUrl(String result) {
                LogUtils.debug("after upload file url is:" + result);
                if (!TextUtils.isEmpty(result)) {
                    // The URL is stored under the path of the uploaded file, which is the entry
                    // added to mPicList, so SubmitFeedback can find it.
                    pathUrlMap.put(path, result);
                } else {
                    LogUtils.debug("failed upload img:" + path + " size:" + new File(path).length() / 1000f + "k");
                    // An empty URL with a file above 300 (bytes / 1000) removes the entry and
                    // compresses the same file again. For example, 450,000 bytes gives 450 and a
                    // retry. At 200,000 bytes the entry stays in the grid with no URL, so
                    // SubmitFeedback leaves it out.
                    if (new File(path).length() / 1000f > 300) {
                        mPicList.remove(path);
                        mImagePath = path;
                        LogUtils.debug("second compress picture");
                        processImageAndfreshAdapter();
                    }
                }
            }

            @Override
            public void onFailed(String result) {
                // Failure is only logged; the picture stays in mPicList without a URL.
                LogUtils.error(result);
            }
        });
        uniqueReturnTask.execute();

        // Logs progress as bytesRead / contentLength × 100, e.g. 512 of 2048 bytes gives 25%.
        uniqueReturnTask.setProgressListener(new SuningFileTask.ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                LogUtils.debug((float) bytesRead / contentLength * 100.0f + "%");
            }

            @Override
            public void exception(Exception e) {
                LogUtils.error("" + e);
            }
        });
    }

    /**
     * process the select image for android 4.4
     */
    @TargetApi(19)
    private void handleImageOnKitKat(Intent data) {
        // Cleared first so that an unresolved URI leaves it null and onActivityResult skips
        // compression.
        mImagePath = null;
        if (data == null || data.getData() == null) {
            return;
        }
        mImageUri = data.getData();
        if (DocumentsContract.isDocumentUri(this, mImageUri)) {
            // Media document ids have the form "image:42". The part after the colon gives the
            // selection "_id=42", and the file path is read from the external images table.
            String docId = DocumentsContract.getDocumentId(mImageUri);
            if ("com.android.providers.media.documents".equals(mImageUri.getAuthority())) {
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                mImagePath = getImagePath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.downloads.documents".equals(mImageUri.getAuthority())) {
                // A numeric downloads document id is parsed as a long and appended to the
                // public_downloads URI. An id of the form "raw:path" already holds the file path.
                if (docId.startsWith("raw:")) {
                    mImagePath = docId.substring(4);
                } else if (!TextUtils.isEmpty(docId) && TextUtils.isDigitsOnly(docId)) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(docId));
                    mImagePath = getImagePath(contentUri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(mImageUri.getScheme())) {
            // Non-document URIs are resolved by scheme: content URIs through the resolver, file
            // URIs directly by their path. Any other scheme leaves the path null.
            mImagePath = getImagePath(mImageUri, null);
        } else if ("file".equalsIgnoreCase(mImageUri.getScheme())) {
            mImagePath = mImageUri.getPath();
        }

    }

    /**
     * process the select image ,get the image type (gif,png,bmp)
     *
     * @return string type
     */
    private String getImageType() {
        // With inJustDecodeBounds only the header is read, which fills outMimeType without loading
        // pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mImagePath, options);
        String mimeType = options.outMimeType;
        // substring(6) drops the "image/" prefix, so "image/png" becomes "png". An unreadable file
        // yields "unknow type", which is neither gif nor bmp, so compression still runs.
        return TextUtils.isEmpty(mimeType) ? "unknow type" : mimeType.substring(6, mimeType.length());
    }

    /**
     * Returns the DATA column of the first row. It returns null when the query gives no cursor or
     * no rows, and the cursor is closed in both cases.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * the method of processing images select before kitkat
     */
    private void handleImageBeforeKitKat(Intent data) {
        // Before KitKat the returned URI is queried directly, with no document handling.
        if (data == null || data.getData() == null) {
            return;
        }
        mImageUri = data.getData();
        mImagePath = getImagePath(mImageUri, null);
    }

    /**
     * intent action_pick get album picture
     */
    private void selectFromAlbum() {
        // Opens a picker over external images; the result comes back with REQUEST_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * open the camera to take a picture
     */
    private void openCamera() {
        // The capture result carries no path, so the target file's path is stored in mImagePath
        // before launch, and onActivityResult compresses that path after RESULT_OK.
        File output = FileStorageUtil.createIconFile();

        mImagePath = output.getPath();
        //兼容android7.0 使用共享文件的形式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mImageUri = FileProvider.getUriForFile(FeedBackActivity.this, "com.mivaro.ailabs.soundbox.fileprovider", output);
        } else {
            mImageUri = Uri.fromFile(output);
        }
        Intent intent = new Intent();
        //授予相机应用读写该uri的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The camera app needs these grants to write through the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }


    /**
     * show the popup for choosing the picture source
     */
    private void showChoiseCamere(View view) {
        // A new popup is built on every call. It fills the screen, with a translucent dark
        // background drawn around its content.
        mPopView = LayoutInflater.from(this).inflate(R.layout.popwindow_choise_takephoto_camera, null);
        mPopWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView takePhotoButton = (TextView) mPopView.findViewById(R.id.btn_take_photo);
        TextView choiceButton = (TextView) mPopView.findViewById(R.id.btn_choice);
        TextView cancelButton = (TextView) mPopView.findViewById(R.id.btn_cancel);
        ColorDrawable dw = new ColorDrawable(0x66000000);
        mPopWindow.setBackgroundDrawable(dw);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focusable and outside-touchable, with a background set, so the back key or a tap outside
        // closes it.
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        ImageView topSideImage = (ImageView) mPopView.findViewById(R.id.iv_topside);
        // 显示在底部
        mPopWindow.showAtLocation(view,
                Gravity.BOTTOM, 0, 0);
        topSideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
            }
        });
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
                // which is set before requestPermissions so that goToFinish later knows which
                // source to open; the album path asks only for storage permission.
                which = SELECT_CAMERA;

                requestPermissions(mContext, createCameraPermission(),
                        "图片添加", "摄像头和读写存储", 905);
            }
        });
        choiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
                which = SELECT_ALBUM;
                requestPermissions(mContext, getStoragePermissionItem(),
                        "图片添加", "读写存储", 912);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
            }
        });
    }

    /**
     * open the camera or the album according to the chosen way
     */
    @Override
    public void goToFinish() {
        // Opens the source last chosen in the popup.
        if (which == SELECT_CAMERA) {
            openCamera();
        } else if (which == SELECT_ALBUM) {
            selectFromAlbum();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                // Pick results are processed only on RESULT_OK, and only when a path was resolved.
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    handleImageOnKitKat(data);
                } else {
                    handleImageBeforeKitKat(data);
                }
                // An empty path means the pick could not be resolved, and then nothing is
                // compressed or added.
                if (!TextUtils.isEmpty(mImagePath)) {
                    processImageAndfreshAdapter();
                }
                break;
            case REQUEST_CAPTURE:
                // mImagePath still holds the file path set by openCamera before the camera ran.
                if (resultCode == RESULT_OK) {
                    LogUtils.debug("CAPTURE URL:" + mImagePath);
                    processImageAndfreshAdapter();
                }
                break;
            default:
                break;
        }
    }

}
