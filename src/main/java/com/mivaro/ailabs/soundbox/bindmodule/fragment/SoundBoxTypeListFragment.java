/*
 * Shows the speaker types a user can bind and starts the connection flow for the one chosen.
 * onCreateView first fills the list from a JSON copy kept in SpUtils, then asks
 * QueryVoiceBoxTypeListTask for fresh data. Results arrive through the WeakHandler in
 * handleMessage, which runs processData and switches between the list and the empty view. Picking
 * an item stores it in mTargetType. On API 27 and up GPS must be on, and Bluetooth or mixed
 * connection types also need Bluetooth on, before ConnectFirstStepActivity starts. Each check can
 * detour through another screen and resume in onActivityResult.
 */
package com.mivaro.ailabs.soundbox.bindmodule.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.aiheadset.widget.SimpleItemDecoration;
import com.mivaro.ailabs.soundbox.bindmodule.R;
import com.mivaro.ailabs.soundbox.bindmodule.activity.ConnectFirstStepActivity;
import com.mivaro.ailabs.soundbox.bindmodule.adapter.SoundBoxTypeListAdapter;
import com.mivaro.ailabs.soundbox.bindmodule.bean.SoundBoxListTypeResp;
import com.mivaro.ailabs.soundbox.bindmodule.bean.SoundBoxTypeBean;
import com.mivaro.ailabs.soundbox.bindmodule.task.QueryVoiceBoxTypeListTask;
import com.mivaro.ailabs.soundbox.bindmodule.utils.BluetoothHelper;
import com.mivaro.ailabs.soundbox.bindmodule.utils.ConnectUtils;
import com.mivaro.ailabs.soundbox.commonlib.upgrade.SpUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.GenericDialog;

import java.util.ArrayList;
import java.util.List;

public class SoundBoxTypeListFragment extends Fragment implements
        WeakHandler.Callback
        , SoundBoxTypeListAdapter.OnSoundBoxTypeSelectedListener {

    /**
     * Request code for the location settings screen. onActivityResult checks it to resume once GPS
     * is on.
     */
    private static final int GPS_REQUEST_CODE = 1; //gps
    private View             rootView;
    private Group            emptyGroup;
    private TextView         refreshTv;
    private RecyclerView deviceListRv;
    private SoundBoxTypeListAdapter mAdpter;
    /**
     * Created in onCreate and handed to each query task, so task results come back as messages to
     * handleMessage.
     */
    private WeakHandler<SoundBoxTypeListFragment> mHandler;
    /**
     * The type picked last. gotoNextPage and gotoConnectFirstStepActivity read it, possibly later
     * from onActivityResult after a settings or Bluetooth screen.
     */
    private SoundBoxTypeBean mTargetType;
    /**
     * SharedPreferences key under which the last successful response is kept as JSON.
     */
    private String mCacheDataKey = "CacheDataKey_My_SoundBox_Type";


    // 蓝牙开关
    private final int REQUEST_CODE_ENABLE_BLUETOOTH = 120;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before onCreateView, which starts the first query with it.
        mHandler = new WeakHandler<>(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bind_fragment_soundbox_type_list, container, false);
        emptyGroup = (Group) rootView.findViewById(R.id.group_device_empty);
        refreshTv = (TextView) rootView.findViewById(R.id.tv_device_empty_refresh);
        refreshTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryData();
            }
        });
        deviceListRv = (RecyclerView) rootView.findViewById(R.id.rv_device_list);
        deviceListRv.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.VERTICAL, false));
        deviceListRv.addItemDecoration(SimpleItemDecoration.createVertical(0, -inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_16), false));
        // The adapter starts empty. Cached or fetched data fills it later through processData.
        ArrayList<SoundBoxTypeBean> refs = new ArrayList<>();
        mAdpter = new SoundBoxTypeListAdapter(inflater.getContext(), refs);
        mAdpter.setOnSoundBoxTypeSelectedListener(this);
        deviceListRv.setAdapter(mAdpter);
        // 加载缓存
        String cachedSessionListStr = SpUtils.getInstance(getContext()).getString(mCacheDataKey, "");
        if (!TextUtils.isEmpty(cachedSessionListStr)) {
            // Gson rebuilds the response, and processData applies the same code check as for fresh
            // data.
            SoundBoxListTypeResp resp = new Gson().fromJson(cachedSessionListStr, SoundBoxListTypeResp.class);
            if (resp != null) {
                processData(resp);
            }
        }
        // Cached items show the list. Otherwise the empty view with its refresh link is shown.
        if (mAdpter.getItemCount() > 0) {
            deviceListRv.setVisibility(View.VISIBLE);
            emptyGroup.setVisibility(View.GONE);
        } else {
            deviceListRv.setVisibility(View.GONE);
            emptyGroup.setVisibility(View.VISIBLE);
        }
        // A fresh query starts whether or not the cache filled the list.
        queryData();
        return rootView;
    }

    private void queryData() {
        // With no network only a toast appears, and the view keeps what the cache gave.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtil.showToast(getContext(), R.string.no_net_tips);
            return;
        }
        // The result comes back later through mHandler as QUERY_SUCCESS or QUERY_FAILED.
        new QueryVoiceBoxTypeListTask(getContext(), mHandler).queryModelType(0);
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case QueryVoiceBoxTypeListTask.QUERY_SUCCESS: // 查询音箱类型成功
                // A null body on success shows the login_error text and returns without touching
                // the views.
                SoundBoxListTypeResp resp = (SoundBoxListTypeResp) msg.obj;
                if (resp == null) {
                    com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil.shortToast(getContext(), getResources().getString(R.string.login_error));
                    return;
                }
                processData(resp);
                if (mAdpter.getItemCount() > 0) {
                    deviceListRv.setVisibility(View.VISIBLE);
                    emptyGroup.setVisibility(View.GONE);
                } else {
                    deviceListRv.setVisibility(View.GONE);
                    emptyGroup.setVisibility(View.VISIBLE);
                }
                break;
            case QueryVoiceBoxTypeListTask.QUERY_FAILED: // 查询音箱类型失败
                // On failure the list is hidden and the empty view shown, even if the adapter
                // still holds cached items.
                ResponseUtils.showErroMsg(msg.obj);
                deviceListRv.setVisibility(View.GONE);
                emptyGroup.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void processData(SoundBoxListTypeResp resp) {
        // Only code "0" counts as success. Any other code shows the response's desc in a toast and
        // keeps the current items.
        if ("0".equals(resp.getCode())) {
            List<SoundBoxTypeBean> models = resp.getData();
            // A null or empty list is ignored, so the old items and cache stay. The adapter is
            // only replaced by non-empty data.
            if (models != null && models.size() > 0) {
                mAdpter.clearAll();
                mAdpter.addItems(models);
                // The whole response is saved, code included, so onCreateView can rebuild it and
                // pass it through this same method.
                SpUtils.getInstance(getContext()).putString(mCacheDataKey, new Gson().toJson(resp));
            }
        } else {
            com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil.shortToast(getContext(), resp.getDesc());
        }
    }

    @Override
    public void onSoundBoxTypeSelected(SoundBoxTypeBean bean) {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtil.showToast(getContext(), R.string.no_net_tips);
            return;
        }
        // Stored before the GPS and Bluetooth checks so the flow can resume from onActivityResult.
        mTargetType = bean;
        // Below API 27 GPS is not checked. On API 27 and up with GPS off, for example API 28,
        // callDialog runs instead of gotoNextPage.
        if(Build.VERSION.SDK_INT < 27 || checkGpsIsOpen()) { // 8.1以下或者8.1及以上且GPS开启
            gotoNextPage();
        }else {
            callDialog();
        }
    }

    protected void callDialog() {
        // Skips the dialog when there is no activity or it is closing, since the dialog needs a
        // live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        final GenericDialog dialog = new GenericDialog(getActivity(), R.style.CommonDialogStyle);
        dialog.setOnListener(new GenericDialog.OnListener() {
            @Override
            public void onLeft() {
                dialog.dismiss();
            }
            @Override
            public void onRight() {
                dialog.dismiss();
                // Confirming opens location settings under GPS_REQUEST_CODE. Cancelling only
                // closes the dialog and leaves the user on the list.
                openGPSSetting();
            }
        });
        dialog.showView();
        dialog.setContent("配网需要使用你的位置信息,即将跳往设置里的打开位置");
        dialog.setRight("确定");
        dialog.setLeft("取消");
    }

    private void gotoNextPage() {
        if (mTargetType != null) {
            // Sets the shared connect type first, because the ConnectUtils checks below read it.
            ConnectUtils.mConnectType = mTargetType.getBindType();
        }
        // Bluetooth and mixed types need Bluetooth on first. Other types go straight to the
        // connect page.
        if (ConnectUtils.isBlueToothConnect() || ConnectUtils.isMixtureConnectType()) { // 先开蓝牙, 在去连接页
            if (!BluetoothHelper.getInstance().isOpenBluetooth()) {
                Intent enableBtIntent = new Intent("com.mivaro.ailabs.soundbox.action.ENABLE_BLUETOOTH");
                // The answer returns in onActivityResult under REQUEST_CODE_ENABLE_BLUETOOTH.
                startActivityForResult(enableBtIntent, REQUEST_CODE_ENABLE_BLUETOOTH);
            } else {
                gotoConnectFirstStepActivity();
            }
        } else {
            gotoConnectFirstStepActivity();
        }
    }

    private void gotoConnectFirstStepActivity() {
        // Does nothing if no type was picked. Otherwise it sets the connect type again and passes
        // the chosen modelId as the extra.
        if (mTargetType != null) {
            ConnectUtils.mConnectType = mTargetType.getBindType();
            Intent intent = new Intent(getContext(), ConnectFirstStepActivity.class);
            intent.putExtra("modelId", mTargetType.getModelId());
            startActivity(intent);
        }
    }

    /**
     * 判断gps是否开启
     * @return true 表示开启
     */
    private boolean checkGpsIsOpen() {
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS off.
        if (locationManager == null)
            return false;
        // Only the GPS provider is checked, so network location alone does not count as on.
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    /**
     * 跳转GPS设置
     */
    private void openGPSSetting() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, GPS_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the GPS request resultCode is ignored and the provider is checked again.
        // gotoNextPage may then still lead to the Bluetooth request. If GPS is still off, nothing
        // happens.
        if (checkGpsIsOpen() && requestCode == GPS_REQUEST_CODE) { // 判断是否成功打开
            gotoNextPage();
        } else if(REQUEST_CODE_ENABLE_BLUETOOTH == requestCode) {
            // Needs both RESULT_OK and Bluetooth actually on before moving on. Otherwise the user
            // stays on the list.
            if (BluetoothHelper.getInstance().isOpenBluetooth() && resultCode == Activity.RESULT_OK) {
                gotoConnectFirstStepActivity();
            }
        }
    }
}
