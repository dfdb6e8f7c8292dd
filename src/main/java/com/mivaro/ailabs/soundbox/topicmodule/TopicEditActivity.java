/*
 * Lets a user write a new topic or edit an existing one: a title, a body, one category picked from
 * a row of tabs, and up to eight images shown in a four-column grid. onCreate reads the category
 * list, a topic id and, when editing, the topic's current data from the intent; a nonzero id fills
 * the fields from that data. The grid shows allAlbumFiles, which is rebuilt as editmAlbumFiles
 * (images already on the server) followed by mAlbumFiles (newly picked images), plus a
 * media-type-0 "add" cell at the end while there is room. On send, a worker thread uploads each
 * new image and adds the returned ids to imgUrls. mHandler then, on the main thread, posts the
 * create or update request and reacts to its result through message codes 49 to 54.
 */
package com.mivaro.ailabs.soundbox.topicmodule;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.GenericDialog;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.LoadingDialog;
import com.mivaro.ailabs.soundbox.topicmodule.adapter.PicAlbumAdapter;
import com.mivaro.ailabs.soundbox.topicmodule.bean.BaseResponseBean;
import com.mivaro.ailabs.soundbox.topicmodule.bean.CategoryListBean;
import com.mivaro.ailabs.soundbox.topicmodule.bean.FileResBean;
import com.mivaro.ailabs.soundbox.topicmodule.bean.TopicInfoBean;
import com.mivaro.ailabs.soundbox.topicmodule.util.BitmapUtil;
import com.mivaro.ailabs.soundbox.topicmodule.util.FileUtils;
import com.mivaro.ailabs.soundbox.topicmodule.util.GlideAlbumLoader;
import com.mivaro.ailabs.soundbox.topicmodule.util.HandlerUtil;
import com.mivaro.ailabs.soundbox.topicmodule.util.MPermissionsActivity;
import com.mivaro.ailabs.soundbox.topicmodule.util.TopicUtil;
import com.mivaro.ailabs.soundbox.topicmodule.util.UploadUtil;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.album.impl.OnItemClickListener;
import com.yanzhenjie.album.util.AlbumUtils;
import com.yanzhenjie.album.util.DisplayUtils;
import com.yanzhenjie.album.widget.divider.Divider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicEditActivity extends MPermissionsActivity {
    private EditText topicEditTitle;
    private EditText topicEditContent;
    private TabLayout topicEditTabLayout;
    private List<CategoryListBean> categoryListBeens;
    private LoadingDialog loadingDialog;
    /**
     * Upload endpoint for single images, passed to UploadUtil.uploadFile in addPic.
     */
    private String reqURL = SoundBoxConfig.getInstance().mUploadImg;
    private ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();   //用于每次multiplechoice的返回值图片集合
    private ArrayList<AlbumFile> editmAlbumFiles = new ArrayList<>();   //用于编辑时的图片集合
    private ArrayList<AlbumFile> allAlbumFiles = new ArrayList<>();     //编辑情况下和添加情况下PicAlbumAdapter的数据源集合
    private PicAlbumAdapter mAdapter;
    /**
     * A value of 0 means a new topic is being created. Any other value means this screen edits
     * that topic and sends an update request instead of a create request.
     */
    private Long topicId;
    private TopicInfoBean topicInfoBean;
    /**
     * The untrimmed title and content, captured at send time in addTopic and placed in the request
     * body.
     */
    private String topicTitle;
    private String topicContent;
    /**
     * Id of the selected category tab; it changes on every tab selection and is taken from the
     * topic data when editing.
     */
    private int categoryId;
    /**
     * Server file ids for the topic's images, in the order they are joined into imgIds. Existing
     * ids come first, then ids that addPic appends as uploads succeed.
     */
    private List<String> imgUrls = new ArrayList<>();
    private static final String TAG = "TopicEditActivity";
    /**
     * Upper limit on images per topic; also the grid size at which addImgPic stops appending the
     * add cell.
     */
    private static final int picNum = 8;
    private static final int lowNum = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen width must be measured before initView runs, because the image cell width is
        // computed from DisplayUtils.sScreenWidth.
        DisplayUtils.initScreen(this);
        setContentView(R.layout.topic_activity_topicedit);
        // Album must be initialized with the Glide loader before selectImage or previewImage call
        // into it.
        Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new GlideAlbumLoader())
                .setLocale(Locale.getDefault())
                .build()
        );
        categoryListBeens = (List<CategoryListBean>) getIntent().getSerializableExtra("types");
        // Bundle.getLong returns 0 when the extra is absent, which this screen treats as a new
        // topic.
        topicId = getIntent().getExtras().getLong("topicId");
        topicInfoBean = (TopicInfoBean) getIntent().getSerializableExtra("topicInfo");
        // initView adds the tabs, so it must run before any tab is selected below.
        initView();
        if (topicId != 0) {
            initEditData();
        } else {
            // For a new topic, preselect the category chosen on the main list screen, unless that
            // value is -1. If no category matches, the tab selected when the tabs were added stays
            // selected.
            if(TopicMainActivity.categoryId != -1) {
                for (int i = 0; i < categoryListBeens.size(); i++) {
                    if(categoryListBeens.get(i).getCategoryId() == TopicMainActivity.categoryId) {
                        topicEditTabLayout.getTabAt(i).select();
                        break;
                    }
                }
            }
        }
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is routed through onOptionsItemSelected to doFinish, so it gets the same
        // discard check as the back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        topicEditTitle = (EditText) findViewById(R.id.topic_edit_title);
        topicEditContent = (EditText) findViewById(R.id.topic_edit_content);

        topicEditTabLayout = (TabLayout) findViewById(R.id.topic_edit_tabLayout);
        topicEditTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // The listener is registered before the tabs are added, so when TabLayout selects the
        // first added tab automatically, categoryId is already set.
        topicEditTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions match categoryListBeens indices because the tabs are added in list
                // order.
                StaticUtils.setElementNo(categoryListBeens.get(tab.getPosition()).getCategoryName());
                categoryId = categoryListBeens.get(tab.getPosition()).getCategoryId();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        for(CategoryListBean categoryListBean : categoryListBeens) {
            // Each tab uses a custom view that shows only the category name.
            View view = LayoutInflater.from(this).inflate(R.layout.topic_item_topic_type, null);
            TextView textView = (TextView) view.findViewById(R.id.topic_type_text);
            textView.setText(categoryListBean.getCategoryName());
            topicEditTabLayout.addTab(topicEditTabLayout.newTab().setCustomView(view));
        }


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        Divider divider = AlbumUtils.getDivider(Color.WHITE);
        recyclerView.addItemDecoration(divider);
        // Cell width is the screen width minus four divider widths, split over four columns. For
        // example, a 1080 px screen with a 2 px divider gives (1080 - 8) / 4 = 268 px.
        int imageWidth = (DisplayUtils.sScreenWidth - divider.getWidth() * 4) / 4;
        // mHandler is given to the adapter. Message 49, handled below, carries a grid position
        // whose image is removed.
        mAdapter = new PicAlbumAdapter(this, imageWidth, mHandler, new OnItemClickListener(){
            @Override
            public void onItemClick(View itemView, int position) {
                // Only the placeholder cell has media type 0.
                // In a full list of 8, every cell is a real image.
                if(allAlbumFiles.get(position).getMediaType() == 0) {
                    // Reports the tap on the add cell, then opens the picker.
                    StaticUtils.setElementNo("006003003");
                    selectImage();
                } else {
                    // The add cell is removed before the preview so the gallery gets only real
                    // image paths. position still points to the same image because the add cell is
                    // always last.
                    removeImgPic();
                    previewImage(position);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        // A new topic starts with only the add cell. In edit mode, initEditData builds the grid
        // instead.
        if(topicId == 0) {
            addImgPic();
            mAdapter.notifyDataSetChanged(allAlbumFiles);
        }
    }

    private void initEditData() {
        topicEditTitle.setText(topicInfoBean.getData().getTopicTitle());
        topicEditContent.setText(topicInfoBean.getData().getTopicContent());
        categoryId = topicInfoBean.getData().getCategoryId();
        for(int i = 0; i < categoryListBeens.size(); i++) {
            if(categoryListBeens.get(i).getCategoryId() == categoryId) {
                topicEditTabLayout.getTabAt(i).select();
                break;
            }
        }
        // The count comes from the image path list. Index i pairs the i-th display path with the
        // i-th id from the comma-separated topicImgIds string, so both must be in the same order
        // and the id string must hold at least imgNum entries.
        int imgNum = topicInfoBean.getData().getTopicImgList().size();
        String[] imgArrays = topicInfoBean.getData().getTopicImgIds().split(",");
        for (int i = 0; i < imgNum; i++) {
            imgUrls.add(imgArrays[i]);
            AlbumFile albumFile = new AlbumFile();
            // Media type 1 marks a real image, as opposed to the add cell's 0. The path is shown
            // in the grid, and the server id is kept in thumbPath so it can be sent again or
            // removed later.
            albumFile.setMediaType(1);
            albumFile.setPath(topicInfoBean.getData().getTopicImgList().get(i));
            albumFile.setThumbPath(imgArrays[i]);
            editmAlbumFiles.add(albumFile);
        }
        // Builds the grid from the existing images, then appends the add cell if there are fewer
        // than eight.
        mixImgs();
        addImgPic();
        mAdapter.notifyDataSetChanged(allAlbumFiles);
    }

    /**
     * Keeps the order fixed: existing images, then new picks. Callers append the add cell
     * afterwards, so it always ends up last.
     */
    private void mixImgs() {
        //先把allAlbumFiles清空
        allAlbumFiles.clear();
        allAlbumFiles.addAll(editmAlbumFiles);
        allAlbumFiles.addAll(mAlbumFiles);
    }

    //在allAlbumFiles加入一个添加图片的image
    private void addImgPic() {
        // For example, five images give a grid of six cells including the add cell.
        if (allAlbumFiles.size() < picNum) {
            AlbumFile albumFile = new AlbumFile();
            albumFile.setMediaType(0);  //媒体类型0表示"添加图片"占位项
            allAlbumFiles.add(albumFile);
        }
    }

    //为prewiew该适配器作准备,在点击响应含有图片的item之前调此函数移除
    private void removeImgPic() {

        // The loop breaks right after the removal, so the for-each iterator is never advanced over
        // the changed list. Only the first add cell found is removed.
        for (AlbumFile albumFile : allAlbumFiles) {
            if (albumFile.getMediaType() == 0) {
                allAlbumFiles.remove(albumFile);
                break;
            }
        }
    }

    //在allAlbumFiles每次刷新数据后检查是否添加图片icon存在
    private boolean isAddPicExit() {
        // Used to avoid appending a second add cell, and to leave the add cell out of the image
        // count before submitting.
        for (AlbumFile albumFile : allAlbumFiles) {
            if (albumFile.getMediaType() == 0) {
                return true;
            }
        }
        return false;
    }

    private void selectImage() {
        Album.image(this) // Image selection.
                .multipleChoice()
                .requestCode(200)
                .camera(true)
                .columnCount(2)
                .selectCount(picNum - editmAlbumFiles.size()) //最大选中数
                .checkedList(mAlbumFiles)   //告诉图库已经选中的了
                .widget(
                        Widget.newDarkBuilder(this)
                                .title("图片选择")
                                .build()
                )
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(int requestCode, @NonNull ArrayList<AlbumFile> result) {
                        // The result replaces mAlbumFiles outright, then the grid is rebuilt with
                        // the add cell at the end if there is room.
                        mAlbumFiles = result;
                        mixImgs();
                        addImgPic();
                        mAdapter.notifyDataSetChanged(allAlbumFiles);
                    }
                })
                .start();
    }

    private void previewImage(int position) {
        // Guards against an empty grid, showing a toast instead of opening an empty gallery.
        if (allAlbumFiles == null || allAlbumFiles.size() == 0) {
            Toast.makeText(TopicEditActivity.this, "未选择图片", Toast.LENGTH_LONG).show();
            return;
        }

        ArrayList<String> checkPaths = new ArrayList<>();
        // The path of every entry is passed to the gallery. The caller has already removed the add
        // cell, which has no path.
        for (AlbumFile albumFile : allAlbumFiles) {
            checkPaths.add(albumFile.getPath());
        }

        // Opens a read-only gallery starting at the tapped image.
        Album.gallery(this) // Gallery image.
                .checkable(false)
                .checkedList(checkPaths)
                .currentPosition(position)
                .widget(
                        Widget.newDarkBuilder(this)
                                .title("浏览图片")
                                .build()
                )
                .start();
    }

    private void addTopic() {
        // The raw text is sent to the server. The trimmed copies are only used to reject a blank
        // title or blank content.
        topicTitle = topicEditTitle.getText().toString();
        topicContent = topicEditContent.getText().toString();
        final String titleTemp = topicEditTitle.getText().toString().trim();
        final String contentTemp = topicEditContent.getText().toString().trim();
        if(TextUtils.isEmpty(titleTemp)) {
            ToastUtil.showToast(this, "请输入标题");
        } else if (TextUtils.isEmpty(contentTemp)) {
            ToastUtil.showToast(this, "请输入内容");
        } else {
            // The dialog stays up until one of handler messages 51 to 54 dismisses it.
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            // imgUrls is rebuilt from the existing images still in the grid, so ids the user
            // deleted are dropped. Uploads then append the new ids after them.
            imgUrls.clear();
            for (AlbumFile editFile : editmAlbumFiles) {
                imgUrls.add(editFile.getThumbPath());
            }
            // Uploads run off the main thread because addPic does file work and a network call.
            // Results return to the main thread through mHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mAlbumFiles.size(); i++) {
                        // Entries with media type 0 are skipped, so an add cell would never be
                        // uploaded.
                        if (mAlbumFiles.get(i).getMediaType() != 0) {
                            // The first failed upload posts 51 and ends the loop, so the remaining
                            // picks are not uploaded. Because fewer ids were collected, the count
                            // check below also does not post 50.
                            if (!addPic(mAlbumFiles.get(i).getPath())) {
                                //上传图片失败
                                Message mMessage = mHandler.obtainMessage();
                                mMessage.what = 51;
                                mHandler.sendMessage(mMessage);
                                break;
                            }
                        }
                    }

                    // Sends 50 only when every shown image has an id. When the placeholder is
                    // present, the size minus 1 must equal the id count (e.g. 4 entries means 3
                    // ids). Without a placeholder, every entry needs an id.
                    if((isAddPicExit() ? allAlbumFiles.size() - 1 : allAlbumFiles.size()) == imgUrls.size()) {
                        Message mMessage = mHandler.obtainMessage();
                        mMessage.what = 50;
                        mHandler.sendMessage(mMessage);
                    }
                }
            }).start();
        }
    }

    /**
     * 提交图片
     **/
    public boolean addPic(String path) {
        // Reads the image's rotation, builds a rotated and scaled bitmap with BitmapUtil, and
        // saves it under FileUtils.SDPATH as a .jpg named after the current time in milliseconds.
        // It then uploads the file and deletes the temporary copy whether or not the upload
        // succeeded.
        synchronized (this) {
            Bitmap bitmap = BitmapUtil.rotaingImageView(BitmapUtil.readPictureDegree(path), BitmapUtil.ratio(path, 480f, 800f));
            String imgName = String.valueOf(System.currentTimeMillis());
            FileUtils.saveBitmap(bitmap, imgName);

            String imgNameTemp = FileUtils.SDPATH + imgName + ".jpg";
            File fileTemp = new File(imgNameTemp);
            try {
                // The file size is only logged, and any error while reading it is ignored.
                String size = FileUtils.getFileSize(fileTemp);
                LogX.e(TAG, "File size = " + size);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogX.e(TAG, "img upload url = " + reqURL);
            // A null result means the upload failed; the caller then stops uploading.
            FileResBean fileResBean = UploadUtil.uploadFile(fileTemp, reqURL, "file");
            if (fileResBean != null) {
                // Ids are appended in upload order, which is the order of the picks.
                imgUrls.add(fileResBean.getData().getFileId());
                TopicUtil.deleteFile(imgNameTemp);
                return true;
            } else {
                TopicUtil.deleteFile(imgNameTemp);
                return false;
            }
        }
    }

    /**
     * Builds a JSON body with the category, title, content and comma-joined image ids, then sends
     * it as a signed POST. Success posts 52 and failure posts 53 to mHandler.
     */
    public void addBbsRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("categoryId", categoryId);
            jsonObject.put("topicTitle", topicTitle);
            jsonObject.put("topicContent", topicContent);
            // Each id is added with a trailing comma and the last comma is removed, so ids a and b
            // become "a,b". With no images, an empty string is sent.
            if(imgUrls.size() != 0) {
                StringBuffer stringBuffer = new StringBuffer();
                for (String url : imgUrls) {
                    stringBuffer.append(url + ",");
                }
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                jsonObject.put("imgIds", stringBuffer.toString());
            } else {
                jsonObject.put("imgIds", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same configured release URL is passed as both arguments of createSignPostRequest.
        CommonOkHttpClient.post(
                CommonRequest.createSignPostRequest(SoundBoxConfig.getInstance().mReleaseTopic, SoundBoxConfig.getInstance().mReleaseTopic, jsonObject.toString()),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        HandlerUtil.sendMessage(mHandler, 52, responseObj);
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        HandlerUtil.sendMessage(mHandler, 53, reasonObj);
                    }

                    @Override
                    public void onCommonResponse(Object common) {}

                }, BaseResponseBean.class));
    }

    /**
     * Same body as addBbsRequest plus topicId, sent to the update URL. Success posts 54, and
     * failure shares code 53 with create.
     */
    public void updateBbsRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("topicId", topicId);
            jsonObject.put("categoryId", categoryId);
            jsonObject.put("topicTitle", topicTitle);
            jsonObject.put("topicContent", topicContent);
            if(imgUrls.size() != 0) {
                StringBuffer stringBuffer = new StringBuffer();
                for (String url : imgUrls) {
                    stringBuffer.append(url + ",");
                }
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                jsonObject.put("imgIds", stringBuffer.toString());
            } else {
                jsonObject.put("imgIds", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonOkHttpClient.post(
                CommonRequest.createSignPostRequest(SoundBoxConfig.getInstance().mUpdateTopic, SoundBoxConfig.getInstance().mUpdateTopic, jsonObject.toString()),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        HandlerUtil.sendMessage(mHandler, 54, responseObj);
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        HandlerUtil.sendMessage(mHandler, 53, reasonObj);
                    }

                    @Override
                    public void onCommonResponse(Object common) {}

                }, BaseResponseBean.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.topic_menu_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            doFinish();
        } else if (id == R.id.menu_send_topic){
            StaticUtils.setElementNo("006003001");
            addTopic();
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so doFinish can ask for confirmation before closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void doFinish() {
        String titleTemp = topicEditTitle.getText().toString().trim();
        String contentTemp = topicEditContent.getText().toString().trim();
        // Closes at once only when the title and content are blank and the grid holds a single
        // entry, the add cell. Otherwise a dialog asks first.
        if(TextUtils.isEmpty(titleTemp) && TextUtils.isEmpty(contentTemp) && allAlbumFiles.size() == 1) {
            finish();
        } else {
            GenericDialog genericDialog = new GenericDialog(this, R.style.CommonDialogStyle);
            genericDialog.setOnListener(new GenericDialog.OnListener() {

                @Override
                public void onLeft() {
                    // The left button discards the input and closes the screen. The right button
                    // leaves the screen open.
                    finish();
                }

                @Override
                public void onRight() {

                }
            });
            genericDialog.showView();
            genericDialog.setContent("取消后将不保留已输入内容，确认取消？");
        }
    }

    /**
     * Created on the main thread, so every case runs there and can touch views. Codes: 49 removes
     * an image, 50 means all uploads are done, 51 means an upload failed, 52 and 54 mean create
     * and update succeeded, 53 means a request failed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 50:
                    // topicId decides whether the collected ids go into an update request or a
                    // create request.
                    if(topicId != 0) {
                        //编辑topic
                        updateBbsRequest();
                    } else {
                        //新增topic
                        addBbsRequest();
                    }
                    break;

                case 52:
                    loadingDialog.dismiss();
                    ToastUtil.showToast(getApplicationContext(), "发布成功");
                    TopicMainActivity.needRefresh = true;
                    finish();
                    break;

                case 54:
                    loadingDialog.dismiss();
                    ToastUtil.showToast(getApplicationContext(), "编辑成功");
                    // Sets the static refresh flags on the detail and main screens before closing.
                    TopicDetailActivity.needRefreshTalk = true;
                    TopicMainActivity.needRefresh = true;
                    finish();
                    break;

                case 53:
                    loadingDialog.dismiss();
                    // msg.obj is cast to OkHttpException, and a toast is shown only when it
                    // carries an error message.
                    OkHttpException bbsDetailFailureEvent = (OkHttpException) msg.obj;
                    if(bbsDetailFailureEvent != null && bbsDetailFailureEvent.getEmsg() != null) {
                        ToastUtil.showToast(getApplicationContext(), bbsDetailFailureEvent.getEmsg().toString());
                    }
                    break;

                case 49:
                    int pos = (int) msg.obj;
                    //判断删掉的是编辑的还是新加的
                    if (mAlbumFiles.contains(allAlbumFiles.get(pos))) {
                        mAlbumFiles.remove(allAlbumFiles.get(pos));
                    } else {
                        editmAlbumFiles.remove(allAlbumFiles.get(pos));
                        imgUrls.remove(allAlbumFiles.get(pos).getThumbPath());
                    }
                    //list中有删除的就要刷新适配器
                    mixImgs();
                    // After a removal the grid has room again, so the add cell is appended if it
                    // is missing.
                    if(!isAddPicExit()) {
                        addImgPic();
                    }
                    mAdapter.notifyDataSetChanged(allAlbumFiles);
                    break;

                case 51:
                    loadingDialog.dismiss();
                    ToastUtil.showToast(getApplicationContext(), "图片上传失败");
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Puts back the add cell that a tap on an image removed before the preview, appending it
        // at the end. The check prevents a second add cell on the first resume, when initView or
        // initEditData has already added one.
        if(!isAddPicExit()) {
            addImgPic();
        }
    }
}
