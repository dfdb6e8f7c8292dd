package com.mivaro.base.login;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.cloud.CloudStandIn;

/**
 * For the login tests on the cloud stand-in: fixed answers per path and the requests it got (the wait that
 * runs the main looper is FakeCloud.await).
 */
public final class LoginCloud {

    private LoginCloud() {
    }

    /** Starts the JVM's stand-in (once) and forgets earlier answers and requests. */
    public static void start() {
        CloudStandIn.start();
        CloudStandIn.reset();
    }

    public static String base() {
        return CloudStandIn.url();
    }

    public static void answer(String path, String body) {
        CloudStandIn.answer(path, body);
    }

    public static List<CloudStandIn.Received> received(String path) {
        return CloudStandIn.received(path);
    }

    /** A key of the login stand-in (stubs/data/login/login_keys.txt), e.g. "password.private". */
    public static String loginKey(String name) throws Exception {
        String text;
        try (InputStream in = LoginCloud.class.getResourceAsStream("/stubs/login/login_keys.txt")) {
            text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : new String(Files.readAllBytes(new File("stubs/data/login/login_keys.txt").toPath()), StandardCharsets.UTF_8);
        }
        for (String line : text.split("\n")) {
            if (line.startsWith(name + "=")) {
                return line.substring(name.length() + 1).trim();
            }
        }
        throw new IllegalStateException("no key " + name);
    }
}
