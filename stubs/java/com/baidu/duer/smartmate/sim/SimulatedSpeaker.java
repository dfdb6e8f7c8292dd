// Stand-in for the smart speaker itself (and its maker account): one simulated speaker whose state the speaker SDK stand-in reads and changes.
package com.baidu.duer.smartmate.sim;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsg;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgElement;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkMsgHeader;
import com.baidu.duer.smartmate.duerlink.utils.DuerlinkMsgUtils;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlayerActivityEnum;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.AudioItemType;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RadioButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderAlarmListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderTimerListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderType;
import com.baidu.duer.smartmate.protocol.dlp.bean.tts.TTSInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;
import com.baidu.duer.smartmate.proxy.bean.AlertMessage;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.bean.LocationMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.bean.SpeakerMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Settings (Java system properties, read when the speaker is created or {@link #reset()}):
 * speaker.deviceId, speaker.clientId, speaker.mac, speaker.name, speaker.version,
 * speaker.otaVersion (firmware an OTA request upgrades to; none by default), speaker.bound
 * (default true; an unbound speaker waits in setup mode), speaker.online (default true),
 * speaker.account.uid, speaker.account.name.
 */
public final class SimulatedSpeaker {
    private static final String TAG = "SimulatedSpeaker";

    /**
     * The setup access point's gateway: a loopback address of this process's own (all of 127/8 is local), so
     * that speakers of processes running side by side, which listen on the protocol's fixed ports, are not
     * reached by each other's apps.
     */
    public static final String SETUP_HOST = "127.1." + (ProcessHandle.current().pid() / 250 % 250 + 1) + "."
            + (ProcessHandle.current().pid() % 250 + 1);
    public static final int[] SETUP_PORTS = {50000, 50001, 50002};
    /** Provisioning protocol version the speaker speaks (3: the access token binds it to the account). */
    public static final byte SETUP_PROTOCOL_VERSION = 3;

    public static final String REPEAT_ALL = "REPEAT_ALL";
    public static final String REPEAT_ONE = "REPEAT_ONE";
    public static final String SHUFFLE = "SHUFFLE";

    /** What a report from the speaker is about; each kind goes to its own observers. */
    public enum Channel {
        THIRD_PARTY, RENDER_PLAYER, PLAYBACK, AUDIO_STATUS, PLAYLIST, SPEAKER, TTS, DEVICE_INFO, TV_LINK,
        RENDER, ALERT, LOCATION, AUTH, DEVICE_CODE
    }

    /** A connection of the app to the speaker. */
    public interface Link {
        void deliver(Channel channel, String name, Object payload);

        /** The speaker went offline or was unbound. */
        void onSpeakerLost();
    }

    /** One item of the play queue. */
    public static class Track {
        public final String id;
        public final String title;
        public final String artist;
        public final String album;
        public final String art;
        public final String url;
        public final int durationMs;
        public final AudioItemType type;

        public Track(String id, String title, String artist, String album, String art, String url, int durationMs,
                     AudioItemType type) {
            this.id = id;
            this.title = title;
            this.artist = artist;
            this.album = album;
            this.art = art;
            this.url = url;
            this.durationMs = durationMs;
            this.type = type == null ? AudioItemType.MUSIC : type;
        }
    }

    private static class Alert {
        final String token;
        final long time;
        final String message;

        Alert(String token, long time, String message) {
            this.token = token;
            this.time = time;
            this.message = message;
        }
    }

    private static SimulatedSpeaker sInstance;

    public static synchronized SimulatedSpeaker get() {
        if (sInstance == null) {
            sInstance = new SimulatedSpeaker();
        }
        return sInstance;
    }

    /** A fresh speaker from the settings; connections to the old one are dropped. */
    public static synchronized void reset() {
        if (sInstance != null) {
            sInstance.closeSetupServer();
            sInstance.links.clear();
        }
        sInstance = new SimulatedSpeaker();
    }

    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private int sequence;

    // identity and account
    private final String deviceId;
    private final String clientId;
    private final String mac;
    private final String bleMac;
    private String name;
    private String version;
    private String otaVersion;
    private final String accountUid;
    private final String accountName;
    private boolean bound;
    private boolean online;
    private String wifiSsid;

    // provisioning
    private ServerSocket setupServer;

    // player
    private final List<Track> queue = new ArrayList<>();
    private int index = -1;
    private boolean playing;
    private String token;
    private long offsetAtStart;
    private long startedAt;
    private String repeat = REPEAT_ALL;
    private int volume = 50;
    private boolean muted;

    // alarms and timers
    private final List<Alert> alarms = new ArrayList<>();
    private final List<Alert> timers = new ArrayList<>();

    // settings
    private int lightValue = 128;
    private int nightSwitch = 0;
    private String nightStart = "22:00";
    private String nightEnd = "06:00";
    private String wallpaper = "";
    private String ring = "/duer/appresources/default_alarm.mp3";
    private boolean albumMode;
    private String ttsSpeaker = "0";
    private String tvStatus = "OFFLINE";
    private LocationMessage location;
    private String familyAddress;
    private double[] familyLocation;
    private String companyAddress;
    private double[] companyLocation;
    private final List<String> receivedMessages = new ArrayList<>();
    // dialogue history (what it heard and answered), oldest first; an item's cursor is its position + 1
    private final List<JsonObject> dialogue = new ArrayList<>();

    private SimulatedSpeaker() {
        deviceId = prop("speaker.deviceId", "sim-speaker-0001");
        clientId = prop("speaker.clientId", "YOUR_DUER_CLIENT_ID_3");
        mac = prop("speaker.mac", "A0:B1:C2:D3:E4:F5");
        bleMac = macPlus(mac, 1);
        name = prop("speaker.name", "客厅的音箱");
        // the OTA model ("YOUR_DUER_CLIENT_ID") reports its firmware as hardware-software version
        version = prop("speaker.version", "YOUR_DUER_CLIENT_ID".equals(clientId) ? "V1.0.0-1.0.7" : "1.0.0");
        otaVersion = System.getProperty("speaker.otaVersion");
        accountUid = prop("speaker.account.uid", "100001");
        accountName = prop("speaker.account.name", "speaker_user");
        bound = Boolean.parseBoolean(prop("speaker.bound", "true"));
        online = Boolean.parseBoolean(prop("speaker.online", "true"));
        wifiSsid = bound ? "home" : null;
        loadQueue();
        if (!queue.isEmpty()) {
            // The first item is loaded and paused, as after the speaker's last session.
            index = 0;
            token = newToken(queue.get(0).id);
        }
    }

    private static String prop(String key, String def) {
        String v = System.getProperty(key);
        return TextUtils.isEmpty(v) ? def : v;
    }

    private static String macPlus(String mac, int add) {
        String[] parts = mac.split(":");
        int last = (Integer.parseInt(parts[parts.length - 1], 16) + add) & 0xff;
        parts[parts.length - 1] = String.format("%02X", last);
        return TextUtils.join(":", parts);
    }

    private void loadQueue() {
        try (InputStream in = SimulatedSpeaker.class.getResourceAsStream("/stubs/speaker_queue.json")) {
            if (in == null) {
                return;
            }
            JsonArray array = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement e : array) {
                JsonObject o = e.getAsJsonObject();
                queue.add(new Track(str(o, "id"), str(o, "title"), str(o, "artist"), str(o, "album"), str(o, "art"),
                        str(o, "url"), o.has("durationMs") ? o.get("durationMs").getAsInt() : 0,
                        o.has("type") ? AudioItemType.valueOf(str(o, "type")) : AudioItemType.MUSIC));
            }
        } catch (Exception e) {
            Log.e(TAG, "play queue not readable", e);
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private void deliver(Channel channel, String name, Object payload) {
        for (Link link : links) {
            link.deliver(channel, name, payload);
        }
    }

    private synchronized String newToken(String id) {
        return id + "#" + (++sequence);
    }

    // ------------------------------------------------------------------ identity, account, connection

    public String getDeviceId() {
        return deviceId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getMac() {
        return mac;
    }

    public String getBleMac() {
        return bleMac;
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized boolean setName(String newName) {
        if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(newName.trim())) {
            return false;
        }
        name = newName.trim();
        return true;
    }

    public synchronized String getVersion() {
        return version;
    }

    public synchronized void setOtaVersion(String otaVersion) {
        this.otaVersion = otaVersion;
    }

    public String getAccountUid() {
        return accountUid;
    }

    public String getAccountName() {
        return accountName;
    }

    public synchronized boolean isBound() {
        return bound;
    }

    public synchronized String getWifiSsid() {
        return wifiSsid;
    }

    /** Unbinding (from the app or the speaker's own reset) drops every connection and opens setup mode. */
    public void setBound(boolean isBound) {
        synchronized (this) {
            bound = isBound;
            if (!isBound) {
                wifiSsid = null;
            }
        }
        if (!isBound) {
            loseLinks();
        }
    }

    public synchronized boolean isOnline() {
        return online;
    }

    public void setOnline(boolean isOnline) {
        synchronized (this) {
            online = isOnline;
        }
        if (!isOnline) {
            loseLinks();
        }
    }

    private void loseLinks() {
        for (Link link : links) {
            links.remove(link);
            link.onSpeakerLost();
        }
    }

    /** A connection from the app: only this speaker, bound to the account and online, accepts one. */
    public synchronized boolean accepts(String cuid) {
        return deviceId.equals(cuid) && bound && online;
    }

    public void attach(Link link) {
        if (!links.contains(link)) {
            links.add(link);
        }
    }

    public void detach(Link link) {
        links.remove(link);
    }

    public int getLinkCount() {
        return links.size();
    }

    // ------------------------------------------------------------------ Wi-Fi provisioning (setup mode)

    /** SSID of the access point an unbound speaker opens for setup; null when it is set up. */
    public synchronized String getSetupSsid() {
        return bound ? null : "Duer_" + mac.replace(":", "").substring(8);
    }

    /** BLE name a speaker in setup mode advertises; null when it is set up. */
    public synchronized String getSetupBleName() {
        return bound ? null : "Duer_" + bleMac.replace(":", "").substring(8);
    }

    /** The phone joined the setup access point: the speaker's setup server listens on loopback. */
    public synchronized boolean openSetupServer(String ssid) {
        if (ssid == null || !ssid.equals(getSetupSsid())) {
            return false;
        }
        if (setupServer != null && !setupServer.isClosed()) {
            return true;
        }
        for (int port : SETUP_PORTS) {
            try {
                // The setup server runs inside the app's own process on the loopback SETUP_HOST. A
                // real speaker listens on its own hardware across its access point. Here the phone
                // "joins" that access point only through the SSID comparison at the top of this
                // method.
                final ServerSocket server = new ServerSocket(port, 4, InetAddress.getByName(SETUP_HOST));
                setupServer = server;
                Thread t = new Thread(() -> serve(server), "speaker-setup-" + port);
                t.setDaemon(true);
                t.start();
                return true;
            } catch (Exception e) {
                Log.w(TAG, "setup port " + port + " busy");
            }
        }
        return false;
    }

    private synchronized void closeSetupServer() {
        if (setupServer != null) {
            try {
                setupServer.close();
            } catch (Exception ignored) {
                // already closed
            }
            setupServer = null;
        }
    }

    private void serve(ServerSocket server) {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                SetupSession session = newSetupSession();
                InputStream in = socket.getInputStream();
                OutputStream out = socket.getOutputStream();
                while (true) {
                    byte[] header = readFully(in, DuerlinkMsgHeader.LENGTH);
                    if (header == null) {
                        break;
                    }
                    DuerlinkMsgHeader h = DuerlinkMsgHeader.fromBytes(header);
                    if (h == null || h.getTotalLength() < DuerlinkMsgHeader.LENGTH) {
                        break;
                    }
                    byte[] rest = readFully(in, h.getTotalLength() - DuerlinkMsgHeader.LENGTH);
                    if (rest == null) {
                        break;
                    }
                    byte[] frame = new byte[h.getTotalLength()];
                    System.arraycopy(header, 0, frame, 0, header.length);
                    System.arraycopy(rest, 0, frame, header.length, rest.length);
                    byte[] reply = session.respond(frame);
                    if (reply == null) {
                        break;
                    }
                    out.write(reply);
                    out.flush();
                }
                if (isBound()) {
                    closeSetupServer();
                }
            } catch (Exception e) {
                if (!server.isClosed()) {
                    Log.w(TAG, "setup connection ended: " + e);
                }
            }
        }
    }

    private static byte[] readFully(InputStream in, int length) throws java.io.IOException {
        byte[] buf = new byte[length];
        int off = 0;
        while (off < length) {
            int n = in.read(buf, off, length - off);
            if (n < 0) {
                return null;
            }
            off += n;
        }
        return buf;
    }

    /** A provisioning exchange; also usable by a BLE (GATT) bridge that carries the same frames. */
    public SetupSession newSetupSession() {
        return new SetupSession();
    }

    public final class SetupSession {
        private byte[] key;

        /** The speaker's answer to one provisioning frame; null ends the session. */
        public byte[] respond(byte[] frame) {
            DuerlinkMsg msg = DuerlinkMsg.parse(frame, key);
            if (msg == null) {
                return null;
            }
            List<DuerlinkMsgElement> out = new ArrayList<>();
            switch (msg.getMsgType()) {
                case DuerlinkMsg.MSG_TYPE_GET_VERSION_REQ:
                    out.add(new DuerlinkMsgElement(DuerlinkMsg.ELEMENT_PROTOCOL_VERSION, new byte[]{SETUP_PROTOCOL_VERSION}));
                    return reply(DuerlinkMsg.MSG_TYPE_GET_VERSION_RESP, out);
                case DuerlinkMsg.MSG_TYPE_RANDOM_NUM_REQ: {
                    DuerlinkMsgElement r1 = msg.getElementByTag(DuerlinkMsg.ELEMENT_RANDOM_NUM);
                    if (r1 == null || r1.getValue().length != 8) {
                        return null;
                    }
                    byte[] r2 = DuerlinkMsgUtils.randomBytes(8);
                    out.add(new DuerlinkMsgElement(DuerlinkMsg.ELEMENT_RANDOM_NUM, r2));
                    byte[] replyBytes = reply(DuerlinkMsg.MSG_TYPE_RANDOM_NUM_RESP, out);
                    key = new byte[16];
                    System.arraycopy(r1.getValue(), 0, key, 0, 8);
                    System.arraycopy(r2, 0, key, 8, 8);
                    return replyBytes;
                }
                case DuerlinkMsg.MSG_TYPE_GET_DEVICE_ID_REQ:
                    out.add(new DuerlinkMsgElement(DuerlinkMsg.ELEMENT_DEVICE_ID, utf8(deviceId)));
                    out.add(new DuerlinkMsgElement(DuerlinkMsg.ELEMENT_CLIENT_ID, utf8(clientId)));
                    return reply(DuerlinkMsg.MSG_TYPE_GET_DEVICE_ID_RESP, out);
                case DuerlinkMsg.MSG_TYPE_CONFIG_WIFI_REQ: {
                    String ssid = text(msg.getElementByTag(DuerlinkMsg.ELEMENT_SSID));
                    String accessToken = text(msg.getElementByTag(DuerlinkMsg.ELEMENT_ACCESS_TOKEN));
                    byte result;
                    if (TextUtils.isEmpty(ssid)) {
                        result = 1;
                    } else if (TextUtils.isEmpty(accessToken)) {
                        result = 2;
                    } else {
                        result = 0;
                        // Provisioning succeeds for any non-empty SSID and access token. No Wi-Fi
                        // connection is attempted and the token is checked against nothing,
                        // whereas a real speaker has to join the named network before it is
                        // reachable.
                        synchronized (SimulatedSpeaker.this) {
                            wifiSsid = ssid;
                            bound = true;
                            online = true;
                        }
                    }
                    out.add(new DuerlinkMsgElement(DuerlinkMsg.ELEMENT_RESULT, new byte[]{result}));
                    return reply(DuerlinkMsg.MSG_TYPE_CONFIG_WIFI_RESP, out);
                }
                default:
                    return null;
            }
        }

        private byte[] reply(byte type, List<DuerlinkMsgElement> elements) {
            return new DuerlinkMsg(SETUP_PROTOCOL_VERSION, type, elements).toBytes(key);
        }

        private String text(DuerlinkMsgElement e) {
            return e == null ? null : new String(e.getValue(), StandardCharsets.UTF_8);
        }

        private byte[] utf8(String s) {
            return s.getBytes(StandardCharsets.UTF_8);
        }
    }

    // ------------------------------------------------------------------ device info, TTS, TV, location, auth

    /** The speaker's device-info report names it by its MAC, the id the app files and looks up its version by. */
    public DeviceInfoPayLoad deviceInfo() {
        return new DeviceInfoPayLoad(mac, clientId, mac, getVersion());
    }

    public void reportDeviceInfo() {
        deliver(Channel.DEVICE_INFO, "DeviceInfo", deviceInfo());
    }

    public synchronized String getTtsSpeaker() {
        return ttsSpeaker;
    }

    public void reportTtsInfo() {
        deliver(Channel.TTS, "TTSInfo", new TTSInfoPayload(getTtsSpeaker()));
    }

    public boolean updateTtsInfo(TTSInfoPayload payload) {
        if (payload == null || TextUtils.isEmpty(payload.getTtsSpeaker())) {
            return false;
        }
        synchronized (this) {
            ttsSpeaker = payload.getTtsSpeaker();
        }
        reportTtsInfo();
        return true;
    }

    public synchronized String getTvStatus() {
        return tvStatus;
    }

    public void reportTvLink() {
        deliver(Channel.TV_LINK, "TvLinkStatus", new TvLinkStatusPayload(getTvStatus()));
    }

    /** Linking finds the TV on the speaker's network and binds it; unlinking releases it. */
    public void setTvLinked(boolean linked) {
        synchronized (this) {
            tvStatus = linked ? "ONLINE" : "OFFLINE";
        }
        reportTvLink();
    }

    public synchronized LocationMessage getLocation() {
        return location;
    }

    public void setLocation(double longitude, double latitude, LocationMessage.GeoCoordinateSystem system) {
        LocationMessage message = new LocationMessage(longitude, latitude, system);
        synchronized (this) {
            location = message;
        }
        deliver(Channel.LOCATION, "Location", message);
    }

    public synchronized void setFamilyLocation(double latitude, double longitude, String address) {
        familyLocation = new double[]{latitude, longitude};
        familyAddress = address;
    }

    public synchronized void setCompanyLocation(double latitude, double longitude, String address) {
        companyLocation = new double[]{latitude, longitude};
        companyAddress = address;
    }

    public synchronized String getFamilyAddress() {
        return familyAddress;
    }

    public synchronized double[] getFamilyLocation() {
        return familyLocation;
    }

    public synchronized String getCompanyAddress() {
        return companyAddress;
    }

    public synchronized double[] getCompanyLocation() {
        return companyLocation;
    }

    public void verifyUser(String uid) {
        boolean same = accountUid.equals(uid);
        deliver(Channel.AUTH, "VerifyUserReturn", new AuthenticationMessage(same ? 0 : 1, same));
    }

    public void pairDeviceCode(boolean accepted) {
        deliver(Channel.DEVICE_CODE, "DeviceCodePairReturn", new DeviceCodePairReturnPayload(accepted ? "SUCCESS" : "FAILED"));
    }

    // ------------------------------------------------------------------ volume

    public synchronized int getVolume() {
        return volume;
    }

    public synchronized boolean isMuted() {
        return muted;
    }

    public void reportSpeaker(String name) {
        SpeakerMessage message;
        synchronized (this) {
            message = new SpeakerMessage(volume, muted);
        }
        deliver(Channel.SPEAKER, name, message);
    }

    public void setVolume(int newVolume) {
        synchronized (this) {
            volume = Math.max(0, Math.min(100, newVolume));
        }
        reportSpeaker("VolumeChanged");
    }

    public void setMuted(boolean mute) {
        synchronized (this) {
            muted = mute;
        }
        reportSpeaker("MuteChanged");
    }

    // ------------------------------------------------------------------ player

    public synchronized List<Track> getQueue() {
        return new ArrayList<>(queue);
    }

    /** Something asked the speaker (by voice) to play these items: the queue is replaced and the first plays. */
    public void play(List<Track> tracks) {
        synchronized (this) {
            queue.clear();
            queue.addAll(tracks);
        }
        playIndex(tracks.isEmpty() ? -1 : 0);
    }

    public synchronized Track getCurrentTrack() {
        return index >= 0 && index < queue.size() ? queue.get(index) : null;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized String getRepeat() {
        return repeat;
    }

    public synchronized String getToken() {
        return token;
    }

    private synchronized long offset() {
        if (!playing) {
            return offsetAtStart;
        }
        Track t = getCurrentTrack();
        // No audio is played. The position is worked out from the elapsed-realtime clock since the
        // last start or resume, capped at the track length. A track that reaches its end stays
        // there rather than moving on.
        long pos = offsetAtStart + (SystemClock.elapsedRealtime() - startedAt);
        return t != null && t.durationMs > 0 ? Math.min(pos, t.durationMs) : pos;
    }

    public synchronized RenderPlayerMessage renderPlayerMessage() {
        Track t = getCurrentTrack();
        if (t == null) {
            return null;
        }
        List<RenderPlayerMessage.Control> controls = new ArrayList<>();
        controls.add(new RenderPlayerMessage.Control("BUTTON", "PLAY_PAUSE", true, null));
        controls.add(new RenderPlayerMessage.Control("BUTTON", "PREVIOUS", true, null));
        controls.add(new RenderPlayerMessage.Control("BUTTON", "NEXT", true, null));
        controls.add(new RenderPlayerMessage.Control("RADIO_BUTTON", "REPEAT", true, repeat));
        RenderPlayerMessage.Content content = new RenderPlayerMessage.Content(t.title, t.artist, t.album, t.durationMs,
                new RenderPlayerMessage.Content.ImageStructure(t.art), t.type);
        return new RenderPlayerMessage(token, t.id, content, controls);
    }

    public void reportRenderPlayer() {
        RenderPlayerMessage message = renderPlayerMessage();
        if (message != null) {
            deliver(Channel.RENDER_PLAYER, "RenderPlayerInfo", message);
        }
    }

    public void reportAudioStatus() {
        AudioplayerStatusPayload payload;
        synchronized (this) {
            PlayerActivityEnum activity = getCurrentTrack() == null ? PlayerActivityEnum.IDLE
                    : playing ? PlayerActivityEnum.PLAYING : PlayerActivityEnum.PAUSED;
            payload = new AudioplayerStatusPayload(token, offset(), activity);
        }
        deliver(Channel.AUDIO_STATUS, "PlaybackState", payload);
    }

    private void reportPlayback(String event) {
        PlaybackInfoPayload payload;
        synchronized (this) {
            payload = new PlaybackInfoPayload(token, offset());
        }
        deliver(Channel.PLAYBACK, event, payload);
    }

    public synchronized RenderPlayListMessage playListMessage() {
        RenderPlayListMessage message = new RenderPlayListMessage();
        message.setToken(token);
        List<RenderPlayListMessage.ListItem> items = new ArrayList<>();
        for (Track t : queue) {
            RenderPlayListMessage.ListItem item = message.new ListItem();
            item.set(t.title, t.artist, t.id, t.url);
            items.add(item);
        }
        message.setAudioItems(items);
        return message;
    }

    public void reportPlayList() {
        deliver(Channel.PLAYLIST, "RenderPlayList", playListMessage());
    }

    private void playIndex(int newIndex) {
        synchronized (this) {
            index = newIndex;
            Track t = getCurrentTrack();
            playing = t != null;
            token = t == null ? null : newToken(t.id);
            offsetAtStart = 0;
            startedAt = SystemClock.elapsedRealtime();
        }
        reportRenderPlayer();
        reportPlayback("PlaybackStarted");
        reportAudioStatus();
    }

    public void pressButton(ButtonClicked button) {
        switch (button) {
            case PLAY_PAUSE: {
                String event;
                synchronized (this) {
                    if (getCurrentTrack() == null) {
                        event = null;
                    } else if (playing) {
                        offsetAtStart = offset();
                        playing = false;
                        event = "PlaybackPaused";
                    } else {
                        startedAt = SystemClock.elapsedRealtime();
                        playing = true;
                        event = "PlaybackResumed";
                    }
                }
                if (event == null) {
                    if (!getQueue().isEmpty()) {
                        playIndex(0);
                    }
                    return;
                }
                reportPlayback(event);
                reportAudioStatus();
                break;
            }
            case NEXT:
            case PREVIOUS: {
                int next;
                synchronized (this) {
                    if (queue.isEmpty()) {
                        return;
                    }
                    int n = queue.size();
                    if (SHUFFLE.equals(repeat) && n > 1) {
                        do {
                            next = random.nextInt(n);
                        } while (next == index);
                    } else if (REPEAT_ONE.equals(repeat)) {
                        next = Math.max(index, 0);
                    } else {
                        next = ((index < 0 ? 0 : index) + (button == ButtonClicked.NEXT ? 1 : n - 1)) % n;
                    }
                }
                playIndex(next);
                break;
            }
            case SHOW_PLAYLIST:
                reportPlayList();
                break;
        }
    }

    public void pressRadioButton(RadioButtonClicked button, String value) {
        if (button == RadioButtonClicked.REPEAT
                && (REPEAT_ALL.equals(value) || REPEAT_ONE.equals(value) || SHUFFLE.equals(value))) {
            synchronized (this) {
                repeat = value;
            }
            reportRenderPlayer();
        }
    }

    /** Plays the queue item with this url; false when the queue has none. */
    public boolean playUrl(String url) {
        int found = -1;
        synchronized (this) {
            for (int i = 0; i < queue.size(); i++) {
                if (queue.get(i).url.equals(url)) {
                    found = i;
                    break;
                }
            }
        }
        if (found < 0) {
            return false;
        }
        playIndex(found);
        return true;
    }

    // ------------------------------------------------------------------ alarms and timers

    private static String iso(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    /** Something set an alarm on the speaker (by voice); the app hears SetAlertSucceeded. */
    public String addAlarm(long time, String message) {
        String t;
        synchronized (this) {
            t = newToken("alarm");
            alarms.add(new Alert(t, time, message));
        }
        deliver(Channel.ALERT, "SetAlertSucceeded", new AlertMessage(t, "ALARM", iso(time)));
        return t;
    }

    public String addTimer(long time, String message) {
        String t;
        synchronized (this) {
            t = newToken("timer");
            timers.add(new Alert(t, time, message));
        }
        deliver(Channel.ALERT, "SetAlertSucceeded", new AlertMessage(t, "TIMER", iso(time)));
        return t;
    }

    /** Deletes an alarm (timer false) or a timer (timer true); the app hears DeleteAlertSucceeded. */
    public boolean deleteAlert(String alertToken, boolean timer) {
        Alert removed = null;
        synchronized (this) {
            List<Alert> list = timer ? timers : alarms;
            for (Alert a : list) {
                if (a.token.equals(alertToken)) {
                    removed = a;
                    list.remove(a);
                    break;
                }
            }
        }
        if (removed == null) {
            return false;
        }
        deliver(Channel.ALERT, "DeleteAlertSucceeded", new AlertMessage(removed.token, timer ? "TIMER" : "ALARM", iso(removed.time)));
        return true;
    }

    public synchronized int getAlarmCount() {
        return alarms.size();
    }

    public void reportAlarmList() {
        List<RenderAlarmListPayload.Alarm> list = new ArrayList<>();
        synchronized (this) {
            SimpleDateFormat date = new SimpleDateFormat("M月d日", Locale.CHINA);
            SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.CHINA);
            for (Alert a : alarms) {
                Date d = new Date(a.time);
                list.add(new RenderAlarmListPayload.Alarm(a.token, iso(a.time), date.format(d), time.format(d), a.message));
            }
        }
        deliver(Channel.RENDER, "RenderAlarmList", new RenderAlarmListPayload(list));
    }

    public void reportTimerList() {
        List<RenderTimerListPayload.Timer> list = new ArrayList<>();
        synchronized (this) {
            long now = System.currentTimeMillis();
            for (Alert a : timers) {
                if (a.time > now) {
                    list.add(new RenderTimerListPayload.Timer(a.token, iso(a.time), a.message));
                }
            }
        }
        deliver(Channel.RENDER, "RenderTimerList", new RenderTimerListPayload(list));
    }

    // ------------------------------------------------------------------ voice (what the speaker heard and answered)

    public void hear(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "FINAL");
        o.addProperty("text", text);
        record("RenderVoiceInputText", o.toString());
        deliver(Channel.RENDER, "RenderVoiceInputText", new RenderPayload(RenderType.RENDER_VOICE_INPUT_TEXT, o.toString()));
    }

    public void answer(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "TextCard");
        o.addProperty("content", text);
        o.addProperty("token", newToken("card"));
        record("RenderCard", o.toString());
        deliver(Channel.RENDER, "RenderCard", new RenderPayload(RenderType.RENDER_CARD, o.toString()));
    }

    private synchronized void record(String name, String payload) {
        JsonObject item = new JsonObject();
        item.addProperty("messageId", String.valueOf(dialogue.size() + 1));
        item.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        item.addProperty("name", name);
        item.addProperty("payload", payload);
        dialogue.add(item);
    }

    /** Up to count dialogue items older than the cursor (null: from the newest), newest first, as a JSON array. */
    public synchronized String chatHistory(String beforeCursor, int count) {
        int end = dialogue.size();
        if (beforeCursor != null) {
            try {
                end = Math.min(end, Integer.parseInt(beforeCursor) - 1);
            } catch (NumberFormatException e) {
                end = 0;
            }
        }
        JsonArray page = new JsonArray();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) {
            page.add(dialogue.get(i));
        }
        return page.toString();
    }

    // ------------------------------------------------------------------ third-party channel (JSON requests)

    public synchronized int getLightValue() {
        return lightValue;
    }

    public synchronized int getNightSwitch() {
        return nightSwitch;
    }

    public synchronized String getNightStart() {
        return nightStart;
    }

    public synchronized String getNightEnd() {
        return nightEnd;
    }

    public synchronized String getWallpaper() {
        return wallpaper;
    }

    public synchronized String getRing() {
        return ring;
    }

    public synchronized boolean isAlbumMode() {
        return albumMode;
    }

    public synchronized List<String> getReceivedMessages() {
        return new ArrayList<>(receivedMessages);
    }

    /** Handles a request the app sent as {toServer: {header: {namespace, name}, payload}}; the answer goes to third-party observers. */
    public void thirdParty(String json) {
        JsonObject body;
        String requestName;
        JsonObject p;
        try {
            body = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("toServer");
            JsonObject header = body.getAsJsonObject("header");
            if (!"dlp.thirdparty".equals(header.get("namespace").getAsString())) {
                return;
            }
            requestName = header.get("name").getAsString();
            p = body.has("payload") && body.get("payload").isJsonObject() ? body.getAsJsonObject("payload") : new JsonObject();
        } catch (Exception e) {
            Log.w(TAG, "not a third-party request: " + json);
            return;
        }
        JsonObject reply = new JsonObject();
        switch (requestName) {
            case "GetScreenLight":
                synchronized (this) {
                    reply.addProperty("lightvalue", String.valueOf(lightValue));
                    reply.addProperty("nightswitch", nightSwitch);
                    reply.addProperty("start", nightStart);
                    reply.addProperty("end", nightEnd);
                }
                break;
            case "SetScreenLight":
                synchronized (this) {
                    if (p.has("lightvalue")) {
                        lightValue = Math.max(0, Math.min(255, p.get("lightvalue").getAsInt()));
                    }
                    if (p.has("nightswitch")) {
                        nightSwitch = p.get("nightswitch").getAsInt() == 1 ? 1 : 0;
                    }
                    if (p.has("start")) {
                        nightStart = p.get("start").getAsString();
                    }
                    if (p.has("end")) {
                        nightEnd = p.get("end").getAsString();
                    }
                    reply.addProperty("new_lightvalue", String.valueOf(lightValue));
                    reply.addProperty("new_nightswitch", nightSwitch);
                    reply.addProperty("new_start", nightStart);
                    reply.addProperty("new_end", nightEnd);
                }
                if (p.has("timestamp")) {
                    reply.add("timestamp", p.get("timestamp"));
                }
                break;
            case "GetRing":
                reply.addProperty("url", getRing());
                break;
            case "SetRing":
                if (!p.has("url")) {
                    return;
                }
                synchronized (this) {
                    ring = p.get("url").getAsString();
                }
                reply.addProperty("url", getRing());
                break;
            case "getWallpaper":
                reply.addProperty("mode", "url");
                reply.addProperty("source", getWallpaper());
                break;
            case "setWallpaper": {
                boolean ok = p.has("source") && !TextUtils.isEmpty(p.get("source").getAsString());
                if (ok) {
                    synchronized (this) {
                        wallpaper = p.get("source").getAsString();
                    }
                }
                reply.addProperty("result", ok);
                if (p.has("uniquecode")) {
                    reply.add("uniquecode", p.get("uniquecode"));
                }
                break;
            }
            case "album": {
                String mode = p.has("mode") ? p.get("mode").getAsString() : "queryalbum";
                synchronized (this) {
                    if ("openalbum".equals(mode)) {
                        albumMode = true;
                    } else if ("closealbum".equals(mode)) {
                        albumMode = false;
                    }
                    reply.addProperty("mode", albumMode);
                }
                break;
            }
            case "message": {
                String type = p.has("type") ? p.get("type").getAsString() : "";
                synchronized (this) {
                    receivedMessages.add(type);
                }
                reply.addProperty("type", type);
                reply.addProperty("result", true);
                break;
            }
            case "RequestOTA": {
                final String target;
                synchronized (this) {
                    target = otaVersion != null && !otaVersion.equals(version) ? otaVersion : null;
                }
                // 0: the speaker downloads and installs; 1002: its update server has nothing newer.
                reply.addProperty("result", target != null ? 0 : 1002);
                if (target != null) {
                    // Nothing is downloaded or installed. The reported version is simply replaced
                    // with the target after a fixed 3000 ms on the main looper, and a device-info
                    // report follows.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        synchronized (SimulatedSpeaker.this) {
                            version = target;
                        }
                        reportDeviceInfo();
                    }, 3000);
                }
                break;
            }
            default:
                Log.w(TAG, "unknown third-party request " + requestName);
                return;
        }
        deliver(Channel.THIRD_PARTY, requestName, reply.toString());
    }

    @Override
    public String toString() {
        return "SimulatedSpeaker{" + deviceId + ", bound=" + bound + ", online=" + online + "}";
    }
}
