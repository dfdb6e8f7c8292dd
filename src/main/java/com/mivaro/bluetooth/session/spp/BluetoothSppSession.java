/*
 * Keeps one RFCOMM connection to a device over the standard serial port service UUID, using a
 * fresh IOThread for each connect attempt. That thread opens the socket, reports BUILDING and
 * BUILT through changeStateTo, then loops reading bytes into fireReceivePacket. Connect failures
 * and read errors are posted to mainHandler, whose MainCallback returns the session to IDLE when
 * the message's device still matches. Outgoing packets are queued on ioHandler, and IOCallback
 * writes them from its own looper to the current IOThread's output stream, reporting success or
 * failure back through the same handler. init must run before connecting or sending, and the
 * connect body is synchronized on the session, so a new thread waits until the previous one has
 * left its read loop.
 */
package com.mivaro.bluetooth.session.spp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NumberUtil;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.session.BluetoothSession;
import com.mivaro.bluetooth.session.BluetoothSessionState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothSppSession extends BluetoothSession {
	private static final int MESSAGE_CONNECT_FAILED = 0x100;
	private static final int MESSAGE_CONNECTION_LOSE = 0x101;

	private static final int MESSAGE_SEND_PACKET = 0x200;
	private static final int MESSAGE_PACKET_SEND_SUCCESS = 0x103;
	private static final int MESSAGE_PACKET_SEND_FAILED = 0x104;

	/**
	 * The well-known Serial Port Profile service UUID, used to open an insecure RFCOMM socket.
	 */
	private static final UUID MY_UUID_INSECURE =
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private WeakHandler<MainCallback> mainHandler;
	private WeakHandler<IOCallback> ioHandler;

	private BluetoothDevice currentDevice;

	private IOThread ioThread;

	private int retryTimes = 0;
	/**
	 * Read by startConnect so that the first attempt always reports BUILDING; rebuildCommunication
	 * and each connect attempt clear it.
	 */
	private boolean isFirstConnect = true;

	private MainCallback mainCallback;
	private IOCallback ioCallback;

	public BluetoothSppSession(Context context){
	    super(context);

        mainCallback = new MainCallback();
        ioCallback = new IOCallback();
	}

	@Override
	public void init(){
		HandlerThread thread = new HandlerThread("BluetoothSppSessionWorkThread");
		thread.start();
		mainHandler = new WeakHandler<>(thread.getLooper(), mainCallback);

		HandlerThread ioLooperThread = new HandlerThread("BluetoothSppSessionIOThread");
		ioLooperThread.start();
		ioHandler = new WeakHandler<>(ioLooperThread.getLooper(), ioCallback);

		LogUtils.debug("BluetoothSppSession init success.");
	}

	@Override
	public void release(){
		closeCommunication();

		mainHandler.removeCallbacksAndMessages(null);
		mainHandler.getLooper().quit();

		ioHandler.removeCallbacksAndMessages(null);
		ioHandler.getLooper().quit();

		LogUtils.debug("BluetoothSppSession released.");
	}

	@Override
	public void buildCommunication(BluetoothDevice device){
        // 忽略已经建链设备
        if (getCurrentState() != BluetoothSessionState.IDLE && currentDevice == device) {
            // The same device object is already building or built; devices are compared by
            // reference.
            return;
        }

		retryTimes = 0;
		isFirstConnect = true;
		// cancel, unlike stopRunning, detaches the handler, so the old thread neither posts
		// failure or loss messages nor delivers further packets.
		if (ioThread != null){
			ioThread.cancel();
		}

		currentDevice = device;
		// Drops failure or loss messages that a previous thread has already queued, so they cannot
		// reset the new attempt.
		mainHandler.removeCallbacksAndMessages(null);
		ioThread = new IOThread(currentDevice, mainHandler);
		ioThread.start();

		LogUtils.debug("build communication with " + BluetoothUtils.getNameWithAddress(device));
	}

	private void rebuildCommunication(){
		if (ioThread != null){
			ioThread.cancel();
		}

		// With this cleared, a reconnect reports BUILDING only if the state is not already BUILT.
		isFirstConnect = false;

		mainHandler.removeCallbacksAndMessages(null);
		ioThread = new IOThread(currentDevice, mainHandler);
		ioThread.start();

		LogUtils.debug("Try rebuild communication with " + BluetoothUtils.getNameWithAddress(currentDevice));
	}

	@Override
	public void closeCommunication() {
		// currentDevice is nulled before the socket closes, so the reader's IOException takes the
		// reporting branch and MainCallback moves the message's device to IDLE.
		if (currentDevice != null){
			LogUtils.debug("close communication from " + BluetoothUtils.getNameWithAddress(currentDevice));
			currentDevice = null;
		}

		if (ioThread != null){
			// Unlike cancel, this keeps the thread's handler, so the loss message is still posted.
			ioThread.stopRunning();
			ioThread = null;
		}
	}

	@Override
	public BluetoothDevice getCurrentDevice() {
		return currentDevice;
	}

	@Override
	public void sendPacket(byte[] data, int size) {
		if (ConfigManager.getInstance().getBoolean("debug_mode")) {
			LogUtils.debug("send packet " + NumberUtil.byteArrayToHexString(data, size));
		}
		// Size travels in arg1 and the array in obj; the write happens later on the io looper, not
		// on the caller's thread.
		Message message = Message.obtain(ioHandler, MESSAGE_SEND_PACKET, size, 0, data);
		message.sendToTarget();
	}

	private class IOThread extends Thread {
		BluetoothSocket socket = null;

		private InputStream is;
		private OutputStream os;

		private BluetoothDevice btDevice;
		private Handler mHandler;

		/**
		 * Volatile because cancel and stopRunning run on other threads while this thread's loop
		 * reads the flags.
		 */
		private volatile boolean isCanceled = false;
		private volatile boolean isStopped = false;

		IOThread(BluetoothDevice device, Handler handler){
			setName("BluetoothSessionIOThread_" + getId());
			btDevice = device;
			mHandler = handler;
		}

		InputStream getInputStream(){
			return is;
		}

		OutputStream getOutputStream(){
			return os;
		}

		BluetoothDevice getBtDevice(){
			return btDevice;
		}

		void cancel(){
			isCanceled = true;

			mHandler = null;

			stopRunning();
		}

		void stopRunning(){
			isStopped = true;
			// Closing the socket makes a blocked connect or read on this thread throw IOException,
			// which ends the attempt.
			if (socket != null){
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void run() {
			// Holding the session's monitor for the whole connection keeps two IOThreads from
			// connecting or reading at the same time.
			synchronized (BluetoothSppSession.this){
				startConnect();
			}
		}

		private void startRead(){
			// Each read is copied into an array of exactly its length; a 20-byte read yields a
			// 20-byte packet.
			byte[] buffer = new byte[4096];
			int len = 0;
			try {
				while (!isStopped){
					len = is.read(buffer);
					if (len > 0){
						byte[] packet = new byte[len];
						System.arraycopy(buffer, 0, packet, 0, len);
						if (ConfigManager.getInstance().getBoolean("debug_mode")) {
							LogUtils.verbose("Receive SPP packet: " + NumberUtil.byteArrayToHexString(packet));
						}
						//报文读取成功，进行本地化处理
						//handle packet here
						if (mHandler != null && !isCanceled) {
							BluetoothSppSession.this.fireReceivePacket(packet, len);
						}
					}else {
						LogUtils.warn("Read SPP packet error. " + len);
					}
				}
			} catch (IOException e) {
				// Stays quiet only when the thread was stopped while a device is still set, as
				// when buildCommunication replaced it; otherwise the loss is reported if the
				// handler is still attached.
				if (isStopped && BluetoothSppSession.this.currentDevice != null){
					//Do nothing.
				}else {
					LogUtils.warn(e.getMessage());
					e.printStackTrace();
					//Notify connection lose.
					if (mHandler != null && !isCanceled) {
						Message msg = Message.obtain(mHandler, MESSAGE_CONNECTION_LOSE, btDevice);
						msg.sendToTarget();
					}
				}
			}
		}

		private void startConnect(){
			// The first attempt always reports BUILDING; later attempts skip it when the state is
			// already BUILT.
			if (!isCanceled
					&& (isFirstConnect
					|| BluetoothSppSession.this.getCurrentState() != BluetoothSessionState.COMMUNICATION_BUILT)){
				BluetoothSppSession.this.changeStateTo(BluetoothSessionState.COMMUNICATION_BUILDING, btDevice);
			}

			try {
				// If this throws, socket stays null and the attempt ends in
				// MESSAGE_CONNECT_FAILED.
				socket = btDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID_INSECURE);
			} catch (IOException e) {
				LogUtils.warn(e.getMessage());
				e.printStackTrace();
			}

			if (socket != null){
				try {
					isFirstConnect = false;
					socket.connect();
					is = socket.getInputStream();
					os = socket.getOutputStream();
					// A cancelled thread may still finish connecting, but it reports no state.
					if (!isCanceled){
						BluetoothSppSession.this.changeStateTo(BluetoothSessionState.COMMUNICATION_BUILT, btDevice);
					}
				} catch (IOException e) {
					LogUtils.warn(e.getMessage());
					e.printStackTrace();
				}
			}

			// The streams are set only after a successful connect; startRead blocks until stopped
			// or until an IO error.
			if (is != null && os != null){
				startRead();
			}else {
				if (mHandler != null && !isCanceled) {
					Message msg = Message.obtain(mHandler, MESSAGE_CONNECT_FAILED, btDevice);
					msg.sendToTarget();
				}
			}

			// Cleanup runs both after the read loop ends and after a failed connect.
			try {
				if (is != null){
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if (os != null){
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if (socket != null){
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			is = null;
			// Clearing the streams makes sendData report failure for this thread instead of
			// writing to a closed stream.
			os = null;
		}
	}

	private class MainCallback implements WeakHandler.Callback{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case MESSAGE_CONNECT_FAILED:
					if (currentDevice != null){
						BluetoothDevice device = (BluetoothDevice) msg.obj;
						// Messages from a thread for another device are ignored, so a stale
						// attempt cannot reset the current one.
						if (!device.getAddress().equalsIgnoreCase(currentDevice.getAddress())){
							//device not match. quit
							break;
						}

						//连接失败不再重连
						changeStateTo(BluetoothSessionState.IDLE, currentDevice);
					}else {
						BluetoothDevice device = (BluetoothDevice) msg.obj;
						changeStateTo(BluetoothSessionState.IDLE, device);
					}
					break;
				case MESSAGE_CONNECTION_LOSE:
					if (currentDevice != null){
						BluetoothDevice device = (BluetoothDevice) msg.obj;
						if (!device.getAddress().equalsIgnoreCase(currentDevice.getAddress())){
							//device not match. quit
							break;
						}

						// A lost connection goes straight to IDLE; this callback does not try to
						// reconnect.
						changeStateTo(BluetoothSessionState.IDLE, currentDevice);
					}else {
						BluetoothDevice device = (BluetoothDevice) msg.obj;
						changeStateTo(BluetoothSessionState.IDLE, device);
					}
					break;
			}
		}
	}

	private class IOCallback implements WeakHandler.Callback{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case MESSAGE_SEND_PACKET:
					byte[] data = (byte[]) msg.obj;
					int size = msg.arg1;
					sendData(data, size);
					break;
				case MESSAGE_PACKET_SEND_SUCCESS:
					// Posted by sendData to the same handler, so the listener is notified on the
					// io looper after the write.
					BluetoothSppSession.this.firePacketSendSuccess((byte[]) msg.obj, msg.arg1);
					break;
				case MESSAGE_PACKET_SEND_FAILED:
					BluetoothSppSession.this.firePacketSendFailed((byte[]) msg.obj, msg.arg1, msg.arg2);
					break;
			}
		}

		/**
		 * Takes ioThread as it is at send time; arg2 of the failure message is 1 when there is no
		 * thread or stream and 0 when the write threw.
		 */
		void sendData(byte[] data, int size){
			IOThread ioSession = BluetoothSppSession.this.ioThread;
			if (ioSession != null){
				//发送数据
				OutputStream os = ioSession.getOutputStream();
				if (os != null){
					try {
						if (ConfigManager.getInstance().getBoolean("debug_mode")) {
							LogUtils.verbose("Send SPP packet " + NumberUtil.byteArrayToHexString(data, size));
						}

						// A blocking write on the io looper, so callers of sendPacket do not
						// block.
						os.write(data, 0, size);

						Message message = Message.obtain(BluetoothSppSession.this.ioHandler,
								MESSAGE_PACKET_SEND_SUCCESS, size, 0, data);
						message.sendToTarget();
					} catch (IOException e) {
						LogUtils.warn("Send packet failed. " + e.getMessage());
						e.printStackTrace();
						Message message = Message.obtain(BluetoothSppSession.this.ioHandler,
								MESSAGE_PACKET_SEND_FAILED, size, 0, data);
						message.sendToTarget();
					}
				}else {
					LogUtils.warn("Send packet failed. IO is not built.");
					Message message = Message.obtain(BluetoothSppSession.this.ioHandler,
							MESSAGE_PACKET_SEND_FAILED, size, 1, data);
					message.sendToTarget();
				}
			}else {
				LogUtils.warn("Send packet failed. IO is not built.");
				Message message = Message.obtain(BluetoothSppSession.this.ioHandler,
						MESSAGE_PACKET_SEND_FAILED, size, 1, data);
				message.sendToTarget();
			}
		}
	}
}
