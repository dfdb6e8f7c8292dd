// Stand-in for the 8-byte header of a speaker provisioning message: magic, protocol version, total length (little endian, bytes 2-3), type, flags.
package com.baidu.duer.smartmate.duerlink.bean;

public class DuerlinkMsgHeader {
    public static final int LENGTH = 8;
    public static final byte MAGIC = 0x44;
    public static final byte FLAG_ENCRYPTED = 0x01;

    private final byte version;
    private final int totalLength;
    private final byte msgType;
    private final byte flags;

    public DuerlinkMsgHeader(byte version, int totalLength, byte msgType, byte flags) {
        this.version = version;
        this.totalLength = totalLength;
        this.msgType = msgType;
        this.flags = flags;
    }

    /** Null when the bytes are not a provisioning header. */
    public static DuerlinkMsgHeader fromBytes(byte[] bytes) {
        if (bytes == null || bytes.length < LENGTH || bytes[0] != MAGIC) {
            return null;
        }
        int total = (bytes[2] & 0xff) | ((bytes[3] & 0xff) << 8);
        return new DuerlinkMsgHeader(bytes[1], total, bytes[4], bytes[5]);
    }

    public byte[] toBytes() {
        return new byte[]{MAGIC, version, (byte) (totalLength & 0xff), (byte) ((totalLength >> 8) & 0xff),
                msgType, flags, 0, 0};
    }

    public byte getVersion() {
        return version;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public byte getMsgType() {
        return msgType;
    }

    public boolean isEncrypted() {
        return (flags & FLAG_ENCRYPTED) != 0;
    }
}
