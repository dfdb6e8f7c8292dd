// Stand-in for the header (namespace and name) of a message the app sends to the speaker.
package com.baidu.duer.smartmate.protocol.dlp.bean;

public class Header {
    private String namespace;
    private String name;

    public Header(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }
}
