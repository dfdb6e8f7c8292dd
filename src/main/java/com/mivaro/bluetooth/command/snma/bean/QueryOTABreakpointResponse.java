/*
 * Replies to a breakpoint query with whether a resume point exists, the offset to resume from and
 * an end position. These take nine field bytes after the response code.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * 断点信息应答 (SNMA 252): [code][has breakpoint 0/1][breakpoint offset 4][end position 4].
 */
public class QueryOTABreakpointResponse extends SnmaResponse {

    private boolean hasBreakpoint;
    /**
     * Written with putInt, so a negative offset goes out as its two's-complement 32 bits.
     */
    private int breakpointOffset;
    /**
     * A long lets end positions up to 0xffffffff stay non-negative, and only the low 32 bits are
     * sent.
     */
    private long endPosition;

    public QueryOTABreakpointResponse() {
        super(252);
    }

    public QueryOTABreakpointResponse(boolean hasBreakpoint, int breakpointOffset, long endPosition) {
        this();
        this.hasBreakpoint = hasBreakpoint;
        this.breakpointOffset = breakpointOffset;
        this.endPosition = endPosition;
    }

    public boolean isHasBreakpoint() {
        return hasBreakpoint;
    }

    public int getBreakpointOffset() {
        return breakpointOffset;
    }

    public long getEndPosition() {
        return endPosition;
    }

    @Override
    protected int getFieldsLen() {
        // The size is fixed at one flag byte plus two four-byte numbers, so a successful payload
        // is 10 bytes and the whole frame is 15.
        return 9;
    }

    @Override
    protected int writeFields(@NonNull byte[] buffer, int offset) {
        buffer[offset] = (byte) (hasBreakpoint ? 1 : 0);
        // The offset fills field bytes 1 to 4 and the end position fills 5 to 8, both big-endian.
        // For example, an offset of 4096 is written as 00 00 10 00.
        SnmaBytes.putInt(buffer, offset + 1, breakpointOffset);
        SnmaBytes.putInt(buffer, offset + 5, endPosition);
        return 9;
    }
}
