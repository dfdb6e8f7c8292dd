package com.mivaro.statistics.config;

/**
 * The upload queues of the APM SDK, in the order they are sent.
 */
public final class SendQueues {

    public static final String[] QUEUES = {
            "sendQueueSysInfo",
            "sendQueueAdr",
            "sendQueueFst",
            "sendQueueMiniProgramError",
            "sendQueueBusi",
            "sendQueueBusiJson",
            "sendQueueCustom",
            "sendQueueAcs",
            "sendQueueJsError",
            "sendQueueWebView",
            "sendQueueWebViewError",
            "sendQueueAjaxError",
            "sendQueueHttpAllError",
            "sendQueueCrash",
            "sendQueueAnr"
    };

    private SendQueues() {
    }
}
