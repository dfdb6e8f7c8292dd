// Stand-in for the speaker SDK's observer of the speaker's TV link.
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;

public interface TvLinkObserver extends DCSDataObserver<TvLinkStatusPayload> {
    void onStatus(TvLinkStatusPayload payload);
}
