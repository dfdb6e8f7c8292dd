// Stand-in for the headset itself (the SNMA firmware behind the SPP socket): keeps one simulated headset's state (battery, TWS buds and case, wake-up switch, custom keys, firmware version, OTA transfer) and answers the app's SNMA commands in the project's SNMA format (SnmaBytes, SnmaCommandParser).
package simulated.headset;

import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.bluetooth.command.snma.SnmaCommandParser;
import com.mivaro.bluetooth.command.snma.bean.ConfigCustomKeyRequest;
import com.mivaro.bluetooth.command.snma.bean.ConfigFarfeildWakeupRequest;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyAction;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyFunction;
import com.mivaro.bluetooth.command.snma.bean.OTADataRequest;
import com.mivaro.bluetooth.command.snma.bean.OTAResultRequest;
import com.mivaro.bluetooth.command.snma.bean.OTASegmentCheckRequest;
import com.mivaro.bluetooth.command.snma.bean.OTAWholeCheckRequest;
import com.mivaro.bluetooth.command.snma.bean.QueryConfigResponse;
import com.mivaro.bluetooth.command.snma.bean.QueryCustomKeyConfigResponse;
import com.mivaro.bluetooth.command.snma.bean.QueryOTABreakpointRequest;
import com.mivaro.bluetooth.command.snma.bean.QueryOTABreakpointResponse;
import com.mivaro.bluetooth.command.snma.bean.QueryStatusResponse;
import com.mivaro.bluetooth.command.snma.bean.SnmaBytes;
import com.mivaro.bluetooth.command.snma.bean.SnmaCommand;
import com.mivaro.bluetooth.command.snma.bean.SnmaRequest;
import com.mivaro.bluetooth.command.snma.bean.SnmaResponse;
import com.mivaro.bluetooth.command.snma.bean.StartOTARequest;
import com.mivaro.bluetooth.command.snma.bean.StartOTAResponse;
import com.mivaro.bluetooth.command.snma.bean.StatusChangedRequest;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.bluetooth.command.snma.bean.WakeupRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

public class SimulatedHeadset {

    private static final Map<String, SimulatedHeadset> HEADSETS = new ConcurrentHashMap<>();

    /**
     * The headset answering at a Bluetooth address, or null.
     */
    public static SimulatedHeadset get(String address) {
        return address == null ? null : HEADSETS.get(address.toUpperCase());
    }

    /** Every headset in range. */
    public static java.util.Collection<SimulatedHeadset> all() {
        return HEADSETS.values();
    }

    public static void clear() {
        for (SimulatedHeadset headset : HEADSETS.values()) {
            headset.disconnect();
        }
        HEADSETS.clear();
    }

    private final String address;
    private final String name;
    private final boolean tws;
    private volatile String firmwareVersion;
    /**
     * The battery level starts at a fixed 80 and changes only through setPower, whereas a real
     * headset reports its own measured charge.
     */
    private volatile int power = 80;
    private volatile boolean farfeildWakeupEnabled = true;
    private volatile TWSStatus twsStatus;
    private final Map<CustomKeyAction, CustomKeyFunction> customKeys = new HashMap<>();
    private final int otaMtu;

    private final List<SnmaCommand> received = Collections.synchronizedList(new ArrayList<>());
    private OutputStream toApp;
    private Thread reader;
    private int sequence = 0;

    // OTA transfer
    private StartOTARequest otaInfo;
    private ByteArrayOutputStream otaData = new ByteArrayOutputStream();
    private CRC32 segmentCrc = new CRC32();

    public SimulatedHeadset(String address, String name, String firmwareVersion, boolean tws) {
        this.address = address.toUpperCase();
        this.name = name;
        this.firmwareVersion = firmwareVersion;
        this.tws = tws;
        this.otaMtu = 500;
        if (tws) {
            // The buds and the case start from fixed levels and states, which change only when
            // setTwsStatus is called, not from any hardware.
            twsStatus = new TWSStatus(90, 85, 60, TWSStatus.DeviceStatus.CONNECTED,
                    TWSStatus.DeviceStatus.CONNECTED, TWSStatus.DeviceStatus.CHARGING);
        }
        customKeys.put(CustomKeyAction.TWS_LEFT_LONG_CLICK, CustomKeyFunction.WAKEUP_BIU);
        customKeys.put(CustomKeyAction.TWS_RIGHT_LONG_CLICK, CustomKeyFunction.MEDIA_NEXT);
        HEADSETS.put(this.address, this);
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public boolean isFarfeildWakeupEnabled() {
        return farfeildWakeupEnabled;
    }

    public synchronized Map<CustomKeyAction, CustomKeyFunction> getCustomKeys() {
        return new HashMap<>(customKeys);
    }

    /**
     * Every frame the app has sent, decoded.
     */
    public List<SnmaCommand> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public boolean isConnected() {
        return toApp != null;
    }

    /**
     * The app's socket is connected: fromApp carries what the app writes, toApp what it reads.
     */
    public synchronized void attach(final InputStream fromApp, OutputStream toApp) {
        this.toApp = toApp;
        final OutputStream link = toApp;
        reader = new Thread(() -> readLoop(fromApp, link), "SimulatedHeadset-" + address);
        reader.setDaemon(true);
        reader.start();
    }

    public synchronized void disconnect() {
        if (toApp != null) {
            try {
                toApp.close();
            } catch (IOException ignored) {
            }
        }
        toApp = null;
    }

    // ---- what the user does on the headset ----

    public void pressWakeupKey() {
        send(new WakeupRequest(WakeupType.WAKEUP_KEY));
    }

    public void setPower(int power) {
        this.power = power;
        send(StatusChangedRequest.power(power));
    }

    public void setTwsStatus(TWSStatus status) {
        this.twsStatus = status;
        send(StatusChangedRequest.tws(status));
    }

    public void setFarfeildWakeupByButton(boolean enabled) {
        this.farfeildWakeupEnabled = enabled;
        send(StatusChangedRequest.farfeildWakeup(enabled));
    }

    // ---- protocol ----

    private void readLoop(InputStream in, OutputStream link) {
        DataInputStream data = new DataInputStream(in);
        byte[] header = new byte[SnmaBytes.HEADER_LEN];
        try {
            while (true) {
                data.readFully(header);
                int len = SnmaBytes.getShort(header, 3);
                byte[] frame = new byte[SnmaBytes.HEADER_LEN + len];
                System.arraycopy(header, 0, frame, 0, header.length);
                data.readFully(frame, SnmaBytes.HEADER_LEN, len);
                for (SnmaCommand command : SnmaCommandParser.parseCommands(frame, frame.length)) {
                    received.add(command);
                    handle(command);
                }
            }
        } catch (IOException e) {
            // the app closed this link; a newer link (a reconnect) stays
            synchronized (this) {
                if (toApp == link) {
                    toApp = null;
                }
            }
        }
    }

    private void handle(SnmaCommand command) {
        if (command.getCommandType() != SnmaBytes.TYPE_REQUEST) {
            return;
        }
        synchronized (this) {
            // both sides count in one sequence: the next request follows the last one seen
            sequence = (command.getSequenceNumber() + 1) & 0xff;
        }
        SnmaResponse response;
        switch (command.getCommandId()) {
            case 105:
                response = new QueryConfigResponse(new DeviceConfig(firmwareVersion));
                break;
            case 110:
                response = new QueryStatusResponse(farfeildWakeupEnabled, power, tws ? twsStatus : null);
                break;
            case 107:
                response = new QueryCustomKeyConfigResponse(getCustomKeys());
                break;
            case 108: {
                ConfigCustomKeyRequest request = (ConfigCustomKeyRequest) command;
                synchronized (this) {
                    customKeys.put(request.getAction(), request.getFunction());
                }
                response = new SnmaResponse(108, SnmaBytes.CODE_SUCCESS);
                break;
            }
            case 109:
                farfeildWakeupEnabled = ((ConfigFarfeildWakeupRequest) command).isEnabled();
                response = new SnmaResponse(109, SnmaBytes.CODE_SUCCESS);
                break;
            case 102:
            case 104:
                response = new SnmaResponse(command.getCommandId(), SnmaBytes.CODE_SUCCESS);
                break;
            case 254:
                otaInfo = (StartOTARequest) command;
                response = new StartOTAResponse(otaMtu);
                break;
            case 252: {
                QueryOTABreakpointRequest request = (QueryOTABreakpointRequest) command;
                boolean resume = otaInfo != null && otaInfo.getVersionMD5() != null
                        && otaInfo.getVersionMD5().equals(request.getVersionMD5()) && otaData.size() > 0;
                if (!resume) {
                    otaData = new ByteArrayOutputStream();
                }
                segmentCrc = new CRC32();
                int size = otaInfo == null ? 0 : otaInfo.getFirewareSize();
                response = new QueryOTABreakpointResponse(resume, otaData.size(), size - 1);
                break;
            }
            case 251: {
                OTADataRequest request = (OTADataRequest) command;
                otaData.write(request.getOtaData(), 0, request.getDataLen());
                segmentCrc.update(request.getOtaData(), 0, request.getDataLen());
                response = new SnmaResponse(251, SnmaBytes.CODE_SUCCESS);
                break;
            }
            case 250: {
                long expected = ((OTASegmentCheckRequest) command).getSegmentCRC32();
                response = new SnmaResponse(250, expected == segmentCrc.getValue() ? SnmaBytes.CODE_SUCCESS : 1);
                segmentCrc = new CRC32();
                break;
            }
            case 249: {
                CRC32 whole = new CRC32();
                byte[] firmware = otaData.toByteArray();
                whole.update(firmware, 0, firmware.length);
                long expected = ((OTAWholeCheckRequest) command).getFirmwareCRC32();
                boolean ok = otaInfo != null && expected == whole.getValue() && expected == otaInfo.getCrc32()
                        && firmware.length == otaInfo.getFirewareSize();
                response = new SnmaResponse(249, ok ? SnmaBytes.CODE_SUCCESS : 2);
                respond(command, response);
                if (ok) {
                    // installs the new firmware, reports the result and restarts into it: the link drops, and
                    // the app reads the new version when it links again
                    firmwareVersion = otaInfo.getFirewareVersion();
                    otaInfo = null;
                    otaData = new ByteArrayOutputStream();
                    send(new OTAResultRequest(0));
                    disconnect();
                }
                return;
            }
            case 247:
                otaInfo = null;
                otaData = new ByteArrayOutputStream();
                response = new SnmaResponse(247, SnmaBytes.CODE_SUCCESS);
                break;
            default:
                response = new SnmaResponse(command.getCommandId(), SnmaBytes.CODE_INVALID);
                break;
        }
        respond(command, response);
    }

    private void respond(SnmaCommand request, SnmaResponse response) {
        response.setSequenceNumber(request.getSequenceNumber());
        write(response);
    }

    private synchronized void send(SnmaRequest request) {
        request.setSequenceNumber(sequence);
        sequence = (sequence + 1) & 0xff;
        write(request);
    }

    private synchronized void write(SnmaCommand command) {
        if (toApp == null) {
            return;
        }
        byte[] buffer = new byte[1024];
        int len = command.toByteArray(buffer);
        try {
            toApp.write(buffer, 0, len);
            toApp.flush();
        } catch (IOException e) {
            toApp = null;
        }
    }
}
