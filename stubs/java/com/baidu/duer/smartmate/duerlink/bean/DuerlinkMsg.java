// Stand-in for the speaker SDK's Wi-Fi provisioning message: header plus TLV elements, AES-encrypted once both sides exchanged random numbers.
package com.baidu.duer.smartmate.duerlink.bean;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DuerlinkMsg {
    public static final byte MSG_TYPE_GET_VERSION_REQ = 1;
    public static final byte MSG_TYPE_GET_VERSION_RESP = 2;
    public static final byte MSG_TYPE_RANDOM_NUM_REQ = 3;
    public static final byte MSG_TYPE_RANDOM_NUM_RESP = 4;
    public static final byte MSG_TYPE_GET_DEVICE_ID_REQ = 5;
    public static final byte MSG_TYPE_GET_DEVICE_ID_RESP = 6;
    public static final byte MSG_TYPE_CONFIG_WIFI_REQ = 7;
    public static final byte MSG_TYPE_CONFIG_WIFI_RESP = 8;

    public static final byte ELEMENT_PROTOCOL_VERSION = 1;
    public static final byte ELEMENT_RANDOM_NUM = 2;
    public static final byte ELEMENT_DEVICE_ID = 3;
    public static final byte ELEMENT_SSID = 4;
    public static final byte ELEMENT_PASSWORD = 5;
    public static final byte ELEMENT_RESULT = 6;
    public static final byte ELEMENT_CLIENT_ID = 12;
    public static final byte ELEMENT_ACCESS_TOKEN = 13;

    /** Protocol version and session key of this side (the phone) of the current provisioning session. */
    private static byte sVersion = 2;
    private static byte[] sKey;

    private final byte version;
    private final byte msgType;
    private final List<DuerlinkMsgElement> elements;

    public DuerlinkMsg(byte version, byte msgType, List<DuerlinkMsgElement> elements) {
        this.version = version;
        this.msgType = msgType;
        this.elements = elements == null ? new ArrayList<DuerlinkMsgElement>() : elements;
    }

    public static void setConfigWifiProtocolVersion(byte version) {
        sVersion = version;
    }

    public static void setKey(byte[] key) {
        sKey = key == null ? null : Arrays.copyOf(key, key.length);
    }

    public static DuerlinkMsg getVersionReqMsg() {
        // A new session starts here, so any key of an earlier session is dropped.
        sKey = null;
        return new DuerlinkMsg(sVersion, MSG_TYPE_GET_VERSION_REQ, null);
    }

    public static DuerlinkMsg getRandomNumReqMsg(byte[] random) {
        List<DuerlinkMsgElement> list = new ArrayList<>();
        list.add(new DuerlinkMsgElement(ELEMENT_RANDOM_NUM, random));
        return new DuerlinkMsg(sVersion, MSG_TYPE_RANDOM_NUM_REQ, list);
    }

    public static DuerlinkMsg getDeviceIdReqMsg() {
        return new DuerlinkMsg(sVersion, MSG_TYPE_GET_DEVICE_ID_REQ, null);
    }

    public static DuerlinkMsg getConfigWifiReqMsg(String ssid, String password) {
        List<DuerlinkMsgElement> list = new ArrayList<>();
        list.add(new DuerlinkMsgElement(ELEMENT_SSID, utf8(ssid)));
        list.add(new DuerlinkMsgElement(ELEMENT_PASSWORD, utf8(password)));
        return new DuerlinkMsg(sVersion, MSG_TYPE_CONFIG_WIFI_REQ, list);
    }

    public static DuerlinkMsg getConfigWifiReqMsg(String ssid, String password, String accessToken) {
        DuerlinkMsg msg = getConfigWifiReqMsg(ssid, password);
        msg.elements.add(new DuerlinkMsgElement(ELEMENT_ACCESS_TOKEN, utf8(accessToken)));
        return msg;
    }

    /** Parses with this side's session key; null when the bytes are no valid message. */
    public static DuerlinkMsg fromBytes(byte[] data) {
        return parse(data, sKey);
    }

    public static DuerlinkMsg parse(byte[] data, byte[] key) {
        try {
            DuerlinkMsgHeader header = DuerlinkMsgHeader.fromBytes(data);
            if (header == null || header.getTotalLength() != data.length) {
                return null;
            }
            byte[] body = Arrays.copyOfRange(data, DuerlinkMsgHeader.LENGTH, data.length);
            if (header.isEncrypted()) {
                if (key == null) {
                    return null;
                }
                body = crypt(Cipher.DECRYPT_MODE, key, body);
            }
            List<DuerlinkMsgElement> list = new ArrayList<>();
            int i = 0;
            while (i + 3 <= body.length) {
                byte tag = body[i];
                int len = (body[i + 1] & 0xff) | ((body[i + 2] & 0xff) << 8);
                if (i + 3 + len > body.length) {
                    return null;
                }
                list.add(new DuerlinkMsgElement(tag, Arrays.copyOfRange(body, i + 3, i + 3 + len)));
                i += 3 + len;
            }
            return new DuerlinkMsg(header.getVersion(), header.getMsgType(), list);
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] toBytes() {
        return toBytes(sKey);
    }

    /** Messages from the device-id request on are encrypted when a key is known. */
    public byte[] toBytes(byte[] key) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (DuerlinkMsgElement e : elements) {
            byte[] v = e.getValue();
            body.write(e.getTag());
            body.write(v.length & 0xff);
            body.write((v.length >> 8) & 0xff);
            body.write(v, 0, v.length);
        }
        byte[] payload = body.toByteArray();
        byte flags = 0;
        if (key != null && msgType >= MSG_TYPE_GET_DEVICE_ID_REQ) {
            try {
                payload = crypt(Cipher.ENCRYPT_MODE, key, payload);
                flags = DuerlinkMsgHeader.FLAG_ENCRYPTED;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        int total = DuerlinkMsgHeader.LENGTH + payload.length;
        byte[] out = new byte[total];
        System.arraycopy(new DuerlinkMsgHeader(version, total, msgType, flags).toBytes(), 0, out, 0, DuerlinkMsgHeader.LENGTH);
        System.arraycopy(payload, 0, out, DuerlinkMsgHeader.LENGTH, payload.length);
        return out;
    }

    public byte getVersion() {
        return version;
    }

    public byte getMsgType() {
        return msgType;
    }

    public List<DuerlinkMsgElement> getElements() {
        return elements;
    }

    public DuerlinkMsgElement getElementByTag(byte tag) {
        for (DuerlinkMsgElement e : elements) {
            if (e.getTag() == tag) {
                return e;
            }
        }
        return null;
    }

    private static byte[] crypt(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
        return cipher.doFinal(data);
    }

    private static byte[] utf8(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }
}
