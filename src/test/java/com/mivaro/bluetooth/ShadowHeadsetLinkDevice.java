package com.mivaro.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import simulated.headset.SimulatedHeadset;

/**
 * Test host: puts the simulated headset (stubs: simulated.headset.SimulatedHeadset) behind the SPP
 * socket the app opens to a device's address. Every socket is new, so a reconnect gets a fresh link;
 * with no headset at the address the connect fails as out of range. Use with {@link LinkSocket}.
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
    }
}
