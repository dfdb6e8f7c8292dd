// Stand-in for the speaker SDK's observer of the speaker player (now playing, playback events, status).
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;

public interface DCSRenderPlayerObserver extends DCSDataObserver<AudioplayerStatusPayload> {
    void onRenderPlayInfoDataChanged(String name, RenderPlayerMessage message);

    void onPlaybackInfoDataChanged(String name, PlaybackInfoPayload payload);
}
