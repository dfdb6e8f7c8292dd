// Stand-in for one tag-length-value element of a speaker provisioning message.
package com.baidu.duer.smartmate.duerlink.bean;

public class DuerlinkMsgElement {
    private final byte tag;
    private final byte[] value;

    public DuerlinkMsgElement(byte tag, byte[] value) {
        this.tag = tag;
        this.value = value == null ? new byte[0] : value;
    }

    public byte getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value;
    }
}
