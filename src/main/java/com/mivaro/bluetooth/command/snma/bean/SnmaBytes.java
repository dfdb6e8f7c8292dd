package com.mivaro.bluetooth.command.snma.bean;

import java.nio.charset.StandardCharsets;

/**
 * The SNMA frame and its field encodings, shared by the beans (writing) and SnmaCommandParser
 * (reading). A frame is
 * <pre>
 * [0] command id   [1] command type (1 request, 2 response)   [2] sequence number
 * [3..4] payload length, big-endian   [5..] payload
 * </pre>
 * A response's payload starts with its response code (0 success); its fields follow only on
 * success. Multi-byte numbers are big-endian; a text is one length byte and its UTF-8 bytes.
 */
public final class SnmaBytes {

    public static final int HEADER_LEN = 5;
    public static final int TYPE_REQUEST = 1;
    public static final int TYPE_RESPONSE = 2;

    /**
     * Response codes: success, invalid (undecodable) command, refused.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_INVALID = 3;
    public static final int CODE_REFUSED = 4;

    private SnmaBytes() {
    }

    public static int writeHeader(byte[] buffer, int commandId, int commandType, int sequenceNumber, int payloadLen) {
        if (buffer.length < HEADER_LEN + payloadLen || payloadLen > 0xffff) {
            return -1;
        }
        buffer[0] = (byte) commandId;
        buffer[1] = (byte) commandType;
        buffer[2] = (byte) sequenceNumber;
        putShort(buffer, 3, payloadLen);
        return HEADER_LEN;
    }

    public static void putShort(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) (value >> 8);
        buffer[offset + 1] = (byte) value;
    }

    public static void putInt(byte[] buffer, int offset, long value) {
        buffer[offset] = (byte) (value >> 24);
        buffer[offset + 1] = (byte) (value >> 16);
        buffer[offset + 2] = (byte) (value >> 8);
        buffer[offset + 3] = (byte) value;
    }

    public static int getUnsignedByte(byte[] buffer, int offset) {
        return buffer[offset] & 0xff;
    }

    public static int getShort(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xff) << 8) | (buffer[offset + 1] & 0xff);
    }

    public static long getUnsignedInt(byte[] buffer, int offset) {
        return ((long) (buffer[offset] & 0xff) << 24) | ((buffer[offset + 1] & 0xff) << 16)
                | ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff);
    }

    public static byte[] textBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Writes a length byte and the text; returns the bytes written.
     */
    public static int putText(byte[] buffer, int offset, byte[] text) {
        buffer[offset] = (byte) text.length;
        System.arraycopy(text, 0, buffer, offset + 1, text.length);
        return 1 + text.length;
    }

    /**
     * The text at offset, or null when its length runs past end.
     */
    public static String getText(byte[] buffer, int offset, int end) {
        if (offset >= end) {
            return null;
        }
        int len = buffer[offset] & 0xff;
        if (offset + 1 + len > end) {
            return null;
        }
        return new String(buffer, offset + 1, len, StandardCharsets.UTF_8);
    }

    /**
     * TWS part state on the wire: 0 disconnected, 1 connected, 2 charging, 3 fully charged.
     */
    public static int statusCode(TWSStatus.DeviceStatus status) {
        if (status == null) {
            return 0;
        }
        switch (status) {
            case CONNECTED:
                return 1;
            case CHARGING:
                return 2;
            case FULLY_CHARGED:
                return 3;
            default:
                return 0;
        }
    }

    public static TWSStatus.DeviceStatus status(int code) {
        switch (code) {
            case 1:
                return TWSStatus.DeviceStatus.CONNECTED;
            case 2:
                return TWSStatus.DeviceStatus.CHARGING;
            case 3:
                return TWSStatus.DeviceStatus.FULLY_CHARGED;
            default:
                return TWSStatus.DeviceStatus.DISCONNECTED;
        }
    }

    /**
     * TWS status: left power, left state, right power, right state, box power, box state.
     */
    public static final int TWS_LEN = 6;

    public static void putTws(byte[] buffer, int offset, TWSStatus status) {
        buffer[offset] = (byte) status.getLeftPower();
        buffer[offset + 1] = (byte) statusCode(status.getLeftStatus());
        buffer[offset + 2] = (byte) status.getRightPower();
        buffer[offset + 3] = (byte) statusCode(status.getRightStatus());
        buffer[offset + 4] = (byte) status.getBoxPower();
        buffer[offset + 5] = (byte) statusCode(status.getBoxStatus());
    }

    public static TWSStatus getTws(byte[] buffer, int offset) {
        return new TWSStatus(buffer[offset] & 0xff, buffer[offset + 2] & 0xff, buffer[offset + 4] & 0xff,
                status(buffer[offset + 1] & 0xff), status(buffer[offset + 3] & 0xff), status(buffer[offset + 5] & 0xff));
    }
}
