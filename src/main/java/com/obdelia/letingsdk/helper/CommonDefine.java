/*
 * Shared enums, a mutable request record and the callback interfaces passed between AuthManager
 * and the HTTP client. One HttpRequest object carries its inputs, its response and its retry
 * bookkeeping through every callback it visits, so callbacks read and change the same instance.
 */
package com.obdelia.letingsdk.helper;

public class CommonDefine {

    public enum HTTP_STATE{
        STATE_SUCCESS,
        STATE_ERROR
    }

    public enum PLAY_STATE{
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_PLAYING,
        STATE_PAUSE,
        STATE_STOP
    }

    public enum STATE_FEEDBACK{
        STATE_PLAY_COMPLETE,
        STATE_PLAY_IMCOMPLETE
    }

    public static class HttpRequest {
        public String url;
        public String body;
        public boolean isPost;
        public CommonDefine.ResultCallback callback;
        public int requestId;

        /**
         * Read by AuthManager's response callbacks after a send, both as the JSON to check and as
         * the data handed to the caller.
         */
        public String response;
        /**
         * Set by AuthManager.retryAuth to the original url while the same request is sent to the
         * auth endpoint, and copied back into url after a new token is saved.
         */
        public String backupUrl;
    }

    public interface ResultCallback {
        void callback(String data, CommonDefine.HTTP_STATE responseResult, int requestId);
    }

    public interface ResponseCallback {
        void onResponse(CommonDefine.HttpRequest request, CommonDefine.HTTP_STATE responseResult);
    }

    public interface BooleanCallback {
        void callback(Boolean result);
    }
}
