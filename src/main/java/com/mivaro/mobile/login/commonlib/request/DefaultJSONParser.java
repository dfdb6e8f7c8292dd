/*
 * Converts an org.json object tree into nested JSONDataHolder values. Each holder keeps one
 * string, double, integer, boolean, list or map. buildJSONMap walks an object's keys and wraps
 * each value, and the holder constructor recurses into nested objects and arrays through it. Array
 * elements that are not objects are wrapped in a one-entry map under the key "nokey", so every
 * list item is a map.
 */
package com.mivaro.mobile.login.commonlib.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: 将JSON数据封装为jsonObject数据</p>
 */
public class DefaultJSONParser {

    /**
     * @Description: 生成jsonObject
     * @throws JSONException
     */
    private static void buildJSONMap(Map<String, JSONDataHolder> jsonObjectMap, JSONObject json) throws JSONException {
        for (@SuppressWarnings("unchecked")
        Iterator<String> iter = json.keys(); iter.hasNext(); ) {
            String key = iter.next();
            Object jsonValue = json.get(key);

            // JSONObject keys are unique, so each key ends up with exactly one holder.
            jsonObjectMap.put(key, new JSONDataHolder(jsonValue));
        }

    }

    /**
     * Holds one JSON value: the constructor sets at most one field, matching the value's type.
     * Getters for the other types return null, or zero for getInt.
     */
    public static class JSONDataHolder implements Serializable {

        private static final long serialVersionUID = 1302263940441808818L;
        private String mStrValue;
        private int mIntValue;
        private Double mDoubleValue;
        private List<Map<String, JSONDataHolder>> mList;
        private Map<String, JSONDataHolder> jsonObjectMap;
        private Boolean mBoolValue;

        /**
         * Types not matched here, such as Long or JSONObject.NULL, leave every field unset. A
         * whole number too large for int is parsed by org.json as Long, so getInt returns 0 for
         * it.
         */
        public JSONDataHolder(Object jsonValue) throws JSONException {
            if (jsonValue instanceof String) {
                mStrValue = (String)jsonValue;
            } else if (jsonValue instanceof Double) {
                mDoubleValue = (Double)jsonValue;
            } else if (jsonValue instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray)jsonValue;
                mList = new ArrayList<Map<String, JSONDataHolder>>();
                buildList(jsonArray);
            } else if (jsonValue instanceof JSONObject) {
                jsonObjectMap = new HashMap<String, JSONDataHolder>();
                buildJSONMap(jsonObjectMap, (JSONObject)jsonValue);
            } else if (jsonValue instanceof Integer) {
                mIntValue = (Integer)jsonValue;
            } else if (jsonValue instanceof Boolean) {
                mBoolValue = (Boolean) jsonValue;
            }
        }
        public int getInt(){
            return mIntValue;
        }

        public Double getDouble() {
            return mDoubleValue;
        }

        //返回JSON解析之后的内部数据类型
        public Map<String, JSONDataHolder> getJsonObjectMap() {
            return jsonObjectMap;
        }

        public String getString() {
            return mStrValue;
        }

        /**
         * Unboxes mBoolValue, so calling this on a holder built from anything but a Boolean throws
         * NullPointerException.
         */
        public boolean getbool() {
            return mBoolValue;
        }

        public List<Map<String, JSONDataHolder>> getList() {
            return mList;
        }

        /**
         * For example, [{"a":1},"x"] yields two maps: {a: holder of 1} and {nokey: holder of "x"}.
         */
        private void buildList(JSONArray jsonArray) throws JSONException {
            int len = jsonArray.length();
            for (int index = 0; index < len; index++) {
                JSONObject item;
                try {
                    // getJSONObject throws for an element that is not an object, and the catch
                    // uses that to take the wrapping branch.
                    item = jsonArray.getJSONObject(index);
                } catch (JSONException e) {
                    // toString turns a number or boolean into text, so a wrapped element is held
                    // as a string.
                    String strItem = jsonArray.get(index).toString();
                    item = new JSONObject();
                    item.put("nokey", strItem);
                }
                HashMap<String, JSONDataHolder> data = new HashMap<String, JSONDataHolder>();
                buildJSONMap(data, item);
                mList.add(data);
            }
        }
    }

}
