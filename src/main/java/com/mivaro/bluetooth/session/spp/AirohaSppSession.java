/*
 * Adapts an AirohaLink to the BluetoothSession contract. init registers the connection and
 * response-timeout listeners and starts a worker looper; buildCommunication and closeCommunication
 * then post messages that the worker turns into connect and disconnect calls on the link. Session
 * state follows the link's connection callbacks, plus a move to IDLE when connect returns false or
 * throws. The worker and the listeners both read the target device from bluetoothDevice. init must
 * run before any build or close call, because both post to workHandler.
 */
package com.mivaro.bluetooth.session.spp;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;

import com.airoha.android.lib.transport.AirohaLink;
import com.airoha.android.lib.transport.PacketParser.OnAirohaRespTimeoutListener;
import com.airoha.android.lib.transport.connection.OnAirohaConnStateListener;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.bluetooth.session.BluetoothSession;
import com.mivaro.bluetooth.session.BluetoothSessionState;

public class AirohaSppSession extends BluetoothSession {
	private static final String TAG = "AirohaSppSession";

	private static final int MESSAGE_BUILD_SESSION = 0x101;
	private static final int MESSAGE_CLOSE_SESSION = 0x102;

	private AirohaLink airohaLink;

	/**
	 * Created in init, so it is null until init runs.
	 */
	private WeakHandler<WeakHandler.Callback> workHandler;

	private BluetoothDevice bluetoothDevice;

	public AirohaSppSession(Context context) {
		super(context);
		airohaLink = new AirohaLink(context.getApplicationContext());
	}

	@Override
	public void init() {
		// Registered under TAG, which is the key that release passes to unregister the connection
		// listener.
		airohaLink.registerOnConnStateListener(TAG, onAirohaConnStateListener);
		airohaLink.registerOnRespTimeoutListener(TAG, onAirohaRespTimeoutListener);

		HandlerThread thread = new HandlerThread("DuntuoDeviceWorkThread");
		thread.start();
		workHandler = new WeakHandler<>(thread.getLooper(), workCallback);
	}

	@Override
	public void release() {
		// Disconnects only when the session state says the link is built.
		if (isCommunicationBuilt()){
			airohaLink.disconnect();
		}

		airohaLink.unregisterOnConnStateListener(TAG);
		// Pending build and close messages are dropped before the looper quits, so none of them
		// runs after release.
		workHandler.removeCallbacksAndMessages(null);
		workHandler.quit();
	}

	@Override
	public void buildCommunication(BluetoothDevice device) {
		// Stops when this same device object is already building or built; the check compares
		// references, so a different BluetoothDevice instance with the same address gets past it.
		if ((getCurrentState() != BluetoothSessionState.IDLE) && (bluetoothDevice == device)){
			return;
		}

		// An already connected link also blocks a new request, even for a different device.
		if (airohaLink.isConnected()){
			return;
		}

		// Stored before posting, so the worker reads the new device when it handles
		// MESSAGE_BUILD_SESSION.
		bluetoothDevice = device;
		Message message = Message.obtain(workHandler, MESSAGE_BUILD_SESSION);
		message.sendToTarget();
	}

	@Override
	public void closeCommunication() {
		Message message = Message.obtain(workHandler, MESSAGE_CLOSE_SESSION);
		message.sendToTarget();
	}

	@Override
	public BluetoothDevice getCurrentDevice() {
		return bluetoothDevice;
	}

	@Override
	public void sendPacket(byte[] data, int size) {
		//Do nothing.
	}

	public AirohaLink getAirohaLink() {
		return airohaLink;
	}

    private WeakHandler.Callback workCallback = new WeakHandler.Callback() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case MESSAGE_BUILD_SESSION:
					try {
						// Runs on the worker thread; on a true result the state change is left to
						// the connection listener.
						if (airohaLink.connect(bluetoothDevice.getAddress())){
							//Success.
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Reached when connect returns false or throws, which puts the session back to
					// IDLE for the stored device.
					changeStateTo(BluetoothSessionState.IDLE, bluetoothDevice);
					break;

				case MESSAGE_CLOSE_SESSION:
					airohaLink.disconnect();
					break;
			}
		}
	};

	private OnAirohaConnStateListener onAirohaConnStateListener = new OnAirohaConnStateListener() {

		@Override
		public void OnConnected(String address) {
			LogUtils.debug("OnConnected: " + address);
			// Reports the stored device, not the address passed to the callback.
			changeStateTo(BluetoothSessionState.COMMUNICATION_BUILT, bluetoothDevice);
		}

		@Override
		public void OnConnectionTimeout() {
			LogUtils.debug("OnConnectionTimeout");
			changeStateTo(BluetoothSessionState.IDLE, bluetoothDevice);
		}

		@Override
		public void OnDisconnected() {
			LogUtils.debug("OnDisconnected");
			changeStateTo(BluetoothSessionState.IDLE, bluetoothDevice);
		}

		@Override
		public void OnConnecting() {
			LogUtils.debug("OnConnecting");
			changeStateTo(BluetoothSessionState.COMMUNICATION_BUILDING, bluetoothDevice);
		}

		@Override
		public void OnDisConnecting() {
			LogUtils.debug("OnDisConnecting");
		}

		@Override
		public void OnUnexpectedDisconnected() {
			LogUtils.debug("OnUnexpectedDisconnected");
			changeStateTo(BluetoothSessionState.IDLE, bluetoothDevice);
		}
	};

    private OnAirohaRespTimeoutListener onAirohaRespTimeoutListener = new OnAirohaRespTimeoutListener() {

		@Override
		public void OnRespTimeout() {
			LogUtils.debug("OnRespTimeout");
		}
	};
}
