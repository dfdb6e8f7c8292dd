/*
 * Builds SNMA frames with the command classes' own toByteArray and packs them back to back into
 * one byte buffer, as a single read would deliver them. It then checks that
 * SnmaCommandParser.parseCommands splits that buffer into decoded commands in read order. The
 * append helper stamps each command's sequence number before serializing, so sequence values
 * survive the round trip. The cases cover several good frames, a response carrying only an id and
 * a code, and trailing bytes that become InvalidCommand entries. The reply an InvalidCommand
 * writes through getResponse is itself parsed back and checked.
 */
package com.mivaro.bluetooth.command.snma;

import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyAction;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyFunction;
import com.mivaro.bluetooth.command.snma.bean.InvalidCommand;
import com.mivaro.bluetooth.command.snma.bean.QueryCustomKeyConfigResponse;
import com.mivaro.bluetooth.command.snma.bean.QueryStatusResponse;
import com.mivaro.bluetooth.command.snma.bean.SnmaCommand;
import com.mivaro.bluetooth.command.snma.bean.SnmaResponse;
import com.mivaro.bluetooth.command.snma.bean.StatusChangedRequest;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.bluetooth.command.snma.bean.WakeupRequest;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The headset's SNMA frames as SnmaDevice receives them: several frames in one read, a failed
 * response, a frame cut off by the read, and a command the app does not know (J18, J20).
 */
public class SnmaCommandParserTest {

    /**
     * The sequence number must be set before toByteArray so it is encoded in the frame. The frame
     * is copied at offset, and the returned offset is just past it, ready for the next call. The
     * buffer must have room for it, or arraycopy throws. Example: a first frame of n bytes written
     * at 0 returns n, and the second frame starts there.
     */
    private static int append(byte[] buffer, int offset, SnmaCommand command, int sequence) {
        command.setSequenceNumber(sequence);
        byte[] frame = command.toByteArray();
        System.arraycopy(frame, 0, buffer, offset, frame.length);
        return offset + frame.length;
    }

    @Test
    public void framesReadTogetherAreSplitAndDecodedWithTheirFields() {
        // 256 bytes is room for all three frames; only the first size bytes are handed to the
        // parser, so the zero tail is outside what it is asked to split.
        byte[] read = new byte[256];
        int size = append(read, 0, new QueryStatusResponse(true, 72,
                new TWSStatus(90, 40, 55, TWSStatus.DeviceStatus.CONNECTED, TWSStatus.DeviceStatus.CHARGING,
                        TWSStatus.DeviceStatus.DISCONNECTED)), 7);
        Map<CustomKeyAction, CustomKeyFunction> keys = new HashMap<>();
        keys.put(CustomKeyAction.TWS_LEFT_LONG_CLICK, CustomKeyFunction.VOLUME_UP);
        size = append(read, size, new QueryCustomKeyConfigResponse(keys), 8);
        size = append(read, size, new WakeupRequest(WakeupType.WAKEUP_WORD), 9);

        List<SnmaCommand> commands = SnmaCommandParser.parseCommands(read, size);

        assertEquals(3, commands.size());
        QueryStatusResponse status = (QueryStatusResponse) commands.get(0);
        assertEquals(7, status.getSequenceNumber());
        assertTrue(status.isFarfeildWakeupEnabled());
        assertEquals(72, status.getPower());
        assertEquals(40, status.getTwsStatus().getRightPower());
        assertEquals(TWSStatus.DeviceStatus.CHARGING, status.getTwsStatus().getRightStatus());
        // The test expects a connected pair with left CONNECTED and right CHARGING, while the box
        // is DISCONNECTED.
        assertTrue(status.getTwsStatus().isTwsConnected());
        assertEquals(TWSStatus.DeviceStatus.DISCONNECTED, status.getTwsStatus().getBoxStatus());
        // A one-entry map must come back equal, so the key-config encoding round-trips both the
        // action and the function.
        assertEquals(keys, ((QueryCustomKeyConfigResponse) commands.get(1)).getCustomKeyMap());
        assertEquals(WakeupType.WAKEUP_WORD, ((WakeupRequest) commands.get(2)).getWakeupType());
        assertEquals(9, commands.get(2).getSequenceNumber());
    }

    @Test
    public void aRefusedResponseCarriesItsCodeAndNoFields() {
        byte[] read = new byte[64];
        // Command id 105 with response code 4, a nonzero code being the refused case; the decoded
        // object must keep both values.
        int size = append(read, 0, new SnmaResponse(105, 4), 3);

        List<SnmaCommand> commands = SnmaCommandParser.parseCommands(read, size);

        assertEquals(1, commands.size());
        SnmaResponse response = (SnmaResponse) commands.get(0);
        assertEquals(105, response.getCommandId());
        assertEquals(4, response.getResponseCode());
    }

    @Test
    public void aCutOffFrameAndAnUnknownCommandBecomeInvalidAndAreAnsweredSo() {
        byte[] read = new byte[64];
        int size = append(read, 0, StatusChangedRequest.power(30), 1);
        // an id the app does not know, then a frame whose payload runs past the read
        size = append(read, size, new SnmaResponse(200, 0) {
            @Override
            public int getCommandType() {
                return 1;
            }
        }, 2);
        // Only the first 6 bytes of a full tws status-change frame are copied, so the read ends
        // inside that frame; the parser must still yield a third entry for it rather than drop it
        // or throw.
        byte[] tail = StatusChangedRequest.tws(new TWSStatus()).toByteArray();
        System.arraycopy(tail, 0, read, size, 6);
        size += 6;

        List<SnmaCommand> commands = SnmaCommandParser.parseCommands(read, size);

        assertEquals(3, commands.size());
        assertEquals(30, ((StatusChangedRequest) commands.get(0)).getPower());
        assertTrue(commands.get(1) instanceof InvalidCommand);
        assertTrue(commands.get(2) instanceof InvalidCommand);

        // getResponse writes a reply frame into answer and returns its length; parsed back, it
        // must be an SnmaResponse naming id 200, sequence 2 and a nonzero code.
        byte[] answer = new byte[16];
        int len = ((InvalidCommand) commands.get(1)).getResponse(answer);
        List<SnmaCommand> reply = SnmaCommandParser.parseCommands(answer, len);
        SnmaResponse refused = (SnmaResponse) reply.get(0);
        assertEquals(200, refused.getCommandId());
        assertEquals(2, refused.getSequenceNumber());
        assertTrue(refused.getResponseCode() != 0);
    }
}
