/*
 * Plays the speaker's side of BLE provisioning inside Robolectric's GATT shadows. attach must run
 * before the app connects. Each connection then gets its own setup session and frame buffer, and
 * the app's original callback still receives every event through a wrapping callback. The wrapper
 * also collects written pieces into frames and feeds them to the session.
 */
package com.mivaro.ailabs.soundbox.bindmodule;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.baidu.duer.smartmate.sim.SimulatedSpeaker;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test host: the simulated speaker's BLE setup service behind Robolectric's GATT shadows. A GATT connection to
 * the speaker's address offers the provisioning service; the frames the app writes (in 20-byte pieces) go to
 * the speaker's setup session, and its answers come back as notifications in 20-byte pieces.
 */
final class BleSetupBridge {

    /**
     * The app finds the setup channel by these UUIDs after service discovery, and the descriptor
     * is added to the characteristic it uses.
     */
    static final UUID SERVICE = UUID.fromString("00001111-0000-1000-8000-00805f9b34fb");
    static final UUID CHARACTERISTIC = UUID.fromString("00002222-0000-1000-8000-00805f9b34fb");
    static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Bytes per notification piece; a 45-byte reply goes out as 20, 20 and 5.
     */
    private static final int PIECE = 20;

    private BleSetupBridge() {
    }

    /** The speaker answers GATT connections to this device (the one the app found in its BLE scan). */
    static void attach(BluetoothDevice speaker) {
        // The interceptor runs connect for each GATT connection to this device, passing its
        // address for the connection report.
        shadowOf(speaker).setGattConnectionInterceptor(gatt -> connect(gatt, speaker.getAddress()));
    }

    private static void connect(BluetoothGatt gatt, String address) {
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        // The app's callback is read before setGattCallback replaces it below, and each event is
        // then passed on to it.
        final BluetoothGattCallback app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic channel = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        channel.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(channel);
        // The service becomes discoverable and the characteristic is allowed to send
        // notifications.
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(channel);

        // One session and one buffer per connection, shared by all writes on it.
        final SimulatedSpeaker.SetupSession session = SimulatedSpeaker.get().newSetupSession();
        final ByteArrayOutputStream frame = new ByteArrayOutputStream();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic written, int status) {
                // Each write adds its piece to the buffer and is acknowledged to the app before
                // the frame check, so the app can send its next piece.
                byte[] piece = written.getValue();
                frame.write(piece, 0, piece.length);
                app.onCharacteristicWrite(g, written, status);
                byte[] f = frame.toByteArray();
                // a frame's total length is in its bytes 2-3 (little endian)
                if (f.length < 4 || f.length < (((f[3] & 0xff) << 8) | (f[2] & 0xff))) {
                    return;
                }
                // The buffer is emptied before responding, so the next write starts a new frame.
                frame.reset();
                final byte[] reply = session.respond(f);
                // A null reply means the session has nothing to send back for this frame.
                if (reply == null) {
                    return;
                }
                // Notifications go out on their own thread, so they are not delivered from inside
                // the write callback.
                new Thread(() -> {
                    for (int at = 0; at < reply.length; at += PIECE) {
                        BluetoothGattCharacteristic notified = new BluetoothGattCharacteristic(CHARACTERISTIC,
                                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
                        // Math.min clips the last piece to the bytes that are left.
                        notified.setValue(Arrays.copyOfRange(reply, at, Math.min(reply.length, at + PIECE)));
                        app.onCharacteristicChanged(g, notified);
                    }
                }, "speaker-ble-notify").start();
            }
        });
        // Reported last, so the service and the wrapped callback are in place before the app
        // reacts to the connection.
        shadow.notifyConnection(address);
    }
}
