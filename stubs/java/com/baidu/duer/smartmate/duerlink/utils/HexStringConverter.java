// Stand-in for the speaker SDK's byte-to-hex formatter used in provisioning logs.
package com.baidu.duer.smartmate.duerlink.utils;

public class HexStringConverter {

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
