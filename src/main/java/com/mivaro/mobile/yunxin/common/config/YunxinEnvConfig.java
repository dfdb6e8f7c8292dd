package com.mivaro.mobile.yunxin.common.config;

/**
 * Environments of the chat service, by their names in the build ("sit", "pre", "prd").
 */
public class YunxinEnvConfig {

    public enum Env {
        SIT("sit"),
        PRE("pre"),
        PRD("prd");

        private final String string;

        Env(String string) {
            this.string = string;
        }

        public String getString() {
            return string;
        }
    }
}
