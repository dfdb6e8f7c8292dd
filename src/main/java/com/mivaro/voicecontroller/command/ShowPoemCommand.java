/*
 * A card command for an AncientPoemList that adds a tips string, under the type "show_poem".
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.card.AncientPoemList;

/**
 * 古诗卡片
 */
public class ShowPoemCommand extends ShowCardCommand<AncientPoemList> {

    /**
     * The tips are null until they are set.
     */
    private String tips;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public String getCommandType() {
        return "show_poem";
    }
}
