package com.mivaro.newstatistics.h5parse;

/**
 * Decodes one statistics message a web page sent through the JS prompt.
 */
final class JsPromptTask implements Runnable {

    private final JSBridgeWebChromeClient client;
    private final String message;

    JsPromptTask(JSBridgeWebChromeClient client, String message) {
        this.client = client;
        this.message = message;
    }

    @Override
    public void run() {
        H5Decoder.handleUrl(message);
    }
}
