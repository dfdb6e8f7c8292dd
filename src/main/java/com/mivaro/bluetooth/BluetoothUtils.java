/*
 * Static helpers for the app's Bluetooth accessories: they decide from a device's advertised name
 * whether it is supported and what kind it is, build the matching MobileAccessoryDevice, show the
 * app's Bluetooth alert dialogs, and turn addresses, firmware files and platform state codes into
 * strings. The name is the key throughout: isSupportDevice checks it against
 * SupportedDeviceManager, getDeviceType and getConnectionType map it through the model constants,
 * and tryCreateMobileAccessoryDevice uses both to choose a factory method. The only mutable state
 * is the static isNeedNotifyNewDevice flag, which the new-device dialog clears. Every dialog
 * helper shows its dialog before returning it.
 */
package com.mivaro.bluetooth;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;

import com.mivaro.aiheadset.utils.CommonAlertDialog;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.ResImageGetter;
import com.mivaro.aiheadset.widget.AutoSplitTextView;
import com.mivaro.ailabs.soundbox.commonlib.bean.MockHeadsetBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyCurrentDeviceChangedEvent;
import com.mivaro.bluetooth.command.IBluetoothCommandHandlerCallback;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.bluetooth.device.MobileAccessoryDeviceFactory;
import com.mivaro.bluetooth.ui.dialog.NewFirmwareInfoDialog;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.device.SupportedDeviceInfo;
import com.mivaro.cloud.device.SupportedDeviceManager;
import com.mivaro.device.IDevice;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

public class BluetoothUtils {

	/**
	 * A device passes only with a non-empty name, a type other than LE-only (classic, dual and
	 * unknown types pass), and a name that SupportedDeviceManager knows as a model.
	 */
	public static boolean isSupportDevice(BluetoothDevice device) {
		if (device == null)
			return false;

		String name = device.getName();
		if (TextUtils.isEmpty(name))
			return false;

		int type = device.getType();
		// LE-only devices are logged with their readable type and rejected before the
		// supported-model lookup.
		if(type == BluetoothDevice.DEVICE_TYPE_LE){
			LogUtils.warn(getNameWithAddress(device) + " type is " + getDeviceType(device.getType()));
			return false;
		}

        SupportedDeviceInfo deviceInfo = SupportedDeviceManager.getInstance().getSupportedDeviceInfoByDeviceModel(name);
		return deviceInfo != null;
	}

	/**
	 * A listened model that starts with "^" or ends with "$" is treated as a regex, and
	 * Pattern.matches must match the whole deviceModel. Any other value must equal it ignoring
	 * case, so "abc" matches "ABC" but not "abcd".
	 */
	public static boolean isSameDeviceModel(String listenedDeviceModel, String deviceModel) {
		if(listenedDeviceModel.startsWith("^") || listenedDeviceModel.endsWith("$")) { // 是regex
			return Pattern.matches(listenedDeviceModel, deviceModel);
		} else {
			return listenedDeviceModel.equalsIgnoreCase(deviceModel);
		}
	}

	/**
	 * Copies every firmware detail into a NewFirmwareInfoDialog, shows it at once and returns it
	 * so the caller can dismiss it.
	 */
	public static Dialog showOtaUpgradeDialog(Activity activity,
											  MobileAccessoryDevice currentDevice,
											  String currentFirmwareVersion,
											  String newFirmwareVersion,
											  float fileSize,
											  String upgradeInfos,
											  String newFirmwareDownloadUrl,
											  String newFirmwareMD5) {
		NewFirmwareInfoDialog dialog = new NewFirmwareInfoDialog(activity);
		dialog.setCurrentFirmwareVersion(currentFirmwareVersion);
		dialog.setNewFirmwareVersion(newFirmwareVersion);
		dialog.setUpgradeInfos(upgradeInfos);
		dialog.setNewFirmwareDownloadUrl(newFirmwareDownloadUrl);
		dialog.setNewFirmwareMD5(newFirmwareMD5);
		dialog.setCurrentDevice(currentDevice);
		dialog.setFileSize(fileSize);
		dialog.show();
		return dialog;
	}

    /**
     * Returns null without showing anything when both A2DP and HFP are available. Otherwise the
     * detail text names both profiles, A2DP only or HFP only, and is placed into a message with or
     * without the device name.
     */
    public static Dialog showConnectionUnavailableDialog(final Activity activity, String deviceName,
                                                         boolean isA2dpAvailable, boolean isHfpAvailable) {
        String connectionUnavailableDetails;
        if(!isA2dpAvailable && !isHfpAvailable) {
            connectionUnavailableDetails = activity.getString(R.string.connection_unavailable_all);
        } else if(!isA2dpAvailable) {
            connectionUnavailableDetails = activity.getString(R.string.connection_unavailable_a2dp);
        } else if(!isHfpAvailable) {
            connectionUnavailableDetails = activity.getString(R.string.connection_unavailable_hfp);
        } else {
            return null;
        }

        String messageContent;
        if(TextUtils.isEmpty(deviceName)) {
            messageContent = activity.getString(R.string.connection_unavailable_tips_no_name, connectionUnavailableDetails);
        } else {
            messageContent = activity.getString(R.string.connection_unavailable_tips, deviceName, connectionUnavailableDetails);
        }
        return new CommonAlertDialog.Builder(activity)
                .setTitle(R.string.connection_unavailable_title)
                .setMessage(messageContent)
                .setPositiveButton(R.string.connection_unavailable_goto, (dialog, which) -> {
                    // The settings screen is opened in a new task, and any failure to start it is
                    // printed and swallowed so the dialog's click handler never throws.
                    try {
                        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .show();
    }

	/**
	 * The dialog is created first and shown last because the message depends on its own message
	 * TextView, which the image getter and the auto-split switch both need.
	 */
	public static Dialog showConnectFailedDialog(final Activity activity, String deviceName, DialogInterface.OnClickListener listener) {
        CommonAlertDialog dialog = new CommonAlertDialog.Builder(activity)
                .setTitle(R.string.connect_failed_title)
                .setPositiveButton(R.string.connect_failed_retry, listener)
                .setNegativeButton(R.string.bluetooth_alert_dialog_cancel,
                        (dialog1, which) -> {
                            // Cancel stops a running discovery before disconnecting the current
                            // device.
                            if (BluetoothDeviceManager.getInstance().isDiscoveringStarted()) {
                                BluetoothDeviceManager.getInstance().cancelDiscovery();
                            }
                            BluetoothDeviceManager.getInstance().disconnectCurrentDevice();
                        })
                .create();
        String connectFailedText;

        // Checks run in order: the TWS type first, then the exact sport-headset name, then the
        // soundbox type, with the generic text as the fallback.
        if (isTws(deviceName)) {
            connectFailedText = activity.getString(R.string.connect_failed_tips_tws);
        } else if("Biu S1".equals(deviceName)) {
            connectFailedText = activity.getString(R.string.connect_failed_tips_sport);
        } else if(getDeviceType(deviceName) == MobileAccessoryDevice.DeviceType.BT_SOUNDBOX) {
            connectFailedText = activity.getString(R.string.connect_failed_tips_soundbox);
        } else {
            // Only the generic text embeds an img tag whose src is a drawable resource id, plus a
            // line break, which is why auto-splitting is turned off for this branch alone.
            connectFailedText = activity.getString(R.string.connect_failed_tips,
                    "<img src='" + R.mipmap.bg_icon_playblack + "'/>", "<br/>");
            ((AutoSplitTextView) dialog.getMessageTextView()).setAutoSplitEnabled(false);
        }
        // Html.fromHtml renders the tags, and ResImageGetter, bound to the message view, supplies
        // the drawable for the img tag.
        dialog.setMessage(Html.fromHtml(connectFailedText, new ResImageGetter(dialog.getMessageTextView()), null));
        dialog.show();
        return dialog;
	}

    public static Dialog showChangedDeviceNotifyDialog(final Activity activity, DialogInterface.OnClickListener onClickListener) {
        return new CommonAlertDialog.Builder(activity)
                .setTitle(R.string.change_device_notify_title)
                .setMessage(R.string.change_device_notify_tips)
                .setPositiveButton(R.string.bluetooth_alert_dialog_ok, onClickListener)
                .show();
    }

    public static Dialog showExitAccountDialog(final Activity activity, DialogInterface.OnClickListener onClickListener) {
        return new CommonAlertDialog.Builder(activity)
                .setTitle(R.string.exit_dialog_title)
                .setMessage(R.string.exit_dialog_message)
                .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                .setPositiveButton(R.string.exit_dialog_ok, onClickListener)
                .setNegativeButton(R.string.exit_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog. The caller's listener runs only for the
                        // confirm button.
                        dialog.cancel();
                    }
                })
                .show();
    }

    public static void enableBluetooth(Activity activity, int requestCode) {
        // The user's answer reaches the activity's onActivityResult under requestCode.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

	/**
	 * Both the LE system feature and an adapter from the Bluetooth system service are needed. A
	 * null context gives false.
	 */
	public static boolean isSupportBle(Context context) {
    if (context == null)
      return false;

    if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
      BluetoothManager bluetoothManager =
          (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
      return bluetoothManager != null && bluetoothManager.getAdapter() != null;
    }

    return false;
	}

	public static boolean isTws(String deviceModel){
		// The empty check comes first because getDeviceType switches on the string, and a switch
		// on a null String throws.
		return !TextUtils.isEmpty(deviceModel) && (getDeviceType(deviceModel) == MobileAccessoryDevice.DeviceType.TWS);
	}

	/**
	 * Returns null for unsupported or unnamed devices, and for supported names that match none of
	 * the cases below.
	 */
	public static MobileAccessoryDevice tryCreateMobileAccessoryDevice(Context context, BluetoothDevice device,
																	   IBluetoothCommandHandlerCallback bluetoothCommandHandlerCallback) {
		if(!BluetoothUtils.isSupportDevice(device)) {
			LogUtils.debug("Not supported device.");
			return null;
		}

		String deviceModel = device.getName();
		if(TextUtils.isEmpty(deviceModel)) {
			return null;
		}
        SupportedDeviceInfo deviceInfo = SupportedDeviceManager.getInstance().getSupportedDeviceInfoByDeviceModel(deviceModel);
        if(deviceInfo == null) {
			return null;
		}

        MobileAccessoryDevice.DeviceType deviceType = BluetoothUtils.getDeviceType(deviceModel);
		// The three SPP models share one SNMA factory call, the TWS model uses the Airoha factory
		// over BLE, and any name classified as a soundbox gets a normal device. A supported name
		// outside these cases yields null.
		switch(deviceModel) {
            case "Biu S1":
			case "SEWD-901":
			case "SEWD-902":
				return MobileAccessoryDeviceFactory.createSnmaDevice(context, device,
						MobileAccessoryDevice.ConnectionType.SPP, false, deviceType, bluetoothCommandHandlerCallback);
			case "SA-T1W":
				return MobileAccessoryDeviceFactory.createAirohaDevice(context, device,
						MobileAccessoryDevice.ConnectionType.BLE, false, deviceType, bluetoothCommandHandlerCallback);
			default: {
				if(deviceType == MobileAccessoryDevice.DeviceType.BT_SOUNDBOX) {
					return MobileAccessoryDeviceFactory.createNormalDevice(context, device,
							false, true, deviceType, bluetoothCommandHandlerCallback);
				}
				return null;
			}
		}
	}

    /**
     * Returns the first connected A2DP or HFP device that is supported, is not in the cloud-bound
     * list and is bonded, or null if none qualifies.
     */
    @Nullable
    public static BluetoothDevice getDeviceNotCloundBounded() {
        List<BluetoothDevice> bluetoothDevices = BluetoothDeviceManager.getInstance().getConnectedA2dpOrHfpDevices();
        for (BluetoothDevice device : bluetoothDevices) {
            if (isSupportDevice(device) && !CloudBoundedDeviceManager.getInstance().isCloundBounded(device.getAddress())
                    && device.getBondState() == BluetoothDevice.BOND_BONDED) {
                return device;
            }
        }

        return null;
    }

    /**
     * Bluetooth addresses are compared ignoring case, so "aa:bb:…" matches "AA:BB:…".
     */
    public static boolean isConnectedA2dpOrHfp(@NonNull String address) {
        List<BluetoothDevice> bluetoothDevices = BluetoothDeviceManager.getInstance().getConnectedA2dpOrHfpDevices();
        for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
            if (address.equalsIgnoreCase(bluetoothDevice.getAddress())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isIsNeedNotifyNewDevice() {
        return isNeedNotifyNewDevice;
    }

    /**
     * Starts true and becomes false once the user taps cancel on the new-device dialog. Nothing in
     * this class sets it back, so the choice lasts as long as the class stays loaded.
     */
    private static boolean isNeedNotifyNewDevice = true;

    /**
     * Returns null without showing a dialog when the device name is not a supported model.
     * Otherwise the message shows the model name from the supported-device info.
     */
    public static Dialog showNewDeviceDialog(Activity activity, BluetoothDevice bluetoothDevice, DialogInterface.OnClickListener onClickListener) {
        SupportedDeviceInfo deviceInfo = SupportedDeviceManager.getInstance().getSupportedDeviceInfoByDeviceModel(bluetoothDevice.getName());
        if (deviceInfo == null) {
            return null;
        }
        String modelName = deviceInfo.getModelName();
        return new CommonAlertDialog.Builder(activity)
                .setTitle(R.string.found_new_device_title)
                .setMessage(activity.getString(R.string.found_new_device_message, modelName))
                .setNegativeButton(R.string.bluetooth_alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isNeedNotifyNewDevice = false;
                    }
                })
                .setPositiveButton(R.string.bluetooth_alert_dialog_ok, onClickListener)
                .show();
    }

	public static String getFirmwareVersion(String firmwareFileName) {
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(firmwareFileName);
			// 从文件头开始向后偏移64个字节，取出版本号
			inputStream.skip(64);

			byte[] firmwareVersionInodes = new byte[4];
			// A file with fewer than 4 bytes left after the skip returns null rather than a
			// version built from partly filled bytes.
			if (inputStream.read(firmwareVersionInodes) < firmwareVersionInodes.length) {
				return null;
			}

			return (firmwareVersionInodes[3] & 0xFF) + "." + (firmwareVersionInodes[2] & 0xFF) + "." +
					(firmwareVersionInodes[1] & 0xFF) + "." + (firmwareVersionInodes[0] & 0xFF);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Formats the byte address as uppercase two-digit hex separated by colons and compares it to
	 * address1 ignoring case. Six bytes must pair with a 17-character string (6*3-1). For example,
	 * {0x0A, 0xFF} becomes "0A:FF". An empty array needs length -1, so it never matches.
	 */
	public static boolean compareAddress(String address1, byte[] address2) {
		if(address1.length() != address2.length * 3 - 1)
			return false;

		StringBuilder address2String = new StringBuilder();
		for(int i = 0; i < address2.length; ++i) {
			byte address2Byte = address2[i];
			int address2ByteIntValue = address2Byte & 0xFF;
			// Zero and values below 16 are padded to two digits because Integer.toHexString drops
			// the leading zero: 5 becomes "05".
			if(address2ByteIntValue == 0) {
				address2String.append("00");
			} else if(address2ByteIntValue < 16) {
				address2String.append("0").append(Integer.toHexString(address2ByteIntValue).toUpperCase());
			} else {
				address2String.append(Integer.toHexString(address2ByteIntValue).toUpperCase());
			}

			if(i < address2.length - 1) {
				address2String.append(":");
			}
		}
		return address2String.toString().equalsIgnoreCase(address1);
	}

    public static String getShowName(BluetoothDevice device){
        return getShowName(device.getName(), device.getAddress());
    }

    /**
     * Appends the last two address groups unless the model already ends with them, ignoring case.
     * For example, "Headset" with "AA:BB:CC:DD:EE:FF" becomes "Headset-EEFF", while "Headset-eeff"
     * stays unchanged.
     */
    public static String getShowName(String deviceModel, String address) {
        String suffix = getSuffix(address);
        if(suffix != null && !deviceModel.toLowerCase().endsWith(suffix.toLowerCase())) {
            return deviceModel + "-" + suffix;
        } else {
            return deviceModel;
        }
    }

    /**
     * Joins the last two colon-separated groups: "AA:BB:CC:DD:EE:FF" gives "EEFF". A string with
     * no colon gives null.
     */
    public static String getSuffix(String address) {
        String[] addressSplit = address.split(":");
        if(addressSplit.length < 2)
            return null;
        return addressSplit[addressSplit.length - 2] + addressSplit[addressSplit.length - 1];
    }

    /**
     * Produces a log label such as "UNKNOWN(AA:BB:…)" when the device has no name.
     */
    public static String getNameWithAddress(BluetoothDevice device) {
		String deviceModel = device.getName();

		if(TextUtils.isEmpty(deviceModel)) {
			deviceModel = "UNKNOWN";
		}

		return deviceModel + "(" + device.getAddress() + ")";
	}

    /**
     * Model names are matched exactly by the switches below, except the soundbox constant, which
     * getDeviceType matches as a substring.
     */
    private static final String HEADSET_SEWD_901 = "SEWD-901";
	private static final String HEADSET_SEWD_902 = "SEWD-902";
	private static final String HEADSET_SA_T1W = "SA-T1W";
	private static final String HEADSET_SPORT = "Biu S1";
    private static final String BT_SOUNDBOX = "Biu_Speaker";

	/**
	 * True only for HEADSET and TWS, since getDeviceType returns nothing besides those two,
	 * BT_SOUNDBOX and UNKNOWN.
	 */
	public static boolean isSupportDisplayingPower(String deviceModel) {
		MobileAccessoryDevice.DeviceType deviceType = BluetoothUtils.getDeviceType(deviceModel);
		return (deviceType != MobileAccessoryDevice.DeviceType.BT_SOUNDBOX) &&
				(deviceType != MobileAccessoryDevice.DeviceType.UNKNOWN);
	}

	/**
	 * Exact names map to HEADSET or TWS. After that, any name containing the soundbox constant
	 * becomes BT_SOUNDBOX, overriding the switch result. All other names stay UNKNOWN.
	 */
	public static MobileAccessoryDevice.DeviceType getDeviceType(String deviceModel) {
		MobileAccessoryDevice.DeviceType deviceType = MobileAccessoryDevice.DeviceType.UNKNOWN;
		switch(deviceModel) {
			case HEADSET_SPORT:
			case HEADSET_SEWD_901:
			case HEADSET_SEWD_902:
                deviceType = MobileAccessoryDevice.DeviceType.HEADSET;
				break;
			case HEADSET_SA_T1W:
                deviceType = MobileAccessoryDevice.DeviceType.TWS;
				break;
		}

		if(deviceModel.contains(BT_SOUNDBOX)) {
            deviceType = MobileAccessoryDevice.DeviceType.BT_SOUNDBOX;
        }

		return deviceType;
	}

	/**
	 * Soundboxes and unknown names have no case here, so they get NONE.
	 */
	public static MobileAccessoryDevice.ConnectionType getConnectionType(String deviceModel) {
		MobileAccessoryDevice.ConnectionType connectionType = MobileAccessoryDevice.ConnectionType.NONE;
		switch(deviceModel) {
			case HEADSET_SPORT:
			case HEADSET_SEWD_901:
			case HEADSET_SEWD_902:
				connectionType = MobileAccessoryDevice.ConnectionType.SPP;
				break;
			case HEADSET_SA_T1W:
				connectionType = MobileAccessoryDevice.ConnectionType.BLE;
				break;
		}
		return connectionType;
	}


    /**
     * 是否需要检测定位服务是否开启（部分品牌手机上使用BLE连接的设备需要）
     */
    public static boolean needCheckLocationServiceForBle(String deviceModel) {
        LogUtils.debug("Build.BRAND = " + android.os.Build.BRAND + ", Build.MODEL = " + android.os.Build.MODEL);

        // Two brand strings are compared with exact case and one ignoring case. On other brands
        // the check is skipped for every model. On these brands only BLE models need it.
        if(("Sony".equals(Build.BRAND) || "OPPO".equalsIgnoreCase(Build.BRAND) || "OnePlus".equals(Build.BRAND))) {
            return getConnectionType(deviceModel) == MobileAccessoryDevice.ConnectionType.BLE;
        } else {
            return false;
        }
    }

    /**
     * Either the network or the GPS provider being on counts as location enabled.
     */
    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean netWorkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return netWorkProvider || gpsProvider;
    }

    /**
     * The result comes back to the activity's onActivityResult under requestCode.
     */
    public static void gotoLocationSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Removes every occurrence of "(label)": "Name(CN)" gives "Name". A name without a label is
     * returned unchanged.
     */
    public static String getNameWithoutLable(String localeName) {
        String label = getLabel(localeName);
        if(!TextUtils.isEmpty(label)) {
            return localeName.replace("(" + label + ")", "");
        }
        return localeName;
    }

    /**
     * Uses the last "(" and last ")". If that "(" comes after the ")", it falls back to the first
     * "(". For "(x) y(" that gives indices 0 and 2, so the result is "x". The result is empty when
     * no ordered pair exists, for example for "a)b(c".
     */
    public static String getLabel(String localeName) {
        if (!localeName.contains("(") || !localeName.contains(")")) {
            return "";
        }
        int startIndex = localeName.lastIndexOf("(");
        int endIndex = localeName.lastIndexOf(")");
        if(startIndex >= endIndex) {
            startIndex = localeName.indexOf("(");
        }
        if(startIndex >= endIndex) {
            return "";
        }
        return localeName.substring(startIndex + 1, endIndex);
    }

    public static void findAndConnectNewDevice(Context context, boolean isMock) {

        // With at least one cloud-bound device, the Bluetooth use history is recorded and a
        // connection is attempted. The sticky event then carries the connected device's cloud info
        // when that device is cloud-bound.
        if(CloudBoundedDeviceManager.getInstance().getCloudBoundedDevices().size() > 0) {
            PreferenceUtils.setDeviceUseHistory(context, IDevice.DeviceCategory.BLUETOOTH);
            boolean isFoundDevice = BluetoothDeviceManager.getInstance().findAndConnect();
            if(isFoundDevice) { // 已发现设备，开始连接
                CloudBoundedDeviceInfo currentDeviceInfo = CloudBoundedDeviceManager.getInstance().getCloudBoundedDevice(BluetoothDeviceManager.getInstance().getCurrentDevice().getAddress());
                if(currentDeviceInfo != null) {
                    EventBusUtils.postSticky(new StickyCurrentDeviceChangedEvent(currentDeviceInfo));
                    return;
                }
            }
            // 未能选中已连接的设备，取第一个已绑定设备
            CloudBoundedDeviceInfo currentDeviceInfo = CloudBoundedDeviceManager.getInstance().getCloudBoundedDevices().values().iterator().next();
            EventBusUtils.postSticky(new StickyCurrentDeviceChangedEvent(currentDeviceInfo));
        } else { // 没有已绑定设备
            PreferenceUtils.clearDeviceUseHistory(context);
            // With no cloud-bound devices, the history is cleared and the event carries a mock
            // headset, or null when isMock is false.
            EventBusUtils.postSticky(new StickyCurrentDeviceChangedEvent(isMock ? new MockHeadsetBean() : null));
        }
    }

    /**
     * Names adapter states for logging. Any other value gives "UNKNOWN".
     */
    public static String getBluetoohStatus(int status) {
        switch (status) {
            case BluetoothAdapter.STATE_OFF:
                return "STATE_OFF";
            case BluetoothAdapter.STATE_ON:
                return "STATE_ON";
            case BluetoothAdapter.STATE_TURNING_ON:
                return "STATE_TURNING_ON";
            case BluetoothAdapter.STATE_TURNING_OFF:
                return "STATE_TURNING_OFF";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Names bond states for logging. Any other value gives "UNKNOWN".
     */
    public static String getBondState(int status) {
        switch (status) {
            case BluetoothDevice.BOND_NONE:
                return "BOND_NONE";
            case BluetoothDevice.BOND_BONDING:
                return "BOND_BONDING";
            case BluetoothDevice.BOND_BONDED:
                return "BOND_BONDED";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Names profile connection states for logging. Any other value gives "UNKNOWN".
     */
    public static String getConnectionState(int status) {
        switch (status) {
            case BluetoothProfile.STATE_CONNECTED:
                return "STATE_CONNECTED";
            case BluetoothProfile.STATE_CONNECTING:
                return "STATE_CONNECTING";
            case BluetoothProfile.STATE_DISCONNECTED:
                return "STATE_DISCONNECTED";
            case BluetoothProfile.STATE_DISCONNECTING:
                return "STATE_DISCONNECTING";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Overload of getDeviceType(String) that names the platform's device-type code for log text,
     * as isSupportDevice does. It returns "UNKNOWN" for codes outside the four listed.
     */
    public static String getDeviceType(int status) {
        switch (status) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                return "DEVICE_TYPE_CLASSIC";
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                return "DEVICE_TYPE_DUAL";
            case BluetoothDevice.DEVICE_TYPE_LE:
                return "DEVICE_TYPE_LE";
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
                return "DEVICE_TYPE_UNKNOWN";
            default:
                return "UNKNOWN";
        }
    }
}
