/*
 * Another field-less CardInfo type, Serializable through that interface like StockInfo.
 */
package com.mivaro.voicecontroller.bean.card;

public class TextCardInfo implements CardInfo {
}
