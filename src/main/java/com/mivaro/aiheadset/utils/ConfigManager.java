/*
 * Reads optional key=value settings from a text file at the root of external storage into an
 * in-memory map, served through one shared instance. loadConfig() parses on a new background
 * thread while get() and getBoolean() can read at any time. Until that thread finishes, readers
 * see no entries or only those parsed so far. Values are typed once at load time as Boolean,
 * Integer or String.
 */
package com.mivaro.aiheadset.utils;

import android.os.Environment;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 从文件中读取配置项
 *
 */
public class ConfigManager {
        /** debug 标识 */
        public static final String CONFIG_DEBUG_MODE = "debug_mode";
        /**
         * Each key is matched exactly, case included, against the trimmed text left of '=' in the
         * file.
         */
        public static final String CONFIG_DISABLE_OTA_POWER_LIMIT = "disable_ota_power_limit";
        public static final String CONFIG_SAVE_LOG_TO_FILE = "save_log_to_file";
        public static final String CONFIG_TMS_TEST_URL = "tms_test_url";
        public static final String CONFIG_DISABLE_STATISTIC = "disable_statistic";
        // 显示新播放提示框
        public static final String ALWAYS_SHOW_NEW_PLAYING_FLOATING = "always_show_new_playing_floating";
        /** 禁用注销功能 */
        public static final String DISABLE_LOGOUT = "disable_logout";

        private static final File CONFIG_FILE = new File(
                Environment.getExternalStorageDirectory(), "soundbox_config.txt");
        private Map<String, Object> configs = new ConcurrentHashMap<>();

        public static ConfigManager getInstance() {
            return InstanceHolder.INSTANCE;
        }

        private ConfigManager() {
        }

        /**
         * Each call starts its own thread and returns at once.
         */
        public void loadConfig() {
            new Thread(this::loadConfigFromFile).start();
        }

        @WorkerThread
        private void loadConfigFromFile() {
            // Clearing first means a reload after the file is removed drops every earlier value.
            configs.clear();
            if (!CONFIG_FILE.exists()) {
                return;
            }

            try (BufferedReader br = new BufferedReader(new FileReader(CONFIG_FILE))) {
                String inline;
                while ((inline = br.readLine()) != null) {
                    if (TextUtils.isEmpty(inline) || inline.startsWith("#")) {
                        continue;
                    }
                    String[] pair = inline.split("=");

                    // Only lines with exactly one '=' and text after it get through. "a=b=c"
                    // splits into three parts and "a=" into one, so both are skipped.
                    if (pair.length != 2) {
                        continue;
                    }

                    pair[0] = pair[0].trim();
                    pair[1] = pair[1].trim();

                    // Matching ignores case, so "debug_mode = TRUE" stores Boolean true under
                    // "debug_mode".
                    if ("true".equalsIgnoreCase(pair[1])) {
                        configs.put(pair[0], true);
                    } else if ("false".equalsIgnoreCase(pair[1])) {
                        configs.put(pair[0], false);
                    } else if (TextUtils.isDigitsOnly(pair[1])) {
                        try {
                            int digit = Integer.parseInt(pair[1]);
                            configs.put(pair[0], digit);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            // not a valid int, keep the raw string
                            configs.put(pair[0], pair[1]);
                        }
                    } else {
                        configs.put(pair[0], pair[1]);
                    }
                }
                LogUtils.info("Load config success.");
                for (String key : configs.keySet()) {
                    LogUtils.debug("[" + key + ": " + configs.get(key) + "]");
                }
            } catch (IOException e) {
                LogUtils.error("Load config Failed. " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * The cast is unchecked, so a wrong T throws ClassCastException where the result is
         * assigned. A concurrent reload can clear the entry between the two lookups; the null
         * check then returns null.
         */
        @SuppressWarnings("unchecked")
        public <T> T get(String key) {
            if (!configs.containsKey(key)) {
                return null;
            }

            Object value = configs.get(key);
            if (value == null) {
                return null;
            }
            return (T) value;
        }

        public boolean getBoolean(String key) {
            return getBoolean(key, false);
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            // A key whose value parsed as an Integer or String returns the default.
            Object b = get(key);
            // For example, "disable_logout=1" is stored as Integer 1 and gives defaultValue.
            if (b instanceof Boolean) {
                return (Boolean) b;
            } else {
                return defaultValue;
            }
        }

        /**
         * The JVM creates INSTANCE once, when this holder is first touched on the first
         * getInstance() call.
         */
        private static class InstanceHolder {
            private static ConfigManager INSTANCE = new ConfigManager();
        }
    }
