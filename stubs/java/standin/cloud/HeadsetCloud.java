// Stand-in for the app's cloud: the headset cloud (UrlConstants /headset/...): token, app info, privacy, user, favourites, devices, page templates, broadcast, top apps, updates.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the headset routes of an in-memory cloud: register attaches each handler to the
 * CloudServer. Most handlers are wrapped by guarded, which checks a BJDEV-TK header, only when one
 * is sent, against the tokens that token stored in s.memory with a two-hour expiry. Handlers read
 * and change JSON sections fetched through s.obj (app, account, devices, favourites, templates,
 * broadcast) and answer through ok or fail. The top-apps and update-check routes build their own
 * envelopes, and the update checks use code 0. Favourites, Devices and Templates add their own
 * routes from register, and the update checks compare versions with compareVersions.
 */
final class HeadsetCloud {

    /** Success code of the headset cloud's envelope; 4110 = token missing or expired. */
    static final int OK = 1000;
    static final int TOKEN_INVALID = 4110;
    private static final long TOKEN_LIFE = 2 * 3600 * 1000L;

    private HeadsetCloud() {
    }

    static JsonObject ok(Object data) {
        return J.o("success", true, "code", OK, "msg", "success", "data", data);
    }

    static JsonObject fail(int code, String msg) {
        return J.o("success", false, "code", code, "msg", msg);
    }

    static void register(CloudServer s) {
        s.route("/headset/token/getToken", r -> token(s, r));
        guarded(s, "/headset/app/getAppMsg", r -> ok(s.obj("app").get("appMsg")));
        guarded(s, "/headset/app/getMallUrl", r -> ok(s.obj("app").get("mallUrl")));
        guarded(s, "/headset/app/loginRecord", r -> {
            JsonObject rec = r.json();
            rec.addProperty("channel", r.param("channel", ""));
            rec.addProperty("city", r.param("city", ""));
            rec.addProperty("logintype", r.param("logintype", ""));
            JsonArray records = s.obj("account").getAsJsonArray("loginRecords");
            records.add(rec);
            return ok(J.o("id", "phone-" + records.size()));
        });
        guarded(s, "/headset/privacy/getPolicyInfo", r -> ok(J.o("privacyPolicyList", policies(s, false))));
        guarded(s, "/headset/privacy/getPolicyInfoLogined", r -> ok(J.o("privacyPolicyList", policies(s, true))));
        guarded(s, "/headset/privacy/saveUserPolicy", r -> {
            JsonObject agreed = s.obj("app").getAsJsonObject("agreedPolicyVersions");
            for (JsonObject p : J.objs(r.json().getAsJsonArray("policyList"))) {
                agreed.addProperty(J.str(p, "policyId"), J.num(p, "versionId"));
            }
            return ok(null);
        });
        guarded(s, "/headset/user/updateNickname", r -> {
            String nick = r.json().has("nickName") ? J.str(r.json(), "nickName") : r.param("nickName", "");
            if (nick.trim().isEmpty()) {
                return fail(4027, "nickname is empty");
            }
            s.obj("account").addProperty("nickName", nick);
            return ok(null);
        });
        guarded(s, "/headset/user/delEbuyUserInfo", r -> {
            s.obj("account").addProperty("nickName", "");
            return ok(null);
        });
        guarded(s, "/headset/user/queryUserInfo", r -> {
            JsonObject a = s.obj("account");
            JsonObject out = J.o("custNum", J.str(a, "custNum"), "username", J.str(a, "account"),
                    "nickname", J.str(a, "nickName"), "headImg", J.str(a, "headPic"), "uSex", J.str(a, "sex"),
                    "uBirthday", J.str(a, "birthday"));
            JsonObject res = ok(null);
            res.add("userData", out);
            return res;
        });
        guarded(s, "/headset/feedback/submit", r -> {
            JsonObject fb = r.json();
            if (fb.size() == 0) {
                fb = J.o("content", r.param("content", ""));
            }
            fb.addProperty("time", J.time(System.currentTimeMillis()));
            s.obj("account").getAsJsonArray("feedback").add(fb);
            return ok(null);
        });
        guarded(s, "/headset/feedback/uploadImage", r -> {
            JsonArray uploads = s.obj("account").getAsJsonArray("uploads");
            String name = "feedback-" + (uploads.size() + 1) + ".png";
            uploads.add(J.o("name", name, "bytes", r.body.length));
            return ok(J.o("url", "{cloud}/media/cover/" + name));
        });
        guarded(s, "/headset/data/uploadInfo", r -> upload(s, r));
        guarded(s, "/headset/data/uploadMusicListInfo", r -> upload(s, r));
        s.route("/headset/notification/topApps", r -> J.o("success", true, "code", OK,
                "data", J.o("app_list", s.obj("app").get("topApps"))));
        s.route("/headset/update/checkApk", r -> checkApk(s, r));
        s.route("/headset/update/checkRom", r -> checkRom(s, r));
        guarded(s, "/headset/broadcast/getBroadcastList", r -> {
            JsonArray groups = s.obj("broadcast").getAsJsonObject("modules").getAsJsonArray(r.param("moduleId", ""));
            return groups == null ? fail(4004, "no such module") : ok(J.o("content", J.o("res", groups)));
        });
        guarded(s, "/headset/broadcast/getStationList", r -> {
            JsonArray list = s.obj("broadcast").getAsJsonObject("stations").getAsJsonArray(r.param("resId", ""));
            return list == null ? fail(4004, "no such station group") : ok(J.o("content", J.o("resourceList", list)));
        });
        Favourites.register(s);
        Devices.register(s);
        Templates.register(s);
    }

    /** A route that, when the app sends its token header (BJDEV-TK), answers 4110 unless the token is one it issued and still valid. */
    static void guarded(CloudServer s, String path, CloudServer.Route route) {
        s.route(path, r -> {
            String token = r.header("BJDEV-TK");
            if (token != null && !tokenValid(s, token)) {
                return fail(TOKEN_INVALID, "token invalid or expired");
            }
            return route.handle(r);
        });
    }

    @SuppressWarnings("unchecked")
    private static boolean tokenValid(CloudServer s, String token) {
        Map<String, Long> tokens = (Map<String, Long>) s.memory.get("tokens");
        Long until = tokens == null ? null : tokens.get(token);
        return until != null && until > System.currentTimeMillis();
    }

    @SuppressWarnings("unchecked")
    private static JsonObject token(CloudServer s, CloudServer.Req r) {
        JsonObject body = r.json();
        String deviceId = J.str(body, "deviceId");
        String random = J.str(body, "random");
        String expected = J.md5(deviceId + r.param("appid", "") + r.param("appversion", "") + deviceId + "aiheadset" + random);
        if (deviceId.isEmpty() || !expected.equalsIgnoreCase(J.str(body, "sign"))) {
            return fail(4001, "sign check failed");
        }
        Map<String, Long> tokens = (Map<String, Long>) s.memory.computeIfAbsent("tokens", k -> new HashMap<String, Long>());
        String token = UUID.randomUUID().toString().replace("-", "");
        long until = System.currentTimeMillis() + TOKEN_LIFE;
        tokens.put(token, until);
        return ok(J.o("token", token,
                "expireTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(until))));
    }

    /** The policies with the user's state: 2 when the version changed since the user agreed to it. */
    private static JsonArray policies(CloudServer s, boolean logined) {
        JsonObject agreed = s.obj("app").getAsJsonObject("agreedPolicyVersions");
        JsonArray out = new JsonArray();
        for (JsonObject p : J.objs(s.obj("app").getAsJsonArray("privacyPolicies"))) {
            JsonObject c = p.deepCopy();
            if (logined) {
                int old = J.num(agreed, J.str(p, "policyId"));
                c.addProperty("oldVersionId", old);
                c.addProperty("state", old == J.num(p, "versionId") ? 1 : 2);
            }
            out.add(c);
        }
        return out;
    }

    private static JsonObject upload(CloudServer s, CloudServer.Req r) {
        JsonObject rec = J.o("path", r.path, "time", System.currentTimeMillis());
        rec.add("data", r.json().size() > 0 ? r.json() : J.el(r.text()));
        s.obj("app").getAsJsonArray("uploads").add(rec);
        return ok(null);
    }

    private static JsonObject checkApk(CloudServer s, CloudServer.Req r) {
        JsonObject u = s.obj("app").getAsJsonObject("appUpdate");
        boolean newer = compareVersions(J.str(u, "version_name"), r.param("appversion", "0")) > 0;
        JsonObject app = J.o("isupdate", newer, "mode", J.num(u, "mode"), "version_name", J.str(u, "version_name"),
                "update_log", J.str(u, "update_log"));
        if (newer) {
            String file = J.str(u, "file");
            app.addProperty("update_url", "{cloud}/media/app/" + file);
            app.addProperty("md5", J.md5(WebAndMedia.fileBytes(file)));
        }
        return J.o("code", 0, "msg", "success", "data", J.o("app_update", app));
    }

    private static JsonObject checkRom(CloudServer s, CloudServer.Req r) {
        JsonObject u = romUpdate(s, r.param("modelId", ""));
        if (u == null) {
            return J.o("code", 0, "msg", "success", "data", J.o("isupdate", false));
        }
        boolean newer = compareVersions(J.str(u, "version_name"), r.param("version", "0")) > 0;
        JsonObject data = J.o("isupdate", newer, "version_name", J.str(u, "version_name"), "update_log", J.str(u, "update_log"));
        if (newer) {
            JsonArray files = new JsonArray();
            for (JsonElement f : u.getAsJsonArray("files")) {
                byte[] bytes = WebAndMedia.fileBytes(f.getAsString());
                files.add(J.o("update_url", "{cloud}/media/firmware/" + f.getAsString(), "md5", J.md5(bytes),
                        "size", bytes.length / (1024f * 1024f)));
            }
            data.add("files", files);
        }
        return J.o("code", 0, "msg", "success", "data", data);
    }

    /**
     * The firmware of a model. The app sends as modelId the bound headset's frThirdModelId (its Bluetooth name or
     * ^regex$, CloudBoundedDeviceManager) or, right after binding, the headset's name: found by the models' frThirdModelId
     * (compared ignoring case, or a regex one matching the name, as SupportedDeviceManager does), else by modelId.
     */
    private static JsonObject romUpdate(CloudServer s, String sent) {
        JsonObject roms = s.obj("app").getAsJsonObject("romUpdates");
        for (JsonObject m : J.objs(s.obj("devices").getAsJsonArray("supported"))) {
            String third = J.str(m, "frThirdModelId");
            boolean regex = third.startsWith("^") || third.endsWith("$");
            if (third.equalsIgnoreCase(sent) || regex && sent.matches(third)) {
                return roms.getAsJsonObject(J.str(m, "modelId"));
            }
        }
        return roms.getAsJsonObject(sent);
    }

    /** Compares dotted versions ("1.10.2" > "1.9"); a leading "V" is ignored. */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("^[vV]", "").split("[^0-9]+");
        String[] y = b.replaceAll("^[vV]", "").split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** Favourites (CloudMediaCollectionManager): per type, ids ascending, paged after id "start". */
    static final class Favourites {
        static void register(CloudServer s) {
            guarded(s, "/headset/collection/getCollections", r -> {
                JsonObject type = typeOf(s, r);
                if (type == null) {
                    return fail(4009, "no favourites");
                }
                List<JsonObject> all = J.objs(type.getAsJsonArray("list"));
                all.sort(Comparator.comparingInt(o -> J.num(o, "id")));
                if (all.isEmpty()) {
                    return fail(4009, "no favourites");
                }
                int start = r.intParam("start", Integer.MIN_VALUE);
                int numbers = r.intParam("numbers", 20);
                JsonArray list = new JsonArray();
                for (JsonObject o : all) {
                    if (J.num(o, "id") > start && list.size() < numbers) {
                        list.add(served(o));
                    }
                }
                return ok(J.o("totalCount", all.size(), "list", list));
            });
            guarded(s, "/headset/collection/addCollection", r -> edit(s, r));
            guarded(s, "/headset/collection/editCollections", r -> edit(s, r));
            guarded(s, "/headset/collection/getUpdateTime", r -> {
                JsonObject type = typeOf(s, r);
                return ok(J.o("updateTime", type == null ? 0 : J.lng(type, "updateTime")));
            });
        }

        private static JsonObject typeOf(CloudServer s, CloudServer.Req r) {
            return s.obj("favourites").getAsJsonObject(r.param("type", ""));
        }

        private static JsonObject served(JsonObject o) {
            JsonObject c = o.deepCopy();
            JsonElement content = o.get("content");
            c.addProperty("content", content.isJsonPrimitive() ? content.getAsString() : content.toString());
            return c;
        }

        private static JsonObject edit(CloudServer s, CloudServer.Req r) {
            JsonObject fav = s.obj("favourites");
            String typeKey = r.param("type", "");
            if (typeKey.isEmpty()) {
                return fail(4001, "type missing");
            }
            JsonObject type = fav.getAsJsonObject(typeKey);
            if (type == null) {
                type = J.o("updateTime", 0L, "list", new JsonArray());
                fav.add(typeKey, type);
            }
            JsonArray list = type.getAsJsonArray("list");
            for (JsonObject op : J.objs(r.json().getAsJsonArray("opts"))) {
                String mediaId = J.str(op, "mediaId");
                JsonObject existing = J.find(list, "mediaId", mediaId);
                switch (J.str(op, "opt")) {
                    case "ADD":
                    case "UPDATE":
                        String content = J.str(op, "content");
                        if (existing == null) {
                            int id = J.num(fav, "nextId");
                            fav.addProperty("nextId", id + 1);
                            list.add(J.o("id", id, "mediaId", mediaId, "createTime", J.time(System.currentTimeMillis()),
                                    "content", content));
                        } else {
                            existing.addProperty("content", content);
                        }
                        break;
                    case "DELETE":
                        if (existing != null) {
                            list.remove(existing);
                        }
                        break;
                    default:
                        return fail(4001, "unknown opt " + J.str(op, "opt"));
                }
            }
            long now = System.currentTimeMillis();
            type.addProperty("updateTime", now);
            return ok(J.o("updateTime", now));
        }
    }

    /** Supported models, connection steps and the user's bound headsets. */
    static final class Devices {
        static void register(CloudServer s) {
            guarded(s, "/headset/device/getSupportDeviceList", r -> ok(s.obj("devices").getAsJsonArray("supported")));
            guarded(s, "/headset/device/getConnectionSteps", r -> {
                JsonArray steps = s.obj("devices").getAsJsonObject("steps").getAsJsonArray(r.param("modelId", ""));
                return steps == null ? fail(4004, "no such model") : ok(steps);
            });
            guarded(s, "/headset/device/getBoundDeviceList", r -> {
                JsonArray out = new JsonArray();
                for (JsonObject b : J.objs(bound(s))) {
                    out.add(full(s, b));
                }
                return ok(out);
            });
            guarded(s, "/headset/device/createBound", r -> {
                JsonObject req = r.json();
                String mac = J.str(req, "deviceMac");
                String modelId = J.str(req, "modelId");
                if (mac.isEmpty() || model(s, modelId) == null) {
                    return fail(4002, "unknown model or mac");
                }
                JsonObject devs = s.obj("devices");
                JsonObject b = J.find(bound(s), "deviceMac", mac);
                String now = J.time(System.currentTimeMillis());
                if (b == null) {
                    int id = J.num(devs, "nextId");
                    devs.addProperty("nextId", id + 1);
                    b = J.o("id", id, "deviceId", id + 4000, "bindFlag", 1, "deviceMac", mac, "deviceAlias", "",
                            "farFieldVoiceFalg", 1, "extConfig", "", "createTime", now);
                    bound(s).add(b);
                }
                b.addProperty("deviceName", J.str(req, "deviceName"));
                b.addProperty("modelId", modelId);
                b.addProperty("productId", J.str(req, "productId"));
                b.addProperty("updateTime", now);
                b.addProperty("lastConnTime", now);
                return ok(full(s, b));
            });
            guarded(s, "/headset/device/deleteBound", r -> {
                JsonObject b = J.find(bound(s), "id", J.str(r.json(), "userDeviceId"));
                if (b == null) {
                    return fail(4003, "no such device");
                }
                bound(s).remove(b);
                return ok(null);
            });
            guarded(s, "/headset/device/updateDeviceConfig", r -> {
                JsonObject b = J.find(bound(s), "id", J.str(r.json(), "userDeviceId"));
                if (b == null) {
                    return fail(4003, "no such device");
                }
                b.addProperty("farFieldVoiceFalg", J.num(r.json(), "flag"));
                return ok(null);
            });
            guarded(s, "/headset/device/updateNickname", r -> {
                JsonObject b = J.find(bound(s), "id", J.str(r.json(), "userDeviceId"));
                if (b == null) {
                    return fail(4003, "no such device");
                }
                b.addProperty("deviceAlias", J.str(r.json(), "nickName"));
                return ok(null);
            });
            guarded(s, "/headset/device/connectionLog", r -> {
                JsonObject log = r.json();
                JsonObject b = J.find(bound(s), "id", J.str(log, "userDeviceId"));
                if (b != null) {
                    b.addProperty("lastConnTime", J.time(System.currentTimeMillis()));
                }
                s.obj("devices").getAsJsonArray("connectionLogs").add(log);
                return ok(null);
            });
        }

        private static JsonArray bound(CloudServer s) {
            return s.obj("devices").getAsJsonArray("bound");
        }

        static JsonObject model(CloudServer s, String modelId) {
            return J.find(s.obj("devices").getAsJsonArray("supported"), "modelId", modelId);
        }

        /** A bound entry with its model's and product's names and pictures, as the list answers it. */
        private static JsonObject full(CloudServer s, JsonObject b) {
            JsonObject c = b.deepCopy();
            c.addProperty("custNum", J.str(s.obj("account"), "custNum"));
            JsonObject m = model(s, J.str(b, "modelId"));
            if (m != null) {
                for (String k : new String[]{"modelName", "frThirdModelId", "typeId", "typeName", "typeImg", "resourceId"}) {
                    c.addProperty(k, J.str(m, k));
                }
                JsonObject p = J.find(m.getAsJsonArray("productList"), "productId", J.str(b, "productId"));
                if (p != null) {
                    c.addProperty("productName", J.str(p, "productName"));
                    c.addProperty("iconResourceId", J.str(p, "iconResourceId"));
                    c.addProperty("indexIcon", J.str(p, "indexIcon"));
                }
            }
            return c;
        }
    }

    /** Page templates, modules, resources (skills), music tags and the user's own tags. */
    static final class Templates {
        static void register(CloudServer s) {
            guarded(s, "/headset/template/getPageTemplate", r -> {
                JsonObject t = s.obj("templates");
                JsonArray ids = t.getAsJsonObject("pages").getAsJsonArray(r.param("pageId", ""));
                if (ids == null) {
                    return fail(4004, "no such page");
                }
                JsonArray content = new JsonArray();
                for (JsonElement id : ids) {
                    content.add(module(s, id.getAsInt()));
                }
                return ok(J.o("updateTime", J.lng(t, "updateTime"), "content", content));
            });
            guarded(s, "/headset/template/getModuleData", r -> {
                JsonObject m = module(s, r.intParam("moduleId", -1));
                return m == null ? fail(4004, "no such module") : ok(J.o("content", m));
            });
            guarded(s, "/headset/template/getNextSkillGroup", r -> {
                JsonArray groups = s.obj("templates").getAsJsonArray("skillGroups");
                int n = (Integer) s.memory.merge("skillGroupTurn", 1, (a, b) -> (Integer) a + (Integer) b);
                return ok(module(s, groups.get(n % groups.size()).getAsInt()));
            });
            guarded(s, "/headset/template/getResData", r -> {
                JsonObject res = resource(s, r.param("resId", ""));
                return res == null ? fail(4004, "no such resource") : ok(J.o("content", res));
            });
            guarded(s, "/headset/template/getUserModuleData", r -> ok(userTags(s)));
            guarded(s, "/headset/template/setUserModuleData", r -> {
                JsonObject a = s.obj("account");
                JsonArray mine = a.getAsJsonArray("userModuleData");
                JsonObject diff = r.json();
                for (JsonElement del : diff.has("DEL") ? diff.getAsJsonArray("DEL") : new JsonArray()) {
                    JsonObject e = J.find(mine, "id", del.getAsString());
                    if (e != null) {
                        mine.remove(e);
                    }
                }
                for (JsonObject up : J.objs(diff.getAsJsonArray("UPDATE"))) {
                    JsonObject e = J.find(mine, "id", J.str(up, "id"));
                    if (e != null) {
                        e.addProperty("sort", J.num(up, "sort"));
                    }
                }
                for (JsonObject add : J.objs(diff.getAsJsonArray("ADD"))) {
                    if (resource(s, J.str(add, "resId")) == null) {
                        return fail(4004, "no such resource " + J.str(add, "resId"));
                    }
                    int id = J.num(a, "nextId");
                    a.addProperty("nextId", id + 1);
                    mine.add(J.o("id", id, "resId", J.num(add, "resId"), "groupRes", J.num(add, "groupRes"), "sort", J.num(add, "sort")));
                }
                return ok(mine.size());
            });
        }

        static JsonObject module(CloudServer s, int moduleId) {
            JsonObject m = J.find(s.obj("templates").getAsJsonArray("modules"), "moduleId", String.valueOf(moduleId));
            return m == null ? null : m.deepCopy();
        }

        /** A single resource (not a group) by resId, from every module. */
        static JsonObject resource(CloudServer s, String resId) {
            List<JsonObject> todo = new ArrayList<>(J.objs(s.obj("templates").getAsJsonArray("modules")));
            while (!todo.isEmpty()) {
                JsonObject o = todo.remove(0);
                if (o.has("res")) {
                    todo.addAll(J.objs(o.getAsJsonArray("res")));
                }
                if (!o.has("moduleId") && J.num(o, "groupRes") == 0 && J.str(o, "resId").equals(resId)) {
                    return o.deepCopy();
                }
            }
            return null;
        }

        private static JsonArray userTags(CloudServer s) {
            List<JsonObject> mine = J.objs(s.obj("account").getAsJsonArray("userModuleData"));
            mine.sort(Comparator.comparingInt(o -> J.num(o, "sort")));
            JsonArray out = new JsonArray();
            for (JsonObject e : mine) {
                JsonObject res = resource(s, J.str(e, "resId"));
                if (res != null) {
                    res.addProperty("id", J.num(e, "id"));
                    res.addProperty("sort", J.num(e, "sort"));
                    out.add(res);
                }
            }
            return out;
        }
    }
}
