// Stand-in for the app's cloud: the speaker cloud (SoundBoxConfig /shvoice-web/app/...): speaker models and binding, home feed, skills, topics, messages, wallpapers, photo albums, addresses, contacts, voice shopping, member info, updates; from stubs/data/cloud/speaker.json.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class SpeakerCloud {

    private static final String P = "/shvoice-web/app/";

    private SpeakerCloud() {
    }

    /** The speaker cloud's envelope: code "0" is success. */
    static JsonObject ok(Object data) {
        JsonObject o = J.o("code", "0", "desc", "ok", "msg", "ok");
        if (data != null) {
            o.add("data", J.el(data));
        }
        return o;
    }

    static JsonObject fail(String code, String desc) {
        return J.o("code", code, "desc", desc, "msg", desc);
    }

    private static JsonObject sp(CloudServer s) {
        return s.obj("speaker");
    }

    private static JsonArray arr(CloudServer s, String key) {
        return sp(s).getAsJsonArray(key);
    }

    static void register(CloudServer s) {
        // speaker models and binding
        // paged (pageSize, currentPage: SoundBoxTypeListFragment starts at 0, SoundBoxTypeListActivity at 1; both the first page)
        s.route(P + "model/queryVoiceBoxTypeList.do", r ->
                ok(J.arr(J.page(J.objs(arr(s, "models")), r.intParam("currentPage", 1), r.intParam("pageSize", 20)))));
        s.route(P + "model/queryModelBindHelp.do", r -> ok(sp(s).get("bindHelp")));
        s.route(P + "model/queryModelImg.do", r -> {
            String id = r.param("thirdPartyModelId", "");
            JsonObject m = J.find(arr(s, "models"), "thirdPartyModelId", id);
            m = m != null ? m : J.find(arr(s, "models"), "modelId", id);
            JsonArray out = new JsonArray();
            if (m != null) {
                out.add(J.o("modelIconUrl", J.str(m, "skuIconUrl")));
            }
            return ok(out);
        });
        s.route(P + "device/bindVoiceDevice.do", r -> {
            JsonObject d = r.json();
            String id = J.str(d, "deviceId");
            if (id.isEmpty()) {
                return fail("1", "deviceId missing");
            }
            JsonObject old = J.find(arr(s, "bound"), "deviceId", id);
            if (old != null) {
                arr(s, "bound").remove(old);
            }
            d.addProperty("bindTime", J.time(System.currentTimeMillis()));
            arr(s, "bound").add(d);
            return ok(null);
        });
        s.route(P + "device/unBindVoiceDevice.do", r -> {
            JsonObject old = J.find(arr(s, "bound"), "deviceId", r.any("deviceId", ""));
            if (old == null) {
                return fail("1", "device not bound");
            }
            arr(s, "bound").remove(old);
            return ok(null);
        });
        s.route(P + "device/unBindAll.do", r -> {
            sp(s).add("bound", new JsonArray());
            return ok(null);
        });
        s.route(P + "device/syncList.do", r -> {
            sp(s).add("syncedDevices", J.el(r.text()));
            return ok(null);
        });
        s.route(P + "device/queryDeviceInfo.do", r -> {
            String id = r.any("deviceId", "");
            JsonObject info = sp(s).getAsJsonObject("deviceInfo").getAsJsonObject(id);
            return ok(J.o("deviceSn", "SN" + J.md5(id).substring(0, 10).toUpperCase(),
                    "devicePro", J.o("devicePosition", info == null ? "" : J.str(info, "devicePosition"))));
        });
        s.route(P + "device/updateDevicePro.do", r -> {
            String id = r.any("deviceId", "");
            // MapPostBody: {deviceId, address}
            JsonObject info = J.o("devicePosition", r.any("address", ""));
            sp(s).getAsJsonObject("deviceInfo").add(id, info);
            return ok(null);
        });
        s.route(P + "device/checkDeviceVersion.do", r -> {
            String version = r.any("deviceVersion", "0");
            String latest = J.str(sp(s).getAsJsonObject("deviceFirmware"), "latest");
            return ok(J.o("needUpgrade", HeadsetCloud.compareVersions(latest, version) > 0));
        });
        s.route(P + "device/deviceOtaHistory.do", r ->
                ok(J.o("data", sp(s).getAsJsonObject("deviceFirmware").get("history"))));
        // home feed and the Mine page
        s.route(P + "page/findHomePageList.do", r -> ok(arr(s, "homeFeed")));
        s.route(P + "page/findMinePageList.do", r -> ok(arr(s, "minePage")));
        // skills
        s.route(P + "skill/queryGroupList.do", r -> ok(arr(s, "skillGroups")));
        s.route(P + "resource/queryResourceList.do", r ->
                ok("100".equals(r.any("serviceType")) ? arr(s, "wallpapers") : arr(s, "skillBanners")));
        s.route(P + "skill/queryCategorySkillList.do", r -> {
            JsonObject cat = sp(s).getAsJsonObject("skillCategories").getAsJsonObject(r.any("categoryId", ""));
            if (cat == null) {
                return fail("1", "no such category");
            }
            JsonArray list = new JsonArray();
            for (JsonElement id : cat.getAsJsonArray("skillIds")) {
                JsonObject sk = J.find(arr(s, "skills"), "skillId", id.getAsString());
                if (sk != null) {
                    JsonArray cmds = sk.getAsJsonArray("commandDescList");
                    list.add(J.o("skillId", J.num(sk, "skillId"), "skillName", J.str(sk, "skillName"), "skillIcon", J.str(sk, "skillIcon"),
                            "commandDemo", cmds.size() == 0 ? "" : cmds.get(0).getAsString()));
                }
            }
            return ok(J.o("categoryInfo", J.o("categoryDetailIcon", J.str(cat, "categoryDetailIcon")), "skillList", list));
        });
        s.route(P + "skill/querySkillDetail.do", r -> {
            JsonObject sk = J.find(arr(s, "skills"), "skillId", r.any("skillId", ""));
            return sk == null ? fail("1", "no such skill") : ok(sk);
        });
        s.route("/shvoice-web/app/config/getConfigValue.do", r -> ok(sp(s).get("configValues")));
        s.route(P + "skill/querySHSkillInfo.do", r -> ok(sp(s).get("smartHome")));
        s.route(P + "category/queryCategoryList.do", r -> ok(arr(s, "deviceCategories")));
        s.route(P + "model/queryCategorySkuList.do", r -> {
            JsonArray skus = sp(s).getAsJsonObject("categorySkus").getAsJsonArray(r.any("categoryId", ""));
            return ok(skus == null ? new JsonArray() : skus);
        });
        // topics (community)
        Topics.register(s);
        // push messages: newest first; queryType 1 = newer than startId, else older
        s.route(P + "push/queryPushMessage.do", r -> {
            long start = Long.MAX_VALUE;
            try {
                start = Long.parseLong(r.any("startId"));
            } catch (Exception ignored) {
            }
            boolean newer = "1".equals(r.any("queryType"));
            List<JsonObject> all = J.objs(arr(s, "messages"));
            all.sort(Comparator.comparingLong((JsonObject m) -> J.lng(m, "id")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject m : all) {
                long id = J.lng(m, "id");
                if ((newer ? id > start : id < start) && out.size() < 10) {
                    out.add(m);
                }
            }
            return ok(out);
        });
        s.route(P + "push/sub.do", r -> {
            arr(s, "pushSubscriptions").add(J.el(r.text()));
            return ok(null);
        });
        // wallpapers and the speaker screen's photo album
        s.route(P + "wallpaper/query.do", r -> ok(sp(s).get("currentWallpaper")));
        s.route(P + "wallpaper/save.do", r -> {
            String url = r.any("url", "");
            JsonObject w = J.find(arr(s, "wallpapers"), "downloadUrl", url);
            sp(s).add("currentWallpaper", w != null ? w.deepCopy() : J.o("url", url, "downloadUrl", url));
            return ok(null);
        });
        s.route(P + "album/fetch.do", r -> ok(J.o("albumList", album(s, r.any("deviceId")))));
        // AlbumModifyTask: multipart, file parts "files" (pictures added) and text customerNum, deviceId, ids ("12,15," removed)
        s.route(P + "album/modify.do", r -> {
            String ids = r.any("ids", "");
            JsonArray album = album(s, r.any("deviceId"));
            for (String id : ids.split("[,\\[\\]\" ]+")) {
                JsonObject p = J.find(album, "id", id);
                if (p != null) {
                    album.remove(p);
                }
            }
            for (String[] f : r.files) {
                if ("files".equals(f[0])) {
                    int id = J.num(sp(s), "nextAlbumId");
                    sp(s).addProperty("nextAlbumId", id + 1);
                    album.add(J.o("id", String.valueOf(id), "url", "{cloud}/media/cover/photo-" + id + ".png"));
                }
            }
            return ok(null);
        });
        s.route(P + "leaveMsg/upload.do", r -> {
            JsonObject sp = sp(s);
            int id = J.num(sp, "nextAlbumId");
            sp.addProperty("nextAlbumId", id + 1);
            String type = r.any("leaveMsgType", "");
            arr(s, "uploads").add(J.o("id", id, "type", type, "deviceId", r.any("deviceId"), "bytes", r.body.length));
            if (!type.isEmpty() && !"1".equals(type)) {
                // pictures shared to the speaker's screen go to its album
                album(s, r.any("deviceId")).add(J.o("id", String.valueOf(id), "url", "{cloud}/media/cover/photo-" + id + ".png"));
            }
            return ok(J.o("id", String.valueOf(id)));
        });
        s.route(P + "resource/uploadImg.do", r -> {
            int n = arr(s, "uploads").size() + 1;
            arr(s, "uploads").add(J.o("image", n, "bytes", r.body.length));
            return ok(J.o("imgId", "img-" + n, "imgUrl", "{cloud}/media/cover/upload-" + n + ".png"));
        });
        Addresses.register(s);
        // member
        s.route(P + "member/querySocialInfo.do", r -> {
            JsonObject a = s.obj("account");
            JsonObject p = sp(s).getAsJsonObject("profile");
            return ok(J.o("custNum", J.str(a, "custNum"), "account", J.str(a, "account"), "nickName", J.str(a, "nickName"),
                    "headPic", J.str(a, "headPic"), "gender", J.str(p, "gender"), "birthdate", J.str(p, "birthdate")));
        });
        s.route(P + "member/updateMemberInfo.do", r -> {
            String attribute = r.any("attribute", "");
            String value = r.any("value", "");
            // attribute codes of UpdateMemberInfoTask: 1 nickname, 2 head picture (a file part), 3 gender, 4 birthday
            switch (attribute) {
                case "1":
                    if (value.trim().isEmpty()) {
                        return fail("1", "昵称不能为空");
                    }
                    s.obj("account").addProperty("nickName", value);
                    break;
                case "2":
                    int n = arr(s, "uploads").size() + 1;
                    arr(s, "uploads").add(J.o("head", n, "part", r.text()));
                    s.obj("account").addProperty("headPic", "{cloud}/media/cover/head-" + n + ".png");
                    break;
                case "3":
                    sp(s).getAsJsonObject("profile").addProperty("gender", value);
                    break;
                case "4":
                    sp(s).getAsJsonObject("profile").addProperty("birthdate", value);
                    break;
                default:
                    return fail("1", "unknown attribute " + attribute);
            }
            return ok(null);
        });
        s.route(P + "member/deleteMemberInfo.do", r -> {
            s.obj("account").addProperty("nickName", "");
            sp(s).getAsJsonObject("profile").addProperty("gender", "");
            sp(s).getAsJsonObject("profile").addProperty("birthdate", "");
            return ok(J.o("nickName", "", "gender", "", "birthdate", ""));
        });
        s.route("/shcss-web/member/deleteMemberInfo.do", r -> {
            s.obj("account").addProperty("nickName", "");
            return ok(null);
        });
        s.route("/api/member/uploadCustHead.do", r -> {
            int n = arr(s, "uploads").size() + 1;
            arr(s, "uploads").add(J.o("head", n, "bytes", r.body.length));
            s.obj("account").addProperty("headPic", "{cloud}/media/cover/head-" + n + ".png");
            return J.o("status", "success", "headPic", "{cloud}/media/cover/head-" + n + ".png");
        });
        s.route(P + "member/queryThirdPartyInfo.do", r -> {
            JsonObject t = sp(s).getAsJsonObject("thirdParty");
            return t.size() == 0 ? fail("1", "no third-party account bound") : ok(t);
        });
        s.route(P + "member/syncThirdPartyInfo.do", r -> {
            JsonObject j = r.json();
            sp(s).add("thirdParty", J.o("thirdPartyAccountId", J.str(j, "thirdPartyAccountId"),
                    "thirdPartyAccountName", J.str(j, "thirdPartyAccountName")));
            return ok(null);
        });
        s.route(P + "member/querySecurityInfo.do", r -> {
            JsonObject rule = sp(s).getAsJsonObject("privacyRule");
            return ok(J.o("agreementSh", J.str(rule, "agreementSh"), "customerNum", J.str(s.obj("account"), "custNum"),
                    "agreementCategoryInfo", J.o("categoryName", J.str(rule, "categoryName"), "categoryDetail", J.str(rule, "categoryDetail"))));
        });
        s.route(P + "security/reset.do", r -> {
            sp(s).getAsJsonObject("privacyRule").addProperty("agreementSh", "0");
            return ok(null);
        });
        s.route("/shvoice-web/app/feedback/reportMsg.do", r -> {
            JsonObject fb = r.json().size() > 0 ? r.json() : J.o("text", r.text());
            fb.addProperty("userId", r.header("userId") == null ? "" : r.header("userId"));
            arr(s, "feedback").add(fb);
            return ok(null);
        });
        s.route("/shvoice-web/app/version/queryUpdateClientVersion.do", r -> {
            JsonObject v = sp(s).getAsJsonObject("clientVersion");
            String current = r.header("appVersion") != null ? r.header("appVersion") : r.param("versionName", "0");
            boolean newer = HeadsetCloud.compareVersions(J.str(v, "latestVersionName"), current) > 0;
            return ok(J.o("needNotice", newer ? 1 : 0, "forceUpgrade", J.num(v, "forceUpgrade"),
                    "downloadUrl", "{cloud}/media/app/" + J.str(v, "file"), "downloadSign", J.md5(WebAndMedia.fileBytes(J.str(v, "file"))),
                    "latestVersionName", J.str(v, "latestVersionName"), "versionDesc", J.str(v, "versionDesc"), "fileSize", J.str(v, "fileSize")));
        });
        s.route(P + "bangke/order/query.do", r -> ok(J.o("totolRecords", String.valueOf(arr(s, "serviceOrders").size()),
                "bangkeOrder", arr(s, "serviceOrders"))));
        // old sign-up screens
        s.route(P + "register/generateImageCode.do", r -> {
            String code = String.format("%04d", (int) (Math.random() * 10000));
            s.memory.put("img:" + r.param("uuid", ""), code);
            return CloudServer.Resp.bytes("image/png", WebAndMedia.png("code" + code));
        });
        s.route(P + "register/validAndGenerateSmsCode.do", r -> {
            String uuid = r.any("uuid", "");
            Object img = s.memory.get("img:" + uuid);
            if (img == null || !img.toString().equalsIgnoreCase(r.any("imageCode", ""))) {
                return fail("2", "图片验证码错误");
            }
            String code = String.format("%06d", (int) (Math.random() * 1000000));
            s.memory.put("sms:" + r.any("phoneNum"), code);
            return ok(null);
        });
        s.route(P + "register/createAccount.do", r -> {
            String phone = r.any("phoneNum") != null ? r.any("phoneNum") : r.any("account");
            Object code = s.memory.get("sms:" + phone);
            String given = r.any("smsCode") != null ? r.any("smsCode") : r.any("code");
            if (code == null || !code.equals(given)) {
                return fail("3", "短信验证码错误");
            }
            s.obj("account").getAsJsonArray("registered").add(phone);
            return ok(null);
        });
        Shopping.register(s);
    }

    private static JsonArray album(CloudServer s, String deviceId) {
        JsonObject albums = sp(s).getAsJsonObject("albums");
        String key = deviceId == null ? "" : deviceId;
        if (!albums.has(key)) {
            albums.add(key, new JsonArray());
        }
        return albums.getAsJsonArray(key);
    }

    /** The community: categories, topic lists, topic detail, comments, praise, reads. */
    static final class Topics {
        static void register(CloudServer s) {
            s.route(P + "qz/queryQzCategory.do", r -> ok(arr(s, "qzCategories")));
            s.route(P + "qz/queryQzTopicList.do", r -> {
                String cat = r.any("categoryId", "");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject t : J.objs(arr(s, "qzTopics"))) {
                    if (cat.isEmpty() || J.str(t, "categoryId").equals(cat)) {
                        JsonObject c = t.deepCopy();
                        c.addProperty("commentCount", String.valueOf(comments(s, J.str(t, "topicId")).size()));
                        list.add(c);
                    }
                }
                int page = Math.max(1, r.any("pageIndex") == null ? 1 : Integer.parseInt(r.any("pageIndex")));
                int size = Math.max(1, r.any("pageCount") == null ? 10 : Integer.parseInt(r.any("pageCount")));
                return ok(J.arr(J.page(list, page, size)));
            });
            s.route(P + "qz/queryTopicDetail.do", r -> {
                JsonObject t = J.find(arr(s, "qzTopics"), "topicId", r.any("topicId", ""));
                if (t == null) {
                    return fail("1", "no such topic");
                }
                if ("1".equals(r.any("incrTopicReadFlag"))) {
                    t.addProperty("readCount", J.num(t, "readCount") + 1);
                }
                String id = J.str(t, "topicId");
                return ok(J.o("topicId", J.lng(t, "topicId"), "topicTitle", J.str(t, "topicTitle"),
                        "shareUrl", "{cloud}/web/topic.html?topicId=" + id, "shareImgUrl", J.str(t, "imgUrl"),
                        "readCount", J.num(t, "readCount"), "playCount", J.num(t, "playCount"), "praiseCount", J.num(t, "praiseCount"),
                        "commentCount", comments(s, id).size(), "praiseFlag", praised(s, id)));
            });
            s.route(P + "qz/qzTopicDetail.do", r -> {
                JsonObject t = J.find(arr(s, "qzTopics"), "topicId", r.any("topicId", ""));
                return t == null ? fail("1", "no such topic") : ok(t);
            });
            s.route(P + "qz/queryCommentList.do", r -> {
                String id = r.any("topicId", "");
                List<JsonObject> list = J.objs(comments(s, id));
                list.sort(Comparator.comparing((JsonObject c) -> J.str(c, "createTime")).reversed());
                int page = Math.max(1, r.any("pageIndex") == null ? 1 : Integer.parseInt(r.any("pageIndex")));
                int size = Math.max(1, r.any("pageCount") == null ? 10 : Integer.parseInt(r.any("pageCount")));
                return ok(J.arr(J.page(list, page, size)));
            });
            s.route(P + "qz/releaseComment.do", r -> {
                String id = r.any("topicId", "");
                String text = r.any("commentContent", "").trim();
                if (J.find(arr(s, "qzTopics"), "topicId", id) == null || text.isEmpty()) {
                    return fail("1", "empty comment or no such topic");
                }
                int n = J.num(sp(s), "nextCommentId");
                sp(s).addProperty("nextCommentId", n + 1);
                JsonObject a = s.obj("account");
                comments(s, id).add(J.o("commentId", "c" + n, "commentContent", text, "userName", J.str(a, "nickName"),
                        "userPic", J.str(a, "headPic"), "createTime", J.time(System.currentTimeMillis())));
                return ok(null);
            });
            s.route(P + "qz/praise.do", r -> {
                String id = r.any("topicId", "");
                JsonObject t = J.find(arr(s, "qzTopics"), "topicId", id);
                if (t == null) {
                    return fail("1", "no such topic");
                }
                JsonArray praised = arr(s, "praised");
                boolean was = praised(s, id);
                if (was) {
                    praised.remove(J.el(id));
                } else {
                    praised.add(id);
                }
                t.addProperty("praiseCount", J.num(t, "praiseCount") + (was ? -1 : 1));
                return ok(null);
            });
            s.route(P + "qz/increaseTopicPlay.do", r -> {
                JsonObject t = J.find(arr(s, "qzTopics"), "topicId", r.any("topicId", ""));
                if (t != null) {
                    t.addProperty("playCount", J.num(t, "playCount") + 1);
                }
                return ok(null);
            });
        }

        private static JsonArray comments(CloudServer s, String topicId) {
            JsonObject all = sp(s).getAsJsonObject("qzComments");
            if (!all.has(topicId)) {
                all.add(topicId, new JsonArray());
            }
            return all.getAsJsonArray(topicId);
        }

        private static boolean praised(CloudServer s, String topicId) {
            for (JsonElement e : arr(s, "praised")) {
                if (e.getAsString().equals(topicId)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Regions, delivery addresses, home and company addresses, phone contacts. */
    static final class Addresses {
        static void register(CloudServer s) {
            s.route(P + "address/getProvince.do", r -> {
                JsonArray out = new JsonArray();
                for (JsonObject p : J.objs(arr(s, "regions"))) {
                    out.add(J.o("provCode", J.str(p, "provCode"), "provName", J.str(p, "provName")));
                }
                return ok(out);
            });
            s.route(P + "address/getCity.do", r -> {
                JsonObject p = J.find(arr(s, "regions"), "provCode", r.any("pCode", ""));
                JsonArray out = new JsonArray();
                for (JsonObject c : p == null ? new ArrayList<JsonObject>() : J.objs(p.getAsJsonArray("cities"))) {
                    out.add(J.o("pdCode", J.str(c, "pdCode"), "cName", J.str(c, "cName"), "b2cCode", J.str(c, "b2cCode")));
                }
                return ok(out);
            });
            s.route(P + "address/getDistrict.do", r -> {
                JsonObject c = city(s, r.any("b2cCode", ""));
                JsonArray out = new JsonArray();
                for (JsonObject d : c == null ? new ArrayList<JsonObject>() : J.objs(c.getAsJsonArray("districts"))) {
                    out.add(J.o("pdCode", J.str(d, "pdCode"), "dName", J.str(d, "dName"), "b2cCode", J.str(d, "b2cCode")));
                }
                return ok(out);
            });
            s.route(P + "address/getTown.do", r -> {
                String code = r.any("b2cCode", "");
                for (JsonObject p : J.objs(arr(s, "regions"))) {
                    for (JsonObject c : J.objs(p.getAsJsonArray("cities"))) {
                        for (JsonObject d : J.objs(c.getAsJsonArray("districts"))) {
                            if (J.str(d, "pdCode").equals(code) || J.str(d, "b2cCode").equals(code)) {
                                return ok(d.getAsJsonArray("towns"));
                            }
                        }
                    }
                }
                return ok(new JsonArray());
            });
            s.route(P + "address/queryAddress.do", r -> ok(arr(s, "addresses")));
            s.route(P + "address/addAmdModifyAddress.do", r -> {
                JsonObject a = r.json();
                String num = J.str(a, "addrNum");
                JsonObject old = num.isEmpty() ? null : J.find(arr(s, "addresses"), "addrNum", num);
                if (old == null) {
                    int n = J.num(sp(s), "nextAddrNum");
                    sp(s).addProperty("nextAddrNum", n + 1);
                    a.addProperty("addrNum", String.valueOf(n));
                    a.addProperty("customerId", J.str(s.obj("account"), "custNum"));
                    a.addProperty("selected", arr(s, "addresses").size() == 0);
                    arr(s, "addresses").add(a);
                } else {
                    for (String k : a.keySet()) {
                        old.add(k, a.get(k));
                    }
                }
                return ok(null);
            });
            s.route(P + "address/setAddress.do", r -> {
                String num = r.any("addrNum", "");
                if (J.find(arr(s, "addresses"), "addrNum", num) == null) {
                    return fail("1", "no such address");
                }
                for (JsonObject a : J.objs(arr(s, "addresses"))) {
                    a.addProperty("selected", J.str(a, "addrNum").equals(num));
                    if (J.str(a, "addrNum").equals(num)) {
                        a.addProperty("deviceId", r.any("deviceId", ""));
                    }
                }
                return ok(null);
            });
            s.route(P + "address/queryUserAddress.do", r -> ok(arr(s, "userAddresses")));
            s.route(P + "address/setUserAddress.do", r -> {
                String type = r.any("type", "1");
                JsonObject a = J.find(arr(s, "userAddresses"), "type", type);
                if (a == null) {
                    a = J.o("type", type);
                    arr(s, "userAddresses").add(a);
                }
                a.addProperty("address", r.any("address", ""));
                return ok(null);
            });
            s.route(P + "linkman/queryInfo.do", r -> ok(J.o("phoneInfo", arr(s, "linkmen"))));
            s.route(P + "linkman/setLinkman.do", r -> {
                String phone = r.any("phone", "");
                if (!phone.matches("1\\d{10}")) {
                    return fail("1", "手机号格式不正确");
                }
                String id = r.any("id", "");
                JsonObject m = id.isEmpty() ? null : J.find(arr(s, "linkmen"), "id", id);
                if (m == null) {
                    int n = J.num(sp(s), "nextLinkmanId");
                    sp(s).addProperty("nextLinkmanId", n + 1);
                    m = J.o("id", String.valueOf(n));
                    arr(s, "linkmen").add(m);
                }
                m.addProperty("type", r.any("type") == null ? 0 : Integer.parseInt(r.any("type"))); // 1 my number, 0 a contact
                if (r.any("nickName") != null || !m.has("nickName")) {
                    m.addProperty("nickName", r.any("nickName", ""));
                }
                m.addProperty("phone", phone);
                m.addProperty("showPhone", phone.substring(0, 3) + "****" + phone.substring(7));
                return ok(null);
            });
            s.route(P + "linkman/deleteLinkman.do", r -> {
                JsonObject m = J.find(arr(s, "linkmen"), "id", r.any("id", ""));
                if (m == null) {
                    return fail("1", "no such contact");
                }
                arr(s, "linkmen").remove(m);
                return ok(null);
            });
        }

        private static JsonObject city(CloudServer s, String code) {
            for (JsonObject p : J.objs(arr(s, "regions"))) {
                for (JsonObject c : J.objs(p.getAsJsonArray("cities"))) {
                    if (J.str(c, "pdCode").equals(code) || J.str(c, "b2cCode").equals(code)) {
                        return c;
                    }
                }
            }
            return null;
        }
    }

    /** Voice shopping: the user's contract, limits and pay channel. */
    static final class Shopping {
        static void register(CloudServer s) {
            s.route(P + "skill/queryBuySkillInfo.do", r -> {
                JsonObject info = sp(s).getAsJsonObject("buyInfo").deepCopy();
                info.addProperty("deviceId", r.any("deviceId", ""));
                info.addProperty("customerId", J.str(s.obj("account"), "custNum"));
                JsonObject selected = null;
                for (JsonObject a : J.objs(arr(s, "addresses"))) {
                    if (a.get("selected").getAsBoolean()) {
                        selected = a;
                    }
                }
                if (selected != null) {
                    info.add("customerInfo", selected);
                }
                return ok(J.o("buyInfo", info, "skillList", arr(s, "buySkills"),
                        "introduceInfo", J.o("introduceType", "1", "introduceUrl", "{cloud}/web/faq.html")));
            });
            s.route(P + "buy/modifyLimitAmount.do", r -> {
                JsonObject info = sp(s).getAsJsonObject("buyInfo");
                for (String k : new String[]{"orderAmountLimit", "rechargeAmountLimit", "orderAmountLimitFlag"}) {
                    if (r.any(k) != null) {
                        info.addProperty(k, r.any(k));
                    }
                }
                return ok(null);
            });
            s.route(P + "buy/payChannelChoose.do", r -> {
                sp(s).getAsJsonObject("buyInfo").addProperty("payChannel", r.any("payChannel", "1"));
                return ok(null);
            });
            s.route(P + "buy/confirmInfo.do", r -> ok(null));
            s.route(P + "buy/cancelContract.do", r -> {
                sp(s).getAsJsonObject("buyInfo").addProperty("contractStatus", "0");
                return ok(null);
            });
        }
    }
}
