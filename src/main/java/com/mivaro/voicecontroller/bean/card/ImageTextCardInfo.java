/*
 * Marks an image-and-text card; it has no fields and serves only as a CardInfo type.
 */
package com.mivaro.voicecontroller.bean.card;

public class ImageTextCardInfo implements CardInfo {
}
