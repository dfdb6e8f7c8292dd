/*
 * Poem reply of type ANCIENT_POEM carrying raw JSON text; the no-argument constructor leaves
 * content null until setContent, and nothing here parses it.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * 古诗响应，content为古诗信息的JSON
 */
public class AncientPoemResponseItem extends BaseResponseItem {

    private String content;

    public AncientPoemResponseItem() {
        super(ResponseType.ANCIENT_POEM);
    }

    public AncientPoemResponseItem(String content) {
        super(ResponseType.ANCIENT_POEM);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
