/*
 * Three backend environments; toString gives the same code string that DebugOrRelease compares
 * against the saved preference.
 */
package com.mivaro.ailabs.soundbox.commonlib.config;

public enum Env {
    SIT("SIT"),
    PRE("PRE"),
    PRD("PRD");

    private String env;

    private Env(String env) {
        this.env = env;
    }

    public String toString() {
        return env;
    }
}
