/*
 * Marks an image card; it has no fields and serves only as a CardInfo type.
 */
package com.mivaro.voicecontroller.bean.card;

public class ImageCardInfo implements CardInfo {
}
