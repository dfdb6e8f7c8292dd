package com.mivaro.bluetooth.session;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.WorkerThread;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StateMachine;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Maintain matter of a bluetooth communication.
 * You can achieve this class and manipulate communication by some hardware link.
 * <br>
 * And you can register some listener to listen data receive and communication state change.
 * <br>
 * The communication should maintain few states, you can achieve these different states and convert to each other smoothly.
 * 
 * 
 */
public abstract class BluetoothSession implements StateMachine.StateChangedListener<BluetoothSessionState> {
    private StateMachine<BluetoothSessionState> stateMachine;
    protected Context mContext;
    private String id;
    
    /**
     * @param context
     *            must be non-null
     */
    public BluetoothSession(final Context context) {
        // Only the application context is kept, so the session holds no reference to a
        // shorter-lived context. A null context throws here.
        this.mContext = context.getApplicationContext();
        // The ID is the creation time in milliseconds, so it is unique only if no two sessions are
        // created in the same millisecond.
        id = String.valueOf(System.currentTimeMillis());
        stateMachine = new StateMachine<>(BluetoothSessionState.IDLE);
        // The session listens to its own state machine, so every transition reaches onStateChanged
        // and, through it, the registered listeners.
        stateMachine.setStateChangedListener(this);
    }
    
    /**
     * Initialize session, before call other method.
     */
    public abstract void init();
    
    /**
     * Release resource, before release, will close communication first.
     */
    public abstract void release();
    
    /**
     * Set up communication. For GATT, this method means the GATT client will 
     * connect GATT server on target device even if it's disconnected.
     * @param bluetoothDevice in which device our client will connect to
     */
    public abstract void buildCommunication(BluetoothDevice bluetoothDevice);
    /**
     * Close communication. For GATT, this method will disconnect connected device.
     * 
     */
    public abstract void closeCommunication();
    
    /**
     * @return the current bluetooth device being connected to
     */
    public abstract BluetoothDevice getCurrentDevice();
    
    /**
     * Send packet to connected bluetooth device
     * @param data the byte data to send
     * @param length the length of the data to send
     */
    public abstract void sendPacket(byte[] data, int length);
    
    public boolean isCommunicationBuilt() {
        return stateMachine.getCurruntState() == BluetoothSessionState.COMMUNICATION_BUILT;
    }
    
    /**
     * True while connecting as well as once connected. Use it to avoid starting a second build.
     */
    public boolean isCommunicationBuiltOrBuilding() {
        return stateMachine.getCurruntState() == BluetoothSessionState.COMMUNICATION_BUILT 
                || stateMachine.getCurruntState() == BluetoothSessionState.COMMUNICATION_BUILDING;
    }
    
    /**
     * Get the session ID, taken from the creation time of the session.
     * @return session ID
     */
    public String getId() {
    	return id;
    }

    /**
     * Get current communication state.
     * @return current state
     */
    public BluetoothSessionState getCurrentState() {
        return stateMachine.getCurruntState();
    }

    public void changeStateTo(BluetoothSessionState state, BluetoothDevice bluetoothDevice) {
        // The device travels as the first parcelable extra and comes back to onStateChanged, which
        // hands it to listeners.
        stateMachine.changeStateTo(state, true, bluetoothDevice);
    }

    /**
     * 已注册的BluetoothSessionListener监听器列表
     */
    private CopyOnWriteArrayList<BluetoothSessionListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * A listener already registered is not added again, so each listener is notified once per
     * event.
     */
    public void registerBluetoothSessionListener(BluetoothSessionListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterBluetoothSessionListener(BluetoothSessionListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Overrides must call super, or listeners never hear of state changes.
     */
    @CallSuper
    @Override
    public void onStateChanged(BluetoothSessionState oldState, BluetoothSessionState newState, Parcelable... parcelables) {
        BluetoothDevice device = null;
        // The device is read only from the first extra, and only if it is a BluetoothDevice.
        // Otherwise listeners receive null.
        if (parcelables != null && parcelables.length > 0 && parcelables[0] instanceof BluetoothDevice) {
            device = (BluetoothDevice) parcelables[0];
        }
        LogUtils.verbose("State change from " + oldState + " to " + newState);
        fireBluetoothSessionStateChanged(oldState, newState, device);
    }
    
    protected void fireBluetoothSessionStateChanged(BluetoothSessionState oldState, BluetoothSessionState newState, BluetoothDevice device) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so a listener may register or
        // unregister from inside a callback. Listeners run in registration order on the caller's
        // thread.
        for (BluetoothSessionListener l : mListeners) {
            l.onBluetoothSessionStateChanged(this, oldState, newState, device);
        }
    }
    
    /**
     * Callback function used for receiving data.
     * And this method will be called in a worker thread.
     */
    @WorkerThread
    protected void fireReceivePacket(byte[] receivedData, int length){
        for (BluetoothSessionListener l : mListeners) {
            l.onReceivePacket(this, receivedData, length);
        }
    }
    
    /**
     * Call back function of successful data transmission, and it will be 
     * called in a worker thread.
     * (The transmission methods used by GATT is asynchronous, Callback method
     * will not notify sending successfully immediately. 
     * Therefore, the data sent by GATT structure needs to be returned within
     * {@link BluetoothGattCallback#onCharacteristicWrite} method)
     */
    @WorkerThread
    protected void firePacketSendSuccess(byte[] data, int length) {
    	
        for (BluetoothSessionListener l : mListeners) {
            l.onPacketSendSuccess(this, data, length);
        }
    }
    
    /**
     * Callback method of data transmission failure, which will be called in a 
     * worker thread.
     */
    @WorkerThread
    protected void firePacketSendFailed(byte[] data, int length, int errorCode) {
    	
        for (BluetoothSessionListener l : mListeners) {
            l.onPacketSendFailed(this, data, length, errorCode);
        }
    }
}
