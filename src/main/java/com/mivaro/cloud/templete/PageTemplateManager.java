/*
 * Loads page layouts and related module and resource data, then turns the JSON into model objects.
 * A page layout is a list of modules, each holding elements that may be nested in groups. Sources
 * are a preference cache, a bundled asset file, or HTTP GET and POST requests. A single shared
 * instance holds the application context set by init, which every loader uses, so init must run
 * before any other call. Local loading prefers the cached JSON and falls back to assets. A
 * successful network load stores the response's data object back into the same preference slot,
 * which the cache loader later parses. Parsing runs from parsePageTemplate down through
 * parseModule, parseElementGroup, parseSingleElement and parseAttribute, sorting each list as it
 * is built, and outcomes go to the callback interfaces at the end.
 */
package com.mivaro.cloud.templete;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.task.CommonTaskManager;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.IOUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageTemplateManager {
    public static final String AIHEADSET_DATA_PLACE_HOLDER = "AIHEADSET_DATA_PLACE_HOLDER";
    /**
     * Value of onlineState that means online. It is also the default when the key is absent, so a
     * missing onlineState reads as online and any other number, e.g. 0 or 2, reads as offline.
     */
    public static final int ONLINE_STATE_DEFAULT = 1;

    /**
     * Application context from init. It is passed to every preference, asset and network call, so
     * init must come first.
     */
    Context context;

    /**
     * Private so the only instance is the one held by InstanceHolder.
     */
    private PageTemplateManager() {
    }


    public static PageTemplateManager getInstance() {
        return InstanceHolder.mInstance;
    }

    /**
     * Keeps the application context rather than the one passed in, so this long-lived singleton
     * does not hold on to an activity or other short-lived context.
     */
    public void init(Context applicationContext) {
        context = applicationContext.getApplicationContext();
    }

    /**
     * Prefers the stored template: if the page's preference slot is non-empty the cache loader
     * runs, otherwise the asset loader. A slot that exists but fails to parse still counts as
     * cached, so the callback gets the cache failure and assets are not tried. The callback must
     * be non-null, since neither branch checks it.
     */
    public void loadLocalPageTemplate(Page sourcePage, LoadPageTemplateCallback callback) {
        LogUtils.debug("Load local page template of " + sourcePage);
        if (havePageCache(sourcePage)) {
            loadPageTemplateFromCache(sourcePage, callback);
        } else {
            loadPageTemplateFromAssets(sourcePage, callback);
        }
    }

    /**
     * True when the stored string for the page id is neither null nor empty; it does not check
     * that the string parses.
     */
    public boolean havePageCache(Page page) {
        return !TextUtils.isEmpty(PreferenceUtils.getPageTemplate(context, page.getPageId()));
    }


    /**
     * Reads the bundled JSON for the page, parses it and tags the result as ASSETS. A parse error
     * reports code 0 with "Assets data parse failed."; the callback is called without a null
     * check.
     */
    public void loadPageTemplateFromAssets(Page sourcePage, LoadPageTemplateCallback callback) {
        LogUtils.debug("Load page template of " + sourcePage + " from asset");

        String json = null;
        // Only MAIN_PAGE has a bundled file. MUSIC_TAB and RADIO_TAB leave json null and end in
        // the "No assets data" failure with code 0.
        switch (sourcePage) {
            case MAIN_PAGE:
                json = IOUtils.readAssets(context, "main_page_template.json");
                break;
        }


        if (!TextUtils.isEmpty(json)) {
            try {
                // The asset file goes through the same parser as the network data object, so it
                // needs a content array and may carry updateTime.
                JSONObject jsonObject = new JSONObject(json);
                PageTemplate result = parsePageTemplate(jsonObject);

                if (result != null) {
                    result.setDataFrom(PageTemplate.DataFrom.ASSETS);
                }

                callback.onSuccess(result);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailed(0, "Assets data parse failed.");
            }
        } else {
            callback.onFailed(0, "No assets data");
        }
    }

    /**
     * Parses the JSON saved by loadPageTemplateFromNetwork and tags it as CACHE. A missing slot
     * and a JSONException both end in the same onFailed(0, "No have cache"), because the catch
     * falls through to it; either way the stored string is left in place.
     */
    public void loadPageTemplateFromCache(Page sourcePage, LoadPageTemplateCallback callback) {
        String pageTemplateCache = PreferenceUtils.getPageTemplate(context, sourcePage.getPageId());
        if (!TextUtils.isEmpty(pageTemplateCache)) {
            LogUtils.debug("Load page template of " + sourcePage + " from cache");
            try {
                JSONObject jsonObject = new JSONObject(pageTemplateCache);
                PageTemplate result = parsePageTemplate(jsonObject);

                if (result != null) {
                    result.setDataFrom(PageTemplate.DataFrom.CACHE);
                }

                callback.onSuccess(result);
                // Returning here stops the shared failure call below from also firing after a
                // success.
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        callback.onFailed(0, "No have cache");
    }

    /**
     * Requests the template for the page id with a 3-second timeout. On success the data object is
     * parsed first and only then written to the page's preference slot, so a response that fails
     * to parse never replaces the cache. If the URL constant is empty the method returns without
     * calling the callback.
     */
    public void loadPageTemplateFromNetwork(final Page sourcePage, final LoadPageTemplateCallback callback) {
        LogUtils.debug("Load page template of " + sourcePage + " from network");
        String url = UrlConstants.GET_PAGE_TEMPLATE;
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("pageId", sourcePage.getPageId());

        new CommonTaskManager(context, url)
                .setCommonParams(requestParams)
                .setMethod("get")
                .setTimeOut(3 * 1000)
                .setListener(new CommonCallBack() {
                    @Override
                    public void onNetResponse(JSONObject jsonObject) {
                        try {
                            // In debug mode the whole response, pretty-printed with an indent of
                            // 4, is written to a per-page file on a new background thread. Only
                            // MAIN_PAGE and MUSIC_TAB have a file name, so RADIO_TAB writes
                            // nothing.
                            if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                                LogUtils.debug("Template result of " + sourcePage + " is " + jsonObject);
                                final String resultStr = jsonObject.toString(4);
                                String cache = null;
                                switch (sourcePage) {
                                    case MAIN_PAGE:
                                        cache = "main_page_template.json";
                                        break;
                                    case MUSIC_TAB:
                                        cache = "music_tab_template.json";
                                        break;
                                }
                                if (!TextUtils.isEmpty(cache)) {
                                    // The lambda needs an effectively final variable, and cache is
                                    // reassigned inside the switch.
                                    final String finalCache = cache;
                                    new Thread(() -> IOUtils.saveExtendedCache(context, resultStr, finalCache)).start();
                                }
                            }


                            // A response without success reads as false and skips straight to
                            // onFailed.
                            if (jsonObject.optBoolean("success")) {
                                JSONObject resObj = jsonObject.getJSONObject("data");
                                PageTemplate result = parsePageTemplate(resObj);

                                if (result != null) {
                                    result.setDataFrom(PageTemplate.DataFrom.NETWORK);
                                }

                                // Stores data.toString() rather than the whole response, because
                                // loadPageTemplateFromCache feeds the stored string directly to
                                // parsePageTemplate.
                                PreferenceUtils.setPageTemplate(context, resObj.toString(), sourcePage.getPageId());

                                if (callback != null) {
                                    callback.onSuccess(result);
                                }

                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reached when success is false or parsing threw. code falls back to 0 and
                        // msg to an empty string when the response lacks them, e.g.
                        // {"success":false} gives onFailed(0, "").
                        if (callback != null) {
                            callback.onFailed(jsonObject.optInt("code"), jsonObject.optString("msg"));
                        }
                    }

                    @Override
                    public void onNetErrorResponse(SuningNetError suningNetError) {
                        // Transport failures pass the error's errorType as the code, so callers
                        // handle network and server-side failures through the same onFailed.
                        LogUtils.warn("Failed loading template of " + sourcePage + ", " + suningNetError.getMessage());
                        if (callback != null) {
                            callback.onFailed(suningNetError.errorType, suningNetError.getMessage());
                        }
                    }
                }).doExecute();
    }

    /**
     * Fetches one module by id and parses data.content as a module, unlike getNextSkillGroup,
     * which parses data itself. onFailed carries the response's code and msg, or the network
     * error's errorType and message.
     */
    public void loadModuleData(int moduleId, final LoadModuleDataCallback callback) {
        LogUtils.debug("Load module data of moduleId: " + moduleId);
        String url = UrlConstants.GET_MODULE_DATA;
        Map<String, String> commonParams = new HashMap<>(1);
        commonParams.put("moduleId", Integer.toString(moduleId));

        new CommonTaskManager(context, url)
                .setTimeOut(3 * 1000)
                .setMethod("get")
                .setCommonParams(commonParams)
                .setListener(new CommonCallBack() {
                    @Override
                    public void onNetResponse(JSONObject jsonObject) {
                        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                            LogUtils.debug("module data is " + jsonObject);
                        }

                        if (jsonObject.optBoolean("success")) {
                            try {
                                JSONObject resObj = jsonObject.getJSONObject("data");
                                // A missing content object or any required module field throws
                                // here and falls through to onFailed.
                                Module module = parseModule(resObj.getJSONObject("content"));
                                if (callback != null) {
                                    callback.onSuccess(module);
                                }
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (callback != null) {
                            callback.onFailed(jsonObject.optInt("code"), jsonObject.optString("msg"));
                        }
                    }

                    @Override
                    public void onNetErrorResponse(SuningNetError suningNetError) {
                        LogUtils.warn("Failed loading module data, " + suningNetError.getMessage());
                        if (callback != null) {
                            callback.onFailed(suningNetError.errorType, suningNetError.getMessage());
                        }
                    }
                }).doExecute();
    }

    /**
     * Sends a GET with an empty parameter map and parses the data object directly as a module, so
     * data must carry title, subTitle and a res array.
     */
    public void getNextSkillGroup(final LoadModuleDataCallback callback){
        LogUtils.debug("Load random skill data");
        String url = UrlConstants.GET_NEXT_SKILL_GROUP;
        HashMap<String, String> commonParams = new HashMap<>(1);

        new CommonTaskManager(context, url)
                .setTimeOut(3 * 1000)
                .setMethod("get")
                .setCommonParams(commonParams)
                .setListener(new CommonCallBack() {
                    @Override
                    public void onNetResponse(JSONObject jsonObject) {
                        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                            LogUtils.debug("Random module data is " + jsonObject);
                        }

                        if (jsonObject.optBoolean("success")) {
                            try {
                                JSONObject resObj = jsonObject.getJSONObject("data");
                                Module module = parseModule(resObj);
                                if (callback != null) {
                                    callback.onSuccess(module);
                                }
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (callback != null) {
                            callback.onFailed(jsonObject.optInt("code"), jsonObject.optString("msg"));
                        }
                    }

                    @Override
                    public void onNetErrorResponse(SuningNetError suningNetError) {
                        LogUtils.warn("Failed loading random module data, " + suningNetError.getMessage());
                        if (callback != null) {
                            callback.onFailed(suningNetError.errorType, suningNetError.getMessage());
                        }
                    }
                }).doExecute();
    }

    /**
     * Fetches the detail of a single, non-group resource, so groupRes is fixed to "0". The
     * LinkedHashMap keeps the parameters in insertion order, groupRes then resId.
     */
    public void loadElementDetail(int resId, final LoadElementDetailCallback callback) {
        LogUtils.debug("Load detail data of resId: " + resId);
        String url = UrlConstants.GET_RES_DATA;

        Map<String, String> commonParams = new LinkedHashMap<>();
        commonParams.put("groupRes", "0");
        commonParams.put("resId", String.valueOf(resId));

        new CommonTaskManager(context, url)
                .setTimeOut(3 * 1000)
                .setMethod("get")
                .setCommonParams(commonParams)
                .setListener(new CommonCallBack() {
                    @Override
                    public void onNetResponse(JSONObject jsonObject) {
                        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                            LogUtils.debug("Res detail data is " + jsonObject);
                        }

                        if (jsonObject.optBoolean("success")) {
                            try {
                                JSONObject resObj = jsonObject.getJSONObject("data");
                                // parseElementDetail requires resTitle, icon, bgImg, description
                                // and tips, so a content object lacking any of them ends in
                                // onFailed.
                                ElementDetail elementDetail = parseElementDetail(resObj.getJSONObject("content"));
                                if (callback != null) {
                                    callback.onSuccess(elementDetail);
                                }
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (callback != null) {
                            callback.onFailed(jsonObject.optInt("code"), jsonObject.optString("msg"));
                        }
                    }

                    @Override
                    public void onNetErrorResponse(SuningNetError suningNetError) {
                        LogUtils.warn("Failed loading res detail data, " + suningNetError.getMessage());
                        if (callback != null) {
                            callback.onFailed(suningNetError.errorType, suningNetError.getMessage());
                        }
                    }
                }).doExecute();
    }

    /**
     * Loads the user's own element list for a module. Here data is an array of elements rather
     * than a module object. Each item is parsed as a group when groupRes is 1, otherwise as a
     * single element, and the list is then sorted.
     */
    public void loadUserModuleData(int moduleId, final LoadUserModuleDataCallback callback) {
        LogUtils.debug("Load user module data of moduleId: " + moduleId);
        String url = UrlConstants.GET_USER_MODULE_DATA;
        Map<String, String> commonParams = new HashMap<>(1);
        commonParams.put("moduleId", Integer.toString(moduleId));

        new CommonTaskManager(context, url)
                .setTimeOut(3 * 1000)
                .setMethod("get")
                .setCommonParams(commonParams)
                .setListener(new CommonCallBack() {
                    @Override
                    public void onNetResponse(JSONObject jsonObject) {
                        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                            LogUtils.debug("User module data is " + jsonObject);
                        }

                        if (jsonObject.optBoolean("success")) {
                            try {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                List<BaseElement> elements = new ArrayList<>();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject item = jsonArray.getJSONObject(i);
                                    BaseElement element;

                                    if (item.optInt("groupRes") == 1) {
                                        element = parseElementGroup(item);
                                    } else {
                                        element = parseSingleElement(item);
                                    }
                                    if (element != null) {
                                        elements.add(element);
                                    }
                                }

                                // One malformed item throws and discards the whole list, so the
                                // callback gets onFailed rather than a partial list.
                                Collections.sort(elements);

                                if (callback != null) {
                                    callback.onSuccess(elements);
                                }
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (callback != null) {
                            callback.onFailed(jsonObject.optInt("code"), jsonObject.optString("msg"));
                        }
                    }

                    @Override
                    public void onNetErrorResponse(SuningNetError suningNetError) {
                        LogUtils.warn("Failed loading user module data, " + suningNetError.getMessage());
                        if (callback != null) {
                            callback.onFailed(suningNetError.errorType, suningNetError.getMessage());
                        }
                    }
                }).doExecute();
    }

    /**
     * Sends the user's edits as one POST body with three keys. ADD entries carry resId, groupRes
     * and sort; UPDATE entries also carry id; DEL is a plain list of ids. groupRes is 1 for
     * ElementGroup instances and 0 otherwise. All three lists are iterated directly, so pass empty
     * lists rather than null when nothing changed. On success the integer in data goes to
     * onSuccess.
     */
    public void updateUserModuleData(int moduleId, List<BaseElement> addedItems, List<BaseElement> deletedItems, List<BaseElement> changedItems, final UpdateUserModuleDataCallback callback) {
        LogUtils.debug("Update user module data of moduleId: " + moduleId);
        List<Map<String, Object>> changedItemList = new ArrayList<>();
        List<Map<String, Object>> addedItemList = new ArrayList<>();
        List<Integer> deletedItemList = new ArrayList<>();

        for (BaseElement item : addedItems) {
            Map<String, Object> itemMap = new HashMap<>();
            itemMap.put("resId", item.getResId());
            itemMap.put("groupRes", item instanceof ElementGroup ? 1 : 0);
            itemMap.put("sort", item.getSort());
            addedItemList.add(itemMap);
        }

        for (BaseElement item : changedItems) {
            Map<String, Object> itemMap = new HashMap<>();
            // Updates and deletions are keyed by id, while additions send only resId.
            itemMap.put("id", item.getId());
            itemMap.put("sort", item.getSort());
            itemMap.put("groupRes", item instanceof ElementGroup ? 1 : 0);
            itemMap.put("resId", item.getResId());
            changedItemList.add(itemMap);
        }

        for (BaseElement item : deletedItems) {
            deletedItemList.add(item.getId());
        }

        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("ADD", addedItemList);
        requestParams.put("UPDATE", changedItemList);
        requestParams.put("DEL", deletedItemList);

        String url = UrlConstants.SET_USER_MODULE_DATA;
        Map<String, String> commonParams = new HashMap<>(1);
        // moduleId goes in the common parameters, while the edits go in the request body through
        // setReqParams.
        commonParams.put("moduleId", Integer.toString(moduleId));

        new CommonTaskManager(context, url)
                .setTimeOut(3 * 1000)
                .setMethod("post")
                .setReqParams(requestParams)
                .setCommonParams(commonParams)
                .setListener(new CommonCallBack() {
                    @Override
                    public void onNetResponse(JSONObject jsonObject) {
                        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                            LogUtils.debug("Update user module data result: " + jsonObject);
                        }

                        if (jsonObject.optBoolean("success")) {
                            try {
                                // getInt throws when data is missing or cannot be read as an int,
                                // and that falls through to onFailed.
                                int result = jsonObject.getInt("data");
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (callback != null) {
                            callback.onFailed(jsonObject.optInt("code"), jsonObject.optString("msg"));
                        }
                    }

                    @Override
                    public void onNetErrorResponse(SuningNetError suningNetError) {
                        LogUtils.warn("Failed update module tag data, " + suningNetError.getMessage());
                        if (callback != null) {
                            callback.onFailed(suningNetError.errorType, suningNetError.getMessage());
                        }
                    }
                }).doExecute();

    }

    /**
     * Builds a template from an object with an optional updateTime (0 when absent) and a required
     * content array of modules, sorted by Module's own ordering. A required field missing anywhere
     * below throws JSONException, so one malformed module fails the whole template.
     */
    final PageTemplate parsePageTemplate(JSONObject sourceObj) throws JSONException {
        PageTemplate result = new PageTemplate();

        result.setUpdateTime(sourceObj.optLong("updateTime"));

        JSONArray modulesArray = sourceObj.getJSONArray("content");
        List<Module> modules = new ArrayList<>();

        for (int i = 0; i < modulesArray.length(); i++) {
            Module module = parseModule(modulesArray.getJSONObject(i));
            if (module != null) {
                modules.add(module);
            }
        }

        Collections.sort(modules);

        result.setModules(modules);

        return result;
    }


    /**
     * moduleId and moduleSort default to -1; title, subTitle and res are required. When haveMore
     * is 1, moreText and moreParam become required too. A moreModuleId that is 0, negative or
     * absent falls back to the module's own id: moduleId 12 with no moreModuleId links to 12,
     * while moreModuleId 30 links to 30.
     */
    private Module parseModule(JSONObject moduleJson) throws JSONException {
        Module module = new Module();

        module.setId(moduleJson.optInt("moduleId", -1));
        module.setTitle(moduleJson.getString("title"));
        module.setSubtitle(moduleJson.getString("subTitle"));
        module.setSort(moduleJson.optInt("moduleSort", -1));
        module.setStyle(Module.Style.getById(moduleJson.optInt("moduleStyleId", -1)));

        if (moduleJson.optInt("haveMore") == 1) {
            Module.MoreLink moreLink = new Module.MoreLink();
            moreLink.setText(moduleJson.getString("moreText"));
            moreLink.setParam(moduleJson.getString("moreParam"));
            int moreModuleId = moduleJson.optInt("moreModuleId", 0);
            moreLink.setMoreModuleId(moreModuleId > 0 ? moreModuleId : module.getId());
            module.setMoreLink(moreLink);
        }

        JSONArray elemsArray = moduleJson.getJSONArray("res");
        List<BaseElement> elements = new ArrayList<>();

        for (int i = 0; i < elemsArray.length(); i++) {
            JSONObject item = elemsArray.getJSONObject(i);
            BaseElement element;

            // Items with groupRes 1 recurse into parseElementGroup, so groups can nest to any
            // depth. Anything else, including an absent groupRes, becomes a single element.
            if (item.optInt("groupRes") == 1) {
                element = parseElementGroup(item);
            } else {
                element = parseSingleElement(item);
            }

            if (element != null) {
                elements.add(element);
            }
        }

        // Display order comes from BaseElement's ordering rather than from the order of the JSON
        // array.
        Collections.sort(elements);

        module.setElements(elements);

        return module;
    }

    /**
     * Groups use their own key names (groupId, groupTitle, groupSubtitle, recommendSort). They
     * also need a res array of children, which is parsed the same way as a module's.
     */
    private ElementGroup parseElementGroup(JSONObject source) throws JSONException {
        ElementGroup elementGroup = new ElementGroup();

        elementGroup.setId(source.optInt("groupId", -1));
        elementGroup.setTitle(source.getString("groupTitle"));
        elementGroup.setSubtitle(source.getString("groupSubtitle"));
        elementGroup.setSort(source.optInt("recommendSort", -1));

        // 服务端未返回时取值groupId
        elementGroup.setResId(source.optInt("resId", elementGroup.getId()));
        elementGroup.setOnline(source.optInt("onlineState", ONLINE_STATE_DEFAULT) == ONLINE_STATE_DEFAULT);

        // Ids fall back in both directions. groupId 5 with no resId gives id 5 and resId 5; resId
        // 37 with no groupId gives id 37 and resId 37; with neither key both stay at -1.
        if (elementGroup.getId() < 0) {
            elementGroup.setId(elementGroup.getResId());
        }

        JSONArray subElemsArray = source.getJSONArray("res");
        List<BaseElement> subElements = new ArrayList<>();

        for (int i = 0; i < subElemsArray.length(); i++) {
            JSONObject item = subElemsArray.getJSONObject(i);
            BaseElement subElement;

            if (item.optInt("groupRes") == 1) {
                subElement = parseElementGroup(item);
            } else {
                subElement = parseSingleElement(item);
            }

            if (subElement != null) {
                subElements.add(subElement);
            }
        }

        Collections.sort(subElements);

        elementGroup.setSubElements(subElements);

        return elementGroup;
    }

    /**
     * Single elements require resTitle and icon. bgImg, actCmd, actParam and actExtParam are
     * optional and become empty strings when absent.
     */
    private SingleElement parseSingleElement(JSONObject source) throws JSONException {
        SingleElement element = new SingleElement();

        element.setId(source.optInt("id", -1));

        // 服务端未返回时resId的值为id
        element.setResId(source.optInt("resId", element.getId()));

        // Same two-way fallback as groups: id 8 without resId gives resId 8, and resId 40 without
        // id gives id 40.
        if (element.getId() < 0) {
            element.setId(element.getResId());
        }

        element.setTitle(source.getString("resTitle"));

        element.setIcon(source.getString("icon"));

        element.setBgImg(source.optString("bgImg"));
        element.setOnline(source.optInt("onlineState", ONLINE_STATE_DEFAULT) == ONLINE_STATE_DEFAULT);

        // sort is set only when the key exists; otherwise the element keeps whatever sort it was
        // constructed with.
        if (source.has("sort")) {
            element.setSort(source.optInt("sort", -1));
        }

        int actId = source.optInt("actId", -1);

        // actId indexes CmdType by ordinal: 0 PLAY, 1 LIST, 2 H5, 3 MALL, 4 UNKNOWN. A missing
        // value (-1) or anything from 5 up maps to UNKNOWN.
        if (actId >= 0 && actId < SingleElement.CmdType.values().length) {
            element.setCmdType(SingleElement.CmdType.values()[actId]);
        } else {
            element.setCmdType(SingleElement.CmdType.UNKNOWN);
        }

        element.setCmd(source.optString("actCmd"));
        element.setCmdParam(source.optString("actParam"));
        element.setCmdParamExt(source.optString("actExtParam"));

        JSONArray attributeArray = source.optJSONArray("attribute");

        // Without an attribute array the attributes stay null, so readers of getAttributes must
        // handle null. With one, the entries are sorted by Attribute's ordering.
        if (attributeArray != null) {
            List<Attribute> attributes = new ArrayList<>();
            for (int i = 0; i < attributeArray.length(); i++) {
                Attribute attribute = parseAttribute(attributeArray.getJSONObject(i));

                if (attribute != null) {
                    attributes.add(attribute);
                }
            }

            Collections.sort(attributes);

            element.setAttributes(attributes);
        }

        return element;
    }

    /**
     * Only attrTitle is required. attrId and attrSort default to -1, while attrValue and attrExt
     * default to empty strings.
     */
    private Attribute parseAttribute(JSONObject attrObj) throws JSONException {
        Attribute attribute = new Attribute();
        attribute.setId(attrObj.optInt("attrId", -1));
        attribute.setTitle(attrObj.getString("attrTitle"));
        attribute.setValue(attrObj.optString("attrValue"));
        attribute.setExt(attrObj.optString("attrExt"));
        attribute.setSort(attrObj.optInt("attrSort", -1));
        return attribute;
    }

    /**
     * Unlike parseSingleElement, this requires bgImg along with resTitle, icon, description and
     * tips. id and resId use the same two-way fallback, and attributes are set only when the array
     * exists.
     */
    private ElementDetail parseElementDetail(JSONObject source) throws JSONException {
        ElementDetail detail = new ElementDetail();

        detail.setId(source.optInt("id", -1));

        // 服务端未返回时resId的值为id
        detail.setResId(source.optInt("resId", detail.getId()));

        if (detail.getId() < 0) {
            detail.setId(detail.getResId());
        }

        detail.setTitle(source.getString("resTitle"));

        detail.setIcon(source.getString("icon"));

        detail.setBgImage(source.getString("bgImg"));

        detail.setDescription(source.getString("description"));

        detail.setTips(source.getString("tips"));

        JSONArray attributeArray = source.optJSONArray("attribute");

        if (attributeArray != null) {
            List<Attribute> attributes = new ArrayList<>();
            for (int i = 0; i < attributeArray.length(); i++) {
                Attribute attribute = parseAttribute(attributeArray.getJSONObject(i));

                if (attribute != null) {
                    attributes.add(attribute);
                }
            }

            Collections.sort(attributes);

            detail.setAttributes(attributes);
        }

        return detail;
    }

    /**
     * pageId is sent as the pageId request parameter and is also the key of the page's preference
     * slot, so changing a value leaves any previously stored template unreachable.
     */
    public enum Page {
        MAIN_PAGE("1"), MUSIC_TAB("2"), RADIO_TAB("4");

        private String pageId;

        Page(String pageId) {
            this.pageId = pageId;
        }

        public String getPageId() {
            return pageId;
        }
    }

    /**
     * The instance is created when this nested class is first initialized, on the first
     * getInstance call. The JVM initializes a class only once, so only one instance is ever made.
     */
    private static class InstanceHolder {
        static PageTemplateManager mInstance = new PageTemplateManager();
    }

    /**
     * onFailed gets code 0 for local load failures, the response's code (0 if absent) when the
     * server rejects a request, and the error's errorType for network errors.
     */
    public interface LoadPageTemplateCallback {
        void onSuccess(PageTemplate template);

        void onFailed(int code, String message);
    }

    public interface LoadModuleDataCallback {
        void onSuccess(Module module);

        void onFailed(int code, String message);
    }

    public interface LoadElementDetailCallback {
        void onSuccess(ElementDetail elementDetail);

        void onFailed(int code, String message);
    }

    public interface LoadUserModuleDataCallback {
        void onSuccess(List<BaseElement> elements);

        void onFailed(int code, String message);
    }

    /**
     * onSuccess receives the integer data field of the update response.
     */
    public interface UpdateUserModuleDataCallback {
        void onSuccess(int code);

        void onFailed(int code, String message);
    }
}
