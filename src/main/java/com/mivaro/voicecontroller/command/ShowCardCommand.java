/*
 * Carries one card of the type T, a CardInfo, for display under the type "show_card". Subclasses
 * fix T, as ShowPoemCommand does.
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.card.CardInfo;

/**
 * 展示卡片（天气、百科、星座……）
 */
public class ShowCardCommand<T extends CardInfo> extends Command {

    private T cardInfo;

    /**
     * This constructor leaves the card null until setCardInfo is called.
     */
    public ShowCardCommand() {
    }

    public ShowCardCommand(T cardInfo) {
        this.cardInfo = cardInfo;
    }

    public T getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(T cardInfo) {
        this.cardInfo = cardInfo;
    }

    @Override
    public String getCommandType() {
        return "show_card";
    }
}
