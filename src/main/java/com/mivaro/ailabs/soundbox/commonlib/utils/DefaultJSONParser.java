/*
 * Wraps one value read from a JSON object and gives it back as text.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

/**
 * JSON 解析的取值包装：JSONDataHolder 持有 JSONObject 中的一个值，按文本取出。
 */
public class DefaultJSONParser {

    public static class JSONDataHolder {
        private final Object value;

        public JSONDataHolder(Object value) {
            this.value = value;
        }

        /**
         * JSON 的 null 或空值取出为 ""。
         */
        public String getString() {
            // JSONObject.NULL is matched by identity. Other values go through String.valueOf, so
            // 12 becomes "12".
            return value == null || value == org.json.JSONObject.NULL ? "" : String.valueOf(value);
        }
    }
}
