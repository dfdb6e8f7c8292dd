/*
 * Adapts the session device for the Airoha control protocol by handing OTA upgrade work to a
 * per-device proxy. It also adds a spoken-wakeup prompt and a delayed config query. A wake-up
 * success only raises the isWakeup flag; the headset audio broadcast receiver later consumes that
 * flag when headset audio connects, and posts a message that plays the prompt on the handler. Each
 * session state change schedules a config query one second later, and the handler rechecks session
 * and OTA state before sending it. The constructor registers the receiver and loads the sound;
 * onDestroy must undo both.
 */
package com.mivaro.bluetooth.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Message;
import android.support.annotation.NonNull;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.ReflectUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.bluetooth.OTAUpgradeListener;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.command.IBluetoothCommandHandlerCallback;
import com.mivaro.bluetooth.device.ota.AirohaOTAUpgradeProxy;
import com.mivaro.bluetooth.session.BluetoothSession;
import com.mivaro.bluetooth.session.BluetoothSessionState;

public class AirohaDevice extends SnmaDevice {
    /**
     * These two message codes are the only ones the handler callback acts on; any other code is
     * ignored.
     */
    private static final int MESSAGE_WAKE_UP_SOUND = 0x1234;
    private static final int MESSAGE_QUERY_CONFIG = 17185;
    private AirohaOTAUpgradeProxy otaUpgradeProxy;
    private int wakeupSoundId = -1;
    /**
     * Holds the last playing stream so a new prompt can stop it first; it stays -1 before the
     * first play.
     */
    private int wakeupStreamId = -1;
    private SoundPool mWakeupSoundPool;
    private WeakHandler<WeakHandler.Callback> mHandler;
    /**
     * Both branches recheck state when the message is delivered, not when it is posted, so a
     * disconnect during the delay suppresses the action.
     */
    private WeakHandler.Callback callback = new WeakHandler.Callback() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_WAKE_UP_SOUND) {
                if (!isSessionConnected()) {
                    // TWS已断开
                    return;
                }
                LogUtils.debug("play wakeup sound");
                // Stops any earlier prompt so two wake-up sounds never overlap.
                if (wakeupStreamId >= 0) {
                    mWakeupSoundPool.stop(wakeupStreamId);
                }
                // Plays at full left and right volume with priority 1, no loop and normal rate,
                // then keeps the returned stream id for the next stop.
                wakeupStreamId = mWakeupSoundPool.play(wakeupSoundId, 1f, 1f, 1, 0, 1f);
            } else if (msg.what == MESSAGE_QUERY_CONFIG) {
                LogUtils.debug("Query config.");
                // Skipped while OTA mode is active, so config traffic does not run alongside an
                // upgrade.
                if (isSessionConnected() && !isInOTAMode()) {
                    otaUpgradeProxy.queryConfig();
                }
            }
        }
    };

    public AirohaDevice(@NonNull Context context,
                        @NonNull BluetoothDevice bleDevice,
                        @NonNull ConnectionType connectionType,
                        @NonNull IBluetoothCommandHandlerCallback handlerCallback) {
        super(context, bleDevice, connectionType, handlerCallback);
        otaUpgradeProxy = new AirohaOTAUpgradeProxy(context, bleDevice);
        // Replaces whatever protocol the superclass constructor assigned with AIROHA.
        setDeviceControlProtocol(DeviceControlProtocol.AIROHA);
        // Voice-communication usage plays the prompt along with the call-audio path that triggers
        // it.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        mWakeupSoundPool = new SoundPool.Builder()
                .setMaxStreams(80)
                .setAudioAttributes(audioAttributes)
                .build();
        mHandler = new WeakHandler<>(callback);
        mWakeupSoundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            LogUtils.debug("load wakeup sound complete");
        });
        // Loading is asynchronous; the listener only logs, so a play before the load completes may
        // produce no sound.
        wakeupSoundId = mWakeupSoundPool.load(mContext, R.raw.tws_wakeup, 1);
        // Paired with the unregister in onDestroy; the receiver stays live for the whole device
        // lifetime.
        context.registerReceiver(mReceiver, new IntentFilter(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED));
    }

    @Override
    protected void onDestroy() {
        // The superclass cleanup runs first. Clearing pending messages then keeps a queued prompt
        // or query from touching the released SoundPool or the destroyed proxy.
        super.onDestroy();
        mContext.unregisterReceiver(mReceiver);
        otaUpgradeProxy.destroy();
        mWakeupSoundPool.release();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    public void startOTAUpgrade(String otaFilePath, String refreshVersion, OTAUpgradeListener listener) {
        otaUpgradeProxy.startOTAUpgrade(otaFilePath, refreshVersion, listener);
    }

    @Override
    public void cancelOTAUpgrade() {
        otaUpgradeProxy.cancelOTAUpgrade();
    }

    @Override
    public boolean isWaitingOTAUpgradeReconnect() {
        return otaUpgradeProxy.isWaitingOTAUpgradeReconnect();
    }

    @Override
    public void onAppRecorderStarted() {
        super.onAppRecorderStarted();
    }

    @Override
    public boolean isInOTAMode() {
        return otaUpgradeProxy.isInOTAMode();
    }

    @Override
    public boolean canStartOtaUpgrade() {
        // Unlike the base rule, which requires the session, this only needs an A2DP or HFP link.
        return isConnectedA2dp() || isConnectedHfp();
    }

    @Override
    public void onBluetoothSessionStateChanged(BluetoothSession btSession, BluetoothSessionState oldState,
                                               BluetoothSessionState newState, BluetoothDevice btDevice) {
        super.onBluetoothSessionStateChanged(btSession, oldState, newState, btDevice);
        // Fires for every transition, and repeated changes queue repeated queries, since posting
        // does not collapse them.
        mHandler.sendEmptyMessageDelayed(MESSAGE_QUERY_CONFIG, 1000);
    }

    @Override
    protected void onWakeupSuccess() {
        // Defers the sound; nothing plays until headset audio reports connected.
        isWakeup = true;
    }

    /**
     * Volatile so a flag written on one thread is seen by the broadcast receiver's thread.
     */
    private volatile boolean isWakeup;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(intent.getAction())) {
                // -1 stands in for a state when the extra is absent, and is only logged.
                int oldState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, -1);
                int newState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                // Limits the reverse lookup of the int state to STATE_AUDIO_ constant names, for
                // readable logs.
                ReflectUtils.FieldNameFilter filter = (field, fieldName) -> fieldName.startsWith("STATE_AUDIO_");
                LogUtils.info("BluetoothHeadset audio state changed from "
                        + ReflectUtils.getStaticIntFieldName(BluetoothHeadset.class, oldState, filter)
                        + " to " + ReflectUtils.getStaticIntFieldName(BluetoothHeadset.class, newState, filter));
                // The flag is cleared before posting, so one wake-up gives at most one prompt. An
                // audio connection without a preceding wake-up plays nothing.
                if (newState == BluetoothHeadset.STATE_AUDIO_CONNECTED && isWakeup) {
                    isWakeup = false;
                    mHandler.sendEmptyMessage(MESSAGE_WAKE_UP_SOUND);
                }
            }
        }
    };
}
