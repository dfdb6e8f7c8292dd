/*
 * Marks a date-time card; it has no fields and serves only as a CardInfo type.
 */
package com.mivaro.voicecontroller.bean.card;

public class DateTimeCardInfo implements CardInfo {
}
