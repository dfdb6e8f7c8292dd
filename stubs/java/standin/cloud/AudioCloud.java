// Stand-in for the app's cloud: the audio service (UrlConstants /audio/...): discover page, topics, rankings, categories, album detail, episodes, play paths and search, from stubs/data/cloud/audio.json.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class AudioCloud {

    private AudioCloud() {
    }

    static JsonObject ok(Object data) {
        return J.o("success", true, "code", "0", "msg", "success", "data", data);
    }

    static JsonObject fail(String msg) {
        return J.o("success", false, "code", "1", "msg", msg);
    }

    static void register(CloudServer s) {
        s.route("/audio/navigation", r -> navigation(s));
        s.route("/audio/specialList", r -> {
            JsonObject topic = audio(s).getAsJsonObject("topics").getAsJsonObject(r.param("topicId", ""));
            return topic == null ? fail("no such topic") : programPage(s, ids(s, topic), r, "list_program");
        });
        s.route("/audio/rankingList", r -> {
            JsonObject ranking = audio(s).getAsJsonObject("rankings").getAsJsonObject(r.param("rankingListId", ""));
            return ranking == null ? fail("no such ranking") : programPage(s, ids(s, ranking), r, "ranking_list_data");
        });
        s.route("/audio/classification", r -> {
            JsonObject c = audio(s).getAsJsonObject("classifications").getAsJsonObject(r.param("programTypeId", ""));
            if (c == null) {
                return fail("no such category");
            }
            JsonArray subs = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("subTypes")) {
                subs.add(J.o("item_name", e.getAsString()));
            }
            JsonArray sorts = new JsonArray();
            for (JsonElement e : audio(s).getAsJsonArray("sortItems")) {
                sorts.add(J.o("item_name", e.getAsJsonArray().get(0).getAsString(), "item_order", e.getAsJsonArray().get(1).getAsString()));
            }
            return ok(J.o("sub_type_list", subs, "sort_item_list", sorts));
        });
        s.route("/audio/classificationList", r -> {
            String type = r.param("programType", "");
            String sub = r.param("subType", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : programs(s)) {
                if (J.str(p, "programType").equals(type) && (sub.isEmpty() || J.str(p, "subType").equals(sub))) {
                    list.add(p);
                }
            }
            if ("2".equals(r.param("orderFlag", "1"))) {
                list.sort(Comparator.comparing((JsonObject p) -> J.str(p, "publish_time")).reversed());
            } else {
                list.sort(Comparator.comparingInt((JsonObject p) -> J.num(p, "play")).reversed());
            }
            return programPage(s, list, r, "list_program");
        });
        s.route("/audio/programDetail", r -> {
            JsonObject p = program(s, r.param("programId", ""));
            if (p == null) {
                return fail("no such program");
            }
            JsonArray figures = new JsonArray();
            for (JsonElement f : p.getAsJsonArray("figures")) {
                figures.add(J.o("title", f.getAsJsonArray().get(0).getAsString(), "third_people_id", f.getAsJsonArray().get(1).getAsString()));
            }
            return ok(J.o("id", J.num(p, "id"), "img", J.str(p, "img"), "title", J.str(p, "title"),
                    "sourceCode", J.str(p, "sourceCode"), "source", J.str(p, "source"), "sub_title", J.str(p, "sub_title"),
                    "third_id", J.str(p, "third_id"), "finish", J.str(p, "finish"), "fr_program_type", J.num(p, "fr_program_type"),
                    "description", J.str(p, "description"), "list_figure", figures));
        });
        s.route("/audio/programSeriesList", r -> series(s, r));
        s.route("/audio/pageSeriesList", r -> series(s, r));
        s.route("/audio/getPath", r -> {
            JsonObject p = program(s, r.param("programId", ""));
            String tid = r.param("thirdId", "");
            if (p == null || episode(p, tid) < 0) {
                return fail("no such episode");
            }
            // Every episode's play path is a .wav under this server's own media folder, named by
            // the episode id, rather than a stream address from any real source.
            return ok(J.o("filePath", "{cloud}/media/story/" + tid + ".wav"));
        });
        s.route("/audio/search", r -> {
            String kw = r.param("kw", "").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : programs(s)) {
                if (!kw.isEmpty() && (J.contains(J.str(p, "title"), kw) || J.contains(J.str(p, "description"), kw)
                        || J.contains(J.str(p, "sub_title"), kw))) {
                    found.add(p);
                }
            }
            int page = Math.max(1, r.intParam("page", 1));
            int size = Math.max(1, r.intParam("size", 10));
            JsonArray items = new JsonArray();
            for (JsonObject p : J.page(found, page, size)) {
                items.add(J.o("id", J.str(p, "id"), "title", J.str(p, "title"), "description", J.str(p, "description"),
                        "img", J.str(p, "img"), "source_name", J.str(p, "source")));
            }
            return ok(J.o("page_num", page, "page_size", items.size(), "total_page", J.pages(found.size(), size),
                    "total_count", found.size(), "items", items));
        });
    }

    private static JsonObject audio(CloudServer s) {
        return s.obj("audio");
    }

    private static List<JsonObject> programs(CloudServer s) {
        return J.objs(audio(s).getAsJsonArray("programs"));
    }

    private static JsonObject program(CloudServer s, String id) {
        return J.find(audio(s).getAsJsonArray("programs"), "id", id);
    }

    private static List<JsonObject> ids(CloudServer s, JsonObject holder) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : holder.getAsJsonArray("programIds")) {
            JsonObject p = program(s, id.getAsString());
            if (p != null) {
                list.add(p);
            }
        }
        return list;
    }

    /** A page of programs under key (list_program or ranking_list_data); page from "pageNo" or "page". */
    private static JsonObject programPage(CloudServer s, List<JsonObject> all, CloudServer.Req r, String key) {
        int size = Math.max(1, r.intParam("pageSize", 21));
        int page = Math.max(1, r.param("pageNo") != null ? r.intParam("pageNo", 1) : r.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (JsonObject p : J.page(all, page, size)) {
            list.add(item(p));
        }
        return ok(J.o("current_page", page, "total_datas", all.size(), "total_pages", J.pages(all.size(), size), key, list));
    }

    private static JsonObject item(JsonObject p) {
        int total = 0;
        for (JsonElement e : p.getAsJsonArray("episodes")) {
            total += e.getAsJsonArray().get(1).getAsInt();
        }
        return J.o("id", J.num(p, "id"), "img", J.str(p, "img"), "play", J.num(p, "play"), "title", J.str(p, "title"),
                "description", J.str(p, "description"), "source_code", J.str(p, "sourceCode"),
                "duration_second", String.valueOf(total), "publish_time", J.str(p, "publish_time"), "third_id", J.str(p, "third_id"));
    }

    private static int episode(JsonObject p, String tid) {
        JsonArray eps = p.getAsJsonArray("episodes");
        for (int i = 0; i < eps.size(); i++) {
            if (tid(p, i).equals(tid)) {
                return i;
            }
        }
        return -1;
    }

    /** The episode's id at its source: a number, as the radio SDK's programme ids are (programId * 100 + n). */
    private static String tid(JsonObject p, int i) {
        return String.valueOf(J.num(p, "id") * 100 + i + 1);
    }

    /** Episodes of a program, paged; sort "1" newest first. */
    private static JsonObject series(CloudServer s, CloudServer.Req r) {
        JsonObject p = program(s, r.param("programId", ""));
        if (p == null) {
            return fail("no such program");
        }
        JsonArray eps = p.getAsJsonArray("episodes");
        List<JsonObject> all = new ArrayList<>();
        for (int i = 0; i < eps.size(); i++) {
            JsonArray e = eps.get(i).getAsJsonArray();
            String day = String.format("2024-05-%02d 08:00:00", Math.min(28, i + 1));
            all.add(J.o("programId", J.num(p, "id"), "tid", tid(p, i), "title", e.get(0).getAsString(),
                    "duration_second", e.get(1).getAsInt(), "updateTime", day, "thirdUpdateTime", day));
        }
        if ("1".equals(r.param("sort", "0"))) {
            Collections.reverse(all);
        }
        int size = Math.max(1, r.intParam("pageSize", 21));
        int page = Math.max(1, r.param("pageNo") != null ? r.intParam("pageNo", 1) : r.intParam("page", 1));
        return ok(J.o("current_page", page, "total_datas", all.size(), "total_pages", J.pages(all.size(), size),
                "list_series", J.arr(J.page(all, page, size))));
    }

    /** The discover page: one navigation page whose screens are built from the data file's programs. */
    private static JsonObject navigation(CloudServer s) {
        JsonArray screens = new JsonArray();
        for (JsonObject sc : J.objs(audio(s).getAsJsonArray("navigation"))) {
            JsonObject more = sc.getAsJsonObject("more");
            JsonObject para = more.deepCopy();
            para.remove("action_type");
            // one block per element, in order
            JsonArray blocks = new JsonArray();
            for (JsonObject e : J.objs(sc.getAsJsonArray("elements"))) {
                JsonArray one = new JsonArray();
                one.add(element(s, e));
                blocks.add(J.o("block_index", blocks.size(), "list_block_element", one));
            }
            screens.add(J.o("action_type", J.str(more, "action_type"), "fr_style", J.str(sc, "fr_style"),
                    "screen_type", J.str(sc, "screen_type"), "subtitle", J.str(sc, "subtitle"),
                    "is_resource_relative", J.num(sc, "is_resource_relative"), "screen_name", J.str(sc, "screen_name"),
                    "linkPackage", J.o("action_type", J.str(more, "action_type"), "action_para", para),
                    "list_navigation_block", blocks));
        }
        JsonArray pages = new JsonArray();
        pages.add(J.o("list_navigation_screen", screens));
        return ok(J.o("list_navigation_page", pages));
    }

    private static JsonObject element(CloudServer s, JsonObject e) {
        if (e.has("program")) {
            JsonObject p = program(s, J.str(e, "program"));
            return J.o("element_title", J.str(p, "title"), "recommend_pic", J.str(p, "img"), "play_num", J.num(p, "play"),
                    "description", J.str(p, "description"),
                    "linkPackage", J.o("action_type", "1", "action_para",
                            J.o("programId", J.str(p, "id"), "sourceCode", J.str(p, "sourceCode"))));
        }
        if (e.has("h5")) {
            return J.o("element_title", J.str(e, "title"), "recommend_pic", J.str(e, "pic"),
                    "linkPackage", J.o("action_type", "2", "action_para", J.o("h5_url", J.str(e, "h5"))));
        }
        return J.o("element_title", J.str(e, "title"), "recommend_pic", J.str(e, "pic"),
                "linkPackage", J.o("action_type", "5", "action_para", J.o("programType", J.str(e, "programType"))));
    }
}
