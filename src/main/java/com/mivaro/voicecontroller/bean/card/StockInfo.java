/*
 * A card content type with no fields; CardInfo makes it Serializable.
 */
package com.mivaro.voicecontroller.bean.card;

public class StockInfo implements CardInfo {
}
