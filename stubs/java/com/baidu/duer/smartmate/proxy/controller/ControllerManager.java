// Stand-in for the speaker SDK's command channel of one DuerDevice: sends the app's commands to the simulated speaker and hands its reports to the registered observers on the main looper.
package com.baidu.duer.smartmate.proxy.controller;

import android.os.Handler;
import android.os.Looper;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RadioButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.tts.TTSInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.bean.AlertMessage;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.bean.LocationMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.bean.SpeakerMessage;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.baidu.duer.smartmate.sim.SimulatedSpeaker;

import org.greenrobot.eventbus.EventBus;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ControllerManager implements SimulatedSpeaker.Link {
    private final DuerDevice device;
    private final List<DCSRenderPlayerObserver> audioPlayerObservers = new CopyOnWriteArrayList<>();
    private final List<TvLinkObserver> tvLinkObservers = new CopyOnWriteArrayList<>();
    private final List<AuthenticationObserver> authenticationObservers = new CopyOnWriteArrayList<>();
    private final Map<SimulatedSpeaker.Channel, List<DCSDataObserver>> observers =
            new EnumMap<>(SimulatedSpeaker.Channel.class);
    private volatile boolean verifySucc;

    public ControllerManager(DuerDevice device) {
        this.device = device;
        for (SimulatedSpeaker.Channel c : SimulatedSpeaker.Channel.values()) {
            observers.put(c, new CopyOnWriteArrayList<DCSDataObserver>());
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ------------------------------------------------------------------ speaker reports

    @Override
    @SuppressWarnings("unchecked")
    public void deliver(final SimulatedSpeaker.Channel channel, final String name, final Object payload) {
        post(() -> {
            switch (channel) {
                case RENDER_PLAYER:
                    for (DCSRenderPlayerObserver o : audioPlayerObservers) {
                        o.onRenderPlayInfoDataChanged(name, (RenderPlayerMessage) payload);
                    }
                    return;
                case PLAYBACK:
                    for (DCSRenderPlayerObserver o : audioPlayerObservers) {
                        o.onPlaybackInfoDataChanged(name, (PlaybackInfoPayload) payload);
                    }
                    return;
                case AUDIO_STATUS:
                    for (DCSRenderPlayerObserver o : audioPlayerObservers) {
                        o.onDataChanaged(name, (AudioplayerStatusPayload) payload);
                    }
                    return;
                case TV_LINK:
                    for (TvLinkObserver o : tvLinkObservers) {
                        o.onStatus((TvLinkStatusPayload) payload);
                    }
                    return;
                case DEVICE_CODE:
                    for (AuthenticationObserver o : authenticationObservers) {
                        o.onDeviceCodePairReturn((DeviceCodePairReturnPayload) payload);
                    }
                    return;
                case AUTH:
                    for (AuthenticationObserver o : authenticationObservers) {
                        o.onDataChanaged(name, (AuthenticationMessage) payload);
                    }
                    return;
                case DEVICE_INFO:
                    for (DCSDataObserver o : observers.get(channel)) {
                        o.onDataChanaged(name, payload);
                    }
                    // the SDK also posts a speaker's device-info report on the app's EventBus
                    EventBus.getDefault().post(payload);
                    return;
                default:
                    for (DCSDataObserver o : observers.get(channel)) {
                        o.onDataChanaged(name, payload);
                    }
            }
        });
    }

    @Override
    public void onSpeakerLost() {
        device.onSpeakerLost();
    }

    // ------------------------------------------------------------------ observers

    private void add(SimulatedSpeaker.Channel channel, DCSDataObserver observer) {
        List<DCSDataObserver> list = observers.get(channel);
        if (observer != null && !list.contains(observer)) {
            list.add(observer);
        }
    }

    private void remove(SimulatedSpeaker.Channel channel, DCSDataObserver observer) {
        observers.get(channel).remove(observer);
    }

    public void registerAudioPlayerObserver(DCSRenderPlayerObserver observer) {
        if (observer != null && !audioPlayerObservers.contains(observer)) {
            audioPlayerObservers.add(observer);
        }
    }

    public void unregisterAudioPlayerObserver(DCSRenderPlayerObserver observer) {
        audioPlayerObservers.remove(observer);
    }

    public void registerTvLinkObserver(TvLinkObserver observer) {
        if (observer != null && !tvLinkObservers.contains(observer)) {
            tvLinkObservers.add(observer);
        }
    }

    public void unregisterTvLinkObserver(TvLinkObserver observer) {
        tvLinkObservers.remove(observer);
    }

    public void registerAuthenticationObserver(AuthenticationObserver observer) {
        if (observer != null && !authenticationObservers.contains(observer)) {
            authenticationObservers.add(observer);
        }
    }

    public void unregisterAuthenticationObserver(AuthenticationObserver observer) {
        authenticationObservers.remove(observer);
    }

    public void registerPlayListObserver(DCSDataObserver<RenderPlayListMessage> observer) {
        add(SimulatedSpeaker.Channel.PLAYLIST, observer);
    }

    public void unregisterPlayListObserver(DCSDataObserver<RenderPlayListMessage> observer) {
        remove(SimulatedSpeaker.Channel.PLAYLIST, observer);
    }

    public void registerSpeakerObserver(DCSDataObserver<SpeakerMessage> observer) {
        add(SimulatedSpeaker.Channel.SPEAKER, observer);
    }

    public void unregisterSpeakerObserver(DCSDataObserver<SpeakerMessage> observer) {
        remove(SimulatedSpeaker.Channel.SPEAKER, observer);
    }

    public void registerThirdPartyObserver(DCSDataObserver<String> observer) {
        add(SimulatedSpeaker.Channel.THIRD_PARTY, observer);
    }

    public void unregisterThirdPartyObserver(DCSDataObserver<String> observer) {
        remove(SimulatedSpeaker.Channel.THIRD_PARTY, observer);
    }

    public void registerTTSInfoObserver(DCSDataObserver<TTSInfoPayload> observer) {
        add(SimulatedSpeaker.Channel.TTS, observer);
    }

    public void unregisterTTSInfoObserver(DCSDataObserver<TTSInfoPayload> observer) {
        remove(SimulatedSpeaker.Channel.TTS, observer);
    }

    public void registerDeviceInfoObserver(DCSDataObserver<DeviceInfoPayLoad> observer) {
        add(SimulatedSpeaker.Channel.DEVICE_INFO, observer);
    }

    public void unregisterDeviceInfoObserver(DCSDataObserver<DeviceInfoPayLoad> observer) {
        remove(SimulatedSpeaker.Channel.DEVICE_INFO, observer);
    }

    public void registerRenderObserver(DCSDataObserver<RenderPayload> observer) {
        add(SimulatedSpeaker.Channel.RENDER, observer);
    }

    public void unregisterRenderObserver(DCSDataObserver<RenderPayload> observer) {
        remove(SimulatedSpeaker.Channel.RENDER, observer);
    }

    public void registerAlertObserver(DCSDataObserver<AlertMessage> observer) {
        add(SimulatedSpeaker.Channel.ALERT, observer);
    }

    public void unregisterAlertObserver(DCSDataObserver<AlertMessage> observer) {
        remove(SimulatedSpeaker.Channel.ALERT, observer);
    }

    public void registerLocationObserver(DCSDataObserver<LocationMessage> observer) {
        add(SimulatedSpeaker.Channel.LOCATION, observer);
    }

    public void unregisterLocationObserver(DCSDataObserver<LocationMessage> observer) {
        remove(SimulatedSpeaker.Channel.LOCATION, observer);
    }

    // ------------------------------------------------------------------ commands

    /** The speaker is reached only while the device is connected; otherwise the command fails. */
    private SimulatedSpeaker speaker() {
        return device.isConnected() ? SimulatedSpeaker.get() : null;
    }

    private static void status(final ISendMessageHandler handler, final boolean ok, final String message) {
        if (handler != null) {
            post(() -> handler.onStatus(ok ? SendMessageStatus.SUCCESS : SendMessageStatus.FAILED, message));
        }
    }

    private static void notConnected(ISendMessageHandler handler) {
        status(handler, false, "device not connected");
    }

    public void getRenderPlayerInfoStatus() {
        getRenderPlayerInfoStatus(null);
    }

    public void getRenderPlayerInfoStatus(ISendMessageHandler handler) {
        SimulatedSpeaker s = speaker();
        if (s == null) {
            notConnected(handler);
            return;
        }
        s.reportRenderPlayer();
        status(handler, true, "");
    }

    public void getAudioPlayerStatus() {
        getAudioPlayerStatus(null);
    }

    public void getAudioPlayerStatus(ISendMessageHandler handler) {
        SimulatedSpeaker s = speaker();
        if (s == null) {
            notConnected(handler);
            return;
        }
        s.reportAudioStatus();
        status(handler, true, "");
    }

    public void btnClickedCommand(ButtonClicked button, String token) {
        SimulatedSpeaker s = speaker();
        if (s != null && button != null) {
            s.pressButton(button);
        }
    }

    public void radioBtnClickCommand(RadioButtonClicked button, String token, String value) {
        SimulatedSpeaker s = speaker();
        if (s != null && button != null) {
            s.pressRadioButton(button, value);
        }
    }

    public void linkClicked(String url, String token) {
        SimulatedSpeaker s = speaker();
        if (s != null && url != null) {
            s.playUrl(url);
        }
    }

    public void getSpeakerStatus() {
        SimulatedSpeaker s = speaker();
        if (s != null) {
            s.reportSpeaker("SpeakerStatus");
        }
    }

    public void setVolume(int volume) {
        SimulatedSpeaker s = speaker();
        if (s != null) {
            s.setVolume(volume);
        }
    }

    public void setSpeakerMute(boolean mute) {
        SimulatedSpeaker s = speaker();
        if (s != null) {
            s.setMuted(mute);
        }
    }

    public void sendDataByThirdParty(String json) {
        SimulatedSpeaker s = speaker();
        if (s != null && json != null) {
            s.thirdParty(json);
        }
    }

    public void tvLinkGetStatus() {
        SimulatedSpeaker s = speaker();
        if (s != null) {
            s.reportTvLink();
        }
    }

    public void startLink() {
        SimulatedSpeaker s = speaker();
        if (s != null) {
            s.setTvLinked(true);
        }
    }

    public void startUnlink() {
        SimulatedSpeaker s = speaker();
        if (s != null) {
            s.setTvLinked(false);
        }
    }

    public void getDeviceInfoStatus() {
        SimulatedSpeaker s = speaker();
        if (s != null) {
            s.reportDeviceInfo();
        }
    }

    public void getTTSInfoStatus() {
        SimulatedSpeaker s = speaker();
        if (s != null) {
            s.reportTtsInfo();
        }
    }

    public void updateTTSInfo(TTSInfoPayload payload, ISendMessageHandler handler) {
        SimulatedSpeaker s = speaker();
        if (s == null) {
            notConnected(handler);
            return;
        }
        boolean ok = s.updateTtsInfo(payload);
        status(handler, ok, ok ? "" : "invalid tts info");
    }

    public void getRenderAlarmList() {
        SimulatedSpeaker s = speaker();
        if (s != null) {
            s.reportAlarmList();
        }
    }

    public void getRenderTimerList() {
        SimulatedSpeaker s = speaker();
        if (s != null) {
            s.reportTimerList();
        }
    }

    public void deleteRenderAlarm(String token, ISendMessageHandler handler) {
        SimulatedSpeaker s = speaker();
        if (s == null) {
            notConnected(handler);
            return;
        }
        boolean ok = token != null && s.deleteAlert(token, false);
        status(handler, ok, ok ? "" : "no such alarm");
    }

    public void deleteRenderTimer(String token, ISendMessageHandler handler) {
        SimulatedSpeaker s = speaker();
        if (s == null) {
            notConnected(handler);
            return;
        }
        boolean ok = token != null && s.deleteAlert(token, true);
        status(handler, ok, ok ? "" : "no such timer");
    }

    /** Longitude first, then latitude. */
    public void setLocation(double longitude, double latitude, LocationMessage.GeoCoordinateSystem system) {
        SimulatedSpeaker s = speaker();
        if (s != null) {
            s.setLocation(longitude, latitude, system);
        }
    }

    public void verifyUser(String uid) {
        SimulatedSpeaker s = speaker();
        if (s != null) {
            s.verifyUser(uid);
        }
    }

    public void setVerifySucc(boolean verifySucc) {
        this.verifySucc = verifySucc;
    }

    public boolean isVerifySucc() {
        return verifySucc;
    }
}
