// Stand-in for the speaker SDK's random-number source of the provisioning key exchange.
package com.baidu.duer.smartmate.duerlink.utils;

import java.security.SecureRandom;

public class DuerlinkMsgUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    public static byte[] generateRandomBytes(int length) {
        return randomBytes(length);
    }
}
