/*
 * Lists the supported product models and starts the connection-steps flow for the one the user
 * taps. The list is filled at once from SupportedDeviceManager's cached devices and then refreshed
 * from the network, and each load switches between the RecyclerView and an empty-state group. A
 * tap needs network access and enabled Bluetooth. If Bluetooth is off, the product waits in
 * selectedProduct until the enable-Bluetooth screen returns RESULT_OK. A successful connection
 * result starts its returned intent and finishes the host activity.
 */
package com.mivaro.bluetooth.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.widget.SimpleItemDecoration;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.ui.adapter.SupportedProductListAdapter;
import com.mivaro.cloud.device.SupportedDeviceInfo;
import com.mivaro.cloud.device.SupportedDeviceManager;

import java.util.ArrayList;

public class SupportedDeviceListFragment extends Fragment implements SupportedProductListAdapter.OnSupportedProductSelectedListener {

    /**
     * onActivityResult routes on these request codes, so the two values must stay distinct.
     */
    private final int REQUEST_CODE_CONNECT = 110;
    private final int REQUEST_CODE_ENABLE_BLUETOOTH = 120;

    private View rootView;
    private Group emptyGroup;
    private TextView refreshTv;
    private RecyclerView deviceListRv;
    private SupportedProductListAdapter listAdapter;
    /**
     * Product tapped while Bluetooth was off, kept until the enable-Bluetooth activity returns;
     * only read in the REQUEST_CODE_ENABLE_BLUETOOTH branch.
     */
    private SupportedDeviceInfo.SupportedProductInfo selectedProduct;

    public SupportedDeviceListFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_supported_device_list, container, false);

        emptyGroup = rootView.findViewById(R.id.group_device_empty);

        refreshTv = rootView.findViewById(R.id.tv_device_empty_refresh);
        // The empty-state refresh action runs the same fetch as the initial load.
        refreshTv.setOnClickListener(view -> updateData());

        deviceListRv = rootView.findViewById(R.id.rv_device_list);
        deviceListRv.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.VERTICAL, false));
        deviceListRv.addItemDecoration(SimpleItemDecoration.createVertical(0, -inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_16), false));
        listAdapter = new SupportedProductListAdapter(inflater.getContext());
        listAdapter.setOnSupportedProductSelectedListener(this);
        // Wrapping the cached list in a new ArrayList gives the adapter its own list instance
        // rather than the manager's.
        listAdapter.setSupportedDeviceList(new ArrayList<>(SupportedDeviceManager.getInstance().getSupportedDevices()));
        // The cached entries show at once, or the empty state if there are none, until
        // updateData's fetch succeeds and replaces them.
        if (listAdapter.getItemCount() > 0) {
            deviceListRv.setVisibility(View.VISIBLE);
            emptyGroup.setVisibility(View.GONE);
        } else {
            deviceListRv.setVisibility(View.GONE);
            emptyGroup.setVisibility(View.VISIBLE);
        }
        deviceListRv.setAdapter(listAdapter);

        updateData();

        return rootView;
    }

    private void updateData() {
        // Without a network the fetch is skipped and the current screen stays as it is, with only
        // a toast shown.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtil.showToast(getContext(), R.string.no_net_tips);
            return;
        }

        SupportedDeviceManager.getInstance().updateSupportedDevices(new SupportedDeviceManager.SupportedDevicesCallback() {
            @Override
            public void onSuccess() {
                // On success the manager's refreshed list is read back, and the same list/empty
                // switch as in onCreateView is applied.
                listAdapter.setSupportedDeviceList(new ArrayList<>(SupportedDeviceManager.getInstance().getSupportedDevices()));

                if (listAdapter.getItemCount() > 0) {
                    deviceListRv.setVisibility(View.VISIBLE);
                    emptyGroup.setVisibility(View.GONE);
                } else {
                    deviceListRv.setVisibility(View.GONE);
                    emptyGroup.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onFailed() {
                // A failed fetch shows the empty state even when cached entries were on screen.
                deviceListRv.setVisibility(View.GONE);
                emptyGroup.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onSupportedProductSelected(SupportedDeviceInfo.SupportedProductInfo product) {
        // Network is checked first (toast otherwise), then Bluetooth; with Bluetooth on, the
        // connection-steps activity starts directly with the product as an extra.
        if (NetworkUtils.isNetworkConnected(getContext())) {
            if (BluetoothDeviceManager.getInstance().isBluetoothEnabled()) {
                Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.DEVICE_CONNECTION_STEPS");
                intent.putExtra("device_product_info", product);
                startActivityForResult(intent, REQUEST_CODE_CONNECT);
            } else {
                selectedProduct = product;

                Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.ENABLE_BLUETOOTH");
                startActivityForResult(intent, REQUEST_CODE_ENABLE_BLUETOOTH);
            }
        } else {
            ToastUtil.showToast(getContext(), R.string.select_device_model_no_network_tips);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK results act, so a cancelled connection or enable-Bluetooth screen leaves
        // this list showing.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CODE_CONNECT == requestCode) {
                // The connection activity returns, as its result data, the intent to launch next;
                // it is started before the host activity finishes.
                if (null != data) {
                    startActivity(data);
                }

                if (null != getActivity()) {
                    getActivity().finish();
                }
            } else if (REQUEST_CODE_ENABLE_BLUETOOTH == requestCode) {
                // Bluetooth state is checked again before continuing with the stored
                // selectedProduct; if it is still off, nothing happens.
                if (BluetoothDeviceManager.getInstance().isBluetoothEnabled()) {
                    Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.DEVICE_CONNECTION_STEPS");
                    intent.putExtra("device_product_info", selectedProduct);
                    startActivityForResult(intent, REQUEST_CODE_CONNECT);
                }
            }
        }
    }
}
