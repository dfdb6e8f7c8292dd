/*
 * Walks the buffer frame by frame: a HEADER_LEN header with id, type and sequence bytes and a
 * payload length read at offset+3, then the payload. Requests and responses are decoded by
 * separate switches on the id, each returning null for a payload too short or a value it does not
 * know, which the loop turns into InvalidCommand. Trailing bytes too few for a header are dropped
 * without any command, and every produced command carries its frame's sequence number.
 */
package com.mivaro.bluetooth.command.snma;

import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.bluetooth.command.snma.bean.CancelOTARequest;
import com.mivaro.bluetooth.command.snma.bean.ConfigCustomKeyRequest;
import com.mivaro.bluetooth.command.snma.bean.ConfigFarfeildWakeupRequest;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyAction;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyFunction;
import com.mivaro.bluetooth.command.snma.bean.InvalidCommand;
import com.mivaro.bluetooth.command.snma.bean.OTADataRequest;
import com.mivaro.bluetooth.command.snma.bean.OTAResultRequest;
import com.mivaro.bluetooth.command.snma.bean.OTAResultResponse;
import com.mivaro.bluetooth.command.snma.bean.OTASegmentCheckRequest;
import com.mivaro.bluetooth.command.snma.bean.OTAWholeCheckRequest;
import com.mivaro.bluetooth.command.snma.bean.QueryConfigRequest;
import com.mivaro.bluetooth.command.snma.bean.QueryConfigResponse;
import com.mivaro.bluetooth.command.snma.bean.QueryCustomKeyConfigRequest;
import com.mivaro.bluetooth.command.snma.bean.QueryCustomKeyConfigResponse;
import com.mivaro.bluetooth.command.snma.bean.QueryOTABreakpointRequest;
import com.mivaro.bluetooth.command.snma.bean.QueryOTABreakpointResponse;
import com.mivaro.bluetooth.command.snma.bean.QueryStatusRequest;
import com.mivaro.bluetooth.command.snma.bean.QueryStatusResponse;
import com.mivaro.bluetooth.command.snma.bean.RecordingDataRequest;
import com.mivaro.bluetooth.command.snma.bean.RecordingDataResponse;
import com.mivaro.bluetooth.command.snma.bean.SnmaBytes;
import com.mivaro.bluetooth.command.snma.bean.SnmaCommand;
import com.mivaro.bluetooth.command.snma.bean.SnmaResponse;
import com.mivaro.bluetooth.command.snma.bean.StartOTARequest;
import com.mivaro.bluetooth.command.snma.bean.StartOTAResponse;
import com.mivaro.bluetooth.command.snma.bean.StartRecorderRequest;
import com.mivaro.bluetooth.command.snma.bean.StatusChangedRequest;
import com.mivaro.bluetooth.command.snma.bean.StatusChangedResponse;
import com.mivaro.bluetooth.command.snma.bean.StopRecorderRequest;
import com.mivaro.bluetooth.command.snma.bean.StopRecorderResponse;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.bluetooth.command.snma.bean.WakeupRequest;
import com.mivaro.bluetooth.command.snma.bean.WakeupResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits received bytes into SNMA frames (see SnmaBytes for the layout) and decodes each into its
 * bean. A frame with an unknown id or a payload that does not fit becomes an InvalidCommand; a
 * frame cut off at the end of the bytes ends the parse as an InvalidCommand.
 */
public class SnmaCommandParser {

    public static List<SnmaCommand> parseCommands(byte[] buffer, int size) {
        List<SnmaCommand> commands = new ArrayList<>();
        int offset = 0;
        // Fewer than HEADER_LEN bytes left cannot hold a header, so they end the loop silently
        // rather than as InvalidCommand.
        while (size - offset >= SnmaBytes.HEADER_LEN) {
            int commandId = SnmaBytes.getUnsignedByte(buffer, offset);
            int commandType = SnmaBytes.getUnsignedByte(buffer, offset + 1);
            int sequenceNumber = SnmaBytes.getUnsignedByte(buffer, offset + 2);
            int payloadLen = SnmaBytes.getShort(buffer, offset + 3);
            int payloadStart = offset + SnmaBytes.HEADER_LEN;
            // A payload running past size cannot be decoded, and the next frame's start is
            // unknown, so parsing stops; e.g. payloadStart 9 with payloadLen 8 against size 15
            // gives 17 > 15.
            if (payloadStart + payloadLen > size) {
                commands.add(new InvalidCommand(commandId, commandType, sequenceNumber));
                break;
            }
            SnmaCommand command = null;
            try {
                // A type byte that is neither TYPE_REQUEST nor TYPE_RESPONSE leaves command null
                // and so becomes InvalidCommand.
                if (commandType == SnmaBytes.TYPE_REQUEST) {
                    command = parseRequest(commandId, buffer, payloadStart, payloadLen);
                } else if (commandType == SnmaBytes.TYPE_RESPONSE) {
                    command = parseResponse(commandId, buffer, payloadStart, payloadLen);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                command = null;
            }
            if (command == null) {
                command = new InvalidCommand(commandId, commandType, sequenceNumber);
            }
            // The decoders' beans are built without the sequence number, so it is set here on
            // every command, decoded or invalid.
            command.setSequenceNumber(sequenceNumber);
            commands.add(command);
            // Frames are back to back: the next header starts right after this payload.
            offset = payloadStart + payloadLen;
        }
        return commands;
    }

    /**
     * Decodes a request payload b[start, start+len); ids without fields (102, 104, 105, 107, 110,
     * 247) ignore the payload whatever its length.
     */
    private static SnmaCommand parseRequest(int commandId, byte[] b, int start, int len) {
        int end = start + len;
        switch (commandId) {
            case 101:
                if (len < 1) return null;
                // Payload byte 1 is a key wake-up and 2 a wake word; any other value gives null
                // and an invalid frame.
                if (b[start] == 1) return new WakeupRequest(WakeupType.WAKEUP_KEY);
                if (b[start] == 2) return new WakeupRequest(WakeupType.WAKEUP_WORD);
                return null;
            case 102:
                return new StopRecorderRequest();
            case 104:
                return new StartRecorderRequest();
            case 105:
                return new QueryConfigRequest();
            case 107:
                return new QueryCustomKeyConfigRequest();
            case 108: {
                if (len < 2) return null;
                // & 0xff maps the signed byte to 0–255 before lookup; valueOf returning null for
                // either byte makes the frame invalid.
                CustomKeyAction action = CustomKeyAction.valueOf(b[start] & 0xff);
                CustomKeyFunction function = CustomKeyFunction.valueOf(b[start + 1] & 0xff);
                if (action == null || function == null) return null;
                return new ConfigCustomKeyRequest(action, function);
            }
            case 109:
                if (len < 1) return null;
                // Any non-zero byte reads as true, not only 1.
                return new ConfigFarfeildWakeupRequest(b[start] != 0);
            case 110:
                return new QueryStatusRequest();
            case 111: {
                if (len < 1) return null;
                // The first byte says which status changed, and each kind needs its own minimum: 2
                // bytes for far-field wake-up or power, 1 + TWS_LEN for TWS.
                switch (b[start]) {
                    case StatusChangedRequest.STATUS_FARFEILD_WAKEUP:
                        if (len < 2) return null;
                        return StatusChangedRequest.farfeildWakeup(b[start + 1] != 0);
                    case StatusChangedRequest.STATUS_POWER:
                        if (len < 2) return null;
                        return StatusChangedRequest.power(b[start + 1] & 0xff);
                    case StatusChangedRequest.STATUS_TWS:
                        if (len < 1 + SnmaBytes.TWS_LEN) return null;
                        return StatusChangedRequest.tws(SnmaBytes.getTws(b, start + 1));
                    default:
                        return null;
                }
            }
            case 247:
                return new CancelOTARequest();
            case 248:
                if (len < 1) return null;
                // Read as 0–255 so a byte above 127 does not turn negative.
                return new OTAResultRequest(b[start] & 0xff);
            case 249: {
                if (len < 4) return null;
                OTAWholeCheckRequest request = new OTAWholeCheckRequest();
                // The four payload bytes are read as one unsigned value, which holds a full 32-bit
                // CRC.
                request.setFirmwareCRC32(SnmaBytes.getUnsignedInt(b, start));
                return request;
            }
            case 250: {
                if (len < 4) return null;
                OTASegmentCheckRequest request = new OTASegmentCheckRequest();
                request.setSegmentCRC32(SnmaBytes.getUnsignedInt(b, start));
                return request;
            }
            case 251: {
                OTADataRequest request = new OTADataRequest();
                // Copies the payload, so the bean's bytes do not share the receive buffer.
                byte[] data = new byte[len];
                System.arraycopy(b, start, data, 0, len);
                request.setOtaData(data);
                request.setDataLen(len);
                return request;
            }
            case 252: {
                // The whole payload is the text's range; a null from getText makes the frame
                // invalid.
                String md5 = SnmaBytes.getText(b, start, end);
                if (md5 == null) return null;
                QueryOTABreakpointRequest request = new QueryOTABreakpointRequest();
                request.setVersionMD5(md5);
                return request;
            }
            case 254: {
                // Fixed part: CRC32 at bytes 0–3, firmware size at 4–7, segment count at 8–9. The
                // md5 text starts at 10, and the version starts at 11 plus the byte at 10, used as
                // the md5 length; e.g. a length byte of 32 puts the version at start+43.
                if (len < 10) return null;
                StartOTARequest request = new StartOTARequest();
                request.setCrc32(SnmaBytes.getUnsignedInt(b, start));
                request.setFirewareSize((int) SnmaBytes.getUnsignedInt(b, start + 4));
                request.setSegmentNum(SnmaBytes.getShort(b, start + 8));
                String md5 = SnmaBytes.getText(b, start + 10, end);
                if (md5 == null) return null;
                String version = SnmaBytes.getText(b, start + 11 + (b[start + 10] & 0xff), end);
                if (version == null) return null;
                request.setVersionMD5(md5);
                request.setFirewareVersion(version);
                return request;
            }
            case 255: {
                // Copied for the same reason as OTA data; the bean gets the copy and its length.
                byte[] data = new byte[len];
                System.arraycopy(b, start, data, 0, len);
                return new RecordingDataRequest(data, len);
            }
            default:
                return null;
        }
    }

    /**
     * Response payloads open with a status code byte; fields follow at start+1, and only a
     * CODE_SUCCESS answer has them.
     */
    private static SnmaCommand parseResponse(int commandId, byte[] b, int start, int len) {
        if (len < 1) {
            return null;
        }
        int code = b[start] & 0xff;
        int fields = start + 1;
        int end = start + len;
        SnmaResponse response;
        // A failure code decodes for any id, even one the switch below does not know, instead of
        // becoming InvalidCommand.
        if (code != SnmaBytes.CODE_SUCCESS) {
            // a failed response carries no fields
            response = new SnmaResponse(commandId, code);
            return response;
        }
        switch (commandId) {
            case 101:
                response = new WakeupResponse();
                break;
            case 102:
                response = new StopRecorderResponse();
                break;
            case 105: {
                // The version text runs from just after the code to the payload end; null makes
                // the frame invalid.
                String version = SnmaBytes.getText(b, fields, end);
                if (version == null) return null;
                response = new QueryConfigResponse(new DeviceConfig(version));
                break;
            }
            case 107: {
                // Layout is a count byte then count pairs of action and function bytes; e.g. count
                // 2 needs 1 + 2*2 = 5 bytes after the code, so 4 makes the frame invalid.
                if (end - fields < 1) return null;
                int count = b[fields] & 0xff;
                if (end - fields < 1 + count * 2) return null;
                Map<CustomKeyAction, CustomKeyFunction> map = new HashMap<>();
                for (int i = 0; i < count; i++) {
                    CustomKeyAction action = CustomKeyAction.valueOf(b[fields + 1 + i * 2] & 0xff);
                    CustomKeyFunction function = CustomKeyFunction.valueOf(b[fields + 2 + i * 2] & 0xff);
                    // A pair with an unknown action or function is skipped rather than failing the
                    // frame, and a repeated action keeps its last function.
                    if (action != null && function != null) {
                        map.put(action, function);
                    }
                }
                response = new QueryCustomKeyConfigResponse(map);
                break;
            }
            case 110: {
                // Three fixed bytes: a boolean, an unsigned value, and a flag; only a non-zero
                // flag requires TWS_LEN more bytes, otherwise tws stays null.
                if (end - fields < 3) return null;
                TWSStatus tws = null;
                if (b[fields + 2] != 0) {
                    if (end - fields < 3 + SnmaBytes.TWS_LEN) return null;
                    tws = SnmaBytes.getTws(b, fields + 3);
                }
                response = new QueryStatusResponse(b[fields] != 0, b[fields + 1] & 0xff, tws);
                break;
            }
            case 111:
                // The code passed here, as for RecordingDataResponse, is always CODE_SUCCESS,
                // since failures returned earlier.
                response = new StatusChangedResponse(code);
                break;
            case 248:
                response = new OTAResultResponse();
                break;
            case 252:
                // A flag byte, then two 4-byte unsigned values at fields+1 and fields+5, the first
                // narrowed to int.
                if (end - fields < 9) return null;
                response = new QueryOTABreakpointResponse(b[fields] != 0,
                        (int) SnmaBytes.getUnsignedInt(b, fields + 1), SnmaBytes.getUnsignedInt(b, fields + 5));
                break;
            case 254:
                if (end - fields < 2) return null;
                // Needs two bytes after the code for the value read by getShort.
                response = new StartOTAResponse(SnmaBytes.getShort(b, fields));
                break;
            case 255:
                response = new RecordingDataResponse(code);
                break;
            // These ids carry no fields on success, so a plain SnmaResponse with id and code is
            // enough.
            case 104:
            case 108:
            case 109:
            case 247:
            case 249:
            case 250:
            case 251:
                response = new SnmaResponse(commandId, code);
                break;
            default:
                // An unknown id with a success code gives null and so InvalidCommand, unlike the
                // same id with a failure code.
                return null;
        }
        return response;
    }
}
