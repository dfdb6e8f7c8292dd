/*
 * Answers a key-binding query with the map of actions to functions, written as a count byte
 * followed by one action/function code pair per entry.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义按键配置应答 (SNMA 107): [code][count] then count × [action code][function code].
 */
public class QueryCustomKeyConfigResponse extends SnmaResponse {

    /**
     * Starts empty, so a response built with the no-arg constructor reports a count of zero. The
     * map passed to the other constructor is kept as given, not copied.
     */
    private Map<CustomKeyAction, CustomKeyFunction> customKeyMap = new HashMap<>();

    public QueryCustomKeyConfigResponse() {
        super(107);
    }

    public QueryCustomKeyConfigResponse(Map<CustomKeyAction, CustomKeyFunction> customKeyMap) {
        this();
        this.customKeyMap = customKeyMap;
    }

    public Map<CustomKeyAction, CustomKeyFunction> getCustomKeyMap() {
        return customKeyMap;
    }

    @Override
    protected int getFieldsLen() {
        // For example, two bindings give 1 + 2 × 2 = 5 field bytes.
        return 1 + customKeyMap.size() * 2;
    }

    @Override
    protected int writeFields(@NonNull byte[] buffer, int offset) {
        buffer[offset] = (byte) customKeyMap.size();
        int index = offset + 1;
        // Pairs are written in the map's iteration order, which a HashMap does not fix. Every key
        // and value must be non-null, because getCode is called on both.
        for (Map.Entry<CustomKeyAction, CustomKeyFunction> entry : customKeyMap.entrySet()) {
            buffer[index++] = (byte) entry.getKey().getCode();
            buffer[index++] = (byte) entry.getValue().getCode();
        }
        // Returns the number of bytes written, which equals getFieldsLen as long as the map is not
        // changed between the two calls.
        return index - offset;
    }
}
