// Stand-in for the app's cloud: sign-in services (passport login and logout, SMS code, image and slide captcha, device fingerprint and binding key, member info, OAuth for the speaker maker, push and chat sign-in), plain endpoints that let the login screens run.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;

final class SignIn {

    private static final Random RANDOM = new Random();

    private SignIn() {
    }

    static void register(CloudServer s) {
        s.route("/ids/needVerifyCode", r -> {
            int fails = fails(s, r.param("username", ""));
            return J.o("needVerifyCode", fails >= 3, "isUseSlideVerifycode", true, "isIarVerifyCode", false);
        });
        s.route("/ids/iarVerifyCodeTicket", r -> J.o("ticket", "iar-" + UUID.randomUUID()));
        s.route("/ids/login", r -> login(s, r));
        s.route("/ids/logout", r -> {
            // LogoutTask reads only "success" (an answer with "code" would go to its empty onSuccess)
            sessions(s).remove(r.cookie("TGC"));
            return CloudServer.Resp.json("{\"success\":true}").cookie("TGC", "").cookie("authId", "");
        });
        s.route("/smsLogin/sendSms.do", r -> {
            String phone = r.param("phoneNumber", "");
            if (!phone.matches("1\\d{10}")) {
                return J.o("result", false, "code", "SLR_ERR_9999", "msg", "手机号格式不正确");
            }
            String img = r.param("imgCode", "");
            boolean proof = !r.param("sillerCode", "").isEmpty() || !r.param("iarVerifyCode", "").isEmpty()
                    || (!img.isEmpty() && img.equalsIgnoreCase(String.valueOf(s.memory.get("img:" + r.param("uuid", "")))));
            if (!proof) {
                return J.o("result", true, "code", "SLR_ERR_0002", "msg", "请先完成验证");
            }
            // Unlike a real SMS service, nothing is delivered here: the six-digit code is only
            // kept in memory under "sms:" plus the phone number, where checkLoginAccount.do
            // compares it with the smsCode it receives and then removes it.
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.memory.put("sms:" + phone, code);
            return J.o("result", true, "code", "SLR_SUC_0001", "msg", "验证码已发送");
        });
        s.route("/smsLogin/checkLoginAccount.do", r -> {
            String phone = r.param("phoneNumber", "");
            Object code = s.memory.get("sms:" + phone);
            if (code == null || !code.equals(r.param("smsCode", ""))) {
                return J.o("result", false, "code", "SLR_ERR_0011", "msg", "短信验证码错误，请重新输入");
            }
            s.memory.remove("sms:" + phone);
            String token = "acc-" + UUID.randomUUID();
            s.memory.put("acc:" + token, phone);
            boolean known = contains(s.obj("account").getAsJsonArray("registered"), phone);
            return J.o("result", true, "code", known ? "SLR_ERR_0005" : "SLR_ERR_0006", "acessToken", token);
        });
        s.route("/smsLogin/checkTokenRegAndLogin.do", r -> {
            Object phone = s.memory.remove("acc:" + r.param("acessToken", ""));
            if (phone == null) {
                return J.o("success", false, "code", "SLR_ERR_0014", "msg", "请重新验证");
            }
            JsonArray registered = s.obj("account").getAsJsonArray("registered");
            if (!contains(registered, phone.toString())) {
                registered.add(phone.toString());
            }
            return session(s, r, CloudServer.Resp.json(J.o("success", true, "code", "SLR_SUC_0001")), phone.toString());
        });
        CloudServer.Route member = r -> J.o("code", 0, "msg", "", "data", member(s));
        s.route("/shcss-web/api/member/queryMemberBaseInfo.do", member);
        s.route("/api/member/queryMemberBaseInfo.do", member);
        s.route("/sslserver/device/binding.do", r -> {
            String seed = r.param("deviceId", r.param("imei", "device"));
            return J.o("success", "true", "key", J.md5(seed).substring(0, 2) + "_" + J.md5("key" + seed).substring(0, 10));
        });
        s.route("/vcs/imageCode.htm", r -> {
            String code = String.format("%04d", RANDOM.nextInt(10000));
            s.memory.put("img:" + r.param("uuid", ""), code);
            return CloudServer.Resp.bytes("image/png", WebAndMedia.png("code" + code));
        });
        s.route("/dfp/getToken", r -> J.o("token", "dfp-" + J.md5(r.text()).substring(0, 16)));
        s.route("/yxpush/gatherDeviceInfo", r -> J.o("token", "push-" + J.md5(r.text()).substring(0, 16)));
        s.route("/yunxin/login", r -> J.o("messages", s.obj("account").get("chatMessages")));
        // OAuth with the speaker maker's account (speaker-app loginmodule)
        s.route("/ids/oauth/2.0/code", r -> J.o("code", "0000", "msg", "", "data", J.o("authCode", "ac-" + UUID.randomUUID())));
        // OAuth 2.0 issues an access token only in exchange for a valid authorization code; here
        // the request is never read, so any call, with or without a code from the route above,
        // gets a new random accessToken.
        s.route("/ids/oauth/2.0/triggerToken", r -> J.o("code", "0000", "msg", "", "data", J.o("accessToken", "at-" + UUID.randomUUID())));
        s.route("/ids/oauth/2.0/removeBinding", r -> J.o("code", "0000", "msg", ""));
        s.route("/ids/oauth/2.0/queryCustNum", r -> J.o("code", "0000", "msg", "",
                "data", J.o("custNum", J.str(s.obj("account"), "custNum"))));
    }

    private static boolean contains(JsonArray a, String v) {
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).getAsString().equals(v)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject member(CloudServer s) {
        JsonObject a = s.obj("account");
        return J.o("custNum", J.str(a, "custNum"), "account", J.str(a, "account"), "logonId", J.str(a, "phone"),
                "mobile", J.str(a, "phone"), "userName", J.str(a, "account"), "nickName", J.str(a, "nickName"),
                "nick", J.str(a, "nickName"), "headPic", J.str(a, "headPic"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> sessions(CloudServer s) {
        return (Map<String, String>) s.memory.computeIfAbsent("sessions", k -> new HashMap<String, String>());
    }

    private static int fails(CloudServer s, String user) {
        Object n = s.memory.get("fails:" + user);
        return n == null ? 0 : (Integer) n;
    }

    /** A new session's cookies; a remember-me login's (rememberMe=true) last two weeks, the others the app's run. */
    private static CloudServer.Resp session(CloudServer s, CloudServer.Req r, CloudServer.Resp resp, String user) {
        String tgc = "TGC-" + UUID.randomUUID();
        sessions(s).put(tgc, user);
        long age = "true".equals(r.param("rememberMe", "")) ? 14 * 24 * 3600 : -1;
        return resp.cookie("TGC", tgc, age).cookie("authId", "auth-" + J.md5(tgc).substring(0, 16), age)
                .cookie("ids_r_me", Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8)), age);
    }

    private static Object login(CloudServer s, CloudServer.Req r) throws Exception {
        JsonObject a = s.obj("account");
        if (!r.param("code", "").isEmpty() && !r.param("sign", "").isEmpty()) {
            // login through the shopping app: sign = SHA1withRSA over client_id + client_secret + code
            String text = r.param("client_id", "") + r.param("client_secret", "") + r.param("code", "");
            if (!verify(text, r.param("sign", ""))) {
                return J.o("code", 1, "msg", "sign check failed");
            }
            return session(s, r, CloudServer.Resp.json(J.o("code", 0, "msg", "", "data", member(s))), J.str(a, "phone"));
        }
        String encrypted = r.param("password2", "");
        if (encrypted.isEmpty()) {
            // auto login: only the session cookie
            String user = sessions(s).get(r.cookie("TGC"));
            return user != null ? session(s, r, CloudServer.Resp.json(loggedIn(s)), user)
                    : J.o("errorCode", "needLogin", "snapshotId", "snap-" + RANDOM.nextInt(100000));
        }
        String user = r.param("username", "");
        String password = decrypt(encrypted);
        boolean known = user.equals(J.str(a, "account")) || user.equals(J.str(a, "phone")) || user.equals(J.str(a, "email"));
        if (known && J.str(a, "password").equals(password)) {
            s.memory.remove("fails:" + user);
            return session(s, r, CloudServer.Resp.json(loggedIn(s)), user);
        }
        int fails = fails(s, user) + 1;
        s.memory.put("fails:" + user, fails);
        return J.o("errorCode", known ? "badPassword.msg1" : "badPassword.msg2", "snapshotId", "snap-" + fails,
                "remainTimes", Math.max(0, 5 - fails));
    }

    /**
     * A password or session login's success: code and status "success", custNum, and the member as the speaker app's
     * SuningLoginHelper.handlerLoginData reads it (LoginSuccessResult: result.memberBaseInfo, a UserBean).
     */
    private static JsonObject loggedIn(CloudServer s) {
        JsonObject m = member(s);
        JsonObject info = J.o("custNum", J.str(m, "custNum"), "mobile", J.str(m, "mobile"), "userName", J.str(m, "userName"),
                "nickName", J.str(m, "nickName"), "nick", J.str(m, "nick"), "headPic", J.str(m, "headPic"));
        return J.o("code", "success", "status", "success", "custNum", J.str(m, "custNum"), "result", J.o("memberBaseInfo", info));
    }

    private static String key(String name) {
        byte[] b = CloudServer.stubData("login/login_keys.txt");
        if (b == null) {
            return null;
        }
        for (String line : new String(b, StandardCharsets.UTF_8).split("\n")) {
            if (line.startsWith(name + "=")) {
                return line.substring(name.length() + 1).trim();
            }
        }
        return null;
    }

    /** The password the app encrypted (RSA/PKCS1, Base64) under its password key; the text itself if it is not. */
    private static String decrypt(String text) {
        try {
            PrivateKey k = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(key("password.private"))));
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, k);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(c.doFinal(Base64.getMimeDecoder().decode(text)));
            return out.toString("UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static boolean verify(String text, String sign) {
        try {
            PublicKey k = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(key("ebuy-sign.public"))));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(k);
            sig.update(text.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.getMimeDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }
}
