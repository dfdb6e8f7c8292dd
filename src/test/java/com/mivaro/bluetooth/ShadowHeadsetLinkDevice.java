package com.mivaro.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothHeadset;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import simulated.headset.SimulatedHeadset;

/**
 * Test host: puts the simulated headset (stubs: simulated.headset.SimulatedHeadset) behind the SPP
 * socket the app opens to a device's address. Every socket is new, so a reconnect gets a fresh link;
 * with no headset at the address the connect fails as out of range. Use with {@link LinkSocket}.
 * A BLE model (SA-T1W) links over GATT instead: with {@link Advert} each simulated headset
 * advertises "name-BLE" with its address, and its GATT service carries the same frames.
 */
@Implements(BluetoothDevice.class)
public class ShadowHeadsetLinkDevice extends ShadowBluetoothDevice {

    @RealObject
    private BluetoothDevice device;

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowBluetoothSocket link = Shadow.extract(socket);
        SimulatedHeadset headset = SimulatedHeadset.get(device.getAddress());
        if (headset == null) {
            link.setConnectException(new IOException("read failed, socket might closed or timeout"));
            return socket;
        }
        AppToHeadset out = new AppToHeadset();
        link.setOutputStream(out);
        headset.attach(out.headsetSide, link.getInputStreamFeeder());
        return socket;
    }

    /**
     * The headset's GATT service (0x0709, a write and a notify characteristic): what the app writes goes to the
     * headset, what the headset sends comes back as notifications; either side closing drops the link.
     */
    @Implementation
    protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback app) {
        SimulatedHeadset headset = SimulatedHeadset.get(device.getAddress());
        if (headset == null) {
            return super.connectGatt(context, autoConnect, app);
        }
        AppToHeadset out = new AppToHeadset();
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("00000709-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        BluetoothGatt gatt = super.connectGatt(context, autoConnect, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    out.close();
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // a characteristic written while it holds no value sends nothing (seen once while the app relinks)
                byte[] value = c.getValue();
                if (value != null) {
                    out.write(value, 0, value.length);
                }
                app.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                app.onCharacteristicChanged(g, c);
            }
        });
        ShadowBluetoothGatt link = Shadow.extract(gatt);
        link.addDiscoverableService(service);
        headset.attach(out.headsetSide, new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                byte[] value = new byte[len];
                System.arraycopy(b, off, value, 0, len);
                notify.setValue(value);
                link.getGattCallback().onCharacteristicChanged(gatt, notify);
            }

            @Override
            public void close() {
                link.notifyDisconnection(device.getAddress());
            }
        });
        // the link comes up after connectGatt has returned, as the system reports it
        new Handler(Looper.getMainLooper()).post(() -> link.notifyConnection(device.getAddress()));
        return gatt;
    }

    /** What the app writes goes straight to the headset, whatever thread writes it. */
    private static final class AppToHeadset extends PipedOutputStream {
        private static final int EOF = -1;
        private final LinkedBlockingQueue<Integer> bytes = new LinkedBlockingQueue<>();
        final InputStream headsetSide = new InputStream() {
            @Override
            public int read() throws IOException {
                try {
                    int b = bytes.take();
                    if (b == EOF) {
                        bytes.offer(EOF);
                    }
                    return b;
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        };

        @Override
        public void write(int b) {
            bytes.offer(b & 0xff);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            for (int i = 0; i < len; i++) {
                bytes.offer(b[off + i] & 0xff);
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
            bytes.offer(EOF);
        }
    }

    /**
     * As on a device, a read of a socket the headset has closed throws (Robolectric's socket
     * returns -1).
     */
    @Implements(BluetoothSocket.class)
    public static class LinkSocket extends ShadowBluetoothSocket {
        private InputStream in;

        @Implementation
        @Override
        protected synchronized InputStream getInputStream() {
            if (in == null) {
                in = new FilterInputStream(super.getInputStream()) {
                    @Override
                    public int read() throws IOException {
                        return check(super.read());
                    }

                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        return check(super.read(b, off, len));
                    }

                    private int check(int n) throws IOException {
                        if (n < 0) {
                            throw new IOException("bt socket closed, read return: " + n);
                        }
                        return n;
                    }
                };
            }
            return in;
        }

        /** As on a device, the app closing its socket ends its read, and the headset loses the link. */
        @Implementation
        @Override
        protected void close() throws IOException {
            super.close();
            getInputStreamFeeder().close();
            if (getOutputStream() != null) {
                getOutputStream().close();
            }
        }
    }
    /** Each simulated headset advertises "its name-BLE" with its address as maker data, as a BLE model does. */
    @Implements(BluetoothLeScanner.class)
    public static class Advert extends ShadowBluetoothLeScanner {
        @Implementation
        @Override
        protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
            for (SimulatedHeadset headset : SimulatedHeadset.all()) {
                byte[] name = (headset.getName() + "-BLE").getBytes();
                String[] octets = headset.getAddress().split(":");
                byte[] record = new byte[2 + name.length + 2 + 1 + octets.length];
                record[0] = (byte) (name.length + 1);
                record[1] = 0x09;
                System.arraycopy(name, 0, record, 2, name.length);
                int i = 2 + name.length;
                record[i++] = (byte) (octets.length + 1);
                record[i++] = (byte) 0xff;
                for (String octet : octets) {
                    record[i++] = (byte) Integer.parseInt(octet, 16);
                }
                addScanResult(new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(headset.getAddress()),
                        ScanRecord.parseFromBytes(record), -50, 0));
            }
            super.startScan(filters, settings, callback);
        }
    }

    /**
     * The phone's call profile as on a device: the paired headset may connect (its policy allows it),
     * and the system reports a connect the app asks for.
     */
    @Implements(BluetoothHeadset.class)
    public static class CallProfile extends ShadowBluetoothHeadset {
        @Implementation
        protected int getPriority(BluetoothDevice device) {
            return BluetoothProfile.CONNECTION_POLICY_ALLOWED;
        }

        @Implementation
        @Override
        protected boolean connect(BluetoothDevice device) {
            boolean asked = super.connect(device);
            if (asked) {
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                        .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_DISCONNECTED)
                        .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
            }
            return asked;
        }
    }
}
