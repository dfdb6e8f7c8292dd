/*
 * A card type with no fields or methods; it only carries the CardInfo type.
 */
package com.mivaro.voicecontroller.bean.card;

public class AirQualityInfo implements CardInfo {
}
