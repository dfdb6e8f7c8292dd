/*
 * Shows the photo album kept for the current device, lets the user switch that album on or off on
 * the device, and edits its photos. initData registers this activity as a third-party observer,
 * sends a "queryalbum" command and starts an AlbumFetchTask. Task results come back as messages
 * through MyHandler into handleMessage, while device replies arrive in onDataChanaged and set the
 * toggle. In edit mode, deletions collect server ids in serverIds and picked images arrive through
 * onNewIntent as local entries. Tapping the edit text again uploads both through AlbumModifyTask;
 * on success the album is opened on the device and the list is fetched again.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServer;
import com.baidu.duer.smartmate.protocol.dlp.bean.ToServerPayload;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivaro.ailabs.soundbox.alarmclockmodule.R;
import com.mivaro.ailabs.soundbox.alarmclockmodule.adapter.ElectronicAlbumAdapter;
import com.mivaro.ailabs.soundbox.alarmclockmodule.bean.AlbumBean;
import com.mivaro.ailabs.soundbox.alarmclockmodule.bean.AlbumList;
import com.mivaro.ailabs.soundbox.alarmclockmodule.bean.AlbumListRes;
import com.mivaro.ailabs.soundbox.alarmclockmodule.task.AlbumFetchTask;
import com.mivaro.ailabs.soundbox.alarmclockmodule.task.AlbumModifyTask;
import com.mivaro.ailabs.soundbox.alarmclockmodule.util.ChangePxUtils;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.BasePermissionActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.widget.MyGridView;
import com.yalantis.ucrop.Constant;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述：电子相册设置页面
 */
public class ElectronicAlbumActivity extends BasePermissionActivity implements View.OnClickListener, DCSDataObserver<String> {

    private LinearLayout mAlbumRoot;
    private ToggleButton mAlbumToggleView;
    private TextView mAlbumEditView;
    private ElectronicAlbumAdapter mElectronicAlbumAdapter;
    private ControllerManager mControllerManager;
    /**
     * Mirrors the toggle's checked state; the checked-change listener sets it and onClick reads it
     * to choose which command to send.
     */
    private boolean isAlbumChecked = false;
    private static final String TAG = ElectronicAlbumActivity.class.getSimpleName();

    /**
     * Server ids of photos removed in the current edit session, each followed by a comma, e.g.
     * "a1,b2,"; they are sent with the next AlbumModifyTask and then reset to empty.
     */
    private String serverIds = new String();

    private Handler mHandler = new MyHandler(this);
   
    /**
     * Holds the activity only weakly, so a pending task message does not keep a destroyed activity
     * alive; a message arriving after the activity is collected is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ElectronicAlbumActivity> mActivityReference;

        MyHandler(ElectronicAlbumActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ElectronicAlbumActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    private void handleMessage(Message msg)
    {
        
        // For ALBUM_FETCH_SUCCESS_WHAT, obj is the album list as a JSON string. For
        // ALBUM_MODIFY_FAIL_WHAT, obj is an OkHttpException or null. ALBUM_MODIFY_SUCCESS_WHAT
        // turns the album on and reloads the list.
        switch (msg.what) {
            case AlbumFetchTask.ALBUM_FETCH_SUCCESS_WHAT:
            {
                fetchAlbumResult(msg.obj);
                hideLoading();
                break;
            }
            case AlbumModifyTask.ALBUM_MODIFY_SUCCESS_WHAT:
            {
                // After a successful upload the album is switched on at the device, and the
                // refetch replaces the grid's entries with the server's list.
                doAlbum("openalbum");
                AlbumFetchTask mAlbumFetchTask = new AlbumFetchTask(mHandler);
                mAlbumFetchTask.fetchAlbum();
                hideLoading();
                break;
            }
            case AlbumModifyTask.ALBUM_MODIFY_FAIL_WHAT:
            {
                modifyAlbumResult(msg.obj);
                hideLoading();
                break;
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmclock_activity_electronic_album);
        initToolbar(true);
        setTitle("电子相册");
        initView();
        initData();
    }

    private void initData() {
        // Without a current device mControllerManager stays null, so doAlbum sends nothing and the
        // device never sets the toggle; the album list is still fetched.
        DuerDevice duerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        if (duerDevice != null) {
            mControllerManager = duerDevice.getControllerManager();
            if (mControllerManager != null) {
                //注册设备第三方能力的监听
                mControllerManager.registerThirdPartyObserver(this);
            }
        }
        // Loading is hidden by whichever arrives: the fetch result in handleMessage or a device
        // reply in onDataChanaged.
        showLoading();
        doAlbum("queryalbum");
        AlbumFetchTask mAlbumFetchTask = new AlbumFetchTask(mHandler);
        mAlbumFetchTask.fetchAlbum();
        StaticUtils.setPageNo("013");
    }

    private void initView() {
        ImageView mLeftBtn = (ImageView) findViewById(R.id.common_toolbar_left_btn);
        mLeftBtn.setOnClickListener(this);
        mAlbumRoot = (LinearLayout) findViewById(R.id.album_root);
        mAlbumToggleView = (ToggleButton) findViewById(R.id.album_toggle);
        mAlbumToggleView.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mAlbumToggleView.setOnClickListener(this);
        mAlbumEditView = (TextView) findViewById(R.id.album_edit);
        mAlbumEditView.setOnClickListener(this);
        mElectronicAlbumAdapter = new ElectronicAlbumAdapter(this, mAlbumItemCallBack);
        MyGridView mAlbumGrid = (MyGridView) findViewById(R.id.album_list);
        mAlbumGrid.setAdapter(mElectronicAlbumAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.album_edit) {
            initEdit();
        } else if (v.getId() == R.id.album_toggle) {
            // A ToggleButton's click first toggles its state, which fires the checked-change
            // listener, so isAlbumChecked already holds the new state here and the command matches
            // what the user sees.
            doAlbum(isAlbumChecked ? "openalbum" : "closealbum");
        } else if (v.getId() == R.id.common_toolbar_left_btn) {
            backConfirm();
        }
    }

    private void initEdit() {
        // editState is true when the text reads "编辑", meaning this tap enters edit mode; when it
        // reads "完成" the tap ends editing and may submit changes.
        boolean editState = "编辑".equals(String.valueOf(mAlbumEditView.getText()));

        List<File> localFiles = new ArrayList<>();
        List<AlbumBean> dataSource = mElectronicAlbumAdapter.getData();
        if (dataSource != null) {
            int size = dataSource.size();
            for (int i = 0; i < size; i++) {
                AlbumBean albumBean = dataSource.get(i);
                albumBean.setEdit(editState);
                // Local entries come from onNewIntent; their flag is cleared once they are
                // collected, so a later pass does not gather the same file again.
                if (albumBean.isLocal()) {
                    albumBean.setLocal(false);
                    File file = new File(albumBean.getUrl());
                    localFiles.add(file);
                }
            }
            mElectronicAlbumAdapter.setShowAdd(editState);
            mElectronicAlbumAdapter.notifyDataSetChanged();
            mAlbumEditView.setVisibility(View.VISIBLE);
            mAlbumEditView.setText(editState ? "完成" : "编辑");
        }
        LogX.e(TAG, "localFiles=" + localFiles);
        LogX.e(TAG, "serverIds=" + serverIds);
        // Uploads only when leaving edit mode and something changed: e.g. two new photos and
        // serverIds "a1," send both files and the id string, and nothing is sent when neither is
        // present. serverIds is cleared as soon as the task starts, before its result is known.
        if (!editState && (localFiles.size() > 0 || !TextUtils.isEmpty(serverIds))) {
            showLoading();
            AlbumModifyTask task=new AlbumModifyTask(mHandler, localFiles, serverIds);
            task.modifyAlbum();
            serverIds = "";
        }
    }

    private ElectronicAlbumAdapter.AlbumItemCallBack mAlbumItemCallBack = new ElectronicAlbumAdapter.AlbumItemCallBack() {
        @Override
        public void onAlbumAdd() {
            // Requests storage permission with request code 918; the picker itself is opened from
            // goToFinish.
            requestPermissions(ElectronicAlbumActivity.this,getStoragePermissionItem(),"电子相册","读写存储文件", 918);
        }

        @Override
        public void onAlbumDel(AlbumBean data) {
            deletePhoto(data);
        }
    };

    /**
     * Removes the entry from the adapter's own list; only entries with a server id are recorded
     * for deletion, so a local photo removed before upload simply disappears.
     */
    private void deletePhoto(AlbumBean data) {
        List<AlbumBean> dataSource = mElectronicAlbumAdapter.getData();
        if (dataSource != null) {
            dataSource.remove(data);
            mElectronicAlbumAdapter.notifyDataSetChanged();
            String id = data.getId();
            if (!TextUtils.isEmpty(id)) {
                serverIds += id + ",";
            }
        }
    }

    @Override
    public void goToFinish() {
        gotoSelectedImage();
    }

    @Override
    public void goToClose() {
    }

    private void gotoSelectedImage() {
        Constant.Uri = "soundbox://alarm:7777/share";
        List<AlbumBean> dataSource = mElectronicAlbumAdapter.getData();
        // Caps a pick at six images and at the room left under twelve in total: with 9 photos
        // residue is 3, so 3 may be picked; with 4 photos residue is 8 and the cap stays 6; with
        // no list it is 6.
        int maxSelectable = 6;
        if (dataSource != null) {
            int residue = 12 - dataSource.size();//最多12张图片
            maxSelectable = residue <= 6 ? residue : 6;
        }
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(maxSelectable)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(1, "soundbox://alarm:7777/tailor");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent call below read the new intent rather than the one that
        // first started the activity.
        setIntent(intent);
        List<AlbumBean> uiSource = new ArrayList<>();
        ArrayList<Uri> uriList = getIntent().getParcelableArrayListExtra("imagesource");
        if (uriList != null) {
            int size = uriList.size();
            for (int i = 0; i < size; i++) {
                Uri uri = uriList.get(i);
                if (uri != null) {
                    // Each picked image is compressed and size-checked by its Uri before it is
                    // shown; entries are marked editable and local so initEdit uploads them.
                    ChangePxUtils.changeImagePx(uri);//压缩图片
                    ChangePxUtils.checkImageSize(uri);
                    AlbumBean albumBean = new AlbumBean();
                    albumBean.setUrl(uri.getPath());
                    albumBean.setEdit(true);
                    albumBean.setLocal(true);
                    uiSource.add(albumBean);
                }
            }
        }
        //设置UI
        List<AlbumBean> dataSource = mElectronicAlbumAdapter.getData();
        // Appends to the current list when it has items; an empty or null list is replaced by the
        // new entries. The edit text then reads "完成", so its next tap submits.
        if (dataSource != null && dataSource.size() > 0) {
            dataSource.addAll(uiSource);
            mElectronicAlbumAdapter.setData(dataSource);
        } else {
            mElectronicAlbumAdapter.setData(uiSource);
        }
        mElectronicAlbumAdapter.notifyDataSetChanged();
        mAlbumEditView.setVisibility(View.VISIBLE);
        mAlbumEditView.setText("完成");
    }

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only shows or hides the photo area and sends no device command, so setChecked from
            // onDataChanaged does not echo a command back to the device.
            isAlbumChecked = isChecked;
            if (isChecked) {
                mAlbumRoot.setVisibility(View.VISIBLE);
                StaticUtils.setElementNo("013001001");
            } else {
                mAlbumRoot.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Only the "album" tag is handled; netType then holds JSON whose boolean "mode" sets the
     * toggle, and a missing key is read as false. Parse errors are printed, and loading is hidden
     * on every call.
     */
    @Override
    public void onDataChanaged(String data, String netType) {
        LogX.e(TAG, data + "<->" + netType);
        try {
            if ("album".equals(data)) {
                JSONObject object = new JSONObject(netType);
                boolean mode = object.optBoolean("mode", false);
                if (mode) {
                    mAlbumToggleView.setChecked(true);
                } else {
                    mAlbumToggleView.setChecked(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideLoading();
    }

    @Override
    public void onBackPressed() {
        backConfirm();
    }

    @Override
    protected void onDestroy() {
        // Dropping queued task messages and nulling the handler keeps a late fetch or modify
        // result from reaching handleMessage after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if (mControllerManager != null) {
            //取消注册第三方监听
            mControllerManager.unregisterThirdPartyObserver(this);
        }
        super.onDestroy();
    }

    /**
     * Serializes a third-party command with Gson whose payload is
     * {"type":"album","mode":albumTag}; the tags used here are "queryalbum", "openalbum" and
     * "closealbum". With no controller manager nothing is sent and no error is raised.
     */
    private void doAlbum(String albumTag) {
        Header header = new Header("dlp.thirdparty", "album");
        JsonObject payload = new JsonObject();
        payload.addProperty("type", "album");
        payload.addProperty("mode", albumTag);
        ToServerPayload toServerPayload = new ToServerPayload(header, payload);
        ToServer toServer = new ToServer(toServerPayload);
        String requestJson = new Gson().toJson(toServer);
        if (mControllerManager != null) {
            mControllerManager.sendDataByThirdParty(requestJson);
        }
    }

    /**
     * Expects msg to be the JSON string; a failed cast or parse leaves res null and returns, and
     * the grid is replaced only when the response carries a non-null album list.
     */
    private void fetchAlbumResult(Object msg) {
        AlbumListRes res = null;
        try {
            Gson gson = new Gson();
            res = gson.fromJson((String) msg, AlbumListRes.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (res == null) return;
        AlbumList data = res.getData();
        if (data == null) return;
        List<AlbumBean> albumList = data.getAlbumList();
        if (albumList != null) {
            mElectronicAlbumAdapter.setData(albumList);
            mElectronicAlbumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Outside edit mode the text reads "编辑" and the activity closes at once; during editing a
     * dialog warns that edited photos will not be kept.
     */
    private void backConfirm() {
        if ("编辑".equals(String.valueOf(mAlbumEditView.getText()))) {
            finish();
        } else {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {

        final Dialog dialog = new Dialog(this, R.style.CommonDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.common_dialog_alert_two_button, null);
        TextView mAlertTitle = (TextView) inflate.findViewById(R.id.alert_content_tv);
        mAlertTitle.setText("确定退出吗");
        TextView mAlertTipsView = (TextView) inflate.findViewById(R.id.alert_tips_tv);
        mAlertTipsView.setVisibility(View.VISIBLE);
        mAlertTipsView.setText("退出后，编辑的照片将不保留");
        TextView mAlertOkBtn = (TextView) inflate.findViewById(R.id.alert_ok_btn);
        mAlertOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
            }
        });
        TextView mAlertCancelBtn = (TextView) inflate.findViewById(R.id.alert_cancel_btn);
        mAlertCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
    }

    /**
     * A null obj casts to null and shows the default failure toast; an object of another type
     * throws on the cast, which is caught, so no toast is shown.
     */
    private void modifyAlbumResult(Object obj) {

        try {
            OkHttpException exception=((OkHttpException)obj);
            if(exception!=null&&exception.getEmsg()!=null) {
                ToastUtil.showToast(this, String.valueOf(exception.getEmsg()));
            }
            else
            {
                ToastUtil.shortToast(this,"编辑相册失败，请稍后再试");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
