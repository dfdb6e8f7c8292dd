package com.mivaro.newstatistics.tools;

/**
 * Constants of the statistics SDK.
 */
public final class StatisticConstant {

    private StatisticConstant() {
    }

    /**
     * Kind of a statistics record. The ordinal is the type code "t" sent with each upload (1 is a
     * page visit and 2 a click, the same codes the H5 bridge uses), so the order must not change.
     */
    public enum DataType {
        ONRESUME,
        ONPAUSE,
        CLICK,
        SERACH,
        EXPOSURE,
        CUSTOMEEVENT,
        PLAY,
        PLAYONLINE,
        APPSTARTTIME,
        APPENDTIME,
        PAGEIN,
        REGISTER,
        HEARTBEAT
    }
}
